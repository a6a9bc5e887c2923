/*
 * Routes float toasts to FloatViewUtil and permission dialogs to whatever dialog callback
 * EcManager currently holds.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.ec.EcDialogCallback;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.utils.FloatViewUtil;

public class DialogBridgeImpl implements DialogBridgeInterface {
	@Override
	public void showFloatToast(String msg) {
		FloatViewUtil.get().addFloatToast(msg);
	}

	@Override
	public boolean showPermissionDialog(String title, String content, StandardOnActionListener listener) {
		EcDialogCallback dialogCallback = EcManager.getManager().getmEcDialogCallback();
		// The callback is fetched on every call, so one registered later is picked up; with none,
		// no dialog is shown.
		if (null != dialogCallback) {
			return dialogCallback.showPermissionDialog(title, content, listener);
		}
		return false;
	}
}
