/*
 * Shows the main AMap map screen. It starts a high-accuracy location client, keeps the latest fix
 * in the shared LocationHolder, centres and follows the camera on it, and shows a speed badge
 * above 30 km/h. Long presses and POI taps go through showPositionMarker, which drops a marker,
 * slides the toolbars away and starts an asynchronous reverse geocode; onRegeocodeSearched then
 * fills the bottom info panel and arms the route button. Network and GPS callbacks feed
 * updateNetworkView, which sets warning banners, posts a Dimensions event and, when both are down,
 * alternates the banners on a Timer. onDestroy saves the last position to the "mpreference"
 * preferences, and initMap reads it back to place the first camera view.
 */
package com.galrevan.ite.navi.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.navi.listener.BaseActivity3;
import app.navi.listener.CameraChangeListener;
import app.navi.listener.MapClickListener;
import app.navi.listener.MapGestureListener2;
import app.navi.listener.MapTouchListener;
import app.navi.listener.ScaleGestureListener;
import app.listeners.ConnectivityReceiverCallback;
import app.listeners.GpsSettingsListener;
import app.navi.ui2.LocationSettingsDialog;
import app.model.AppConstants;
import app.model.Dimensions;
import app.model.LocationEvent;
import app.model.NaviInfo2;
import common.ConnectivityReceiver;
import app.city.DateUtil;
import app.city.DistanceFormatter;
import city.LocationHolder;
import app.city.NetworkMonitor2;
import app.city.ViewFlipAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.particle.ParticleOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.CircleImageView;
import com.galrevan.ite.navi.view.FixedMicOrderView;
import com.galrevan.ite.navi.view.MapScaleView;
import com.galrevan.ite.navi.view.NoticeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself handles POI clicks, long clicks and geocode results. The map click, touch,
 * gesture and camera handlers are separate listener objects that initMap creates with this
 * activity.
 */
public class NaviMainActivity extends BaseActivity3 implements ConnectivityReceiverCallback, ConnectivityReceiver.ConnectivityCallback,
        AMap.OnMapLongClickListener, AMap.OnPOIClickListener, GeocodeSearch.OnGeocodeSearchListener{

    @BindView(R.id.mapFrame)
    public FrameLayout mapFrame;
    @BindView(R.id.zoomLayout)
    public ConstraintLayout zoomLayout;
    public MapView mapView;
    @BindView(R.id.rl_middle)
    public ConstraintLayout rlMiddle;
    @BindView(R.id.fuctionLayout)
    public ConstraintLayout fuctionLayout;
    @BindView(R.id.musicLocationLayout)
    public ConstraintLayout musicLocationLayout;
    @BindView(R.id.back_location_layout)
    public ConstraintLayout backLocationLayout;
    @BindView(R.id.ll_share)
    public LinearLayout llShare;
    @BindView(R.id.ll_collect)
    public LinearLayout llCollect;
    @BindView(R.id.ll_gonavi)
    public LinearLayout llGonavi;
    @BindView(R.id.ll_nearby)
    public LinearLayout llNearby;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.positionLayout)
    public ConstraintLayout positionLayout;
    @BindView(R.id.btn_status)
    public ImageButton btnStatus;
    @BindView(R.id.btn_trip)
    public ImageButton btnTrip;
    @BindView(R.id.btn_ecard)
    public ImageButton btnEcard;
    @BindView(R.id.btn_mycar)
    public ImageButton btnMycar;
    @BindView(R.id.btn_talk)
    public ImageButton btnTalk;
    @BindView(R.id.btn_add)
    public ImageButton btnAdd;
    @BindView(R.id.btn_voice)
    public ImageButton btnVoice;
    @BindView(R.id.mapLayout)
    public ConstraintLayout mapLayout;
    @BindView(R.id.fixedMicView)
    public FixedMicOrderView fixedMicView;
    public AMap aMap;
    @BindView(R.id.btn_enter)
    public RelativeLayout btn_enter;
    public UiSettings uiSettings;
    @BindView(R.id.exitNavi)
    public Button exitNavi;

    @BindView(R.id.layout_bottom)
    public ConstraintLayout layoutBottom;
    @BindView(R.id.layout_enter)
    public ConstraintLayout layout_enter;
    @BindView(R.id.iv_logo)
    public ImageView ivLogo;

    @BindView(R.id.btn_reduce)
    public ImageButton btnReduce;
    @BindView(R.id.btn_nearby)
    public ImageButton btnNearby;
    @BindView(R.id.btn_route)
    public ImageButton btnRoute;
    @BindView(R.id.talkStatus)
    public ImageButton talkStatus;
    @BindView(R.id.btn_mine)
    public CircleImageView btnMine;
    @BindView(R.id.tv_search)
    public TextView tvSearch;
    @BindView(R.id.exitNaviLayout)
    public ConstraintLayout exitNaviLayout;
    @BindView(R.id.positionFuction)
    public ConstraintLayout positionFuction;
    @BindView(R.id.locationInfoTop)
    public ConstraintLayout locationInfoTop;
    @BindView(R.id.exit_location_layout)
    public ConstraintLayout exitLocationLayout;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.tvLocationTopName)
    public TextView tvLocationTopName;
    @BindView(R.id.btn_gotothere)
    public ImageButton btnGotothere;
    @BindView(R.id.btn_returnmylocation)
    public ImageButton btnReturnmylocation;
    @BindView(R.id.tvSpeed)
    public TextView tvSpeed;
    @BindView(R.id.speedLayout)
    public ConstraintLayout speedLayout;
    @BindView(R.id.nonet)
    public ConstraintLayout nonet;
    @BindView(R.id.nogps)
    public ConstraintLayout nogps;


    @BindView(R.id.loginIV)
    public CircleImageView loginIV;
    @BindView(R.id.loginUserTV)
    public TextView loginUserTV;
    @BindView(R.id.moreApplicationBtn)
    public Button moreApplicationBtn;
    @BindView(R.id.coverLoginLayout)
    public ConstraintLayout coverLoginLayout;
    @BindView(R.id.coverIV)
    public ImageView coverIV;
    @BindView(R.id.coverLayout)
    public ConstraintLayout coverLayout;

    @BindView(R.id.noticeView)
    public NoticeView noticeView;
    @BindView(R.id.searchMainMap)
    public ConstraintLayout searchMainMap;
    @BindView(R.id.mapScaleView)
    public MapScaleView mapScaleView;
    @BindView(R.id.view_bg)
    public View view_bg;
    @BindView(R.id.tv_test)
    public TextView tv_test;
    @BindView(R.id.musicContent)
    public ConstraintLayout musicContent;
    @BindView(6271)
    public ViewPager viewPager;
    /**
     * The single listener instance that geolocation hands to the location client.
     */
    public LocationChangeListener locationListener = new LocationChangeListener();
    /**
     * Receives each fix from the location client. A fix with latitude or longitude exactly 0 is
     * ignored completely, so no state, camera or view changes come from it.
     */
    public class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                // Copies the fix into the process-wide LocationHolder. onResume, the
                // return-to-location button, the distance label in onRegeocodeSearched and the
                // preferences saved in onDestroy all read from it.
                LocationHolder holder = LocationHolder.Holder.INSTANCE;
                holder.latitude = location.getLatitude();
                holder.longitude = location.getLongitude();
                // Name and province are overwritten only by non-empty values, so a fix without
                // them keeps the earlier ones.
                if(!TextUtils.isEmpty(location.getPoiName())){
                    holder.poiName = location.getPoiName();
                }
                if(!TextUtils.isEmpty(location.getProvince())){
                    holder.province = location.getProvince();
                }
                // City, district and address are written only when the fix carries a city.
                // District and address are then copied even when they are empty.
                if (!TextUtils.isEmpty(location.getCity())) {
                    checkFlag(NaviMainActivity.this, true);
                    holder.city = location.getCity();
                    holder.district = location.getDistrict();
                    holder.address = location.getAddress();
                    // hasSentLocationEvent is set right after the post, so the LocationEvent goes
                    // out once per activity instance, on the first fix that has a city.
                    if (!hasSentLocationEvent) {
                        EventBus.getDefault().post(new LocationEvent(
                                location.getCity(), location.getProvince(), location.getPoiName()));
                        setLocationSent(NaviMainActivity.this, true);
                    }
                }
                // hasCityInfo becomes true on the first fix that carries both city and province,
                // and nothing here resets it.
                if(!TextUtils.isEmpty(location.getCity())&&!TextUtils.isEmpty(location.getProvince())) {
                    if (!hasCityInfo) {
                        setCityReady(NaviMainActivity.this, true);
                    }
                }
                // Only the first accepted fix zooms to level 16. setCameraLocked below sets
                // hasCenteredOnLocation on every fix, so later fixes skip this branch.
                if (!hasCenteredOnLocation) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 16));
                }
                setCameraLocked(NaviMainActivity.this, true);
                // Later fixes pan over 1000 ms without changing the zoom, but only while
                // followLocation is on and no tapped-location marker is shown. showPositionMarker
                // sets isMarkerShown, and the return-to-location button clears it.
                if(followLocation && !isMarkerShown) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(location.getLatitude(), location.getLongitude())), 1000, null);
                }
                // getSpeed is in metres per second, and multiplying by 3.6 gives km/h. For
                // example, 8.4 m/s gives 30.24, which passes the check and is shown as 30. 8 m/s
                // gives 28.8, which hides the badge.
                float speed =  location.getSpeed() *3.6f;
                if(speed>=30) {
                    int speedtest = Math.round(speed);
                    tvSpeed.setText(speedtest+"");
                    if(speedLayout.getVisibility()==View.GONE){
                        speedLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(speedLayout.getVisibility()==View.VISIBLE){
                        speedLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * False until the first accepted fix. It decides whether a fix zooms to level 16 or only pans
     * the camera.
     */
    public boolean hasCenteredOnLocation = false;
    /**
     * Fully transparent. setMyLocationStyle uses it to fill the accuracy circle around the
     * location icon.
     */
    public static final int TRANSPARENT_COLOR = Color.argb(0x00, 0, 0, 0);
    public MyLocationStyle locationStyle;
    public boolean networkAvailable = true;
    public boolean gpsEnabled = true;
    //当前View
    public View currentView;
    //前一个View
    public View previousView;
    //网络轮询类
    public Timer retryTimer;
    //是否已停止轮询
    public static boolean isNetworkRetryStopped = false;
    public NetworkMonitor2 networkMonitor;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Emptied by uiHandler message 11 after each overlay is hidden.
     */
    public List<ParticleOverlay> particleOverlays = new ArrayList<>();

    /**
     * The single tapped-location marker. showPositionMarker removes the previous marker before
     * adding a new one, and every path that closes the info panel removes it.
     */
    public Marker positionMarker;


    // 点击点的经纬度
    public LatLng clickedLatLng;


    //点击点的经纬度
    public double clickedLng;
    /**
     * Set by both long press and POI tap. The "more nearby" item and the route button read these
     * values.
     */
    public double clickedLat;

    /**
     * Filled by onRegeocodeSearched and copied into the NaviInfo2 that the route button builds
     * when clicked.
     */
    public String poiName;
    public String poiId;
    public String formatAddress;
    public String district;
    public String city;
    public String province;

    /**
     * While true, the location listener stops panning the camera to each fix.
     */
    public boolean isMarkerShown = false;
    /**
     * Set through setFullScreen. In showPositionMarker it chooses between sliding the function
     * column horizontally and sliding the three bars vertically.
     */
    public boolean isFullScreen = false;
    // 地理 逆地理 搜索类
    public GeocodeSearch geocodeSearch = null;
    /**
     * Created in geolocation. It stays null if construction throws, and onDestroy checks for that.
     */
    public AMapLocationClient locationClient;

    public boolean isDialogShown = false;
    public boolean isDialogDismissed = false;

    public LocationSettingsDialog gpsDialog;
    public boolean isLocationReady = false;
    public boolean hasSentLocationEvent = false;
    public boolean hasCityInfo = false;
    /**
     * Message 10 shows the logo and hides the scale view. Message 11 hides every particle overlay
     * and then empties particleOverlays.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                ivLogo.setVisibility(View.VISIBLE);
                mapScaleView.setVisibility(View.GONE);
            } else if (msg.what == 11) {
                for (ParticleOverlay p : particleOverlays) {
                    p.setVisible(false);
                }
                particleOverlays.clear();
            }
        }
    };
    /**
     * Set through setFollowLocation. Together with isMarkerShown it decides whether fixes pan the
     * camera.
     */
    public boolean followLocation = true;
    /**
     * Flipped on each timer tick while network and GPS are both off. True means the no-network
     * banner is the current one.
     */
    public boolean showNoNetView = false;
    public Timer backupTimer;
    public long lastTime;
    public float lastBearing;
    public float lastSpeed;

    /**
     * 1 for a long press, 2 for a POI tap, and -1 before any tap. onRegeocodeSearched takes the
     * place name from the geocode result only when it is 1.
     */
    public int clickType = -1;

    public long locationTimeout = 8000;
    /**
     * ButterKnife.bind must run before initMap, because initMap uses bound views such as mapFrame
     * and btnStatus. The GPS check sets gpsEnabled before updateNetworkView picks which banners to
     * show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("DTQ" , "MainActivtiy onCreate"+toString());
        setContentView(R.layout.activity_main_navi);
        ButterKnife.bind(this);
        Log.e("NaviTrace","111111111111111111");
        initMap(savedInstanceState);

        // The GPS provider is read directly at start, so the enable-location dialog appears at
        // once when location is off.
        if (!((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsEnabled = false;
            showGpsDialog();
        } else {
            gpsEnabled = true;
        }
        updateNetworkView();
        //初始化网络监听
        connectivityReceiver = new ConnectivityReceiver();
        // Registers for connectivity broadcasts. The receiver reaches this activity through its
        // static callbacks collection under the key "MainActivity".
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        ConnectivityReceiver.callbacks.put("MainActivity", this);
    }

    /**
     * When a fix is known, the camera jumps to it without animation, so returning from another
     * screen shows the current position. A latitude of exactly 0 counts as no fix.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("DTQ" , "MainActivtiy onResume");
        LocationHolder holder = LocationHolder.Holder.INSTANCE;
        if(holder.latitude!= 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(holder.latitude, holder.longitude)));
        }
        // The AMap MapView must receive the activity lifecycle calls. onPause and onDestroy
        // forward them the same way.
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("DTQ", "naviMain onPause");
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Saves latitude, longitude, province and city as strings into "mpreference", where initMap of
     * the next launch reads them. Each value uses its own editor and a synchronous commit.
     */
    @Override
    public void onDestroy() {
        Log.e("DTQ", "MainActivtiy onDestroy");
        LocationHolder holder = LocationHolder.Holder.INSTANCE;
        SharedPreferences.Editor latitudeEditor = getSharedPreferences("mpreference", MODE_PRIVATE).edit();
        latitudeEditor.putString("finalLatitude", holder.latitude + "");
        latitudeEditor.commit();
        SharedPreferences.Editor longitudeEditor = getSharedPreferences("mpreference", MODE_PRIVATE).edit();
        longitudeEditor.putString("finalLongitude", holder.longitude + "");
        longitudeEditor.commit();
        SharedPreferences.Editor provinceEditor = getSharedPreferences("mpreference", MODE_PRIVATE).edit();
        provinceEditor.putString("province", holder.province + "");
        provinceEditor.commit();
        SharedPreferences.Editor cityEditor = getSharedPreferences("mpreference", MODE_PRIVATE).edit();
        cityEditor.putString("city", holder.city + "");
        cityEditor.commit();
        Log.e("DTQ", "退出 存的点是 "+  holder.latitude + "longitude = " + holder.longitude);

        // Stops the banner-flipping timer so its task no longer runs after the activity is
        // destroyed.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Releases the map view before the monitors and the location client are shut down.
        mapView.onDestroy();
        // Unregisters the NetworkMonitor2 receiver through the context the monitor holds, then
        // drops that context.
        if (networkMonitor != null) {
            if (networkMonitor.receiver != null) {
                networkMonitor.context.unregisterReceiver(networkMonitor.receiver);
            }
            if (networkMonitor.context != null) {
                networkMonitor.context = null;
            }
        }
        if(locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if(locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * The map view is inflated from its own layout and added into mapFrame at runtime.
     * mapView.onCreate must run before getMap, and every later step uses the aMap returned here.
     */
    private void initMap(Bundle savedInstanceState) {
        LocationHolder holder = LocationHolder.Holder.INSTANCE;
        View amapView = LayoutInflater.from(this).inflate(R.layout.amap,null);
        mapView = amapView.findViewById(R.id.amapView);
        mapFrame.addView(amapView);
        Log.e("DTQ", "----------- initMap ----------------");
        mapView.onCreate(savedInstanceState);
        if(aMap == null){
            aMap = mapView.getMap();
        }
        aMap.setLoadOfflineData(true);
        uiSettings = aMap.getUiSettings();
        //设置是否显示缩放控件
        uiSettings.setZoomControlsEnabled(false);
        //设置所有手势开启
        uiSettings.setAllGesturesEnabled(true);
        //设置 logo距离底部的距离
        uiSettings.setLogoBottomMargin(-70);
        //设置是否显示指南针
        uiSettings.setCompassEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setTrafficEnabled(true);
        aMap.setMinZoomLevel(5f);
        // The button starts selected to match traffic being enabled just above. onViewClicked
        // keeps the layer and the selection in step.
        btnStatus.setSelected(true);
        // Both saved coordinates must be non-empty. The camera then starts at zoom 15 on the last
        // saved position, and province and city are restored into LocationHolder.
        if(!TextUtils.isEmpty(getSharedPreferences("mpreference", MODE_PRIVATE).getString("finalLatitude", ""))
                && !TextUtils.isEmpty(getSharedPreferences("mpreference", MODE_PRIVATE).getString("finalLongitude", ""))){
            Log.e("DTQ" , "取上次的点");
            String latitude = getSharedPreferences("mpreference", MODE_PRIVATE).getString("finalLatitude", "");
            String longitude = getSharedPreferences("mpreference", MODE_PRIVATE).getString("finalLongitude", "");
            holder.province  = getSharedPreferences("mpreference", MODE_PRIVATE).getString("province", "");
            holder.city = getSharedPreferences("mpreference", MODE_PRIVATE).getString("city", "");
            LatLng finalLatlng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(finalLatlng, 15f));

        } else {
            Log.e("DTQ" , "没有上次的点");
            // Start point used when no position was saved, also at zoom 15.
            LatLng defaultLatlng = new LatLng(39.909178,116.397454);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatlng, 15f));
        }

        // The location style needs aMap to exist. geolocation then starts the updates that reach
        // LocationChangeListener.
        setMyLocationStyle();
        geolocation();

        // This monitor's receiver is unregistered in onDestroy.
        networkMonitor = new NetworkMonitor2(NaviMainActivity.this, this);

        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        // The scale detector is created here and passed, with this activity, to MapTouchListener.
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(NaviMainActivity.this, new ScaleGestureListener(this));
        aMap.setOnPOIClickListener(this);
        aMap.setOnMapClickListener(new MapClickListener(this));
        aMap.setOnMapTouchListener(new MapTouchListener(this, scaleGestureDetector));
        aMap.setAMapGestureListener(new MapGestureListener2(this));
        aMap.setOnMapLongClickListener(this);
        // If construction throws, geocodeSearch stays null and no geocode listener is registered.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        // Stores the pressed point in endInfo and in clickedLat and clickedLng. It then uses
        // clickType 1, so the place name arrives later from the reverse geocode.
        endInfo.latitude = latLng.latitude;
        endInfo.longitude = latLng.longitude;
        clickedLat = latLng.latitude;
        clickedLng = latLng.longitude;
        showPositionMarker(latLng, 1);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPOIClick(Poi poi) {
        // A POI already carries a name and an id, so they fill the labels and endInfo at once.
        // clickType 2 stops onRegeocodeSearched from overwriting them with the first nearby POI.
        Log.e("DTQ" , "POI click");
        //定位点到地图中心
        LatLng center = poi.getCoordinate();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
        showPositionMarker(center,2);
        poiName = poi.getName();
        tvName.setText(poiName);
        tvLocationTopName.setText(poiName);
        endInfo.poiId = poi.getPoiId();
        endInfo.poiName = poiName;
        endInfo.latitude = poi.getCoordinate().latitude;
        endInfo.longitude = poi.getCoordinate().longitude;
        clickedLat  = poi.getCoordinate().latitude;
        clickedLng  = poi.getCoordinate().longitude ;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Destination used by the "go here" item. Long press, POI tap and the reverse geocode all fill
     * it.
     */
    public NaviInfo2 endInfo = new NaviInfo2();
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only a successful result changes state. With clickType 1, the first POI in the result
        // supplies the name and id that are shown and stored in endInfo.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (clickType == 1) {
                String poidetailname = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
                poiName= regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
                tvName.setText(poidetailname);
                tvLocationTopName.setText(poidetailname);
                endInfo.poiId = regeocodeResult.getRegeocodeAddress().getPois().get(0).getPoiId();
                endInfo.poiName = poidetailname;


            }
            // For both click types, these fields take the first POI's id and the address parts.
            // The route button reads them when it is clicked.
            poiId = regeocodeResult.getRegeocodeAddress().getPois().get(0).getPoiId();
            formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            district = regeocodeResult.getRegeocodeAddress().getDistrict();
            city = regeocodeResult.getRegeocodeAddress().getCity();
            province = regeocodeResult.getRegeocodeAddress().getProvince();

            String regeofromAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            String detail = "";
            // Drops everything up to and including the first "市", so the detail starts after the
            // city part; for example, "A省B市C路" gives "C路". Without that character, the full
            // formatted address is shown.
            if(regeofromAddress.indexOf("市")!=-1){
                detail = regeocodeResult.getRegeocodeAddress().getFormatAddress().substring(regeocodeResult.getRegeocodeAddress().getFormatAddress().indexOf("市")+1);
            }else{
                detail = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            }

            // Straight-line metres from the last fix in LocationHolder to clickedLatLng, truncated
            // to int and formatted by DistanceFormatter. The label reads "distance | detail".
            LocationHolder holder = LocationHolder.Holder.INSTANCE;
            String dir = DistanceFormatter.formatDistance((int) AMapUtils.calculateLineDistance(new LatLng(holder.latitude, holder.longitude), clickedLatLng));
            tvAddress.setText(dir + " | " + detail);
            // The panel is shown and the listener set only when the panel is hidden. A later tap
            // while the panel is open only updates the texts.
            if(positionLayout.getVisibility() != View.VISIBLE){
                positionLayout.setVisibility(View.VISIBLE);
                btnGotothere.setVisibility(View.VISIBLE);
                locationInfoTop.setVisibility(View.VISIBLE);
                // The listener reads the activity's fields at click time, so it uses the values
                // from the latest geocode, not from the one that registered it.
                btnGotothere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnGotothere.setVisibility(View.GONE);
                        // A fresh NaviInfo2 separate from the endInfo field. It is built from the
                        // geocoded and tapped values.
                        NaviInfo2 endInfo = new NaviInfo2();
                        endInfo.poiId = poiId;
                        endInfo.poiName = poiName;
                        endInfo.latitude = clickedLat;
                        endInfo.longitude = clickedLng;
                        endInfo.district = district;
                        endInfo.formatAddress = formatAddress;
                        endInfo.province = province;
                        endInfo.city = city;
                        // Reverses the slide from showPositionMarker: the bars move from their
                        // offsets back to 0 over 350 ms, and the marker and panel are removed.
                        if(positionLayout.getVisibility() == View.VISIBLE){
                            if(positionMarker != null){
                                positionMarker.remove();
                            }

                            positionLayout.setVisibility(View.GONE);
                            btnGotothere.setVisibility(View.GONE);
                            locationInfoTop.setVisibility(View.GONE);
                            slideY(rlMiddle, 350,  rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30) ,0);
                            slideY(zoomLayout, 350, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5), 0);
                            slideY(searchMainMap, 350, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)), 0);
                        }
                        // Hands the destination to RoutechooseActivity under "endInfo", inside a
                        // bundle keyed "endBundle".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("endInfo", endInfo);
                        startPageWithKey(RoutechooseActivity.class, bundle, "endBundle");
                    }
                });

            }

        }

    }


    /**
     * The location dot refreshes every 1000 ms with a custom icon. The transparent fill and zero
     * stroke width keep the accuracy circle from showing.
     */
    private void setMyLocationStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.showMyLocation(true);
        locationStyle.interval(1000);
        //自定义定位蓝点图标
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_positon_small));
        locationStyle.myLocationType(5);
        //设置圆形的填充颜色
        locationStyle.radiusFillColor(TRANSPARENT_COLOR);
        locationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(locationStyle);
    }

    /**
     * If the client cannot be created, the method returns early. No fixes then arrive and
     * locationClient stays null.
     */
    private void geolocation() {
        try {
            //初始化定位
            locationClient = new AMapLocationClient(NaviMainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setSensorEnable(true);
        // Sensor use and high-accuracy mode are set on the option before it is attached to the
        // client.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //给定位客户端添加回调
        locationClient.setLocationListener(locationListener);

        //启动定位
        Log.e("NaviTrace","22222222222222222");
        // Updates start here and continue until onDestroy stops the client.
        locationClient.startLocation();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Request code 102 matches the settings screen opened from the GPS dialog. The dialog closes
     * only if the GPS provider is now on; otherwise it stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {

            //检查是否已启用定位
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isOpen) {
                if (gpsDialog != null) {
                    gpsDialog.dismiss();
                }
            }
        }
    }

    /**
     * Steps, in order: hide the toolbars if the panel is closed, record the click, start the
     * reverse geocode, then replace the marker. The info panel appears only later, in
     * onRegeocodeSearched. The new marker grows linearly from scale 0 to 1 over 300 ms.
     */
    public final void showPositionMarker(LatLng LatLng,int clickType) {
        //底部信息面板
        if(positionLayout.getVisibility() != View.VISIBLE){
            Log.e("DTQ", "isFullSreen = " + isFullScreen);
            // This runs only while the panel is closed, so repeated taps do not move the bars
            // again. Otherwise it moves, over 250 ms, rlMiddle down by its height plus 30 dp,
            // zoomLayout down by its height less 5 dp, and searchMainMap up by its height plus 30
            // dp. The close paths run these offsets back to 0.
            if(isFullScreen) {
                slideX(fuctionLayout, 350 ,fuctionLayout.getWidth() + DateUtil.dpToPx(NaviMainActivity.this,30), 0);
            } else {
                slideY(rlMiddle, 250,  0,rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30));
                slideY(zoomLayout, 250, 0, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5));
                slideY(searchMainMap, 250, 0, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)));
            }
        }
        this.clickType = clickType;
        clickedLatLng = new LatLng(LatLng.latitude ,LatLng.longitude);
        LatLonPoint latLonPoint = new LatLonPoint(LatLng.latitude, LatLng.longitude);
        // Reverse geocode within 2000 m. GeocodeSearch.EXTENSIONS_ALL is needed so the result includes the
        // POI list read in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000, GeocodeSearch.AMAP);
        query.setExtensions(GeocodeSearch.EXTENSIONS_ALL);
        geocodeSearch.getFromLocationAsyn(query);
        // Keeps at most one tapped-location marker on the map.
        if (positionMarker != null) {
            positionMarker.remove();
        }


        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(LatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_big));
        final Marker marker = aMap.addMarker(markerOptions);
        positionMarker = marker;
        isMarkerShown = true;
        // The scale animation starts only if addMarker returned a marker.
        if (marker != null) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            //整个移动所需要的时间
            scaleAnimation.setDuration(300);
            //设置动画
            marker.setAnimation(scaleAnimation);
            marker.startAnimation();
        }

    }

    /**
     * A single dispatcher for every bound click target. Cases with an empty body do nothing.
     */
    @OnClick({R.id.btn_status, R.id.btn_trip, R.id.btn_ecard, R.id.btn_mycar, R.id.btn_talk
            , R.id.btn_add, R.id.btn_reduce, R.id.btn_nearby, R.id.btn_route , R.id.talkStatus,R.id.btn_mine
            , R.id.btn_returnmylocation , R.id.btn_voice , R.id.ll_collect , R.id.ll_nearby , R.id.ll_gonavi , R.id.ll_share , R.id.btn_gotothere , R.id.back_location_layout ,R.id.exit_location_layout , R.id.tv_search , R.id.coverLoginLayout , R.id.moreApplicationBtn
    , R.id.btn_enter , R.id.mapview_enter ,R.id.exitNavi,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_status:
                // A selected button turns the traffic layer off, and an unselected one turns it
                // on. The selection is then flipped and saved as "isTraffic".
                if (btnStatus.isSelected()) {
                    if (aMap != null) {
                        aMap.setTrafficEnabled(false);
                    }
                } else {
                    if (aMap != null) {
                        aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象。
                    }
                }
                btnStatus.setSelected(!btnStatus.isSelected());
                SharedPreferences.Editor editor = getSharedPreferences("mpreference", MODE_PRIVATE).edit();
                editor.putBoolean("isTraffic", btnStatus.isSelected());
                editor.commit();
                break;
            case R.id.btn_trip:
                break;
            case R.id.btn_ecard:
                break;
            case R.id.btn_mycar:
                break;
            case R.id.btn_talk:
                break;
            case R.id.btn_add:
                // Zoom steps animate over 350 ms each.
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 350, null);
                break;
            case R.id.btn_reduce:
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 350, null);
                break;
            case R.id.btn_nearby:
                // Hides the panel before opening the nearby page. The marker and the slid bars are
                // left as they are.
                if(positionLayout.getVisibility() == View.VISIBLE){

                    positionLayout.setVisibility(View.GONE);
                    btnGotothere.setVisibility(View.GONE);

                }
                startPage(NearbyMainActivity.class, null);
                break;
            case R.id.btn_route :
                startPage(RoutechooseActivity.class, null);
                break;
            case R.id.btn_mine:
                break;

            // Clears the marker flag so that fixes pan the camera again. It then zooms to 16 on
            // the last fix, when one is known.
            case R.id.btn_returnmylocation:
                btnReturnmylocation.setBackgroundResource(R.drawable.back_main);
                if(positionMarker != null){
                    isMarkerShown = false;
                    positionMarker.remove();
                }
                LocationHolder holder = LocationHolder.Holder.INSTANCE;
                if(holder.latitude != 0){
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(holder.latitude, holder.longitude), 16);
                    aMap.animateCamera(cameraUpdate);
                }

                break;
            case R.id.btn_voice:
                break;

            case R.id.ll_collect:
                break;

            // Sends the tapped point, not the device position.
            case R.id.ll_nearby:  //更多附近
                Bundle bundle1 = new Bundle();
                bundle1.putDouble("latitude", clickedLat);
                bundle1.putDouble("longitude", clickedLng);
                startPageWithKey(MoreNearbyActivity.class, bundle1, "moreNearbyBundle");
                break;

            // Puts endInfo and the direct-navigation flag in a bundle, then closes the info panel
            // with the same sequence as the route button.
            case R.id.ll_gonavi: //去这里
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("endNavi", endInfo);
                bundle3.putBoolean("isDirectNavi", true);
                if (positionLayout.getVisibility() == View.VISIBLE) {
                    if (positionMarker != null) {
                        positionMarker.remove();
                    }

                    positionLayout.setVisibility(View.GONE);
                    btnGotothere.setVisibility(View.GONE);
                    locationInfoTop.setVisibility(View.GONE);
                    slideY(rlMiddle, 350,  rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30) ,0);
                    slideY(zoomLayout, 350, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5), 0);
                    slideY(searchMainMap, 350, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)), 0);
                }

                break;

            case R.id.btn_gotothere:
                break;

            case R.id.ll_share: //分享
                break;

            // The back and exit targets both remove the marker, hide the panel and slide the bars
            // back.
            case R.id.back_location_layout: //返回按钮
                if (positionMarker != null) {
                    positionMarker.remove();
                }
                positionLayout.setVisibility(View.GONE);
                btnGotothere.setVisibility(View.GONE);
                locationInfoTop.setVisibility(View.GONE);
                slideY(rlMiddle, 350,  rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30) ,0);
                slideY(zoomLayout, 350, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5), 0);
                slideY(searchMainMap, 350, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)), 0);
                break;
            case R.id.exit_location_layout: //退出
                if (positionMarker != null) {
                    positionMarker.remove();
                }
                positionLayout.setVisibility(View.GONE);
                btnGotothere.setVisibility(View.GONE);
                locationInfoTop.setVisibility(View.GONE);
                slideY(rlMiddle, 350,  rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30) ,0);
                slideY(zoomLayout, 350, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5), 0);
                slideY(searchMainMap, 350, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)), 0);
                break;
            // Opens search with the keyboard flag set, then closes the info panel if it is open.
            case R.id.tv_search:
                Bundle bundleSearch = new Bundle();
                bundleSearch.putBoolean("isKeybord" , true);
                startPageWithKey(SearchActivity.class, bundleSearch, "searchResultBundle");
                if (positionLayout.getVisibility() == View.VISIBLE) {
                    if (positionMarker != null) {
                        positionMarker.remove();
                    }
                    positionLayout.setVisibility(View.GONE);
                    btnGotothere.setVisibility(View.GONE);
                    locationInfoTop.setVisibility(View.GONE);
                    slideY(rlMiddle, 350,  rlMiddle.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30) ,0);
                    slideY(zoomLayout, 350, zoomLayout.getHeight() - DateUtil.dpToPx(NaviMainActivity.this,5), 0);
                    slideY(searchMainMap, 350, -(searchMainMap.getHeight() + DateUtil.dpToPx(NaviMainActivity.this,30)), 0);
                }
                break;

            case R.id.coverLoginLayout:
                break;

            case R.id.moreApplicationBtn:
                break;

            case R.id.btn_enter:
                break;

            // Hides the background view and puts the map centre at the middle of the screen in
            // pixels. It also shows the bottom layout and the logo and hides the enter layout.
            case R.id.mapview_enter:
                view_bg.setVisibility(View.GONE);
                WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                aMap.setPointToCenter(outMetrics.widthPixels / 2, DateUtil.getScreenHeight(this) / 2);
                layoutBottom.setVisibility(View.VISIBLE);
                layout_enter.setVisibility(View.GONE);
                mapView.setClipToOutline(false);
                ivLogo.setVisibility(View.VISIBLE);
                break;
            case R.id.exitNavi:
                finish();
                break;
        }
    }

    /**
     * -1 means no connection; any other type counts as connected. Reconnecting cancels the
     * banner-flipping timer, which runs only while both services are down.
     */
    @Override
    public void onNetworkChanged(int connectionType) {
        if (connectionType == -1) {// 没网
            Log.e("DTQ", "无网");
            networkAvailable = false;
        } else {
            networkAvailable = true;
            if (retryTimer != null) {
                isNetworkRetryStopped = true;
                ViewFlipAnimator.animating = false;
                retryTimer.cancel();
            }
        }
        updateNetworkView();
    }

    /**
     * Reports whether location is on. When off, the GPS dialog is shown. When on, the dialog is
     * dismissed and the banner-flipping timer is cancelled.
     */
    @Override
    public void onToggle(boolean isOpen) {
        if (!isOpen) {
            gpsEnabled = false;
            showGpsDialog();
        } else {
            gpsEnabled = true;
            if (gpsDialog != null) {
                gpsDialog.dismiss();
            }
            if (retryTimer != null) {
                isNetworkRetryStopped = true;
                ViewFlipAnimator.animating = false;
                retryTimer.cancel();
            }
        }
        updateNetworkView();
    }

    /**
     * The Dimensions event carries -1 for a missing service and 0 for an available one, network
     * first and GPS second; for example, no network with GPS on posts (-1, 0). With the network up
     * and GPS off, nonet becomes INVISIBLE rather than GONE.
     */
    public final void updateNetworkView() {
        if (networkAvailable) {// 网络是好的
            if (!gpsEnabled) {
                EventBus.getDefault().post(new Dimensions(0, -1));
                nonet.setVisibility(View.INVISIBLE);
                nogps.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().post(new Dimensions(0, 0));
                nonet.setVisibility(View.GONE);
                nogps.setVisibility(View.GONE);
            }
            // 网络不好
        } else {
            if (!gpsEnabled) {
                EventBus.getDefault().post(new Dimensions(-1, -1));
                nonet.setVisibility(View.VISIBLE);
                nogps.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().post(new Dimensions(-1, 0));
                nonet.setVisibility(View.VISIBLE);
                nogps.setVisibility(View.GONE);
            }
        }

        // Only when both services are missing: any earlier timer is cancelled, and a new one flips
        // the banners after 1000 ms and then every 3500 ms. Timer tasks run on a background
        // thread, so the view changes go through runOnUiThread.
        if (!gpsEnabled && !networkAvailable) {// 网络和gps都不好
            Log.e("DTQ", "无网无GPS");
            currentView = nonet;
            previousView = nogps;
            if (retryTimer != null) {
                retryTimer.cancel();
            }
            retryTimer = new Timer();
            isNetworkRetryStopped = false;
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // 交替显示无网和无GPS提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: showNoNetView is false on the first tick and becomes true,
                            // making nonet current and nogps previous. The next tick swaps them,
                            // and ViewFlipAnimator animates each swap over 400 ms.
                            showNoNetView = !showNoNetView;
                            if (showNoNetView) {
                                currentView = nonet;
                                previousView = nogps;
                                Log.e("DTQ", " newView = nonet     oldView = nogps");
                            } else {
                                currentView = nogps;
                                previousView = nonet;
                                Log.e("DTQ", "   newView = nogps    oldView = nonet");
                            }
                            ViewFlipAnimator.flipViews(currentView, previousView, 400);
                        }
                    });

                }
            }, 1000, 3500);
        }

    }

    /**
     * Animates translationX from start to end over speed milliseconds. Values are pixel offsets
     * from the laid-out position, so 0 puts the view back in place.
     */
    public final void slideX(View view, int speed, float start, float end) {
        // 首先，为动画指定属性和目标值， 然后指定时间。
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        objectAnimator.setDuration(speed);
        objectAnimator.start();
    }

    /**
     * Same as slideX on translationY. Positive values move down and negative values move up.
     */
    public final void slideY(View view, int speed, float start, float end) {
        // 首先，为动画指定属性和目标值， 然后指定时间。
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        objectAnimator.setDuration(speed);
        objectAnimator.start();
    }


    /**
     * The dialog is created once and reused. Its onComplete opens the location settings with
     * request code 102, which onActivityResult checks.
     */
    public final void showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new LocationSettingsDialog(NaviMainActivity.this,
                    new GpsSettingsListener() {
                        @Override
                        public void onComplete() {

                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 102);

                        }
                    });
            gpsDialog.show();
        } else {
            gpsDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setXunhang(AppConstants appConstants) {

    }

    /**
     * Like the other static setters below, it assigns one field on the given activity and returns
     * the new value.
     */
    public static boolean setDialogShown(NaviMainActivity activity, boolean isShown) {
        activity.isDialogShown = isShown;
        return activity.isDialogShown;
    }

    public static boolean setDialogDismissed(NaviMainActivity activity, boolean isDismissed) {
        activity.isDialogDismissed = isDismissed;
        return activity.isDialogDismissed;
    }

    public static boolean setFullScreen(NaviMainActivity activity, boolean isFullScreen) {
        activity.isFullScreen = isFullScreen;
        return activity.isFullScreen;
    }

    public static boolean setLocationReady(NaviMainActivity activity, boolean isLocationReady) {
        activity.isLocationReady = isLocationReady;
        return activity.isLocationReady;
    }
    public static boolean setShowNoNetView(NaviMainActivity activity, boolean showNoNetView) {
        activity.showNoNetView = showNoNetView;
        return activity.showNoNetView;
    }
    /**
     * Returns flag unchanged and assigns no field.
     */
    public static boolean checkFlag(NaviMainActivity activity, boolean flag) {
        return flag;
    }

    public static boolean setLocationSent(NaviMainActivity activity, boolean sent) {
        activity.hasSentLocationEvent = sent;
        return activity.hasSentLocationEvent;
    }
    public static boolean setCityReady(NaviMainActivity activity, boolean cityReady) {
        activity.hasCityInfo = cityReady;
        return activity.hasCityInfo;
    }
    /**
     * Writes hasCenteredOnLocation, the flag that ends the first-fix zoom in the location
     * listener.
     */
    public static boolean setCameraLocked(NaviMainActivity activity, boolean cameraLocked) {
        activity.hasCenteredOnLocation = cameraLocked;
        return activity.hasCenteredOnLocation;
    }


    /**
     * Writes followLocation, which the location listener checks before panning to each fix.
     */
    public static boolean setFollowLocation(NaviMainActivity activity, boolean followLocation) {
        activity.followLocation = followLocation;
        return activity.followLocation;
    }
    /**
     * Writes isMarkerShown, which stops the location listener from panning while true.
     */
    public static boolean setMarkerShown(NaviMainActivity activity, boolean isShown) {
        activity.isMarkerShown = isShown;
        return activity.isMarkerShown;
    }

}
