/*
 * A lazily created singleton that shows a Bluetooth auto-pair dialog on the first call of the
 * process and opens the floating mirror directly on every later call. The pair dialog reports back
 * through dialogCallBack. When the user chooses to skip pairing, it brings the app's own activity
 * forward and shows a skip confirmation dialog. The showingJumpDialog flag stops a second
 * confirmation from stacking on the first, and confirming also opens the floating mirror. The
 * point field is only stored and returned here.
 */
package net.fennora.sytaren.common.utils;

import android.graphics.Point;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorFloatMirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

@Deprecated
public class StandardHelpUtils {

    private Point point;
    private boolean showingJumpDialog = false;
    private MirrorAutoPairDialog autoPairDialog;

    private static volatile StandardHelpUtils instance;

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * volatile makes sure another thread sees a fully built object.
     */
    public static StandardHelpUtils getInstance() {
        if (instance == null) {
            synchronized (StandardHelpUtils.class) {
                if (instance == null) {
                    instance = new StandardHelpUtils();
                }
            }
        }
        return instance;
    }
    // 每次mirror启动，只跳转一次蓝牙
    private static boolean firstAutoPair = true;

    /**
     * Synchronized on the same monitor as showMirrorAutoPairDialog. It leaves the field set; the
     * dismiss listener and onDismiss callback are what null it.
     */
    public synchronized void dismissMirrorAutoPairDialog() {
        if (autoPairDialog != null)
            autoPairDialog.dismiss();
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Read by JumpOver to refuse a second confirmation; the dialog's listeners reset it to false.
     */
    public void setShowJumpDialog(boolean showingJumpDialog) {
        this.showingJumpDialog = showingJumpDialog;
        L.d("StandardHelpUtils", "setShowJumpDialog: " + showingJumpDialog);
    }

    /**
     * Shared by every auto-pair dialog this class creates, because showMirrorAutoPairDialog
     * attaches it on each call.
     */
    private final MirrorAutoPairDialog.IDialogCallBack dialogCallBack = new MirrorAutoPairDialog.IDialogCallBack() {
        @Override
        public void JumpOver() {
            // A repeated skip request while the confirmation is up is logged and ignored.
            if (showingJumpDialog) {
                L.d("StandardHelpUtils", "jump dialog is already show on mirror");
                return;
            }
            ActivityBridge.getImpl().showOwnActivityIfHidden();
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // The float variant needs supportFloatingMirror plus either float-mirror or
            // true-mirror mode. In every other case the plain dialog class is used.
            Class<? extends MirrorStandardDialog> clazz = (OpenMirrorAppBridge.getImpl().isFloatMirror() || pxcForCar.isEcTrueMirror()) && pxcForCar.supportFloatingMirror() ? MirrorFloatMirrorStandardDialog.class
                    : MirrorStandardDialog.class;
            MirrorStandardDialog dialog = DialogFactory.createDialog(clazz);
            // If the factory returns null, nothing is shown and the flag stays false, so a later
            // skip request tries again.
            if (dialog != null) {
                dialog.setTitle(R.string.are_you_sure_skip_bluetooth_connect);
                boolean isEctrueMirror = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isEcTrueMirror();
                boolean isFloatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
                // Unlike the class choice above, this picks the float text from the two modes
                // alone, without checking supportFloatingMirror.
                dialog.setContent((isEctrueMirror || isFloatMirror) ? R.string.skip_bluetooth_connect_content_float : R.string.skip_bluetooth_connect_content);
                dialog.setEnterText(R.string.enter_skip);
                dialog.setCancelText(R.string.cancel_skip);
                dialog.onThemeChanged(ThemeManager.get().forceGetDarkTheme());
                // Resets the flag however the dialog closes, not only through the two buttons.
                dialog.setOnDismissListener(dialog1 -> setShowJumpDialog(false));
                dialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        setShowJumpDialog(false);
                    }

                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        setShowJumpDialog(false);
                        OpenMirrorAppBridge.getImpl().openFloatMirror(MainApplication.getInstance());
                    }
                });
                dialog.show();
                // Set only after show(), so the guard at the top takes effect from now on.
                setShowJumpDialog(true);
            }
        }

        @Override
        public void onDismiss() {
            // Dropping the reference makes the next showMirrorAutoPairDialog build a new dialog.
            autoPairDialog = null;
        }
    };

    public synchronized void showMirrorAutoPairDialog() {
        // firstAutoPair is static, so once it is cleared every later call in this process takes
        // the else branch.
        if (firstAutoPair) {
            if (autoPairDialog == null) {
                autoPairDialog = DialogFactory.createDialog(MirrorAutoPairDialog.class);
            }
            L.d("StandardHelpUtils", "mAutoPairDialog  = " + autoPairDialog);
            if (autoPairDialog != null) {
                autoPairDialog.setDialogCallBack(dialogCallBack);
                // An already visible dialog returns early and leaves firstAutoPair true.
                if (autoPairDialog.isShowing()) {
                    L.d("StandardHelpUtils", "mAutoPairDialog isShowing");
                    return;
                }
                autoPairDialog.show();
                // Cleared only after a real show(); a null dialog from the factory leaves it true
                // for a retry.
                firstAutoPair = false;
                autoPairDialog.setOnDismissListener(dialog1 -> autoPairDialog = null);
            }
        } else {
            // After the first pairing prompt, calls go straight to the floating mirror without any
            // dialog.
            OpenMirrorAppBridge.getImpl().openFloatMirror(MainApplication.getInstance());
        }
    }
}
