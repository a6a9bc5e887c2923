/*
 * Runs the phone-side root screen: a stack of layers held by layerManager, drawn over a
 * palace-grid card page, with a side navigation bar, a status bar, a connection-status float, a
 * dialog container and an optional Baidu map container. The anonymous layerHost passes layer add,
 * pop, pause and resume events back into this class. Those handlers keep the navigation bar's
 * checked item, the content background and the connection-status visibility in step with the top
 * layer. Events from the PXC link (client info, connection and projection changes, page requests,
 * home presses) arrive through the IPhoneRoot overrides, and dispatchPageType turns page requests
 * into layer pushes or replacements. onCreate looks up the views and registers the callbacks that
 * onDestroy later removes, so it must run before the other entry points.
 */
package net.fennora.sytaren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.sytaren.engine.map.MapManager;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.baidumap.MapInterruptController;
import net.fennora.sytaren.baidumap.layer.BaiduMapBaseLayer;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerHost;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.MotoLayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MusicBaseLayer;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.MirrorGameCenterCard;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.layer.MirrorHomeMotoLayer;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.MirrorManageAppCard;
import net.fennora.sytaren.mirror.MirrorNativeMusicCard;
import net.fennora.sytaren.mirror.MirrorNaviCard;
import net.fennora.sytaren.mirror.MirrorOperateOnPhone;
import net.fennora.sytaren.mirror.MirrorPersonalCenterCard;
import net.fennora.sytaren.mirror.MirrorPhoneCard;
import net.fennora.sytaren.mirror.MirrorQQMusicCard;
import net.fennora.sytaren.mirror.MirrorRadioCard;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.mirror.MirrorWeatherCard;
import net.fennora.sytaren.mirror.MirrorXmlyMusicCard;
import net.fennora.sytaren.mirror.PageContainerManager;
import net.fennora.sytaren.mirror.PalaceGridContainerManager;
import net.fennora.sytaren.mirror.SplitScreenNavigationBar;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NavigationLineSettingLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorTalkieDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.phone.layer.MirrorPhoneNewLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OPEN_BLUETOOTH_PHONE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mirror.CircleSlideSpeechLayer;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ResourcesUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.ConnectStatusFloatLayout;
import net.fennora.sytaren.view.GlobalEventConstrainLayout;
import net.fennora.sytaren.view.MotoKeyInvalidView;
import net.fennora.sytaren.view.VersionWaterMarkView;

@Deprecated
public class PhonePalaceGridRoot extends IPhoneRoot implements Owner, OnThemeChangedListener, OnImPlayingListener, WallpaperManager.OnWallpaperChangedCallback {
    private static final String TAG = "PhonePalaceGridRoot";

    /**
     * Background image behind the layers. refreshContentBg fills it with the theme's layer
     * drawable or the current wallpaper, or hides it when a map layer is on top in moto-home mode.
     */
    private ImageView contentBg;
    /**
     * Last argument given to refreshContentBg. Theme and wallpaper changes reuse it so the same
     * kind of background is redrawn.
     */
    private boolean useLayerBg = false;

    private SplitScreenNavigationBar navigationBar;
    private PhoneStatusBar statusBar;
    private ConnectStatusFloatLayout connectStatusLayout;
    /**
     * Stays null when the layout has no page_container, so every use is null-checked. It is also
     * set back to null in onDestroy.
     */
    private PageContainerManager pageManager;
    /**
     * Assigned only when home is clicked in moto-home mode. It is kept so PXC connection changes
     * can reach that home layer.
     */
    private MirrorHomeMotoLayer homeMotoLayer;
    /**
     * Carries isRemainLast equal to supportMotoHome. Several replaceAll calls share it, and
     * onDestroy clears it.
     */
    private Bundle homeBundle;

    /**
     * Inflated lazily from motoInvalidStub, and only when an SDK build finds its key invalid.
     */
    private MotoKeyInvalidView motoKeyInvalidView;
    private ViewStub motoInvalidStub;

    private DialogContainer dialogContainer;
    /**
     * Tracks the dialog now on screen through the DialogContainer listener: set on show and
     * resume, cleared on dismiss. Back handling and the connection-change auto-dismiss rules read
     * it.
     */
    private MirrorDialog currentDialog;

    /**
     * Bridge through which layerManager reaches this root's views and reports stack changes back
     * to it.
     */
    private final LayerHost layerHost = new LayerHost() {
        @Override
        public ViewGroup getContainer(int id) {
            // Resolves a container id against this root's view tree. A missing id throws
            // NullPointerException and a non-ViewGroup throws IllegalArgumentException, and both
            // messages name the id or view.
            View view = findViewById(id);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
            if (view == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(id));
            } else {
                throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
            }
        }

        @Override
        public void onLayerAdd(Layer topLayer) {
            L.d(TAG, "onLayerAdd() topLayer:" + topLayer);
            PhonePalaceGridRoot.this.checkNaviBarStatus2(topLayer);
            if (KeyConfig.get().supportMotoHome()) {
                refreshContentBg(!"MirrorHomeMotoLayer".equals(topLayer.TAG()));
            }
            refreshConnectStatusVisible();
        }

        @Override
        public void onLayerPop(Layer poppedLayer) {
            // After a pop the stack may be empty, so topLayer can be null here.
            // checkNaviBarStatus2 then resets the nav bar, and in moto-home mode
            // refreshContentBg(false) falls back to the wallpaper.
            Layer topLayer = layerManager.getTop();
            PhonePalaceGridRoot.this.checkNaviBarStatus2(topLayer);
            if (KeyConfig.get().supportMotoHome()) {
                refreshContentBg(topLayer != null && !"MirrorHomeMotoLayer".equals(topLayer.TAG()));
            }
            refreshConnectStatusVisible();
        }

        @Override
        public void onPause(Layer topLayer) {
            L.d(TAG, "onPause() topLayer: " + topLayer);
            // Called when a layer covers the grid. Menu status 2 and the icon refresh switch the
            // nav bar to its layered look, and the grid is paused.
            navigationBar.setMenuStatus(2);
            if (pageManager != null) {
                pageManager.refreshMenuIconType(true);
                pageManager.onPause();
            }
            // A background switch happens only when the top layer reports goneTop(). It then uses
            // the layer drawable, except for the moto home layer, which keeps the wallpaper.
            if (topLayer.goneTop()) {
                if (KeyConfig.get().supportMotoHome()) {
                    refreshContentBg(!"MirrorHomeMotoLayer".equals(topLayer.TAG()));
                } else {
                    refreshContentBg(true);
                }
            }
        }

        @Override
        public void onResume(Layer poppedLayer) {
            L.d(TAG, "onResume() poppedLayer: " + poppedLayer);
            // Menu status 1 is restored only while the Baidu map container is hidden, so an open
            // map keeps the status set by showBaiduMapView.
            if (baiduMapContainer != null && baiduMapContainer.getVisibility() == View.GONE) {
                navigationBar.setMenuStatus(1);
            }

            if (pageManager != null) {
                pageManager.refreshMenuIconType(false);
                pageManager.onResume();
            }

            if (statusBar != null) statusBar.onResume();

            if (connectStatusLayout != null) connectStatusLayout.onResume();

            // Back on the grid, the background returns to the wallpaper.
            refreshContentBg(false);
        }

        @Override
        public Context getContext() {
            return PhonePalaceGridRoot.this.getContext();
        }

        @Override
        public Owner getOwner() {
            return PhonePalaceGridRoot.this;
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            return layerManager;
        }

        @Override
        public void visible() {
            L.d(TAG, "visible()");
            if (pageManager != null) {
                pageManager.setVisibility(View.VISIBLE);
            }
            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void gone() {
            L.d(TAG, "gone()");
            if (pageManager != null) {
                pageManager.setVisibility(View.GONE);
            }
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBackPressed() {
            // In direct-start-talkie mode, backing out of the last remaining layer finishes the
            // activity instead of emptying the stack.
            if (KeyConfig.sdkConfig().isDirectStartTalkie() && layerManager.getLayerCount() == 1) {
                L.d(TAG, "onBackPressed()");
                ((Activity) getContext()).finish();
                return;
            }
            // Otherwise the root's own back chain runs first. Only when it consumed nothing in
            // moto-home mode, and the single remaining layer is an AMapLayer or NaviLayer (by
            // TAG), is the activity finished.
            boolean backAction = PhonePalaceGridRoot.this.onBackPressed();
            L.d(TAG, "backAction = " + backAction);
            if (!KeyConfig.get().supportMotoHome() || backAction) {
                return;
            }
            Layer topLayer = layerManager.getTop();
            if (topLayer != null
                    && ("AMapLayer".equals(topLayer.TAG()) || "NaviLayer".equals(topLayer.TAG()))
                    && getContext() instanceof Activity
                    && layerManager.getLayerCount() == 1) {
                ((Activity) getContext()).finish();
            }
        }
    };
    /**
     * layerHost is declared above this field, so Java field initialization has already assigned it
     * when this line runs. Moving this line above layerHost would pass null. Moto-home mode uses
     * MotoLayerManagerImpl, built with an extra argument of 1.
     */
    final LayerManagerImpl layerManager = KeyConfig.get().supportMotoHome() ? new MotoLayerManagerImpl(layerHost, 1) : new LayerManagerImpl(layerHost);

    @Override
    public void onCreate() {
        super.onCreate();
        long t1 = System.currentTimeMillis();
        // Registers this stack as the process-wide phone layer manager. onDestroy releases it only
        // when keepState is false.
        LayerManager.get().setPhoneImpl(layerManager);
        View view = getView();
        if (view instanceof GlobalEventConstrainLayout) {
            GlobalEventConstrainLayout real = (GlobalEventConstrainLayout) view;
            real.setEventListener(globalEventListener);
        }
        contentBg = findViewById(R.id.v_content_bg);
        statusBar = findViewById(R.id.status_bar);
        navigationBar = findViewById(R.id.navigation_bar);
        motoInvalidStub = findViewById(R.id.moto_invalid_view);
        final VersionWaterMarkView waterMarkView = findViewById(R.id.v_layout_water_mark);
        waterMarkView.setWaterMarkText(null);

        // Applies the current debug touch setting once before registering, so the touch overlay
        // matches the setting straight away instead of waiting for the next change.
        debugCallback.onDebugTouchCoordChanged(DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(debugCallback);

        dialogContainer = findViewById(R.id.layer_dialog);
        dialogContainer.setEventListener(new DialogContainer.EventListener() {

            @Override
            public void onShow(MirrorDialog dialog) {
                currentDialog = dialog;
            }

            @Override
            public void onDismiss(int size) {
                currentDialog = null;
            }

            @Override
            public void onResume(MirrorDialog dialog) {
                currentDialog = dialog;
            }
        });
        SpeechContainer speechContainer = findViewById(R.id.mirror_speech_container);
        // Static registrations that let dialogs, toasts and speech layers from anywhere draw into
        // this root. onDestroy undoes them through destroyByPhone when keepState is false.
        DialogFactory.setPhoneDialogLayer(dialogContainer);
        DialogFactory.setPhoneToastContainer(findViewById(R.id.layer_toast));
        EngineManager.setPhoneSpeechContainer(speechContainer);
        @SuppressLint("WrongViewCast")
        FrameLayout cardsContainer = findViewById(R.id.page_container);
        if (cardsContainer != null) {
            pageManager = new PalaceGridContainerManager(cardsContainer);
            // Keeps the nav bar's menu icon in step with the grid page currently shown.
            pageManager.setOnPageChangedListener(page -> navigationBar.setMenuIconType(page));
        }

        navigationBar.setActionListener(navActionListener);
        // Applies the custom-made config. The same four steps run again in refreshOnNewIntent, and
        // in onReceiveClientInfo once fresh config arrives.
        applyPolymerize(CustomMadeManager.config().isPolymerize2(getContext()));
        applySideBar(CustomMadeManager.config().showSideBar(getContext()));
        showSideBarNavi(CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi());
        navigationBar.refreshSpeechVisible();

        connectStatusLayout = findViewById(R.id.connect_status_layout);
        NiLockFloatManager.get().initView(findViewById(R.id.ni_float_layout));
        L.d(TAG, "onCreate() cost: " + (System.currentTimeMillis() - t1));
        ThemeManager.get().addThemeChangeListener(this, getContext());
        WallpaperManager.get().addOnWallpaperChangedCallback(this);

        if (getContext() instanceof Activity && KeyConfig.sdkConfig().isDirectStartTalkie()) {
            navigationBar.setVisibility(View.GONE);
        }

        // SDK builds check their key here. With an invalid key the stub is inflated once, and an
        // inflate failure is logged and leaves no overlay. Making the overlay clickable lets it
        // consume touches, so views beneath it get none.
        if (Config.isSdk()) {
            // check key
            final boolean isKeyValid = KeyConfig.sdkConfig().isKeyValid();
            L.d(TAG, "isKeyValid = " + isKeyValid);
            if (!isKeyValid) {
                if (motoKeyInvalidView == null) {
                    try {
                        motoKeyInvalidView = (MotoKeyInvalidView) motoInvalidStub.inflate();
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }

                if (motoKeyInvalidView != null) {
                    motoKeyInvalidView.setVisibility(View.VISIBLE);
                    motoKeyInvalidView.setClickable(true);
                }
            }
        }

        homeBundle = new Bundle();
        homeBundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
        baiduMapContainer = findViewById(R.id.mirror_baidu_map);
        // Runs after baiduMapContainer is looked up, because the continue dialog may call
        // showBaiduMapView, which needs the container.
        continueBaiduMap();

        ImDispatcher.get().registeImCallback(imCallback);
        // A talking popup left over from an earlier screen is torn down so it does not float over
        // the new root.
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
        }
        BaiduMapEntryHelper.getInstance().registerActivateCallBack(activateCallback);
        // If the PXC link is already up at creation, the helper is given that state now rather
        // than starting from disconnected.
        if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
            BaiduMapEntryHelper.getInstance().onPXCConnectStateChange(true);
        }
    }

    /**
     * Repeats the config steps from onCreate. applyPolymerize and applySideBar read KEY_EC_PAGE
     * from the activity's current intent, so a new intent can change their result.
     */
    public void refreshOnNewIntent() {
        applyPolymerize(CustomMadeManager.config().isPolymerize2(getContext()));
        applySideBar(CustomMadeManager.config().showSideBar(getContext()));
        showSideBarNavi(CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi());
        navigationBar.refreshSpeechVisible();
    }

    public PhonePalaceGridRoot(Context context) {
        super(context);
    }

    private final SplitScreenNavigationBar.OnActionListener navActionListener = new SplitScreenNavigationBar.OnActionListener() {
        @Override
        public void onHomeClick() {
            // Home: the Baidu map is hidden first. If the stack is not empty, moto-home mode
            // replaces the whole stack with a fresh home layer (the nav bar becomes its grid click
            // listener), and other modes pop everything to reveal the grid. Any speech UI is
            // dismissed in every case.
            hideBaiduMapView();
            if (layerManager.getLayerCount() > 0) {
                if (KeyConfig.get().supportMotoHome()) {
                    homeMotoLayer = new MirrorHomeMotoLayer();
                    homeMotoLayer.setOnPalaceGridClickListener(navigationBar);
                    layerManager.replaceAll(homeMotoLayer, homeBundle);
                } else {
                    layerManager.popAll();
                }
            }
            EngineManager.dismissAllSpeech();
        }

        @Override
        public void onSpeechClick(int state) {
            // The state argument is not used; the speech dialog always opens with the same
            // arguments.
            VoiceBridge.getImpl().showSpeechDialog(-1, -100, null);
        }

        @Override
        public void onNaviClick() {
            // Moto-home mode always uses the navi card. Otherwise the Baidu map is chosen when it
            // is supported and either was the last selected map or AMap navigation is off.
            // Example: Baidu supported, AMap on, last map not Baidu gives the AMap card; Baidu
            // supported, AMap off gives the Baidu map.
            if (KeyConfig.get().supportMotoHome()) {
                MirrorNaviCard.performTopClick(true);
            } else {
                boolean hasBaiduMap = NaviBridge.getImpl().isSupportBaidu();
                boolean hasAMap = NaviBridge.getImpl().enableNavi();
                boolean preSelectBaiDuMap = MapEngineController.get().isPreMapTypeBd();
                if ((hasBaiduMap && (preSelectBaiDuMap || !hasAMap))) {
                    showBaiduMapView();
                } else {
                    MirrorNaviCard.performTopClick();
                }
            }
        }

        @Override
        public void onSwitchPageClick() {
            L.d(TAG, "onSwitchPageClick");
            if (pageManager != null) {
                pageManager.switchPage();
            }
        }

        @Override
        public void onLocalTypeClick(int type) {
            // Types 10 to 13 open the native, QQ, Xmly and radio music cards. Any other type only
            // hides the map.
            hideBaiduMapView();
            switch (type) {
                case 10:
                    MirrorNativeMusicCard.topClick();
                    break;
                case 11:
                    MirrorQQMusicCard.topClick(getContext());
                    break;
                case 12:
                    MirrorXmlyMusicCard.topClick();
                    break;
                case 13:
                    MirrorRadioCard.topClick();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTwinSpaceClick() {
            L.d(TAG, "onTwinSpaceClick");
            TwinSpaceLauncherLayer.topClick(false);
        }

        @Override
        public void onMirrorClick(int type) {
            L.d(TAG, "onMirrorClick");
            OpenMirrorAppBridge.getImpl().openMirror(getContext());
        }

        @Override
        public void onTwinSpaceAppClick(String pkgName) {
        }

        @Override
        public void onMirrorAppClick(String pkgName) {
            OpenMirrorAppBridge.getImpl().openMirrorApp(getContext(), pkgName);
        }
    };

    /**
     * Decides whether the connection-status float shows. Direct-start-talkie mode always hides it.
     * Moto-home mode shows it only over a MapBaseLayer. Other modes show it only when no layer is
     * on top, that is, over the bare grid.
     */
    private void refreshConnectStatusVisible() {
        if (connectStatusLayout == null) return;
        if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
            connectStatusLayout.setVisibility(View.GONE);
            return;
        }
        Layer topLayer = layerManager.getTop();
        L.d(TAG, "checkConnectStatusFloatLayoutVisible, top: " + topLayer + ", supportMotoHome: " + KeyConfig.get().supportMotoHome());
        if (KeyConfig.get().supportMotoHome()) {
            if (topLayer instanceof MapBaseLayer) {
                connectStatusLayout.setVisibility(View.VISIBLE);
            } else {
                connectStatusLayout.setVisibility(View.GONE);
            }
        } else {
            connectStatusLayout.setVisibility(topLayer == null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A phone layer already on top is reused by switching its page type. Otherwise a new one is
     * pushed (moto-home inside an activity) or replaces the whole stack.
     */
    private void openPhoneLayer(int pageType) {
        L.e(TAG, "openLayer  type === " + pageType);
        Layer topLayer = layerManager.getTop();
        if (topLayer instanceof MirrorPhoneNewLayer) {
            ((MirrorPhoneNewLayer)topLayer).setPageType(pageType);
        } else {
            MirrorPhoneNewLayer layer = new MirrorPhoneNewLayer();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_PAGE_TYPE", pageType);
            if (KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
                layerManager.add(layer, bundle);
            } else {
                layerManager.replaceAll(layer, bundle);
            }
        }
        // The open-Bluetooth-phone command is queued after either branch, and only when the PXC
        // link is connected.
        PXCService.getInstance(getContext()).getPXCForCar()
                .addSendCmdIfConnected(new ECP_P2C_OPEN_BLUETOOTH_PHONE(MainApplication.getInstance()));
    }

    /**
     * Picks the nav bar's checked item by checking in this order: map layer, Baidu layer or
     * visible Baidu container, music layer, twin-space layer. A speech layer on top leaves the
     * current selection as it is, and anything else, including null, resets it.
     */
    private void checkNaviBarStatus2(Layer topLayer) {
        L.d(TAG, "checkNaviBarStatus() topLayer: " + topLayer);
        if (topLayer instanceof MapBaseLayer) {
            refreshConnectStatusVisible();
            navigationBar.setNaviChecked();
        } else if (topLayer instanceof BaiduMapBaseLayer ||
                (baiduMapContainer != null && baiduMapContainer.getVisibility() == View.VISIBLE)) {
            navigationBar.setNaviChecked();
        } else if (topLayer instanceof MusicBaseLayer) {
            navigationBar.setMusicChecked();
        } else if (topLayer instanceof VmBaseLayer) {
            navigationBar.setTwinSpaceChecked();
        } else {
            if (!(topLayer instanceof SpeechBaseLayer)) {
                navigationBar.resetChecked();
            }
        }
    }

    /**
     * In moto-home mode a map layer on top hides the background completely, whatever useLayer
     * says, and the moto menu is checked unless the home layer is on top. Otherwise useLayer picks
     * the theme's layer drawable, or false picks the current wallpaper's vertical image.
     */
    private void refreshContentBg(boolean useLayer) {
        boolean gone = false;
        if (KeyConfig.get().supportMotoHome()) {
            Layer layer = layerManager.getTop();
            gone = layer instanceof MapBaseLayer;
            navigationBar.setMotoMenuChecked(!(layer instanceof MirrorHomeMotoLayer));
        }
        useLayerBg = useLayer;
        L.d(TAG, "refreshContentBg useLayerBg = " + useLayer + ", goneLayerBg = " + gone);

        final Theme theme = ThemeManager.get().getTheme(getContext());
        if (gone) {
            contentBg.setVisibility(View.GONE);
            return;
        }

        if (useLayer) {
            contentBg.setVisibility(View.VISIBLE);
            Drawable layerDrawable = theme.drawable(getContext(), R.drawable.theme_bg_layer_default_phone);
            contentBg.setImageDrawable(layerDrawable);
        } else {
            contentBg.setVisibility(View.VISIBLE);
            Wallpaper wallpaper = WallpaperManager.get().getCurrentWallpaper();
            // With no current wallpaper, or a wallpaper the theme can't resolve, the image already
            // set stays in place.
            if (wallpaper != null) {
                Drawable d = theme.drawable(getContext(), wallpaper.getVertical());
                if (d == null) {
                    L.ps(TAG, "wallpaper not found " + wallpaper);
                } else {
                    contentBg.setImageDrawable(d);
                }
            }
        }
    }

    /**
     * Returns true when back was consumed. Handlers are tried in order: showing dialog, speech
     * engine, reversing guard and cover root, layer stack, Baidu map, map interrupt. The first one
     * that consumes the event wins.
     */
    @Override
    public boolean onBackPressed() {
        if (currentDialog != null && currentDialog.isShowing()) {
            // The auto-pair dialog turns back into the double-press exit. Other dialogs are
            // dismissed only when cancelable, but back is consumed either way.
            if (currentDialog instanceof MirrorAutoPairDialog) {
                return exit();
            }
            if (currentDialog.cancelable()) {
                currentDialog.dismiss();
            }
            return true;
        }
        if (EngineManager.onBackPressed()) return true;

        Context context = getContext();
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // While reversing on an LHU build, back is swallowed so nothing changes on screen.
            if (activity.isLHUReversing() && Config.isLHU()) {
                return true;
            }
            BaseCoverLayout bcl = activity.getCoverRoot();
            if (bcl != null) {
                if (bcl.onBackPressed()) return true;
            }
        }

        if (layerManager.onBackPressed()) return true;

        // A visible Baidu map gets the back press first, and if it does not use it the map is
        // hidden. Back is consumed even when no map view exists yet.
        if (baiduMapContainer != null && baiduMapContainer.getVisibility() == View.VISIBLE) {
            if (baiduMapView != null) {
                if (!baiduMapView.onBackPressed()) {
                    hideBaiduMapView();
                }
            }
            return true;
        }

        if (MapInterruptController.getInstance().isInterruptBaiduMap(context)) {
            return true;
        }

        // When every handler above declines, back is consumed only if the lock float is showing,
        // unless the SDK config asks the status bar to handle back, in which case it is declined.
        if (KeyConfig.sdkConfig().supportPhoneStatusBarBack()) return false;

        return NiLockFloatManager.get().isShowingLockView();
    }

    @Override
    public void onDestroy(boolean keepState) {
        // Removes every listener registered in onCreate and destroys the child views, nulling them
        // so later callbacks skip them through their null checks.
        super.onDestroy(keepState);
        DebugManager.get().unregisterCallback(debugCallback);
        ThemeManager.get().removeThemeChangeListener(this);
        WallpaperManager.get().removeWallpaperChangedCallback(this);
        homeBundle.clear();
        ImDispatcher.get().unRegisteImCallback(imCallback);
        if (statusBar != null) {
            statusBar.onDestroy();
            statusBar = null;
        }
        if (connectStatusLayout != null) {
            connectStatusLayout.onDestroy();
            connectStatusLayout = null;
        }
        if (pageManager != null) {
            pageManager.onDestroy();
            pageManager = null;
        }
        if (motoKeyInvalidView != null) {
            motoKeyInvalidView.onDestroy();
            motoKeyInvalidView = null;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
        L.d(TAG, "mLayerManagerImpl = " + layerManager);
        // With keepState true, the global layer manager, dialog and speech registrations are kept
        // so the next root can take them over. Only a full teardown releases them.
        if (!keepState) {
            LayerManager.get().releasePhoneImpl();
            if (dialogContainer != null) {
                dialogContainer.setEventListener(null);
                dialogContainer = null;
            }
            DialogFactory.destroyByPhone();
            EngineManager.destroyByPhone();
        }
        if (baiduMapView != null) {
            baiduMapView.onDestroy();
            baiduMapView = null;
        }
        // The voice presenter is destroyed if it is still alive or still referenced, so no voice
        // session outlives this root.
        if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }
        BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(activateCallback);
    }

    @Override
    protected int getLayoutId() {
        // Moto-home mode inflates a different root layout. Both layouts must provide the ids that
        // onCreate and layerHost look up.
        if (KeyConfig.get().supportMotoHome()) {
            return R.layout.phone_moto_root;
        }
        return R.layout.phone_palace_grid_root;
    }

    @Override
    public void refreshConnectState() {
        if (connectStatusLayout != null) connectStatusLayout.refreshConnectState();
        if (statusBar != null) statusBar.refreshConnectState();
    }

    @Override
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO info) {
        AppInfoManager.getInstance().saveClientInfo(info);
        SettingsDao.getInstance(getContext()).update(getContext(), "key_car_desktop", info.supportBackDesktop());
        SpUtil.put(MainApplication.getInstance(), "support_mirror", info.isSupportScreenMirroring());
        if (pageManager != null) {
            pageManager.onReceivePxcState(65552);
        }
        if (navigationBar != null) {
            navigationBar.onReceiveClientInfo();
        }
        if (navigationBar != null) {
            navigationBar.refreshSpeechVisible();
        }
        CustomMadeManager.get().getCustomMade(data -> CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d(TAG, "onReceiveClientInfo: " + data);
            applyPolymerize(data.isPolymerize2(getContext()));
            applySideBar(data.showSideBar(getContext()));
            showSideBarNavi(data.supportNavi() || data.supportBaiduNavi());
            if (statusBar != null) {
                statusBar.refreshConnectState();
            }
        }));
    }

    public void onTraffic(boolean traffic) {
        if (baiduMapView != null) {
            baiduMapView.onTraffic(traffic);
        }
    }

    /**
     * Forwards the new connection state to the map helper, status float, grid and moto home layer.
     * A dialog that asks to close on connect is dismissed only if it is still showing.
     */
    @Override
    public void onPXCConnectStateChange(boolean connect) {
        BaiduMapEntryHelper.getInstance().onPXCConnectStateChange(connect);
        if (connectStatusLayout != null) connectStatusLayout.onPXCConnectStateChange();
        if (pageManager != null) pageManager.onPXCConnectStateChange(connect);
        if (homeMotoLayer != null) homeMotoLayer.onPXCConnectStateChange(connect);
        if (connect) {
            if (currentDialog != null && currentDialog.dismissOnPXCConnected() && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
        if (statusBar != null) {
            statusBar.refreshConnectState();
        }

        // On disconnect the grid is given state -1.
        if ( ! connect) {
            if (pageManager != null) {
                pageManager.onReceivePxcState(-1);
            }
        }
        // The navi setting layer is told after a 500 ms delay on connect and immediately on
        // disconnect. The top layer is read inside the runnable, so the layer on top when it runs
        // is the one notified.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Layer layer = layerManager.getTop();
            if (layer instanceof MirrorNaviSettingLayer) {
                MirrorNaviSettingLayer settingLayer = (MirrorNaviSettingLayer) layer;
                settingLayer.onPxcConnected(connect);
            }
        }, connect ? 500 : 0);
    }

    @Override
    public void onProjectionStatusChanged(boolean projecting) {
        if(connectStatusLayout != null) {
            connectStatusLayout.onProjectionStatusChanged(projecting);
        }
        CustomMadeManager.get().getCustomMade(data -> CBThreadPoolExecutor.runOnMainThread(() -> {
            if (navigationBar != null) navigationBar.refreshSpeechVisible();
        }));
        if (projecting) {
            if (currentDialog != null && currentDialog.dismissOnProjectionConnected() && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
    }

    @Override
    public void onExecuteAppPage(final int fromPage) {
        Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        PXCForCar pxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!(currentActivity instanceof BaseActivity)) {
            L.e(TAG, "currentActivity not BaseActivity " + currentActivity);
            return;
        }
        final BaseActivity activity = (BaseActivity) currentActivity;

        final boolean isFirst = DangerPermissionCheckHelper.isFirstRequest();
        Layer top = layerManager.getTop();
        L.d(TAG, String.format("onExecuteAppPage() page:%s isFirst:%s isScreenLock:%s top:%s", fromPage, isFirst, ScreenBrightnessUtils.isScreenIsLocked(), top));
        boolean operateOnPage = top instanceof MirrorOperateOnPhone && ((MirrorOperateOnPhone) top).getPage() == 6;
        boolean isCoverMode = pxc.isCoverMode() && pxc.isConnecting();

        // -101 is the page that asks for the dangerous permissions on the phone
        int page = fromPage;
        // On the first permission request in connected cover mode, any requested page is turned
        // into -101 and a TTS prompt is spoken. Example: fromPage 2 with isFirst and cover mode
        // becomes -101. If the operate-on-phone layer is already on top showing page 6, the
        // request stops there so it is not shown twice.
        if (page != -101 && isFirst && isCoverMode) {
            DangerPermissionCheckHelper.showTTSForPermission(String.format(" page type = %s", -101));
            page = -101;
        }
        if (operateOnPage && page == -101) {
            L.d(TAG, "already show Danger");
            return;
        }

        final int targetPage = page;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Pages 3 and -101 need the activity in front. When it is not showing, it is moved to
            // the front and the page is dispatched after its next resume. Except on the first
            // request, fragments are popped and the cover root is re-added first.
            if ((targetPage == 3 || targetPage == -101) && !activity.isShowing()) {
                CheckFrontAppUtils.moveToFront(activity);
                activity.runOnceOnResumeFinished(() -> {
                    if (!isFirst) {
                        ActivityBridge.getImpl().popAllFragment();
                        BaseCoverLayout bcl = activity.getCoverRoot();
                        if (bcl != null) {
                            bcl.addToCover();
                        }
                    }
                    dispatchPageType(targetPage);
                });
            } else {
                dispatchPageType(targetPage);
            }
        });
    }

    @Override
    public void onHomePressed() {
        // The car's home key behaves exactly like the nav bar home button.
        navActionListener.onHomeClick();
    }

    // Opens the page requested by the car for the given page type.
    private void dispatchPageType(int page) {
        // Page types not listed below fall through the switch and are ignored.
        switch (page) {
            case 3:
                VoiceBridge.getImpl().showSpeechDialog(-1, 2, null);
                break;
            case 4:
                // SDK builds check a different talkie-enabled flag. When the talkie is off, the
                // request is only logged.
                if (Config.isSdk() ? ImDispatcher.get().isTalkieEnabledOnSdk(): ImDispatcher.get().isTalkieEnabled()) {
                    MirrorTalkieCard.performTopClick(getContext());
                } else {
                    L.e(TAG, "talkie is disable");
                }
                break;
            case 1:
                MirrorNaviCard.performTopClick();
                break;
            case 2: {
                // Page 2 replays the last music source saved in SP_MUSIC_PLAYED_TYPE. With no
                // saved type, the local music layer replaces the stack and nothing is resumed.
                String type = SpMusicUtil.getString(getContext(), "SP_MUSIC_PLAYED_TYPE", "");
                QQMusicController mQQMusicController = QQMusicController.getInstance(getContext());
                if (TextUtils.isEmpty(type)) {
                    layerManager.replaceAll(new LocalMusicFragmentLayer(), homeBundle);
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);
                    bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                    // For qplay, the playing layer opens only when the QQ app is installed and
                    // connected. Otherwise the QQ music layer opens and playback is not resumed.
                    if (TextUtils.equals("qplay", type)) {
                        if (QQMusicController.isAppInstalled() && mQQMusicController.isConnected()) {
                            layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                        } else {
                            layerManager.replaceAll(new QQMusicFragmentLayer(), homeBundle);
                            break;
                        }
                    } else {
                        layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                    }
                    // Playback resumes only when the current fragment is not a danger fragment,
                    // and either the Bluetooth cover is not shown or this is the first permission
                    // request.
                    boolean notInCallFragment = !ActivityBridge.getImpl().isTopDangerFragment();
                    boolean canResume = (!BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover()
                            || DangerPermissionCheckHelper.isFirstRequest()) && notInCallFragment;
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (null != musicPlaying && canResume) {
                        // Sources other than local need the network; without it a toast is shown
                        // and nothing resumes. qplay resumes through the QQ controller, while
                        // local and other sources resume through MusicPlaying.
                        if (!TextUtils.equals(type, "local")) {
                            if (!NetUtils.isOpenNetWork(getContext())) {
                                CToast.show(R.string.stander_network_avoid);
                                break;
                            } else if (TextUtils.equals(type, "qplay")) {
                                mQQMusicController.playOrResume("ECP_EVENT");
                                break;
                            }
                        }
                        musicPlaying.getAudioInfoList();
                        musicPlaying.playResume("ECP_EVENT");
                        break;
                    }
                }
                break;
            }
            case 103:
                MirrorPhoneCard.topClick(getContext());
                break;
            case 104: {
                // Opens the playing layer for the current source and marks radio with
                // xmly_card_type. When a playing layer for the same source is already on top
                // (speech layers ignored), the stack is left as it is.
                MusicPlaying currentPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (currentPlaying != null) {
                    String currentMusicType = currentPlaying.getCurrentMusicType();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", -1);
                    bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                    if ("radio".equals(currentMusicType)) {
                        bundle.putString("xmly_card_type", "radio");
                    }
                    Layer topExcludeSpeech = layerManager.getTopExcludeSpeech();
                    if (topExcludeSpeech instanceof MusicPlayingLayer
                            && currentMusicType.equals(((MusicPlayingLayer) topExcludeSpeech).getmPlaySource())) {
                        L.d(TAG, "MusicPlayingLayer is Same with now");
                        break;
                    }
                    layerManager.replaceAll(new MusicPlayingLayer(), bundle);
                }
                break;
            }
            case 16:
                MirrorPersonalCenterCard.performTopClick(false);
                break;
            case 5:
                // Pages 5 and 6 check a route plan with 0 and 1. Pages 8 and 9 pass their own page
                // number to the nearby search.
                MirrorNaviCard.checkPlan(getContext(), 0);
                break;
            case 6:
                MirrorNaviCard.checkPlan(getContext(), 1);
                break;
            case 8:
            case 9:
                MirrorNaviCard.searchNearby(getContext(), page);
                break;
            case 7:
                layerManager.popAll();
                break;
            case -101: {
                // Operate-on-phone layer opened on show_page 6, with -999 as later_add_page.
                Bundle bundle = new Bundle();
                bundle.putInt("show_page", 6);
                bundle.putInt("from_which", 2);
                bundle.putInt("later_add_page", -999);
                bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                layerManager.replaceAll(new MirrorOperateOnPhone(), bundle);
                break;
            }
            case 112:
                // Closes the playing layer, but only when it is the top layer not counting speech.
                if (layerManager.getTopExcludeSpeech() instanceof MusicPlayingLayer) {
                    layerManager.pop();
                }
                break;
            case 11:
                MirrorXmlyMusicCard.topClick();
                break;
            case 12:
                MirrorQQMusicCard.topClick(getContext());
                break;
            case 13:
                MirrorRadioCard.topClick();
                break;
            case 105:
                openPhoneLayer(105);
                break;
            case 106:
                openPhoneLayer(106);
                break;
            case 107:
                openPhoneLayer(107);
                break;
            case 18:
                layerManager.add(new OtaLayer());
                break;
            case 17:
                MirrorManageAppCard.topClick();
                break;
            case 125:
                MirrorWeatherCard.performTopClick(true);
                break;
            case 124:
                MirrorGameCenterCard.performTopClick();
                break;
            case 108:
                // Pages 108 and 110 both request QQ auth. 110 passes true, which openFolderLayer
                // takes as isHome.
                requestQQAuth(false);
                break;
            case 123:
                // Avoids stacking a second QQ music layer on top of an existing one.
                if (!(layerManager.getTop() instanceof QQMusicFragmentLayer)) {
                    layerManager.add(new QQMusicFragmentLayer());
                }
                break;
            case 111: {
                Bundle b = new Bundle();
                b.putInt("position", -1);
                layerManager.add(new MusicPlayingLayer(), b);
                break;
            }
            case 109:
                //结束播放并退出QQmusic被投屏的界面
                if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                    // Only acts when the top layer's inner fragment stack shows a QQ list. The
                    // inner stack is popped when it holds more than one layer; otherwise the whole
                    // top layer is popped. QQ music is paused in every case.
                    Layer mTop = layerManager.getTop();
                    if (mTop != null) {
                        LayerManagerImpl mFragmentLayerManager = mTop.getFragmentLayerManager();
                        if (mFragmentLayerManager != null) {
                            Layer mFragmentTop = mFragmentLayerManager.getTop();
                            if (mFragmentTop instanceof QQMusicListLayer) {
                                if (mFragmentLayerManager.getLayerCount() > 1) {
                                    mFragmentLayerManager.pop();
                                } else {
                                    layerManager.pop();
                                }
                            }
                        }
                    }
                }
                QQMusicApi.getInstance(getContext()).pause("ASR");
                break;
            case 110:
                requestQQAuth(true);
                break;
                case 113:
                    L.e(TAG, "openXmlySubscribeLayer() ");
                    Bundle xmlyBundle = new Bundle();
                    xmlyBundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);

                    // If an Xmly layer is on top, the subscribe page is pushed onto its inner
                    // stack, unless it is already that stack's top. Otherwise a new Xmly layer
                    // replaces the stack, opened on the subscribe page.
                    if (layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                        XmlyMusicFragmentLayer xmlyMusicFragmentLayer = ((XmlyMusicFragmentLayer) layerManager.getTopExcludeSpeech());
                        Layer topXmlyMusicLayer = xmlyMusicFragmentLayer.getFragmentLayerManager().getTopExcludeSpeech();
                        if (topXmlyMusicLayer instanceof XmlySubscribeLayer) {
                            break;
                        }
                        xmlyMusicFragmentLayer.getFragmentLayerManager().add(new XmlySubscribeLayer());
                    } else {
                        XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                        layerManager.replaceAll(layer, xmlyBundle);
                    }
                    break;
                case 116:
                    L.e(TAG, "playXmlySubscribe ");
                    // isInStack is read before the asynchronous fetch, so the layer decision in
                    // onSuccess uses the stack as it was when the request arrived.
                    final boolean isInStack = layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer;
                    // The tracks of the first subscribed album are played, 20 from offset 0.
                    MusicSource.get().getSubscribe(0L)
                            .flatMap(albums -> albums.isEmpty() ? Single.just(new ArrayList<AudioInfo>())
                                    : MusicSource.get().getTracks(albums.get(0).getId(), 0, 20, "asc"))
                            .subscribe(new SingleObserver<List<AudioInfo>>() {
                                @Override
                                public void onSubscribe(Disposable disposable) {
                                }

                                @Override
                                public void onSuccess(List<AudioInfo> audioInfos) {
                                    MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                                    if (playing != null) {
                                        playing.checkAndSetMusicType("xmly");
                                        playing.setAudioInfoList(audioInfos, 0);
                                        playing.play(0, "ASR");
                                    }
                                    if (!isInStack) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_SUBSCRIBE);
                                        layerManager.replaceAll(new XmlyMusicFragmentLayer(), bundle);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                    break;
                case 114:
                    L.e(TAG, "openXmlyFavorLayer() ");
                    Bundle xmlyFavorBundle = new Bundle();
                    xmlyFavorBundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_FAVOR);

                    // Same pattern as page 113, but for the favorites page and
                    // XmlyCollectionLayer.
                    if (layerManager.getTopExcludeSpeech() instanceof XmlyMusicFragmentLayer) {
                        XmlyMusicFragmentLayer xmlyMusicFragmentLayer = ((XmlyMusicFragmentLayer) layerManager.getTopExcludeSpeech());
                        Layer topXmlyMusicLayer = xmlyMusicFragmentLayer.getFragmentLayerManager().getTopExcludeSpeech();
                        if (topXmlyMusicLayer instanceof XmlyCollectionLayer) {
                            break;
                        }
                        xmlyMusicFragmentLayer.getFragmentLayerManager().add(new XmlyCollectionLayer());
                    } else {
                        XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
                        layerManager.replaceAll(layer, xmlyFavorBundle);
                    }
                    break;
                case 115:
                    // Toggles playback. Then, while connected, it closes an Xmly subscribe or
                    // album-list page with the same inner-versus-outer pop rule as page 109.
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        musicPlaying.playPause("ECP_EVENT");
                    }
                    if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                        Layer mxTop = layerManager.getTop();
                        if (mxTop != null) {
                            LayerManagerImpl mFragmentLayerManager = mxTop.getFragmentLayerManager();
                            if (mFragmentLayerManager != null) {
                                Layer mFragmentTop = mFragmentLayerManager.getTop();
                                if (mFragmentTop instanceof XmlySubscribeLayer || mFragmentTop instanceof XmlyAlbumListLayer) {
                                    if (mFragmentLayerManager.getLayerCount() > 1) {
                                        mFragmentLayerManager.pop();
                                    } else {
                                        layerManager.pop();
                                    }
                                }
                            }
                        }
                    }
                    break;
            // Pages 117 and 119 both open the daily-listen page. Only 119 also starts playing its
            // list.
            case 117:
                playDailyListen(false);
                break;
                case 119:
                    playDailyListen(true);
                    break;
                case 118:
                    // Toggles play and pause on the current player.
                    MusicPlaying recommendPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (recommendPlaying != null) {
                        recommendPlaying.playPause("ECP_EVENT");
                    }
                    break;
            case 121:
                // Pages 121 and 122 route to saved destination type 0 or 1.
                navigateToSavedDestination(getContext(), 0);
                break;
            case 122:
                navigateToSavedDestination(getContext(), 1);
                break;
            case 14:
                MirrorNativeMusicCard.topClick();
                break;
        }
    }

    /**
     * Without a network connection, an error is spoken and nothing is fetched. On success the
     * daily-listen page is always opened, and fetch errors are ignored.
     */
    private void playDailyListen(boolean isPlayNews) {
        if (!NetUtils.isOpenNetWork(getContext())) {
            TTSPresenter.getPresenter(getContext()).naviSpeak(getContext().getResources().getString(R.string.mirror_net_exception));
            return;
        }
        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> list) {
                // Playback of the fetched list from index 0 is handed to the voice presenter's
                // addOnDestroy while a voice session is alive. Otherwise it runs at once.
                if (isPlayNews) {
                    Runnable runnable = () -> {
                        L.d(TAG, "play music news");
                        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                        if (playing != null) {
                            playing.checkAndSetMusicType("xmly");
                            playing.setAudioInfoList(list, 0);
                            playing.play(0, "ASR");
                        }
                    };
                    L.d(TAG, "voice is alive = " + VoicePresenter.getPresenter().isAlive());
                    if (VoicePresenter.getPresenter().isAlive()) {
                        // This flag is true when the current source is something other than xmly.
                        // In that case, with the original player playing, the original-playing
                        // flag is cleared before playback is deferred.
                        boolean currentXmlyPlaying = false;

                        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
                        if (playing != null) {
                            currentXmlyPlaying = !"xmly".equals(playing.getCurrentMusicType());
                        }
                        if (MusicPlayerStatusManager.isOriginalPlaying() && currentXmlyPlaying) {
                            MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                        }
                        VoicePresenter.getPresenter().addOnDestroy(runnable);
                    } else {
                        runnable.run();
                    }
                }
                openXmlyDailyListen(PhonePalaceGridRoot.this);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * If the QQ music service isn't connected, the service is bound and auth is requested only
     * after onConnect. Otherwise auth is requested straight away. Both success paths open the
     * daily folder and play its songs.
     */
    private void requestQQAuth(final boolean jumpOldPage) {
        if (!QQMusicApi.getInstance(MainApplication.getInstance()).isServiceConnected()) {
            QQMusicApi.getInstance(MainApplication.getInstance()).bindService();
            QQMusicApi.getInstance(MainApplication.getInstance()).addConnectListener(new QQMusicApi.OnConnectListener() {
                @Override
                public void onConnectFailed() {

                }

                @Override
                public void onConnect() {
                    QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthListener() {
                        @Override
                        public void onSuccess() {    //授权成功，进入QQ音乐每日30首界面
                            Data.FolderInfo folderInfo = QQMusicUtil.get().getDaily30Folder();
                            openFolderLayer(PhonePalaceGridRoot.this, folderInfo, jumpOldPage);
                            playFolderSongs(folderInfo);
                        }

                        @Override
                        public void onAuthError() {
                        }
                    }, 0);
                }

                @Override
                public void onDisconnect() {

                }

                @Override
                public void onConnecting() {

                }
            });
        } else {
            QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthListener() {
                @Override
                public void onSuccess() {    //授权成功，进入QQ音乐每日30首界面
                    Data.FolderInfo folderInfo = QQMusicUtil.get().getDaily30Folder();
                    openFolderLayer(PhonePalaceGridRoot.this, folderInfo, jumpOldPage);
                    playFolderSongs(folderInfo);
                }

                @Override
                public void onAuthError() {
                }
            }, 0);
        }
    }

    /**
     * Parses the JSON song list returned for the folder and starts playback at index 0.
     */
    private void playFolderSongs(Data.FolderInfo folderInfo) {
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, (success, json) -> {
            List<Data.Song> songs = (List<Data.Song>) GsonUtils.fromJson(json, new TypeToken<List<Data.Song>>() {}.getType());
            QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", songs, 0, null, 0);
        }, 2);
    }

    /**
     * Does nothing while navigation is running. With no saved destination of this type, the map
     * opens in search mode (Type 7, with the type as search_type); otherwise it routes to the
     * saved point.
     */
    private void navigateToSavedDestination(Context context, final int type) {
        if (NaviDataManager.isOnNavigation()) return;
        Destination point = UserDestinationsDao.get().queryItem(context, type);
        if (point == null) {
            Bundle b = new Bundle();
            b.putInt("Type", 7);
            b.putInt("search_type", type);
            layerManager.replaceAll(new AMapLayer(), b);
        } else {
            NaviLatLng target = point.getLocation();
            routeToLocation(target);
        }
    }

    /**
     * Needs both a current location and a target, and does nothing during navigation. A distance
     * of 200 or less shows a nearby toast. Example: 150 gives the toast, while 350 opens the map
     * in route mode (Type 6) from the current point to the target.
     */
    private void routeToLocation(final NaviLatLng target) {
        if (NaviDataManager.isOnNavigation()) return;
        if (target == null) return;
        Runnable runnable = () -> {
            LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
            if (location == null) {
                MToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                return;
            }
            LatLng start = location.point;
            float distance = MapUtil.calculateTowPointDistance(start.latitude, start.longitude, target.getLatitude(), target.getLongitude());
            if (distance <= 200) {
                MToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
                return;
            }
            Bundle b = new Bundle();
            b.putInt("Type", 6);
            b.putParcelable("ROUTE_START", location.naviPoint);
            b.putParcelable("ROUTE_END", target);
            layerManager.replaceAll(new AMapLayer(), b);
        };
        runnable.run();
    }

    public void login() {
    }

    /**
     * Requires the container and a valid Baidu key. All layers are popped so the map is what
     * shows. Because the container is now visible, checkNaviBarStatus2(null) selects navi.
     */
    public void showBaiduMapView() {
        L.d(TAG, "showBaiduMapView");
        if (baiduMapContainer == null) {
            L.e(TAG, "showBaiduMapView: vBaiduMapContainer is null");
            return;
        }
        if (!MapManager.get().isAuthKeyBMap()) {
            MToast.show(R.string.baidu_key_error);
            return;
        }

        layerManager.popAll();
        baiduMapContainer.setVisibility(View.VISIBLE);
        checkNaviBarStatus2(null);
        navigationBar.setMenuStatus(2);
        navigationBar.setMenuIconType(3);
        // The map view is created once and reused. It is started and resumed on every show, and
        // only when Baidu navigation is enabled.
        if (CustomMadeManager.config().supportBaiduNavi()) {
            if (baiduMapView == null) {
                baiduMapView = new BaiduMapView(getContext());
                baiduMapContainer.addView(baiduMapView);
            }
            baiduMapView.onStart();
            baiduMapView.onResume();
        }
    }

    public void hideBaiduMapView() {
        L.d(TAG, "hideBaiduMapView");
        if (baiduMapContainer == null) {
            L.e(TAG, "hideBaiduMapView: vBaiduMapContainer is null");
            return;
        }

        // A route-line setting layer on top belongs to the map, so it is popped together with the
        // map.
        Layer top = layerManager.getTop();
        if (top instanceof NavigationLineSettingLayer) {
            layerManager.pop();
        }
        baiduMapContainer.setVisibility(View.GONE);
        // The grid's menu state is restored only when no layer remains on top.
        if (layerManager.getTop() == null) {
            navigationBar.setMenuStatus(1);
            navigationBar.setMenuIconType(4);
            checkNaviBarStatus2(null);
        }
        // The map view is paused and stopped but kept for the next show.
        if (CustomMadeManager.config().supportBaiduNavi()) {
            if (baiduMapView != null) {
                baiduMapView.onPause();
                baiduMapView.onStop();
            }
        }
    }

    /**
     * Skipped when the activity was launched with a KEY_EC_PAGE extra other than -1, so a directly
     * requested page keeps its layout.
     */
    private void applyPolymerize(final boolean polymerize2) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Intent intent = activity.getIntent();
            if (intent != null) {
                int page = intent.getIntExtra("KEY_EC_PAGE", -1);
                if (page != -1) {
                    return;
                }
            }
        }
        if (pageManager != null) {
            pageManager.show(polymerize2);
        }
        if (navigationBar != null) {
            navigationBar.showPolymerize(polymerize2);
        }
    }

    /**
     * A KEY_EC_PAGE launch or direct-start-talkie mode hides the side bar, whatever show says.
     * Otherwise show decides.
     */
    private void applySideBar(final boolean show) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Intent intent = activity.getIntent();
            if (intent != null) {
                int page = intent.getIntExtra("KEY_EC_PAGE", -1);
                if (page != -1) {
                    navigationBar.setVisibility(View.GONE);
                    return;
                }
            }
            if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
                navigationBar.setVisibility(View.GONE);
                return;
            }
        }
        navigationBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSideBarNavi(final boolean show) {
        L.d(TAG, "refreshSideBarNavi: " + show);
        navigationBar.showNavi(show);
    }

    /**
     * Reacts to talkie speaking events. Popups and toasts are shown only for scene 2, while
     * onPreStopSpeak closes the popup for any scene.
     */
    private final SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onBreakSpeakingNtf(int scene, String userId, String currentUserName) {
            onPreStopSpeak();
            if (scene == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }

        @Override
        public void onPreReqSpeak(int scene, int result) {
            if (scene == 2) {
                if (isTalkieOnTop()) MirrorTalkiePopup.showRequesting();
            }
        }

        @Override
        public void onReqSpeakResp(IResult result, int stamina, boolean hasPermission, String userName, String userId, int role, int scene, int talkingGroupId) {
            if (scene == 2) {
                if (result.isOk()) {
                    if (isTalkieOnTop()) MirrorTalkiePopup.showCountdown(userName, userId, stamina);
                } else {
                    int errCode = result.errCode;
                    // Error -52 shows a toast and then the request-error popup. Error -34 shows a
                    // toast and returns without the popup.
                    if (errCode == -52) {
                        MToast.show("你已被禁言");
                    } else if (errCode == -34) {
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    if (isTalkieOnTop()) {
                        MirrorTalkiePopup.showRequestError(userName, userId);
                    }
                }
            }
        }

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()) MirrorTalkiePopup.destroy();
        }

        // On SDK builds the talkie counts as on top only when the top AMapLayer's top driver is
        // the talkie driver. Other builds always report true.
        private boolean isTalkieOnTop() {
            if (Config.isSdk()) {
                Layer top = layerManager.getTop();
                return top instanceof AMapLayer && ((AMapLayer) top).getTopDriver() instanceof MirrorTalkieDriver;
            }
            return true;
        }
    };

    /**
     * Passes the new theme to every child and redraws the background with the kind it last used.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        navigationBar.onThemeChanged(theme);
        refreshContentBg(useLayerBg);
        if (statusBar != null) {
            statusBar.onThemeChanged(theme);
        }
        if (connectStatusLayout != null) {
            connectStatusLayout.onThemeChanged(theme);
        }
        if (pageManager != null) {
            pageManager.onThemeChanged(theme);
        }
    }

    @Override
    public void onWallpaperChanged(Wallpaper w) {
        refreshContentBg(useLayerBg);
    }

    /**
     * Activity pause goes to the top layer, or to the grid when the stack is empty. onResume below
     * follows the same rule.
     */
    @Override
    public void onPause() {
        super.onPause();
        Layer topLayer = layerManager.getTop();
        if (topLayer != null) {
            topLayer.onActivityPause();
        } else {
            if (pageManager != null) {
                pageManager.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Layer topLayer = layerManager.getTop();
        if (topLayer != null) {
            topLayer.onActivityResume();
        } else {
            if (pageManager != null) {
                pageManager.onResume();
            }
        }
    }

    /**
     * Fans the IM playback event out to the grid and to every layer in the stack that listens. The
     * pause and end handlers below do the same.
     */
    @Override
    public void onPlayImStart(String userName) {
        if (pageManager != null) pageManager.onPlayImStart(userName);
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImStart(userName);
                }
            }
        }
    }

    @Override
    public void onPlayImPause() {
        if (pageManager != null) pageManager.onPlayImPause();
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImPause();
                }
            }
        }
    }

    @Override
    public void onPlayImEnd() {
        if (pageManager != null) pageManager.onPlayImEnd();
        List<Layer> layers = layerManager.getAllLayer();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer instanceof OnImPlayingListener) {
                    ((OnImPlayingListener) layer).onPlayImEnd();
                }
            }
        }
    }

    /**
     * Looks at every touch-down without ever intercepting it, since it returns false.
     */
    private GlobalEventConstrainLayout.GlobalEventListener globalEventListener = new GlobalEventConstrainLayout.GlobalEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (connectStatusLayout != null) {
                    int x = (int) ev.getRawX();
                    int y = (int) ev.getRawY();
                    // A touch outside an expanded status float collapses the float.
                    if (!connectStatusLayout.isInClickField(x, y) && connectStatusLayout.isExpandState()) {
                        //不是在点击区域内
                        connectStatusLayout.collapseView();
                    }
                }

                // A touch tears down the circle slide speech layer 10 ms later, unless the lock
                // view is showing.
                if (EngineManager.getTop() instanceof CircleSlideSpeechLayer && !NiLockFloatManager.get().isShowingLockView()) {
                    CBThreadPoolExecutor.runOnMainThread(() -> VoiceStateProxy.get().destroyVoice(), 10);
                }
            }
            return false;
        }
    };

    private final DebugManager.Callback debugCallback = new DebugManager.Callback() {
        @Override
        public void onDebugTouchCoordChanged(boolean isTouchCoord) {
            // The debug touch overlay is inflated from its stub the first time it is turned on.
            // After that, only its visibility is toggled.
            View view = findViewById(R.id.debug_finger_touch);
            L.d(TAG, "onDebugTouchCoordChanged: " + isTouchCoord + ", v:" + view);
            if (view == null) {
                View stub = findViewById(R.id.debug_finger_touch_stub);
                if (isTouchCoord && stub != null) {
                    ((ViewStub) stub).inflate();
                } else {
                    L.d(TAG, "isTouchCoord = " + isTouchCoord + ", stub = " + stub);
                }
            } else {
                view.setVisibility(isTouchCoord ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * Uptime of the last exit press that showed the hint toast, used to detect a second press
     * within the window.
     */
    private long lastExitTime;
    /**
     * 退出APP
     */
    public boolean exit() {
        // Exit needs two presses within 2000 ms of uptime. Example: a press at 10000 shows the
        // hint and returns true, and a press at 11500 is within the window, so the service is
        // stopped. An LHU build instead returns false so the caller's back handling goes on.
        long time = SystemClock.uptimeMillis();
        L.e(TAG, "time: " + time);
        if (time - lastExitTime < 2 * 1000) {
            L.e(TAG, "send ECP_P2C_STOP_SERVICE");
            if (Config.isLHU()) {
                return false;
            } else {
                PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
                pxcForCar.switchEc2Background("exit");
                pxcForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
            }
        } else {
            MToast.show(Config.isLHU() ? R.string.again_click_exit: R.string.again_click_exit_ec);
            lastExitTime = time;
            return true;
        }
        return true;
    }

    /**
     * With isHome set and QQ music on top, the folder list is pushed over the QQ home page or
     * replaces the inner top. Other music layers on top are replaced by a QQ music layer on the
     * favor page, and any other top is left unchanged. Without isHome the QQ layer always replaces
     * the stack.
     */
    static void openFolderLayer(PhonePalaceGridRoot palaceGridRoot, Data.FolderInfo folderInfo, boolean isHome) {
        Bundle b = new Bundle();
        b.putString("title", folderInfo.getMainTitle());
        b.putString("id", folderInfo.getId());
        b.putInt("type", folderInfo.getType());

        if (isHome) {
            Layer top = palaceGridRoot.layerManager.getTop();
            if (top instanceof QQMusicFragmentLayer) {
                QQMusicFragmentLayer qmusicLayer = (QQMusicFragmentLayer) top;
                Layer fragmentTopLayer = qmusicLayer.getFragmentLayerManager().getTop();
                if (fragmentTopLayer instanceof QQMusicHomeLayer) {
                    qmusicLayer.getFragmentLayerManager().add(new QQMusicListLayer(), b);
                } else {
                    qmusicLayer.getFragmentLayerManager().replace(new QQMusicListLayer(), b);
                }
            } else if(top instanceof XmlyMusicFragmentLayer || top instanceof LocalMusicFragmentLayer
                || top instanceof RadioMusicFragmentLayer || top instanceof MusicPlayingLayer) {
                b.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                final QQMusicFragmentLayer layer = new QQMusicFragmentLayer();
                palaceGridRoot.layerManager.replaceAll(layer, b);
            }
        } else {
            b.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
            final QQMusicFragmentLayer layer = new QQMusicFragmentLayer();
            palaceGridRoot.layerManager.replaceAll(layer, b);
        }
    }

    /**
     * An Xmly layer on top swaps its inner top for the daily-listen page. Otherwise a new Xmly
     * layer replaces the stack, opened on that page.
     */
    static void openXmlyDailyListen(PhonePalaceGridRoot palaceGridRoot) {
        Layer top = palaceGridRoot.layerManager.getTop();
        if (top instanceof XmlyMusicFragmentLayer) {
            top.getFragmentLayerManager().replace(new XmlyDailyListenLayer());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(XmlyMusicFragmentLayer.KEY_PAGE, XmlyMusicFragmentLayer.DEFAULT_PAGE_DAILY_LISTEN);

            final XmlyMusicFragmentLayer layer = new XmlyMusicFragmentLayer();
            palaceGridRoot.layerManager.replaceAll(layer, bundle);
        }
    }

    public void fullView() {
        if (baiduMapView != null) {
            baiduMapView.fullView();
        }
    }

    public MirrorDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Map wrappers below return fixed defaults when no map view exists: road condition true, min
     * and max zoom false, shown false.
     */
    public boolean getRoadCondition() {
        if (baiduMapView != null) {
            return baiduMapView.getRoadCondition();
        } else {
            return true;
        }
    }

    public void setRoadCondition(boolean isSelectRoad) {
        if (baiduMapView != null) {
            baiduMapView.setRoadCondition(isSelectRoad);
        }
    }

    /**
     * -100 is returned for both index and size when there is no grid.
     */
    public int getPageIndex() {
        if (pageManager != null) {
            return pageManager.getPageIndex();
        }
        return -100;
    }

    public int getPageSize() {
        if (pageManager != null) {
            return pageManager.getPageSize();
        }
        return -100;
    }


    public void zoomIn() {
        if (baiduMapView != null) {
            baiduMapView.zoomIn();
        }
    }

    public void zoomOut() {
        if (baiduMapView != null) {
            baiduMapView.zoomOut();
        }
    }

    public boolean isMapOnMin() {
        if (baiduMapView != null) {
            return baiduMapView.isMapOnMin();
        } else {
            return false;
        }
    }

    public boolean isMapOnMax() {
        if (baiduMapView != null) {
            return baiduMapView.isMapOnMax();
        } else {
            return false;
        }
    }

    public boolean isBaiduMapShow() {
        if (baiduMapView == null) {
            L.d(TAG, "baiduMapView is null");
            return false;
        } else {
            return baiduMapView.getIsOnResume();
        }
    }

    public void setCarVisual(int state) {
        if (baiduMapView != null) {
            baiduMapView.setCarVisual(state);
        }
    }

    /**
     * Runs only the dialog step of onBackPressed and returns false when no dialog is showing.
     */
    @Override
    public boolean onBackPressedByCheckDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog instanceof MirrorAutoPairDialog) {
                return exit();
            }
            if (currentDialog.cancelable()) {
                currentDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /********************************** 百度地图相关****************************************************/
    private BaiduMapView baiduMapView;
    /**
     * Created by onCreate's lookup; the map methods log and return when it is null.
     */
    private FrameLayout baiduMapContainer;
    /**
     * Pre-creates the map view with the container still hidden, started and resumed, but only if
     * no view exists yet.
     */
    public void showGoneBaiduMapView() {
        L.d(TAG, "showGoneBaiduMapView");
        if (CustomMadeManager.config().supportBaiduNavi()) {
            if (baiduMapView == null && baiduMapContainer != null) {
                baiduMapContainer.setVisibility(View.GONE);
                baiduMapView = new BaiduMapView(getContext());
                baiduMapContainer.addView(baiduMapView);
                baiduMapView.onStart();
                baiduMapView.onResume();
            }
        }
    }

    /**
     * Shows the container and pops all layers like showBaiduMapView. It skips the key check, view
     * creation, nav-bar status sync and map resume.
     */
    public void showBaiduMapContainer() {
        L.d(TAG, "showGoneBaiduMapView");
        if (CustomMadeManager.config().supportBaiduNavi()) {
            if (baiduMapContainer != null) {
                layerManager.popAll();
                baiduMapContainer.setVisibility(View.VISIBLE);
                navigationBar.setMenuStatus(2);
                navigationBar.setMenuIconType(3);
            }
        }
    }

    /**
     * Skipped for ec_group direct starts. Otherwise, if the interrupt controller's continue dialog
     * is confirmed, the map is shown and navigation continues.
     */
    public void continueBaiduMap() {
        if (getContext() instanceof Activity) {
            if ("ec_group".equals(((Activity) getContext()).getIntent().getStringExtra("DIRECT_START"))) {
                return;
            }
            MapInterruptController.getInstance().isContinueBaiduMap(new MirrorStandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    showBaiduMapView();
                    if (baiduMapView != null) {
                        baiduMapView.continueNavi();
                    }
                }
            });
        }
    }

    /**
     * Marks navi as checked in the nav bar whenever the Baidu map is activated.
     */
    BaiduMapEntryHelper.ActivateCallBack activateCallback = new BaiduMapEntryHelper.ActivateCallBack() {
        @Override
        public void activate(boolean isMapport) {
            L.d(TAG, "BaiduMapEntryHelper callback 02: " + isMapport);
            navigationBar.setNaviChecked();
        }
    };
}
