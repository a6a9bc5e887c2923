/*
 * Two UI requests: a float toast, and a permission dialog whose boolean result comes from the
 * implementation.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.inter.StandardOnActionListener;

public interface DialogBridgeInterface {
	void showFloatToast(String msg);

    boolean showPermissionDialog(String title, String content, StandardOnActionListener listener);
}
