/*
 * Builds and runs the phone's standard home screen. It inflates one of two layouts, wires up the
 * navigation bar, page grid, dialog, toast and speech containers, and owns a LayerManagerImpl.
 * That manager's LayerHost callbacks refresh the navigation bar and the connection float layout
 * whenever layers are added, popped, shown or hidden. Navigation bar items and the grid's map
 * cards go through navActionListener, which picks a cover-mode map layer, the MirrorNaviCard map,
 * the Baidu map presenter, the settings layer or the main grid page. Connection, projection,
 * theme, IM and debug callbacks update the shared fields (currentDialog, gridManager,
 * baiduMapPresenter, the connect-first views). onCreate has to run before any layer callback,
 * because navigation bar refreshes read navigationBar directly.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.sytaren.engine.map.baidu.bridge.EngineBaiduBridgeImpl;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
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
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.base.mirror.SpeechContainer;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.view.ImTalkingPopup;
import net.fennora.sytaren.im.view.MirrorTalkiePopup;
import net.fennora.sytaren.layer.ConnectEcLayer;
import net.fennora.sytaren.layer.MySettingLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.MirrorNaviCard;
import net.fennora.sytaren.mirror.PhoneNavigationBar;
import net.fennora.sytaren.mirror.presenter.BaiduMapPresenter;
import net.fennora.sytaren.mirror.presenter.PhoneStandardPresenter;
import net.fennora.sytaren.mirror.staggered.PhoneContentView;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MapCoverLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorTalkieDriver;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mirror.CircleSlideSpeechLayer;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.system.fragment.personal.HUDMainFragment;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ResourcesUtil;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TranslucentStatusUtil;
import net.fennora.sytaren.view.ConnectStatusFloatLayout;
import net.fennora.sytaren.view.GlobalEventConstrainLayout;
import net.fennora.sytaren.view.MotoKeyInvalidView;
import net.fennora.sytaren.view.NiLockFloatLayout;
import net.fennora.sytaren.view.VersionWaterMarkView;

/**
 * 标准UI界面
 */
public class PhoneStandardRoot extends IPhoneRoot implements Owner, OnImPlayingListener, OnHudConnectListener, OnThemeChangedListener {

    private static final String TAG = "PhoneStandardRoot";
    /**
     * Preference key that is read with a default of true. It is written to false by
     * onDeviceConnected and by a connected PXC state change, so the connect-first page appears
     * only until the first successful connection.
     */
    public static final String CONNECT_FIRST = "CONNECT_FIRST";
    private ConnectStatusFloatLayout connectStatusFloatLayout;
    private PhoneNavigationBar navigationBar;
    private View navigationBarShadow;
    private DialogContainer dialogContainer;
    /**
     * Tracked by the DialogContainer listener set in onCreate: it is set on show or resume and
     * cleared on dismiss. Back handling and the PXC and projection callbacks read it to decide
     * whether a dialog should swallow or be closed by the event.
     */
    private MirrorDialog currentDialog;
    private FrameLayout pageContainer;
    /**
     * Created at most once, in onCreate, and only when the layout has a page_container. Every use
     * is null-checked, because the layout may lack it and onDestroy nulls it.
     */
    private PhoneStandardGridManager gridManager;
    private FrameLayout baiduMapContainer;
    private BaiduMapPresenter baiduMapPresenter;
    private FrameLayout phoneContainer;
    private PhoneStandardConnectManager connectManager;
    private MotoKeyInvalidView motoKeyInvalidView;
    private ViewStub motoInvalidViewStub;
    private PhoneStandardPresenter standardPresenter;
    private VersionWaterMarkView waterMarkView;
    /**
     * Uptime of the last back press that showed the exit toast. It starts at 0, so the first press
     * normally only shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Bridges the layer manager to this view. Containers are looked up by id and must be
     * ViewGroups; a missing id throws NullPointerException and a non-group view throws
     * IllegalArgumentException, so layout ids passed by layers must exist in both root layouts.
     */
    private final LayerHost mLayerHost = new LayerHost() {
        @Override
        public ViewGroup getContainer(int id) {
            View view = PhoneStandardRoot.this.findViewById(id);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
            if (view == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(id));
            }
            throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
        }

        @Override
        public Context getContext() {
            return PhoneStandardRoot.this.getContext();
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            // Read when called, not captured, so it works even though mLayerManagerImpl is
            // assigned after this object is built.
            return mLayerManagerImpl;
        }

        @Override
        public Owner getOwner() {
            return PhoneStandardRoot.this;
        }

        @Override
        public void gone() {
            L.d(TAG, "gone()");
            refreshNavigationBar(PhoneStandardRoot.this);
        }

        @Override
        public void onBackPressed() {
            // In direct-talkie mode with only one layer left, the Baidu map may consume the press.
            // If it doesn't, control falls through to finishing the Activity.
            if (KeyConfig.sdkConfig().isDirectStartTalkie() && mLayerManagerImpl.getLayerCount() == 1) {
                L.d(TAG, "onBackPressed()");
                if (baiduMapPresenter != null && baiduMapPresenter.onBackPressed()) {
                    return;
                }
            } else {
                // Runs the full back chain of the root first. The Activity is finished only when
                // moto-home is supported and nothing in that chain handled the press.
                boolean backAction = PhoneStandardRoot.this.onBackPressed();
                L.d(TAG, "backAction = " + backAction);
                if (!KeyConfig.get().supportMotoHome() || backAction) {
                    return;
                }
                // 地图首页只剩一层地图时，返回键结束Activity
                Layer top = mLayerManagerImpl.getTop();
                // Finishes only when the sole remaining layer is the AMapLayer or NaviLayer home
                // map and the context is an Activity; with two or more layers, or another top
                // layer, the press is dropped.
                if (top == null || !"AMapLayer".equals(top.TAG()) && !"NaviLayer".equals(top.TAG())
                        || !(getContext() instanceof Activity) || mLayerManagerImpl.getLayerCount() != 1) {
                    return;
                }
            }
            ((Activity) getContext()).finish();
        }

        @Override
        public void onLayerAdd(Layer layer) {
            // Layer changes can alter which nav item is disabled and whether the map-home float
            // layout is visible, so both are recomputed here and on pop.
            L.d(TAG, "onLayerAdd() topLayer:" + layer);
            refreshNavigationBar(PhoneStandardRoot.this);
            checkConnectStatusFloatLayoutVisible();
        }

        @Override
        public void onLayerPop(Layer layer) {
            refreshNavigationBar(PhoneStandardRoot.this);
            checkConnectStatusFloatLayoutVisible();
        }

        @Override
        public void onPause(Layer layer) {
            L.d(TAG, "onPause() topLayer: " + layer);
        }

        @Override
        public void onResume(Layer layer) {
            L.d(TAG, "onResume() poppedLayer: " + layer);
            // A layer resumed after a pop may reveal the grid underneath, so the grid and float
            // layout resume too.
            if (gridManager != null) {
                gridManager.onResume();
            }
            if (connectStatusFloatLayout != null) {
                connectStatusFloatLayout.onResume();
            }
        }

        @Override
        public void visible() {
            L.d(TAG, "visible()");
            refreshNavigationBar(PhoneStandardRoot.this);
        }
    };
    /**
     * Must be declared after mLayerHost: field initializers run in source order, so a later
     * mLayerHost would still be null when passed to the constructor.
     */
    private final LayerManagerImpl mLayerManagerImpl = new LayerManagerImpl(mLayerHost);

    public PhoneStandardRoot(Context context) {
        super(context);
    }

    /**
     * 根据当前显示的页面刷新导航栏禁用项和显示状态
     */
    static void refreshNavigationBar(PhoneStandardRoot root) {
        // Map beats settings: the map check runs first, so item 1 is disabled even if a settings
        // layer were also reported. Item 0 is disabled when neither is on top. Needs navigationBar
        // to be non-null, that is, onCreate must have run.
        if (root.getMapVisibility()) {
            root.navigationBar.setItemDisable(1);
        } else if (root.getSettingVisibility()) {
            root.navigationBar.setItemDisable(2);
        } else {
            root.navigationBar.setItemDisable(0);
        }
        root.setSideBarVisible(CustomMadeManager.config().showSideBar(root.getContext()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        // Registration happens before any views are looked up, so HUD callbacks can arrive while
        // onCreate is still running; onDeviceConnected only touches views inside a posted
        // main-thread task.
        BleDispatcher.get().setHudConnectListener(this);
        // Makes this manager the global phone layer manager. onDestroy releases it only when
        // ignoreCacheDataRetain is false.
        LayerManager.get().setPhoneImpl(mLayerManagerImpl);
        View view = getView();
        if(view instanceof GlobalEventConstrainLayout) {
            ((GlobalEventConstrainLayout)view).setEventListener(mGlobalEventListener);
        }

        // The custom-made config arrives asynchronously and is applied on the main thread. An
        // engine is admitted only when exactly one of supportNavi and supportBaiduNavi is true;
        // with both or neither, no engine is chosen here.
        CustomMadeManager.get().getCustomMade(response -> CBThreadPoolExecutor.runOnMainThread(() -> {
            if(CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()){
                //只加载gdMap
                MapEngineController.get().admitCurrentMap(10);
            }else if(CustomMadeManager.config().supportBaiduNavi() && !CustomMadeManager.config().supportNavi()){
                //只加载baiduMap
                MapEngineController.get().admitCurrentMap(11);
            }
        }));

        //设置背景
        ConstraintLayout rootLayout = (GlobalEventConstrainLayout) findViewById(R.id.fl_root);
        // The layout root is cast to GlobalEventConstrainLayout, so both layouts must use that
        // class for fl_root or this cast throws.
        if(Config.isStand()){
            rootLayout.setBackground(AppCompatResources.getDrawable(getContext(),R.drawable.home_img_con_wp_bg_stand));
        }

        navigationBar = (PhoneNavigationBar) findViewById(R.id.navigation_bar);
        navigationBarShadow = findViewById(R.id.navigation_bar_shadow);
        motoInvalidViewStub = (ViewStub) findViewById(R.id.moto_invalid_view);

        navigationBar.setActionListener(navActionListener);

        waterMarkView = (VersionWaterMarkView) findViewById(R.id.v_layout_water_mark);
        waterMarkView.setWaterMarkText(null);
        // Applies the current touch-coordinate debug state once before registering, so the overlay
        // is correct at startup and not only after the next change.
        mDebugCallback.onDebugTouchCoordChanged(DebugManager.get().isDebugTouchCoord());
        DebugManager.get().registerCallback(mDebugCallback);
        dialogContainer = (DialogContainer) findViewById(R.id.layer_dialog);
        // The listener mirrors the dialog container's state into currentDialog; onDestroy removes
        // it only when the cached dialog data is not retained.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDismiss(int type) {
                currentDialog = null;
            }

            @Override
            public void onResume(MirrorDialog dialog) {
                currentDialog = dialog;
            }

            @Override
            public void onShow(MirrorDialog dialog) {
                currentDialog = dialog;
            }
        });
        SpeechContainer phoneSpeechContainer = (SpeechContainer) findViewById(R.id.mirror_speech_container);
        // Registers the phone-side dialog, toast and speech containers globally; onDestroy tears
        // these down through DialogFactory.destroyByPhone and EngineManager.destroyByPhone.
        DialogFactory.setPhoneDialogLayer(dialogContainer);
        DialogFactory.setPhoneToastContainer((ToastContainer) findViewById(R.id.layer_toast));
        EngineManager.setPhoneSpeechContainer(phoneSpeechContainer);
        // 初始化柱面管理类
        pageContainer = (FrameLayout) findViewById(R.id.page_container);
        if (pageContainer != null && gridManager == null) {
            gridManager = new PhoneStandardGridManager(pageContainer);
            gridManager.setCardClickListener(cardClickListener);
            gridManager.setCardMapClickListener(mapClickListener);
            gridManager.setOnPageChangeListener(pageChangeListener);
        }
        phoneContainer = (FrameLayout) findViewById(R.id.phone_container);
        // The connect-first page shows only on the first run (flag still true), with no stored
        // Wi-Fi connection info and no map-home layout. Non-stand builds show a separate connect
        // manager in phoneContainer; stand builds reuse the grid's connect view.
        if (SpUtil.getBoolean(getContext(), CONNECT_FIRST, true)
                && SpUtil.getString(getContext(), "WIFI_CONNECTED_INFOS", "").isEmpty()
                && !KeyConfig.sdkConfig().supportMapHome()) {
            if (!Config.isStand()) {
                if (phoneContainer != null) {
                    connectFirst = true;
                    connectManager = new PhoneStandardConnectManager(phoneContainer);
                }
            } else {
                if (gridManager != null) {
                    gridManager.setContainerVisibility(false);
                    gridManager.setConnectVisibility(true);
                }
            }
        }
        connectStatusFloatLayout = (ConnectStatusFloatLayout) findViewById(R.id.connect_status_layout);

        NiLockFloatManager.get().initView((NiLockFloatLayout) findViewById(R.id.ni_float_layout));

        L.d(TAG, "onCreate() cost: " + (System.currentTimeMillis() - start));

        if (Config.isSdk()) {
            boolean keyValid = KeyConfig.sdkConfig().isKeyValid();
            L.d(TAG, "isKeyValid = " + keyValid);
            // An invalid SDK key inflates the stub once and shows the view. Inflation failures are
            // logged and leave the view absent; making it clickable lets it consume touches meant
            // for the views beneath it.
            if (!keyValid) {
                if (motoKeyInvalidView == null) {
                    try {
                        motoKeyInvalidView = (MotoKeyInvalidView) motoInvalidViewStub.inflate();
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
        standardPresenter = new PhoneStandardPresenter(mLayerManagerImpl);
        baiduMapContainer = (FrameLayout) findViewById(R.id.mirror_baidu_map);
        baiduMapPresenter = new BaiduMapPresenter(baiduMapContainer);
        baiduMapPresenter.setOnBaiduMapListener(mBaiduMapListener);
        // The first page is chosen once the grid manager and the Baidu presenter exist, so a
        // map-home whose last engine was Baidu shows that map.
        if (KeyConfig.sdkConfig().supportMapHome() && CustomMadeManager.config().supportNavi()) {
            // Map-home builds that support navigation open on the map; all others open on the main
            // grid page.
            navActionListener.onNaviSelected();
        } else {
            navActionListener.onFennoraSelected();
        }

        // Removed in onDestroy. Any talking popup left from a previous instance is destroyed so it
        // does not outlive its root.
        ImDispatcher.get().registeImCallback(mImCallback);
        if (ImTalkingPopup.isTalkingPopupShowing()) {
            ImTalkingPopup.destroy();
        }
        setSideBarVisible(CustomMadeManager.config().showSideBar(getContext()));
        refreshSideBarNavi2(CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi());
        BaiduMapEntryHelper.getInstance().registerActivateCallBack(mActivateCallBack);

        // The HarmonyOS auto-link dialog shown here is dismissed later by onDeviceConnected or
        // when projection starts.
        BluetoothAutoLinkHelper.getInstance().isHarmonyOsShowDialog(getContext());
        checkConnectStatusFloatLayoutVisible();
        ThemeManager.get().addThemeChangeListener(this,getContext());
    }

    /**
     * Shows the connection float layout only on map-home builds whose top layer is a map layer.
     * Direct-talkie mode always hides it; called after layer adds and pops and at the end of
     * onCreate.
     */
    private void checkConnectStatusFloatLayoutVisible() {
        if (connectStatusFloatLayout == null) return;

        if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
            connectStatusFloatLayout.setVisibility(View.GONE);
            return;
        }

        Layer topLayer = mLayerManagerImpl.getTop();
        L.d(TAG, "checkConnectStatusFloatLayoutVisible, top: " + topLayer
                + ", supportMapHome: " + KeyConfig.sdkConfig().supportMapHome());

        if (KeyConfig.sdkConfig().supportMapHome() && topLayer instanceof MapBaseLayer) {
            connectStatusFloatLayout.setVisibility(View.VISIBLE);
        } else {
            connectStatusFloatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 控制是否显示NavigationBar
     * @param visible
     */
    private void setNavigationBarVisibility(int visible){
        // The shadow view is toggled with the bar so no shadow line stays visible when the bar is
        // hidden.
        navigationBar.setVisibility(visible);
        navigationBarShadow.setVisibility(visible);
    }

    /**
     * Picks the bar visibility in priority order. Direct talkie hides it. A visible map or
     * settings page shows it when show is true. A grid not on its main page hides it. An Activity
     * intent carrying any KEY_EC_PAGE other than -1 hides it. Otherwise show decides. For example,
     * show=true with the grid on its card page and no map on top gives GONE.
     */
    private void setSideBarVisible(boolean show) {

        // 直连～～～～～～～～～
        if(KeyConfig.sdkConfig().isDirectStartTalkie()){
            setNavigationBarVisibility(View.GONE);
            return;
        }

        // 是否显示底部的导航栏，在地图和设置界面的时候显示，在漫游界面不显示
        boolean isMapShow = getMapVisibility();
        boolean isSettingShow = getSettingVisibility();
        boolean showSideBar;
        if ((isMapShow || isSettingShow) && show) {
            showSideBar = true;
        } else if (gridManager != null && !gridManager.isSwitchPageMain()) {
            showSideBar = false;
        } else if (getContext() instanceof Activity) {
            Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null && intent.getIntExtra("KEY_EC_PAGE", -1) != -1) {
                showSideBar = false;
            } else {
                showSideBar = show;
            }
        } else {
            showSideBar = show;
        }

        setNavigationBarVisibility(showSideBar ? View.VISIBLE : View.GONE);
    }


    /**
     * 导航bar显示当前的地图类型，高德地图或百度地图
     *
     * @param show 是否可以显示
     */
    private void refreshSideBarNavi2(boolean show) {
        L.d(TAG, "refreshSideBarNavi() show: " + show);
        // The navi item is shown when either map engine is supported, so callers pass
        // supportNavi() || supportBaiduNavi().
        navigationBar.showNavi(show);
    }

    /**
     * Set only on non-stand builds that build PhoneStandardConnectManager. It tells the connect
     * callbacks that phoneContainer holds the connect-first page to be torn down.
     */
    private boolean connectFirst = false;

    // 0.返回方法，退出应用
    private static final int BACK_DURATION = 2000;

    /**
     * Two-press exit. A press within 2000 ms of the last toast sends the app to the background and
     * queues the stop-service command. Otherwise it toasts and records the time. Example: toast at
     * 10000, press at 11500 gives 1500 < 2000, so it stops. lastBackPressTime is not updated on
     * stop, so a press at 12500 gives 2500 and toasts again. LHU builds return false on the second
     * press instead of stopping.
     */
    public boolean exit() {
        long currentTime = SystemClock.uptimeMillis();
        L.e(TAG, "time: " + currentTime);
        if (currentTime - lastBackPressTime < BACK_DURATION) {
            L.e(TAG, "send ECP_P2C_STOP_SERVICE");
            if (Config.isLHU()) return false;
            PXCForCar pxc = PXCService.getInstance(getContext()).getPXCForCar();
            pxc.switchEc2Background("exit");
            pxc.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(getContext()));
        } else {
            MToast.show(Config.isLHU() ? R.string.again_click_exit : R.string.again_click_exit_ec);
            lastBackPressTime = currentTime;
        }
        return true;
    }

    /**
     * 获取百度地图presenter
     */
    public BaiduMapPresenter getBaiduMapPresenter() {
        return baiduMapPresenter;
    }

    @Override
    protected int getLayoutId() {
        L.d(TAG, "supportMapHome:" + KeyConfig.sdkConfig().supportMapHome());
        // The map-home layout must still provide every id looked up in onCreate, apart from the
        // null-checked ones.
        if (KeyConfig.sdkConfig().supportMapHome()) {
            return R.layout.phone_standard_motohome_root;
        }
        return R.layout.phone_standard_root;
    }

    /**
     * 获取地图的显示状态
     *
     * @return true表示正在显示地图页面
     */
    public boolean getMapVisibility() {
        // A top AMapLayer whose map type is 5 counts as not showing a map, even when the Baidu map
        // is visible. Otherwise the map shows when either the Baidu map is visible or any
        // MapBaseLayer is on top.
        Layer topLayer = mLayerManagerImpl.getTop();
        boolean mIsPhoneMapVisible = false;
        if (topLayer instanceof AMapLayer && ((AMapLayer) topLayer).getMapType() == 5) {
            return false;
        }
        if (baiduMapPresenter != null) {
            mIsPhoneMapVisible = baiduMapPresenter.isBaiduMapVisibility();  // 判断百度底图是不是显示的
        }
        mIsPhoneMapVisible = mIsPhoneMapVisible || (topLayer instanceof MapBaseLayer);
        return mIsPhoneMapVisible;
    }

    /**
     * 获取设置页面的显示状态
     *
     * @return true表示正在显示设置页面
     */
    public boolean getSettingVisibility() {
        // Only the top layer counts; a settings layer under another layer reports false.
        return mLayerManagerImpl.getTop() instanceof MySettingLayer;
    }

    /**
     * 隐藏百度地图
     */
    public void hideBaiduMapView() {
        if (baiduMapPresenter != null) {
            baiduMapPresenter.hideBaiduMapView();
        }
    }

    /**
     * 处理返回键事件
     */
    @Override
    public boolean onBackPressed() {
        // 0.返回不了时，执行退出app
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog instanceof MirrorAutoPairDialog) {
                return exit();
            }
            if (currentDialog.cancelable()) currentDialog.dismiss();
            return true;
        }
        // 1. 语音处理
        if (EngineManager.onBackPressed()) {
            return true;
        }
        // 2. lhu正在倒车，不响应返回事件
        Context context = getContext();
        // While an LHU head unit is reversing, back presses are swallowed before any layer sees
        // them.
        if (context instanceof BaseActivity && ((BaseActivity) context).isLHUReversing() && Config.isLHU()) {
            return true;
        }
        // 3. 处理界面中的返回事件
        if (mLayerManagerImpl.onBackPressed()) {
            return true;
        }

        // 4. 处理分页卡片的返回事件
        if (gridManager != null && gridManager.onBackPressed()) {
            return true;
        }

        // 5.展示锁车悬浮框时
        if (NiLockFloatManager.get().isShowingLockView()) {
            return true;
        }

        if(baiduMapPresenter != null && baiduMapPresenter.onBackPressed()){
            return true;
        }

        // Reached only when nothing consumed the press. Returning false leaves the decision to the
        // caller; LayerHost.onBackPressed may then finish the Activity.
        KeyConfig.sdkConfig().supportPhoneStatusBarBack();
        return false;
    }

    /**
     * 手机投屏，当有系统弹窗时，先处理系统弹窗的背景事件。
     */
    @Override
    public boolean onBackPressedByCheckDialog() {
        // 1.判断是否有弹窗显示，或者是用户自动配对弹窗
        if (currentDialog != null && currentDialog.isShowing()) {
            if (currentDialog instanceof MirrorAutoPairDialog) {
                return exit();
            }
            if (currentDialog.cancelable()) currentDialog.dismiss();
            return true;
        }

        return false;
    }


    @Override
    public void onDestroy(boolean ignoreCacheDataRetain) {
        super.onDestroy(ignoreCacheDataRetain);

        // Listeners registered in onCreate are removed first so no callback reaches presenters
        // that are destroyed below.
        BleDispatcher.get().removeHudConnectListener(this);
        DebugManager.get().unregisterCallback(mDebugCallback);
        ImDispatcher.get().unRegisteImCallback(mImCallback);
        BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(mActivateCallBack);
        if (connectStatusFloatLayout != null) {
            connectStatusFloatLayout.onDestroy();
            connectStatusFloatLayout = null;
        }
        ThemeManager.get().removeThemeChangeListener(this);

        if (standardPresenter != null) {
            standardPresenter.onDestroy();
        }
        if (baiduMapPresenter != null) {
            baiduMapPresenter.onDestroy();
            baiduMapPresenter = null;
        }
        if (motoKeyInvalidView != null) {
            motoKeyInvalidView.onDestroy();
            motoKeyInvalidView = null;
        }
        if (gridManager != null) {
            gridManager.onDestroy();
            gridManager = null;
        }
        if (MirrorTalkiePopup.isTalkingPopupShowing()) {
            MirrorTalkiePopup.destroy();
        }
        L.d(TAG, "mLayerManagerImpl = " + mLayerManagerImpl);

        // When cached data is retained, the layer manager, dialog container and speech containers
        // are kept for the next root instance.
        if (!ignoreCacheDataRetain){
            LayerManager.get().releasePhoneImpl();
            if (dialogContainer != null) {
                dialogContainer.setEventListener(null);
                dialogContainer = null;
            }
            //Dialog要和Activity创建销毁一致
            DialogFactory.destroyByPhone();
            //Speech也和Activity创建销毁一致
            EngineManager.destroyByPhone();
        }

        // 如果VoicePresenter仍存活或仍有分页引用，直接销毁VoicePresenter
        if (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0) {
            VoicePresenter.getPresenter().destroy(true);
        }
    }

    @Override
    public void onDeviceConnected(IDevice device) {
        // Persisted first so the next onCreate skips the connect-first page even if the UI task
        // below never runs.
        SpUtil.put(getContext(), CONNECT_FIRST, Boolean.FALSE);
        // View work is posted to the main thread because it touches views. Setting phoneContainer
        // to null makes a repeated connect event skip the teardown.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (connectFirst) {
                if(phoneContainer != null){
                    phoneContainer.removeAllViews();
                    phoneContainer = null;
                    if (connectManager != null) {
                        connectManager.onDestroy();
                        connectManager = null;
                    }
                }

            }
            if (gridManager != null) {
                gridManager.setContainerVisibility(true);
                gridManager.setConnectVisibility(false);
            }
            // A HUD main fragment on top is cleared along with all layers once a device connects.
            if (ActivityBridge.getImpl().getTopFragment() instanceof HUDMainFragment) {
                ActivityBridge.getImpl().popAllFragment();
                LayerManager.get().popAll();
            }
        });
        BluetoothAutoLinkHelper.getInstance().disMissHarmonyOsDialog();
    }

    @Override
    public void onDeviceDisconnected(IDevice device, int code) {
        L.d(TAG, "onDeviceDisconnected() device:" + device + ", code:" + code);
    }

    @Override
    public void onError(IErrorEvent errorEvent) {

    }

    @Override
    public void onExecuteAppPage(int page) {
        if (standardPresenter != null) standardPresenter.onExecuteAppPage(page);
    }

    @Override
    public void onHomePressed() {
        navActionListener.onFennoraSelected();
    }

    public void onNaviSelected(boolean isOpenedFromExternalApp) {
        navActionListener.onNaviSelected();
        if (isOpenedFromExternalApp) {
            markOpenedFromExternalApp();
        }
    }

    @Override
    public void onPXCConnectStateChange(boolean connected) {
        // Only dialogs that ask to close on PXC connection are dismissed, and only on connect.
        if (connected && currentDialog != null && currentDialog.dismissOnPXCConnected()) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
        if (connectStatusFloatLayout != null) {
            connectStatusFloatLayout.onPXCConnectStateChange();
        }
        if (gridManager != null) {
            gridManager.onPXCConnectStateChange(connected);
        }
        // Re-runs map selection so the cover-mode decision, which depends on isConnecting, follows
        // the new state. Moto connections skip this unless ConnectHelper.isTwicc(true) holds.
        if (navigationBar != null && navigationBar.isNaviSelected() && (!ConnectHelper.isMoto() || ConnectHelper.isTwicc(true))) {
            navActionListener.onNaviSelected();
        }

        if (baiduMapPresenter != null) {
            baiduMapPresenter.onPXCConnectStateChange(connected);
        }

        // On disconnect, discoverability is reset and the connect-only cleanup below is skipped.
        if (!connected) {
            BluetoothAutoLinkHelper.getInstance().isStartDiscoverable = false;
            return;
        }

        // ConnectEcLayer is checked before OtaLayer, so if ConnectEc sits above Ota, both are
        // popped by this one event.
        if (mLayerManagerImpl.getTop() instanceof ConnectEcLayer) {
            mLayerManagerImpl.pop();
        }
        if (mLayerManagerImpl.getTop() instanceof OtaLayer) {
            mLayerManagerImpl.pop();
        }
        // Same connect-first teardown as onDeviceConnected, so whichever connect path fires first
        // removes the page.
        SpUtil.put(getContext(), CONNECT_FIRST, Boolean.FALSE);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (connectFirst) {
                if(phoneContainer != null){
                    phoneContainer.removeAllViews();
                    phoneContainer = null;
                    if (connectManager != null) {
                        connectManager.onDestroy();
                        connectManager = null;
                    }
                }

            }
            if (gridManager != null) {
                gridManager.setContainerVisibility(true);
                gridManager.setConnectVisibility(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Activity pause goes to the top layer when there is one; otherwise the visible grid gets
        // it. onResume follows the same rule.
        Layer topLayer = mLayerManagerImpl.getTop();
        if (topLayer != null) {
            topLayer.onActivityPause();
        } else {
            if (gridManager != null) {
                gridManager.onPause();
            }
        }
    }

    @Override
    public void onProjectionStatusChanged(boolean started) {
        super.onProjectionStatusChanged(started);
        if (gridManager != null) gridManager.onProjectionStatusChanged(started);
        if (connectStatusFloatLayout != null) connectStatusFloatLayout.onProjectionStatusChanged(started);
        if(started) {
            BluetoothAutoLinkHelper.getInstance().disMissHarmonyOsDialog();
        }
        if (started && currentDialog != null && currentDialog.dismissOnProjectionConnected()) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        }
    }

    @Override
    public void onProjectionTypeChanged(ProjectionType projectionType) {
        // Re-runs map selection only with navi selected, a non-STANDARD type, a non-moto
        // connection, and either a type other than TRUE_MIRROR or front-mirror support.
        if (navigationBar != null && navigationBar.isNaviSelected()
                && (projectionType != ProjectionType.STANDARD && !ConnectHelper.isMoto()
                && (projectionType != ProjectionType.TRUE_MIRROR || Config.supportFrontMirror()))) {
            navActionListener.onNaviSelected();
        }
    }

    @Override
    public void onReadDeviceInfo(IDevice device) {
    }

    @Override
    public void onReceiveClientInfo(ECP_C2P_CLIENT_INFO client_info) {
        // Client capabilities are saved to app info, settings and preferences before the grid is
        // notified and the bar is refreshed.
        AppInfoManager.getInstance().saveClientInfo(client_info);
        SettingsDao.getInstance(getContext()).update(getContext(), "key_car_desktop", client_info.supportBackDesktop());
        SpUtil.put(MainApplication.getInstance(),"support_mirror",client_info.isSupportScreenMirroring());

        if (gridManager != null) {
            gridManager.onReceivePxcState(65552);
        }

        // Uses the fresh custom-made response passed to the callback rather than the cached
        // config, and applies it on the main thread.
        CustomMadeManager.get().getCustomMade(response -> CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d(TAG, "getCustomMade response = " + response);
            setSideBarVisible(response.showSideBar(getContext()));
            refreshSideBarNavi2(response.supportNavi() || response.supportBaiduNavi());
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        Layer topLayer = mLayerManagerImpl.getTop();
        if (topLayer != null) {
            topLayer.onActivityResume();
        } else {
            if (gridManager != null) {
                gridManager.onResume();
            }
        }
        // With the navi item selected, a running true-mirror projection (fixed true mirror or
        // floating mirror) re-runs map selection, which then skips cover mode.
        if(navigationBar != null && navigationBar.isNaviSelected()){
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            boolean isTrueMirror = false;
            if(pxcForCar.isFixTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror()){
                if (MediaProjectService.getInstance().isTrueMirror()) {
                    isTrueMirror = true;
                }
            }
            if (isTrueMirror) {
                navActionListener.onNaviSelected();
            }
        }
    }

    @Override
    public void onScanDevice(IDevice device, boolean isTest) {
    }

    @Override
    public void onScanError(String error) {
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onStopScan() {
    }

    @Override
    public void onThemeChanged(Theme theme) {
        L.d(TAG, "theme:" + theme.isDark());
        if (connectStatusFloatLayout != null) {
            connectStatusFloatLayout.onThemeChanged(theme);
        }
    }

    @Override
    public void refreshConnectState() {
        if (gridManager != null) {
            gridManager.refreshConnectState();
        }
        if (connectStatusFloatLayout != null) {
            connectStatusFloatLayout.refreshConnectState();
        }
    }

    public void refreshOnNewIntent() {
        // Re-evaluates the bar, since the new Intent's KEY_EC_PAGE extra feeds into
        // setSideBarVisible.
        setSideBarVisible(CustomMadeManager.config().showSideBar(getContext()));
        refreshSideBarNavi2(CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi());
    }

    /**
     * 投屏状态下导航类型发生变化
     */
    private final PhoneNavigationBar.OnActionListener navActionListener = new PhoneNavigationBar.OnActionListener() {
        @Override
        public void onNaviSelected() {
            L.d(TAG, "onNaviSelected()");
            // Disables the map item at once; when the Baidu map is shown, its visibility listener
            // sets the same state.
            navigationBar.setItemDisable(1);

            // 发送横屏指令时，切换为使用横屏的导航
            PXCService pxcService = PXCService.getInstance(getContext());
            PXCForCar pxcForCar = pxcService.getPXCForCar();
            ProjectionType projectionType = ActivityBridge.getImpl().getProjectionType();
            L.d(TAG, "onNaviSelected() projectionType: " + projectionType);
            // The flag is read and cleared before any replaceAll or popAll drops the layer that
            // holds it, then set again on the new top layer or Baidu presenter at the end.
            boolean isOpenedFromExternalApp = consumeOpenedFromExternalApp(PhoneStandardRoot.this);

            // Cover navigation needs cover mode and an active PXC connection, a projection that is
            // not TRUE_MIRROR, and the debug mask switch off. Otherwise a normal map is chosen.
            boolean shouldUseCoverNav = pxcForCar.isCoverMode() && pxcForCar.isConnecting()
                    && projectionType != ProjectionType.TRUE_MIRROR
                    && !DebugManager.get().isCloseMaskNavigation();
            if (shouldUseCoverNav) {
                // 显示横屏相关的内容
                if (!(mLayerManagerImpl.getTop() instanceof MapCoverLayer)) {
                    hideBaiduMapView();
                    mLayerManagerImpl.replaceAll(new MapCoverLayer());
                }
            } else {
                boolean isSupportBaiduMap = CustomMadeManager.config().supportBaiduNavi();
                boolean notSupportGDMap = !NaviBridge.getImpl().enableNavi() || (Config.isSdk() && !KeyConfig.get().supportNavi());
                boolean lastIsBaidu = MapEngineController.get().isPreMapTypeBd();
                boolean isSupportBDMap = CustomMadeManager.config().supportBaiduNavi();
                L.d(TAG,"isSupportBaiduMap:" + isSupportBaiduMap +", notSupportGDMap:"+ notSupportGDMap + "  lastIsBaidu:"+lastIsBaidu + ", isSupportBDMap:" + isSupportBDMap);

                //如果用户设置高德地图，或者没有设置但不支持百度地图
                if (CustomMadeManager.config().supportNavi()
                        && (MapEngineController.get().isPreMapTypeGd() || !isSupportBDMap)) {
                    MirrorNaviCard.performTopClick(true);
                } else if (isSupportBDMap) {
                    // 显示百度地图
                    showBaiduMapView();
                }
            }
            if (isOpenedFromExternalApp) {
                markOpenedFromExternalApp();
            }
        }

        @Override
        public void onFennoraSelected() {
            L.d(TAG, "onFennoraSelected()");
            // The Baidu map is hidden before the layers are popped so the grid page underneath is
            // what shows.
            hideBaiduMapView();
            // 点击易联时，退回到桌面
            mLayerManagerImpl.popAll();
            if (gridManager != null) {
                gridManager.switchPageMain();
            }
        }

        @Override
        public void onUserSelected() {
            L.d(TAG, "onUserSelected()");
            hideBaiduMapView();
            // Settings replace every layer unless they are already on top, so repeated taps do
            // nothing.
            if (!(mLayerManagerImpl.getTop() instanceof MySettingLayer)) {
                mLayerManagerImpl.replaceAll(new MySettingLayer());
            }
        }
    };

    /**
     * 分页主卡切换监听
     */
    private final PhoneStandardGridManager.PhonePageChangeListener pageChangeListener = new PhoneStandardGridManager.PhonePageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            L.d(TAG, "onPageSelected position=" + position);
            // Page changes alter isSwitchPageMain, which setSideBarVisible checks, so the bar is
            // recomputed on every page.
            setSideBarVisible(CustomMadeManager.config().showSideBar(getContext()));
        }
    };

    /**
     * 分页卡片点击
     */
    private final PhoneContentView.OnCardClickListener cardClickListener = new PhoneContentView.OnCardClickListener() {
        @Override
        public void onBackClickListener() {
            // 点击分页修改类型时，退回到桌面
            Context context = getContext();
            // Goes through the Activity's own back handling, so the press passes through the same
            // chain as a hardware back.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }

        @Override
        public void onMapCardClickListener() {
            navActionListener.onNaviSelected();
        }

        @Override
        public void onPhoneMoreCardClick() {
            if (gridManager != null) {
                // Leaving the main grid page makes setSideBarVisible hide the bar unless a map or
                // settings page is on top.
                gridManager.switchPageCard();
            }
            setSideBarVisible(CustomMadeManager.config().showSideBar(getContext()));
        }
    };

    /**
     * 无线分页地图button点击
     */
    private final PhoneContentView.OnMapClickListener mapClickListener = new PhoneContentView.OnMapClickListener() {
        @Override
        public void onMapCardClickListener() {
            // Delegates so grid map cards and the wireless map button share the same navigation
            // path.
            cardClickListener.onMapCardClickListener();
        }

        @Override
        public void onMapCompanyClickListener() {
            if (standardPresenter != null) standardPresenter.onMapCompanyClickListener();
        }

        @Override
        public void onMapHomeClickListener() {
            if (standardPresenter != null) standardPresenter.onMapHomeClickListener();
        }
    };

    /**
     * 百度地图初始化监听
     */
    private final BaiduMapPresenter.OnBaiduMapListener mBaiduMapListener = new BaiduMapPresenter.OnBaiduMapListener() {

        @Override
        public void onChangeMapVisibility(int visibility) {
            Context context = getContext();
            // Item 1 is disabled while the Baidu map is visible and item 0 once it closes. The
            // shared Baidu flag and the status bar text color change with it, following the map
            // theme or the app's status color.
            int itemDisable = 0;
            // 显示百度地图时禁用导航栏的地图项，关闭地图时恢复
            if (visibility == View.VISIBLE) {
                itemDisable = 1;
                EngineBaiduBridgeImpl.mPhoneBaiduMapIsVisible = true;
                TranslucentStatusUtil.setTextDark(context, ThemeManager.get().getMapTheme().isLight());
            } else {
                EngineBaiduBridgeImpl.mPhoneBaiduMapIsVisible = false;
                TranslucentStatusUtil.setTextDark(context, Config.get().isStatusColorDark());
            }
            navigationBar.setItemDisable(itemDisable);
        }

    };
    /**
     * The activation result is ignored; the navi item is recomputed from the custom-made config on
     * every activation callback.
     */
    private final BaiduMapEntryHelper.ActivateCallBack mActivateCallBack = activationSuccess -> {
        boolean isShow = CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi();
        refreshSideBarNavi2(isShow);
    };

    private final DebugManager.Callback mDebugCallback = new DebugManager.Callback() {

        @Override
        public void onDebugTouchCoordChanged(boolean isTouchCoord) {
            // On the first enable, the stub is inflated; after that the inflated view exists and
            // is toggled with setVisibility. Disabling before any inflation only logs.
            View v = findViewById(R.id.debug_finger_touch);
            L.d(TAG, "onDebugTouchCoordChanged: " + isTouchCoord + ", v:" + v);
            if (v == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.debug_finger_touch_stub);
                if (isTouchCoord && stub != null) {
                    stub.inflate();
                } else {
                    L.d(TAG, "isTouchCoord = " + isTouchCoord + ", stub = " + stub);
                }
            } else {
                v.setVisibility(isTouchCoord ? View.VISIBLE : View.GONE);
            }

        }
    };

    /**
     * The flag goes on the top map layer when it is a MapBaseLayer, otherwise on the Baidu
     * presenter, matching where consumeOpenedFromExternalApp looks.
     */
    private void markOpenedFromExternalApp() {
        Layer top = mLayerManagerImpl.getTop();
        if (top instanceof MapBaseLayer) {
            ((MapBaseLayer) top).setOpenedFromExternalApp(true);
        } else if (baiduMapPresenter != null) {
            baiduMapPresenter.setOpenedFromExternalApp(true);
        }
    }

    /**
     * Reads and clears the flag in one step. The top map layer is checked first; the Baidu
     * presenter's flag counts only while its map is visible.
     */
    static boolean consumeOpenedFromExternalApp(PhoneStandardRoot root) {
        Layer top = root.mLayerManagerImpl.getTop();
        if (top instanceof MapBaseLayer && ((MapBaseLayer) top).isOpenedFromExternalApp()) {
            ((MapBaseLayer) top).setOpenedFromExternalApp(false);
            return true;
        }
        if (root.baiduMapPresenter != null && root.baiduMapPresenter.isBaiduMapVisibility()
                && root.baiduMapPresenter.isOpenedFromExternalApp()) {
            root.baiduMapPresenter.setOpenedFromExternalApp(false);
            return true;
        }
        return false;
    }

    public void showBaiduMapContainer() {
        if (baiduMapPresenter == null) return;
        // Layers are popped only when the presenter reports that it showed the container, so the
        // Baidu map is not hidden under them.
        if (baiduMapPresenter.showBaiduMapContainer()) {
            mLayerManagerImpl.popAll();
        }
    }

    public void showBaiduMapView() {
        if (baiduMapPresenter == null) return;
        //置顶
        if (baiduMapPresenter.showBaiduMapView()) {
            mLayerManagerImpl.popAll();
        }
    }

    public void showGoneBaiduMapView() {
        if (baiduMapPresenter != null) {
            baiduMapPresenter.showGoneBaiduMapView();
        }
    }

    private final SafeImCallback mImCallback = new SafeImCallback() {

        @Override
        public void onBreakSpeakingNtf(int type, String curSpeaker, String roomId) {
            // A break in speaking always closes the talkie popup; the toast appears only for type
            // 2.
            onPreStopSpeak();
            if (type == 2) {
                MToast.show(R.string.on_break_speaking);
            }
        }

        @Override
        public void onPreReqSpeak(int type, int timeout) {
            // Popups appear only for type 2 and when the talkie is the visible page.
            if (type == 2 && isTalkieTop()) {
                MirrorTalkiePopup.showRequesting();
            }
        }

        @Override
        public void onPreStopSpeak() {
            if (MirrorTalkiePopup.isTalkingPopupShowing()){
                MirrorTalkiePopup.destroy();
            }
        }

        @Override
        public void onReqSpeakResp(IResult iResult, int timeout, boolean isGrant, String curSpeaker, String roomId, int holdTime, int type, int confId) {
            if (type == 2) {
                if (iResult.isOk()) {
                    //获取到权限
                    if (isTalkieTop())
                    MirrorTalkiePopup.showCountdown(curSpeaker, roomId, timeout);
                } else {
                    // Error -52 toasts and still shows the request-error popup. Error -34 toasts
                    // and returns with no popup. Other errors show only the popup.
                    if (iResult.errCode == -52) {
                        // 禁言
                        MToast.show("你已被禁言");
                    } else if (iResult.errCode == -34) {
                        // 无权限说话
                        MToast.show(R.string.no_has_speak_permission);
                        return;
                    }
                    if (isTalkieTop())
                        MirrorTalkiePopup.showRequestError(curSpeaker,roomId);
                }
            }
        }

        // SDK builds need a top AMapLayer whose top driver is MirrorTalkieDriver; other builds
        // always count as talkie-top.
        private boolean isTalkieTop() {
            if (Config.isSdk()) {
                Layer topLayer = mLayerManagerImpl.getTop();
                return topLayer instanceof AMapLayer && ((AMapLayer) topLayer).getTopDriver() instanceof MirrorTalkieDriver;
            }
            return true;
        }
    };

    private final GlobalEventConstrainLayout.GlobalEventListener mGlobalEventListener = new GlobalEventConstrainLayout.GlobalEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (connectStatusFloatLayout != null) {
                    // Raw screen coordinates are used, so the hit test does not depend on which
                    // child got the touch.
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    boolean inClickField = connectStatusFloatLayout.isInClickField(rawX, rawY);
                    if (!inClickField && connectStatusFloatLayout.isExpandState()) {
                        connectStatusFloatLayout.collapseView();
                    }
                }
                // 导航界面点击用户按钮，如果有多选，不销毁界面
                SpeechBaseLayer top = EngineManager.getTop();
                boolean isMultiSelect = VoicePresenter.getPresenter().isMultiSelect();
                // A touch dismisses the circle-slide voice layer unless multi-select is active or
                // the lock view is showing. The destroy is posted with a 10 ms delay instead of
                // running inside the touch dispatch.
                if(!isMultiSelect && top instanceof CircleSlideSpeechLayer && !NiLockFloatManager.get().isShowingLockView()) {
                    CBThreadPoolExecutor.runOnMainThread(()-> VoiceStateProxy.get().destroyVoice(),10L);
                }
                return false;
            }
            return false;
        }
    };
}
