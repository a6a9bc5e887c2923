/*
 * Acts as the root view of the car-side mirror screen. It inflates its layout and, in onCreate,
 * hands its dialog, toast and speech containers to DialogFactory and EngineManager and binds
 * layerManagerImpl to the shared LayerManager; onDestroy undoes those links in a fixed order. Page
 * requests arrive through onExecuteAppPage, which may redirect to the permission page or bring the
 * activity to the front before dispatchPage turns the numeric page type into layer stack changes,
 * music playback or navigation. Back presses and steering keys check the shared currentDialog
 * field, the talkie popup and the speech engine before acting on layers. IM playback and talkie
 * events are passed on to the stack's layers or the talkie popup between onShow and onDismiss.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.InetAddress;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.SendMusicInfoManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.ImageMixPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerHost;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.eventbus.EventCover;
import net.fennora.sytaren.common.ftp.MirrorOtaTransferDialog;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.MirrorSafeDriveDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.MirrorGameCenterCard;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.layer.BrowseLayer;
import net.fennora.sytaren.layer.DrivingCoverLayer;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.mirror.vm.AdbGuideLayer;
import net.fennora.sytaren.mirror.vm.PandaProtocolLayer;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.IConnectedAction;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorTalkieMultiUserDialog;
import net.fennora.sytaren.navi.layer.MirrorTalkieUserDialog;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.TxzDialogInterceptor;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.JsbManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ResourcesUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The three OnImPlayingListener methods at the bottom pass each IM playback event to every layer
 * on the stack that also implements the listener.
 */
public class VirtualScreenRootFWNCC extends VirtualScreenRootView implements Owner, VirtualWrcAction, OnImPlayingListener {
    public static final int DEFAULT_FLAG = 0;
    private LayerManager layerManager;
    private DialogContainer dialogContainer;
    private ImageView backgroundView;
    private SpeechContainer speechContainer;
    /**
     * Kept current by dialogEventListener: set on show and resume, cleared on dismiss. It is read
     * by the back handler, the key handlers, dispatchPage and dialogInterceptor to decide whether
     * an open dialog blocks or must be closed.
     */
    private MirrorDialog currentDialog;
    /**
     * Uptime in milliseconds of the last exit press that showed the "press again" toast; it starts
     * at 0, so the first press after creation normally shows the toast.
     */
    private long lastExitClickTime;
    /**
     * The host that LayerManagerImpl calls back into. Java runs field initializers in source
     * order, so this field must stay above layerManagerImpl (declared further down), which
     * receives it in its constructor; moving it below would pass null.
     */
    private LayerHost layerHost = new LayerHost() {

        @Override
        public void onLayerPop(Layer layer) {
            super.onLayerPop(layer);
            // After a pop the scene check runs on the layer that is now on top, not on the layer
            // that was removed.
            JsbManager.getInstance().checkSceneStatus(LayerManager.get().getTop());
        }

        @Override
        public void onLayerAdd(Layer layer) {
            super.onLayerAdd(layer);
            // On add, the new layer is checked directly because it becomes the top.
            JsbManager.getInstance().checkSceneStatus(layer);
        }

        @Override
        public void onResume(Layer layer) {
        }

        @Override
        public void onPause(Layer layer) {
            L.d("VirtualScreenRootFWNCC", "onPause() topLayer: " + layer);
            // Only layers whose goneTop() returns true reset the background, and they reset it to
            // the default launch drawable.
            if (layer.goneTop()) {
                updateBackground(true);
            }
        }

        @Override
        public ViewGroup getContainer(int layerContainerId) {
            // Container ids are looked up in this root's own hierarchy. A missing or non-ViewGroup
            // id throws at once, and the message carries the resource id name, so a bad container
            // id fails when the layer is attached instead of returning null.
            View view = VirtualScreenRootFWNCC.this.findViewById(layerContainerId);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            } else if (view == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(layerContainerId));
            } else {
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
            }
        }

        @Override
        public Owner getOwner() {
            return VirtualScreenRootFWNCC.this;
        }

        @Override
        public void onBackPressed() {
            // Back requests raised from inside a layer take the same path as the car back key,
            // including the dialog checks and the double-press exit.
            VirtualScreenRootFWNCC.this.onCarBackPressed();
        }

        @Override
        public void onLayerResult(int requestCode, int resultCode, Bundle data) {
            L.d("VirtualScreenRootFWNCC", "onLayerResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
            super.onLayerResult(requestCode, resultCode, data);
        }

        @Override
        public Context getContext() {
            return VirtualScreenRootFWNCC.this.getContext();
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            // Reads the outer field when called, which happens after construction, so
            // layerManagerImpl is set by then even though its declaration comes later in the
            // class.
            return layerManagerImpl;
        }
    };

    @Override
    public void clearStack() {
        // Pops every layer first, then closes all dialogs; dialogContainer is null before onCreate
        // and after onDestroy, and in that case only the layers are cleared.
        layerManager.popAll();
        if (dialogContainer != null) {
            dialogContainer.dismissAll();
        }
    }

    public VirtualScreenRootFWNCC(Context context) {
        this(context, null);
    }

    public VirtualScreenRootFWNCC(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualScreenRootFWNCC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout inflated here supplies every id that onCreate looks up; the views are not
        // fetched until onCreate.
        inflate(context, R.layout.virtual_screen_da, this);
        setBackgroundColor(Color.BLACK);
        // EventBus refuses a second registration of the same subscriber, so the check guards
        // against constructing through a path that already registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Used only to post the retry in the subscribe-playback case of dispatchPage. onDestroy clears
     * its queue and sets it to null, and that retry checks for null before posting.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cancelable open dialog is dismissed and the back press ends there. On the follow map
     * driver, or on a navigation layer, back always leads to the exit double-press check instead
     * of popping. If the layer stack cannot handle back, the press also falls through to exit.
     */
    @Override
    public boolean onCarBackPressed() {
        // An auto-pair dialog is never dismissed here: the host's onResume override in this class
        // has an empty body, so the press continues to the layer checks. Other dialogs that are
        // not cancelable also fall through to the layers.
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog instanceof MirrorAutoPairDialog) {
                layerHost.onResume(null);
            } else {
                if (currentDialog.cancelable()) {
                    currentDialog.dismiss();
                    return true;
                }
            }
        }
        // getTop() may return null; instanceof is false for null, so an empty stack goes to
        // layerManager.onBackPressed and, if that returns false, to exit().
        Layer topLayer = layerManager.getTop();
        if (topLayer instanceof AMapLayer) {
            if (((AMapLayer) topLayer).getTopDriver() instanceof MirrorFollowDriver) {
                return exit();
            }
        }
        if (topLayer instanceof NaviLayer) {
            return exit();
        }

        // A false result means no layer consumed the press, which turns it into an exit attempt.
        final boolean isOk = layerManager.onBackPressed();
        if (!isOk) {
            return exit();
        }
        return true;
    }

    /**
     * Two presses within 2000 ms of uptime stop the service. Example: a press at 10000 shows the
     * toast and stores 10000; a press at 11500 gives a difference of 1500, which is below 2000, so
     * the stop path runs; a press at 12500 instead gives 2500, shows the toast again and stores
     * 12500. Uptime does not follow wall-clock changes. Returns true except on the second press in
     * LHU configuration.
     */
    public boolean exit() {
        long time = SystemClock.uptimeMillis();
        L.e("VirtualScreenRootFWNCC", "time: " + time);
        if (time - this.lastExitClickTime < 2000) {
            L.e("VirtualScreenRootFWNCC", "send ECP_P2C_STOP_SERVICE");
            // In LHU configuration the second press reports the key as unhandled and nothing is
            // refused or stopped.
            if (Config.isLHU()){
                return false;
            }
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            // Empty defaults stand for "unknown"; the length checks below skip refusal and the
            // refuse list when client info or the remote address is missing.
            String cName = "";
            String cID = "";
            String cIP = "";
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null) {
                cName = clientInfo.getHUName();
                cID = clientInfo.getHUID();
                InetAddress address = pxcForCar.getRemoteAddress();
                if (address != null) {
                    cIP = address.getHostAddress();
                }
            }
            // Refusal needs both the head unit name and its id; either being null or empty skips
            // it.
            if (cName != null && cName.length() > 0 && cID != null && cID.length() > 0) {
                ClientVerify.refuse(MainApplication.getInstance(), cName, cID);
            }
            // The address is added only when client info was present and getRemoteAddress returned
            // a non-null address.
            if (cIP != null && cIP.length() > 0) {
                MDNSClient.getInstance().add2CarExitRefuseList(cIP);
            }
            // The switch to background is requested before the stop command is queued, using the
            // same PXCForCar instance.
            pxcForCar.switchEc2Background("exit");
            pxcForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
        } else {
            // The toast text depends on the configuration; storing the time opens the 2000 ms
            // window in which the next press stops the service.
            MToast.show(Config.isLHU() ? R.string.again_click_exit : R.string.again_click_exit_ec);
            this.lastExitClickTime = time;
        }
        return true;
    }

    /**
     * Tracks which dialog is in front. onResume also sets the field, so a dialog that becomes
     * visible again is current once more; onDismiss clears it whatever the result code.
     */
    private DialogContainer.EventListener dialogEventListener = new DialogContainer.EventListener() {
        @Override
        public void onShow(MirrorDialog dialog) {
            currentDialog = dialog;
        }

        @Override
        public void onResume(MirrorDialog dialog) {
            currentDialog = dialog;
        }

        @Override
        public void onDismiss(int dialogResultCode) {
            currentDialog = null;
        }
    };

    @Override
    public void onCreate() {
        L.d("VirtualScreenRootFWNCC", "onCreate");
        // The order matters: views are fetched first, then the static DialogFactory and
        // EngineManager hooks receive them, and only then is layerManagerImpl bound, so layers
        // created afterwards find their containers. debugCallback is invoked once with the current
        // setting before registration, so the debug view matches the state from the start.
        backgroundView = (ImageView) findViewById(R.id.v_content);
        debugCallback.onDebugTouchCoordChanged(DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(debugCallback);
        this.dialogContainer = findViewById(R.id.layer_dialog);
        this.dialogContainer.setEventListener(dialogEventListener);
        this.speechContainer = findViewById(R.id.mirror_speech_container);
        // These static links are released in onDestroy by DialogFactory.destroyByCar and
        // EngineManager.destroyByCar.
        DialogFactory.setCarDialogContainer(dialogContainer);
        DialogFactory.setCarToastContainer((ToastContainer) findViewById(R.id.layer_toast));
        EngineManager.setCarSpeechContainer(speechContainer);
        layerManager = LayerManager.get();
        // Binds this root's implementation to the shared LayerManager; onDestroy releases it with
        // releaseCarImpl.
        layerManager.setCarImpl(layerManagerImpl);
        L.d("VirtualScreenRootFWNCC", "onCreate mLayerManager = " + layerManager);
        View mirrorContainerView = findViewById(R.id.mirror_container);
        // Width and height are 0 until layout, so the sizes are read in a global layout callback.
        // The listener removes itself first, which makes it run only once, on the first layout
        // pass.
        mirrorContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mirrorContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MusicPlayingManager.get().setMirrorContainWidth(mirrorContainerView.getWidth());
                MusicPlayingManager.get().setMirrorContainHeight(mirrorContainerView.getHeight());

                // The display width is 38% of the container width, truncated: 1280 gives 486.4 and
                // then 486. Widths of 0, 1 or 2 give 0 and are skipped; 3 gives 1.14 and sets 1.
                double w = mirrorContainerView.getWidth() * 0.38;
                int iw = Double.valueOf(w).intValue();
                if (iw > 0) {
                    L.d("VirtualScreenRootFWNCC", "ImageMixPresenter setDisplayWidth w=" + iw);
                    ImageMixPresenter.getInstance().setDisplayWidth(iw);
                }
            }
        });
        // onDismiss removes this interceptor again by setting null.
        EngineManager.getInstance().setDialogInterceptor(dialogInterceptor);
        // Opening the navigation card makes it the first page after creation.
        MirrorNaviCard.performTopClick();
    }

    /**
     * Receives layerHost, which must already be initialized by the field above it.
     */
    private final LayerManagerImpl layerManagerImpl = new LayerManagerImpl(layerHost);

    /**
     * When the speech engine asks for dialogs to close, every dialog is dismissed unless the
     * current one is a MirrorSafeDriveDialog; with no current dialog, instanceof is false and
     * dismissAll still runs.
     */
    private final TxzDialogInterceptor dialogInterceptor = new TxzDialogInterceptor() {
        @Override
        public void dismissDialog() {
            if (!(currentDialog instanceof MirrorSafeDriveDialog) && dialogContainer != null) {
                dialogContainer.dismissAll();
            }
        }
    };

    /**
     * Shows or hides the debug touch view. findViewById can return null, and in that case the
     * visibility call is skipped.
     */
    private DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean enable) {
            L.d("VirtualScreenRootFWNCC", "onDebugTouchCoordChanged: " + enable);

            final View debugFingerTouchView = findViewById(R.id.debug_finger_touch_view);
            int visibility = enable ? View.VISIBLE : View.GONE;
            L.d("VirtualScreenRootFWNCC", "onDebugTouchCoordChanged: debugFingerTouchView.setVisibility: " + visibility + " ,debugFingerTouchView=" + debugFingerTouchView);
            if (debugFingerTouchView != null) {
                debugFingerTouchView.setVisibility(visibility);
            }
        }
    };

    /**
     * Delivered on the main thread; only the driving and stopped event strings are acted on, and
     * other EventCover events are ignored. The driving event shows the cover only when
     * DrivingHelper allows it; the stopped event finishes the cover without starting the launcher
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCover eventCover) {
        if (TextUtils.equals(eventCover.getEvent(), "event_car_info_driving")) {
            L.d("VirtualScreenRootFWNCC", "收到消息: 行车状态");
            if (DrivingHelper.getInstance().isShowTwinSpaceDriving(null)) {
                DrivingCoverLayer.topClick();
            }
        } else if (TextUtils.equals(eventCover.getEvent(), "event_car_info_stop")) {
            L.d("VirtualScreenRootFWNCC", "收到消息: 停车状态 ");
            DrivingCoverLayer.onFinishAndStartLauncher(false);
        }
    }

    /**
     * Runs onDismiss first so the speech interceptor and IM callback are removed before the other
     * teardown. EventBus is unregistered last.
     */
    @Override
    public void onDestroy() {
        onDismiss();
        DebugManager.get().unregisterCallback(debugCallback);
        layerManager.releaseCarImpl();
        // Zero sizes leave MusicPlayingManager without stale container dimensions once the screen
        // is gone.
        MusicPlayingManager.get().setMirrorContainWidth(0);
        MusicPlayingManager.get().setMirrorContainHeight(0);
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
        if (mainHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending post; setting the field to null
            // makes the subscribe-playback retry skip posting afterwards.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (dialogContainer != null) {
            // The listener is detached before dismissAll, so these dismissals no longer write
            // currentDialog.
            dialogContainer.setEventListener(null);
            dialogContainer.dismissAll();
            dialogContainer = null;
        }
        DialogFactory.destroyByCar();
        EngineManager.destroyByCar();
        // The presenter is destroyed if it is alive or still holds references, so a voice session
        // is not left running past this screen.
        if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss() {
        // Reverses what onShow and onCreate set up for the speech interceptor and the IM callback.
        super.onDismiss();
        EngineManager.getInstance().setDialogInterceptor(null);
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A theme change redraws the background with the new theme's default layer drawable.
        updateBackground(true);
    }

    /**
     * Last requested page type, stored even when the request is skipped; -1 means none, and
     * resetOpenPage restores it.
     */
    private int openPage = -1;

    @Override
    public void onExecuteAppPage(int pageType, int callType) {
        // Stored before any filtering, so skipped page types are still recorded.
        openPage = pageType;
        // Types above 100000 and the reset value -1 end here without touching layers or dialogs.
        if (pageType > 100000) {
            L.d("VirtualScreenRootFWNCC", "skip app");
            return;
        }

        if(pageType == -1) {
            L.d("VirtualScreenRootFWNCC", "skip when reset !");
            return;
        }

        boolean isFirstRequest = DangerPermissionCheckHelper.isFirstRequest();
        Layer topLayer = LayerManager.get().getTop();
        int realPageType = pageType;
        L.d("VirtualScreenRootFWNCC", String.format("onExecuteAppPage() page:%s realPage:%s isFirst:%s isScreenLock:%s top:%s", pageType, callType, isFirstRequest, ScreenBrightnessUtils.isScreenIsLocked(), topLayer));
        // 危险权限已经弹出, 重复点击不需要推送.
        boolean isFocusOnDanger = false;
        // A MirrorOperateOnPhone showing page 6 is what dispatchPage(-101) creates, so this
        // detects that the permission page is already on top.
        if (topLayer instanceof MirrorOperateOnPhone) {
            isFocusOnDanger = ((MirrorOperateOnPhone) topLayer).getPage() == 6;
        }
        //  首次点击不走指定page, 走语音提示跳缺少权限
        if (realPageType != -101 && isFirstRequest) {
            DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", -101));
            realPageType = -101;
        }
        // On the first permission request every type other than -101 is replaced by -101 after a
        // spoken prompt. Example: type 2 on first request becomes -101; if the permission page is
        // already on top, the call ends here so a second copy is not stacked.
        if (isFocusOnDanger && realPageType == -101) {
            L.d("VirtualScreenRootFWNCC", "already show Danger");
            return;
        }

        // 如果跳语音, 车机需要处于前台.
        int finalRealPageType = realPageType;
        // Dispatch always runs on the main thread. For types 3 and -101, if the top activity is a
        // BaseActivity that is not showing, it is moved to the front and dispatch is deferred
        // until its resume finishes; otherwise dispatch runs at once. finalRealPageType exists
        // because the lambda needs an effectively final copy.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (finalRealPageType == 3 || finalRealPageType == -101) {
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) topActivity;
                    if (!baseActivity.isShowing()) {
                        CheckFrontAppUtils.moveToFront(topActivity);
                        baseActivity.runOnceOnResumeFinished(() -> {
                            // When this is not the first request, open fragments are popped and
                            // the cover is attached before the page opens.
                            if (!isFirstRequest) {
                                ActivityBridge.getImpl().popAllFragment();
                                BaseCoverLayout root = ((BaseActivity) topActivity).getCoverRoot();
                                if (root != null) {
                                    root.addToCover();
                                }
                            }
                            dispatchPage(finalRealPageType, callType);
                        });
                        return;
                    }
                }
            }
            dispatchPage(finalRealPageType, callType);
        });
    }

    /**
     * Listed dialog types are dismissed before any page opens; a MirrorSafeDriveDialog is
     * dismissed with false; any other dialog stays open. Unlisted page types reach the empty
     * default and change nothing.
     */
    private void dispatchPage(int pageType, int callType) {
        if (currentDialog != null) {
            if (currentDialog instanceof MirrorStandardDialog
                    || currentDialog instanceof MirrorTalkieMultiUserDialog
                    || currentDialog instanceof MirrorOtaTransferDialog
                    || currentDialog instanceof MirrorTalkieUserDialog
                    || currentDialog instanceof MirrorCheckedDialog
                    || currentDialog instanceof MirrorNaviProtocolDialog) {
                currentDialog.dismiss();
            } else if (currentDialog instanceof MirrorSafeDriveDialog) {
                ((MirrorSafeDriveDialog)currentDialog).dismiss(false);
            }
        }

        // The top layer, ignoring speech layers, is read once before the switch, so cases that use
        // topLayer see the stack as it was before this call.
        Layer topLayer = this.layerManager.getTopExcludeSpeech();
        switch (pageType) {
            case -500:
                MediaProjectService.getInstance().setTrueMirror(true);
                break;
            case -101: {
                // 危险权限提示
                Bundle args = new Bundle();
                // show_page 6 is the value onExecuteAppPage checks to detect that this permission
                // page is already on top.
                args.putInt("show_page", 6);
                args.putInt("from_which", 2);
                args.putInt("later_add_page", -999);
                layerManager.add(new MirrorOperateOnPhone(), args);
                break;
            }
            case 99:
                LayerManager.get().replaceAll(new BrowseLayer());
                break;
            case 100:
                // The protocol gate returns instead of breaking, with the same effect. After it,
                // the checks run in order: the ADB guide, then the virtual launcher, otherwise
                // split mirroring is stopped and the VM card opens with callType, which among the
                // shown cases only this one uses.
                if (ChannelUtil.isJSBD28Channel()
                        && !SpUtil.getBoolean(MainApplication.getInstance(), "AGREE_PANDA_PROTOCOL", false)) {
                    LayerManager.get().replaceAll(new PandaProtocolLayer());
                    return;
                }
                if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
                    LayerManager.get().replaceAll(new AdbGuideLayer());
                } else if (Config.supportVirtualLauncher()) {
                    L.d("VirtualScreenRootFWNCC", "topClick() Config.supportVmSingle()");
                    TwinSpaceLauncherLayer.topClick(false);
                } else {
                    L.d("VirtualScreenRootFWNCC", "topClick() !Config.supportVmSingle()");
                    SplitMirrorManager.getInstance().stopMirror(false);
                    MirrorVMCard.topClick(callType);
                }
                break;
            case 1: // 导航
                MirrorNaviCard.performTopClick();
                break;
            case 2: { // 音乐
                // When music belongs to the VM, the source app is chosen on the VM card and
                // nothing else runs. Otherwise an empty played type opens the local music layer.
                // The "qplay" type opens the QQMusicFragmentLayer and skips playback when the app
                // is not installed or not connected; any other type opens MusicPlayingLayer
                // without animation at position -1.
                boolean isCurrentMusicVM = SendMusicInfoManager.getInstance().isCurrentMusicVM();
                L.d("VirtualScreenRootFWNCC", "ECP_APP_PAGE_MUSIC: isCurrentMusicVM=" + isCurrentMusicVM);
                if (isCurrentMusicVM) {
                    String musicSource = SendMusicInfoManager.getInstance().getCurrentMusicSource();
                    L.d("VirtualScreenRootFWNCC", "ECP_APP_PAGE_MUSIC: musicSource=" + musicSource);
                    MirrorVMCard.setToClickApp(musicSource);
                    MirrorVMCard.topClick();
                    break;
                } else {
                    String playedType = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
                    QQMusicController controller = QQMusicController.getInstance(getContext());
                    if (TextUtils.isEmpty(playedType)) {
                        layerManager.replaceAll(new LocalMusicFragmentLayer());
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("position", -1);
                        args.putString("source", playedType);
                        if (TextUtils.equals("qplay", playedType)) {
                            if (!QQMusicController.isAppInstalled() || !controller.isConnected()) {
                                layerManager.replaceAll(new QQMusicFragmentLayer());
                                break;
                            } else {
                                args.putBoolean("KEY_ENABLE_ANIM", false);
                                layerManager.replaceAll(new MusicPlayingLayer(), args);
                            }
                        } else {
                            args.putBoolean("KEY_ENABLE_ANIM", false);
                            layerManager.replaceAll(new MusicPlayingLayer(), args);
                        }

                        // Playback resumes only when the top is not a danger fragment and either
                        // no Bluetooth cover is shown or this is the first permission request.
                        // Sources other than "local" need a network, otherwise a toast is shown;
                        // "qplay" resumes through the controller and every other type through
                        // MusicPlaying.
                        boolean isAdsPlaying = !ActivityBridge.getImpl().isTopDangerFragment();
                        boolean mayMutePlay = !BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover() || DangerPermissionCheckHelper.isFirstRequest();
                        boolean canPlay = isAdsPlaying && mayMutePlay;
                        MusicPlaying musicPlaying1 = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying1 != null && canPlay) {
                            if (!TextUtils.equals(playedType, "local")) {
                                if (!NetUtils.isOpenNetWork(getContext())) {
                                    MToast.show(R.string.stander_network_avoid);
                                    break;
                                }

                                // 调用 QQ
                                if (TextUtils.equals(playedType, "qplay")) {
                                    controller.playOrResume("ECP_EVENT");
                                    break;
                                }
                            }
                            musicPlaying1.getAudioInfoList();
                            musicPlaying1.playResume("ECP_EVENT");
                        }
                    }
                }
                break;
            }
            case 3: // 语音
                VoiceBridge.getImpl().showSpeechDialog(-1, 8, null);
                break;
            case 4: // 对讲
                // When the talkie is disabled, the request does nothing.
                if (ImDispatcher.get().isTalkieEnabled()) {
                    MirrorTalkieCard.performTopClick(getContext());
                } else {
                    L.e("VirtualScreenRootFWNCC", "talkie is disable");
                }
                break;
            case 5: { // 回家
                // The Baidu layer takes priority; otherwise, if navigation is enabled, the route
                // is re-planned with index 0 here and index 1 in the next case. With neither
                // enabled, nothing happens.
                if (NaviBridge.getImpl().enableBaidu()) {
                    BaiduMapLayer.toHomePage();
                } else if (NaviBridge.getImpl().enableNavi()) {
                    MirrorNaviCard.checkAgainPlan(getContext(), 0);
                }
                break;
            }
            case 6: // 回公司
                if (NaviBridge.getImpl().enableBaidu()) {
                    BaiduMapLayer.toCompanyPage();
                } else if (NaviBridge.getImpl().enableNavi()) {
                    MirrorNaviCard.checkAgainPlan(getContext(), 1);
                }
                break;
            case 7: // 回到首页
                // Clears the whole stack locally, then asks the connected side to switch to its
                // main page.
                LayerManager.get().popAll();
                PXCService.getInstance(getContext()).getPXCForCar().switchEc2MainPage("VirtualScreenRoot.FRAGMENT_BACK_HOME");
                break;
            case 8:
            // Both types reach the same search, and pageType itself is passed on.
            case 9: {
                if (NaviBridge.getImpl().enableNavi()) {
                    MirrorNaviCard.searchNearby(getContext(), pageType);
                }
                break;
            }
            case 11:
                // 喜马拉雅
                MirrorXmlyMusicCard.topClick();
                break;
            case 12:
                // An existing QQMusicFragmentLayer on top is sent back to its home instead of
                // being replaced.
                if (topLayer instanceof QQMusicFragmentLayer) {
                    ((QQMusicFragmentLayer) topLayer).toHomeLayer();
                } else {
                    layerManager.replaceAll(new QQMusicFragmentLayer());
                }
                break;
            case 13:
                // 广播电台
                MirrorRadioCard.topClick();
                break;
            case 14:
                //原生音乐
                MirrorNativeMusicCard.topClick();
                break;
            case 16:
                // 个人中心
                MirrorPersonalCenterCard.performTopClick();
                break;
            case 17:
                // 应用管理
                if (!(currentDialog instanceof MirrorSafeDriveDialog && currentDialog.isShowing())) {
                    MirrorManageAppCard.topClick();
                    if (topLayer instanceof AMapLayer || topLayer instanceof NaviLayer) {
                        if (!PXCService.getInstance(getContext()).getPXCForCar().isForegroundState()) {
                            L.d("VirtualScreenRootFWNCC", "background click app manager");
                            if (!OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed()) {
                                LayerManager.get().pop();
                            }
                        }
                    }
                }
                break;
            case 18:
                // Checks the live top, not the snapshot, so a second request does not stack a
                // second OtaLayer.
                if ((LayerManager.get().getTop() instanceof OtaLayer)) {
                    L.e("VirtualScreenRootFWNCC", "top is OtaLayer");
                    break;
                }
                LayerManager.get().add(new OtaLayer());
                break;
            case 102:
                LayerManager.get().replaceAll(new TwinSpaceMoreAppLayer());
                break;
            case 103:
                MirrorPhoneCard.topClick(getContext());
                break;
            case 104: { //播放音乐；
                // Replaces the stack only when the top is not a MusicPlayingLayer with the same
                // source. Example: top plays "radio" and the current type is "radio", so nothing
                // changes; a top playing "local" would be replaced. With no MusicPlaying, nothing
                // happens.
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    String type = musicPlaying.getCurrentMusicType();
                    Bundle args = new Bundle();
                    args.putString("source", type);
                    args.putInt("position", -1);
                    if ("radio".equals(type)) {
                        args.putString("xmly_card_type", "radio");
                    }
                    if (!(topLayer instanceof MusicPlayingLayer) || !type.equals(((MusicPlayingLayer) topLayer).getmPlaySource())) {
                        layerManager.replaceAll(new MusicPlayingLayer(), args);
                    } else {
                        L.d("VirtualScreenRootFWNCC", "MusicPlayingLayer is Same with now");
                    }
                }
                break;
            }
            case 105:
                openPhonePage(105);
                break;
            case 106:
                openPhonePage(106);
                break;
            case 107:
                openPhonePage(107);
                break;
            case 108:
            case 110:
                openQqMusicLayer(true);
                break;
            case 109:
                // 隐藏qq音乐页面
                if(PXCService.getInstance(getContext()).getPXCForCar().isConnecting()){
                    if(LayerManager.get().getTop() != null &&
                            LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof QQMusicListLayer){
                        if(LayerManager.get().getTop().getFragmentLayerManager().getLayerCount()>1){
                            LayerManager.get().getTop().getFragmentLayerManager().pop();
                        }else{
                            LayerManager.get().pop();
                        }
                    }
                }
                QQMusicApi.getInstance(getContext()).pause("ASR");
                break;
            case 111: {
                // Unlike the music cases above, this adds the playing layer over the current stack
                // instead of replacing it.
                Bundle args = new Bundle();
                args.putInt("position", -1);
                LayerManager.get().add(new MusicPlayingLayer(), args);
                break;
            }
            case 112:
                // 关闭单曲页面；
                if (LayerManager.get().getTopExcludeSpeech() instanceof MusicPlayingLayer) {
                    LayerManager.get().pop();
                }
                break;
            case 113: {
                L.e("VirtualScreenRootFWNCC", "openXmlySubscribeLayer() ");
                // If the Xmly layer is already on top, the subscribe fragment is pushed onto its
                // fragment stack unless it is already there; otherwise the stack is replaced by a
                // new Xmly layer whose KEY_PAGE argument selects the subscribe page.
                Bundle args = new Bundle();
                args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
                if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer fragmentLayer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
                    if ((fragmentLayer.getFragmentLayerManager().getTopExcludeSpeech()) instanceof XmlySubscribeLayer)
                        break;
                    fragmentLayer.getFragmentLayerManager().add(new XmlySubscribeLayer());

                } else {
                    XmlyMusicFragmentLayer mXmlyMusicFragmentLayer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(mXmlyMusicFragmentLayer, args);
                }
                break;
            }
            case 114: {
                L.e("VirtualScreenRootFWNCC", "openXmlyFavorLayer() ");
                // Same pattern as the subscribe case, using the favor page and
                // XmlyCollectionLayer.
                Bundle args2 = new Bundle();
                args2.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                    XmlyMusicFragmentLayer fragmentLayer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
                    if ((fragmentLayer.getFragmentLayerManager().getTopExcludeSpeech()) instanceof XmlyCollectionLayer)
                        break;
                    fragmentLayer.getFragmentLayerManager().add(new XmlyCollectionLayer());

                } else {
                    XmlyMusicFragmentLayer mXmlyMusicFragmentLayer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(mXmlyMusicFragmentLayer, args2);
                }
                break;
            }
            case 115: {
                // Pauses playback, then, while connecting, removes a subscribe or album-list
                // fragment on top the same way the QQ list case does.
                MusicPlaying musicPlaying2 = MusicPlayingManager.get().getMusicPlaying();
                if(musicPlaying2 != null){
                    musicPlaying2.playPause("ECP_EVENT");
                }
                if(PXCService.getInstance(getContext()).getPXCForCar().isConnecting()){
                    if(LayerManager.get().getTop() != null &&
                            (LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer
                                    || LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlyAlbumListLayer)){
                        if(LayerManager.get().getTop().getFragmentLayerManager().getLayerCount()>1){
                            LayerManager.get().getTop().getFragmentLayerManager().pop();
                        }else{
                            LayerManager.get().pop();
                        }
                    }
                }
            }
            break;
            case 116: {//开启喜马拉雅-订阅
                L.e("VirtualScreenRootFWNCC", "playXmlySubscribe ");
                L.e("VirtualScreenRootFWNCC", "playXmlySubscribe   是否在XmlyMusicFragmentLayer === " + (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer));

                // Read before the request starts; the callback uses this value even if the stack
                // changes while the request runs.
                boolean isShowing = LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer;


                // A null or empty album list and any error leave playback and layers unchanged.
                MusicSource.get().getSubscribe(0L).subscribe(new SingleObserver<List<AudioAlbum>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(final List<AudioAlbum> albums) {
                        if (albums != null && !albums.isEmpty()) {
                            // Without the Ximalaya layer open, playback starts from the first
                            // album's first track. With it open, the first album is posted on
                            // EventBus.
                            if (!isShowing) {
                                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                                if (musicPlaying != null) {
                                    musicPlaying.checkAndSetMusicType("xmly");

                                    playFirstAlbum(musicPlaying, albums.get(0));
                                } else {
                                    // With no MusicPlaying yet, one retry is posted to the main
                                    // thread; if it is still null then, or the handler was cleared
                                    // by onDestroy, nothing plays.
                                    Handler handler = VirtualScreenRootFWNCC.this.mainHandler;
                                    if (handler != null) handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            L.d("VirtualScreenRootFWNCC", "musicPlaying is null post == " + Thread.currentThread().getName());

                                            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                                            if (musicPlaying != null) {

                                                musicPlaying.checkAndSetMusicType("xmly");

                                                playFirstAlbum(musicPlaying, albums.get(0));
                                            }
                                        }
                                    });
                                }


                            } else {
                                L.d("VirtualScreenRootFWNCC", "changeAlbum == " + albums.get(0).getName());

                                // With the Xmly layer on top, the first album is posted on
                                // EventBus for its subscribers to switch to instead of starting
                                // playback here.
                                EventBus.getDefault().post(albums.get(0));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                break;
            }
            case 117://左屏推荐
                // Type 117 opens the daily-listen page without playing; 119 also starts playback.
                openDailyListen(false);
                break;
            case 118: {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
                break;
            }
            case 119://右屏推荐
                openDailyListen(true);
                break;
            case 121:
                // Indexes 0 and 1 select which saved destination is read from UserDestinationsDao.
                navigateToSavedDestination(getContext(), 0);
                break;
            case 122:
                navigateToSavedDestination(getContext(), 1);
                break;
            case 123:
                if (!(LayerManager.get().getTop() instanceof QQMusicFragmentLayer)) {
                    LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                }
                break;
            case 124:
                MirrorGameCenterCard.performTopClick();
                break;
            case 125:
                // weather 天气模块
                MirrorWeatherCard.performTopClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecuteSlaverPage(int pageType) {
        // Slaver requests carry callType -1 and then follow the same path as app page requests.
        CBThreadPoolExecutor.runOnMainThread(() -> onExecuteAppPage(pageType, -1));
    }

    /**
     * Checks run in priority order: an open talkie popup is closed, a showing dialog swallows the
     * key, and active speech is dismissed. Otherwise the key toggles the stack: a non-empty stack
     * is cleared, and an empty one gets NaviLayer during navigation or AMapLayer otherwise. Every
     * path returns true.
     */
    @Override
    public boolean onCenterKey(int type) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return true;
        }
        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        if (layerManager.getLayerCount() > 0) {
            layerManager.popAll();
        } else {
            if (NaviDataManager.isOnNavigation()) {
                layerManager.add(new NaviLayer());
            } else {
                layerManager.add(new AMapLayer());
            }
        }
        return true;
    }

    /**
     * After the same three checks, an online user requests to speak with type 2, which is the type
     * imCallback reacts to; otherwise a spoken prompt is played.
     */
    @Override
    public boolean onLeftDownKey(int type) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return true;
        }
        if (EngineManager.getTop() != null) {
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

    /**
     * No speech check here: the speech dialog opens even when speech is already active.
     */
    @Override
    public boolean onLeftUpKey(int type) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return true;
        }
        VoiceBridge.getImpl().showSpeechDialog(-1, 0, null);
        return true;
    }

    /**
     * Returns false when nothing needed closing, so the key is left for other handlers.
     */
    @Override
    public boolean onRightDownKey(int type) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return true;
        }
        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    /**
     * Same checks as the right-down key, also returning false when nothing was closed.
     */
    @Override
    public boolean onRightUpKey(int type) {
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
            return true;
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            return true;
        }
        if (EngineManager.getTop() != null) {
            EngineManager.dismissAllSpeech();
            return true;
        }
        return false;
    }

    /**
     * Only ACTION_DOWN is examined. The touch is taken and voice destroyed when the presenter is
     * alive, the map is not in POI selection, no multi-select is running, and the source is not
     * ROUTE, WEIXIN or WEIXIN_REPLY. Example: alive, top AMapLayer with a follow driver and
     * another source, so the touch is intercepted. Returning true keeps the touch from child
     * views; the destroy is posted with a 10 ms delay.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final VoicePresenter presenter = VoicePresenter.getPresenter();
            final Layer layer = LayerManager.get().getTop();
            final SpeechSource source = presenter.getSpeechSource();
            // 正在路径选路或者通讯录的多选 走VoiceManager 拦截触屏事件
            boolean canSelect = layer instanceof AMapLayer && ((AMapLayer) layer).getTopDriver() instanceof MirrorPoiSelectDriver;
            boolean isSearching = presenter.isMultiSelect();
            if(!(presenter.isAlive() && !canSelect && !isSearching) || source == SpeechSource.ROUTE || source == SpeechSource.WEIXIN || source == SpeechSource.WEIXIN_REPLY) {
                return super.onInterceptTouchEvent(ev);
            }
            L.d("VirtualScreenRootFWNCC", "onIntercept destroy voice");
            CBThreadPoolExecutor.runOnMainThread(() -> VoiceStateProxy.get().destroyVoice(), 10L);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When connected, authorization is requested at once; otherwise the request is stored as the
     * controller's connected action and syncData is called. In both paths the result is applied on
     * the main thread: a QQMusicFragmentLayer on top receives it, otherwise one replaces the stack
     * and EVENT_QQ_CLOSE_COVER is posted. authorize is only passed through.
     */
    private void openQqMusicLayer(final boolean authorize) {
        L.e("VirtualScreenRootFWNCC", "openQQmusicLayer()");
        if (QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
            QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthResp() {
                @Override
                public void onAuthComplete(final boolean isAuth) {
                    L.d("VirtualScreenRootFWNCC", "isAuth = " + isAuth + ", isAllow = " + authorize + ", top is = " + LayerManager.get().getTop());
                    if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer) {
                        // The layer is read on the callback thread and captured before the hop, so
                        // the result goes to the layer that was on top when the callback ran.
                        QQMusicFragmentLayer musicLayer = (QQMusicFragmentLayer) LayerManager.get().getTop();
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            musicLayer.onAuthGranted(isAuth, authorize);
                        });
                    } else {
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            VirtualScreenRootFWNCC.this.layerManager.replaceAll(new QQMusicFragmentLayer());
                            // 打开空白页面
                            EventBus.getDefault().post(new EventCover(EventCover.EVENT_QQ_CLOSE_COVER, ""));
                        });
                    }
                }
            }, 0);
        } else {
            QQMusicController controller = QQMusicController.getInstance(MainApplication.getInstance());
            controller.setConnectedAction(new IConnectedAction() {
                @Override
                public void doAction() {
                    QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthResp() {
                        @Override
                        public void onAuthComplete(final boolean isAuth) {
                            L.d("VirtualScreenRootFWNCC", "isAuth = " + isAuth + ", isAllow = " + authorize + ", top is = " + LayerManager.get().getTop());
                            if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer) {
                                QQMusicFragmentLayer musicLayer = (QQMusicFragmentLayer) LayerManager.get().getTop();
                                CBThreadPoolExecutor.runOnMainThread(() -> {
                                    musicLayer.onAuthGranted(isAuth, authorize);
                                });
                            } else {
                                CBThreadPoolExecutor.runOnMainThread(() -> {
                                    layerManager.replaceAll(new QQMusicFragmentLayer());
                                    EventBus.getDefault().post(new EventCover(EventCover.EVENT_QQ_CLOSE_COVER, ""));
                                });
                            }
                        }
                    }, 0);
                }
            });
            controller.syncData();
        }
    }

    private void navigateToSavedDestination(Context context, int saveType) {
        // Does nothing during navigation. With no saved entry the map opens with Type 7 and the
        // index as search_type; otherwise navigation starts to the saved location.
        if (NaviDataManager.isOnNavigation()) return;
        Destination destination = UserDestinationsDao.get().queryItem(context, saveType);
        if (destination == null) {
            Bundle cargs = new Bundle();
            cargs.putInt("Type", 7);
            cargs.putInt("search_type", saveType);
            LayerManager.get().replaceAll(new AMapLayer(), cargs);
        } else {
            navigateToPoint(destination.getLocation());
        }
    }

    private void navigateToPoint(final NaviLatLng dest) {
        if (NaviDataManager.isOnNavigation()) return;
        if (dest == null) return;

        // Runs immediately on the calling thread. A missing current location shows a toast. A
        // distance of 200 or less, as computed by MapUtil, stops with a "nearby" toast: 150 stops,
        // 250 opens the map with Type 6 and both route points.
        Runnable pendingRunnable = () -> {
            LocationInfo startInfo = LocationProviderProxy.get().getCurrentLocation();
            if (startInfo == null) {
                MToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                return;
            }
            LatLng start = startInfo.point;
            float d = MapUtil.calculateTowPointDistance(start.latitude, start.longitude, dest.getLatitude(), dest.getLongitude());
            if (d <= 200) {
                MToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
                return;
            }
            Bundle args = new Bundle();
            args.putInt("Type", 6);
            args.putParcelable("ROUTE_START", startInfo.naviPoint);
            args.putParcelable("ROUTE_END", dest);
            LayerManager.get().replaceAll(new AMapLayer(), args);
        };
        pendingRunnable.run();
    }

    private void openPhonePage(int pageType) {
        L.e("VirtualScreenRootFWNCC", "openLayer  type === " + pageType);
        // An existing MirrorPhoneNewLayer on top only changes its page type; otherwise a new one
        // replaces the stack. The open-Bluetooth-phone command is sent in both cases.
        Layer layer = LayerManager.get().getTop();
        if ((layer instanceof MirrorPhoneNewLayer)) {
            ((MirrorPhoneNewLayer) layer).setPageType(pageType);
        } else {
            MirrorPhoneNewLayer layer1 = new MirrorPhoneNewLayer();
            Bundle args = new Bundle();
            args.putInt("KEY_PAGE_TYPE", pageType);
            LayerManager.get().replaceAll(layer1, args);
        }
        PXCService.getInstance(getContext()).getPXCForCar().addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
    }

    private void playFolder(Data.FolderInfo folderInfo) {
        // The result string is parsed with Gson into a list of songs via a TypeToken, and playback
        // starts at index 0 of that list.
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, (errorCode, result) -> {
            List<Data.Song> musicList = (List<Data.Song>) GsonUtils.fromJson(result, new TypeToken<List<Data.Song>>() {
            }.getType());
            QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", musicList, 0, null, 0);
        }, 2);
    }

    /**
     * Loads the first page of the album's tracks and plays them from the first one.
     */
    private void playFirstAlbum(final MusicPlaying musicPlaying, AudioAlbum album) {
        MusicSource.get().getTracks(album.getId(), 0, 20, "asc").subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfos) {
                // A null or empty track list leaves playback unchanged; errors are only logged.
                if (audioInfos != null && audioInfos.size() > 0) {
                    musicPlaying.setAudioInfoList(audioInfos, 0);
                    musicPlaying.play(0, "ASR");
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("VirtualScreenRootFWNCC", "playFirstAlbum getTracks error: " + e.getMessage());
            }
        });
    }

    private void openDailyListen(final boolean isPlay) {
        // Without a network, a spoken message replaces the request and no layer changes.
        if (!NetUtils.isOpenNetWork(getContext())) {
            TTSPresenter.getPresenter(getContext()).naviSpeak(getContext().getResources().getString
                    (R.string.mirror_net_exception));
            return;
        }
        Single<List<AudioInfo>> subscribe = MusicSource.get().getDailyListen();
        subscribe.subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(final List<AudioInfo> audioInfoList) {
                // With isPlay, playback of the list from index 0 is prepared. If a voice session
                // is alive, the playback is attached to the presenter's destroy callbacks, so it
                // starts when voice ends; otherwise it runs at once.
                if (isPlay) {
                    Runnable pendingRunnable = () -> {
                        L.d("VirtualScreenRootFWNCC", "play music news");
                        MusicPlaying musicPlaying1 = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying1 != null) {
                            musicPlaying1.checkAndSetMusicType("xmly");
                            musicPlaying1.setAudioInfoList(audioInfoList, 0);
                            musicPlaying1.play(0, "ASR");
                        }
                    };
                    L.d("VirtualScreenRootFWNCC", "voice is alive = " + VoicePresenter.getPresenter().isAlive());
                    if (VoicePresenter.getPresenter().isAlive()) {
                        MusicPlaying mPlaying = MusicPlayingManager.get().getMusicPlaying();
                        boolean isNeedStop = false;
                        if (mPlaying != null) {
                            // isNeedStop stays false when there is no MusicPlaying or when it is
                            // already on the "xmly" type.
                            isNeedStop = !"xmly".equals(mPlaying.getCurrentMusicType());
                        }
                        // 原生音乐正在播放 & 今日热点
                        if (MusicPlayerStatusManager.isOriginalPlaying() && isNeedStop) {
                            MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                        }
                        VoicePresenter.getPresenter().addOnDestroy(pendingRunnable);
                    } else {
                        pendingRunnable.run();
                    }
                }

                // The daily-listen page opens whether or not isPlay is set: inside an existing
                // Xmly layer by replacing its fragment, otherwise by replacing the stack with a
                // new Xmly layer on that page.
                if (LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer) {
                    LayerManager.get().getTop().getFragmentLayerManager().replace(new XmlyDailyListenLayer());
                } else {
                    Bundle args = new Bundle();
                    args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_DAILY_LISTEN);
                    XmlyMusicFragmentLayer mXmlyMusicFragmentLayer = new XmlyMusicFragmentLayer();
                    LayerManager.get().replaceAll(mXmlyMusicFragmentLayer, args);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Paired with the unregister in onDismiss.
        ImDispatcher.get().registeImCallback(imCallback);
        // LAUNCH_ACTION is consumed once: the matching key handler runs, then the value is reset
        // to "DEFAULT" so a later show does not repeat it. The type argument is not read by either
        // handler.
        if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_UP")) {
            onLeftUpKey(- 0x5f);
        } else if (TextUtils.equals(MirrorBasePresentation.LAUNCH_ACTION, "WRC_LEFT_DOWN")) {
            onLeftDownKey(- 0x5f);
        }
        MirrorBasePresentation.LAUNCH_ACTION = "DEFAULT";
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
    }

    /**
     * Only type 2 requests, the type sent by onLeftDownKey, drive the popup.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                MirrorTalkiePopup.destroy();
            }
        }

        @Override
        public void onPreReqSpeak(int type, int sid) {
            if (type == 2) {
                MirrorTalkiePopup.showRequesting();
            }
        }

        @Override
        public void onReqSpeakResp(IResult result, int ret_code, boolean isMulti, String names, String userHead, int channel, int type, int sid) {
            if (type == 2) {
                if (result.isOk()) {
                    MirrorTalkiePopup.showCountdown(names, userHead, ret_code);
                } else {
                    int resultCode = result.errCode;
                    // -34 shows its toast and returns without the error popup; -52 shows its toast
                    // and still shows the popup; other codes show only the popup.
                    if (resultCode == - 52) {
                        MToast.show("你已被禁言");
                    } else if (resultCode == - 34) {
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    MirrorTalkiePopup.showRequestError(names, userHead);
                }
            }
        }

        @Override
        public void onBreakSpeakingNtf(int who, String userId, String nickname) {
            //是否正在对讲，主动停止对话
            onPreStopSpeak();
            // The popup has already been closed above; only who == 2 adds a toast.
            if (who == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }

    };

    @Override
    public void onPlayImStart(String id) {
        // Every layer on the stack that implements the listener is notified, not only the top; a
        // null list is skipped. The two methods below follow the same pattern.
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener)layer).onPlayImStart(id);
                }
            }
        }
    }

    @Override
    public void onPlayImEnd() {
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener)layer).onPlayImEnd();
                }
            }
        }
    }

    @Override
    public void onPlayImPause() {
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener)layer).onPlayImPause();
                }
            }
        }
    }

    /**
     * backgroundView is set in onCreate, so this must not run before it. With isLaunch true the
     * default drawable is used; otherwise the drawable follows the mirror orientation, horizontal
     * for landscape and vertical otherwise.
     */
    private void updateBackground(boolean isLaunch) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (isLaunch) {
            backgroundView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_bg_layer_default));
        } else if (OrientationManager.get().isMirrorLand()) {
            backgroundView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_home_img_horizontalbg));
        } else {
            backgroundView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_home_img_verticalbg));
        }
    }

    public void resetOpenPage() {
        L.d("VirtualScreenRootFWNCC", "resetOpenPage , openPage = " + openPage);
        // Clears the recorded page; if the stack is empty, the navigation card is opened.
        openPage = -1;
        if (LayerManager.get().getTop() == null) {
            MirrorNaviCard.performTopClick();
        }
    }
}
