/*
 * Builds the phone home screen as a two-column staggered grid of cards and keeps the cards, the
 * status bar and the connect and scan marks in step with the car, HUD and map state.
 * refreshStaggered clears the adapter and rebuilds the card list from configuration switches and
 * live connection checks. It is rerun from onResume, from connection and projection changes, from
 * map activation and from the map data callbacks. onRefreshScan and onRefreshHudName push the
 * connection icon, the title and the scan visibility into the SDK connect card and the status bar,
 * and onRefreshConnectBtn maps presenter states onto the connect button. The constructor registers
 * a broadcast receiver, HUD, map and BLE listeners and an adapter observer, and onDestroy has to
 * be called to remove them; the receiver also adds or removes the OTA card on its own when version
 * broadcasts arrive.
 */
package net.fennora.sytaren.mirror.staggered;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.trinea.android.common.util.FileUtils;

import com.ReceiverUtils;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.controller.BleDataController;
import net.fennora.sytaren.ble.listener.OnBleToAppCallBack;
import net.fennora.sytaren.ble.listener.OnHudConnectListener;
import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.bean.IErrorEvent;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.carRecorder.WebCarDvrManager;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.dialog.SelectEasyConnectDialog;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.PhoneGridCardShower;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.PxcOrBleConnectedHelp;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.personalized.PersonalizedEffectManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.stats.FennoraProp;
import net.fennora.sytaren.system.layer.ConnectWebviewLayer;
import net.fennora.sytaren.system.utils.ConnectJavascriptInterface;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.home2.ConnectCardPresenter;
import net.fennora.sytaren.view.home2.IConnectCardUI;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.StaggeredRecyclerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机主页内容视图，使用流式布局库展示卡片
 **/
public class PhoneContentView extends ConstraintLayout implements IConnectCardUI, OnHudConnectListener, BaiduMapEntryHelper.ActivateCallBack {
    /**
     * Field initializers run after the ConstraintLayout super constructor returns, so getContext()
     * already gives this view's context here. Items are added and removed by string tag, and the
     * same tags are used by sendMessage2Item and by the connect-card check in
     * SpacingItemDecoration.
     */
    private StaggeredRecyclerAdapter<StaggeredGridItem> adapter = new StaggeredRecyclerAdapter<>(getContext());
    private PhoneStatusBarNew statusBar;
    private TextView connectTipView;
    private LinearLayout containerLayout;
    private LinearLayout connectLayout;
    private RecyclerView recyclerView;
    private ConnectJavascriptInterface connectJsInterface;
    /**
     * Package-visible and set through setOnCardClickListener; in this view only the more-apps card
     * reads it, and that card ignores clicks while it is null.
     */
    OnCardClickListener cardClickListener;
    /**
     * Created only in SDK mode and then reused on every refreshStaggered call, so its title,
     * connect state and listener survive the adapter being cleared; it stays null in other builds,
     * which is why every use checks it.
     */
    private StaggeredGridConnectStatus connectStatusItem;
    /**
     * Read by the map card at click time, not when the card is built, so a listener set after a
     * rebuild still gets the clicks.
     */
    private OnMapClickListener mapClickListener;

    public PhoneContentView(Context context) {
        this(context, null);
    }

    public PhoneContentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    /**
     * Step order matters: the presenter must exist before registerListeners and the first rebuild,
     * and refreshStaggered must create connectStatusItem before onResume attaches its listener to
     * it.
     */
    public PhoneContentView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        final View root = inflate(context, R.layout.phone_content_view, this);
        statusBar = root.findViewById(R.id.status_bar);
        connectTipView = root.findViewById(R.id.tv_connect_tip);
        containerLayout = root.findViewById(R.id.ll_container);
        connectLayout = root.findViewById(R.id.ll_connect);
        recyclerView = root.findViewById(R.id.recycler_view);
        // The value 2 is the divisor for the span index in SpacingItemDecoration and matches the
        // two spans set on the next line; changing one without the other breaks the left and right
        // column margins.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // 关闭 RecyclerView 删除动画
        recyclerView.setItemAnimator(null);

        /* init card data */
        connectCardPresenter = new ConnectCardPresenter(getContext(), this);
        // First state check, before any card exists, so the presenter starts from the current
        // connection state.
        connectCardPresenter.checkedConnectState("init");
        registerListeners();
        // Runs before refreshStaggered, so on this first call connectStatusItem is still null and
        // only the status bar gets the state and title; onResume repeats it through onRefreshScan
        // once the item exists.
        onRefreshHudName();
        refreshStaggered();
        onShowVmDialog();

        // Records in shared preferences that the tip was tapped, then opens the connect web page;
        // OnSingleClickListener is the click wrapper used for this.
        connectTipView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SpUtil.put(getContext(), "sp_prevent_error_hint_red_point", true);
                ConnectWebviewLayer.toConnectWebFragment();
            }
        });
        connectJsInterface = new ConnectJavascriptInterface(getContext());
        connectJsInterface.test();
        /* refresh card status by state */
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onResume();
            }
        });
        // The weather loop starts whenever the build supports weather; the weather card itself is
        // still hidden in SDK mode by getWeatherVisible.
        if(CustomMadeManager.config().supportWeather()) {
            WeatherPresenter.getPresenter().startWeatherLooper();
        }
    }

    /**
     * Shared by the SDK connect card and the status bar's connect view. Connect and disconnect
     * make the same argument-free presenter call, while scan passes the QR-connect string; all
     * three do nothing after onDestroy has cleared the presenter.
     */
    private final PhoneConnectStatusView.OnConnectListener onConnectListener = new PhoneConnectStatusView.OnConnectListener() {
        @Override
        public void onConnectClickListener() {
            if (connectCardPresenter != null) {
                connectCardPresenter.onClick();
            }
        }

        @Override
        public void onDisconnectClickListener() {
            if (connectCardPresenter != null) {
                connectCardPresenter.onClick();
            }
        }

        @Override
        public void onScanClickListener() {
            if (connectCardPresenter != null) {
                connectCardPresenter.onClick(getContext().getString(R.string.qr_connect));
            }
        }
    };

    /**
     * In SDK mode three extra gates can hide the card: the more-app switch being off,
     * isTwicc(true) being true, or every app being gone. Any case that passes them, and every
     * non-SDK case, is decided by the last line, so the card shows only while PXC or BLE is
     * connected to the moto device.
     */
    public boolean getMoreAppVisibility() {
        if (Config.isSdk()) {
            if (!KeyConfig.get().supportMoreApp()) {
                return false;
            }

            if (ConnectHelper.isTwicc(true)) {
                return false;
            }

            boolean isAllAppGone = PhoneGridCardShower.isAllAppGone(getContext());
            L.d("PhoneContentView", "getMoreAppVisibility isAllAppGone :" + isAllAppGone);
            if (isAllAppGone) {
                return false;
            }
        }

        return PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto();
    }

    /**
     * Order: the HUD title and connect state are refreshed first, then scan visibility, then a
     * connection icon is sent to the connect card.
     */
    private void onRefreshScan() {
        onRefreshHudName();
        L.d("PhoneContentView", "onRefreshScan");
        boolean showScanView = getScanViewVisibility();
        boolean supportBle = BleConnectHelper.get().supportBleConnect();

        if (connectStatusItem != null) {
            connectStatusItem.setScanVisibility(showScanView && !Config.isSdk() && !supportBle);
        }
        if (statusBar != null) {
            // The status bar hides its scan mark whenever BLE connect is supported, even if
            // getScanViewVisibility would allow it.
            statusBar.setScanVisibility(showScanView && !supportBle);
        }
        Message message;
        // A connected HUD takes precedence over the PXC link. It shows the BLE icon when a device
        // object is available and the not-connected icon when it is null.
        if (BleDispatcher.get().isHudConnected()) {
            IDevice hudConnectDevice = BleDispatcher.get().getHudConnectedDevice();
            message = new Message();
            message.what = 1;
            message.arg1 = hudConnectDevice != null ? R.drawable.home_top_img_bleth : R.drawable.home_top_img_nc;
        } else {//展示 4种 （蓝牙、 usb 、 无线连接、 nc）
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            // 传输类型 0、1 为 USB 连接
            boolean isUSB = PXCForCar.getTransportType() == 0 || PXCForCar.getTransportType() == 1;
            boolean pxcConnectState = pxcForCar.isConnecting();
            message = new Message();
            message.what = 1;
            message.arg1 = pxcConnectState ? isUSB ? R.drawable.home_top_img_usb : R.drawable.home_top_img_wifi : R.drawable.home_top_img_nc;
        }
        // what = 1 carries the drawable id in arg1; the target tag is the one used when the
        // non-SDK connect card is added in refreshStaggered.
        adapter.sendMessage2Item("StaggeredGridConnectCard", message);
    }

    /**
     * Clears the adapter first, so the order of the following add calls is the on-screen order of
     * the cards. Every card except connectStatusItem is a new object on each rebuild, so no other
     * card keeps state across refreshes. Callers that come from callbacks post this to the main
     * thread before running it.
     */
    private void refreshStaggered() {
        adapter.clear();
        if (Config.isSdk()) {
            if (connectStatusItem == null) {
                connectStatusItem = new StaggeredGridConnectStatus("StaggeredGridConnect");
            }
            adapter.add(connectStatusItem);
        } else {
            adapter.remove("StaggeredGridConnect");
        }

        if (getWeatherVisible()) {
            adapter.add(new StaggeredGridWeather("StaggeredGridWeather"));
        } else {
            adapter.remove("StaggeredGridWeather");
        }
        if (!Config.isSdk()) {
            adapter.add(new StaggeredGridConnectCard("StaggeredGridConnectCard"));
        } else {
            adapter.remove("StaggeredGridConnectCard");
        }
        if (getMapVisibility()) {
            // The anonymous map card forwards its card, home and company clicks to
            // mapClickListener and does nothing while that listener is null.
            adapter.add(new StaggeredGridMap("StaggeredGridMap") {
                @Override
                public void onMapCardClickListener() {
                    if (mapClickListener != null) {
                        mapClickListener.onMapCardClickListener();
                    }
                }

                @Override
                public void onMapHomeClickListener() {
                    if (mapClickListener != null) {
                        mapClickListener.onMapHomeClickListener();
                    }
                }

                @Override
                public void onMapCompanyClickListener() {
                    if (mapClickListener != null) {
                        mapClickListener.onMapCompanyClickListener();
                    }
                }
            });
        } else {
            adapter.remove("StaggeredGridMap");
        }
        if (getDisconnectCardVisibility()) {
            adapter.add(new StaggeredGridSingle("disconnect"));
        } else {
            adapter.remove("disconnect");
        }

        // 添加群组卡片
        boolean showGroupCardByOldVersion = false;
        // The group card needs SDK mode, isTwicc(true) false, group support, group-card support,
        // Baidu support and a talkie project string that is non-null and non-empty; the null check
        // is ahead of isEmpty, so a missing project gives false without a NullPointerException.
        if (!ConnectHelper.isTwicc(true) && Config.isSdk()) {
            String talkieProject = KeyConfig.sdkConfig().getTalkieProject();
            showGroupCardByOldVersion = KeyConfig.sdkConfig().supportGroup() && talkieProject != null && NaviBridge.getImpl().isSupportBaidu() &&
                    KeyConfig.sdkConfig().supportGroupCard() && !talkieProject.isEmpty();
        }
        if (showGroupCardByOldVersion) {
            adapter.add(new StaggeredGridNone("group_map"));
        } else {
            adapter.remove("group_map");
        }

        // 添加驾驶舱卡片
        boolean showDashboard = false;
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean isConnectState = pxcForCar.isConnecting();
        boolean isEcTrueMirror = pxcForCar.isEcTrueMirror();
        // The dashboard card needs a PXC connection that is not an EC true mirror, in a build that
        // does not support only mirroring; only then does the lockscreen-floating switch decide.
        if (isConnectState && !isEcTrueMirror && !Config.isOnlySupportMirror()) {
            showDashboard |= KeyConfig.sdkConfig().supportLockscreenFloating();
        }
        if (showDashboard) {
            adapter.add(new StaggeredGridNone("drive"));
        } else {
            adapter.remove("drive");
        }

        // 添加行车记录仪卡片
        if (WebCarDvrManager.getInstance().isEnable() && KeyConfig.get().supportCarRecorder()) {
            adapter.add(new StaggeredGridNone("car_recorder"));
        } else {
            adapter.remove("car_recorder");
        }

        boolean showMirror = false;
        boolean isDataReceiving = MediaProjectService.isDataReceiving();

        // Read again so the mirror check uses the connection state at this point of the rebuild.
        pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        isConnectState = pxcForCar.isConnecting();
        // Screen mirroring is offered only when none of the other display paths applies: not a DA
        // product, not Ford, no system virtual display, no split mirror and no EC true mirror.
        // Then the car must support screen mirroring and be connecting, and the build switch below
        // can still turn it off.
        if (!MediaProjectService.getInstance().isDAProduct() && !Config.isFord() && !MediaProjectService.getInstance().canUseSystemVirtualDisplay() &&
                !SplitMirrorManager.getInstance().supportSplitMirror() &&
                !pxcForCar.isEcTrueMirror()) {
            if (pxcForCar.supportScreenMirroring() && pxcForCar.isConnecting()) {
                showMirror = true;
            } else {
                pxcForCar.isConnecting();
            }
        }
        showMirror &= KeyConfig.get().supportScreenMirror();
        L.d("PhoneContentView", "isDAProduct = " + MediaProjectService.getInstance().isDAProduct() + ", isFord = " + Config.isFord()
                + ", canUseSystemVirtualDisplay = " + MediaProjectService.getInstance().canUseSystemVirtualDisplay()
                + ", isEcTrueMirror = " + pxcForCar.isEcTrueMirror()
                + ", supportSplitMirror = " + SplitMirrorManager.getInstance().supportSplitMirror()
                + "，supportScreenMirroring = " + pxcForCar.supportScreenMirroring() + " ,isConnectState=" + isConnectState + " ,isShowMirror=" + showMirror + " , isDataReceiving = " + isDataReceiving);
        // isDataReceiving is only logged; the card depends on showMirror and on the connection
        // state read just before the check.
        if (showMirror && isConnectState) {
            adapter.add(new StaggeredGridNone("mirror"));
        } else {
            adapter.remove("mirror");
        }

        boolean moreAppVisibility = getMoreAppVisibility();
        L.d("PhoneContentView", "moreAppVisibility: " + moreAppVisibility);
        if (moreAppVisibility) {
            // The more-apps card overrides performClick to call onPhoneMoreCardClick on
            // cardClickListener, skipped while no listener is set.
            adapter.add(new StaggeredGridNone("more_card"){
                @Override
                public void performClick() {
                    if (cardClickListener != null) {
                        cardClickListener.onPhoneMoreCardClick();
                    }
                }
            });
        } else {
            adapter.remove("more_card");
        }

        if (getSpeechVisibility()) {
            adapter.add(new StaggeredGridNone("speech"));
        } else {
            adapter.remove("speech");
        }
        // The settings card is added on every rebuild with no condition.
        adapter.add(new StaggeredGridNone("setting"));
        // getOtaVisibility already checks the OTA-card switch first and may read shared
        // preferences and the update file, so this check can touch storage on each rebuild.
        if (getOtaVisibility(getContext()) && KeyConfig.sdkConfig().supportOtaCard()) {
            adapter.add(new StaggeredGridNone("ota"));
        } else {
            adapter.remove("ota");
        }
        if (!Config.isSdk()) {
            adapter.add(new StaggeredGridNone("feedback"));
        } else {
            adapter.remove("feedback");
        }
        // The wallpaper card needs a PXC connection, wallpaper support in the personalization
        // manager and the build switch.
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting() &&
                PersonalizedEffectManager.getInstance().supportWallpaper() && KeyConfig.get().supportPersonalizedWallpaper()) {
            adapter.add(new StaggeredGridNone("individuation_wallpaper"));
        } else {
            adapter.remove("individuation_wallpaper");
        }
        if (getMapChangeVisibility()) {
            adapter.add(new StaggeredGridNone("map_change"));
        } else {
            adapter.remove("map_change");
        }

        L.d("PhoneContentView", "refreshStaggered size:" + adapter.getData().size() + " , data: " + adapter.getData());
    }

    /**
     * All five values must be true: the map switch card enabled, the current map not the default
     * type, both navigation switches on, and setMapEngine already called on EcManager. For
     * example, a default-type map hides the card even when the other four hold.
     */
    private boolean getMapChangeVisibility() {
        boolean supportNavi = CustomMadeManager.config().supportNavi();
        boolean supportBaiduNavi = CustomMadeManager.config().supportBaiduNavi();
        boolean mapSwitchCardEnable = MapEngineController.get().isMapSwitchCardEnable();
        boolean defaultMapType = MapEngineController.get().isDefaultMapType();
        boolean setMapEngineCalled = EcManager.getManager().isSetMapEngineCalled();
        boolean result = mapSwitchCardEnable && !defaultMapType
                && supportNavi && supportBaiduNavi && setMapEngineCalled;
        L.d("PhoneContentView", "getMapChangeVisibility: supportNavi=" + supportNavi + ", supportBaiduNavi=" + supportBaiduNavi
                + ", mapSwitchCardEnable=" + mapSwitchCardEnable + ", isDefaultMapType=" + defaultMapType
                + ", setMapEngineCalled=" + setMapEngineCalled + ", result=" + result);
        return result;
    }

    /**
     * Static so the rebuild and the receiver share it. Checks run in a fixed order and the first
     * match decides: the OTA-card switch off, a PXC connection or a CF package hide the card; the
     * stored support_ota flag then shows it; SDK mode hides it; otherwise the EC update file
     * decides.
     */
    private static boolean getOtaVisibility(Context context) {
        boolean support_ota = SpUtil.getBoolean(context, "support_ota", false);
        if (!KeyConfig.sdkConfig().supportOtaCard()) {
            return false;
        }
        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            L.d("PhoneContentView", "skip when connect moto");
            return false;
        }
        if (Config.isCFPackage()) {
            L.d("PhoneContentView", "skip when cfmoto");
            return false;
        }
        if (support_ota) {
            return true;
        }
        if (Config.isSdk()) {
            return false;
        }
        try {
            // A null result from readFile is treated like an empty file and falls through to
            // false. Non-empty content needs a non-empty version_name and an Activity context to
            // show the card, and content the JSONObject constructor rejects makes the catch below
            // return true.
            StringBuilder stringBuilder = FileUtils.readFile(FennoraProp.getEcUpdateFile(context), StandardCharsets.UTF_8.name());
            L.d("PhoneContentView", "checkEcUpdate() ecUpdateStr: " + stringBuilder);
            if (stringBuilder != null && stringBuilder.length() > 0) {
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                String versionName = jsonObject.optString("version_name");
                if (versionName.length() > 0) {
                    if (context instanceof Activity) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    /**
     * Starts from whether either navigation kind is supported and afterwards only ever clears the
     * flag. Outside SDK mode the card needs a moto PXC or BLE connection. In SDK mode it is hidden
     * when disconnected with the side bar on, when neither navigation mode is both non-zero and
     * enabled, or when the map home page is supported.
     */
    private boolean getMapVisibility() {
        boolean supportNavi = CustomMadeManager.config().supportNavi();
        boolean visibility = supportNavi || CustomMadeManager.config().supportBaiduNavi();
        if (!Config.isSdk() && !PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto()) {
            visibility = false;
        }
        // 侧边栏版本
        boolean systemUiSwitch = CustomMadeManager.config().showSideBar(getContext());
        if (Config.isSdk() && !PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto() && systemUiSwitch) {
            visibility = false;
        }
        if (Config.isSdk()) {
            // Example: naviMode 0 with Baidu mode 1 but Baidu disabled makes both halves true, so
            // the card is hidden.
            if ((KeyConfig.sdkConfig().supportNaviMode() == 0 || !NaviBridge.getImpl().enableNavi())
                    && (KeyConfig.sdkConfig().supportBaiDuNaviMode() == 0 || !NaviBridge.getImpl().enableBaidu())) {
                visibility = false;
            }
            // 支持地图主页时不显示地图卡片
            if (KeyConfig.sdkConfig().supportMapHome()) {
                visibility = false;
            }
        }
        L.d("PhoneContentView", "getMapVisibility:" + visibility);
        return visibility;
    }

    private boolean getScanViewVisibility() {
        // SDK mode reads the default support value, other builds the current one; -1 counts as
        // supporting connection outright in the next check.
        final int supportConnect = Config.isSdk() ? PXCForCar.getDefaultSupportConnect() : PXCForCar.getSupportConnect();
        boolean showView = false;
        // True when any connection route exists: -1, full connect, BLE or QR. In SDK mode BLE and
        // QR support come from SelectEasyConnectDialog, in other builds from PXCForCar.
        boolean isSupportConnect = supportConnect == -1 || KeyConfig.sdkConfig().isFullConnect()
                || (Config.isSdk() ? SelectEasyConnectDialog.isSupportBle() : PXCForCar.supportBleConnect())
                || (Config.isSdk() ? SelectEasyConnectDialog.isSupportQr() : PXCForCar.supportQrConnect());
        // Only written to the log below; it does not change the result.
        boolean isOpenNetWork = NetUtils.isOpenNetWork(getContext());
        boolean hasRefuseDevice = MDNSClient.getInstance().hasRefuseDevice();
        boolean isUSB = PXCForCar.getTransportType() == 0 || PXCForCar.getTransportType() == 1;
        // An active PXC connection, a refused mDNS device on a non-USB transport, or a connected
        // BLE HUD each clear the flag. For example, a refused device with transport 1 leaves the
        // flag as it is, while the same device with transport 2 clears it.
        if (PXCService.getInstance(getContext()).getPXCForCar().isConnecting() || (hasRefuseDevice && !isUSB) || PxcOrBleConnectedHelp.isBleHudDeviceConnected()) {
            isSupportConnect = false;
        }
        if(Config.isSdk()) {
            int supportConnectType = EcManager.getManager().getSupportConnectType();
            // Tests bit 0x10 of the supported connect type: 0x13 & 0x10 = 0x10 hides the scan
            // view, while 0x03 leaves the result from isSupportConnect.
            boolean supportBle = (supportConnectType & 0x10) == 0x10;
            L.d("PhoneContentView", "getScanViewVisibility supportConnectType:"+supportConnectType + ",supportBle:" + supportBle);
            showView = isSupportConnect;
            if(supportBle) {
                showView = false;
            }
        } else {
            showView = isSupportConnect;
        }
        L.d("PhoneContentView", "getScanViewVisibility supportConnect=" + supportConnect
                + ",isFullConnect=" + KeyConfig.sdkConfig().isFullConnect() + ",hasRefuseDevice="
                + hasRefuseDevice + ", isConnecting=" + PXCService.getInstance(getContext()).getPXCForCar().isConnecting() +
                ",supportBle=" + PXCForCar.supportBleConnect() + " ,supportQRConnect=" + PXCForCar.supportQrConnect() +
                ",,isOpenNetWork=" + isOpenNetWork + ",isUSB=" + isUSB + ",showScanView=" + showView);
        return showView;
    }

    /**
     * A true result adds the speech card. It starts true when voice recognition is not disabled;
     * in SDK mode with an Activity context it also needs goneSpeech 0 and isTwicc(true) false. A
     * PXC connection that is not to the moto device turns it false in every mode.
     */
    private boolean getSpeechVisibility() {
        boolean gone = !EngineManager.isDisableVR();
        if (getContext() instanceof Activity && Config.isSdk()) {
            // goneSpeech is 1 when moto home is supported, phone speech is off or the speech
            // engine is -1; for example moto home on gives 1 and so a false result whatever the
            // engine.
            int goneSpeech = KeyConfig.get().supportMotoHome() || (!KeyConfig.get().supportPhoneSpeech() || KeyConfig.sdkConfig().getSpeechEngine() == -1) ? 1 : 0;
            L.d("PhoneContentView", "goneSpeech = $goneSpeech ,net open = ${NetUtils.isOpenNetWork(context)}");
            gone = gone && goneSpeech == 0;
            if (gone && ConnectHelper.isTwicc(true)) {
                gone = false;
            }
        }

        if (!PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto() && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            gone = false;
        }
        return gone;
    }

    /**
     * Shown only outside SDK mode and only when the build supports weather.
     */
    private boolean getWeatherVisible() {
        boolean visible = CustomMadeManager.config().supportWeather();
        if (Config.isSdk()) {
            visible = false;
        }
        L.d("PhoneContentView", "getWeatherVisible:" + visible);
        return visible;
    }

    /**
     * A CF package or a Ford build never shows the disconnect card, SDK mode follows the
     * anti-disconnection switch, and every other build shows it.
     */
    private boolean getDisconnectCardVisibility() {
        boolean showDisconnect = true;
        if (Config.isCFPackage()) {
            showDisconnect = false;
        } else if (Config.isFord()) {
            showDisconnect = false;
        } else if (Config.isSdk()) {
            showDisconnect = KeyConfig.get().supportAntiDisconnection();
        }
        return showDisconnect;
    }

    /**
     * On connect the default navigation info is sent first, then the presenter is told, then the
     * grid is rebuilt, so connection-dependent cards such as mirror, dashboard and wallpaper
     * appear or go.
     */
    public void onPXCConnectStateChange(boolean isConnecting) {
        if (isConnecting) {
            BMapDataController.get().sendDefaultNaviInfo();
        }
        if (connectCardPresenter != null) {
            connectCardPresenter.onPXCConnectStatusChanged("onPXCConnectStateChange in PhoneContentView");
        }
        refreshStaggered();
    }

    /**
     * While a BLE HUD is connected the presenter is not touched. Otherwise it is told about the
     * change and the disconnect view is shown when getDisconnectViewVisibility allows. The grid is
     * rebuilt only when projection starts; stopping projection leaves the cards until the next
     * refresh.
     */
    public void onProjectionStatusChanged(boolean isProjection) {
        if (PxcOrBleConnectedHelp.isBleHudDeviceConnected()) { //no need to execute
        } else {
            if (connectCardPresenter != null) {
                connectCardPresenter.onProjectionStatusChanged("onProjectionStatusChanged()");
                if (getDisconnectViewVisibility()) {
                    L.d("PhoneContentView", "showDisconnectView()");
                    connectCardPresenter.showDisconnectView();
                }
            }
        }
        if (isProjection) {
            L.d("PhoneContentView", "onProjectionStatusChanged() connected true");
            refreshStaggered();
        }
    }

    public void onThemeChange(Theme theme) {
        statusBar.onThemeChanged(theme);
    }

    /**
     * Same presenter path as onProjectionStatusChanged but with a full state check and no grid
     * rebuild.
     */
    public void refreshConnectState() {
        if (PxcOrBleConnectedHelp.isBleHudDeviceConnected()) { //no need to execute

        } else {
            if (connectCardPresenter != null) {
                connectCardPresenter.checkedConnectState("refreshConnectState()");
                if (getDisconnectViewVisibility()) {
                    L.d("PhoneContentView", "showDisconnectView()");
                    connectCardPresenter.showDisconnectView();
                }
            }
        }
    }

    public void setContainerVisibility(boolean isVisible) {
        containerLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setConnectVisibility(boolean isVisible) {
        connectLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        cardClickListener = listener;
    }

    /**
     * Registered in registerListeners and removed in onDestroy. Offsets from SpacingItemDecoration
     * depend on the adapter position and the span index, such as the bottom margin of the last
     * item, so they are recomputed after cards are removed.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // 卡片移除后刷新间距
            if (recyclerView != null) {
                recyclerView.invalidateItemDecorations();
            }
        }
    };

    public void setCardMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * The success flag is ignored: every Baidu map BLE send posts onResume to the main thread. The
     * admitCurrentMap call with 11 runs on the callback's own thread, and only in neutral builds
     * with a HUD connected and Baidu enabled.
     */
    private final BMapDataController.BMapSendBleCallback bMapSendBleCallback = success -> {
        CBThreadPoolExecutor.runOnMainThread(() -> onResume());
        if (Config.isNeutral() && BleDispatcher.get().isHudConnected() && NaviBridge.getImpl().enableBaidu()) {
            MapEngineController.get().admitCurrentMap(11);
        }
    };
    /**
     * Same as the Baidu callback: any AMap BLE send, successful or not, reruns onResume on the
     * main thread.
     */
    private final NaviDataManager.AMapSendBleCallback aMapSendBleCallback = success -> CBThreadPoolExecutor.runOnMainThread(() -> onResume());

    /**
     * dialog holds the license error dialog, so further failures while it is showing open no
     * second one; the dismiss listener clears it so a later failure shows a new one. A successful
     * verification does nothing.
     */
    private final OnBleToAppCallBack bleToAppCallBack = new OnBleToAppCallBack() {
        MirrorStandardDialog dialog;
        @Override
        public void verifyResult(boolean success, String errorMsg) {
            L.d("PhoneContentView", "verifyResult:" + success + " msg:" + errorMsg + ", dialog = " + dialog);
            if (!success) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                        if (dialog != null) {
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setTitle(null);
                            // The message joins the license error text and errorMsg with a
                            // newline; a null errorMsg is appended as the text null.
                            dialog.setContent(getContext().getString(R.string.text_license_error) + '\n' + errorMsg);
                            dialog.setCenterEnterText(R.string.dialog_close);
                            dialog.setOnDismissListener(v -> dialog = null);
                            dialog.show();
                        }
                    }
                });
            }
        }
    };

    /**
     * Runs after the first layout and from the map callbacks as well as from the owner. Order:
     * presenter state, then the grid rebuild, which creates connectStatusItem in SDK mode, then
     * listeners are attached to that item and to the status bar views, then scan and icon are
     * refreshed.
     */
    public void onResume() {
        L.d("PhoneContentView", "onResume()");
        if (PxcOrBleConnectedHelp.isBleHudDeviceConnected()) { //no need to execute
        } else {
            if (connectCardPresenter != null) {
                connectCardPresenter.checkedConnectState("onResume()");
                connectCardPresenter.onPXCConnectStatusChanged("onPXCConnectStateChange()");
            }
        }
        refreshStaggered();
        if (connectStatusItem != null) {
            connectStatusItem.setOnConnectListener(onConnectListener);
        }
        if (statusBar != null) {
            if (statusBar.getPhoneStatusBarSdk() != null) {
                // A new status bar click listener wrapping this view is set on every resume.
                statusBar.getPhoneStatusBarSdk().setOnStatusBarClickListener(new PhoneContentViewStatusBarClickListener(this));
            }
        }
        if (statusBar != null) {
            if (statusBar.getPhoneConnectStatusView() != null) {
                statusBar.getPhoneConnectStatusView().setOnConnectListener(onConnectListener);
            }
        }
        onRefreshScan();
        // The disconnect view is shown only with no HUD connected and getDisconnectViewVisibility
        // true.
        if (!BleDispatcher.get().isHudConnected() && getDisconnectViewVisibility()) {
            if (connectCardPresenter != null) {
                L.d("PhoneContentView", "showDisconnectView()");
                connectCardPresenter.showDisconnectView();
            }
        }
        // Outside SDK mode, while the disconnect card can show, the tip stays visible unless
        // isConnectAllIntensify returns true; in SDK mode, and in builds where the card is hidden,
        // the tip is always hidden.
        if (!Config.isSdk() && getDisconnectCardVisibility()) {
            if (connectJsInterface == null || !connectJsInterface.isConnectAllIntensify()) {
                connectTipView.setVisibility(View.VISIBLE);
            } else {
                connectTipView.setVisibility(View.GONE);
            }
        } else {
            connectTipView.setVisibility(View.GONE);
        }

        // With neither navigation kind supported, -1 is passed to admitCurrentMap.
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            MapEngineController.get().admitCurrentMap(-1);
        }
    }

    /**
     * The page is covered by the other page: the connect and scan marks are brought up to date,
     * so they are right when it shows again.
     */
    public void onPause() {
        L.d("PhoneContentView", "onPause()");
        onRefreshScan();
    }

    /**
     * Static, so it reads the application context, not this view. Stand builds ignore the
     * quit-mirror setting and need transport 2 or 6, one of the two channel checks and a live
     * connection. Other builds need the quit-mirror setting, taken from shared preferences or from
     * the SDK switch in SDK mode, transport 2 or 6 and a connection.
     */
    public static boolean getDisconnectViewVisibility() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        final boolean isConnectState = pxcForCar.isConnecting();
        final int transportType = PXCForCar.getTransportType();
        boolean showDisconnect = SpUtil.getBoolean(MainApplication.getInstance(), "sp_quit_mirror", false);
        if (Config.isSdk()) {
            showDisconnect = KeyConfig.get().supportQuitMirror();
        }
        L.d("PhoneContentView", "sp_quit_mirror:" + showDisconnect + ", transportType:" + transportType);
        final boolean connectByWifiOrP2p = transportType == 2 || transportType == 6;
        // Example: setting true with transport 6 keeps it true and the result then follows the
        // connection; transport 1 makes it false.
        showDisconnect = showDisconnect && connectByWifiOrP2p;
        if (Config.isStand()) {
            boolean fixOpen = pxcForCar.channelLATD05() || pxcForCar.channelDDP01();
            L.d("PhoneContentView", "getDisconnectViewVisibility connectByWifiOrP2p:" + connectByWifiOrP2p + ", fixOpen:" + fixOpen + ", isConnectState:" + isConnectState);
            return connectByWifiOrP2p && fixOpen && isConnectState;
        } else {
            L.d("PhoneContentView", "getDisconnectViewVisibility isConnectState:" + isConnectState + ", showDisconnect:" + showDisconnect);
            return showDisconnect && isConnectState;
        }
    }

    /**
     * PXC wins over BLE: when PXC client info exists its title is used and the method returns
     * before the BLE branch. Under a Ford BLE build the BLE link is treated as disconnected, both
     * for the connected mark and for the title.
     */
    private void onRefreshHudName() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        boolean isPxcConnectState = pxcForCar.isConnecting(); //is connecting
        boolean isBleConnectState = BleDispatcher.get().isHudConnected();
        if(PxcOrBleConnectedHelp.isBleFord()) {
            isBleConnectState = false;
        }
        L.d("PhoneContentView", "onRefreshHudName isPxcConnectState = " + isPxcConnectState + " , isBleConnectState = " + isBleConnectState);

        if (connectStatusItem != null) {
            // The connected mark is set when either link is up.
            connectStatusItem.setConnectStatus(isPxcConnectState || isBleConnectState);
        }
        if (statusBar != null) {
            statusBar.setConnectStatus(isPxcConnectState || isBleConnectState);
        }
        if (isPxcConnectState) { //pxc state
            ECP_C2P_CLIENT_INFO info = pxcForCar.getClientInfo();
            // Without client info the method falls through to the BLE branch even while PXC is
            // connecting.
            if (info != null) {
                String hUName = info.getHUName();
                String hUID = info.getHUID();
                // The getHUName value is used when non-empty, otherwise the getHUID value; the
                // link channels checked just below replace it with fixed titles.
                String title = !TextUtils.isEmpty(hUName) ? hUName : hUID;
                String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
                if (ChannelUtil.isHYTY126Channel(channel)) {
                    title = "SYNC Max";
                } else if ("43504".equals(channel)
                        || "43505".equals(channel)
                        || "43506".equals(channel)) {
                    title = "SYNC+";
                }
                L.d("PhoneContentView", "onRefreshHudName title = " + title + " , mHUName = " + hUName + " , mHUID = " + hUID);
                if (connectStatusItem != null) {
                    connectStatusItem.setTitle(title);
                }
                if (statusBar != null) {
                    if (statusBar.getPhoneConnectStatusView() != null) {
                        statusBar.getPhoneConnectStatusView().setTitle(title);
                    }
                }
                return;
            }
        }
        if (isBleConnectState) { // ble state
            final IDevice hudConnectedDevice = BleDispatcher.get().getHudConnectedDevice();
            if (hudConnectedDevice != null) {
                // An empty device name gives an empty title and clears the old one, not leaving it
                // as it was.
                String title = "";
                if (!TextUtils.isEmpty(hudConnectedDevice.name)) {
                    title = hudConnectedDevice.name;
                }
                if (connectStatusItem != null) {
                    connectStatusItem.setTitle(title);
                }
                if (statusBar != null) {
                    if (statusBar.getPhoneConnectStatusView() != null) {
                        statusBar.getPhoneConnectStatusView().setTitle(title);
                    }
                }
            }
        }
    }

    /**
     * Shown on API 35 (VANILLA_ICE_CREAM) and later, when the VM ROM is installed and
     * VM_PHONE_TIPS is still true, its default. Only the center button stores false; cancelling
     * with back or an outside touch leaves it true, so the dialog comes back the next time this
     * view is built.
     */
    private void onShowVmDialog() {
        boolean showTips = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && VmFlowManager.getInstance().isRomInstalled() && SpUtil.getBoolean(getContext(), "VM_PHONE_TIPS", true);
        if (showTips) {
            MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                L.d("PhoneContentView", "onShowVmDialog");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(R.string.vm_limit_android15_title);
                dialog.setContent(R.string.vm_limit_android15_label, Gravity.LEFT);
                dialog.setCenterEnterText(R.string.vm_limit_android15_aware);
                dialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onCenterEnterClick() {
                        SpUtil.put(getContext(), "VM_PHONE_TIPS", false);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * The receiver is created and registered only while the field is null, so a repeat call does
     * not register a second one; RECEIVER_EXPORTED lets broadcasts from other apps reach it. The
     * navigation callbacks are set only for the enabled engines, and the Baidu activation callback
     * is removed under the same check in onDestroy.
     */
    private void registerListeners() {
        if (receiver == null) {
            receiver = new PhoneContentView.Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("fennora_version_update");
            filter.addAction("fennora_version_has_update");
            filter.addAction("fennora_version_update_last");
            filter.addAction("fennora_version_update_last_change");
            ReceiverUtils.registerReceiver(getContext(), receiver, filter, Context.RECEIVER_EXPORTED);
        }
        BleDispatcher.get().setHudConnectListener(this);
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().setAMapSendBleCallback(aMapSendBleCallback);
        }
        if (NaviBridge.getImpl().enableBaidu()) {
            BMapDataController.get().setBMapSendBleCallback(bMapSendBleCallback);
            BaiduMapEntryHelper.getInstance().registerActivateCallBack(this);
        }
        adapter.registerAdapterDataObserver(adapterDataObserver);
        BleDataController.get().addListener(bleToAppCallBack);
    }

    /**
     * The presenter is destroyed and set to null, so later callbacks that check it for null skip
     * the presenter. A failing unregisterReceiver is logged, and the receiver field is still
     * cleared.
     */
    public void onDestroy() {
        connectCardPresenter.destroy();
        connectCardPresenter = null;
        adapter.clear();
        BleDispatcher.get().removeHudConnectListener(this);
        if (NaviBridge.getImpl().enableBaidu()) {
            BaiduMapEntryHelper.getInstance().unRegisterActivateCallBack(this);
        }
        if (receiver != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
               L.e("PhoneContentView", e, "unregisterReceiver error");
            }
            receiver = null;
        }
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
        BleDataController.get().removeListener(bleToAppCallBack);
    }

    /**
     * Package-visible presenter behind IConnectCardUI, created in the constructor and null after
     * onDestroy.
     */
    ConnectCardPresenter connectCardPresenter;//IConnectCardUI

    /**
     * States 1 to 5 show connected text, using the moto string in SDK mode or on a moto connection
     * and the car string otherwise; 6 and 7 show the mirror text and 8 the reconnect text. All of
     * these hide the disconnect button. 9 only hides it, 10 only shows it and keeps the current
     * text, and any other value changes nothing.
     */
    public void onRefreshConnectBtn(PhoneConnectStatusView phoneConnectStatusView, int state) {
        if (phoneConnectStatusView == null) {
            L.e("PhoneContentView", "onRefreshConnectBtn view is null");
            return;
        }
        switch (state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                phoneConnectStatusView.setTvConnectText(getContext().getString(Config.isSdk() || PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto() ? R.string.connected_moto : R.string.connected_car));
                phoneConnectStatusView.setDisconnectVisibility(false);
                break;
            case 6:
            case 7:
                phoneConnectStatusView.setTvConnectText(getContext().getString(R.string.screen_mirror));
                phoneConnectStatusView.setDisconnectVisibility(false);
                break;
            case 8:
                phoneConnectStatusView.setTvConnectText(getContext().getString(R.string.again_connect));
                phoneConnectStatusView.setDisconnectVisibility(false);
                break;
            case 9:
                phoneConnectStatusView.setDisconnectVisibility(false);
                break;
            case 10:
                phoneConnectStatusView.setDisconnectVisibility(true);
        }
    }


    /**
     * Applies the state to the SDK connect card and the status bar's connect view, then refreshes
     * scan visibility and the icon.
     */
    @Override
    public void onStatusChanged(int state) {
        L.d("PhoneContentView", "onStatusChanged: " + state);
        if (connectStatusItem != null) {
            onRefreshConnectBtn(connectStatusItem.getPhoneConnectStatusView(), state);
        }
        if (statusBar != null) {
            if (statusBar.getPhoneConnectStatusView() != null) {
                onRefreshConnectBtn(statusBar.getPhoneConnectStatusView(), state);
            }
        }
        onRefreshScan();
    }

    @Override
    public void onScanDevice(IDevice device, boolean hardScan) {

    }

    @Override
    public void onError(IErrorEvent event) {

    }

    /**
     * A new BLE device gets the default navigation info first, then the presenter switches to its
     * connected view.
     */
    @Override
    public void onDeviceConnected(IDevice device) {
        L.d("PhoneContentView", "ble onDeviceConnected");
        BMapDataController.get().sendDefaultNaviInfo();
        if (connectCardPresenter != null) {
            connectCardPresenter.setConnectView();
        }
    }

    /**
     * The presenter is told only when no PXC connection remains. Scan and icon refresh only when
     * neither the PXC nor the MCU link is connecting, so an active car link keeps its current
     * marks.
     */
    @Override
    public void onDeviceDisconnected(IDevice device, int closeCode) {
        L.d("PhoneContentView", "ble onDeviceDisconnected");
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            if (connectCardPresenter != null) {
                connectCardPresenter.onProjectionStatusChanged("onProjectionStatusChanged()");
            }
        }
        final boolean isPxc = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
        final boolean isMcu = PXCService.getInstance(MainApplication.getInstance()).getPXCForMCU().isConnecting();
        if (isPxc || isMcu) {
        } else {
            onRefreshScan();
        }
    }

    @Override
    public void onReadDeviceInfo(IDevice device) {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void onScanError(String msg) {

    }

    /**
     * The rebuild is posted to the main thread, so adapter changes always happen there whatever
     * thread calls activate.
     */
    @Override
    public void activate(boolean activate) {
        L.d("PhoneContentView", "activate show:" + activate);
        CBThreadPoolExecutor.runOnMainThread(() -> refreshStaggered());
    }

    /**
     * Actions are compared without case. For the four version actions the OTA card is added and
     * the method returns when getOtaVisibility allows; otherwise control reaches the remove at the
     * end. has_update and update_last first need a non-empty extra and a moto connection, and
     * return without removing when either is missing. Unknown actions return at once.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.length() > 0) {
                if (action.equalsIgnoreCase("fennora_version_update")) {
                    if (getOtaVisibility(getContext())) {
                        adapter.add(new StaggeredGridNone("ota"));
                        return;
                    }
                } else if (action.equalsIgnoreCase("fennora_version_update_last_change")) {
                    if (getOtaVisibility(getContext())) {
                        adapter.add(new StaggeredGridNone("ota"));
                        return;
                    }
                } else if (action.equalsIgnoreCase("fennora_version_has_update")) {
                    String updateType = intent.getStringExtra("version_name");
                    if (updateType == null || updateType.length() <= 0
                            || !PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto()) {
                        return;
                    }
                    if (getOtaVisibility(getContext())) {
                        adapter.add(new StaggeredGridNone("ota"));
                        return;
                    }
                } else if (action.equalsIgnoreCase("fennora_version_update_last")) {
                    String updateType = intent.getStringExtra("fennora_version");
                    if (updateType == null || updateType.length() <= 0
                            || !PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto()) {
                        return;
                    }
                    if (getOtaVisibility(getContext())) {
                        adapter.add(new StaggeredGridNone("ota"));
                        return;
                    }
                } else {
                    return;
                }
                adapter.remove("ota");
            }

        }
    }

    /**
     * In this view only onPhoneMoreCardClick is called, by the more-apps card.
     */
    public interface OnCardClickListener {
        void onBackClickListener();

        void onMapCardClickListener();

        void onPhoneMoreCardClick();
    }

    /**
     * Receives the three map card clicks that the card built in refreshStaggered forwards.
     */
    public interface OnMapClickListener {

        void onMapCardClickListener();

        void onMapHomeClickListener();

        void onMapCompanyClickListener();
    }

    /**
     * Declared without an initializer, so the receiver assigned by registerListeners in the
     * constructor is kept; it is non-null from then until onDestroy.
     */
    private Receiver receiver;

    /**
     * 设置item上下左右的间距
     */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Used as the divisor for the span index, not as a distance: with 2, span index 0 is the
         * left column and 1 the right.
         */
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int spacing = this.spacing;
            // Needed for the last-item bottom margin below.
            int position = parent.getChildAdapterPosition(view);
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Example: span index 1 % 2 = 1 puts the card in the right column, with 5dp on the
                // left and 24dp on the right; index 0 gets the mirror image.
                int spanIndex = layoutParams.getSpanIndex() % spacing; // 获取单元格索引

                // A full-span card has no side margins and no top margin; only cards in a column
                // get the 10dp top gap.
                if (layoutParams.isFullSpan()) {  // 处理占据一行或单张网格(全屏)的情况
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    if (spanIndex == 0) { // 左边一列
                        outRect.left = DimenUtil.dp2PixelSize(view.getContext(), 24f);
                        outRect.right = DimenUtil.dp2PixelSize(view.getContext(), 5f);
                    } else { // 右边一列
                        outRect.left = DimenUtil.dp2PixelSize(view.getContext(), 5f);
                        outRect.right = DimenUtil.dp2PixelSize(view.getContext(), 24f);
                    }
                }
                outRect.top = 0;
                if (!layoutParams.isFullSpan()) { // 不是独占一行的view
                    outRect.top = DimenUtil.dp2PixelSize(view.getContext(), 10f);
                }
            }
            // 对最后一排做底部间距设置
            if (position == state.getItemCount() - 1) {
                outRect.bottom = DimenUtil.dp2PixelSize(view.getContext(), 24f);
            }
            // 对连接卡片做一个距离调整
            if (view.getTag().equals("StaggeredGridConnectCard")) {
                boolean stand = Config.isStand();
                if (stand) {
                    outRect.top = DimenUtil.dp2PixelSize(view.getContext(), -30f);
                } else {
                    outRect.bottom = DimenUtil.dp2PixelSize(view.getContext(), -38f);
                }
            }
        }
    }
}
