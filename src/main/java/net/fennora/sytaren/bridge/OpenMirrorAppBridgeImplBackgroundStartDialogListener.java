/*
 * When the dialog's enter button is pressed, stores the don't-show-again checkbox under the
 * preference key that OpenMirrorAppBridgeImpl reads.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.utils.SpUtil;

class OpenMirrorAppBridgeImplBackgroundStartDialogListener extends MirrorCheckedDialog.OnActionListener {
    @Override
    public void onEnterClick(boolean dontShowAgainChecked) {
        SpUtil.put(null, "sp_show_backgroud_start_dialog", dontShowAgainChecked);
    }
}
