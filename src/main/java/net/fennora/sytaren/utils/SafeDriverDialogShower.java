/*
 * Shows the safe-drive dialog for a caller on any thread. showSafeDriver drops the request if such
 * a dialog is already showing, then posts a decision to the main thread with a 100L delay
 * argument. There it either switches the car connection to front and queues the display through
 * OpenAndSafeDriveAppState.runOnEasyConnect, or displays at once. The display step picks a
 * phone-side dialog, or reuses or creates a mirror dialog.
 */
package net.fennora.sytaren.utils;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class SafeDriverDialogShower {

    /**
     * The switch branch is taken only when all four conditions hold: isConnecting(), projection
     * not connected, isDAProduct(), and needSwitch. If any of them fails, needSwitch has no effect
     * and the dialog shows directly.
     */
    public static void showSafeDriver(int function_id, boolean needSwitch, SafeDriverDialogInterface.OnDialogActionListener actionListener) {
        final Context context = MainApplication.getInstance();
        SafeDriverDialogInterface safeDriver = MirrorSafeDriveDialog.getShowing();
        if(safeDriver != null && safeDriver.isShowing()){
            L.d("SafeDriverDialogShower","The MirrorSafeDriveDialog isShowing");
            return;
        }
        // State is checked again inside the task because it can change before the delayed run. A
        // float mirror suppresses the dialog entirely, and actionListener is attached only when a
        // dialog is obtained.
        final Runnable runnable = () -> {
            if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                L.d("SafeDriverDialogShower", "skip show safe driver dialog because float mirror");
                return;
            }
            // function id 6 shows the dialog on the phone side
            if (function_id == 6) {
                MirrorSafeDriveDialog safeDriveDialog = DialogFactory.createPhoneDialog(MirrorSafeDriveDialog.class);
                if (safeDriveDialog != null) {
                    safeDriveDialog.setActionListener(actionListener);
                    safeDriveDialog.show();
                } else {
                    L.e("SafeDriverDialogShower", "showSafeDriver createPhoneDialog fail");
                }
            } else {
                // Reuses a dialog that became visible after the early check, so the latest
                // caller's listener replaces the earlier one rather than a second dialog opening.
                // The phone branch above does no such reuse.
                SafeDriverDialogInterface safeDriveDialog = MirrorSafeDriveDialog.getShowing();
                if (safeDriveDialog == null || !safeDriveDialog.isShowing()) {
                    safeDriveDialog = DialogFactory.createDialog(MirrorSafeDriveDialog.class);
                }
                if (safeDriveDialog != null) {
                    safeDriveDialog.setActionListener(actionListener);
                    safeDriveDialog.show();
                } else {
                    L.e("SafeDriverDialogShower", "showSafeDriver createDialog fail");
                }
                L.ps("SafeDriverDialogShower","dialog = "+safeDriveDialog);
            }
        };
        CBThreadPoolExecutor.runOnMainThread(() -> {
                    PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if (pxcForCar.isConnecting() && !MediaProjectService.getInstance().isProjectionConnected() && pxcForCar.isDAProduct() && needSwitch) {
                        PXCService.getInstance(context).getPXCForCar().switchEc2Front(" showCustomDialog: needSwitchFront 2");
                        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(runnable);
                    } else {
                        runnable.run();
                    }
                }
                , 100L);

    }

}
