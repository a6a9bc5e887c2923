/*
 * Provides the root view for the mirrored car screen. It fits the inner layout to the phone's
 * aspect ratio and runs the shared layer stack through a car-side LayerHost. It also hosts the
 * dialog, toast and speech containers and routes steering-wheel keys, back presses and IM playback
 * events. The constructor registers with EventBus and waits for the first layout. onCreate wires
 * the containers and hands layerManagerImpl to LayerManager, and the layerManager field is only
 * assigned there, so methods that use it need onCreate to have run first. onShow registers the IM
 * callback, onDismiss removes it and the dialog interceptor, and onDestroy undoes the rest.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.net.InetAddress;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HomeBaseActivity;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.PermissionBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.ImageMixPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerHost;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.eventbus.EventCover;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.layer.DrivingCoverLayer;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.TxzDialogInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.DisplayMetricsUtil;
import net.fennora.sytaren.utils.JsbManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.ResourcesUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualScreenRootMirrorPermission extends VirtualScreenRootView implements Owner, VirtualWrcAction, OnImPlayingListener {

    /**
     * The two-argument constructor passes this as defStyleAttr, so no default style attribute is
     * applied.
     */
    public static final int DEFAULT_VALUE = 0;
    //add for different layout size
    private ConstraintLayout parentLayout;
    /**
     * Adapter that LayerManagerImpl calls back into: it resolves container views inside this root
     * view, supplies context and owner, sends back presses to onCarBackPressed and reports scene
     * changes to JsbManager.
     */
    private final LayerHost layerHost = new LayerHost() {
        @Override
        public ViewGroup getContainer(int container_id) {
            // The lookup is limited to this view's subtree; a missing id or a non-ViewGroup view
            // throws at once with the id's resource name, so a bad container id fails when the
            // layer is shown.
            final View containerView = findViewById(container_id);
            if (containerView instanceof ViewGroup) {
                return (ViewGroup) containerView;
            } else if (containerView == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(container_id));
            } else {
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + containerView);
            }
        }
        @Override
        public Context getContext() {
            return VirtualScreenRootMirrorPermission.this.getContext();
        }
        @Override
        public LayerManagerImpl getLayerManager() {
            // Reads the field when called, so this returns null only if it is called while
            // layerManagerImpl itself is still being constructed.
            return layerManagerImpl;
        }
        @Override
        public Owner getOwner() {
            return VirtualScreenRootMirrorPermission.this;
        }
        @Override
        public void onLayerResult(int requestCode, int resultCode, Bundle data) {
            L.d("VirtualScreenRootMirrorPermission", "onLayerResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
            super.onLayerResult(requestCode, resultCode, data);
        }
        @Override
        public void onLayerAdd(Layer layer) {
            super.onLayerAdd(layer);
            // Tells JsbManager about the layer that was just added.
            JsbManager.getInstance().checkSceneStatus(layer);
        }
        @Override
        public void onLayerPop(Layer layer) {
            super.onLayerPop(layer);
            // After a pop, JsbManager gets whatever LayerManager now has on top, not the layer
            // that was removed.
            JsbManager.getInstance().checkSceneStatus(LayerManager.get().getTop());
        }
        @Override
        public void onBackPressed() {
            VirtualScreenRootMirrorPermission.this.onCarBackPressed();
        }
        @Override
        public void onPause(Layer topLayer) {
            L.d("VirtualScreenRootMirrorPermission", "onPause() topLayer: " + topLayer);
            // topLayer is dereferenced without a null check. When the paused layer reports
            // goneTop, this view shows the light-theme mask colour, the same colour onThemeChanged
            // sets.
            if (topLayer.goneTop()) {
                VirtualScreenRootMirrorPermission.this.setBackgroundColor(ThemeManager.get().forceGetLightTheme().color(R.color.c_nav_mask_bg));
            }
        }
        @Override
        public void onResume(Layer topLayer) {}
    };
    private LayerManager layerManager;
    /**
     * Only used in onDestroy, where its pending callbacks are cleared and the field is set to
     * null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with layerHost. It is handed to the shared LayerManager in onCreate and released
     * there in onDestroy.
     */
    private final LayerManagerImpl layerManagerImpl = new LayerManagerImpl(layerHost);
    private DialogContainer dialogContainer;
    /**
     * Dialog currently showing in dialogContainer, kept in sync by the container's event listener;
     * null when none is showing. Key and back handlers check it first.
     */
    private MirrorDialog mirrorDialog;
    private SpeechContainer speechContainer;
    /**
     * Uptime in milliseconds of the last back press that showed the exit toast; exit compares the
     * next press against it.
     */
    private long lastExitClickTime;

    public VirtualScreenRootMirrorPermission(@NonNull Context context) {
        this(context, null);
    }

    public VirtualScreenRootMirrorPermission(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    public VirtualScreenRootMirrorPermission(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view first, so the findViewById calls below and in
        // onCreate can find the children.
        inflate(context, R.layout.virtual_screen_mirror_permission, this);
        parentLayout = findViewById(R.id.csl_parent);
        // Registered before the first layout pass, so the listener sees real sizes once the view
        // is measured.
        listenForLayout();
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is skipped if it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void listenForLayout() {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot: removing the listener first stops the layout-params change in
                // adjustAspectRatio from starting another pass.
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int modifyHeight = parentLayout.getHeight();
                int modifyWidth = parentLayout.getWidth();
                // If the layout has not been sized yet, adjustAspectRatio is tried once more after
                // 500 ms on the main thread.
                if (modifyHeight == 0 || modifyWidth == 0) {
                    L.d("VirtualScreenRootMirrorPermission", "modifyHeight == 0 || modifyWidth == 0");
                    CBThreadPoolExecutor.runOnMainThread(VirtualScreenRootMirrorPermission.this::adjustAspectRatio, 500L);
                } else {
                    adjustAspectRatio();
                }
            }
        });
    }

    /**
     * Resizes csl_parent to the phone's shape. If either the phone size or the capture size is
     * missing, the method only logs and leaves the layout params as they were.
     */
    private void adjustAspectRatio() {
        String debugMessage;
        Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance());
        if (phoneSize.x == 0 || phoneSize.y == 0) {
            debugMessage = "phoneSize.x == 0 || phoneSize.y == 0";
        } else {
            Protocol.ReqConfigCapture capture = MediaProjectService.getInstance().getReqConfigCapture();
            // ratio is the short side over the long side, so it is at most 1 in either
            // orientation; for a 1080x2340 phone it is about 0.4615.
            float ratio = (phoneSize.x > phoneSize.y) ? (phoneSize.y * 1.0f) / phoneSize.x : (1.0f * phoneSize.x) / phoneSize.y;
            if (capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0) {
                debugMessage = "capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0";
            } else {
                float ratioDevice = 1.0f * capture.getDeviceWidth() / capture.getDeviceHeight();
                // Equal ratios count as adjusting by height. Example: a 1920x720 capture gives
                // ratioDevice 2.667, which is at least 0.4615, so a 720 px tall parent keeps its
                // height and its width becomes (int)(720 * 0.4615) = 332.
                boolean isAdjustHeight = !(ratioDevice < ratio);
                int modifyHeight = parentLayout.getHeight();
                int modifyWidth = parentLayout.getWidth();
                if (isAdjustHeight) {
                    modifyWidth = (int) (modifyHeight * ratio);
                } else {
                    modifyHeight = (int) (modifyWidth / ratio);
                }
                // The cast requires csl_parent to sit directly inside a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parentLayout.getLayoutParams();
                layoutParams.width = modifyWidth;
                layoutParams.height = modifyHeight;
                parentLayout.setLayoutParams(layoutParams);
                debugMessage = "modifyWidth:" + modifyWidth + "   modifyHeight:" + modifyHeight + "  ratio:" + ratio + "  useHeight:" + isAdjustHeight + "  rationDevice:" + ratioDevice;
            }
        }
        L.d("VirtualScreenRootMirrorPermission", debugMessage);
    }

    private void switchPage(int page, int realPage) {
        L.d("VirtualScreenRootMirrorPermission", "switchPage don't any thing!  finalPage = " + page + ", realPage = " + realPage);
    }

    /**
     * Permission check for mirror mode: it may close a different permission request that is in
     * progress, then runs the check on the main thread and either finishes the mirror setup or
     * pushes a permission layer.
     */
    private void checkPermissions(final List<CheckingPermission> pers) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Continues only on mirror-only builds, or when floating mirror is on and the connected
        // car supports it.
        if (!Config.isOnlySupportMirror() && !(OpenMirrorAppBridge.getImpl().isFloatMirror() && pxcForCar.supportFloatingMirror())) {
            return;
        }
        boolean shouldDelay = false;
        boolean isSamePermission = PermissionRequestManager.getManager().isSamePermission(pers);
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        // A different permission request already running, or a projection request, is replaced
        // only when the permission layer is not already on top and the top activity is a
        // PermissionRequestActivity.
        if (!isSamePermission && (PermissionRequestManager.getManager().isRequesting() || PermissionBridge.getImpl().isRequestMirrorProjection())) {
            if (!(layerManager.getTop() instanceof MirrorPermissionLayer)) {
                if (top instanceof PermissionRequestActivity) {
                    top.finish();
                    // The check is delayed by 300 ms after finishing that activity, rather than
                    // run at once.
                    shouldDelay = true;
                    L.d("VirtualScreenRootMirrorPermission", "finishLastPermission");
                }
            }
        }
        L.d("VirtualScreenRootMirrorPermission", "isSamePermission = " + isSamePermission);
        // Nothing is checked unless the car connection is in the connecting state.
        if (!pxcForCar.isConnecting()) {
            L.d("VirtualScreenRootMirrorPermission", "skip when disconnect");
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            PermissionCheck.checkFennoRaPermissions(pers, success -> {
                L.d("VirtualScreenRootMirrorPermission", "VirtualScreenRootMirrorPermission: checkFennoRaPermissions: " + success);
                if (success) {
                    // On success mirror mode is marked as true mirror. In floating mirror, the
                    // app's task goes to the back so the phone shows what is being mirrored.
                    MediaProjectService.getInstance().setTrueMirror(true);
                    if (OpenMirrorAppBridge.getImpl().isFloatMirror()) {
                        Activity currAct = ActivityStackManager.getInstance().getTopActivity();
                        if (currAct != null) {
                            currAct.moveTaskToBack(true);
                        }
                        // If no data is being received yet, the home activity's cover is removed,
                        // its connect state is refreshed and the move-to-back flag is reset.
                        if (!MediaProjectService.isDataReceiving()) {
                            if (currAct instanceof HomeBaseActivity) {
                                HomeBaseActivity hba = (HomeBaseActivity) currAct;
                                hba.removeCover();
                                hba.refreshConnectState();
                            }
                            OpenMirrorAppBridge.getImpl().setMoveToBackWhenMirrorMode(false);
                        }
                    }
                } else {
                    Layer curLayer = layerManager.getTop();
                    // On failure a MirrorPermissionLayer is pushed only when the stack is empty,
                    // so an existing layer is never covered.
                    if (curLayer == null) {
                        Bundle arg = new Bundle();
                        // The argument tells the permission layer to request again once it is
                        // ready.
                        arg.putBoolean("IS_AGAIN_REQUEST_WHEN_READY", true);
                        MirrorPermissionLayer mapBaseLayer = new MirrorPermissionLayer();
                        layerManager.add(mapBaseLayer, arg);
                    }
                }
            });
        }, shouldDelay ? 300L : 0L);
        L.w("VirtualScreenRootMirrorPermission", "VirtualScreenRootMirrorPermission: isOnlySupportMirror, return!");
    }

    @Override
    public void clearStack() {
        // Clears both the layer stack and any dialogs still showing.
        layerManager.popAll();
        if (dialogContainer != null) {
            dialogContainer.dismissAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read once here and captured by the lambdas below, together with pers.
        boolean show = BluetoothAutoLinkHelper.getInstance().isShowFloatBluetoothCover();
        // 权限申请遮罩层参数
        DialogTips mDialogTips = new DialogTips();
        mDialogTips.setShowLandScape(true);
        mDialogTips.setShowSafeDrive(true);
        mDialogTips.setShowToMirror(true);
        mDialogTips.setShowPostNotificationBar(false);
        mDialogTips.setShowOperateOnPhone(12);
        mDialogTips.setSwitchFront(false);
        // The permission list is built from mDialogTips, so the cover options set above shape what
        // is checked.
        List<CheckingPermission> pers = CheckingPermissionEntityUtils.getFennoRaCheckingPermission(getContext(), mDialogTips, false);
        // Shows the Bluetooth auto-link cover only if it is wanted and not already showing, using
        // the current activity or, failing that, the top of the stack.
        if (show && !BluetoothAutoLinkHelper.getInstance().isBluetoothCoverShowing()) {
            // 显示自动连接浮层
            Activity act = CheckFrontAppUtils.getCurrentActivity();
            if (act == null) {
                act = ActivityStackManager.getInstance().getTopActivity();
            }
            BluetoothAutoLinkHelper.getInstance().showBluetoothByForce(act);
        }
        L.d("VirtualScreenRootMirrorPermission", "onAttachedToWindow: showBluetooth = " + show + ", permissions = " + pers.size());
        // When the Bluetooth cover is shown, the check waits 500 ms on the main thread; otherwise
        // it is posted with no delay.
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> CBThreadPoolExecutor.runOnMainThread(() -> {
            // With an empty list and the cover showing, the check waits until the cover is
            // dismissed; in every other case it runs now, even for an empty list.
            if (pers.size() == 0 && show) {
                // 蓝牙遮罩层关闭后再检查权限
                BluetoothAutoLinkHelper.getInstance().setOnPairCoverDismissListener(() ->
                        checkPermissions(pers));
            } else {
                checkPermissions(pers);
            }
        }, show ? 500L : 0L), false);
    }

    @Override
    public boolean onCarBackPressed() {
        // Back handling in order: a cancelable dialog is dismissed first, then the layer stack may
        // consume the press, and only then does exit's double-press logic run. An auto-pair dialog
        // does not consume the press and falls through.
        if (mirrorDialog != null && mirrorDialog.isShowing()) {
            if (mirrorDialog instanceof MirrorAutoPairDialog) {
                layerHost.onResume(null);
            } else if (mirrorDialog.cancelable()) {
                mirrorDialog.dismiss();
                return true;
            }
        }
        if (layerManager.onBackPressed()) {
            return true;
        }
        return exit();
    }

    /**
     * Always consumes the key. A talkie popup, a showing dialog or open speech each take priority;
     * otherwise the key toggles the layers: pop everything, or push NaviLayer while navigating and
     * AMapLayer otherwise.
     */
    @Override
    public boolean onCenterKey(int code) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (null != mirrorDialog && mirrorDialog.isShowing()) {
            return true;
        }
        if (null != EngineManager.getTop()) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        if (layerManager.getLayerCount() > 0) {
            layerManager.popAll();
        } else if (NaviDataManager.isOnNavigation()) {
            layerManager.add(new NaviLayer());
        } else {
            layerManager.add(new AMapLayer());
        }
        return true;
    }

    @Override
    public void onCreate() {
        L.d("VirtualScreenRootMirrorPermission", "onCreate");
        ImageView vContent = findViewById(R.id.v_content);
        // Applies the current debug-touch setting at once, then registers for later changes; the
        // callback is unregistered in onDestroy.
        debugCallback.onDebugTouchCoordChanged(DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(debugCallback);
        dialogContainer = findViewById(R.id.layer_dialog);
        // Keeps mirrorDialog pointing at the dialog that is showing or resumed, and clears it on
        // dismiss.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onShow(MirrorDialog mirrorDialog) {
                VirtualScreenRootMirrorPermission.this.mirrorDialog = mirrorDialog;
            }
            @Override
            public void onDismiss(int type) {
                mirrorDialog = null;
            }
            @Override
            public void onResume(MirrorDialog dialog) {
                mirrorDialog = dialog;
            }
        });
        speechContainer = findViewById(R.id.mirror_speech_container);
        // Sends dialogs, toasts and speech UI created elsewhere into this view's containers;
        // destroyByCar in onDestroy undoes this.
        DialogFactory.setCarDialogContainer(dialogContainer);
        DialogFactory.setCarToastContainer(findViewById(R.id.layer_toast));
        EngineManager.setCarSpeechContainer(speechContainer);
        layerManager = LayerManager.get();
        // The shared LayerManager uses the car implementation from here on; all later uses of the
        // layerManager field depend on this assignment.
        layerManager.setCarImpl(layerManagerImpl);
        L.d("VirtualScreenRootMirrorPermission", "onCreate mLayerManager = " + layerManager);
        View container = findViewById(R.id.mirror_container);
        // One-shot measurement of mirror_container for music and image layout. Example: a width of
        // 1280 gives a display width of (int)(1280 * 0.38) = 486. A width of 0 gives 0, which is
        // not passed on.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MusicPlayingManager.get().setMirrorContainWidth(container.getWidth());
                MusicPlayingManager.get().setMirrorContainHeight(container.getHeight());
                int displayWidth = Double.valueOf(container.getWidth() * 0.38).intValue();
                if (displayWidth > 0) {
                    L.d("VirtualScreenRootMirrorPermission", "ImageMixPresenter setDisplayWidth w=" + displayWidth);
                    ImageMixPresenter.getInstance().setDisplayWidth(displayWidth);
                }
            }
        });
        // Installed here and cleared in onDismiss, so it only runs while this view is active.
        EngineManager.getInstance().setDialogInterceptor(dialogInterceptor);
    }

    @Override
    public void onDestroy() {
        // onDismiss runs first, so the IM callback and dialog interceptor are gone before the
        // containers are torn down.
        onDismiss();
        DebugManager.get().unregisterCallback(debugCallback);
        layerManager.releaseCarImpl();
        MusicPlayingManager.get().setMirrorContainWidth(0);
        MusicPlayingManager.get().setMirrorContainHeight(0);

        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // The listener is removed before dismissAll, so dismissals during teardown do not write
        // mirrorDialog back.
        if (dialogContainer != null) {
            dialogContainer.setEventListener(null);
            dialogContainer.dismissAll();
            dialogContainer = null;
        }

        DialogFactory.destroyByCar();
        EngineManager.destroyByCar();
        // The voice presenter is destroyed if it is still alive or anything still holds a
        // reference to it.
        if (VoicePresenter.getPresenter().isAlive()
                || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }
        // Matches the registration in the constructor.
        EventBus.getDefault().unregister(this);

        // Pending permission requests are cancelled unless the car reports true mirror or the
        // shared layer page is 101.
        if (!PXCService.getInstance(getContext()).getPXCForCar().isEcTrueMirror()
                && MirrorBasePresentation.getsLayerPage() != 101) {
            PermissionRequestManager.getManager().cancelAllPermissionRequest();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EngineManager.getInstance().setDialogInterceptor(null);
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCover event) {
        // Only two driving-state events are handled; any other EventCover event is ignored.
        if (TextUtils.equals(event.getEvent(), "event_car_info_driving")) {
            L.d("VirtualScreenRootMirrorPermission", "收到消息: 行车状态");
            DrivingHelper helper = DrivingHelper.getInstance();
            if (helper.isShowTwinSpaceDriving(null)) {
                DrivingCoverLayer.topClick();
            }
        } else if (TextUtils.equals(event.getEvent(), "event_car_info_stop")) {
            L.d("VirtualScreenRootMirrorPermission", "收到消息: 停车状态 ");
            DrivingCoverLayer.onFinishAndStartLauncher(false);
        }
    }

    /**
     * Set at the start of every onExecuteAppPage call, including pages that are then skipped.
     */
    private int lastExecutedPage = -1;

    @Override
    public void onExecuteAppPage(int page, int realPage) {
        lastExecutedPage = page;
        // Pages above 100000 and the reset value -1 return before any permission logic runs.
        if (page > 100000) {
            L.d("VirtualScreenRootMirrorPermission", "skip app");
            return;
        }
        // 重置操作，不做处理
        if (page == -1) {
            L.d("VirtualScreenRootMirrorPermission", "skip when reset !");
            return;
        }
        // On the first request the target is forced to -101, whatever page was asked for, and the
        // TTS prompt is played.
        final boolean firstRequest = DangerPermissionCheckHelper.isFirstRequest();
        Layer top = LayerManager.get().getTop();
        L.d("VirtualScreenRootMirrorPermission", String.format("onExecuteAppPage() page:%s realPage:%s isFirst:%s isScreenLock:%s top:%s", page, realPage, firstRequest, ScreenBrightnessUtils.isScreenIsLocked(), top));
        // True when the top layer is a MirrorOperateOnPhone already showing page 6.
        boolean dangerShowing = top instanceof MirrorOperateOnPhone
                && ((MirrorOperateOnPhone) top).getPage() == 6;
        // 首次申请时切换到危险权限页
        int finalPage = page;
        if (finalPage != -101 && firstRequest) {
            DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", -101));
            finalPage = -101;
        }
        // Stops page 6 from being shown again while it is already on top and -101 is the target.
        if (dangerShowing && finalPage == -101) {
            L.d("VirtualScreenRootMirrorPermission", "already show Danger");
            return;
        }
        final int maxPage = finalPage;
        // For pages 3 and -101, a BaseActivity that is not showing is first brought to the front
        // and switchPage waits until its resume finishes; any other case calls switchPage
        // directly.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            boolean need = maxPage == 3
                    || maxPage == -101;
            if (need) {
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity instanceof BaseActivity && !((BaseActivity) topActivity).isShowing()) {
                    CheckFrontAppUtils.moveToFront(topActivity);
                    ((BaseActivity) topActivity).runOnceOnResumeFinished(() -> {
                        //非第一次申请时，将恢复的页面内容pop掉
                        if (!firstRequest) {
                            ActivityBridge.getImpl().popAllFragment();
                            // On requests after the first, the restored fragments are cleared and
                            // the activity's cover is added back before the page switch.
                            BaseCoverLayout coverRoot = ((BaseActivity) topActivity).getCoverRoot();
                            if (coverRoot != null) {
                                coverRoot.addToCover();
                            }
                        }
                        switchPage(maxPage, realPage);
                    });
                    return;
                }
            }
            switchPage(maxPage, realPage);
        });
    }

    @Override
    public void onExecuteSlaverPage(int page) {
        // Slave pages go through the same path on the main thread, with -1 as the real page.
        CBThreadPoolExecutor.runOnMainThread(() -> onExecuteAppPage(page, -1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            VoicePresenter presenter = VoicePresenter.getPresenter();
            Layer top = LayerManager.get().getTop();
            final SpeechSource source = presenter.getSpeechSource();
            boolean onPoiSelect = (top instanceof AMapLayer && ((AMapLayer) top).getTopDriver() instanceof MirrorPoiSelectDriver);
            boolean isSelect = presenter.isMultiSelect();
            if (presenter.isAlive() && !onPoiSelect && !isSelect && source != SpeechSource.ROUTE
                && source != SpeechSource.WEIXIN && source != SpeechSource.WEIXIN_REPLY) {
                L.d("VirtualScreenRootMirrorPermission", "onIntercept destroy voice");
                // The voice is destroyed 10 ms later on the main thread, after the current touch
                // dispatch returns.
                CBThreadPoolExecutor.runOnMainThread(() -> VoiceStateProxy.get().destroyVoice(), 10L);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onLeftDownKey(int code) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (null != mirrorDialog && mirrorDialog.isShowing()) {
            return true;
        }
        if (null != EngineManager.getTop()) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        if (ImDispatcher.get().isSelfOnline()) {
            ImDispatcher.get().reqSpeak(2);
        } else {
            VoiceController.getController().startPlay(getContext(), 1, "请登录进群后再试");
        }
        return true;
    }

    @Override
    public boolean onLeftUpKey(int code) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (null != mirrorDialog && mirrorDialog.isShowing()) {
            return true;
        }
        VoiceBridge.getImpl().showSpeechDialog(-1, 0, null);
        return true;
    }

    @Override
    public void onPlayImEnd() {
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) ((OnImPlayingListener) layer).onPlayImEnd();
            }
        }
    }

    @Override
    public void onPlayImPause() {
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) ((OnImPlayingListener) layer).onPlayImPause();
            }
        }
    }

    @Override
    public void onPlayImStart(String id) {
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) ((OnImPlayingListener) layer).onPlayImStart(id);
            }
        }
    }

    @Override
    public boolean onRightDownKey(int code) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (null != mirrorDialog && mirrorDialog.isShowing()) {
            return true;
        }
        if (null != EngineManager.getTop()) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    @Override
    public boolean onRightUpKey(int code) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (null != mirrorDialog && mirrorDialog.isShowing()) {
            return true;
        }
        if (null != EngineManager.getTop()) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        ImDispatcher.get().registeImCallback(imCallback);

        // A launch action set before showing is replayed once as a left key press, then reset to
        // "DEFAULT" so it does not run again on the next show.
        if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_UP")) {
            onLeftUpKey(-95);
        } else if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_DOWN")) {
            onLeftDownKey(-95);
        }
        MirrorBasePresentation.LAUNCH_ACTION = "DEFAULT";
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
    }

    /**
     * Double press to leave. The first press, or any press more than 2000 ms after the last toast,
     * shows the toast, records the time and returns true. Example: a toast at 10000 ms and a press
     * at 11500 ms gives 1500 < 2000, so the service stops. On LHU builds the second press returns
     * false.
     */
    public boolean exit() {
        long curTime=SystemClock.uptimeMillis();
        L.e("VirtualScreenRootMirrorPermission", "time: " + curTime);
        if (curTime-lastExitClickTime<2000){
            L.e("VirtualScreenRootMirrorPermission", "send ECP_P2C_STOP_SERVICE");
            if (!Config.isLHU()) {
                PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                ECP_C2P_CLIENT_INFO car_client = pxcForCar.getClientInfo();
                String HUName = "";
                String HUID = "";
                String connectedAddress = "";
                // Without client info the name, id and address stay empty, so the refuse and
                // refuse-list steps below are skipped.
                if (car_client != null) {
                    HUName = car_client.getHUName();
                    HUID = car_client.getHUID();
                    InetAddress inetAddress = pxcForCar.getRemoteAddress();
                    // Falls back to an empty address when the remote address or its host string is
                    // null, so the length check below is null-safe.
                    connectedAddress = inetAddress == null ? "" :
                            (inetAddress.getHostAddress() == null ? "" : inetAddress.getHostAddress());
                }
                if (HUName != null && HUName.length() > 0 && HUID != null && HUID.length() > 0) {
                    ClientVerify.refuse(MainApplication.getInstance(), HUName, HUID);
                }
                // 将ip暂存到暂存列表
                if (connectedAddress != null && connectedAddress.length() > 0) {
                    MDNSClient.getInstance().add2CarExitRefuseList(connectedAddress);
                }
                // The app moves to the background and the stop command is queued only while still
                // connected, after the head unit is recorded as refused.
                pxcForCar.switchEc2Background("exit");
                pxcForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
            } else {
                return false;
            }
        }else{
            MToast.show(Config.isLHU()?R.string.again_click_exit:R.string.again_click_exit_ec);
            lastExitClickTime=curTime;
            return true;
        }
        return true;
    }

    /**
     * Shows or hides the debug touch view; a layout without that view is tolerated.
     */
    private DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean debug) {
            L.d("VirtualScreenRootMirrorPermission", "onDebugTouchCoordChanged: " + debug);
            View debugFingerTouchView = findViewById(R.id.debug_finger_touch_view);
            int visibility;
            visibility = debug ? View.VISIBLE : View.GONE;
            L.d("VirtualScreenRootMirrorPermission", "onDebugTouchCoordChanged: debugFingerTouchView.setVisibility: " + visibility + " ,debugFingerTouchView=" + debugFingerTouchView);
            if (debugFingerTouchView != null) {
                debugFingerTouchView.setVisibility(visibility);
            }
        }
    };
    /**
     * Drives the talkie popup for speak type 2: requesting, countdown on success, and error or
     * toast otherwise.
     */
    private final SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                MirrorTalkiePopup.destroy();
            }
        }

        @Override
        public void onPreReqSpeak(int speakType, int reqType) {
            if(speakType == 2) {
                MirrorTalkiePopup.showRequesting();
            }
        }

        @Override
        public void onReqSpeakResp(IResult result, int seconds, boolean hasPermission, String userName, String userId, int speakCount,
            int speakType, int reqType) {
            if (speakType == 2) {
                if (result.isOk()) {
                    MirrorTalkiePopup.showCountdown(userName, userId, seconds);
                } else {
                    int code = result.errCode;
                    // Code -52 shows a toast and then the error popup; -34 shows its toast and
                    // returns without the popup; any other failure code shows only the error
                    // popup.
                    if (code == -52) {
                        MToast.show("你已被禁言");
                    } else if (code == -34) {
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    MirrorTalkiePopup.showRequestError(userName, userId);
                }
            }
        }

        @Override
        public void onBreakSpeakingNtf(int speakType, String fromName, String errMsg) {
            // A broken-off speech closes the popup the same way a normal stop does.
            onPreStopSpeak();
            if(speakType == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }
    };


    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        setBackgroundColor(ThemeManager.get().forceGetLightTheme().color(R.color.c_nav_mask_bg));
    }

    /**
     * Speech can close car dialogs through this, except a showing MirrorSafeDriveDialog. After
     * onDestroy, dialogContainer is null and nothing happens.
     */
    private final TxzDialogInterceptor dialogInterceptor = new TxzDialogInterceptor() {

        @Override
        public void dismissDialog() {
            if (!(mirrorDialog instanceof MirrorSafeDriveDialog) && dialogContainer != null) {
                dialogContainer.dismissAll();
            }
        }
    };
}
