/*
 * Decides whether to tell the user about the VM in the background, either with a dialog or with a
 * car toast. It acts only while a car connection is active, no mirroring is running and the
 * permission screen is not on top. A VmBaseLayer on top leads to the dialog path; any other top
 * layer leads to a debounced toast that fires 500 ms later. The one shared instance holds one-shot
 * skip flags, the open dialog reference and the last toast time, which isToastShowingByTime checks
 * against a 3-second window.
 */
package net.fennora.sytaren.mirror.vm;

import android.app.Application;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.cover.LockScreenLayer;

public class VmBackgroundPresenter {
    public static final String SP_HIDE_VM_BACKGROUND_DIALOG = "sp_show_vm_background";

    /**
     * volatile so the double-checked locking in get() never exposes a half-built instance to
     * another thread.
     */
    private static volatile VmBackgroundPresenter instance;
    /**
     * One-shot suppression: the toast runnable resets it to false when it skips, so it cancels
     * exactly one toast that reaches the main thread.
     */
    private boolean skipToast = false;
    /**
     * Set to true after each dialog is shown and never reset inside this class, so it blocks
     * further dialogs until setSkipDialog(false) is called.
     */
    private boolean skipDialog = false;
    /**
     * Non-null only while a dialog is open; the dismiss listener clears it, which both blocks
     * duplicates and allows the next dialog.
     */
    private VmBackgroundDialog backgroundDialog;
    /**
     * Stays 0 until the first toast is actually shown, and isToastShowingByTime treats 0 as never
     * shown.
     */
    private long lastToastTime;

    /**
     * There is one shared runnable, so removeExecuteDelay can cancel a pending run; setParameter
     * overwrites the content of a toast that is still pending, so the last content wins.
     */
    private final RunnableWithParameter<String> toastRunnable = new RunnableWithParameter<String>() {
        private String toastContent;

        @Override
        public String getParameter() {
            return toastContent;
        }

        @Override
        public void run() {
            // The checks run on the main thread when the toast fires, not when it was scheduled,
            // so a lock screen or mirroring that starts during the delay still blocks it.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (skipToast) {
                    skipToast = false;
                    return;
                }

                if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                    L.d("VmBackgroundPresenter", "isFloatMirror not show toast");
                    return;
                }

                if (LayerManager.get().getTop() instanceof LockScreenLayer) {
                    L.e("VmBackgroundPresenter", "ready show toast but topLayer is LockScreenLayer");
                    return;
                }

                if (SplitMirrorManager.getInstance().onMirroring()) {
                    L.e("VmBackgroundPresenter", "ready show toast but SplitMirrorManager onMirroring");
                    return;
                }

                MToast.showCar(toastContent);
                lastToastTime = System.currentTimeMillis();
            });
        }

        @Override
        public void setParameter(String content) {
            this.toastContent = content;
        }
    };

    private VmBackgroundPresenter() {
    }

    public static VmBackgroundPresenter get() {
        if (instance == null) {
            synchronized (VmBackgroundPresenter.class) {
                if (instance == null) {
                    instance = new VmBackgroundPresenter();
                }
            }
        }
        return instance;
    }

    public void showBackgroundDialogOrToast(final String from, final String content) {
        L.d("VmBackgroundPresenter", "showBackgroundDialogOrToast: from=" + from + " ,content=" + content);
        if (MirrorUtils.isMirroring()) {
            L.d("VmBackgroundPresenter", "MediaProjectService or Split Mirror is already open");
            return;
        }

        if (ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity) {
            L.d("VmBackgroundPresenter", "PermissionRequestActivity is already open");
            return;
        }

        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();

        if (!pxcForCar.isConnecting()
                || !(VMBridge.getImpl().supportVM() || CustomMadeManager.config().supportBrowse())) return;
        if (LayerManager.get().getTop() instanceof VmBaseLayer) {
            showBackgroundDialog(from, content);
        } else {
            L.ps("VmBackgroundPresenter", "toastContent  content = " + content);
            toastRunnable.setParameter(content);
            // Debounce: for calls at t=0 ms and t=300 ms, the first run is cancelled and one toast
            // with the second content shows at about 800 ms.
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(toastRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(toastRunnable, 500);
        }
    }

    private void showBackgroundDialog(final String from, final String content) {
        Application app = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(app).getPXCForCar();
        boolean isScreenOff = ScreenBrightnessUtils.isScreenOffOrLocked();
        boolean isBackground = ActivityStackManager.getInstance().isAppStarted();
        // When this preference is true, no dialog is shown at all.
        boolean spShowDialog = SpUtil.getBoolean(app, SP_HIDE_VM_BACKGROUND_DIALOG, false);
        L.d("VmBackgroundPresenter", "showBackgroundDialog from = " + from
                + ", content = " + content + ", isScreenOff = " + isScreenOff + ", isBackground = " + isBackground
                + ", spShowDialog = " + spShowDialog);

        if (!pxcForCar.isConnecting() || !VMBridge.getImpl().supportVM() || spShowDialog) return;

        Layer topLayer = LayerManager.get().getTop();
        if (backgroundDialog != null) {
            L.d("VmBackgroundPresenter", "VmBackgroundDialog is already show");
            return;
        }

        if (topLayer instanceof LockScreenLayer) {
            L.d("VmBackgroundPresenter", "LockScreenLayer is already show");
            return;
        }

        if (!VmFlowManager.getInstance().isBootCompleted()) {
            return;
        }

        if (skipDialog) {
            L.w("VmBackgroundPresenter", "showBackgroundDialog: skipDialog is true, return!");
            return;
        }

        // If the factory returns null, neither the reference nor skipDialog is set, so a later
        // call can try again.
        backgroundDialog = DialogFactory.createDialog(VmBackgroundDialog.class);
        if (backgroundDialog != null) {
            backgroundDialog.show();
            backgroundDialog.setOnDismissListener(dialog -> backgroundDialog = null);
            setSkipDialog(true);
        }
    }

    public void hideBackgroundLayer(String from) {
        // Dismisses only when the app is started and the screen is on and unlocked; the dismiss
        // listener then nulls backgroundDialog.
        if (!ActivityStackManager.getInstance().isAppStarted() || ScreenBrightnessUtils.isScreenOffOrLocked()) return;
        if (backgroundDialog != null) {
            L.d("VmBackgroundPresenter", "from = " + from);
            backgroundDialog.dismiss();
        }
    }

    public boolean isToastShowingByTime() {
        // Example: with lastToastTime=10000, a check at 12500 gives true and a check at 13000
        // gives false.
        return lastToastTime != 0 && (System.currentTimeMillis() - lastToastTime < 3000);
    }

    public boolean shouldShow() {
        boolean isScreenOff = ScreenBrightnessUtils.isScreenOffOrLocked();
        boolean isBackground = !ActivityStackManager.getInstance().isAppStarted();
        // True when the app is not started or the screen is off or locked.
        return isBackground || isScreenOff;
    }

    public void setSkipToast(boolean skipToast) {
        this.skipToast = skipToast;
        L.d("VmBackgroundPresenter", "setSkipToast: " + skipToast);
    }

    public void setSkipDialog(boolean skipDialog) {
        this.skipDialog = skipDialog;
        L.d("VmBackgroundPresenter", "setSkipDialog: " + skipDialog);
    }

    /**
     * Cancels any pending delayed toast and runs at once, skipping the connection and mirroring
     * gates of showBackgroundDialogOrToast but still subject to the runnable's main-thread checks.
     */
    public void toastContentRightNow(String content) {
        L.ps("VmBackgroundPresenter", "toastContentRightNow  content = " + content);
        toastRunnable.setParameter(content);
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(toastRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(toastRunnable);
    }
}
