/*
 * Hosts the app's main screen: a two-tab bottom bar, a running AMap location client, the
 * navigation SDK licence set-up, a background traffic service and a request to leave battery
 * optimisation. Location fixes are copied into the shared LocationHolder singleton, and the first
 * fix with a city is posted as a sticky LocationEvent. EventBus handlers open the navigation
 * presentation on the linked display, restart location, show the permission dialog or release the
 * link and close. Call-state callbacks and the outgoing-call receiver look up caller names in
 * contacts, show them on whichever presentation exists and post BlePhoneBean events. The static
 * instance is assigned in onCreate, and startNavi passes it to the presentation it creates.
 */
package com.galrevan.ite;

import app.connect.BackgroundPermissionDialogListener;
import app.connect.NavTabListener;
import app.connect.TrafficMonitorService;
import app.city.ActivityStack;
import app.city.AppSession;
import city.LocationHolder;
import app.log.Logger2;
import app.model.ContactSortKey;
import app.model.Defaults;
import app.model.LocationEvent;
import app.model.NaviInfo2;
import app.model.Stub;
import app.navi.listener.BaseActivity2;
import common.AppState;
import common.ReleaseEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.apis.utils.core.license.LicenseListener;
import com.amap.apis.utils.core.license.LicenseManager;
import com.galrevan.helper.widget.bottomnavigation.BottomNavigationBar;
import com.galrevan.helper.widget.bottomnavigation.FixedTabItemView;
import com.galrevan.helper.widget.bottomnavigation.ShiftingTabItemView;
import com.galrevan.helper.widget.bottomnavigation.TabItem;
import com.galrevan.helper.widget.bottomnavigation.TabItemView;
import com.galrevan.ite.ble.BlePhoneBean;
import com.galrevan.ite.fragment.active.ActiveFragment;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.fragment.travel.TravelFragment;
import com.galrevan.ite.mine.view.PermissionBottomDialog;
import com.galrevan.ite.navi.presentation.GPSGuidePresentation;
import com.galrevan.ite.navi.presentation.NaviPresentation;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.helper.utils.BarUtils;
import com.helper.utils.FragmentUtils;
import com.helper.utils.ScreenUtils;
import com.helper.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends BaseActivity2 {

    @BindView(R.id.container)
    public FrameLayout container;
    @BindView(R.id.main)
    public FrameLayout flMain;
    /**
     * Not assigned in this class; onDestroy removes it only when non-null.
     */
    public TravelFragment travelFragment;
    /**
     * Receives the permission and screen-capture results forwarded by onActivityResult. It is also
     * released by onBackPressed and release, and removed in onDestroy when non-null.
     */
    public LinkFragment linkFragment;
    public Fragment currentFragment;
    @BindView(R.id.bottom_navigation_bar)
    public BottomNavigationBar mBottomNavigationBar;

    //定位
    public AMapLocationClient locationClient;
    /**
     * Copied into the bar's firstSelectedPosition while tabs are built. 0 is the link tab, because
     * it is added first.
     */
    public int initialTabIndex = 0;
    /**
     * Set in onCreate before the location client starts; startNavi hands it to a new
     * GPSGuidePresentation.
     */
    public static Main2Activity instance;
    @BindView(R.id.mic_btn)
    public FloatingActionButton micBtn;
    @BindView(R.id.vs_main)
    public ViewStub vsMain;
    @BindView(R.id.vs_connect_loading)
    public ViewStub vsConnectLoading;
    @BindView(R.id.vs_connect_expire)
    public ViewStub vsConnectExpire;
    @BindView(R.id.vs_network_error)
    public ViewStub vsNetworkError;
    /**
     * Overwritten with the destination name of every NaviInfo2 event that reaches the display
     * branch of startNavi.
     */
    public static String naviDestination = "";
    public static boolean navigationStarted;

    /**
     * Filled by the contact lookup when a call rings. It is reused when the call goes off-hook, so
     * an answered call keeps its name, and it is cleared when the line goes idle.
     */
    public String callerName;
    /**
     * Starts true; ringing or off-hook sets it false. The idle branch acts only while it is false,
     * so repeated idle reports post nothing.
     */
    public static boolean callIdle = true;

    /**
     * One listener object is shared by every client that startLocationClient creates, so a
     * recreated client feeds the same pending flag.
     */
    public LocationChangeListener locationListener = new LocationChangeListener();
    public static boolean isForeground;
    /**
     * Replaced by a new dialog on each Defaults event; the old reference is simply overwritten.
     */
    public PermissionBottomDialog permissionBottomDialog;


    /**
     * Scans contacts in order and returns the first name that matches, or null when none does.
     * Because && binds before ||, a number matches when the stored number contains "86", is longer
     * than 11 characters and contains num, or when it equals num exactly. Example: a stored
     * 14-character number made of "+86" and the 11 digits passed in matches by containment.
     * Callers pass only non-empty numbers, since an empty string is contained in every stored
     * number.
     */
    public static String lookupContactName(Main2Activity mainActivity, String num) {
        Log.e("DTQ", "num = " + num);
        for (int x = 0; x < mainActivity.contacts.size(); x++) {
            if (mainActivity.contacts.get(x).normalizedNumber.contains("86") && mainActivity.contacts.get(x).normalizedNumber.length() > 11 && mainActivity.contacts.get(x).normalizedNumber.contains(num) || (num.equals(mainActivity.contacts.get(x).normalizedNumber))) {
                String name = mainActivity.contacts.get(x).name;
                return name;
            }
        }
        return null;
    }

    /**
     * Switches the status-bar icons between light and dark, then colours and positions the
     * layout's own fake status-bar view.
     */
    @Override
    public void setStatusBarStyle(boolean isLight, int statusBarColor, boolean isTransparent) {
        BarUtils.setStatusBarLightMode(Main2Activity.this, isLight);
        View statusBarCustomFakeStatusBar = findViewById(R.id.statusBarCustomFakeStatusBar);
        statusBarCustomFakeStatusBar.setBackgroundColor(statusBarColor);
        BarUtils.setStatusBarCustom(statusBarCustomFakeStatusBar, isTransparent);
    }

    /**
     * Stores the flag in the static field and returns the same value.
     */
    public static boolean setCallIdle(boolean callIdle2) {
        callIdle = callIdle2;
        return callIdle2;
    }

    public void selectTab(int tab) {
        mBottomNavigationBar.selectTab(tab, false, true, true);
    }

    /**
     * Each call replaces locationClient with a new client, after stopping and destroying the
     * previous one. The Stub event also triggers this method. Failures are only logged, so locationClient
     * may be left without listeners.
     */
    public final void startLocationClient() {
        AppSession.getInstance();
        getSharedPreferences("mpreference", Context.MODE_PRIVATE).getString("MYUUID", "");
        // The old client is stopped and destroyed first, so two clients never deliver fixes to the
        // shared listener at once.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        try {
            locationClient = new AMapLocationClient(Main2Activity.this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            option.setSensorEnable(true);
            // High-accuracy mode with sensors enabled; the client keeps reporting through
            // locationListener until it is stopped.
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(option);
            Log.e("DTQ", "startLocation ");
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DTQ", "exception = " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks the annotated views up
        // in it.
        setContentView(R.layout.activity_main2);


        Logger2.logInfo("eryaLogLinkfragment","MainActivtiy  onCreate   initSDK Version = 1.1.06250708");

        ButterKnife.bind(Main2Activity.this);
        // Mode 1 and background style 1 are set before building, so the automatic choices below,
        // which only run when a value is 0, are skipped.
        mBottomNavigationBar.mode = 1;
        mBottomNavigationBar.backgroundStyle = 1;
        mBottomNavigationBar.backgroundColor = ContextCompat.getColor(mBottomNavigationBar.getContext(), R.color.white);
        TabItem linkTab = new TabItem(R.mipmap.btn_motor_p,
                getResources().getString(R.string.title_link));
        linkTab.activeColorResource = R.color.bottomTint;
        linkTab.inactiveIconResource = R.mipmap.btn_motor_n;
        linkTab.inactiveIconAvailable = true;
        linkTab.inactiveColorResource = R.color.bottomText;
        TabItem naviTab = new TabItem(R.mipmap.btn_nav_p,
                getResources().getString(R.string.title_navi));
        naviTab.activeColorResource = R.color.bottomTint;
        naviTab.inactiveIconResource = R.mipmap.btn_nav_n;
        naviTab.inactiveIconAvailable = true;
        naviTab.inactiveColorResource = R.color.bottomText;
        // Insertion order fixes the tab indexes used by selectTab: 0 is link and 1 is navigation.
        mBottomNavigationBar.items.add(linkTab);
        mBottomNavigationBar.items.add(naviTab);
        mBottomNavigationBar.firstSelectedPosition = initialTabIndex;
        // The bar is reset to having no selection and no tab views, so the rebuild below starts
        // from an empty container.
        mBottomNavigationBar.selectedPosition = -1;
        mBottomNavigationBar.tabs.clear();
        if (!mBottomNavigationBar.items.isEmpty()) {
            mBottomNavigationBar.tabContainer.removeAllViews();
            // Mode 0 means choose automatically: three items or fewer give fixed mode 1, more give
            // shifting mode 2.
            if (mBottomNavigationBar.mode == 0) {
                if (mBottomNavigationBar.items.size() <= 3) {
                    mBottomNavigationBar.mode = 1;
                } else {
                    mBottomNavigationBar.mode = 2;
                }
            }
            if (mBottomNavigationBar.backgroundStyle == 0) {
                if (mBottomNavigationBar.mode == 1) {
                    mBottomNavigationBar.backgroundStyle = 1;
                } else {
                    mBottomNavigationBar.backgroundStyle = 2;
                }
            }
            // Style 1 hides the animated overlay and paints the bar's container with the plain
            // background colour.
            if (mBottomNavigationBar.backgroundStyle == 1) {
                mBottomNavigationBar.backgroundOverlay.setVisibility(View.GONE);
                mBottomNavigationBar.container.setBackgroundColor(mBottomNavigationBar.backgroundColor);
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int mode = mBottomNavigationBar.mode;
            // Modes 1 and 3 use the fixed layout in the else branch; modes 2 and 4 use the
            // shifting widths computed here. With mode 1 set above, the fixed branch is the one
            // that runs.
            if (mode != 1 && mode != 3) {
                if (mode == 2 || mode == 4) {
                    Context context = mBottomNavigationBar.getContext();
                    int itemCount = mBottomNavigationBar.items.size();
                    int minWidth = SizeUtils.dp2px(context.getResources()
                            .getDimension(R.dimen.shifting_min_width_inactive));
                    int inactiveWidth = SizeUtils.dp2px(context.getResources()
                            .getDimension(R.dimen.shifting_max_width_inactive));
                    double minWidthValue = minWidth;
                    double count = itemCount;
                    double minTotal = 0.5 + count;
                    double maxWidthValue = inactiveWidth;
                    double maxTotal = count + 0.75;
                    double maxScreenWidth = maxWidthValue * maxTotal;
                    double width = screenWidth;
                    int activeWidth;
                    // 按屏幕宽度计算未选中与选中的标签宽度
                    if (width < minWidthValue * minTotal) {
                        inactiveWidth = (int) (width / minTotal);
                        activeWidth = (int) (inactiveWidth * 1.5);
                    } else if (width > maxScreenWidth) {
                        activeWidth = (int) (maxWidthValue * 1.75);
                    } else {
                        double midTotal = count + 0.625;
                        double minWidthAtMax = minWidthValue * maxTotal;
                        inactiveWidth = (int) (width / minTotal);
                        activeWidth = (int) (inactiveWidth * 1.5);
                        if (width > minWidthValue * midTotal) {
                            inactiveWidth = (int) (width / midTotal);
                            activeWidth = (int) (inactiveWidth * 1.625);
                            if (width > minWidthAtMax) {
                                inactiveWidth = (int) (width / maxTotal);
                                activeWidth = (int) (inactiveWidth * 1.75);
                            }
                        }
                    }
                    // Each shifting tab gets the same pair of widths; mode 4 passes true as
                    // setUpTab's first argument.
                    int[] widths = {inactiveWidth, activeWidth};
                    int inactiveTabWidth = widths[0];
                    int activeTabWidth = widths[1];
                    for (TabItem item : mBottomNavigationBar.items) {
                        ShiftingTabItemView tabView = new ShiftingTabItemView(mBottomNavigationBar.getContext());
                        mBottomNavigationBar.setUpTab(mBottomNavigationBar.mode == 4, tabView, item, inactiveTabWidth, activeTabWidth);
                    }
                }
            } else {
                Context context = mBottomNavigationBar.getContext();
                int itemCount = mBottomNavigationBar.items.size();
                SizeUtils.dp2px(context.getResources().getDimension(R.dimen.fixed_min_width_small_views));
                int tabWidth = SizeUtils.dp2px(context.getResources()
                        .getDimension(R.dimen.fixed_min_width));
                // The tab width is the smaller of the fixed minimum-width dimension and an equal
                // share of the screen. For example, 1080 px over 2 items caps it at 540. itemCount
                // is at least 1 here, because the items list was checked as non-empty.
                int evenWidth = screenWidth / itemCount;
                if (evenWidth <= tabWidth) {
                    tabWidth = evenWidth;
                }
                for (TabItem item : mBottomNavigationBar.items) {
                    TabItemView tabView = new FixedTabItemView(mBottomNavigationBar.getContext());
                    tabView.itemStyle = mBottomNavigationBar.tabItemStyle;
                    // Fixed tabs use one width whether active or not; mode 3 passes true as the
                    // first argument.
                    mBottomNavigationBar.setUpTab(mBottomNavigationBar.mode == 3, tabView, item, tabWidth, tabWidth);
                }
            }
            int tabCount = mBottomNavigationBar.tabs.size();
            int firstSelectedPosition = mBottomNavigationBar.firstSelectedPosition;
            // The configured first position is used only when it is in range; otherwise tab 0 is
            // chosen when any tabs exist.
            if (tabCount > firstSelectedPosition) {
                mBottomNavigationBar.selectTab(firstSelectedPosition, true, false, false);
            } else if (!mBottomNavigationBar.tabs.isEmpty()) {
                mBottomNavigationBar.selectTab(0, true, false, false);
            }
        }

        // The listener is attached only after the tabs are built. The initial selection made
        // during building runs without it, and the selectTab call that follows runs with it
        // attached.
        mBottomNavigationBar.tabSelectedListener = new NavTabListener(this);

        mBottomNavigationBar.selectTab(0, false, true, true);

        //初始化导航sdk
        com.amap.api.maps.MapsInitializer.updatePrivacyShow(this, true, true);
        com.amap.api.maps.MapsInitializer.updatePrivacyAgree(this, true);
        // The licence result is only logged; nothing here waits for it or reacts to a failure.
        LicenseManager licenseManager = LicenseManager.getInstance(this);
        //1.AMAP KEY 2.产品Id 3.地图版本号
        licenseManager.setupLicense("YOUR_AMAP_KEY", "YOUR_PRODUCT_ID", "YOUR_MAP_VERSION", new LicenseListener() {
            @Override
            public void onLicenseAuthResult(int i, String s) {
                Logger2.logError("eryaLog", "onLicenseAuthResult" + "  i = " + i + "  s = " + s);
            }
        });

        instance = this;
        startLocationClient();
        Intent intent = new Intent(Main2Activity.this, TrafficMonitorService.class);
        // Starts TrafficMonitorService on every onCreate.
        startService(intent);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When the app is not exempt, the system dialog asking for the exemption is opened.
        // resolveActivity guards startActivity, so devices without that settings screen skip it
        // instead of throwing.
        boolean hasIgnored = pm.isIgnoringBatteryOptimizations(getPackageName());
        //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
        if (!hasIgnored) {
            Intent ignorebatteryintent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            ignorebatteryintent.setData(Uri.parse("package:" + getPackageName()));
            if (ignorebatteryintent.resolveActivity(getPackageManager()) != null) {
                startActivity(ignorebatteryintent);
            }
        } else {
            Log.d("ignoreBattery", "hasIgnored");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPermisionDialog(Defaults stub) {
        Logger2.logInfo("eryaLog","showPermisionDialog");
        // Builds a new bottom dialog each time a Defaults event arrives, with a listener tied to
        // this activity.
        permissionBottomDialog = new PermissionBottomDialog(
                this, R.style.BottomFullDialog,
                new BackgroundPermissionDialogListener(this));
        Logger2.logInfo("eryaLog","permissionBottomDialog show");
        permissionBottomDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startNavi(NaviInfo2 startNavguardEvent) {
        Log.e("DTQ666", "----startNavi----LinkFragment.display = " + LinkFragment.display);
        // Does nothing unless LinkFragment currently holds a display to present on.
        if (LinkFragment.display != null) {
            // At most one guide presentation is created. The steps below read
            // GPSGuidePresentation.instance rather than the local variable, so they act on
            // whichever presentation is registered there.
            if (GPSGuidePresentation.instance == null) {
                Log.e("DTQ666", "GPSGuidePresentation.instance");
                GPSGuidePresentation presentation = new GPSGuidePresentation(instance, LinkFragment.display);
                Log.e("DTQ666", "GPSGuidePresentation.show");

                presentation.show();
                Log.e("DTQ666", "GPSGuidePresentation.show222");
            }

            naviDestination = startNavguardEvent.name;
            // Direct navigation calculates a route from the last fix stored in LocationHolder to
            // the event's coordinates. The point lists are cleared first, so each holds exactly
            // one point, and no waypoints are passed.
            if (startNavguardEvent.isDirectNavi) {
                Log.e("DTQ666", "算路");
                //算路
                GPSGuidePresentation presentation = GPSGuidePresentation.instance;
                LocationHolder locationHolder = LocationHolder.Holder.INSTANCE;
                NaviLatLng startLatLng = new NaviLatLng(locationHolder.latitude, locationHolder.longitude);
                NaviLatLng endLatLng = new NaviLatLng(startNavguardEvent.latitude, startNavguardEvent.longitude);
                presentation.startPoints.clear();
                presentation.endPoints.clear();
                presentation.startPoints.add(startLatLng);
                presentation.endPoints.add(endLatLng);
                Logger2.logInfo("eryaLog", "calculateDriveRoute");
                AMapCarInfo carInfo = new AMapCarInfo();
                carInfo.setCarType("11");
                presentation.aMapNavi.setCarInfo(carInfo);
                presentation.aMapNavi.startGPS();
                presentation.aMapNavi.calculateDriveRoute(presentation.startPoints, presentation.endPoints, null, 10);
            } else {
                // Without direct navigation, the presentation is only flagged so the start can
                // happen later.
                Log.e("DTQ666", "算路22");
                GPSGuidePresentation.instance.naviStartPending = true;
            }
            // Closes the activities stacked above this one, so the main screen is on top once
            // navigation starts.
            ActivityStack.getInstance().finishUntil("Main2Activity");


        }
    }

    //定位监听
    public class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation param) {
            // Fixes with either coordinate exactly 0.0 are ignored.
            if ((param.getLatitude() != 0.0) && (param.getLongitude() != 0.0)) {
                LocationHolder coordHolder = LocationHolder.Holder.INSTANCE;
                coordHolder.latitude = param.getLatitude();
                coordHolder.longitude = param.getLongitude();
                // Only non-empty values overwrite the holder, so a fix without a POI or province
                // keeps the earlier one.
                if (!TextUtils.isEmpty(param.getPoiName())) {
                    coordHolder.poiName = param.getPoiName();
                }
                if (!TextUtils.isEmpty(param.getCountry())) {
                    param.getCountry();
                }
                if (!TextUtils.isEmpty(param.getProvince())) {
                    coordHolder.province = param.getProvince();
                }
                // District and address are copied only when the city is known, and then even if
                // they are empty.
                if (!TextUtils.isEmpty(param.getCity())) {
                    coordHolder.city = param.getCity();
                    coordHolder.district = param.getDistrict();
                    coordHolder.address = param.getAddress();
                    // The sticky event is posted once; the flag is then cleared, and later
                    // subscribers still receive that event. startLocationClient does not reset the
                    // flag, so a restart posts nothing new unless the flag is set true again.
                    if (locationPending) {
                        setLocationPending(Main2Activity.this, false);
                        Log.e("DTQ", "postSticky LocationSuccessed");
                        EventBus.getDefault().postSticky(new LocationEvent(param.getCity(), param.getProvince(), param.getPoiName()));//发送新位置
                    }
                }
            }
        }
    }

    /**
     * Static helper that sets the pending flag on the given activity and returns the value.
     */
    public static boolean setLocationPending(Main2Activity instance, boolean b) {
        instance.locationPending = b;
        return b;
    }

    public boolean locationPending = true;
    /**
     * Searched front to back by lookupContactName; the first matching entry wins.
     */
    public List<ContactSortKey> contacts = new ArrayList<>();

    public void jump2PermissionActivity() {
        Logger2.logInfo("eryaLog", "jump2PermissionActivity");
        Intent intent = new Intent(this, EYPermissionActivity.class);
        intent.putExtra("isConnect", true);
        // Request code 8888 is matched in onActivityResult, which then starts the connection
        // whatever the result code.
        startActivityForResult(intent, 8888);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);

        if (i == 8888) {
            linkFragment.startConnect();
        } else if (i == 1001) {
            if (intent == null) {
                LinkFragment.isMirroring = false;

                return;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU || ScreenRecorder.instance != null) {
                linkFragment.setResult(j, intent);
            } else {
                linkFragment.onActivityResult(i, j, intent);
            }
        } else {
            // Besides 8888 and 1001, only code 999 is forwarded; every other request code is
            // ignored.
            if (i != 999) return;
            linkFragment.onActivityResult(i, j, intent);
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("huxia", ">>>onBackPressed");
        Fragment currentFragment = FragmentUtils.getTopShow(getSupportFragmentManager());
        if (currentFragment instanceof ActiveFragment) {
            finish();
        } else if (currentFragment instanceof LinkFragment) {
            Logger2.logError("eryaLog","-------  release 1111111 -------");
            ((LinkFragment) currentFragment).releaseConnection();

            finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the client so no more fixes reach the listener after the activity is gone.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (linkFragment != null) {
            FragmentUtils.remove(linkFragment);
        }

        if (travelFragment != null) {
            FragmentUtils.remove(travelFragment);
        }
        Logger2.logInfo("eryaLogLinkfragment","Main2Activity onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

        super.onRequestPermissionsResult(i, strings, ints);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startLocation(Stub stub) {
        startLocationClient();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void release(ReleaseEvent stub) {
        Logger2.logError("eryaLog","-------  release 222222 -------");
        linkFragment.releaseConnection();
        finish();

    }

    // 电话监听
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The switch reads the current state from TelephonyManager rather than the state
            // argument; incomingNumber still comes from the callback.
            switch (manager.getCallState()) {
                // Off-hook clears any number on the presentations and always posts a type "3"
                // event. That event carries callerName from the ringing step, or "未知" when no name
                // is known.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("DTQ", "正在通话...");
                    setCallIdle(false);
                    Log.d("DTQ", "正在通话...");
                    if (GPSGuidePresentation.instance != null) {
                        GPSGuidePresentation.instance.showCallInfo("", "");
                    }
                    if (NaviPresentation.INSTANCE != null) {
                        NaviPresentation.INSTANCE.showCallInfo("", "", 0);
                    }
                    BlePhoneBean blePhoneBean2 = new BlePhoneBean();
                    blePhoneBean2.setType("3");
                    BlePhoneBean.DataBean dataBean2 = new BlePhoneBean.DataBean();
                    dataBean2.setPhoneNum(incomingNumber);
                    if (TextUtils.isEmpty(callerName))
                        dataBean2.setPhoneName("未知");
                    else
                        dataBean2.setPhoneName(callerName);
                    blePhoneBean2.setData(dataBean2);
                    EventBus.getDefault().post(blePhoneBean2);
                    break;
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    setCallIdle(false);
                    Log.d("DTQ", "电话响铃... = " + incomingNumber);
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        callerName = lookupContactName(Main2Activity.this,incomingNumber);
                        Log.e("DTQtel","name = " + callerName);
                        if (GPSGuidePresentation.instance != null) {
                            GPSGuidePresentation.instance.showCallInfo(incomingNumber,callerName);
                        }
                        if (NaviPresentation.INSTANCE != null) {
                            NaviPresentation.INSTANCE.showCallInfo(incomingNumber, callerName, 0);
                        }
                        BlePhoneBean blePhoneBean1 = new BlePhoneBean();
                        blePhoneBean1.setType("0");
                        BlePhoneBean.DataBean dataBean1 = new BlePhoneBean.DataBean();
                        dataBean1.setPhoneNum(incomingNumber);
                        if (TextUtils.isEmpty(callerName))
                            dataBean1.setPhoneName("未知");
                        else
                            dataBean1.setPhoneName(callerName);
                        blePhoneBean1.setData(dataBean1);
                        if (AppState.current > AppState.threshold) {
                            EventBus.getDefault().post(blePhoneBean1);
                        }

                    }
                    break;
                //电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    // Hangup is handled once per call. It hides the call panels, clears the
                    // in-call flag and posts a type "1" event without data, under the same
                    // AppState gate.
                    if (!callIdle) {
                        setCallIdle(true);
                        callerName = null;
                        Log.d("DTQ", "电话挂断...");
                        if (GPSGuidePresentation.instance != null) {
                            GPSGuidePresentation.instance.cl_phone.setVisibility(View.GONE);
                            LocationHolder.Holder.INSTANCE.inCall = false;
                        }
                        if (NaviPresentation.INSTANCE != null) {
                            NaviPresentation.INSTANCE.cl_phone.setVisibility(View.GONE);
                            LocationHolder.Holder.INSTANCE.inCall = false;
                        }
                        BlePhoneBean blePhoneBean3 = new BlePhoneBean();
                        blePhoneBean3.setType("1");
                        if (AppState.current > AppState.threshold) {
                            EventBus.getDefault().post(blePhoneBean3);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives outgoing-call broadcasts. It shows the dialled number and contact name on the
     * presentations and posts a type "2" event.
     */
    public class OutgoingCallReceiver extends BroadcastReceiver {

        //接收ACTION为：android.intent.action.NEW_OUTGOING_CALL的广播。
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                    //获取拨出广播中的拨打的电话号码
                    String outPhoneNumber = getResultData();
                    if (!TextUtils.isEmpty(outPhoneNumber)) {
                        String name = lookupContactName(Main2Activity.this, outPhoneNumber);
                        Log.e("eryaLog", "ServiceReceiver  name = " + name);
                        Log.e("DTQ", "GPSGuidePresentation.getInstance() = " + GPSGuidePresentation.instance);
                        if (GPSGuidePresentation.instance != null) {
                            GPSGuidePresentation.instance.showCallInfo(outPhoneNumber, name);
                        }
                        Log.e("DTQ", "NaviPresentation.getInstance() = " + NaviPresentation.INSTANCE);
                        if (NaviPresentation.INSTANCE != null) {
                            // NaviPresentation gets mode 2 for outgoing calls; the ringing and
                            // off-hook paths pass 0.
                            NaviPresentation.INSTANCE.showCallInfo(outPhoneNumber, name, 2);
                        }
                        BlePhoneBean blePhoneBean = new BlePhoneBean();
                        blePhoneBean.setType("2");
                        BlePhoneBean.DataBean dataBean = new BlePhoneBean.DataBean();
                        dataBean.setPhoneNum(outPhoneNumber);
                        if (TextUtils.isEmpty(name))
                            dataBean.setPhoneName("未知");
                        else
                            dataBean.setPhoneName(name);
                        blePhoneBean.setData(dataBean);
                        if (AppState.current > AppState.threshold) {
                            EventBus.getDefault().post(blePhoneBean);
                        }
                    }
                }
            }
            //listen用于接收JAVA层电话状态改变的时间广播
            //该状态对应的r onCallStateChanged(int state, java.lang.String incomingNumber) 函数
            //其中第一个参数state对应CallState状态:CALL_STATE_IDLE->0 (空闲状态，意味着电话结束)
            //CALL_STATE_OFFHOOK->2(接听状态)
            try {
                // Runs on every broadcast, whatever its action. Listening with LISTEN_NONE first
                // drops the listener's earlier registration before it is re-registered for
                // call-state changes. Any exception is only logged.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                //清除状态
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                //设置状态
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                Logger2.logError("DTQ", "TelephonyManager Exception = " + e.getMessage() + "");
            }
        }
    }

    public OutgoingCallReceiver outgoingCallReceiver;
}
