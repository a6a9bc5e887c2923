/*
 * Plans a drive between two points taken from the launching intent and shows predicted durations
 * for a series of departure times as a bar chart. onCreate sets up the map and a RouteSearch,
 * rounds the current time up to a quarter hour and requests 48 departures 900 s apart. Each result
 * is appended to timeInfos, paths, planResults and the travel view's lists, so bar positions index
 * across all results in arrival order. Selecting a bar redraws that departure's route. After each
 * result, pendingDayAction (read here, never set here) decides whether to fetch another 12-hour
 * batch or to scroll to a day. A ScaleHint event fetches the batch after the last departure.
 */
package com.galrevan.ite.navi.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.navi.listener.BaseActivity2;
import app.navi.listener.DayAfterPlanClickListener;
import app.navi.listener.TodayPlanClickListener;
import app.navi.listener.TomorrowPlanClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePlanPath;
import com.amap.api.services.route.DrivePlanStep;
import com.amap.api.services.route.DriveRoutePlanResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.TimeInfo;
import com.amap.api.services.route.TimeInfosElement;
import com.galrevan.ite.R;
import com.galrevan.ite.navi.view.BarChartView;
import com.galrevan.ite.navi.view.TitleBar;
import com.galrevan.ite.navi.view.TravelCallbackBridge;
import com.galrevan.ite.navi.view.TravelView;

import app.model.IntHolder;
import app.model.MixedRecord;
import app.model.ScaleHint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.city.DateUtil;
import app.city.DateUtil2;
import app.city.DensityHelper;
import app.city.DistanceFormatter;
import city.LocationHolder;
import app.city.StatusBarUtils;

import app.connect.LogBuilder;
import app.agreement.DebugLog;
import app.navi.ui2.RouteOverlay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripPlanActivity extends BaseActivity2 implements RouteSearch.OnRoutePlanSearchListener {

    @BindView(R.id.title_bar)
    public TitleBar titleBar;
    @BindView(R.id.mapview)
    public MapView mapview;
    @BindView(R.id.travel_view)
    public TravelView travelView;
    @BindView(R.id.btn_returnmylocation)
    public ImageButton btn_returnmylocation;
    @BindView(R.id.iv_logo)
    public ImageView iv_logo;
    /**
     * 地图View
     */
    public AMap aMap;
    /**
     * Application context set in onCreate; it is used for toasts and for building each
     * RouteOverlay.
     */
    public Context context;

    /**
     * Created in onCreate with this activity as its route-plan listener; it stays null if the
     * constructor throws AMapException.
     */
    public RouteSearch routeSearch;
    /**
     * startPoint and endPoint are copied from the routeBundle extra in onCreate and are set only
     * when that bundle is present.
     */
    public LatLonPoint startPoint;
    /**
     * Set on each bar selection to the result whose arrival built the active listener, which is
     * not necessarily the result that owns the selected bar; routePlan reads its last departure.
     */
    public DriveRoutePlanResult routePlanResult;
    public LatLonPoint endPoint;
    public UiSettings uiSettings;
    // 查询时间
    public long queryTime;
    // 获取屏幕的宽度
    public static int screenWidth;
    // 是否绘制路线
    public static boolean routeReady;

    /**
     * Read after each successful result: 0 scrolls to the first bar, 1 runs the tomorrow branch, 2
     * runs the day-after branch, and the initial -1 does nothing.
     */
    public int pendingDayAction = -1;
    /**
     * Once a branch has run, its flag stays true, because nothing in this class resets it; each
     * branch therefore requests at most one extra batch.
     */
    public boolean tomorrowRequested = false;
    public boolean dayAfterRequested = false;
    /**
     * Built once in onCreate and reused by the follow-up queries in the day branches.
     */
    public RouteSearch.FromAndTo fromAndTo;
    /**
     * Scrolls the travel view to each departure whose start time, formatted as MM月dd日HH:mm, equals
     * date followed by 00:00, meaning midnight of that day. date must therefore be in MM月dd日 form.
     * If several match, the last call wins; if none match, nothing scrolls.
     */
    public final void scrollToDate(String date) {

        for (int i = 0; i <timeInfos.size() ; i++) {
            String format = DateUtil2.format(timeInfos.get(i).getStartTime()*1000, "MM月dd日HH:mm");
            if (format.equals(date +"00:00")) {
                DebugLog.log("00:00:00   position = ", i, "DTQ0000");
                travelView.setScrollToPosition(i);
            }
        }

    }
    /**
     * Adds 43200 s (12 hours) to queryTime and returns the new value. One batch is 48 departures ×
     * 900 s = 12 hours, so the next batch starts exactly where the previous one's spacing would
     * continue.
     */
    public final long advanceQueryTime() {
        long pastTime = 12 * 60 * 60;
        queryTime = queryTime + pastTime;
        return queryTime;
    }

    /**
     * Departure infos from every result, concatenated in arrival order; the day branches read its
     * last entry to see how far the data reaches.
     */
    public List<TimeInfo> timeInfos = new ArrayList<TimeInfo>();
    public List<DrivePlanPath> paths = new ArrayList<DrivePlanPath>();
    /**
     * Every result received so far, in arrival order, matching the order of the bars.
     */
    private List<DriveRoutePlanResult> planResults = new ArrayList<DriveRoutePlanResult>();
    /**
     * Cleared by the first successful result, so the delayed scroll to bar 3 happens at most once.
     */
    public boolean firstLoad = true;

    /**
     * EventBus handler on the main thread; it passes the holder's value to travelView.setButton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(IntHolder intHolder) {
        travelView.setButton(intHolder.value);
    }
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        setContentView(R.layout.activity_trip_plan);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        // The MapView needs its lifecycle calls forwarded, and onCreate must run before getMap is
        // used below.
        mapview.onCreate(savedInstanceState);
        context = getApplicationContext();
        titleBar.setCenterTxt("出行规划");
        titleBar.setTitleBarCallBack(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // Without this bundle, startPoint and endPoint keep their null defaults and are still
        // passed to FromAndTo and the markers below.
        Bundle bundleExtra = getIntent().getBundleExtra("routeBundle");
        if (bundleExtra != null ) {
            LatLng startLatlng = bundleExtra.getParcelable("startPoint");
            startPoint = new LatLonPoint(startLatlng.latitude, startLatlng.longitude);
            LatLng endLatlng = bundleExtra.getParcelable("endPoint");
            endPoint = new LatLonPoint(endLatlng.latitude, endLatlng.longitude);
            int stragery = bundleExtra.getInt("stragery");
        }

        // aMap is null on a fresh create, so the camera starts centred on the location held by
        // LocationHolder.
        if (aMap == null) {
            aMap = mapview.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            LocationHolder location = LocationHolder.InstanceHolder.instance;
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.latitude, location.longitude)));

        }
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setLogoBottomMargin(-70);
        try {
            routeSearch = new RouteSearch(this);
            routeSearch.setOnRoutePlanSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // Start and end markers are added here, but every route callback calls aMap.clear(), which
        // removes them along with the route.
        fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        aMap.addMarker(new MarkerOptions().position(DistanceFormatter.toLatLng(startPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.first_navi_icon_start_route)));
        aMap.addMarker(new MarkerOptions().position(DistanceFormatter.toLatLng(endPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.first_navi_icon_end_route)));


        // Current epoch time in seconds, the unit that DrivePlanQuery and TimeInfo start times
        // use.
        queryTime = (int) ((System.currentTimeMillis()) / 1000L);
        long currentTimeMillis = System.currentTimeMillis();

        Log.e("DTQ0000", LogBuilder.begin("请求 time =").append(System.currentTimeMillis() + "").toString());

        // Pattern mm yields the minute of the hour, 0–59, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("mm");
        int time1 = Integer.parseInt(formatter.format(new Date(currentTimeMillis)));
        DebugLog.log("time1 = ", time1, "DTQ");

        // Seconds until the next quarter hour
        if (time1 > 15) {
            // Examples: minute 20 gives (30−20)×60 = 600 s, and minute 50 gives (60−50)×60 = 600
            // s.
            if (time1 > 15 && time1 <= 30) {
                time1 = (30 - time1) * 60;
            } else if (time1 > 30) {
                if (time1 <= 45) {
                    time1 = (45 - time1) * 60;
                } else {
                    time1 = (60 - time1) * 60;
                }
            } else {
                time1 = (60 - time1) * 60;
            }
        } else {
            // Minutes 0–15 round up to :15, so minute 0 adds 900 s and minute 15 adds 0 s; the
            // first departure is then the current time.
            time1 = (15 - time1) * 60;
        }
        // Only whole minutes are shifted and the current seconds remain, so 10:20:37 becomes
        // 10:30:37.
        queryTime = queryTime + time1;
        String format = DateUtil2.format(queryTime * 1000, "MM月dd日 HH:mm");
        Log.e("DTQ0000", LogBuilder.begin("第一次请求  time = ").append(format).toString());
        // First batch: 48 departures starting at queryTime and spaced 900 s (15 min) apart, which
        // covers 12 hours.
        RouteSearch.DrivePlanQuery query = new RouteSearch.DrivePlanQuery(fromAndTo, (int) queryTime, 900, 48);
        // routeReady stays false until a successful result with paths arrives.
        routeReady = false;
        routeSearch.calculateDrivePlanAsyn(query);

        View viewById = travelView.findViewById(R.id.rl_nextday);
        // The three day-row listeners receive this activity, which is presumably how
        // pendingDayAction and the requested flags are driven.
        viewById.setOnClickListener(new TomorrowPlanClickListener(this));
        View rl_next_next_day = travelView.findViewById(R.id.rl_next_next_day);
        rl_next_next_day.setOnClickListener(new DayAfterPlanClickListener(this));
        View rl_curday = travelView.findViewById(R.id.rl_curday);
        rl_curday.setOnClickListener(new TodayPlanClickListener(this));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Static field, so every instance shares the last measured width.
        screenWidth = dm.widthPixels;
        btn_returnmylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationHolder location = LocationHolder.InstanceHolder.instance;
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.latitude, location.longitude));
                aMap.animateCamera(mCameraUpdate);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the MapView.
        mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    public void onDestroy() {
        mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDriveRoutePlanSearched(DriveRoutePlanResult oDriveRoutePlanResult, int errorCode) {
        // Runs for every calculateDrivePlanAsyn call and clears all overlays first, even when the
        // result then fails.
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (oDriveRoutePlanResult != null && oDriveRoutePlanResult.getPaths() != null) {
                routeReady = true;
                iv_logo.setVisibility(View.VISIBLE);
                // Start times are in seconds, so they are multiplied by 1000 for formatting.
                long startTime = oDriveRoutePlanResult.getTimeInfos().get(0).getStartTime();
                String format = DateUtil2.format(startTime * 1000);
                Log.e("DTQ0000", "oDriveRoutePlanResult  success   time = "+format);

                travelView.setVisibility(View.VISIBLE);
                // Results are appended rather than replaced, so the three lists stay in the same
                // arrival order and the bar positions span all batches.
                timeInfos.addAll(oDriveRoutePlanResult.getTimeInfos());
                paths.addAll(oDriveRoutePlanResult.getPaths());
                planResults.add(oDriveRoutePlanResult);

                // A new listener is built for each result and captures that result; it replaces
                // the chart's previous listener below.
                final TravelView.TravelListener listener = new TravelView.TravelListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // The check uses the captured result's paths, not those of the result that
                        // owns the tapped bar.
                        if (oDriveRoutePlanResult.getPaths().size() > 0) {
                            routePlanResult = oDriveRoutePlanResult;
                            // Bar positions run across all results; find the result and its local index.
                            DriveRoutePlanResult selected = oDriveRoutePlanResult;
                            int localIndex = position;
                            // Example: with two batches of 48, position 50 skips the first (50 ≥
                            // 48, so localIndex becomes 2) and selects index 2 of the second. A
                            // position past all data leaves the captured result selected, with
                            // localIndex equal to the position minus the total count.
                            for (DriveRoutePlanResult r : planResults) {
                                if (localIndex < r.getTimeInfos().size()) {
                                    selected = r;
                                    break;
                                }
                                localIndex -= r.getTimeInfos().size();
                            }
                            // After construction, the overlay's markers and polylines are removed
                            // below and the route is redrawn directly on the overlay's fields.
                            RouteOverlay drivingRouteOverlay = new RouteOverlay(context, aMap, selected, localIndex);
                            try {
                                if (drivingRouteOverlay.markers != null && drivingRouteOverlay.markers.size() > 0) {
                                    for (int i = 0; i < drivingRouteOverlay.markers.size(); i++) {
                                        drivingRouteOverlay.markers.get(i).setVisible(false);
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // With highlighted set, the drawing below takes the traffic-colour
                            // path whenever TMC data exists.
                            drivingRouteOverlay.highlighted = true;
                            if (drivingRouteOverlay.startMarker != null) {
                                drivingRouteOverlay.startMarker.remove();
                            }
                            if (drivingRouteOverlay.endMarker != null) {
                                drivingRouteOverlay.endMarker.remove();
                            }
                            for (Marker marker : drivingRouteOverlay.markers) {
                                marker.remove();
                            }
                            for (Polyline polyline : drivingRouteOverlay.polylines) {
                                polyline.remove();
                            }
                            drivingRouteOverlay.outlineOptions = null;
                            drivingRouteOverlay.outlineOptions = new PolylineOptions();
                            drivingRouteOverlay.outlineOptions.color(Color.parseColor("#537edc")).width(30);
                            try {
                                if (drivingRouteOverlay.map != null && drivingRouteOverlay.lineWidth != 0f) {
                                    if (drivingRouteOverlay.routePlan != null && drivingRouteOverlay.routePlan.getTimeInfos() != null && drivingRouteOverlay.routePlan.getPaths() != null) {
                                        drivingRouteOverlay.points = new ArrayList<>();
                                        List<TMC> tmCs = new ArrayList<>();
                                        List<TimeInfo> timeInfos = drivingRouteOverlay.routePlan.getTimeInfos();
                                        // tmCs stays empty when routeIndex is out of range, which
                                        // sends drawing to the plain outline branch.
                                        if (drivingRouteOverlay.routeIndex >= 0 && drivingRouteOverlay.routeIndex < timeInfos.size()) {
                                            tmCs = timeInfos.get(drivingRouteOverlay.routeIndex).getElements().get(0).getTMCs();
                                        }
                                        int pathindex = timeInfos.get(drivingRouteOverlay.routeIndex).getElements().get(0).getPathindex();
                                        if (pathindex >= 0 && pathindex <= drivingRouteOverlay.routePlan.getPaths().size()) {
                                            DrivePlanPath drivePlanPath = drivingRouteOverlay.routePlan.getPaths().get(pathindex);
                                            List<DrivePlanStep> steps = drivePlanPath.getSteps();
                                            Iterator<DrivePlanStep> iterator = steps.iterator();
                                            // Each step's polyline points are added, in step
                                            // order, to both outlineOptions and the overlay's
                                            // points list.
                                            while (iterator.hasNext()) {
                                                DrivePlanStep nextStep = iterator.next();
                                                List<LatLonPoint> latlonPoints = nextStep.getPolyline();
                                                for (LatLonPoint latlonpoint : latlonPoints) {
                                                    drivingRouteOverlay.outlineOptions.add(new LatLng(latlonpoint.getLatitude(), latlonpoint.getLongitude()));
                                                    drivingRouteOverlay.points.add(new LatLng(latlonpoint.getLatitude(), latlonpoint.getLongitude()));
                                                }
                                            }
                                            // Start and end markers are removed and nulled before
                                            // addMarkers runs.
                                            if (drivingRouteOverlay.startMarker != null) {
                                                drivingRouteOverlay.startMarker.remove();
                                                drivingRouteOverlay.startMarker = null;
                                            }
                                            if (drivingRouteOverlay.endMarker != null) {
                                                drivingRouteOverlay.endMarker.remove();
                                                drivingRouteOverlay.endMarker = null;
                                            }
                                            drivingRouteOverlay.addMarkers();
                                            // With traffic data, drawTrafficColors receives the
                                            // TMC segments, and its routeOptions, if set, is
                                            // drawn; otherwise the outline is drawn. Each added
                                            // polyline is kept in polylines so the next redraw can
                                            // remove it.
                                            if (drivingRouteOverlay.highlighted && tmCs.size() > 0) {
                                                drivingRouteOverlay.drawTrafficColors(tmCs);
                                                if (drivingRouteOverlay.routeOptions != null) {
                                                    Polyline polyline = drivingRouteOverlay.map.addPolyline(drivingRouteOverlay.routeOptions);
                                                    if (polyline != null) {
                                                        drivingRouteOverlay.polylines.add(polyline);
                                                    }
                                                }
                                            } else {
                                                if (drivingRouteOverlay.outlineOptions != null) {
                                                    Polyline polyline = drivingRouteOverlay.map.addPolyline(drivingRouteOverlay.outlineOptions);
                                                    if (polyline != null) {
                                                        drivingRouteOverlay.polylines.add(polyline);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }


                            // Frames the overlay's start and end points with 350 px of padding;
                            // failures are printed and ignored.
                            if (drivingRouteOverlay.startPoint != null && drivingRouteOverlay.map != null) {
                                try {
                                    LatLngBounds.Builder builder = LatLngBounds.builder();
                                    builder.include(new LatLng(drivingRouteOverlay.startPoint.latitude, drivingRouteOverlay.startPoint.longitude));
                                    builder.include(new LatLng(drivingRouteOverlay.endPoint.latitude, drivingRouteOverlay.endPoint.longitude));
                                    LatLngBounds bounds = builder.build();
                                    drivingRouteOverlay.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 350));
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }

                        }else {
                            if (oDriveRoutePlanResult != null && oDriveRoutePlanResult.getPaths() == null) {
                                Toast.makeText(context, "暂未搜索到相关数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };

                // One bar per departure time
                int size = oDriveRoutePlanResult.getTimeInfos().size();
                // The travel view keeps its own concatenated lists, which showTravelInfo reads
                // below.
                travelView.timeInfos.addAll(oDriveRoutePlanResult.getTimeInfos());
                travelView.drivePlanPaths.addAll(oDriveRoutePlanResult.getPaths());
                for (int i = 0; i < size; i++) {
                    TimeInfo info = oDriveRoutePlanResult.getTimeInfos().get(i);
                    MixedRecord record = new MixedRecord();
                    record.label = DateUtil.formatTime(info.getStartTime());
                    TimeInfosElement element = info.getElements().get(0);
                    record.timestamp = info.getStartTime();
                    // Bar height is the first element's duration, and note gives the unit shown
                    // with it (分钟, minutes).
                    record.weight = element.getDuration();
                    record.note = "分钟";
                    travelView.dataList.add(record);
                }
                // dataList grows across results, so the chart is given every bar received so far.
                travelView.chartView.setDataList(travelView.dataList);
                int[][] barColors = {{Color.parseColor("#9ED1FB"), Color.parseColor("#F0F6FF")},
                        {Color.parseColor("#0087F6"), Color.parseColor("#0087F6")}};
                travelView.chartView.setBarChartColor(barColors);
                // The bridge forwards chart index callbacks to this result's listener.
                travelView.chartView.setIndexListener(new TravelCallbackBridge(travelView, listener));
                ViewGroup.LayoutParams layoutParams = travelView.chartView.getLayoutParams();
                layoutParams.height = DensityHelper.dpToPx(170.0F);
                travelView.chartView.setLayoutParams(layoutParams);
                BarChartView barChartView = travelView.chartView;
                barChartView.clickEnabled = true;
                // Each new result resets the selection to bar 0 and draws that route, so after a
                // follow-up batch the first departure is selected again.
                barChartView.setClickedPosition(0);
                listener.onItemSelected(0);
                travelView.showTravelInfo(travelView.timeInfos, travelView.drivePlanPaths, 0, true);
                // Only on the first successful result is the scroll to bar 3 posted, 500 ms later.
                if (firstLoad) {
                    firstLoad = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            travelView.setScrollToPosition(3);
                        }
                    }, 500);
                }

                // Tomorrow branch: if the last departure is not yet on nextNextDate, it fetches
                // one more 12-hour batch and returns, and the next result then enters the inner
                // else and scrolls to midnight of nextDate. If the last departure is already on
                // that day, it scrolls now.
                if (pendingDayAction == 1) {
                    if (!tomorrowRequested) {
                        List<TimeInfo> timeInfos1 = timeInfos;
                        String format1 = DateUtil2.format(timeInfos1.get(timeInfos1.size() - 1).getStartTime() * 1000, "MM月dd日");

                        // 判断是否需要继续请求
                        if (!format1.equals(DateUtil2.nextNextDate)) {
                            // advanceQueryTime must run before the query is built, because the
                            // query reads the updated queryTime field.
                            String s = DateUtil2.format(advanceQueryTime() * 1000, "MM月dd日 HH:mm");
                            Log.e("DTQ0000",LogBuilder.begin("点击了明天 请求time = ")
                                         .append(s).toString());
                            RouteSearch.DrivePlanQuery query1 = new
                                    RouteSearch.DrivePlanQuery(fromAndTo, (int) queryTime, 900, 48);
                            routeReady = false;
                            routeSearch.calculateDrivePlanAsyn(query1);

                            tomorrowRequested = true;
                            return;
                        }else {
                            tomorrowRequested = true;
                            // 如果这里不需要请求 直接滚动居中
                            scrollToDate(DateUtil2.nextDate);
                        }

                    } else{
                        // Reached by the result of the extra batch requested above, because
                        // tomorrowRequested is already true.
                        tomorrowRequested = true;
                        scrollToDate(DateUtil2.nextDate);
                    }
                } else if (pendingDayAction == 0) {
                    travelView.setScrollToPosition(0);
                } else if (pendingDayAction == 2) {
                    List<TimeInfo> timeInfos1 = timeInfos;
                    // format1 is used only for the log line below.
                    String format1 = DateUtil2.format(timeInfos1.get(timeInfos1.size() - 1).getStartTime() * 1000, "MM月dd日HH:mm");

                    Log.e("DTQ0000", LogBuilder.begin("点击了 后天 lastTime = ").append(format1)
                                                                    .append("TimeUtil.next_next_next_Date = " + DateUtil2.nextNextNextDate).toString());
                    if (!dayAfterRequested) {
                        List<TimeInfo> timeInfos2 = timeInfos;
                        String dataTime = DateUtil2.format(timeInfos2.get(timeInfos2.size() - 1).getStartTime() * 1000, "MM月dd日");
                        if (!dataTime.equals(DateUtil2.nextNextNextDate)) {
                            String s = DateUtil2.format(advanceQueryTime() * 1000, "MM月dd日 HH:mm");
                            Log.e("DTQ0000",LogBuilder.begin("点击后天  请求 time = ").append(s).toString());

                            // As with tomorrow, the query starts at the queryTime already advanced
                            // above.
                            RouteSearch.DrivePlanQuery query1 = new RouteSearch.DrivePlanQuery(fromAndTo, (int) queryTime, 900, 48);

                            routeReady = false;
                            routeSearch.calculateDrivePlanAsyn(query1);

                            dayAfterRequested = true;
                            return;
                        }else {
                            dayAfterRequested = true;

                            scrollToDate(DateUtil2.nextNextDate);
                        }
                    }else {
                        // Reached by the follow-up result once the extra batch has been requested.
                        dayAfterRequested = true;

                        scrollToDate(DateUtil2.nextNextDate);
                    }

                }

            } else {
                Toast.makeText(context, "暂未搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            // On a failed search, the map is left cleared and the chart is unchanged.
            DebugLog.log("画线失败  errorCode = ", errorCode, "DTQ");
        }



    }

    /**
     * EventBus handler: requests the batch that starts 15 minutes after routePlanResult's last
     * departure, so it follows on directly (last start S gives a first departure of S+900).
     * routePlanResult is set only by a bar selection, so one must have happened. queryTime is not
     * changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routePlan(ScaleHint hint) {
        Log.e("DTQ0000",LogBuilder.begin("  routePlan   time = ")
           .append(routePlanResult.getTimeInfos().get(routePlanResult.getTimeInfos().size() - 1).getStartTime() + "").toString());
        long time = routePlanResult.getTimeInfos().get(routePlanResult.getTimeInfos().size() - 1).getStartTime();
        time = time + 15 * 60;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        Log.e("DTQ0000",LogBuilder.begin("(int)time + queryFirstInterval = ").append((int) time).append(5).toString());
        RouteSearch.DrivePlanQuery drivePlanQuery = new RouteSearch.DrivePlanQuery(fromAndTo, (int) time, 900, 48);
        routeReady = false;
        routeSearch.calculateDrivePlanAsyn(drivePlanQuery);
    }

}
