/*
 * Implements the IBaseActivity callbacks and routes calls from the car-connection side to the
 * app's current BaseActivity, the per-display mirror presentations, dialogs and the other app-wide
 * managers. A single instance, created through getInstance, holds a weak reference to the active
 * BaseActivity and falls back to the top activity of ActivityStackManager when that reference is
 * empty. The static projectionType decides how touch, back and home events and display root views
 * are routed. onProjectionTypeChanged changes that type and releases the display's presentation,
 * and onAttachedDisplayToWindow builds a new presentation for the current type. Media projection
 * requests and the car connection confirm dialog are handed to the main thread. A car-connected
 * notice may wait in waitingLayerContainer until the layer container is shown.
 */
package net.fennora.sytaren.common.base;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.AppStackChecker;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HomeBaseActivity;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.ble.BleDeviceInfoManager;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.ConnectBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.CarConnectConfirmDialog;
import net.fennora.sytaren.common.SendService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.dialog.LockShade;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.dialog.VirtualShadeFactory;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer;
import net.fennora.sytaren.mirror.VirtualMapPresentation;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.FloatWindowOnBackgroudManager;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MutePlayManager;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.WechatUtil;

public class IBaseActivityImpl implements IBaseActivity {

    /**
     * Process-wide instance; getInstance creates it on first use and returns the same object after
     * that.
     */
    private static IBaseActivityImpl instance;
    /**
     * Application context taken in the constructor, so the singleton never holds on to an activity
     * through this field.
     */
    private final Context context;
    /**
     * Weak so that the singleton does not keep a destroyed activity alive; it may be null, or hold
     * a cleared referent after releaseActivity, setActivity(null) or onActivityDestroy.
     */
    private WeakReference<BaseActivity> activityRef;
    /**
     * True while the restart dialog from showRestartDialog is on screen; its dismiss listener sets
     * it back to false.
     */
    private boolean restarting = false;
    /**
     * Static and shared by every caller; it starts as STANDARD and only onProjectionTypeChanged
     * assigns it, and all the is...Type checks read it.
     */
    private static ProjectionType projectionType = ProjectionType.STANDARD;
    /**
     * Presentation used instead of the per-display map when PXCService reports the MCU lite type;
     * it is set only through setMCUPresentation.
     */
    private VirtualMapPresentation mcuPresentation;

    /**
     * Holds the mirror presentations keyed by display id; attach creates one, detach or a type
     * change releases it.
     */
    private final PresentationCreator presentations = new PresentationCreator();
    /**
     * Set when a connect arrives in cover mode before the car layer container exists, so that the
     * connected notice can be sent once the container shows.
     */
    private boolean waitingLayerContainer = false;
    /**
     * Float-mirror flag remembered on the last switch to TRUE_MIRROR; onProjectionTypeChanged
     * compares it to skip repeated switches.
     */
    private boolean floatMirror = false;

    /**
     * Runs on the main thread. When the app is in the foreground it asks the held BaseActivity for
     * projection, or else the top FragmentActivity through TrueMirrorService. If neither is
     * usable, or the app is in the background, it calls callback.onReset at once so the caller
     * does not wait forever.
     */
    private void requestMediaProjectionOnMain(Activity topActivity, OnRequestMediaProjectionCallback callback) {
        boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();
        BaseActivity mActivity = getActivity();
        if (isAppStart) {//前台
            L.d("IBaseActivityImpl", "activity = " + mActivity + "topActivity = " + topActivity);
            if (mActivity != null && !mActivity.isDestroyed()) {
                mActivity.requestMediaProjection(callback);
                // After one second a check runs: if topActivity has been destroyed by then and
                // still no projection exists, the callback is reset.
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new ResetWhenActivityDestroyRunnable(topActivity, callback), 1000);
            } else {
                L.d("IBaseActivityImpl", "isDestroyed = " + (topActivity == null ? "" : topActivity.isDestroyed()));
                // The instanceof check also rejects a null topActivity, which then takes the
                // onReset branch.
                if (topActivity instanceof FragmentActivity && !topActivity.isDestroyed()) {
                    TrueMirrorService.requestMediaProjectionBySelf((FragmentActivity) topActivity, callback);
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new ResetWhenActivityDestroyRunnable(topActivity, callback), 1000);
                } else {
                    L.d("IBaseActivityImpl", "callback onReset");
                    if (callback != null) {
                        callback.onReset();
                    }
                }
            }
        } else {//后台
            if (callback != null) {
                L.d("IBaseActivityImpl", "topActivity = " + topActivity);
                callback.onReset();
            }
        }
    }

    /**
     * Delayed guard against a projection request that never finishes because the activity that
     * hosts the permission prompt was destroyed. It does nothing when the activity is alive or
     * when a projection was obtained in the meantime.
     */
    private static class ResetWhenActivityDestroyRunnable implements Runnable {
        private final Activity activity;
        private final OnRequestMediaProjectionCallback callback;

        public ResetWhenActivityDestroyRunnable(Activity activity, OnRequestMediaProjectionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (activity != null && callback != null && activity.isDestroyed()) {
                // A non-null projection means the request succeeded, so resetting here would
                // cancel a working session.
                if (MediaProjectImageAvailableListener.getMediaProjection() == null) {
                    L.e("IBaseActivityImpl", "callback cancel reset !");
                    callback.onReset();
                }
            }
        }
    }

    @Override
    public void clearSplitScreenLayerStack(int stackId) {
        VirtualScreenRootManager.get().clearStack(stackId);
    }

    @Override
    public void dispatchTouchEventFromCar(MotionEvent event, int displayId) {
        // In the virtual map mode car touches are dropped on purpose and reach neither a
        // presentation nor the activity.
        if (isVirtualMapType()) {
            L.d("IBaseActivityImpl", "skip touch event when is virtual map");
            return;
        }
        // A showing presentation on that display takes the touch first. Otherwise the activity's
        // display area gets it, but only in split-screen (cover) mode; in every other case the
        // event is ignored.
        MirrorBasePresentation presentation = presentations.getPresentation(displayId);
        if (presentation != null && presentation.isShowing()) {
            presentation.dispatchTouchEvent(event);
        } else {
            BaseActivity activity = getActivity();
            if (activity != null) {
                View displayArea = activity.getDisplayArea();
                if (displayArea != null && isCoverType()) {
                    displayArea.dispatchTouchEvent(event);
                }
            }
        }
    }

    @Override
    public void exitVM() {
        // Posted to the main thread because LayerManager changes views; the call itself may come
        // from a worker thread.
        CBThreadPoolExecutor.runOnMainThread(() -> LayerManager.get().pressMirrorBack());
    }

    @Override
    public AccessibilityService getAccessibilityService() {
        return SendService.getInstance();
    }

    /**
     * Prefers the weakly held activity and falls back to the top activity when it is a
     * BaseActivity. The fallback is not saved into activityRef, so each call looks it up again,
     * and null is returned, with an error log, when neither exists.
     */
    public BaseActivity getActivity() {
        BaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                activity = (BaseActivity) topActivity;
            }
        }
        if (activity == null) {
            L.e("IBaseActivityImpl", "getActivity null!!");
        }
        return activity;
    }

    @Override
    public View getDisplayRootView(int displayId) {
        // Uses only the held activity, without the top-activity fallback, so null comes back
        // whenever no activity was set through setActivity.
        BaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            // In cover mode the root comes from that display's presentation and the activity view
            // is never used, so a presentation that is not showing gives null. In other modes the
            // activity's display area is returned while the activity is showing.
            if (isCoverType()) {
                MirrorBasePresentation presentation = presentations.getPresentation(displayId);
                if (presentation != null && presentation.isShowing()) {
                    return presentation.getRootView();
                }
            } else if (activity.isShowing()) {
                return activity.getDisplayArea();
            }
        }
        return null;
    }

    @Override
    public String getForegroundPackageName() {
        return CheckFrontAppUtils.getForegroundPackageName();
    }

    public MirrorBasePresentation getPresentation() {
        // In MCU lite mode only the presentation given to setMCUPresentation is returned;
        // otherwise it is the presentation on MediaProjectService's default display id.
        if (PXCService.getInstance(context).isMCULiteType()) {
            return mcuPresentation;
        } else {
            return getPresentation(MediaProjectService.getInstance().getDefaultDisplayId());
        }
    }

    public MirrorBasePresentation getPresentation(int displayId) {
        return presentations.getPresentation(displayId);
    }

    public String getTransferDisconnectText() {
        int transportType = PXCForCar.getTransportType();
        // Transport types 0 and 1 pick usb_transfer_disconnect and every other value picks
        // wifi_disconnect; for example, type 2 gives the wifi text.
        if (transportType == 1 || transportType == 0) {
            return context.getString(R.string.usb_transfer_disconnect);
        } else {
            return context.getString(R.string.wifi_disconnect);
        }
    }

    public void interruptPairingDialog() {
        // Closes the car connection confirm dialog if it is showing; the dismiss itself is posted
        // to the main thread.
        connectDialogRunnable.dismissShowingDialog();
    }

    @Override
    public boolean isAccessibilityEnable() {
        return WechatUtil.isEnable(MainApplication.getInstance());
    }

    public boolean isCoverType() {
        // Cover mode is the SPLIT_SCREEN projection type; isSplitScreenType returns the same
        // value.
        return projectionType == ProjectionType.SPLIT_SCREEN;
    }

    @Override
    public boolean isDisplayAttached(int displayId) {
        MirrorBasePresentation presentation = presentations.getPresentation(displayId);
        if (presentation != null) {
            // Also checks that the stored presentation reports the requested id, and is false for
            // a mismatch or a missing presentation; otherwise the result is whether it is showing.
            if (presentation.getDisplayId() == displayId) {
                return presentation.isShowing();
            } else {
                L.d("IBaseActivityImpl", "mirrorBasePresentation id " + presentation.getDisplayId() + "!=" + displayId);
                return false;
            }
        } else {
            L.d("IBaseActivityImpl", "mirrorBasePresentation is null");
            return false;
        }
    }

    @Override
    public boolean isKeyboardShowed() {
        return KeyboardStatus.isKeyboardShow();
    }

    public boolean isMirrorType() {
        return projectionType == ProjectionType.TRUE_MIRROR;
    }

    @Override
    public boolean isOnForeground() {
        return ActivityStackManager.getInstance().isAppStarted();
    }

    public boolean isRestarting() {
        return restarting;
    }

    @Override
    public boolean isSplitScreenType() {
        return isCoverType();
    }

    @Override
    public boolean isStandardType() {
        return projectionType == ProjectionType.STANDARD;
    }

    @Override
    public boolean isStop() {
        // False when no activity is held; the top-activity fallback is not used here.
        BaseActivity baseActivity = activityRef != null ? activityRef.get() : null;
        return baseActivity != null && baseActivity.isStop();
    }

    @Override
    public boolean isVirtualMapType() {
        return projectionType == ProjectionType.VIRTUAL_MAP;
    }

    @Override
    public void lightScreen() {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.lightScreen();
        }
    }

    @Override
    public void lightScreenAndDarkLater() {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.lightScreenAndDarkLater();
        }
    }

    public void onActivityDestroy(BaseActivity activity) {
        // Clears the reference only when it points at the activity being destroyed, so an older
        // activity's late destroy cannot drop a newer activity that was already set.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef.clear();
        }
    }

    @Override
    public void onAttachedDisplayToWindow(Display display, int displayId, int type) {
        // The presentation is built for the projection type in force at attach time, which is why
        // onProjectionTypeChanged releases the old one first.
        presentations.createShowPresentation(display, displayId, type, projectionType);
    }

    @Override
    public void onCarBackPressed(int displayId) {
        // While the top fragment is the dangerous-permission screen and this is its first request,
        // car back presses are swallowed so the prompt is not left by accident.
        if (ActivityBridge.getImpl().isTopDangerFragment() && DangerPermissionCheckHelper.isFirstRequest()) {
            return;
        }
        // A showing presentation on that display handles back first; otherwise the top activity
        // gets a normal onBackPressed.
        MirrorBasePresentation presentation = presentations.getPresentation(displayId);
        if (presentation != null && presentation.isShowing()) {
            presentation.onCarBackPressed();
        } else {
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity != null) {
                topActivity.onBackPressed();
            }
        }
    }

    @Override
    public void onCarHomePressed(int displayId) {
        // Home goes only to a showing presentation; with no presentation the press is ignored,
        // with no activity fallback.
        MirrorBasePresentation presentation = presentations.getPresentation(displayId);
        if (presentation != null && presentation.isShowing()) {
            presentation.onCarHomePressed();
        }
    }

    @Override
    public void onCarOrientationChanged(int mode) {

    }

    @Override
    public Display onCreateSystemDisplay(int width, int height, int densityDpi, int flag, Surface surface) {
        return null;
    }

    @Override
    public void onDetachedDisplayFromWindow(int displayId) {
        // Frees the presentation tied to the detached display so it is not used for later events
        // on that id.
        presentations.releasePresentation(displayId, "onDetachedDisplayFromWindow");
    }

    @Override
    public void onFennoRaLayerContainerShow() {
        L.d("IBaseActivityImpl", "onFennoRaLayerContainerShow()" + waitingLayerContainer);

        // The connected notice is sent only if a connect had been held back; a show without a
        // pending connect, or after a disconnect cleared the flag, sends nothing.
        if (waitingLayerContainer) {
            EasyConnectListenerForVoice.getInstance().onEasyConnect(true);
            OpenAndSafeDriveAppState.getInstance().onEasyConnect(true);
        }
    }

    @Override
    public void onOldEasyConnected(boolean isOldFennoRa) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.OnOldEasyConnect(isOldFennoRa);
        }
    }

    @Override
    public void onProjectionConnectStatusChange(boolean connected) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.onProjectionStatusChanged(connected);
        }
        // MutePlayManager is told of every state change, even when no activity is available.
        MutePlayManager.get().onProjectionStateChange(connected);

        // In cover mode with no car layer container yet, the connected notice is deferred and
        // delivered by onFennoRaLayerContainerShow; a disconnect clears the pending flag so a
        // late container show does not announce a stale connection.
        if (connected) {
            boolean coverMode = PXCService.getInstance(context).getPXCForCar().isCoverMode();
            if (coverMode && LayerManager.get().getCarImpl() == null) {
                waitingLayerContainer = true;
                L.d("IBaseActivityImpl", "onProjectionConnectStatusChange() true but wait show layer container");
            } else {
                L.d("IBaseActivityImpl", "onProjectionConnectStatusChange() true getCarImpl != null or not cover mode");
                EasyConnectListenerForVoice.getInstance().onEasyConnect(true);
                OpenAndSafeDriveAppState.getInstance().onEasyConnect(true);
            }
        } else {
            L.d("IBaseActivityImpl", "onProjectionConnectStatusChange() false");
            waitingLayerContainer = false;
            EasyConnectListenerForVoice.getInstance().onEasyConnect(false);
            OpenAndSafeDriveAppState.getInstance().onEasyConnect(false);
        }
    }

    @Override
    public void onProjectionDataStartTransfer() {
        // Only the held activity is told, with no top-activity fallback; the Bluetooth auto-link
        // helper is notified in every case.
        if (null != activityRef) {
            BaseActivity mActivity = activityRef.get();
            if (null != mActivity) {
                mActivity.onProjectionDataStartTransfer();
            }
        }
        BluetoothAutoLinkHelper.getInstance().onProjectionDataStart();
    }

    @Override
    public void onProjectionDataStopTransfer(ProjectionStopReason reason) {
        L.e("IBaseActivityImpl", "onProjectionDataStopTransfer() " + reason);
        // Work goes to the main thread because it reads resources and shows a Toast. The message
        // starts as the transfer disconnect text, both timeout reasons keep that text, and
        // UN_SUPPORT_COMMAND replaces it with usb_transport_error.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            String msg = getTransferDisconnectText();
            switch (reason) {
                case TIMEOUT_DATA:
                case TIMEOUT_CONTROL:
                    msg = getTransferDisconnectText();
                    break;
                case UN_SUPPORT_COMMAND:
                    msg = context.getString(R.string.usb_transport_error);
                    break;
            }
            // No toast while PXCForCar reports it is connecting.
            if (!PXCService.getInstance(context).getPXCForCar().isConnecting()) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onProjectionOverlayStartTransfer(int disposeStatus) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Status 2 shows a lock shade that a touch outside it can cancel; every other status
            // dismisses all shades made by VirtualShadeFactory.
            if (disposeStatus == 2) {
                LockShade lockShade = VirtualShadeFactory.create(LockShade.class);
                if (lockShade != null) {
                    lockShade.setCanceledOnTouchOutside(true);
                    lockShade.showWhenECConnect();
                }
            } else {
                VirtualShadeFactory.dismissAll();
            }
        });
    }

    @Override
    public void onProjectionTypeChanged(ProjectionType type, int displayId) {
        // Switching to STANDARD, SPLIT_SCREEN or VIRTUAL_MAP while ChangeOrientationHandle reports
        // state 100 puts the orientation back to STATE_HOME before anything else, even if the type
        // change itself is then skipped.
        if ((type == ProjectionType.STANDARD || type == ProjectionType.SPLIT_SCREEN || type == ProjectionType.VIRTUAL_MAP)
                && ChangeOrientationHandle.getState() == 100) {
            ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, MainApplication.getInstance());
        }
        // A repeat call with the same type and the same float-mirror flag returns early, so
        // presentations are not rebuilt. floatMirror only changes on a TRUE_MIRROR switch, so a
        // TRUE_MIRROR call whose float flag differs from the stored one still goes through.
        if (projectionType == type && floatMirror == OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            L.d("IBaseActivityImpl", "mirror type is same,skip " + type + ", isFloatMirror = " + floatMirror);
            return;
        }
        if (type == ProjectionType.TRUE_MIRROR) {
            this.floatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
        }

        // cover 切换其他模式，需要清除所有界面
        if (projectionType == ProjectionType.SPLIT_SCREEN) {
            L.d("IBaseActivityImpl", "COVER switch other invoke popAllFragment");
            ActivityBridge.getImpl().popAllFragment();
        }

        // The new type is stored before the presentation is released, so the next attach for this
        // display creates a presentation of the new type, and the release reason logs the new
        // type.
        projectionType = type;
        L.d("IBaseActivityImpl", String.format("onProjectionTypeChanged() type:%s isFloatMirror: %s", type, floatMirror));
        presentations.releasePresentation(displayId, "onProjectionTypeChanged: " + projectionType);

        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Screen type inference runs only for TRUE_MIRROR or SPLIT_SCREEN when PXCForCar reports a
        // true mirror or supports floating mirror.
        if ((type == ProjectionType.TRUE_MIRROR || type == ProjectionType.SPLIT_SCREEN) &&
                (pxcForCar.isEcTrueMirror() || pxcForCar.supportFloatingMirror())) {
            pxcForCar.inferProjectionScreenType();
        }
        // The bridge and the activity are told last, after the state and presentation are updated.
        ActivityBridge.getImpl().onProjectionTypeChanged(type);
        BaseActivity baseActivity = getActivity();
        if (null != baseActivity) {
            baseActivity.onProjectionTypeChanged(type);
        }
    }

    @Override
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        // getActivity already falls back to the top activity; when both are missing, the client
        // info is only logged.
        BaseActivity baseActivity = getActivity();
        if (null != baseActivity) {
            baseActivity.onReceiveClientInfo(clientInfo);
        } else {
            L.d("IBaseActivityImpl", "weak activity null");
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                ((BaseActivity) topActivity).onReceiveClientInfo(clientInfo);
            } else {
                L.d("IBaseActivityImpl", "not in BaseActivity");
            }
        }
    }

    public void onReceiveClientInfoEnd() {
        // Only the held activity is notified; nothing happens when none is set.
        if (activityRef != null) {
            BaseActivity mActivity = activityRef.get();
            if (null != mActivity) {
                mActivity.onReceiveClientInfoEnd();
            }
        }
    }

    @Override
    public void onReleaseSystemDisplay(int displayId) {

    }

    @Override
    public void onSetTrueMirror(boolean trueMirror) {
        // Turning true mirror on suppresses the background floating window; turning it off removes
        // the runnable pending in AppStackChecker.
        if (trueMirror) {
            FloatWindowOnBackgroudManager.getInstance(MainApplication.getInstance()).dontShow();
        } else {
            AppStackChecker.removeRunnable();
        }
    }

    @Override
    public void onSettingChange(String name, int value) {
        BaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            activity.onSettingChange(name, value);
        }
    }

    @Override
    public void openPage(int pageId) {
        L.d("IBaseActivityImpl", "openPage: " + pageId);
        // Only page id 5 is handled, and any other id is only logged. The layer is added on the
        // main thread and skipped when a TwinSpaceMoreAppLayer is already on top (speech layers
        // are ignored in that check), so repeated requests do not stack copies.
        if (pageId == 5) {
            //TwinSpace page in main App
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (LayerManager.get().getTopExcludeSpeech() instanceof TwinSpaceMoreAppLayer) {
                    L.d("IBaseActivityImpl", "openPage: TwinSpaceMoreAppLayer is front,ignore this!");
                } else {
                    LayerManager.get().add(new TwinSpaceMoreAppLayer());
                }
            });
        }
    }

    @Override
    public void refreshConnectState() {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.refreshConnectState();
        }
    }

    public void releaseActivity() {
        // Clears the referent but keeps the WeakReference object, so code that only checks
        // activityRef for null still sees a non-null reference.
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public void removeCoverWhenClearClientInfo() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Acts only when the top activity is a HomeBaseActivity; any other top activity is left
        // alone.
        if (activity instanceof HomeBaseActivity) {
            HomeBaseActivity homeBaseActivity = (HomeBaseActivity) activity;
            homeBaseActivity.removeCover();
        }
    }

    @Override
    public void requestMediaProjection(OnRequestMediaProjectionCallback callback) {
        // An existing projection is handed back at once with RESULT_OK and no new request is made.
        MediaProjection mediaProjection = MediaProjectImageAvailableListener.getMediaProjection();
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (null != mediaProjection) {
            if (callback != null) {
                callback.onResult(mediaProjection, Activity.RESULT_OK);
            }
        } else {
            // False when there is no top activity, so a null top activity alone does not add the
            // delay.
            boolean isFinishingOrNotStart = topActivity != null && (topActivity.isFinishing() || topActivity.isDestroyed() || !ActivityStackManager.getInstance().isAppStarted());
            boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();
            ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
            boolean isUSBConnect = false;
            if (clientInfo != null) {
                int transportType = clientInfo.getTransportType();
                isUSBConnect = transportType == 0 || transportType == 1;
            }
            L.d("IBaseActivityImpl", "isFinishingOrNotStart = " + isFinishingOrNotStart + ", isAppStarted = " + isAppStart + ",isUSBConnect = " + isUSBConnect);
            // The request runs at once only when the top activity is alive, the app is started and
            // the transport is not type 0 or 1; otherwise it waits 1000 ms. For example, a live
            // foreground activity over transport type 1 still waits 1000 ms.
            CBThreadPoolExecutor.runOnMainThread(() -> requestMediaProjectionOnMain(topActivity, callback), !isFinishingOrNotStart && !isUSBConnect ? 0L : 1000L);
        }
    }

    @Override
    public void runOnResumeFinish(Runnable runnable) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            // If no activity is available the runnable is dropped and never runs.
            activity.runOnceOnResumeFinished(runnable);
        }
    }

    @Override
    public void showAuthDialog(String HUName, String HUID) {


    }

    public void showAuthDialog(ECP_C2P_CLIENT_INFO clientInfo) {
        // The dialog work is posted to the main thread because it creates and shows a dialog.
        CBThreadPoolExecutor.runOnMainThread(() -> showConnectDialogForPxc(clientInfo));
    }

    public void showAuthDialog(MCU_C2P_CLIENT_INFO clientInfo) {
        CBThreadPoolExecutor.runOnMainThread(() -> showConnectDialogForMcu(clientInfo));
    }

    /**
     * One shared runner for both client info kinds; callers set exactly one of its info fields and
     * then call run on the main thread.
     */
    private final ConnectDialogRunnable connectDialogRunnable = new ConnectDialogRunnable();

    /**
     * Checks whether the head unit is already authorized or refused, and otherwise shows one
     * CarConnectConfirmDialog on the current top activity. The dialog is reused across calls while
     * its owner activity stays the same.
     */
    private class ConnectDialogRunnable implements Runnable {

        ECP_C2P_CLIENT_INFO pxcClientInfo;
        MCU_C2P_CLIENT_INFO mcuClientInfo;

        CarConnectConfirmDialog confirmDialog;

        /**
         * The check runs on the calling thread, but the dismiss is posted to the main thread. It
         * is skipped when the owner activity is gone, and any exception is caught and logged.
         */
        void dismissShowingDialog() {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    try {
                        Activity ownerActivity = confirmDialog.getOwnerActivity();
                        if (ownerActivity == null || ownerActivity.isFinishing() || ownerActivity.isDestroyed()) {
                            L.d("IBaseActivityImpl", "interrupt showing but activity finished");
                            return;
                        }
                        confirmDialog.dismiss();
                    } catch (Exception e) {
                        L.e("IBaseActivityImpl", e);
                    }
                    L.d("IBaseActivityImpl", "interrupt showing");
                });
            }
        }

        @Override
        public void run() {
            String HUID;
            String UUID;
            String HUName;
            int connectType;
            // MCU info wins when both are set, and it always uses connect type 2; PXC info uses
            // its own transport type as the connect type.
            if (mcuClientInfo != null) {
                HUID = mcuClientInfo.getHUID();
                UUID = mcuClientInfo.getUUID();
                HUName = mcuClientInfo.getHUName();
                connectType = 2;
            } else {
                connectType = pxcClientInfo.getTransportType();
                HUID = pxcClientInfo.getHUID();
                UUID = pxcClientInfo.getUUID();
                HUName = pxcClientInfo.getHUName();
            }

            // 检测是否已经授权了

            int check = ClientVerify.checkHUID(context, HUID, UUID, HUName);
            // A result of 1 (already authorized) or -1 (refused) ends the run without a dialog;
            // any other value goes on to ask the user.
            if (check == 1) {
                L.i("IBaseActivityImpl", "already authorized");
                return;
            } else if (check == -1) {
                L.i("IBaseActivityImpl", "refuse");
                return;
            }
            L.i("IBaseActivityImpl", "show connect confirm dialog");
            final WifiDirectHandler mWifiConnectHandle = WifiDirectHandler.getInstance(context);
            // Any mirror loading dialog is closed before the confirm dialog can appear.
            mWifiConnectHandle.dismissMirrorLoadingDialog();

            // A dialog that is already on screen wins, and a second request returns instead of
            // stacking another dialog.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                L.e("IBaseActivityImpl", "return because wifiConnectConfirmDialog: " + confirmDialog + " isShowing");
                return;
            }
            // The current activity is preferred and the last remaining activity is the fallback;
            // with neither, nothing is shown.
            Activity topActivity = CheckFrontAppUtils.getCurrentActivity();
            if (topActivity == null) {
                topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
            }
            if (topActivity == null) {
                L.e("IBaseActivityImpl", "return because topActivity null");
                return;
            }
            // The dialog is only shown while the app is on top.
            if (!CheckFrontAppUtils.isAppRunningOnTop()) {
                L.e("IBaseActivityImpl", "return because app running background");
                return;
            }
            if (confirmDialog == null) {
                confirmDialog = new CarConnectConfirmDialog(topActivity);
                confirmDialog.setOwnerActivity(topActivity);
            } else {
                // A dialog belongs to the activity it was created with, so when the top activity
                // has changed the old one is dismissed and a new one is built for the new owner.
                if (confirmDialog.getOwnerActivity() != topActivity) {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = new CarConnectConfirmDialog(topActivity);
                    confirmDialog.setOwnerActivity(topActivity);
                }
            }

            confirmDialog.setConnectType(connectType);

            confirmDialog.setOnBtnEventCallback(
                    new CarConnectConfirmDialog.OnBtnEventCallback() {
                        @Override
                        public void onConfirm() {


                        }

                        // User rejected the car connection: HUD status is reset when the HUD
                        // screen is on top, the refusal is recorded, the connecting dialog is
                        // closed and the bridge is told of the rejection.
                        @Override
                        public void onCancel() {
                            //用户点击了拒绝车机连接手机
                            BaseFragment subFragment = ActivityBridge.getImpl().getTopFragment();
                            if (subFragment instanceof HUDMainFragment) {
                                ((HUDMainFragment) subFragment).setTvStatusToHUD();
                                BleDispatcher.get().stopBuildNetResponse();
                            }
                            BleDeviceInfoManager.get().addUserRefuseConnect();
                            ActivityBridge.getImpl().dismissConnectingDialog();
                            ConnectBridge.getImpl().onConnectReject();
                        }
                    }
            );

            if (!confirmDialog.isShowing()) {
                confirmDialog.setHUName(HUName);
                confirmDialog.setHUID(HUID);
                // Protocol info and the phone-version flag are added only for PXC clients, since
                // the MCU info is not passed to the dialog.
                if (mcuClientInfo == null) {
                    confirmDialog.addProInfo(pxcClientInfo);
                    confirmDialog.setPhoneVersionLow(pxcClientInfo.comparePxcVersion());
                }
                confirmDialog._show();
                L.w("IBaseActivityImpl", "wifiConnectConfirmDialog: " + confirmDialog + " show() , isBackground = " + ActivityStackManager.getInstance().isAppStarted());
            }
        }
    }

    private void showConnectDialogForPxc(ECP_C2P_CLIENT_INFO clientInfo) {
        // When ReflectUtil reports that another handler took the auth request, the built-in dialog
        // is not shown.
        if (ReflectUtil.onReceiveAuthConnect(clientInfo.getHUName(), clientInfo.getHUID())) {
            L.d("IBaseActivityImpl", "auth by out dialog");
            return;
        }
        // The other info field is cleared first so that an MCU request left over from an earlier
        // call does not take precedence in run.
        connectDialogRunnable.mcuClientInfo = null;
        connectDialogRunnable.pxcClientInfo = clientInfo;
        connectDialogRunnable.run();
    }

    private void showConnectDialogForMcu(MCU_C2P_CLIENT_INFO clientInfo) {
        if (ReflectUtil.onReceiveAuthConnect(clientInfo.getHUName(), clientInfo.getHUID())) {
            L.d("IBaseActivityImpl", "auth by out dialog");
            return;
        }
        // PXC info is cleared so run takes the MCU branch with connect type 2.
        connectDialogRunnable.pxcClientInfo = null;
        connectDialogRunnable.mcuClientInfo = clientInfo;
        connectDialogRunnable.run();
    }

    public void showRestartDialog(String msg) {
        // Builds a non-cancelable phone dialog whose enter buttons both restart the app through
        // CheckFrontAppUtils. Nothing is shown, and restarting stays unchanged, when the factory
        // returns null.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setContent(msg);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnterText(net.fennora.sytaren.system.R.string.dialog_enter);
                dialog.setOnDismissListener(dialog1 -> restarting = false);
                dialog.setActionListener(new StandardDialog.OnActionListener() {

                    @Override
                    public void onCenterEnterClick() {
                        super.onCenterEnterClick();
                        if (getActivity() != null) {
                            CheckFrontAppUtils.restartSelf(getActivity());
                        } else {
                            L.e("IBaseActivityImpl", "ready restartSelf but activity == null");
                        }
                    }

                    @Override
                    public void onEnterClick() {
                        if (getActivity() != null) {
                            CheckFrontAppUtils.restartSelf(getActivity());
                        } else {
                            L.e("IBaseActivityImpl", "ready restartSelf but activity == null");
                        }
                    }
                });
                dialog.show();
                // Set only after show; the dismiss listener clears it, so isRestarting is true
                // exactly while the dialog is up.
                restarting = true;
            }
        });
    }

    public void showSeekCustomerService(String str) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // The dialog class and factory are chosen by a Config flag; either result is used
            // through the common BaseDialog API.
            BaseDialog dialog = Config.isMotoOrEasyRide() ? VirtualDialogFactory.create(StandardDialog.class) : DialogFactory.createDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setContent(str);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnterText(net.fennora.sytaren.system.R.string.dialog_enter);

                dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        Activity activity = getActivity();
                        // The enter button opens the support page through an ACTION_VIEW intent
                        // started from the current activity; with no activity nothing is opened.
                        if (activity != null) {
                            Intent supportIntent = new Intent();
                            supportIntent.setAction(Intent.ACTION_VIEW);
                            supportIntent.setData(Uri.parse("http://www.vendor.example/jump/helpForClient"));
                            activity.startActivity(supportIntent);
                        } else {
                            L.e("IBaseActivityImpl", "ready restartSelf but activity == null");
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void stopVRFromPXC(boolean isHUD) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.stopVRFromPXC(isHUD);
        }
    }

    @Override
    public void switchForegroundIfOnBackground() {
        // Left to the activity; nothing happens if none is available.
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.switchForegroundIfOnBackground();
        }
    }

    @Override
    public String toString() {
        // Plain Object text with no activity set, an empty {} once the referent is gone, and
        // otherwise the activity's showing state.
        if (activityRef == null) {
            return super.toString();
        } else if (activityRef.get() == null) {
            return super.toString() + "{}";
        } else {
            return super.toString() + "{mActivity.isShowing =" + activityRef.get().isShowing() + '}';
        }
    }

    private IBaseActivityImpl(Context context) {
        this.context = context;
    }

    public static IBaseActivityImpl getInstance(Context context) {
        // Only the first call uses its context, taking the application context or MainApplication
        // when null is passed; later calls ignore the argument.
        if (instance == null) {
            if (null == context) {
                L.i("IBaseActivityImpl", "use application context");
                context = MainApplication.getInstance();
            }
            instance = new IBaseActivityImpl(context.getApplicationContext());
        }
        return instance;
    }

    public void setActivity(BaseActivity activity) {
        // The previous reference is cleared first. Passing null leaves a cleared reference in
        // place, so no activity is held afterwards.
        if (activityRef != null) {
            activityRef.clear();
        }
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void setMCUPresentation(VirtualMapPresentation presentation) {
        // Used by getPresentation() only in MCU lite mode; null may be passed to drop it.
        this.mcuPresentation = presentation;
    }
}
