/*
 * Drives the route-choice screen. It collects a start, an end and up to three way points, asks the
 * shared RouteCalcHolder for driving, walking or riding routes, and lets the user compare and pick
 * among the returned routes on an AMap view. Input comes from the edit fields, the home and
 * company shortcuts, the history list and the list-pick or map-pick screens, and lands in
 * startPoint, endPoint and wayRows; syncWayInputs or onWayAdded turn that state into a
 * calculateRoute call. chooseStartOrEnd tells every input path which slot it fills. Finished
 * calculations come back through the callback set on the holder, and highlightRoute reorders and
 * refocuses the overlays kept in routeOverlays.
 */
package com.galrevan.ite.navi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.navi.listener.BaseActivity2;
import app.navi.listener.EndTextWatcher;
import app.navi.listener.BottomTextWatcher;
import app.navi.listener.RouteChooseItemClickListener;
import app.navi.listener.RouteListItemClickListener;
import app.navi.listener.RoutePolylineClickListener;
import app.navi.listener.RouteDrawHandler;
import listener.TimeFormatter;
import app.navi.listener.RouteConfirmClickListener;
import app.navi.listener.LocationSettingsClickListener;
import listener.GpsCancelClickListener;
import app.navi.listener.EditStartAnimationListener;
import app.navi.listener.RouteEndAnimationListener;
import app.navi.listener.RoutePageChangeListener;
import app.navi.listener.RouteEditFocusListener;
import app.navi.listener.RouteCameraChangeListener;
import app.navi.listener.RouteSearchFocusListener;
import app.navi.listener.RouteMapClickListener;
import app.navi.listener.RouteInputFocusListener;
import app.navi.listener.RouteClickListener;
import app.navi.listener.RouteBackClickListener;
import app.navi.listener.RouteSettingClickListener;
import app.navi.listener.RouteTouchListener;
import app.navi.listener.RouteRefreshClickListener;
import app.navi.listener.RouteTouchResetListener;
import app.navi.listener.RouteInputWatcher;
import app.navi.listener.RouteClearClickListener;
import app.navi.listener.RouteFocusTouchListener;
import app.navi.listener.RouteInputTouchListener;
import app.navi.listener.RouteSearchWatcher;
import app.navi.listener.RouteFocusListener;
import app.navi.listener.RouteTouchListener2;
import app.navi.listener.RouteSearchController;

import navi.RouteNaviCallback;
import app.ui.RouteInfoWindowAdapter;
import app.ui.ViewPagerAdapter;
import navigation.RouteCalcHolder;
import navigation.TipsSearchListener;
import history.HistoryBean2;
import data.CarDataSessionManager;
import app.navi.ui2.CustomDialog;
import app.navi.ui2.RouteChooseDialog;
import app.connect.LogBuilder;
import logging.LogPrinter;
import app.agreement.DebugLog;

import app.model.NaviInfo2;
import app.model.GeoPoint;
import app.model.GeoPointRecord;
import app.model.RoutePoiOverlay;
import app.model.InputRow;

import app.city.DistanceFormatter;
import app.city.DateUtil;
import app.city.CityDatabase;
import app.city.AppSession;
import city.LocationHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.amap.api.services.routepoisearch.RoutePOISearchQuery;
import com.amap.api.services.routepoisearch.RoutePOISearchResult;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.adapter.AutoSearchAdapter;
import com.galrevan.ite.navi.adapter.HistoryAdapter;
import com.galrevan.ite.navi.dao.HistoryBeanDao;
import com.galrevan.ite.navi.view.MapScaleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 路线选择页面
 */
public class RoutechooseActivity extends BaseActivity2 implements RouteNaviCallback,
        AMap.OnMarkerClickListener, RouteInfoWindowAdapter.RouteListener, RoutePOISearch.OnRoutePOISearchListener {

    public static final int DEFAULT_FLAG = 0;

    @BindView(R.id.iv_logo)
    public ImageView ivLogo;
    @BindView(R.id.map_scale_view)
    public MapScaleView mapScaleView;
    @BindView(R.id.ll_waylist_container)
    public LinearLayout ll_waylist_container;
    @BindView(R.id.ll_blackpoint)
    public LinearLayout ll_blackpoint;
    @BindView(R.id.rl_back)
    public RelativeLayout rlBack;
    @BindView(R.id.rl_exchange)
    public RelativeLayout rlExchange;
    @BindView(R.id.iv_addway)
    public ImageView iv_addway;
    @BindView(R.id.rl_addwaypoint)
    public RelativeLayout rlAddwaypoint;
    @BindView(5375)
    public LinearLayout llRoutesum2;
    @BindView(5376)
    public LinearLayout llRoutesum3;
    @BindView(R.id.rl_routesum1)
    public RelativeLayout rlRoutesum1;
    @BindView(R.id.rl_routemethod_second21)
    public RelativeLayout rlRoutemethodSecond21;
    @BindView(R.id.rl_routemethod_second22)
    public RelativeLayout rlRoutemethodSecond22;
    @BindView(R.id.rl_routemethod_second31)
    public RelativeLayout rlRoutemethodSecond31;
    @BindView(R.id.rl_routemethod_second32)
    public RelativeLayout rlRoutemethodSecond32;
    @BindView(R.id.rl_routemethod_second33)
    public RelativeLayout rlRoutemethodSecond33;
    @BindView(R.id.iv_traffic)
    public ImageView ivTraffic;
    @BindView(R.id.btn_type)
    public RelativeLayout btnType;
    @BindView(R.id.rl_drive)
    public RelativeLayout rlDrive;
    @BindView(R.id.rl_foot)
    public RelativeLayout rlFoot;
    @BindView(R.id.rl_ride)
    public RelativeLayout rlRide;
    @BindView(R.id.rl_cannotcalculate)
    public RelativeLayout rlCannotcalculate;
    @BindView(4959)
    public Button btnDrive;
    @BindView(4962)
    public Button btnFoot;
    @BindView(4978)
    public Button btnRide;
    @BindView(R.id.btn_seeall)
    public ImageButton btn_seeall;
    @BindView(R.id.btn_reload)
    public ImageView btn_reload;
    @BindView(R.id.view_cover)
    public View viewCover;
    @BindView(R.id.tv_zntj)
    public TextView tvZntj;
    @BindView(R.id.tv_bmsf)
    public TextView tvBmsf;
    @BindView(R.id.tv_sjyx)
    public TextView tvSjyx;
    @BindView(R.id.tv_dbyd)
    public TextView tvDbyd;
    @BindView(R.id.tv_bzgs)
    public TextView tvBzgs;
    @BindView(R.id.tv_gsyx)
    public TextView tvGsyx;
    @BindView(R.id.rl_setting)
    public LinearLayout rlSetting;
    @BindView(R.id.tv_method21)
    public TextView tv_method21;
    @BindView(R.id.tv_method22)
    public TextView tv_method22;
    @BindView(R.id.tv_guide_distance1)
    public TextView tvGuideDistance1;
    @BindView(R.id.tv_guide_time1)
    public TextView tvGuideTime1;
    @BindView(R.id.tv_method31)
    public TextView tv_method31;
    @BindView(R.id.tv_method32)
    public TextView tv_method32;
    @BindView(R.id.tv_method33)
    public TextView tv_method33;
    @BindView(R.id.tv_guide_time31)
    public TextView tvGuideTime31;
    @BindView(R.id.tv_guide_time32)
    public TextView tvGuideTime32;
    @BindView(R.id.tv_guide_time33)
    public TextView tvGuideTime33;
    @BindView(R.id.tv_guide_time21)
    public TextView tvGuideTime21;
    @BindView(R.id.tv_guide_time22)
    public TextView tvGuideTime22;
    @BindView(R.id.tv_guide_distance21)
    public TextView tvGuideDistance21;
    @BindView(R.id.tv_guide_distance22)
    public TextView tvGuideDistance22;
    @BindView(R.id.tv_guide_distance31)
    public TextView tvGuideDistance31;
    @BindView(R.id.tv_guide_distance32)
    public TextView tvGuideDistance32;
    @BindView(R.id.tv_guide_distance33)
    public TextView tvGuideDistance33;
    @BindView(R.id.btn_trip_plan)
    public ImageButton btn_trip_plan;
    @BindView(R.id.btn_search_poi)
    public ImageButton btn_search_poi;
    @BindView(R.id.iv_trafficlight21)
    public ImageView ivTrafficLight21;
    @BindView(R.id.iv_trafficlight22)
    public ImageView ivTrafficLight22;
    @BindView(R.id.iv_trafficlight31)
    public ImageView ivTrafficLight31;
    @BindView(R.id.iv_trafficlight32)
    public ImageView ivTrafficLight32;
    @BindView(R.id.iv_trafficlight33)
    public ImageView ivTrafficLight33;
    @BindView(R.id.view_line_home)
    public View view_line_home;
    @BindView(R.id.view_line_company)
    public View view_line_company;
    @BindView(R.id.ll_home)
    public LinearLayout ll_home;
    @BindView(R.id.ll_company)
    public LinearLayout ll_company;
    @BindView(R.id.tv_nohistory)
    public TextView tv_nohistory;
    @BindView(R.id.tv_nonet)
    public TextView tv_nonet;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;

    @BindView(R.id.rl_bottom_edit)
    public RelativeLayout rl_bottom_edit;
    @BindView(5821)
    public RelativeLayout rl_calculate_loading;
    @BindView(R.id.cl_choose_start_end)
    public ConstraintLayout cl_choose_start_end;
    @BindView(R.id.ll_autolist)
    public ListView ll_autolist;
    @BindView(R.id.rl_logo)
    public RelativeLayout rlLogo;
    @BindView(R.id.tv_trafficlight1)
    public TextView tvTrafficlight1;
    @BindView(R.id.tv_trafficlight_count21)
    public TextView tvTrafficlightCount21;
    @BindView(R.id.tv_trafficlight_count22)
    public TextView tvTrafficlightCount22;
    @BindView(R.id.tv_trafficlight_count31)
    public TextView tvTrafficlightCount31;
    @BindView(R.id.tv_trafficlight_count32)
    public TextView tvTrafficlightCount32;
    @BindView(R.id.tv_trafficlight_count33)
    public TextView tvTrafficlightCount33;
    @BindView(R.id.edit_start)
    public EditText editStart;
    @BindView(R.id.edit_end)
    public EditText editEnd;
    @BindView(R.id.edit_start_bottom)
    public EditText editStartBottom;
    @BindView(R.id.edit_end_bottom)
    public EditText editEndBottom;
    @BindView(5151)
    public FrameLayout flContainer;
    @BindView(5356)
    public LinearLayout llCalculateType;
    @BindView(5364)
    public ListView llHistory;
    @BindView(5374)
    public LinearLayout llRoutechoose;
    @BindView(5378)
    public RelativeLayout llStart;
    @BindView(5372)
    public LinearLayout ll_right_button;
    @BindView(5852)
    public RelativeLayout rlRoutebotttom;
    @BindView(6195)
    public TextView tv_stragery_text;
    @BindView(6270)
    public View viewWhite;

    /**
     * Text of the start and end fields, captured when the exchange button runs and then swapped
     * with each other. The values are left here for the exchange animation listeners, which
     * receive this activity.
     */
    public String swapStartText;
    public String swapEndText;

    /**
     * The map view is inflated at runtime into flContainer in onCreate, so it is null until then.
     * The pause, resume, save and destroy callbacks below each forward to it, as AMap's MapView
     * needs for its rendering state.
     */
    public MapView mapView;
    public AMap aMap;
    public UiSettings uiSettings;
    /**
     * Points at RouteCalcHolder.instance, which onCreate creates on demand and onDestroy clears.
     * This activity sets itself as the holder's callback, so route results come back here.
     */
    public RouteCalcHolder routeCalcHolder;
    /**
     * Start and end POIs actually sent to the calculator. syncWayInputs rebuilds both from
     * startPoint and endPoint, so edits to those objects reach a route only after that rebuild.
     */
    public NaviPoi startNaviPoi;
    public NaviPoi endNaviPoi;
    /**
     * Set only in onCreate, and only when a destination arrives in the intent. The exchange button
     * copies them into the swap fields.
     */
    public NaviLatLng startLatLng;
    public NaviLatLng endLatLng;
    public NaviLatLng swapStartLatLng;
    public NaviLatLng swapEndLatLng;

    public ArrayList<AMapNaviPath> naviPaths = new ArrayList<AMapNaviPath>();
    /**
     * Drawn route overlays keyed by route id. highlightRoute looks them up with keys 12, 13 and 14
     * and maps list index 0, 1, 2 through the SparseArray's ascending key order.
     */
    public SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    /**
     * highlightRoute reads only the length of this array, 2 or 3, to choose which set of
     * comparison labels to update, so it has to be set before that method runs.
     */
    public int[] routeIds;
    /**
     * Key into routeOverlays of the route in focus. See-all zooms to this overlay, and
     * highlightRoute passes it to the navigator's selectRouteId.
     */
    public int selectedRouteId;
    /**
     * startPoint begins at the current location from LocationHolder and is changed in place by
     * setStartPoint and by the list-pick result. endPoint is replaced by the intent extra or by
     * the list-pick result, and changed in place by setEndPoint.
     */
    public GeoPoint startPoint = new GeoPoint();
    public NaviInfo2 endPoint = new NaviInfo2();
    /**
     * True when the screen opened without a destination. handleBack then skips the choose-panel
     * handling and finishes the page.
     */
    public boolean endEditing = false;
    public ArrayList<HistoryBean2> historyList = new ArrayList<>();
    public HistoryAdapter historyAdapter;
    public RouteInfoWindowAdapter infoWindowAdapter;
    public AutoSearchAdapter autoSearchAdapter;
    public List<View> pageViews = new ArrayList<View>();
    public int startIndex = 0;
    //选择起点终点  0终点 1起点  2 途径点1  3 途径点2  4 途径点3
    public int chooseStartOrEnd = 0;

    /**
     * Set through setInputEmpty by the way-point watcher. It is true when a way field was cleared,
     * and false when the field holds text that starts a tip search.
     */
    public boolean inputEmpty = false;

    @BindView(R.id.tv_mapchoose)
    public LinearLayout tvMapchoose;
    @BindView(R.id.ll_method)
    public LinearLayout llMethod;
    @BindView(R.id.ll_route_method)
    public LinearLayout llRouteMethod;

    @BindView(R.id.ll_choose_collect)
    public LinearLayout llChooseCollect;
    //设置策略时 使用的 上次选中的策略
    public int previousStrategy;
    /**
     * Calculation strategy code, one of the six listed in strategyText. onCreate loads it from the
     * mpreference key calculateStrategy, and applyStrategy writes it back when it changes.
     */
    public int strategy = 10;

    @BindView(R.id.tv_collect)
    public LinearLayout tvCollect;
    /**
     * Home and company shortcut data, read as strings from the HOME and COMPANY preference files.
     * The coordinates stay strings until an ll_home or ll_company click parses them with
     * Double.parseDouble.
     */
    public String homeAddress;
    public String homeName;
    public String homeLatitude;
    public String homeLongitude;
    public String homePoiId;
    public String homeProvince;
    public String homeCity;
    public String homeDistrict;
    public String companyAddress;
    public String companyName;
    public String companyLatitude;
    public String companyLongitude;
    public String companyPoiId;
    public String companyProvince;
    public String companyCity;
    public String companyDistrict;
    //输入列表 集合
    public List<String> wayTexts = new ArrayList<>();
    //添加途径点 view 集合
    public List<View> wayViews = new ArrayList<>();
    //输入框 集合
    public List<InputRow> wayRows = new ArrayList<>();
    //显示合并好的文字
    public boolean showMergedWayText = false;
    //自动搜索的 结果列表
    public List<Tip> autoTips = new ArrayList<>();
    public List<String> pendingNames = new ArrayList<>();
    public List<String> pendingTexts = new ArrayList<>();

    public SQLiteDatabase database;
    public CityDatabase cityDatabase;
    /**
     * Kept so that onActivityResult for request 102 can dismiss it once the user comes back with
     * GPS switched on.
     */
    public CustomDialog gpsDialog;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is bound to
     * the main looper and may touch views. It handles only message code 10, which brings back the
     * logo in place of the scale bar; other codes are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                //回到车标未动状态
                ivLogo.setVisibility(View.VISIBLE);
                mapScaleView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Last z-index given to each overlay key, kept in step with every setZindex call in
     * highlightRoute. Unselected routes get -1, -2 or -3, and the selected route gets 10.
     */
    public Map<Integer, Integer> zIndexMap = new HashMap<Integer, Integer>();

    /**
     * The drive, ride and foot buttons set this to 0, 1 and 2 respectively. Only the driving path
     * sends way points and the strategy.
     */
    public int traveMode = 0;//驾车、骑行、步行
    /**
     * Chosen in the along-route sheet by grid position 0 to 5. A position outside that range keeps
     * the previous type.
     */
    public RoutePOISearch.RoutePOISearchType searchType;
    /**
     * Rebuilt from the current navi path's coordinate list for every along-route search, and
     * passed as the query polyline.
     */
    public List<LatLonPoint> routeCoords = new ArrayList<LatLonPoint>();
    public RouteChooseDialog actionSheet;

    //缓存的途径点
    public List<GeoPointRecord> cachedWayPoints = new ArrayList<>();
    /**
     * pendingWayPoints is a copy of the filled way points, taken when back closes the choose
     * panel. selectedWayPoints is the one buffer that getSelectedWayPoints clears and refills on
     * every call, so anyone holding it sees later changes.
     */
    public List<GeoPointRecord> pendingWayPoints = new ArrayList<>();
    public List<GeoPointRecord> selectedWayPoints = new ArrayList<>();

    /**
     * Reset to false before each fresh calculation started here. setReuseRoutes lets other classes
     * change it.
     */
    public boolean reuseRoutes = false;
    /**
     * The marker last matched in onMarkerClick and, for a way-point marker, its index in the list
     * of filled way points.
     */
    public Marker selectedMarker;
    public int markerSelectedIndex;
    /** The scale bar gives way to the logo 2 s after the map stops moving. */
    public boolean autoHideEnabled = true;
    /** Finished camera moves since the routes were drawn. */
    public int cameraChangeCount;
    /**
     * Which kind of info window onMarkerClick last opened: -1 before any, 0 for a way-point
     * marker, 1 for an along-route search marker.
     */
    public int showInfoWindowType = -1;
    /**
     * Markers of the latest along-route search. They are removed before a new search is drawn and
     * when the search button is toggled off.
     */
    public RoutePoiOverlay routePoiOverlay;

    /**
     * Positions of the current along-route results. onMarkerClick matches a clicked marker's
     * position against them exactly.
     */
    public List<LatLonPoint> searchedPoints = new ArrayList<>();
    /**
     * True while along-route results are on the map. It makes the search button clear them instead
     * of opening the category sheet.
     */
    public boolean isSearchAlong = false;

    /**
     * drawHandler is a RouteDrawHandler on the drawline thread's looper, so work posted to it runs
     * off the main thread.
     */
    public HandlerThread handlerThread;
    public Handler drawHandler;

    /**
     * Checks the GPS provider before navigation starts. If GPS is off, it shows a cancel/settings
     * dialog and returns; the dialog is stored in gpsDialog so the settings return can close it.
     * If GPS is on, it marks endPoint as not a direct navigation and posts that same object on the
     * default EventBus.
     */
    public static void startNaviIfGpsEnabled(RoutechooseActivity activity) {
        if (!((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.message = "未开启GPS无法导航，请立即设置";
            GpsCancelClickListener cancelListener = new GpsCancelClickListener(activity);
            builder.negativeText = "取消";
            builder.negativeListener = cancelListener;
            LocationSettingsClickListener settingsListener = new LocationSettingsClickListener(activity);
            builder.positiveText = "设置";
            builder.positiveListener = settingsListener;
            (activity.gpsDialog = builder.create()).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("endNavi", activity.endPoint);
        bundle.putBoolean("isDirectNavi", false);
        activity.endPoint.isDirectNavi = false;
        EventBus.getDefault().post(activity.endPoint);
    }

    /**
     * Builds the whole screen once. It binds views, attaches the map, sets up the calculator,
     * restores the traffic and strategy preferences, starts a calculation or asks for a
     * destination, starts the drawing thread, loads history and shortcuts, and builds the
     * start-navigation pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routechoose);
        // ButterKnife.bind has to run before any bound field is touched; every view call below
        // depends on it.
        ButterKnife.bind(this);

        // The map layout is inflated on its own and added to flContainer. mapView.onCreate
        // receives the saved state so AMap can restore its own.
        View amapView = LayoutInflater.from(this).inflate(R.layout.amap, null);
        mapView = (MapView) amapView.findViewById(R.id.amapView);
        flContainer.addView(amapView);

        Log.e("DTQ", "----------- initMap ----------------");
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //地图的样式
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
        aMap.setMapTextZIndex(100);

        //初始化路径规划
        if (RouteCalcHolder.instance == null) {
            // Creates the process-wide calculator lazily with the application context, which
            // outlives this activity. onDestroy sets instance back to null, so each opening of the
            // page builds a new one.
            synchronized (RouteCalcHolder.class) {
                RouteCalcHolder.instance = new RouteCalcHolder(getApplicationContext());
            }
        }
        RouteCalcHolder holder = RouteCalcHolder.instance;
        routeCalcHolder = holder;
        Log.e("DTQNavi", "mAMapNavi.addAMapNaviListener");
        // The holder is registered as listener on its own navigator, and its path and route lists
        // are replaced with empty ones so results from an earlier session do not mix in. Setting
        // callback to this sends finished calculations back to this activity.
        holder.navi.addAMapNaviListener(holder);
        holder.pathList = new ArrayList<>();
        holder.routeList = new ArrayList<>();
        new ArrayList<>();
        routeCalcHolder.callback = this;

        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoBottomMargin(-70);
        uiSettings.setCompassEnabled(false);
        uiSettings.setAllGesturesEnabled(true);

        AppSession.getInstance();
        // The traffic layer follows the isTraffic flag in mpreference, and is off when the key is
        // absent.
        if (getSharedPreferences("mpreference", Context.MODE_PRIVATE).getBoolean("isTraffic", false)) {
            aMap.setTrafficEnabled(true);// 显示实时交通状况
        } else {
            aMap.setTrafficEnabled(false);// 不显示实时交通状况
        }

        // Map and field events are handed to listener classes. Each receives this activity and
        // works on its public fields and methods.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(new RouteCameraChangeListener(this));
        aMap.setOnMapClickListener(new RouteMapClickListener(this));
        editStart.setOnClickListener(new RouteClickListener(this));
        editStartBottom.setOnClickListener(new RouteBackClickListener(this));
        editEnd.setOnClickListener(new RouteSettingClickListener(this));
        editEndBottom.setOnClickListener(new RouteRefreshClickListener(this));
        editStart.setOnFocusChangeListener(new RouteFocusListener(this));
        editStartBottom.setOnFocusChangeListener(new RouteEditFocusListener(this));
        editEnd.setOnFocusChangeListener(new RouteSearchFocusListener(this));
        editEndBottom.setOnFocusChangeListener(new RouteInputFocusListener(this));
        editEnd.addTextChangedListener(new EndTextWatcher(this));
        editEndBottom.addTextChangedListener(new BottomTextWatcher(this));
        editEndBottom.setOnTouchListener(new RouteTouchListener(this));
        editEnd.setOnTouchListener(new RouteTouchResetListener(this));
        //顶部我的位置搜索框 输入监听
        editStart.addTextChangedListener(new RouteInputWatcher(this));
        editStart.setOnTouchListener(new RouteTouchListener2(this));
        editStartBottom.setOnTouchListener(new RouteFocusTouchListener(this));
        editStartBottom.setOnTouchListener(new RouteInputTouchListener(this));
        editStartBottom.addTextChangedListener(new RouteSearchWatcher(this));
        ll_autolist.setOnItemClickListener(new RouteChooseItemClickListener(this));
        llHistory.setOnItemClickListener(new RouteListItemClickListener(this));
        aMap.setOnPolylineClickListener(new RoutePolylineClickListener(this));
        //地图视角
        LocationHolder location = LocationHolder.Holder.instance;
        // Centres the camera on the location held by LocationHolder; the same location seeds
        // startPoint below.
        CameraUpdate cu = CameraUpdateFactory.newLatLng(new LatLng(location.latitude, location.longitude));
        aMap.moveCamera(cu);

        //路线策略
        AppSession.getInstance();
        // Restores the saved strategy (default 10), shows its label and preselects the matching
        // panel button. A code outside the six handled ones selects no button, while strategyText
        // still shows the label for 10.
        int strategy = this.strategy = getSharedPreferences("mpreference", Context.MODE_PRIVATE)
                .getInt("calculateStrategy", 10);
        tv_stragery_text.setText(strategyText(strategy));
        switch (this.strategy) {
            case 10:
                tvZntj.setSelected(true);
                break;
            case 11:
                tvSjyx.setSelected(true);
                break;
            case 13:
                tvBzgs.setSelected(true);
                break;
            case 14:
                tvBmsf.setSelected(true);
                break;
            case 15:
                tvDbyd.setSelected(true);
                break;
            case 19:
                tvGsyx.setSelected(true);
                break;
            default:
                break;
        }

        // Without endBundle, the user has to type a destination: the end field gets focus, the
        // keyboard is forced open and the choose panel shows. With it, endInfo fills both end
        // fields and a route from the current location is requested at once, with no way points.
        Bundle endBundle = getIntent().getBundleExtra("endBundle");
        startPoint.latitude = location.latitude;
        startPoint.longitude = location.longitude;
        startPoint.name = location.address;
        if (endBundle == null) {
            endEditing = true;
            rl_bottom_edit.setFocusable(false);
            rl_bottom_edit.setFocusableInTouchMode(false);

            // The start POI carries only coordinates, with an empty name and id.
            startNaviPoi = new NaviPoi("", new LatLng(location.latitude, location.longitude), "");
            editEnd.setFocusable(true);
            editEnd.setFocusableInTouchMode(true);
            editEnd.requestFocus();
            //自动弹起软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            showChooseView();
        } else {
            endEditing = false;
            endPoint = (NaviInfo2) endBundle.getSerializable("endInfo");
            editEnd.setText(endPoint.name);
            editEndBottom.setText(endPoint.name);

            startLatLng = new NaviLatLng(location.latitude, location.longitude);
            endLatLng = new NaviLatLng(endPoint.latitude, endPoint.longitude);
            endNaviPoi = new NaviPoi(endPoint.name, new LatLng(endPoint.latitude, endPoint.longitude), endPoint.poiId);

            startNaviPoi = new NaviPoi("", new LatLng(location.latitude, location.longitude), "");
            Log.e("DTQ", LogBuilder.begin("算路 终点 poiID = ").append(endPoint.poiId).toString());

            reuseRoutes = false;
            calculateRoute(startNaviPoi, endNaviPoi, null, false);
        }

        // Lines are drawn on a background looper; the thread is stopped in onDestroy.
        handlerThread = new HandlerThread("drawline");
        handlerThread.start();
        drawHandler = new RouteDrawHandler(this, handlerThread.getLooper());

        cityDatabase = new CityDatabase(this);
        database = cityDatabase.openCityDb(getPackageName());
        // History is loaded newest first, ordered by descending ID. With no rows the list is
        // hidden; otherwise tv_nohistory is hidden and the list shown.
        historyAdapter = new HistoryAdapter(historyList, this, false);
        llHistory.setAdapter(historyAdapter);
        if (historyList != null) {
            historyList.clear();
        }
        historyList.addAll(CarDataSessionManager.getDaoSession(this).historyBeanDao.queryBuilder()
                .orderDesc(HistoryBeanDao.Properties.ID).build().list());
        if (historyList.size() == 0) {
            llHistory.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
            llHistory.setVisibility(View.VISIBLE);
            tv_nohistory.setVisibility(View.GONE);
        }

        // A shortcut row shows only when a latitude is stored. This keeps the click path that
        // parses these strings away from an empty latitude.
        SharedPreferences preferences = getSharedPreferences("HOME", Context.MODE_PRIVATE);
        homeAddress = preferences.getString("ADDRESS", "");
        homeName = preferences.getString("NAME", "");
        homeLatitude = preferences.getString("LATITUDE", "");
        homeLongitude = preferences.getString("LONGITUDE", "");
        homePoiId = preferences.getString("POIID", "");
        homeProvince = preferences.getString("Province", "");
        homeCity = preferences.getString("City", "");
        homeDistrict = preferences.getString("DistrictName", "");

        if (TextUtils.isEmpty(homeLatitude)) {
            view_line_home.setVisibility(View.GONE);
            ll_home.setVisibility(View.GONE);
        } else {
            view_line_home.setVisibility(View.VISIBLE);
            ll_home.setVisibility(View.VISIBLE);
        }

        SharedPreferences preferences1 = getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
        companyAddress = preferences1.getString("ADDRESS", "");
        companyName = preferences1.getString("NAME", "");
        companyLatitude = preferences1.getString("LATITUDE", "");
        companyLongitude = preferences1.getString("LONGITUDE", "");
        companyPoiId = preferences1.getString("POIID", "");
        companyProvince = preferences1.getString("Province", "");
        companyCity = preferences1.getString("City", "");
        companyDistrict = preferences1.getString("DistrictName", "");

        if (TextUtils.isEmpty(companyLatitude)) {
            view_line_company.setVisibility(View.GONE);
            ll_company.setVisibility(View.GONE);
        } else {
            view_line_company.setVisibility(View.VISIBLE);
            ll_company.setVisibility(View.VISIBLE);
        }

        // The adapter receives this activity twice, as context and as RouteListener. onMarkerClick
        // later replaces its infoView and title for each clicked marker.
        infoWindowAdapter = new RouteInfoWindowAdapter(this, this);
        aMap.setInfoWindowAdapter(infoWindowAdapter);

        // The two start-navigation pages share the button id btn_startnavi but get different click
        // listeners.
        View page1 = LayoutInflater.from(this).inflate(R.layout.startnavi_1, null);
        View page2 = LayoutInflater.from(this).inflate(R.layout.startnavi_2, null);
        Button btnNavi1 = (Button) page1.findViewById(R.id.btn_startnavi);
        Button btnNavi2 = (Button) page2.findViewById(R.id.btn_startnavi);
        pageViews.add(page1);
        pageViews.add(page2);

        btnNavi1.setOnClickListener(new RouteClearClickListener(this));
        btnNavi2.setOnClickListener(new RouteConfirmClickListener(this));
        viewpager.setAdapter(new ViewPagerAdapter(pageViews));
        viewpager.setOnPageChangeListener(new RoutePageChangeListener(this));
    }

    /**
     * Quitting the drawing thread's looper drops any draw work still queued. Removing the holder's
     * listener and clearing the singleton makes the next onCreate build and register a fresh
     * calculator.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
        mapView.onDestroy();
        routeCalcHolder.navi.removeAMapNaviListener(routeCalcHolder);
        RouteCalcHolder.instance = null;
    }

    /**
     * Back goes through handleBack, so with the choose panel open it closes the panel instead of
     * leaving the page.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Chooses between closing the choose panel and finishing. When opened without a destination,
     * the page finishes unless it is already finishing. Otherwise, with the panel visible, the way
     * rows are either dropped or collapsed through syncWayInputs, empty end and start fields get
     * their names back, and the method returns without finishing.
     */
    public final void handleBack() {
        if (endEditing) {
            if (this.isFinishing()) {
                return;
            }
        } else if (cl_choose_start_end.getVisibility() == View.VISIBLE) {
            //判断如果 选择途径点 全是空的 就完全退出
            if (wayTexts.size() == 0) {
                // wayTexts is filled only by syncWayInputs, so an empty list means the rows were
                // never collapsed. All row views and their state are then thrown away.
                ll_waylist_container.removeAllViews();
                wayViews.clear();
                wayRows.clear();
            } else {
                syncWayInputs();

                pendingWayPoints.clear();
                // A copy is taken because getSelectedWayPoints returns its shared buffer, which
                // the next call clears.
                pendingWayPoints.addAll(getSelectedWayPoints());
            }

            if (TextUtils.isEmpty(editEnd.getText())) {
                editEnd.setText(endPoint.name);
            }

            if (TextUtils.isEmpty(editStart.getText())) {
                editStart.setText("我的位置");
            }
            hideChooseView();
            return;
        }
        finish();
    }

    /**
     * Handles three results: request 102 after the location settings screen, 88 with result 66 for
     * a point picked from a list, and 20 with result 21 for a point picked on the map. Any other
     * pair returns untouched. 102 returns early too, so only the two pick results reach
     * onWayAdded, which recalculates once every way row is filled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (102 == requestCode) {
            LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            //判断GPS是否正常启动
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (gpsDialog != null) {
                    gpsDialog.dismiss();
                }
            }
            return;
        } else if (88 == requestCode && 66 == resultCode) {
            NaviInfo2 info = (NaviInfo2) data.getBundleExtra("selectedNaviBundle").getSerializable("selectedNaviInfo");
            // chooseStartOrEnd names the slot that launched the pick. 0 replaces the endPoint
            // object itself, 1 copies id, name and coordinates into startPoint, and 2 to 4 fill
            // way row chooseStartOrEnd - 2.
            switch (chooseStartOrEnd) {
                case 0:
                    endPoint = info;
                    editEnd.setText(info.name);
                    editEndBottom.setText(endPoint.name);
                    break;
                case 1:
                    startPoint.poiId = info.poiId;
                    startPoint.name = info.name;
                    startPoint.longitude = info.longitude;
                    startPoint.latitude = info.latitude;

                    editStart.setText(info.name);
                    editStartBottom.setText(info.name);
                    break;
                case 2:
                case 3:
                case 4:
                    setWayPoint(info.name, info.poiId, info.latitude, info.longitude);
                    break;
                default:
                    break;
            }
        } else if (20 == requestCode && 21 == resultCode) {
            NaviInfo2 info = (NaviInfo2) data.getBundleExtra("mapchooseBundle").getSerializable("naviInfo");
            if (chooseStartOrEnd == 0) {
                setEndPoint(info.name, info.poiId, info.latitude, info.longitude,
                        info.address, info.province, info.city, info.district);
            } else if (chooseStartOrEnd == 1) {
                // setStartPoint takes city, province, district, address, in a different order from
                // setEndPoint, and the arguments here follow that order.
                setStartPoint(info.name, info.poiId, info.latitude, info.longitude,
                        info.city, info.province, info.district, info.address);
            } else {
                setWayPoint(info.name, info.poiId, info.latitude, info.longitude);
            }
        } else {
            return;
        }
        onWayAdded();
    }

    /**
     * Writes a chosen start into both start fields and startPoint, then hides their cursors.
     * Nothing is recalculated here; the new start reaches a route only after syncWayInputs
     * rebuilds startNaviPoi.
     */
    public final void setStartPoint(String name, String poiId, double latitude, double longitude,
                                    String city, String province, String district, String address) {
        editStart.setText(name);
        editStartBottom.setText(name);
        startPoint.poiId = poiId;
        startPoint.name = name;
        startPoint.latitude = latitude;
        startPoint.longitude = longitude;
        editStart.setCursorVisible(false);
        editStartBottom.setCursorVisible(false);
    }

    /**
     * Changes the current endPoint in place, including its address parts, and fills both end
     * fields. As with the start, endNaviPoi follows only after syncWayInputs rebuilds it.
     */
    public final void setEndPoint(String name, String poiId, double latitude, double longitude,
                                  String address, String province, String city, String district) {
        editEnd.setText(name);
        editEndBottom.setText(name);
        endPoint.poiId = poiId;
        endPoint.name = name;
        endPoint.latitude = latitude;
        endPoint.longitude = longitude;
        endPoint.address = address;
        endPoint.province = province;
        endPoint.city = city;
        endPoint.district = district;
        editEnd.setCursorVisible(false);
        editEndBottom.setCursorVisible(false);
    }

    /**
     * Fills way row chooseStartOrEnd - 2, so chooseStartOrEnd must be 2 to 4 and that row must
     * exist. For example, 3 fills wayRows[1].
     */
    public final void setWayPoint(String name, String poiId, double latitude, double longitude) {
        GeoPointRecord way = new GeoPointRecord();
        way.poiId = poiId;
        way.name = name;
        way.latitude = latitude;
        way.longitude = longitude;

        // geo and enabled are set before setText. The row's text watcher then sees text equal to
        // geo.name and leaves enabled true, and it skips the tip search because the row is already
        // enabled.
        wayRows.get(chooseStartOrEnd - 2).geo = way;
        Log.e("DTQ", " setWayPoint  filled = true");
        wayRows.get(chooseStartOrEnd - 2).enabled = true;
        wayRows.get(chooseStartOrEnd - 2).input.setText(name);

        // Moves focus to the first row still unfilled, selects its text and asks for the keyboard.
        // It stops at that first row, and does nothing when every row is filled.
        for (int i = 0; i < wayRows.size(); i++) {
            if (!wayRows.get(i).enabled) {
                wayRows.get(i).input.requestFocus();
                wayRows.get(i).input.selectAll();
                InputMethodManager cursor = (InputMethodManager) wayRows.get(i).input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                cursor.showSoftInput(wayRows.get(i).input, 0);
                return;
            }
        }
    }

    /**
     * Requests a calculation with the current strategy. Null entries in wayPoints are skipped and
     * a null list means no way points, so [A, null, B] becomes two POIs. The choose panel is
     * closed first unless the route-type bar is already showing, and the loading overlay is shown.
     */
    public final void calculateRoute(NaviPoi startNaviPoi, NaviPoi endNaviPoi, List<GeoPointRecord> wayPoints, boolean wuliuCar) {
        if (llCalculateType.getVisibility() != View.VISIBLE) {
            hideChooseView();
        }

        ArrayList<NaviPoi> naviPois = new ArrayList<>();
        if (wayPoints != null) {
            for (int i = 0; i < wayPoints.size(); i++) {
                if (wayPoints.get(i) != null) {
                    NaviPoi naviPoi = new NaviPoi(wayPoints.get(i).name, new LatLng(wayPoints.get(i).latitude, wayPoints.get(i).longitude), wayPoints.get(i).poiId);
                    naviPois.add(naviPoi);
                }
            }
        }
        rl_calculate_loading.setVisibility(View.VISIBLE);
        Log.e("DTQ", "途径点 个数 =" + naviPois.size());
        //路线选择 算路策略
        routeCalcHolder.calculateRoute(startNaviPoi,
                endNaviPoi, naviPois, strategy);
    }

    /**
     * Matches the clicked marker against filled way points and along-route results by exact
     * coordinate equality. A way-point hit opens a plain window with the name; a search hit opens
     * a detailed window. Returning true marks the click as handled, so camera moves come only from
     * the animateCamera calls here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        List<GeoPointRecord> wayPoints = getSelectedWayPoints();

        LogPrinter.print(LogBuilder.begin("showInfoWindowType = "), showInfoWindowType, "DTQ");
        if (null != wayPoints) {
            for (int i = 0; i < wayPoints.size(); i++) {
                if (wayPoints.get(i) == null) {
                    continue;
                }
                if (wayPoints.get(i).latitude == marker.getPosition().latitude &&
                        wayPoints.get(i).longitude == marker.getPosition().longitude) {
                    // i indexes the filled way points from getSelectedWayPoints, which differs
                    // from the wayRows index when an earlier row is unfilled.
                    markerSelectedIndex = i;
                    selectedMarker = marker;
                    marker.showInfoWindow();
                    Log.e("DTQ", "---- showInfoWindowType = 0-----");
                    showInfoWindowType = 0;
                    RouteInfoWindowAdapter adapter = infoWindowAdapter;
                    // A fresh window view is inflated on each hit and wired into the adapter's
                    // infoView and title, with the adapter as its click listener.
                    String name = wayPoints.get(i).name;
                    (adapter.title = (TextView) (adapter.infoView = LayoutInflater.from(adapter.context)
                            .inflate(R.layout.my_inforwindow, null))
                            .findViewById(R.id.tv_name)).setText(name);
                    adapter.infoView.setOnClickListener(adapter);
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude,
                            marker.getPosition().longitude)));
                }
            }
        }

        for (int i = 0; i < searchedPoints.size(); i++) {
            if (searchedPoints.get(i).getLatitude() == marker.getPosition().latitude &&
                    searchedPoints.get(i).getLongitude() == marker.getPosition().longitude) {
                selectedMarker = marker;
                Log.e("DTQ", "---- showInfoWindowType = 1 -----");
                showInfoWindowType = 1;
                marker.showInfoWindow();
                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(marker.getPosition().latitude,
                        marker.getPosition().longitude)));

                // The marker's object is the RoutePOIItem attached in onRoutePoiSearched. The
                // current navi path must exist, since its total length and time are the baseline.
                float distance = ((RoutePOIItem) marker.getObject()).getDistance();
                float duration = ((RoutePOIItem) marker.getObject()).getDuration();
                int length = routeCalcHolder.navi.getNaviPath().getAllLength();
                int time = routeCalcHolder.navi.getNaviPath().getAllTime();
                String difftong;
                String diffshi;

                // The distance difference is signed. A 1500 m item on a 1200 m route gives + and
                // formatDistance(300); a 900 m item gives - and formatDistance(300).
                if (distance >= length) {
                    difftong = "+" + DistanceFormatter.formatDistance((int) (distance - length));
                } else {
                    difftong = "-" + DistanceFormatter.formatDistance((int) (length - distance));
                }
                // A gap of up to 60 seconds is shown in seconds, a larger one in whole minutes
                // truncated by integer division. A 60 s gap gives +60秒, and a 150 s gap gives
                // +2分钟.
                if (duration >= time) {
                    if (((int) (duration - time)) <= 60) {
                        diffshi = "+" + ((int) (duration - time)) + "秒";
                    } else {
                        diffshi = "+" + ((int) (duration - time)) / 60 + "分钟";
                    }
                } else {
                    if (((int) (time - duration)) <= 60) {
                        diffshi = "-" + ((int) (time - duration)) + "秒";
                    } else {
                        diffshi = "-" + ((int) (time - duration)) / 60 + "分钟";
                    }
                }

                RouteInfoWindowAdapter adapter = infoWindowAdapter;
                String title = marker.getTitle();
                // The description is the item's formatted distance, then the time gap, then the
                // distance gap, separated by spaces.
                String description = DistanceFormatter.formatDistance((int) (distance)) + " " + diffshi + " " + difftong;
                adapter.title = (TextView) (adapter.infoView = LayoutInflater.from(adapter.context)
                        .inflate(R.layout.my_inforwindow_search, null))
                        .findViewById(R.id.tv_name);
                ((TextView) adapter.infoView.findViewById(R.id.tv_description)).setText(description);
                adapter.title.setText(title);
                adapter.infoView.setOnClickListener(adapter);
            }
        }

        return true;
    }

    /**
     * Handles the along-route search reply, ignoring any code other than success. On success with
     * items, old markers are removed, searchedPoints is rebuilt for onMarkerClick, one marker per
     * item is added, and the button switches to its clear icon. A success with no items shows a
     * toast instead.
     */
    @Override
    public void onRoutePoiSearched(RoutePOISearchResult result, int resultCode) {
        DebugLog.print("onRoutePoiSearched   code = ", resultCode, "DTQ");
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            isSearchAlong = true;
            List<RoutePOIItem> pois = result.getRoutePois();
            if (null != pois && pois.size() > 0) {
                searchedPoints.clear();
                for (int i = 0; i < pois.size(); i++) {
                    searchedPoints.add(pois.get(i).getPoint());
                }

                if (null != routePoiOverlay) {
                    for (Marker marker : routePoiOverlay.markers) {
                        marker.remove();
                    }
                }

                RoutePoiOverlay overlay = new RoutePoiOverlay(aMap, pois, searchType);
                routePoiOverlay = overlay;
                for (int i = 0; i < overlay.items.size(); i++) {
                    // The snippet carries the raw distance in metres and duration in seconds.
                    // setObject keeps the item for the cast in onMarkerClick.
                    Marker marker = overlay.map.addMarker(new MarkerOptions()
                            .position(new LatLng(overlay.items.get(i).getPoint().getLatitude(),
                                    overlay.items.get(i).getPoint().getLongitude()))
                            .title(overlay.items.get(i).getTitle())
                            .snippet(overlay.items.get(i).getDistance() + "米  " + overlay.items.get(i).getDuration() + "秒")
                            .icon(overlay.icon));
                    marker.setObject(overlay.items.get(i));
                    overlay.markers.add(marker);
                }
                btn_search_poi.setBackgroundResource(R.drawable.clear_search);
                return;
            }
            Toast.makeText(this, "沿途未检索到结果", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps strategy codes to the panel labels. Any other code falls back to the label for 10.
     */
    public final String strategyText(int strategy) {
        switch (strategy) {
            case 10:
                return "智能推荐";
            case 11:
                return "时间优先";
            case 13:
                return "不走高速";
            case 14:
                return "避免收费";
            case 15:
                return "躲避拥堵";
            case 19:
                return "高速优先";
            default:
                return "智能推荐";
        }
    }

    /**
     * A single click handler for every control listed in the annotation, dispatched by view id.
     */
    @OnClick({R.id.rl_back, R.id.rl_exchange, R.id.rl_addwaypoint, R.id.rl_routemethod_second31, R.id.rl_routemethod_second32,
            R.id.rl_routemethod_second33, R.id.rl_cannotcalculate, R.id.rl_ride, R.id.btn_type, R.id.rl_drive, R.id.rl_foot,
            R.id.btn_seeall, R.id.tv_mapchoose, R.id.tv_zntj, R.id.tv_bmsf, R.id.tv_sjyx,
            R.id.tv_dbyd, R.id.tv_bzgs, R.id.tv_gsyx, R.id.view_cover, R.id.ll_home, R.id.ll_company,
            R.id.btn_search_poi, R.id.btn_trip_plan, R.id.rl_routemethod_second21, R.id.rl_routemethod_second22,
            R.id.tv_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                //头部退出 按钮
                handleBack();
                break;
            case R.id.rl_exchange:
                // A latitude of exactly 0.0 counts as not set, as does an empty field.
                if (TextUtils.isEmpty(editStart.getText().toString()) || startPoint.latitude == 0.0) {
                    Toast.makeText(this, "请先设置起点地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(editEnd.getText().toString()) || endPoint.latitude == 0.0) {
                    Toast.makeText(this, "请先设置终点地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Text and coordinates are copied and swapped before the 300 ms animations
                    // start. Start slides down 39 dp and end slides up 39 dp, and with
                    // setFillAfter false both views return to place when the animation ends.
                    swapStartLatLng = startLatLng;
                    swapEndLatLng = endLatLng;
                    swapStartText = editStart.getText() + "";
                    swapEndText = editEnd.getText() + "";

                    editStart.setVisibility(View.VISIBLE);
                    editEnd.setVisibility(View.VISIBLE);
                    editStartBottom.setText("");
                    editEndBottom.setText("");

                    String tempText = swapEndText;
                    swapEndText = swapStartText;
                    swapStartText = tempText;
                    NaviLatLng tempLatLng = swapEndLatLng;
                    swapEndLatLng = swapStartLatLng;
                    swapStartLatLng = tempLatLng;
                    TranslateAnimation translateAnimationStart = new TranslateAnimation(0.0F, 0.0F, 0.0F, DateUtil.dpToPx(this, 39.0F));
                    translateAnimationStart.setDuration(300L);
                    translateAnimationStart.setFillAfter(false);
                    translateAnimationStart.setAnimationListener(new EditStartAnimationListener(this));
                    editStart.startAnimation(translateAnimationStart);

                    TranslateAnimation translateAnimationEnd = new TranslateAnimation(0.0F, 0.0F, 0.0F, -DateUtil.dpToPx(this, 39.0F));
                    translateAnimationEnd.setDuration(300L);
                    translateAnimationEnd.setFillAfter(false);
                    translateAnimationEnd.setAnimationListener(new RouteEndAnimationListener(this));
                    editEnd.startAnimation(translateAnimationEnd);
                }
                break;
            case R.id.rl_addwaypoint:
                // Clears old tips, shows history and adds a row. The new row's slot is
                // wayRows.size() + 2, so with two rows already there, the third row gets
                // chooseStartOrEnd 4.
                autoTips.clear();
                if (null != autoSearchAdapter) {
                    autoSearchAdapter.notifyDataSetChanged();
                }
                ll_autolist.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(null)) {
                    if (ll_blackpoint.getVisibility() == View.VISIBLE) {
                        ll_blackpoint.setVisibility(View.INVISIBLE);
                    }
                    if (llCalculateType.getVisibility() == View.VISIBLE) {
                        showChooseView();
                    }
                    chooseStartOrEnd = wayRows.size() + 2;
                    LogPrinter.print(LogBuilder.begin("111  chooseStartOrEnd = "), chooseStartOrEnd, "DTQ");
                    addWayView(wayRows.size());
                    refreshWayViews();
                } else {
                    addWayView(wayRows.size());
                }
                break;
            case R.id.rl_routemethod_second21:
                // In the two-route layout, rows 21 and 22 map to indices 0 and 1 for
                // highlightRoute; the three-route cases use rows 31 to 33 for 0 to 2. Each case
                // styles the chosen row and resets the others before highlighting.
                selectRoute21();
                deselectRoute22();
                highlightRoute(0);
                break;
            case R.id.rl_routemethod_second22:
                selectRoute22();
                deselectRoute21();
                highlightRoute(1);
                break;
            case R.id.rl_routemethod_second31:
                selectRoute31();
                deselectRoute32();
                deselectRoute33();
                highlightRoute(0);
                break;
            case R.id.rl_routemethod_second32:
                deselectRoute31();
                selectRoute32();
                deselectRoute33();
                highlightRoute(1);
                break;
            case R.id.rl_routemethod_second33:
                deselectRoute31();
                deselectRoute32();
                selectRoute33();
                highlightRoute(2);
                break;
            case R.id.btn_type:
                viewCover.setVisibility(View.VISIBLE);
                rlSetting.setVisibility(View.VISIBLE);
                // previousStrategy is saved here so applyStrategy can tell whether the panel
                // changed anything.
                previousStrategy = strategy;
                break;
            case R.id.rl_drive:
                traveMode = 0;
                btnDrive.setBackgroundResource(R.mipmap.btn_driving_p);
                btnDrive.setText("");
                btnFoot.setBackground(null);
                btnFoot.setText("步行");
                btnRide.setBackground(null);
                btnRide.setText("骑行");
                // Driving recalculates with the strategy and the filled way points, then shows the
                // controls that only driving uses.
                reuseRoutes = false;
                selectedWayPoints = getSelectedWayPoints();
                calculateRoute(startNaviPoi, endNaviPoi, selectedWayPoints, false);

                btnType.setVisibility(View.VISIBLE);
                rlAddwaypoint.setVisibility(View.VISIBLE);
                ll_waylist_container.setVisibility(View.VISIBLE);
                btn_search_poi.setVisibility(View.VISIBLE);
                btn_trip_plan.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_foot:
                // Walking sends only the startPoint and endPoint coordinates, so way points and
                // strategy play no part and their controls are hidden.
                traveMode = 2;
                btnDrive.setBackground(null);
                btnDrive.setText("驾车");
                btnFoot.setBackgroundResource(R.mipmap.btn_walking_p);
                btnFoot.setText("");
                btnRide.setBackground(null);
                btnRide.setText("骑行");
                reuseRoutes = false;
                rl_calculate_loading.setVisibility(View.VISIBLE);
                routeCalcHolder.navi.calculateWalkRoute(new NaviLatLng(startPoint.latitude, startPoint.longitude),
                        new NaviLatLng(endPoint.latitude, endPoint.longitude));
                btnType.setVisibility(View.INVISIBLE);
                rlAddwaypoint.setVisibility(View.INVISIBLE);
                ll_waylist_container.setVisibility(View.GONE);
                btn_search_poi.setVisibility(View.GONE);
                btn_trip_plan.setVisibility(View.GONE);
                break;
            case R.id.rl_ride:
                traveMode = 1;
                btnDrive.setBackground(null);
                btnDrive.setText("驾车");
                btnFoot.setBackground(null);
                btnFoot.setText("步行");
                btnRide.setBackgroundResource(R.mipmap.btn_cycling_p);
                btnRide.setText("");
                reuseRoutes = false;
                // A riding route uses only the start and end coordinates.
                rl_calculate_loading.setVisibility(View.VISIBLE);
                routeCalcHolder.navi.calculateRideRoute(new NaviLatLng(startPoint.latitude, startPoint.longitude),
                        new NaviLatLng(endPoint.latitude, endPoint.longitude));
                btnType.setVisibility(View.INVISIBLE);
                rlAddwaypoint.setVisibility(View.INVISIBLE);
                ll_waylist_container.setVisibility(View.GONE);
                btn_search_poi.setVisibility(View.GONE);
                btn_trip_plan.setVisibility(View.GONE);
                break;
            case R.id.rl_cannotcalculate:
                break;
            case R.id.btn_seeall:

                // Zooms back out to the whole selected route, with the dp padding converted to
                // pixels. Nothing happens when no overlay exists for selectedRouteId.
                if (routeOverlays != null) {
                    if (routeOverlays.get(selectedRouteId) != null) {
                        routeOverlays.get(selectedRouteId).zoomToSpan(DateUtil.dpToPx(this, 80.0F), DateUtil.dpToPx(this, 80.0F), DateUtil.dpToPx(this, 245.0F), DateUtil.dpToPx(this, 200.0F), routeOverlays.get(selectedRouteId).getAMapNaviPath());
                    }
                }

                break;
            case R.id.tv_zntj:
                // Each strategy button toggles, and if it ends up selected it clears the other
                // five. strategy is set either way and applyStrategy decides what follows. Tapping
                // 避免收费 after 10 was saved sets 14, which differs from previousStrategy, so it is
                // saved and recalculated. Tapping the already active button only closes the panel.
                tvZntj.setSelected(!tvZntj.isSelected());
                if (tvZntj.isSelected()) {
                    setStrategySelected(true, false, false, false, false, false);
                }
                strategy = 10;
                applyStrategy();
                break;
            case R.id.tv_bmsf:
                tvBmsf.setSelected(!tvBmsf.isSelected());
                if (tvBmsf.isSelected()) {
                    setStrategySelected(false, true, false, false, false, false);
                }
                strategy = 14;
                applyStrategy();
                break;
            case R.id.tv_sjyx:
                tvSjyx.setSelected(!tvSjyx.isSelected());
                if (tvSjyx.isSelected()) {
                    setStrategySelected(false, false, true, false, false, false);
                }
                strategy = 11;
                applyStrategy();
                break;
            case R.id.tv_dbyd:
                tvDbyd.setSelected(!tvDbyd.isSelected());
                if (tvDbyd.isSelected()) {
                    setStrategySelected(false, false, false, true, false, false);
                }
                strategy = 15;
                applyStrategy();
                break;
            case R.id.tv_bzgs:
                tvBzgs.setSelected(!tvBzgs.isSelected());
                if (tvBzgs.isSelected()) {
                    setStrategySelected(false, false, false, false, true, false);
                }
                strategy = 13;
                applyStrategy();
                break;
            case R.id.tv_gsyx:
                tvGsyx.setSelected(!tvGsyx.isSelected());
                if (tvGsyx.isSelected()) {
                    setStrategySelected(false, false, false, false, false, true);
                }
                strategy = 19;
                applyStrategy();
                break;
            case R.id.view_cover:
                // Tapping the cover closes the panel the same way, recalculating only if the
                // strategy changed.
                applyStrategy();
                break;
            case R.id.tv_mapchoose:
                //地图上选取
                Bundle mapchooseBundle = new Bundle();
                mapchooseBundle.putBoolean("isRouteChoose", true);
                // Request code 20 pairs with result code 21 and the mapchooseBundle extra in
                // onActivityResult.
                startPageForResult(MapChooseActivity.class, mapchooseBundle, "mapchooseBundle", 20);
                break;
            case R.id.tv_collect:
                break;
            case R.id.ll_home:
                // Home fills whichever slot chooseStartOrEnd names, and onWayAdded then
                // recalculates when every way row is filled. A slot above 4 fills nothing but
                // still reaches onWayAdded.
                if (chooseStartOrEnd == 0) {
                    setEndPoint(homeName, homePoiId, Double.parseDouble(homeLatitude),
                            Double.parseDouble(homeLongitude), homeAddress,
                            homeProvince, homeCity, homeDistrict);
                } else if (chooseStartOrEnd == 1) {
                    setStartPoint(homeName, homePoiId, Double.parseDouble(homeLatitude),
                            Double.parseDouble(homeLongitude), homeCity,
                            homeProvince, homeDistrict, homeAddress);
                    editStart.setCursorVisible(false);
                    editStartBottom.setCursorVisible(false);
                } else if (chooseStartOrEnd == 2 || chooseStartOrEnd == 3 || chooseStartOrEnd == 4) {
                    setWayPoint(homeName, homePoiId, Double.parseDouble(homeLatitude), Double.parseDouble(homeLongitude));
                }

                onWayAdded();
                break;
            case R.id.ll_company:
                // Same dispatch as the home shortcut, using the stored company strings.
                if (chooseStartOrEnd == 0) {
                    setEndPoint(companyName, companyPoiId, Double.parseDouble(companyLatitude),
                            Double.parseDouble(companyLongitude), companyAddress,
                            companyProvince, companyCity, companyDistrict);
                } else if (chooseStartOrEnd == 1) {
                    setStartPoint(companyName, companyPoiId, Double.parseDouble(companyLatitude),
                            Double.parseDouble(companyLongitude), companyCity,
                            companyProvince, companyDistrict, companyAddress);
                    editStart.setCursorVisible(false);
                    editStartBottom.setCursorVisible(false);
                } else if (chooseStartOrEnd == 2 || chooseStartOrEnd == 3 || chooseStartOrEnd == 4) {
                    setWayPoint(companyName, companyPoiId, Double.parseDouble(companyLatitude),
                            Double.parseDouble(companyLongitude));
                }
                onWayAdded();
                break;
            case R.id.btn_search_poi:
                Log.e("DTQ", "isSearchAlong = " + isSearchAlong);
                // The button toggles. With results showing, it removes their markers and points
                // and restores its icon; otherwise it opens the category sheet.
                if (isSearchAlong) {
                    if (null != routePoiOverlay) {
                        for (Marker marker : routePoiOverlay.markers) {
                            marker.remove();
                        }
                    }
                    searchedPoints.clear();
                    btn_search_poi.setBackgroundResource(R.drawable.yantu);
                    isSearchAlong = false;
                } else {
                    actionSheet = new RouteChooseDialog(this, R.style.ActionSheetDialogStyle, R.layout.bottom_routechoose);
                    Window dialogwindow = actionSheet.getWindow();
                    dialogwindow.setWindowAnimations(R.style.AnimDialogBottom);
                    dialogwindow.getDecorView().setPadding(0, 0, 0, 0);
                    actionSheet.show();
                    actionSheet.closeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionSheet.dismiss();
                        }
                    });

                    actionSheet.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Grid positions 0 to 5 choose the category. The query uses the
                            // current navi path's coordinates with 250 as its range, and replies
                            // arrive in onRoutePoiSearched because this activity is the listener.
                            // An AMapException from building the search is only printed, and the
                            // sheet closes either way.
                            switch (i) {
                                case 0:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeGasStation;
                                    break;
                                case 1:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeATM;
                                    break;
                                case 2:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeToilet;
                                    break;
                                case 3:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeFillingStation;
                                    break;
                                case 4:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeServiceArea;
                                    break;
                                case 5:
                                    searchType = RoutePOISearch.RoutePOISearchType.TypeMaintenanceStation;
                                    break;
                                default:
                                    break;
                            }
                            //沿当前路线的坐标点搜索
                            RoutePOISearch.RoutePOISearchType type = searchType;
                            routeCoords.clear();
                            for (int j = 0; j < routeCalcHolder.navi.getNaviPath().getCoordList().size(); j++) {
                                NaviLatLng coord = routeCalcHolder.navi.getNaviPath().getCoordList().get(j);
                                routeCoords.add(new LatLonPoint(coord.getLatitude(), coord.getLongitude()));
                            }
                            RoutePOISearchQuery query = new RoutePOISearchQuery(routeCoords, type, 250);
                            try {
                                RoutePOISearch search = new RoutePOISearch(RoutechooseActivity.this, query);
                                search.setPoiSearchListener(RoutechooseActivity.this);
                                search.searchRoutePOIAsyn();
                            } catch (AMapException e) {
                                e.printStackTrace();
                            }
                            actionSheet.dismiss();
                        }
                    });
                }
                break;
            case R.id.btn_trip_plan:
                // Trip planning is refused while any way point is filled. Otherwise it passes the
                // start and end coordinates and the strategy under the key stragery.
                if (getSelectedWayPoints().size() > 0) {
                    Toast.makeText(this, "途径点暂不支持该功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle routeBundle = new Bundle();
                routeBundle.putParcelable("startPoint", startNaviPoi.getCoordinate());
                routeBundle.putParcelable("endPoint", endNaviPoi.getCoordinate());
                routeBundle.putInt("stragery", strategy);
                startPageWithKey(TripPlanActivity.class, routeBundle, "routeBundle");
                break;

            default:
                break;
        }
    }

    //所有途径点 填写完成
    public final boolean allWayIsSelected() {
        // No rows counts as all filled. Otherwise the loop stops at the first unfilled row, so
        // [filled, empty, filled] returns false at index 1.
        if (wayRows.size() == 0) {
            return true;
        }
        boolean allSelected = false;
        for (int i = 0; i < wayRows.size(); i++) {
            if (wayRows.get(i).enabled) {
                allSelected = true;
            } else {
                allSelected = false;
                break;
            }
        }
        Log.e("DTQ", "allWayIsSelected = " + allSelected);
        return allSelected;
    }

    //关闭策略设置面板，策略有变化时保存并重新算路
    public final void applyStrategy() {
        viewCover.setVisibility(View.GONE);
        rlSetting.setVisibility(View.GONE);
        // Only a change from previousStrategy is saved and recalculated. commit writes the
        // preference synchronously before the new calculation starts.
        if (previousStrategy != strategy) {
            tv_stragery_text.setText(strategyText(strategy));
            AppSession.getInstance();
            SharedPreferences.Editor editor = getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
            editor.putInt("calculateStrategy", strategy);
            editor.commit();
            selectedWayPoints = getSelectedWayPoints();
            calculateRoute(startNaviPoi, endNaviPoi, selectedWayPoints, false);
        }
    }

    /**
     * Clears and refills the shared selectedWayPoints list with the geo of every enabled row, in
     * row order, and returns that same list. Within this file, enabled becomes true only in
     * setWayPoint after geo is assigned. Callers that keep the result copy it, as handleBack and
     * refreshWayViews do.
     */
    public final List<GeoPointRecord> getSelectedWayPoints() {
        selectedWayPoints.clear();
        for (int i = 0; i < wayRows.size(); i++) {
            if (wayRows.get(i).enabled) {
                selectedWayPoints.add(wayRows.get(i).geo);
            }
        }
        return selectedWayPoints;
    }

    /**
     * 隐藏途径点选择界面
     */
    public final void hideChooseView() {
        llCalculateType.setVisibility(View.GONE);
        cl_choose_start_end.setVisibility(View.GONE);
        editEnd.setCursorVisible(false);
        editEndBottom.setCursorVisible(false);
        editStart.setCursorVisible(false);
        editStartBottom.setCursorVisible(false);
    }

    /**
     * Expands the way list for editing: every row becomes visible and the first gets its delete
     * button back. If row 0 shows the merged summary, its own text from wayTexts is restored while
     * showMergedWayText is still true, so the watcher keeps enabled; then the flag is cleared. It
     * ends by copying the filled points into cachedWayPoints.
     */
    public final void refreshWayViews() {

        if (wayViews.size() > 0) {
            for (int i = 0; i < wayViews.size(); i++) {
                wayViews.get(i).setVisibility(View.VISIBLE);
            }
            wayViews.get(0).findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
            if (wayRows.size() > 0 && wayTexts.size() > 0 && showMergedWayText) {
                wayRows.get(0).input.setText(wayTexts.get(0));
                showMergedWayText = false;
            }
            ll_blackpoint.setVisibility(View.INVISIBLE);
        }
        cachedWayPoints.clear();
        cachedWayPoints.addAll(getSelectedWayPoints());
    }

    /**
     * Collapses the way list and recalculates. It saves each row's text, hides cursors, hides
     * filled rows after the first and hides the first row's delete button when that row is filled.
     * Start and end POIs are rebuilt; the route is calculated with no way points when there are no
     * rows, with the filled ones when every row is filled, and not at all otherwise.
     */
    public final void syncWayInputs() {
        wayTexts.clear();
        for (int i = 0; i < wayRows.size(); i++) {
            if (null != wayRows.get(i)) {
                wayRows.get(i).input.setCursorVisible(false);
            }
            wayTexts.add(wayRows.get(i).input.getText() + "");
        }

        List<String> wayNames = new ArrayList<>();
        for (int i = 0; i < wayViews.size(); i++) {
            if (i == 0) {
                if (wayRows.get(0).geo != null && !TextUtils.isEmpty(wayRows.get(0).geo.name)) {
                    wayViews.get(0).findViewById(R.id.rl_delete).setVisibility(View.INVISIBLE);
                } else {
                    wayViews.get(0).findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
                }
            } else {
                if (wayRows.get(i).geo != null && !TextUtils.isEmpty(wayRows.get(i).geo.name)) {
                    wayViews.get(i).setVisibility(View.GONE);
                } else {
                    wayViews.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
        if (wayRows.size() > 0 && wayRows.get(0).geo != null && !TextUtils.isEmpty(wayRows.get(0).geo.name)) {
            ll_blackpoint.setVisibility(View.VISIBLE);
        }

        // The summary counts enabled rows with a name and uses List.toString, so filled rows A and
        // B give 经2地：[A, B]. showMergedWayText is set before setText, so row 0's watcher keeps it
        // enabled even though the text no longer equals its geo name.
        if (wayRows.size() > 1) {
            for (int i = 0; i < wayRows.size(); i++) {
                if (wayRows.get(i).enabled && !TextUtils.isEmpty(wayRows.get(i).geo.name)) {
                    wayNames.add(wayRows.get(i).geo.name);
                }
            }
            if (wayNames.size() > 0) {
                showMergedWayText = true;
                wayRows.get(0).input.setText("经" + wayNames.size() + "地：" + wayNames.toString());
            }
        } else if (wayViews.size() == 1) {
            // With a single row, the row shows its own chosen name.
            View chooseWay = wayViews.get(0);
            chooseWay.setVisibility(View.VISIBLE);
            if (wayRows.get(0).geo != null && !TextUtils.isEmpty(wayRows.get(0).geo.name)) {
                wayRows.get(0).input.setText(wayRows.get(0).geo.name);
            }
        }
        //重新启动计算逻辑
        endNaviPoi = new NaviPoi(endPoint.name, new LatLng(endPoint.latitude, endPoint.longitude), endPoint.poiId);
        startNaviPoi = new NaviPoi(startPoint.name, new LatLng(startPoint.latitude, startPoint.longitude), startPoint.poiId);

        if (wayViews.size() == 0) {
            calculateRoute(startNaviPoi, endNaviPoi, null, false);
        } else if (allWayIsSelected()) {
            selectedWayPoints = getSelectedWayPoints();
            calculateRoute(startNaviPoi, endNaviPoi, selectedWayPoints, false);
        }
        // Hints are renumbered after removals, so rows left at positions 1 and 3 become 输入途径点1 and
        // 输入途径点2.
        for (int i = 0; i < wayRows.size(); i++) {
            EditText input = wayRows.get(i).input;
            input.setHint("输入途径点" + (i + 1));
        }
    }

    /**
     * Stores the flag and returns it, so a caller can assign and test in one expression.
     * setInputEmpty below works the same way.
     */
    public static boolean setReuseRoutes(RoutechooseActivity activity, boolean reuseRoutes) {
        activity.reuseRoutes = reuseRoutes;
        return reuseRoutes;
    }

    public static boolean setInputEmpty(RoutechooseActivity activity, boolean inputEmpty) {
        activity.inputEmpty = inputEmpty;
        return inputEmpty;
    }

    /**
     * Removes the row view and its InputRow together so wayViews and wayRows stay index-aligned.
     * It re-enables the add button once fewer than three rows remain, then collapses and
     * recalculates through syncWayInputs.
     */
    public final void removeWayView(View view, InputRow inputRow) {
        ll_waylist_container.removeView(view);
        wayRows.remove(inputRow);
        wayViews.remove(view);
        if (wayViews.size() < 3) {
            iv_addway.setBackgroundResource(R.mipmap.icon_add);
            rlAddwaypoint.setClickable(true);
        }
        syncWayInputs();
    }

    /**
     * Sets each strategy button's selected state from the matching flag, in the order zntj, bmsf,
     * sjyx, dbyd, bzgs, gsyx.
     */
    public final void setStrategySelected(boolean zntj, boolean bmsf, boolean sjyx, boolean dbyd, boolean bzgs, boolean gsyx) {
        tvZntj.setSelected(zntj);
        tvBmsf.setSelected(bmsf);
        tvSjyx.setSelected(sjyx);
        tvDbyd.setSelected(dbyd);
        tvBzgs.setSelected(bzgs);
        tvGsyx.setSelected(gsyx);
    }

    /**
     * Inflates one way row and appends it to the container, wayViews and wayRows at the same
     * index, then wires its delete, touch, text and focus handlers. Each handler finds its row by
     * identity when it runs, since removals shift positions. The row starts unfilled; at three
     * rows the add button is greyed and made unclickable.
     */
    public final void addWayView(final int size) {
        final View waylistView = LayoutInflater.from(this).inflate(R.layout.addwaylist_view, null);
        final RelativeLayout deleteLayout = (RelativeLayout) waylistView.findViewById(R.id.rl_delete);
        final EditText text = (EditText) waylistView.findViewById(R.id.edit_addway1);
        waylistView.findViewById(R.id.rl_delete).setVisibility(View.VISIBLE);
        ll_waylist_container.addView(waylistView);
        wayViews.add(waylistView);
        // The hint number is the new row count, so the third row reads 输入途径点3.
        text.setHint("输入途径点" + wayViews.size());
        text.requestFocus();

        final InputRow row = new InputRow(text, false, deleteLayout);
        wayRows.add(row);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the row whose delete layout was tapped. If none matches, index 0 is used.
                int mPosition = 0;
                for (int i = 0; i < wayRows.size(); i++) {
                    if (wayRows.get(i).container == deleteLayout) {
                        DebugLog.print("edittext position = ", mPosition, "DTQ");
                        mPosition = i;
                    }
                }
                removeWayView(wayViews.get(mPosition), wayRows.get(mPosition));
            }
        });
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("DTQ", "wayview Ontouch");
                    // The row's current position is used, as in the focus listener below.
                    chooseStartOrEnd = wayRows.indexOf(row) + 2;
                    LogPrinter.print(LogBuilder.begin("222  chooseStartOrEnd = "), chooseStartOrEnd, "DTQ");
                    showChooseView();
                    refreshWayViews();
                }
                // Returning false lets the EditText handle the touch as well, so focus and cursor
                // still work.
                return false;
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("DTQ666", "afterTextChanged    s  = " + s);

                // Index lookup as in the delete handler; the index stays 0 when the field is no
                // longer in wayRows.
                int mPosition = 0;
                for (int i = 0; i < wayRows.size(); i++) {
                    if (wayRows.get(i).input == text) {
                        DebugLog.print("position = ", mPosition, "DTQ");
                        mPosition = i;
                    }
                }
                Log.e("DTQ", LogBuilder.begin("333  chooseStartOrEnd = ").append(chooseStartOrEnd).toString());
                // Empty text hides the tip list. Other text starts a tip search only for an
                // unfilled row, so filling a row through setText does not search.
                if (TextUtils.isEmpty(s.toString())) {
                    setInputEmpty(RoutechooseActivity.this, true);
                    ll_autolist.setVisibility(View.GONE);
                } else {
                    if (!wayRows.get(mPosition).enabled) {
                        setInputEmpty(RoutechooseActivity.this, false);
                        Log.e("DTQ666", "autoSearch text = " + s.toString());
                        searchTips(RoutechooseActivity.this, s.toString());
                    }
                }

                // Outside the merged summary, any text that differs from the chosen geo name marks
                // the row unfilled. Typing over a picked way point therefore drops it until a new
                // one is picked.
                if (!showMergedWayText) {
                    if (wayRows.get(mPosition).geo != null && s.toString().equals(wayRows.get(mPosition).geo.name)) {
                    } else {
                        wayRows.get(mPosition).enabled = false;
                    }

                }

            }
        });
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused row's slot is its index plus 2. If the field is no longer in
                // wayRows, the index stays -1.
                int mPosition = -1;
                for (int i = 0; i < wayRows.size(); i++) {
                    if (wayRows.get(i).input == text) {
                        DebugLog.print("position = ", mPosition, "DTQ");
                        mPosition = i;
                    }
                }
                if (hasFocus) {
                    //途径点的选择ID 是从2 开始
                    chooseStartOrEnd = 2 + mPosition;
                    LogPrinter.print(LogBuilder.begin("444  chooseStartOrEnd = "), chooseStartOrEnd, "DTQ");
                }
            }
        });

        if (wayViews.size() == 3) {
            iv_addway.setBackgroundResource(R.mipmap.icon_add_u);
            rlAddwaypoint.setClickable(false);
        }
    }

    /**
     * Runs an input-tip query for the keyword in the current city, biased toward the current
     * coordinates. TipsSearchListener.instance is created once, with the first activity passed.
     * Its callback is replaced on every call with a RouteSearchController for this activity and
     * keyword, so a reply to an earlier request reaches the latest controller.
     */
    public static void searchTips(RoutechooseActivity routechooseActivity, String toString) {
        if (TipsSearchListener.instance == null) {
            synchronized (TipsSearchListener.class) {
                TipsSearchListener.instance = new TipsSearchListener(routechooseActivity);
            }
        }

        TipsSearchListener autoSearchHolder = TipsSearchListener.instance;
        autoSearchHolder.callback = new RouteSearchController(routechooseActivity, toString);
        LocationHolder location = LocationHolder.Holder.instance;
        InputtipsQuery inputquery = new InputtipsQuery(toString, location.city);
        inputquery.setLocation(new LatLonPoint(location.latitude, location.longitude));
        Inputtips autoSearchTool = new Inputtips(routechooseActivity, inputquery);
        autoSearchTool.setInputtipsListener(autoSearchHolder);
        autoSearchTool.requestInputtipsAsyn();
    }

    /**
     * Collapses and recalculates only when every way row is filled, which includes having no rows
     * at all.
     */
    public final void onWayAdded() {
        if (allWayIsSelected()) {
            syncWayInputs();
        }
    }

    /**
     * Makes route index selectid (0 to 2) the current one. On the UI thread it rewrites the
     * comparison labels for the two- or three-route layout. On the calling thread it orders the
     * overlays, dims the others, zooms to the selected route and tells the navigator. routeIds
     * must be set before this runs.
     */
    public void highlightRoute(final int selectid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //路线方案 +文字更新
                if (routeIds.length == 3) {
                    // In the three-route layout, a missing path for key 12, 13 or 14 counts as 0
                    // seconds. The two-route layout reads keys 12 and 13 without that check.
                    int timePath2;
                    int timePath3;
                    int timePath4;
                    if (null != routeCalcHolder.navi.getNaviPaths().get(12)) {
                        timePath2 = routeCalcHolder.navi.getNaviPaths().get(12).getAllTime();
                    } else {
                        timePath2 = 0;
                    }
                    if (null != routeCalcHolder.navi.getNaviPaths().get(13)) {
                        timePath3 = routeCalcHolder.navi.getNaviPaths().get(13).getAllTime();
                    } else {
                        timePath3 = 0;
                    }
                    if (null != routeCalcHolder.navi.getNaviPaths().get(14)) {
                        timePath4 = routeCalcHolder.navi.getNaviPaths().get(14).getAllTime();
                    } else {
                        timePath4 = 0;
                    }
                    // Each other label compares its route's time with the selected one. With times
                    // 1200, 1500 and 1800 s and selectid 1, the middle label reads 当前路线. The first
                    // gets 快 and the third gets 慢, each with a 300 s gap handed to
                    // TimeFormatter.appendDuration with 60 and 分钟. Equal times give 用时接近.
                    switch (selectid) {
                        case 1:
                            tv_method32.setText("当前路线");
                            tv_method32.setTextColor(Color.parseColor("#0087f6"));
                            if (timePath3 - timePath2 > 0) {
                                TimeFormatter.appendDuration(timePath3 - timePath2, 60, LogBuilder.begin("快"), "分钟", tv_method31);
                            } else if (timePath3 - timePath2 == 0) {
                                tv_method31.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath2 - timePath3, 60, LogBuilder.begin("慢"), "分钟", tv_method31);
                            }
                            tv_method31.setTextColor(Color.parseColor("#535353"));
                            if (timePath4 - timePath3 > 0) {
                                TimeFormatter.appendDuration(timePath4 - timePath3, 60, LogBuilder.begin("慢"), "分钟", tv_method33);
                            } else if (timePath4 - timePath3 == 0) {
                                tv_method33.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath3 - timePath4, 60, LogBuilder.begin("快"), "分钟", tv_method33);
                            }
                            tv_method33.setTextColor(Color.parseColor("#535353"));
                            break;
                        case 0:
                            tv_method31.setText("当前路线");
                            tv_method31.setTextColor(Color.parseColor("#0087f6"));
                            if (timePath3 - timePath2 > 0) {
                                TimeFormatter.appendDuration(timePath3 - timePath2, 60, LogBuilder.begin("慢"), "分钟", tv_method32);
                            } else if (timePath3 - timePath2 == 0) {
                                tv_method32.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath2 - timePath3, 60, LogBuilder.begin("快"), "分钟", tv_method32);
                            }
                            tv_method32.setTextColor(Color.parseColor("#535353"));
                            if (timePath4 - timePath2 > 0) {
                                TimeFormatter.appendDuration(timePath4 - timePath2, 60, LogBuilder.begin("慢"), "分钟", tv_method33);
                            } else if (timePath4 - timePath2 == 0) {
                                tv_method33.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath2 - timePath4, 60, LogBuilder.begin("快"), "分钟", tv_method33);
                            }
                            tv_method33.setTextColor(Color.parseColor("#535353"));
                            break;
                        case 2:
                            tv_method33.setText("当前路线");
                            tv_method33.setTextColor(Color.parseColor("#0087f6"));
                            if (timePath2 - timePath4 > 0) {
                                TimeFormatter.appendDuration(timePath2 - timePath4, 60, LogBuilder.begin("慢"), "分钟", tv_method31);
                            } else {
                                if (timePath4 - timePath2 == 0) {
                                    tv_method31.setText("用时接近");
                                } else {
                                    TimeFormatter.appendDuration(timePath4 - timePath2, 60, LogBuilder.begin("快"), "分钟", tv_method31);
                                }

                            }
                            tv_method31.setTextColor(Color.parseColor("#535353"));
                            if (timePath4 - timePath3 > 0) {
                                TimeFormatter.appendDuration(timePath4 - timePath3, 60, LogBuilder.begin("快"), "分钟", tv_method32);
                            } else if (timePath4 - timePath3 == 0) {
                                tv_method32.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath3 - timePath4, 60, LogBuilder.begin("慢"), "分钟", tv_method32);
                            }
                            tv_method32.setTextColor(Color.parseColor("#535353"));
                            break;
                        default:
                            break;
                    }
                } else if (routeIds.length == 2) {
                    int timePath2 = routeCalcHolder.navi.getNaviPaths().get(12).getAllTime();
                    int timePath3 = routeCalcHolder.navi.getNaviPaths().get(13).getAllTime();
                    switch (selectid) {
                        case 1:
                            tv_method22.setText("当前路线");
                            tv_method22.setTextColor(Color.parseColor("#0087f6"));
                            if (timePath3 - timePath2 > 0) {
                                TimeFormatter.appendDuration(timePath3 - timePath2, 60, LogBuilder.begin("快"), "分钟", tv_method21);
                            } else if (timePath3 - timePath2 == 0) {
                                tv_method21.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath2 - timePath3, 60, LogBuilder.begin("慢"), "分钟", tv_method21);
                            }
                            tv_method21.setTextColor(Color.parseColor("#535353"));
                            break;
                        case 0:
                            tv_method21.setText("当前路线");
                            tv_method21.setTextColor(Color.parseColor("#0087f6"));
                            if (timePath3 - timePath2 > 0) {
                                TimeFormatter.appendDuration(timePath3 - timePath2, 60, LogBuilder.begin("慢"), "分钟", tv_method22);
                            } else if (timePath3 - timePath2 == 0) {
                                tv_method22.setText("用时接近");
                            } else {
                                TimeFormatter.appendDuration(timePath2 - timePath3, 60, LogBuilder.begin("快"), "分钟", tv_method22);
                            }
                            tv_method22.setTextColor(Color.parseColor("#535353"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //多路线时 绘制
        if (routeOverlays.size() == 0 || routeOverlays == null) {
            return;
        }
        // A single overlay becomes the selected route under its own key. With two or three, keys
        // 12, 13 and 14 first get z-index -1, -2 and -3, then the selected key is keyAt(selectid).
        // With keys 12 to 14, selectid 2 picks 14.
        if (routeOverlays.size() == 1) {
            selectedRouteId = routeOverlays.keyAt(0);
        } else {
            if (routeOverlays.size() == 2) {
                routeOverlays.get(12).setZindex(-1);
                routeOverlays.get(13).setZindex(-2);

                zIndexMap.put(12, -1);
                zIndexMap.put(13, -2);
            } else if (routeOverlays.size() == 3) {
                routeOverlays.get(12).setZindex(-1);
                routeOverlays.get(13).setZindex(-2);
                routeOverlays.get(14).setZindex(-3);

                zIndexMap.put(12, -1);
                zIndexMap.put(13, -2);
                zIndexMap.put(14, -3);
            }
            selectedRouteId = routeOverlays.keyAt(selectid);
        }

        // Every overlay drops to 0.38 transparency; then the selected one goes back to 1 and to
        // z-index 10, above the others' negative values.
        for (int i = 0; i < routeOverlays.size(); i++) {
            int id = routeOverlays.keyAt(i);
            if (null != routeOverlays.get(id)) {
                routeOverlays.get(id).setTransparency(0.38f);
            }
        }
        if (null != routeOverlays.get(selectedRouteId)) {
            routeOverlays.get(selectedRouteId).setTransparency(1f);
            routeOverlays.get(selectedRouteId).setZindex(10);
            zIndexMap.put(selectedRouteId, 10);
        }

        // Zooming assumes the selected overlay exists. selectRouteId keeps the navigator's chosen
        // route in step with the map.
        routeOverlays.get(selectedRouteId).zoomToSpan(DateUtil.dpToPx(this, 80.0F), DateUtil.dpToPx(this, 80.0F), DateUtil.dpToPx(this, 255.0F), DateUtil.dpToPx(this, 230.0F),
                routeOverlays.get(selectedRouteId).getAMapNaviPath());
        routeCalcHolder.navi.selectRouteId(selectedRouteId);
    }

    /**
     * Row styles for the two-route layout: a selected row gets the #EEEEEE background and blue
     * text. The 21 methods also set the selected state of both traffic-light counters, which is
     * why each 21 or 22 click calls one of them.
     */
    public final void selectRoute21() {
        this.rlRoutemethodSecond21.setBackgroundColor(Color.parseColor("#EEEEEE"));
        this.tvGuideTime21.setTextColor(Color.parseColor("#0087f6"));
        this.tvGuideDistance21.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount21.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount21.setSelected(true);
        this.tvTrafficlightCount22.setSelected(false);
        ivTrafficLight21.setBackgroundResource(R.mipmap.icon_signal_1);
    }

    public final void deselectRoute21() {
        this.rlRoutemethodSecond21.setBackgroundColor(Color.parseColor("#ffffff"));
        this.tvGuideTime21.setTextColor(Color.parseColor("#111111"));
        this.tvGuideDistance21.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount21.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount21.setSelected(false);
        this.tvTrafficlightCount22.setSelected(true);
        ivTrafficLight21.setBackgroundResource(R.mipmap.icon_signal);
    }

    /**
     * Only colours and the light icon change here; the counters' selected state comes from the 21
     * methods.
     */
    public final void selectRoute22() {
        this.rlRoutemethodSecond22.setBackgroundColor(Color.parseColor("#EEEEEE"));
        this.tvGuideTime22.setTextColor(Color.parseColor("#0087f6"));
        this.tvGuideDistance22.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount22.setTextColor(Color.parseColor("#0087f6"));
        ivTrafficLight22.setBackgroundResource(R.mipmap.icon_signal_1);
    }

    public final void deselectRoute22() {
        this.rlRoutemethodSecond22.setBackgroundColor(Color.parseColor("#ffffff"));
        this.tvGuideTime22.setTextColor(Color.parseColor("#111111"));
        this.tvGuideDistance22.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount22.setTextColor(Color.parseColor("#535353"));
        ivTrafficLight22.setBackgroundResource(R.mipmap.icon_signal);
    }

    /**
     * Row styles for the three-route layout, in the same colours as the two-route rows. The 31 and
     * 32 methods also set their own counter's selected state.
     */
    public final void selectRoute31() {
        this.rlRoutemethodSecond31.setBackgroundColor(Color.parseColor("#EEEEEE"));
        this.tvGuideTime31.setTextColor(Color.parseColor("#0087f6"));
        this.tvGuideDistance31.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount31.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount31.setSelected(true);
        ivTrafficLight31.setBackgroundResource(R.mipmap.icon_signal_1);

    }

    public final void deselectRoute31() {
        this.rlRoutemethodSecond31.setBackgroundColor(Color.parseColor("#ffffff"));
        this.tvGuideTime31.setTextColor(Color.parseColor("#111111"));
        this.tvGuideDistance31.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount31.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount31.setSelected(false);
        ivTrafficLight31.setBackgroundResource(R.mipmap.icon_signal);

    }

    public final void selectRoute32() {
        this.rlRoutemethodSecond32.setBackgroundColor(Color.parseColor("#EEEEEE"));
        this.tvGuideTime32.setTextColor(Color.parseColor("#0087f6"));
        this.tvGuideDistance32.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount32.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount32.setSelected(true);
        ivTrafficLight32.setBackgroundResource(R.mipmap.icon_signal_1);
    }

    public final void deselectRoute32() {
        this.rlRoutemethodSecond32.setBackgroundColor(Color.parseColor("#ffffff"));
        this.tvGuideTime32.setTextColor(Color.parseColor("#111111"));
        this.tvGuideDistance32.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount32.setTextColor(Color.parseColor("#535353"));
        tvTrafficlightCount32.setSelected(false);
        ivTrafficLight32.setBackgroundResource(R.mipmap.icon_signal);
    }

    public final void selectRoute33() {
        this.rlRoutemethodSecond33.setBackgroundColor(Color.parseColor("#EEEEEE"));
        this.tvGuideTime33.setTextColor(Color.parseColor("#0087f6"));
        this.tvGuideDistance33.setTextColor(Color.parseColor("#0087f6"));
        this.tvTrafficlightCount33.setTextColor(Color.parseColor("#0087f6"));
        this.rlRoutemethodSecond33.setSelected(true);
        ivTrafficLight33.setBackgroundResource(R.mipmap.icon_signal_1);
    }

    public final void deselectRoute33() {
        this.rlRoutemethodSecond33.setBackgroundColor(Color.parseColor("#ffffff"));
        this.tvGuideTime33.setTextColor(Color.parseColor("#111111"));
        this.tvGuideDistance33.setTextColor(Color.parseColor("#535353"));
        this.tvTrafficlightCount33.setTextColor(Color.parseColor("#535353"));
        ivTrafficLight33.setBackgroundResource(R.mipmap.icon_signal);
    }

    /**
     * Opens the choose panel with the white cover and hides the route-type bar. calculateRoute
     * reads that hidden bar as a sign the panel is open, and closes the panel.
     */
    public final void showChooseView() {
        viewWhite.setVisibility(View.VISIBLE);

        llCalculateType.setVisibility(View.GONE);
        cl_choose_start_end.setVisibility(View.VISIBLE);
    }
}
