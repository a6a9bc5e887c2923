/*
 * Builds the screen's root view and routes the work that lands on it. The constructor inflates the
 * layout and registers with EventBus. onCreate looks up the views and hands the dialog, toast,
 * speech and layer containers to DialogFactory, EngineManager and LayerManager; onDestroy undoes
 * that wiring. Page requests arrive through onExecuteAppPage or onExecuteSlaverPage, which record
 * openPage, may swap in the permission page (-101) and raise the top activity before
 * handlePageAction switches on the code to open layers or cards. The key and back handlers share
 * currentDialog, which the dialog container's listener keeps up to date, and it decides whether a
 * key is consumed.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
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
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.debug.AppUtil;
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
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.mirror.vm.AdbGuideLayer;
import net.fennora.sytaren.mirror.vm.PandaProtocolLayer;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.AuthStateListener;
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
import net.fennora.sytaren.navi.layer.driver.MirrorPoiSelectDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.permission.OnlyTrueMirrorDialogLayer;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Owner that layerHost hands to the layer manager, receives the key callbacks of
 * VirtualWrcAction, and passes IM playback events on to the layers. It is registered with EventBus
 * from the constructor until onDestroy, so onEventMainThread can fire at any point in between,
 * including before onCreate.
 */
public class VirtualScreenRootDA extends VirtualScreenRootView implements Owner, VirtualWrcAction, OnImPlayingListener {

    /**
     * Set in onCreate from the v_content view and stays null until then. updateBackground draws
     * the theme image into it, and the posted startVM task reads its laid-out width and height.
     */
    private ImageView backgroundView;
    /**
     * Found in onCreate and handed to EngineManager as the speech container;
     * EngineManager.destroyByCar in onDestroy is the matching release.
     */
    private SpeechContainer speechContainer;

    public VirtualScreenRootDA(Context context) {
        this(context, null);
    }

    public VirtualScreenRootDA(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here. Field initializers run after super returns and before
     * inflate, so layerHost and layerManagerImpl already exist when the layout is added. The
     * isRegistered guard stops a second EventBus registration for the same object, which EventBus
     * rejects with an exception.
     */
    public VirtualScreenRootDA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.virtual_screen_da, this);
        setBackgroundColor(0xff000000);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The dialog the container reports as current: set on show and on resume, cleared on dismiss.
     * Back, the keys, the page actions and layerHost.onResume all read it, and each check uses
     * isShowing or instanceof, so a stale or null value does not throw.
     */
    @Nullable
    private MirrorDialog currentDialog;

    /**
     * Assigned in onCreate to the shared LayerManager.get() instance. clearStack, onDestroy, the
     * key handlers and handlePageAction dereference it, so they depend on onCreate having run
     * first.
     */
    @NonNull
    private LayerManager layerManager;
    /**
     * Null before onCreate and again after onDestroy, which is why every use checks it first.
     */
    @Nullable
    private DialogContainer dialogContainer;

    /**
     * The callbacks LayerManagerImpl uses to reach this view. They resolve container views, send
     * back presses to onCarBackPressed, report scene changes to JsbManager, and decide in onResume
     * whether the background switch request goes out.
     */
    private LayerHost layerHost = new LayerHost() {
        @Override
        public ViewGroup getContainer(int layer) {
            // The layer int is treated as a view id under this root. A missing id throws
            // NullPointerException and names the resource; a view that is not a ViewGroup throws
            // IllegalArgumentException. A layer with a bad container id therefore fails as soon as
            // it is placed, instead of being silently dropped.
            View container = findViewById(layer);
            if (container instanceof ViewGroup) {
                return (ViewGroup) container;
            }
            if (container == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(layer));
            }
            throw new IllegalArgumentException("findViewById return not ViewGroup view: " + container);
        }

        @Override
        public Context getContext() {
            return VirtualScreenRootDA.this.getContext();
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            return layerManagerImpl;
        }

        @Override
        public Owner getOwner() {
            return VirtualScreenRootDA.this;
        }

        @Override
        public void onBackPressed() {
            onCarBackPressed();
        }

        @Override
        public void onLayerAdd(Layer layer) {
            super.onLayerAdd(layer);
            // After a push the new layer is checked. After a pop the check uses whatever
            // LayerManager now reports as top, so JsbManager always sees the layer that is
            // currently visible.
            JsbManager.getInstance().checkSceneStatus(layer);
        }

        @Override
        public void onLayerPop(Layer layer) {
            super.onLayerPop(layer);
            JsbManager.getInstance().checkSceneStatus(LayerManager.get().getTop());
        }

        @Override
        public void onLayerResult(int requestCode, int resultCode, Bundle data) {
            L.d("VirtualScreenRootDA", "onLayerResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
            super.onLayerResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause(Layer topLayer) {
            L.d("VirtualScreenRootDA", "onPause() topLayer: " + topLayer);
            // Only a top layer whose goneTop() is true resets the background, and it gets the
            // default layer drawable, because updateBackground(true) ignores orientation.
            if (topLayer.goneTop()) {
                updateBackground(true);
            }
        }

        @Override
        public void onResume(Layer poppedLayer) {
            // Each guard below returns early, and only a request that passes all of them reaches
            // switchEc2Background. For example, openPage 100005 stops at the second guard and
            // openPage 101 at the third. onCarBackPressed calls this with null, and then the two
            // instanceof checks are simply false.
            if (poppedLayer instanceof MirrorOperateOnPhone) {
                L.w("VirtualScreenRootDA", "skip switch background when openPage is SpeechLayer or MirrorOperateOnPhone");
                return;
            }
            if (openPage > 100000) {
                L.w("VirtualScreenRootDA", "skip switch background when openPage is App");
                return;
            }
            if (openPage == 101) {
                L.w("VirtualScreenRootDA", "skip switch background when true mirror");
                return;
            }
            if (poppedLayer instanceof OnlyTrueMirrorDialogLayer) {
                L.w("VirtualScreenRootDA", "skip switch background when openPage is OnlyTrueMirrorDialogLayer");
                return;
            }
            if (currentDialog != null && currentDialog instanceof MirrorSafeDriveDialog && currentDialog.isShowing()){
                L.w("VirtualScreenRootDA", "skip switch background when MirrorSafeDriveDialog isShowing");
                return;
            }
            boolean isDataReceving = MediaProjectService.isDataReceiving();
            boolean isSplitMode = MediaProjectService.getInstance().isSplitScreenMode();
            L.d("VirtualScreenRootDA", "onResume() splitScreenMode: " + isSplitMode + " isDataReceving: " + isDataReceving);
            // The request needs split-screen mode and incoming data together. Split mode with no
            // data, or data outside split mode, ends here after the log line.
            if (!isSplitMode || !isDataReceving) {
                L.ps("VirtualScreenRootDA", "show black home");
                return;
            }
            // On the YQHQ02 channel the switch goes out only when the running package matches the
            // literal; on every other channel this check is skipped.
            if (ChannelUtil.isYQHQ02Channel() && !TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) {
                return;
            }
            PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background("onResume() "
                    + "PXCService.getInstance(getContext()).getPXCForCar().switchEc2Background() poppedLayer: " + poppedLayer);
        }
    };

    /**
     * Declared after layerHost on purpose. Field initializers run in source order, so moving this
     * above layerHost would pass null into LayerManagerImpl. layerHost.getLayerManager reads this
     * field only when called, so the forward reference there is not a problem.
     */
    private final LayerManagerImpl layerManagerImpl = new LayerManagerImpl(layerHost);

    /**
     * Takes one of two routes to the same auth flow. If QQMusicApi is already connected it
     * requests auth at once; otherwise the same request is stored as the controller's connected
     * action. On success it fetches a token and opens QQMusicFragmentLayer with or without the
     * token JSON. On auth failure it opens the plain layer. Every layer change and the spoken
     * confirmation are gated on !isVoiceWake, so a call with true, as cases 108 and 110 make, only
     * runs the auth and token requests.
     */
    private void openQQMusicLayer(boolean isVoiceWake) {
        L.e("VirtualScreenRootDA", "openQQmusicLayer()");
        if (QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
            QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new AuthStateListener() {
                @Override
                public void onConnectionCancelled() {
                }

                @Override
                public void onConnectionReady() {
                }

                @Override
                public void onSuccess() {
                    // Login state is read once, when auth succeeds, and it chooses the layer after
                    // the token arrives: logged in gets the token JSON, otherwise the bare layer.
                    boolean hasAuthorized = QQMusicController.isLogin();
                    QQMusicApi.getInstance(MainApplication.getInstance()).getMusicToken(0, new QQMusicController.GetTokenCallback() {
                        @Override
                        public void onResponse(boolean success, String jsonMessage) {
                            // A failed request or an empty payload opens nothing and says nothing.
                            // Only non-empty success data goes further.
                            if (!success) {
                                return;
                            }
                            if (TextUtils.isEmpty(jsonMessage)) {
                                return;
                            }
                            //获取token 成功 播放一个声音
                            if (!isVoiceWake) {
                                try {
                                    // Parsing only confirms the payload is a JSON object.
                                    // Malformed text throws before replaceAll, so no layer opens
                                    // and the voice notice is skipped.
                                    JSONObject json = new JSONObject(jsonMessage);
                                    if (hasAuthorized) {
                                        LayerManager.get().replaceAll(new QQMusicFragmentLayer(jsonMessage));
                                    } else {
                                        LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                                    }

                                    VoiceController.getController().voiceNotify(getContext(), "已为您打开QQ音乐");
                                } catch (JSONException e) {
                                    L.e("VirtualScreenRootDA", "QQ音乐视窗返回 getMusicToken jsonData is not json format : " + jsonMessage);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    //授权失败 弹出授权界面
                    if (!isVoiceWake) {
                        LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                    }
                }
            }, 0);
        } else {
            // Not connected yet, so the auth flow is stored on the controller rather than run. It
            // runs only when the controller invokes the connected action, which is set here before
            // syncData is called.
            QQMusicController instance = QQMusicController.getInstance(MainApplication.getInstance());
            instance.setConnectedAction(new IConnectedAction() {
                @Override
                public void doAction() {
                    QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new AuthStateListener() {
                        @Override
                        public void onConnectionCancelled() {
                        }

                        @Override
                        public void onConnectionReady() {
                        }

                        @Override
                        public void onSuccess() {
                            boolean hasAuthorized = QQMusicController.isLogin();
                            QQMusicApi.getInstance(MainApplication.getInstance()).getMusicToken(0, new QQMusicController.GetTokenCallback() {
                                @Override
                                public void onResponse(boolean success, String jsonMessage) {
                                    if (!success) {
                                        return;
                                    }
                                    if (TextUtils.isEmpty(jsonMessage)) {
                                        return;
                                    }
                                    //获取token 成功 播放一个声音
                                    if (!isVoiceWake) {
                                        try {
                                            JSONObject json = new JSONObject(jsonMessage);
                                            if (hasAuthorized) {
                                                LayerManager.get().replaceAll(new QQMusicFragmentLayer(jsonMessage));
                                            } else {
                                                LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                                            }
                                            VoiceController.getController().voiceNotify(getContext(), "已为您打开QQ音乐");
                                        } catch (JSONException e) {
                                            L.e("VirtualScreenRootDA", "QQ音乐视窗返回 getMusicToken jsonData is not json format : " + jsonMessage);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            //授权失败 弹出授权界面
                            if (!isVoiceWake) {
                                LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                            }
                        }
                    }, 0);
                }
            });
            instance.syncData();
        }
    }

    /**
     * The order matters. The views are looked up first because later steps pass them on. The
     * containers are registered with DialogFactory and EngineManager. The car layer manager
     * implementation is installed, sizes are pushed once layout is known, and startVM is posted so
     * it reads the real view size.
     */
    @CallSuper
    @Override
    public void onCreate() {
        L.d("VirtualScreenRootDA", "onCreate");
        backgroundView = findViewById(R.id.v_content);
        // The callback is called once by hand so the finger view matches the current debug flag
        // before registration. Registration alone would only report later changes.
        debugCallback.onDebugTouchCoordChanged(
                DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(debugCallback);
        dialogContainer = findViewById(R.id.layer_dialog);
        // This listener is what keeps currentDialog in step with the container, and every dialog
        // check in this class depends on it.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onShow(MirrorDialog dialog) {
                currentDialog = dialog;
            }

            @Override
            public void onDismiss(int dismissReason) {
                currentDialog = null;
            }

            @Override
            public void onResume(MirrorDialog resumeDialog) {
                currentDialog = resumeDialog;
            }
        });
        speechContainer = findViewById(R.id.mirror_speech_container);

        DialogFactory.setCarDialogContainer(this.dialogContainer);
        DialogFactory.setCarToastContainer(findViewById(R.id.layer_toast));

        EngineManager.setCarSpeechContainer(speechContainer);

        layerManager = LayerManager.get();
        // Paired with releaseCarImpl in onDestroy. Until this runs, LayerManager.get() has no car
        // implementation from this view.
        layerManager.setCarImpl(layerManagerImpl);
        L.d("VirtualScreenRootDA", "onCreate mLayerManager = " + layerManager);

        final View mirror_container = findViewById(R.id.mirror_container);
        // A one-shot listener: it removes itself on the first global layout, so the sizes are sent
        // once per onCreate. The display width is 38% of the container width, cut to an int; 1920
        // gives 729.6, which becomes 729. A width of 0 gives 0, and that value is not passed to
        // ImageMixPresenter.
        mirror_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mirror_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MusicPlayingManager.get().setMirrorContainWidth(mirror_container.getWidth());
                MusicPlayingManager.get().setMirrorContainHeight(mirror_container.getHeight());
                int w = Double.valueOf(mirror_container.getWidth() * 0.38).intValue();
                if (w > 0) {
                    L.d("VirtualScreenRootDA", "ImageMixPresenter setDisplayWidth w=" + w);
                    ImageMixPresenter.getInstance().setDisplayWidth(w);
                }
            }
        });

        // Installed here and removed in onDismiss. While it is installed, dismissal requests go
        // through dialogInterceptor.
        EngineManager.getInstance().setDialogInterceptor(dialogInterceptor);

        // Posting defers the read until the view has been laid out, so backgroundView reports a
        // real size. If supportCustomNaviBar is on, the bar height is subtracted: a 720 px view
        // with a bar height of 80 sends 640 as the height to startVM.
        findViewById(R.id.mirror_map_container).post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int densityDpi = dm.densityDpi;
                int screenHeight = backgroundView.getHeight();
                if (Config.supportCustomNaviBar()) {
                    screenHeight = screenHeight - VirtualMachineLayer.getVmNaviBarHeight(getContext());
                }
                int screenWidth = backgroundView.getWidth();
                L.d("VirtualScreenRootDA", "startVM: dpi=" + densityDpi + ", width=" + screenWidth + ", height=" + screenHeight);
                VmFlowManager.getInstance().startVM(new Size(screenWidth, screenHeight),
                        densityDpi, MediaProjectService.getInstance().isDAProduct());
            }
        });

        // The placeholder is shown only when VmMirrorAppHelper asks for it. The callback then
        // hides it while an inner page is shown and shows it again when that page goes away.
        final View view1 = findViewById(R.id.view_placeholder);
        if (VmMirrorAppHelper.needHandleViewPlaceHolder()) {
            view1.setVisibility(VISIBLE);

            VMBridge.setVmAppCallback(new VMBridge.VmAppCallback() {

                @Override
                public String TAG() {
                    return "VirtualScreenRootDA";
                }

                @Override
                public void onShowVmInnerPage(boolean isShow) {
                    super.onShowVmInnerPage(isShow);
                    view1.setVisibility(isShow ? GONE : VISIBLE);
                    L.d(TAG(), "onShowVmInnerPage: " + isShow);
                }
            });
        }
    }

    /**
     * Dismisses every dialog unless the current one is a MirrorSafeDriveDialog, which is kept.
     * With no current dialog the instanceof check is false, so dismissAll still runs.
     */
    private final TxzDialogInterceptor dialogInterceptor = new TxzDialogInterceptor() {
        @Override
        public void dismissDialog() {
            if (!(currentDialog instanceof MirrorSafeDriveDialog)) {
                if (dialogContainer != null) {
                    dialogContainer.dismissAll();
                }
            }
        }
    };

    /**
     * Shows or hides the debug finger-touch view to match the flag. If the layout has no such
     * view, nothing happens.
     */
    private DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean isDebugTouchCoord) {
            L.d("VirtualScreenRootDA", "onDebugTouchCoordChanged: " + isDebugTouchCoord);
            View fingerView = findViewById(R.id.debug_finger_touch_view);
            boolean show = isDebugTouchCoord;
            int visibility = show ? VISIBLE : GONE;
            L.d("VirtualScreenRootDA", "onDebugTouchCoordChanged: debugFingerTouchView.setVisibility: " + visibility + " ,debugFingerTouchView=" + fingerView);
            if (fingerView != null) {
                fingerView.setVisibility(visibility);
            }
        }
    };

    /**
     * onDismiss runs first to drop the IM callback and the dialog interceptor. Then the debug
     * callback, the car layer implementation, the container sizes (reset to 0) and the handler are
     * released. The dialog listener is detached before dismissAll, and the factories drop their
     * car containers.
     */
    @CallSuper
    @Override
    public void onDestroy() {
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
        if (dialogContainer != null) {
            dialogContainer.setEventListener(null);
            dialogContainer.dismissAll();
            dialogContainer = null;
        }
        DialogFactory.destroyByCar();
        EngineManager.destroyByCar();
        // The voice presenter is torn down if it is alive or still holds references, so a session
        // started from this screen does not outlive it.
        if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }

        // Matches the registration in the constructor. After this, no EventCover is delivered to
        // this view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empties the layer stack and then any dialogs, leaving no layer and no dialog on screen.
     */
    @Override
    public void clearStack() {
        layerManager.popAll();
        if (dialogContainer != null) {
            dialogContainer.dismissAll();
        }
    }

    /**
     * Registers imCallback, which onDismiss unregisters. LAUNCH_ACTION is read once and then reset
     * to "DEFAULT", so a later show does not repeat the key action. The -95 key code has no
     * effect, because neither left key handler reads its argument.
     */
    @Override
    public void onShow() {
        super.onShow();
        ImDispatcher.get().registeImCallback(imCallback);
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

    @Override
    public void onDismiss() {
        super.onDismiss();
        EngineManager.getInstance().setDialogInterceptor(null);
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    /**
     * Delivered on the main thread. A driving event calls DrivingCoverLayer.topClick only when
     * DrivingHelper allows it; a stop event finishes the cover and starts the launcher. Any other
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCover cover) {
        if (TextUtils.equals(cover.getEvent(), "event_car_info_driving")) {
            L.d("VirtualScreenRootDA", "收到消息: 行车状态");
            if (DrivingHelper.getInstance().isShowTwinSpaceDriving(null)) {
                DrivingCoverLayer.topClick();
            }
        } else if (TextUtils.equals(cover.getEvent(), "event_car_info_stop")) {
            L.d("VirtualScreenRootDA", "收到消息: 停车状态 ");
            DrivingCoverLayer.onFinishAndStartLauncher(false);
        }
    }

    /**
     * Acts on the talkie popup only when the checked field equals 2; other values produce no UI.
     * In onReqSpeakResp a failure with code -52 shows a toast and then the request error. Code -34
     * shows its toast and returns without the error popup, and any other code shows only the error
     * popup.
     */
    private SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onReqSpeakResp(IResult result, int leftTime, boolean autoRecord, String reqUserName, String reqUserId, int waitCount, int needDuckOtherStream, int wrcKey) {
            if (needDuckOtherStream == 2) {
                if (result.isOk()) {
                    MirrorTalkiePopup.showCountdown(reqUserName, reqUserId, leftTime);
                } else {
                    if (result.errCode == -52) {
                        MToast.show("你已被禁言");
                    } else if (result.errCode == -34) {
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    MirrorTalkiePopup.showRequestError(reqUserName, reqUserId);
                }
            }
        }

        @Override
        public void onPreReqSpeak(int waitCount, int needDuckOtherStream) {
            // The requesting popup appears only when waitCount is 2.
            if (waitCount == 2) {
                MirrorTalkiePopup.showRequesting();
            }
        }

        // Any speaking popup is closed first, whatever the key. The break toast appears only when
        // spkWrcKey is 2.
        @Override
        public void onBreakSpeakingNtf(int spkWrcKey, String spkPrsId, String spkPrsName) {
            onPreStopSpeak();
            if (spkWrcKey == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()) {
                MirrorTalkiePopup.destroy();
            }
        }
    };

    /**
     * Uses its own theme on every channel except GWM05.
     */
    @Override
    protected boolean useSelfTheme() {
        return !ChannelUtil.isGWM05Channel();
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        updateBackground(true);
    }

    /**
     * alwaysUpdate true always selects the default layer drawable. false picks the landscape or
     * portrait home image from OrientationManager. Both callers in this class pass true.
     */
    private void updateBackground(boolean alwaysUpdate) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        ImageView target = backgroundView;
        Context context = getContext();
        int basicBg;
        if (alwaysUpdate) {
            basicBg = R.drawable.theme_bg_layer_default;
        } else {
            if (OrientationManager.get().isMirrorLand()) {
                basicBg = R.drawable.theme_ivi_home_img_horizontalbg;
            } else {
                basicBg = R.drawable.theme_ivi_home_img_verticalbg;
            }
        }
        target.setImageDrawable(theme.drawable(context, basicBg));
    }

    /**
     * Always reports handled. A showing dialog is handled first; a cancelable one is dismissed and
     * the back press ends there, otherwise it still reaches the layer stack. An auto-pair dialog is
     * not dismissed; the car background switch runs instead.
     */
    @Override
    public boolean onCarBackPressed() {
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog instanceof MirrorAutoPairDialog) {
                // The auto-pair dialog is left on screen. Instead the background checks run, and
                // control continues to the layer stack below, which may run those checks a second
                // time.
                layerHost.onResume(null);
            } else {
                if (currentDialog.cancelable()) {
                    currentDialog.dismiss();
                    return true;
                }
            }
        }

        // If no layer consumed the back press, the background checks in layerHost.onResume run
        // with null, just as when back arrives with an auto-pair dialog showing.
        if (!layerManager.onBackPressed()) {
            layerHost.onResume(null);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        L.e("VirtualScreenRootDA", "onTouchEvent   event == " + event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 当语音助手在card的onclick中show speech出来的时候,点击车机其它区域需要destroy语音助手
        int action = event.getAction();
        // Only ACTION_DOWN is inspected. When the voice presenter is alive, the touch is outside
        // POI selection on an AMapLayer and outside multi-select, and the source is not ROUTE,
        // WEIXIN or WEIXIN_REPLY, voice is destroyed. Returning true takes the whole gesture, so
        // children get none of it. The destroy is scheduled through runOnMainThread with 10 as its
        // delay argument rather than run inline.
        if (action == MotionEvent.ACTION_DOWN) {
            VoicePresenter presenter = VoicePresenter.getPresenter();
            Layer top = LayerManager.get().getTop();
            SpeechSource speechSource = presenter.getSpeechSource();
            boolean isNaviDriver = false;
            if (top instanceof AMapLayer) {
                if (((AMapLayer) top).getTopDriver() instanceof MirrorPoiSelectDriver) {
                    isNaviDriver = true;
                }
            }
            boolean isMultiSelect = presenter.isMultiSelect();
            if (presenter.isAlive() && !isNaviDriver && !isMultiSelect
                    && speechSource != SpeechSource.ROUTE
                    && speechSource != SpeechSource.WEIXIN
                    && speechSource != SpeechSource.WEIXIN_REPLY) {
                L.d("VirtualScreenRootDA", "onIntercept destroy voice");
                CBThreadPoolExecutor.runOnMainThread(() -> VoiceStateProxy.get().destroyVoice(), 10);
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Checks the talkie popup, a showing dialog and open speech in that order, and the first one
     * found is handled and consumes the key. Otherwise the key toggles the stack: a non-empty
     * stack is emptied, and an empty one gets NaviLayer while navigating or AMapLayer otherwise.
     * The result is always true.
     */
    @Override
    public boolean onCenterKey(int keyCode) {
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
        if (layerManager.getLayerCount() > 0){
            layerManager.popAll();
        }else {
            if (NaviDataManager.isOnNavigation()){
                layerManager.add(new NaviLayer());
            }else {
                layerManager.add(new AMapLayer());
            }
        }
        return true;
    }

    /**
     * Consumed only when it closes the talkie popup, meets a showing dialog or dismisses speech.
     * Otherwise false, so whoever sent the key can handle it.
     */
    @Override
    public boolean onRightUpKey(int keyCode) {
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

    @Override
    public boolean onRightDownKey(int keyCode) {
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
     * Skips the open-speech check the other keys make. Unless the talkie popup or a dialog is in
     * the way, it always opens the speech dialog and returns true.
     */
    @Override
    public boolean onLeftUpKey(int keyCode) {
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
     * After the shared checks, an online user sends a speak request with 2. An offline user hears
     * the login prompt instead. The result is always true.
     */
    @Override
    public boolean onLeftDownKey(int keyCode) {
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
            VoiceController.getController().startPlay(this.getContext(),
                1, "请登录进群后再试");
        }
        return true;
    }

    public static final int UNUSED_INT = 0;
    /**
     * Last page code received. Values above 100000 and -1 are stored too, because
     * layerHost.onResume uses this field to skip the background switch. resetOpenPage puts it back
     * to -1.
     */
    private int openPage = -1;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Moves to the main thread and forwards with -1 as the real action, so handlePageAction gets
     * -1 for realPageAction on this path.
     */
    @Override
    public void onExecuteSlaverPage(int page) {
        CBThreadPoolExecutor.runOnMainThread(() -> onExecuteAppPage(page, -1));
    }

    /**
     * openPage is stored before the skip checks, so even codes that stop here affect
     * layerHost.onResume. On the first dangerous-permission request any code except -101 becomes
     * -101 and a TTS prompt is spoken. For example, page 2 becomes -101, and if the top layer is
     * already a MirrorOperateOnPhone on page 6, the method returns without opening it again. The
     * -101 case below builds that layer with show_page 6.
     */
    @Override
    public void onExecuteAppPage(final int page, int realAcion) {
        openPage = page;
        if (page > 100000) {
            L.d("VirtualScreenRootDA", "skip app");
            return;
        }
        if (page == -1) {
            L.d("VirtualScreenRootDA", "skip when reset !");
            return;
        }
        boolean isFirstDangerAction = DangerPermissionCheckHelper.isFirstRequest();
        Layer currentTop = LayerManager.get().getTop();
        L.d("VirtualScreenRootDA", String.format("onExecuteAppPage() page:%s realPage:%s isFirst:%s isScreenLock:%s top:%s",
            page, realAcion, isFirstDangerAction, ScreenBrightnessUtils.isScreenIsLocked(), currentTop));
        boolean isShowDangerInBack = currentTop instanceof MirrorOperateOnPhone
            && ((MirrorOperateOnPhone) currentTop).getPage() == 6;
        // 首次请求危险权限时, 改为打开危险权限页面
        int type = page;
        if (page != -101 && isFirstDangerAction) {
            DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", -101));
            type = -101;
        }
        if (isShowDangerInBack  && type == -101){
            L.d("VirtualScreenRootDA","already show Danger");
            return;
        }

        final int finalAction = type;
        final boolean finalIsFirstDangerAction = isFirstDangerAction;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // For 3 and -101, a top BaseActivity that is not showing is brought to the front, and
            // the action waits until its resume finishes. Only when this is not the first
            // permission request are its fragments popped and the cover added first. Other codes,
            // or an activity already showing, go straight to handlePageAction.
            if (finalAction == 3 || finalAction == -101) {
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity instanceof BaseActivity && !((BaseActivity) topActivity).isShowing()) {
                    CheckFrontAppUtils.moveToFront(topActivity);
                    ((BaseActivity) topActivity).runOnceOnResumeFinished(() -> {
                        if (!finalIsFirstDangerAction) {
                            ActivityBridge.getImpl().popAllFragment();
                            BaseCoverLayout root = ((BaseActivity) topActivity).getCoverRoot();
                            if (root != null) {
                                root.addToCover();
                            }
                        }
                        handlePageAction(finalAction, realAcion);
                    });
                    return;
                }
            }
            handlePageAction(finalAction, realAcion);
        });
    }

    /**
     * Dialogs of the listed types are dismissed before any page opens, and a safe-drive dialog is
     * dismissed with false. Any other dialog type stays up. topLayer is read after that and skips
     * speech layers, so the cases below compare against the layer the user actually sees.
     */
    private void handlePageAction(int page, int realPageAction) {
        if (currentDialog != null) {
            if (currentDialog instanceof MirrorStandardDialog
                || currentDialog instanceof MirrorTalkieMultiUserDialog
                || currentDialog instanceof MirrorOtaTransferDialog
                || currentDialog instanceof MirrorTalkieUserDialog
                || currentDialog instanceof MirrorCheckedDialog
                || currentDialog instanceof MirrorNaviProtocolDialog) {
                currentDialog.dismiss();
            } else if (currentDialog instanceof MirrorSafeDriveDialog) {
                ((MirrorSafeDriveDialog) currentDialog).dismiss(false);
            }
        }
        Layer topLayer = layerManager.getTopExcludeSpeech();

        // Nothing follows the switch, so break and return end the method the same way. Codes not
        // listed fall to default and do nothing.
        switch (page) {
            case -500:
                trueMirror();
                break;
            case 103:
                MirrorPhoneCard.topClick(getContext());
                return;
            case 105:
                openBluetoothPhoneLayer(105);
                return;
            case 106:
                openBluetoothPhoneLayer(106);
                return;
            case 107:
                openBluetoothPhoneLayer(107);
                return;
            // Passes true, so openQQMusicLayer only requests auth and the token. Its layer changes
            // and voice notice are skipped.
            case 108:
            case 110:
                openQQMusicLayer(true);
                break;
            // If the current music belongs to the VM side, the VM card is pointed at that source
            // and clicked. Otherwise resumeLastMusic is queued with the voice presenter's
            // addOnDestroy.
            case 2:
                boolean currentMusicVM = SendMusicInfoManager.getInstance().isCurrentMusicVM();
                L.d("VirtualScreenRootDA", "ECP_APP_PAGE_MUSIC: isCurrentMusicVM=" + currentMusicVM);
                if (currentMusicVM) {
                    String musicSource = SendMusicInfoManager.getInstance().getCurrentMusicSource();
                    L.d("VirtualScreenRootDA", "ECP_APP_PAGE_MUSIC: musicSource=" + musicSource);
                    MirrorVMCard.setToClickApp(musicSource);
                    MirrorVMCard.topClick();
                } else {
                    VoicePresenter.getPresenter().addOnDestroy(this::resumeLastMusic);
                }
                break;
            case 1:
                MirrorNaviCard.performTopClick();
                return;
            case 3:
                VoiceBridge.getImpl().showSpeechDialog(-1, 8, null);
                break;
            case 99:
                LayerManager.get().replaceAll(new BrowseLayer());
                break;
            // Checked in order: on JSBD28 the protocol layer is shown until the agree flag is
            // saved; then the ADB guide if it is still needed. Only after both does the launcher
            // or VM card open, and the VM card path stops split mirroring first.
            case 100:
                if (ChannelUtil.isJSBD28Channel()
                        && !SpUtil.getBoolean(MainApplication.getInstance(),
                        "AGREE_PANDA_PROTOCOL", false)) {
                    LayerManager.get().replaceAll(new PandaProtocolLayer());
                    break;
                }
                if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
                    LayerManager.get().replaceAll(new AdbGuideLayer());
                    break;
                }
                if (Config.supportVirtualLauncher()) {
                    L.d("VirtualScreenRootDA", "topClick() Config.supportVmSingle()");
                    TwinSpaceLauncherLayer.topClick(false);
                } else {
                    L.d("VirtualScreenRootDA", "topClick() !Config.supportVmSingle()");
                    SplitMirrorManager.getInstance().stopMirror(false);
                    MirrorVMCard.topClick(realPageAction);
                }
                break;
            // When a VirtualMachineLayer is already on top, opening again is skipped, but
            // showVmBackGroundLayer still runs in both branches.
            case -100:
                if (LayerManager.get().getTop() instanceof VirtualMachineLayer) {
                    L.e("VirtualScreenRootDA", "skip open when VirtualMachineLayer already open");
                } else {
                    SplitMirrorManager.getInstance().stopMirror(false);
                    MirrorVMCard.topClick(realPageAction);
                }
                MirrorVMCard.showVmBackGroundLayer();
                break;
            case 16:
                MirrorPersonalCenterCard.performTopClick();
                return;
            // Does nothing while a safe-drive dialog is showing. Otherwise the app manager card is
            // clicked. If the visible layer was a map or navi layer, the car side is not in the
            // foreground and the safe-drive screen has not been shown, that layer is popped.
            case 17:
                if (currentDialog instanceof MirrorSafeDriveDialog && currentDialog.isShowing()) {
                    return;
                }
                MirrorManageAppCard.topClick();
                if (topLayer instanceof AMapLayer || topLayer instanceof NaviLayer) {
                    boolean isForegroundState = PXCService.getInstance(getContext()).getPXCForCar().isForegroundState();
                    if (!isForegroundState) {
                        L.d("VirtualScreenRootDA", "background click app manager");
                        if (!OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed()) {
                            LayerManager.get().pop();
                        }
                    }
                }
                return;
            // Needs a current player; without one it breaks and nothing happens. If a
            // MusicPlayingLayer is already visible with the same source, it returns. Otherwise the
            // stack is replaced with a MusicPlayingLayer for that source at position -1, with an
            // extra card-type flag for "radio".
            case 104:
                MusicPlaying currentMusicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (currentMusicPlaying != null) {
                    String musicType = currentMusicPlaying.getCurrentMusicType();
                    Bundle args = new Bundle();
                    args.putString("source", musicType);
                    args.putInt("position", -1);
                    if ("radio".equals(musicType)) {
                        args.putString("xmly_card_type", "radio");
                    }
                    // 如果当前已经是该layer和source了，就不执行任何操作
                    if (topLayer instanceof MusicPlayingLayer) {
                        if (musicType.equals(((MusicPlayingLayer) topLayer).getmPlaySource())) {
                            L.d("VirtualScreenRootDA", "MusicPlayingLayer is Same with now");
                            return;
                        }
                    }
                    layerManager.replaceAll(new MusicPlayingLayer(), args);
                } else {
                    break;
                }
                return;
            case 124:
                MirrorGameCenterCard.performTopClick();
                return;
            case 125:
                MirrorWeatherCard.performTopClick();
                return;
            case 4:
                if (ImDispatcher.get().isTalkieEnabled()) {
                    MirrorTalkieCard.performTopClick(getContext());
                } else {
                    L.e("VirtualScreenRootDA", "talkie is disable");
                }
                return;
            // Pushes an OtaLayer on top of the stack unless one is already there; nothing is
            // replaced.
            case 18:
                if (LayerManager.get().getTop() instanceof OtaLayer) {
                    L.e("VirtualScreenRootDA", "top is OtaLayer");
                    return;
                }
                LayerManager.get().add(new OtaLayer());
                break;
            // Mirrors case 5 with argument 1 and the company page. When navi is supported and
            // either the previous map was Gd or Baidu navi is unsupported, checkAgainPlan handles
            // it. Otherwise, with Baidu support, BaiduMapLayer opens, and with neither nothing
            // happens. lastIsBaidu is only logged.
            case 6:
                boolean lastIsBaidu = MapEngineController.get().isPreMapTypeBd();
                boolean isSupportBDMap = CustomMadeManager.config().supportBaiduNavi();
                L.d("VirtualScreenRootDA", "lastIsBaidu:" + lastIsBaidu + ", isSupportBDMap:" + isSupportBDMap);
                if (CustomMadeManager.config().supportNavi() &&
                        (MapEngineController.get().isPreMapTypeGd() || !isSupportBDMap)) {
                    MirrorNaviCard.checkAgainPlan(getContext(), 1);
                    return;
                }
                if (isSupportBDMap) {
                    BaiduMapLayer.toCompanyPage();
                }
                break;
            // Same decision as case 6, but checkAgainPlan gets 0 and the Baidu branch opens the
            // home page.
            case 5:
                boolean lastIsBaidu2 = MapEngineController.get().isPreMapTypeBd();
                boolean isSupportBDMap2 = CustomMadeManager.config().supportBaiduNavi();
                L.d("VirtualScreenRootDA", "lastIsBaidu:" + lastIsBaidu2 + ", isSupportBDMap:" + isSupportBDMap2);
                if (CustomMadeManager.config().supportNavi() &&
                        (MapEngineController.get().isPreMapTypeGd() || !isSupportBDMap2)) {
                    MirrorNaviCard.checkAgainPlan(getContext(), 0);
                    return;
                }
                if (isSupportBDMap2) {
                    BaiduMapLayer.toHomePage();
                }
                break;
            // Empties the layer stack and then asks the car side to switch to its main page.
            case 7:
                LayerManager.get().popAll();
                PXCService.getInstance(getContext()).getPXCForCar().switchEc2MainPage("VirtualScreenRoot.FRAGMENT_BACK_HOME");
                break;
            case 102:
                LayerManager.get().replaceAll(new TwinSpaceMoreAppLayer());
                return;
            // While the car side reports connecting, a QQMusicListLayer at the top of the top
            // layer's fragment stack is closed. If it is the only fragment, the whole layer is
            // popped instead. Playback pause is requested in every case.
            case 109:
                if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                    if (LayerManager.get().getTop() != null &&
                            LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof QQMusicListLayer) {
                        if (LayerManager.get().getTop().getFragmentLayerManager().getLayerCount() > 1) {
                            LayerManager.get().getTop().getFragmentLayerManager().pop();
                        } else {
                            LayerManager.get().pop();
                        }
                    }
                }
                QQMusicApi.getInstance(getContext()).pause("ASR");
                break;
            // The page code itself, 8 or 9, is passed to searchNearby, which runs only when navi
            // is enabled.
            case 8:
            case 9:
                if (NaviBridge.getImpl().enableNavi()) {
                    MirrorNaviCard.searchNearby(getContext(), page);
                }
                break;
            case 11:
                MirrorXmlyMusicCard.topClick();
                break;
            case 14: {
                //本地音乐
                MirrorNativeMusicCard.topClick();
                break;
            }
            // Reuses a visible QQMusicFragmentLayer by sending it home instead of rebuilding the
            // stack.
            case 12: {
                if (topLayer instanceof QQMusicFragmentLayer) {
                    ((QQMusicFragmentLayer) topLayer).toHomeLayer();
                } else {
                    layerManager.replaceAll(new QQMusicFragmentLayer());
                }
                break;
            }
            // Unlike most cases this pushes rather than replaces, so the layers below stay. The
            // later_add_page value is passed as it is.
            case -101: {
                Bundle args = new Bundle();
                args.putInt("show_page", 6);
                args.putInt("from_which", 2);
                args.putInt("later_add_page", -999);
                layerManager.add(new MirrorOperateOnPhone(), args);
                return;
            }
            case 119: {
                openDailyListen(true);
                return;
            }
            case 117: {
                openDailyListen(false);
                return;
            }
            // Toggles play or pause first. Then, while connecting, a subscribe or album-list
            // fragment on top is closed, using the same pop rule as case 109.
            case 115: {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
                if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                    if (LayerManager.get().getTop() != null &&
                            (LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlySubscribeLayer
                            || LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof XmlyAlbumListLayer)) {
                        if (LayerManager.get().getTop().getFragmentLayerManager().getLayerCount() > 1) {
                            LayerManager.get().getTop().getFragmentLayerManager().pop();
                        } else {
                            LayerManager.get().pop();
                        }
                    }
                }
                break;
            }
            case 118: {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.playPause("ECP_EVENT");
                }
                break;
            }
            // Pushes a MusicPlayingLayer at position -1 on top of the current stack without
            // checking what is already visible.
            case 111: {
                Bundle args = new Bundle();
                args.putInt("position", -1);
                LayerManager.get().add(new MusicPlayingLayer(), args);
                return;
            }
            case 116: {
                playXmlySubscribe();
                break;
            }
            case 113: {
                openXmlySubscribeLayer();
                break;
            }
            case 114: {
                openXmlyFavorLayer();
                break;
            }
            case 13: {
                MirrorRadioCard.topClick();
                break;
            }
            // Pops only when the visible layer, ignoring speech, is a MusicPlayingLayer; otherwise
            // this does nothing.
            case 112: {
                if (LayerManager.get().getTopExcludeSpeech() instanceof MusicPlayingLayer) {
                    LayerManager.get().pop();
                }
                break;
            }
            // 121 and 122 both go to openSavedDestination and differ only in the type passed, 0 or
            // 1.
            case 121:
                openSavedDestination(getContext(), 0);
                break;
            case 122:
                openSavedDestination(getContext(), 1);
                return;
            case 123:
                if (!(LayerManager.get().getTop() instanceof QQMusicFragmentLayer)) {
                    LayerManager.get().replaceAll(new QQMusicFragmentLayer());
                }
                break;
            default:
                break;
        }
    }

    /**
     * If an XmlyMusicFragmentLayer is already visible, the collection layer is added inside its
     * own fragment stack, unless it is already on top there. Otherwise the stack is replaced with
     * a new XmlyMusicFragmentLayer, and args with the favor page are used only in that branch.
     */
    private void openXmlyFavorLayer() {
        L.e("VirtualScreenRootDA", "openXmlyFavorLayer() ");
        Bundle args = new Bundle();
        args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
        if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
            XmlyMusicFragmentLayer layer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
            Layer topLayer = layer.getFragmentLayerManager().getTopExcludeSpeech();
            if (!(topLayer instanceof XmlyCollectionLayer)) {
                layer.getFragmentLayerManager().add(new XmlyCollectionLayer());
            }
        } else {
            XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
            LayerManager.get().replaceAll(layer, args);
        }
    }

    /**
     * Same pattern as openXmlyFavorLayer, but it targets XmlySubscribeLayer and the subscribe
     * start page.
     */
    private void openXmlySubscribeLayer() {
        L.e("VirtualScreenRootDA", "openXmlySubscribeLayer() ");
        Bundle args = new Bundle();
        args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
        if (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
            XmlyMusicFragmentLayer layer = (XmlyMusicFragmentLayer) LayerManager.get().getTopExcludeSpeech();
            Layer topLayer = layer.getFragmentLayerManager().getTopExcludeSpeech();
            if (!(topLayer instanceof XmlySubscribeLayer)) {
                layer.getFragmentLayerManager().add(new XmlySubscribeLayer());
            }
        } else {
            XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
            LayerManager.get().replaceAll(layer, args);
        }
    }

    /**
     * Plays the first subscribed Ximalaya album by voice. No subscription speaks one message,
     * an album without tracks speaks another.
     */
    private void playXmlySubscribe() {
        L.e("VirtualScreenRootDA", "playXmlySubscribe ");
        L.e("VirtualScreenRootDA", "playXmlySubscribe   是否在XmlyMusicFragmentLayer === "
                + (LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer));
        // Read once, before the async queries, so the fast path below depends on the stack as it
        // was when the request arrived.
        boolean isTop = LayerManager.get().getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer;
        // A failed subscription query runs the empty onError and produces no voice and no layer
        // change.
        MusicSource.get().getSubscribe(0L).subscribe(new SingleObserver<List<AudioAlbum>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> value) {
                if (value == null || value.size() <= 0) {
                    TTSPresenter.getPresenter(MainApplication.getInstance())
                            .naviSpeak(MainApplication.getInstance().getString(R.string.play_xmly_album_empty));
                } else {
                    // The tracks of the first subscribed album are played.
                    MusicSource.get().getTracks(value.get(0).getId(), 0, 20, "asc").subscribe(resultList -> {
                        if (resultList.size() > 0) {
                            // Layer and player work is moved to the main thread.
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                boolean isPlaying = false;
                                boolean isPlayXmly = false;
                                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                                if (musicPlaying != null) {
                                    isPlaying = musicPlaying.isPlaying();
                                    String source = musicPlaying.getCurrentMusicType();
                                    isPlayXmly = "xmly".equals(source);
                                }
                                // Fast path: the xmly layer was visible and xmly is already
                                // playing, so only the list is swapped and index 0 plays; the
                                // layer stays. Otherwise the layer is replaced, and playback waits
                                // for the voice session to end or starts now.
                                if (isTop && isPlaying && isPlayXmly) {
                                    musicPlaying.setAudioInfoList(resultList, 0);
                                    musicPlaying.play(0, "ASR");
                                } else {
                                    LayerManager.get().replace(new XmlyMusicFragmentLayer());
                                    VoicePresenter presenter = VoicePresenter.getPresenter();
                                    Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            L.d("VirtualScreenRootDA", "xmly playing");
                                            LayerManager.get().replace(new XmlyMusicFragmentLayer());
                                            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                                            if (musicPlaying != null) {
                                                musicPlaying.checkAndSetMusicType("xmly");
                                                musicPlaying.setAudioInfoList(resultList, 0);
                                                musicPlaying.play(0, "ASR");
                                            }
                                        }
                                    };
                                    if (presenter.isAlive()) {
                                        MusicPlaying temp = MusicPlayingManager.get().getMusicPlaying();
                                        // True only when a player exists and its type is not
                                        // "xmly". A null player gives false, and the
                                        // original-playing flag is then left alone.
                                        boolean isReplaceSource = temp != null ? !"xmly".equals(temp.getCurrentMusicType()) : false;
                                        if (MusicPlayerStatusManager.isOriginalPlaying() && isReplaceSource) {
                                            MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                                        }
                                        presenter.addOnDestroy(runnable);
                                    } else {
                                        runnable.run();
                                    }
                                }
                            });
                        } else {
                            // Tracks came back empty for the first album, so the empty-voice
                            // string is spoken and nothing opens.
                            TTSPresenter.getPresenter(MainApplication.getInstance())
                                    .naviSpeak(MainApplication.getInstance().getString(R.string.play_xmly_voice_empty));
                        }
                    }, e -> L.e("VirtualScreenRootDA", "playXmlySubscribe getTracks error: " + e.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Without a network it speaks an error and stops. On success, the voice path (case 119) plays
     * the list, deferred through addOnDestroy while voice is alive. Both paths then show the
     * daily-listen page: a visible XmlyMusicFragmentLayer has its top fragment replaced, otherwise
     * the stack is replaced with a new layer whose start page is daily listen.
     */
    private void openDailyListen(boolean isVoiceWake) {
        if (!NetUtils.isOpenNetWork(getContext())){
            TTSPresenter.getPresenter(getContext()).naviSpeak(getContext().getResources().getString(R.string.mirror_net_exception));
            return;
        }
        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> value) {
                if (isVoiceWake) {// 语音方式
                    Runnable runnable = () -> {
                        L.d("VirtualScreenRootDA", "play music news");
                        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                        if (musicPlaying != null) {
                            musicPlaying.checkAndSetMusicType("xmly");
                            musicPlaying.setAudioInfoList(value, 0);
                            musicPlaying.play(0, "ASR");
                        }
                    };
                    L.d("VirtualScreenRootDA", "voice is alive = "+VoicePresenter.getPresenter().isAlive());
                    if (VoicePresenter.getPresenter().isAlive()) {
                        MusicPlaying temp = MusicPlayingManager.get().getMusicPlaying();
                        boolean isReplaceSource = temp != null ? !"xmly".equals(temp.getCurrentMusicType()) : false;
                        if (MusicPlayerStatusManager.isOriginalPlaying() && isReplaceSource) {
                            MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                        }
                        VoicePresenter.getPresenter().addOnDestroy(runnable);
                    } else {
                        runnable.run();
                    }
                }
                if (LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer) {
                    LayerManager.get().getTop().getFragmentLayerManager().replace(new XmlyDailyListenLayer());
                } else {
                    Bundle args = new Bundle();
                    args.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_DAILY_LISTEN);
                    LayerManager.get().replaceAll(new XmlyMusicFragmentLayer(), args);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void trueMirror() {
        MediaProjectService.getInstance().setTrueMirror(true);
    }

    private void playFolderSongs(Data.FolderInfo folderInfo) {
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, (isSuccess, data) -> {
            List<Data.Song> songList = GsonUtils.fromJson(data, new TypeToken<List<Data.Song>>(){}.getType());
            QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", songList, 0, null, 0);
        }, 2);
    }

    /**
     * With no saved type, LocalMusicFragmentLayer opens and nothing plays. "qplay" needs the app
     * installed and connected, or QQMusicFragmentLayer opens instead. Other types open
     * MusicPlayingLayer without animation. Playback is blocked by a danger-permission fragment on
     * top, or by the bluetooth cover when this is not the first permission request. For example,
     * type "xmly" with no network shows a toast and does not play. "qplay" resumes through the
     * controller, and the rest through playResume.
     */
    private void resumeLastMusic() {
        String type = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
        QQMusicController instance = QQMusicController.getInstance(getContext());
        if (TextUtils.isEmpty(type)) {
            layerManager.replaceAll(new LocalMusicFragmentLayer());
            return;
        }
        Bundle args = new Bundle();
        args.putInt("position", -1);
        args.putString("source", type);
        if (TextUtils.equals("qplay", type)) {
            if (!QQMusicController.isAppInstalled() || !instance.isConnected()) {
                layerManager.replaceAll(new QQMusicFragmentLayer());
                return;
            }
            args.putBoolean("KEY_ENABLE_ANIM", false);
            layerManager.replaceAll(new MusicPlayingLayer(), args);
        } else {
            args.putBoolean("KEY_ENABLE_ANIM", false);
            layerManager.replaceAll(new MusicPlayingLayer(), args);
        }
        boolean canPlay = !ActivityBridge.getImpl().isTopDangerFragment();
        // 语音自动蓝牙连接弹出不播放音乐
        if (BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover() && !DangerPermissionCheckHelper.isFirstRequest()) {
            canPlay = false;
        }
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null && canPlay) {
            if (!TextUtils.equals(type, "local")) {
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (TextUtils.equals(type, "qplay")) {
                    instance.playOrResume("ECP_EVENT");
                    return;
                }
            }
            musicPlaying.getAudioInfoList();
            musicPlaying.playResume("ECP_EVENT");
        }
    }

    /**
     * Forwards the event to every layer in the stack that implements OnImPlayingListener. A null
     * list is skipped. onPlayImEnd and onPlayImPause below use the same loop.
     */
    @Override
    public void onPlayImStart(String srcUserId) {
        final List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImStart(srcUserId);
                }
            }
        }
    }

    @Override
    public void onPlayImEnd() {
        final List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImEnd();
                }
            }
        }
    }

    @Override
    public void onPlayImPause() {
        final List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImPause();
                }
            }
        }
    }

    /**
     * A visible MirrorPhoneNewLayer is reused by changing its page type; otherwise the stack is
     * replaced with a new one carrying KEY_PAGE_TYPE. In both cases the open-bluetooth-phone
     * command is queued through addSendCmdIfConnected.
     */
    private void openBluetoothPhoneLayer(int type) {
        L.e("VirtualScreenRootDA", "openLayer" + "  type === " + type);
        Layer top = LayerManager.get().getTop();
        if (top instanceof MirrorPhoneNewLayer) {
            MirrorPhoneNewLayer layer = (MirrorPhoneNewLayer) top;
            layer.setPageType(type);
        } else {
            MirrorPhoneNewLayer layer = new MirrorPhoneNewLayer();
            Bundle args = new Bundle();
            args.putInt("KEY_PAGE_TYPE", type);
            LayerManager.get().replaceAll(layer, args);
        }
        PXCService.getInstance(getContext()).getPXCForCar()
                .addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
    }


    /**
     * Setting -1 clears the openPage values that make layerHost.onResume skip the background
     * switch.
     */
    public void resetOpenPage() {
        L.d("VirtualScreenRootDA", "resetOpenPage , openPage = " + openPage);
        openPage = -1;
    }

    /**
     * Does nothing while navigating. If no destination is stored for the type, AMapLayer opens
     * with Type 7 and the type as search_type; otherwise the stored point goes to navigateToPoint.
     */
    private void openSavedDestination(Context context, int type) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        Destination destination = UserDestinationsDao.get().queryItem(context, type);
        if (destination == null) {
            Bundle args = new Bundle();
            args.putInt("Type", 7);
            args.putInt("search_type", type);
            LayerManager.get().replaceAll(new AMapLayer(), args);
        } else {
            navigateToPoint(destination.getLocation());
        }
    }

    /**
     * Runs inline and only when not navigating and the end point is non-null. If no current
     * location is known, a failure toast shows. A distance from calculateTowPointDistance of 200.0
     * or less shows the nearby toast, so 150 gives the toast and 350 plans a route. A longer
     * distance replaces the stack with AMapLayer, Type 6, carrying the start and end points.
     */
    private void navigateToPoint(NaviLatLng endPoint) {
        if (!NaviDataManager.isOnNavigation() &&
                endPoint != null) {
            Runnable runnable = () -> {
                LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                if (locationInfo != null) {
                    LatLng startPoint = locationInfo.point;
                    if (MapUtil.calculateTowPointDistance(startPoint.latitude, startPoint.longitude
                            , endPoint.getLatitude(), endPoint.getLongitude()) <= 200.0F) {
                        MToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("Type", 6);
                        args.putParcelable("ROUTE_START", locationInfo.naviPoint);
                        args.putParcelable("ROUTE_END", endPoint);
                        LayerManager.get().replaceAll(new AMapLayer(), args);
                    }
                } else {
                    MToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                }
            };
            runnable.run();
        }
    }

}
