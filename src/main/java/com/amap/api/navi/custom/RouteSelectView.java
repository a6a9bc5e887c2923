/*
 * Lets the user pick a start, an end and up to three via points in an input widget, asks the host
 * callback to calculate routes, and then shows the results in a sliding tab panel with restriction
 * and incident popups. All POIs live in the SearchResult2 returned by
 * NaviViewCallback.getSearchResult(), which this view reads and rewrites in place. startRouteCalc
 * keeps a snapshot of the POIs it sent, and checkRouteInputs compares against that snapshot so an
 * unchanged request is not sent again. Results come back through onRouteCalculated or
 * onRouteUpdated, which fill the panel and then recompute the map content rect. setRouteCallback
 * must run before restoreRouteState, because restoreRouteState binds the input callbacks and
 * creates the strategy popup, and nearly every later method dereferences the callback.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.amap.api.col._3nsl.SearchResult2;
import com.amap.api.col._3nsl.RouteSettings;
import com.amap.api.col._3nsl.ToastUtil;
import com.amap.api.col._3nsl.RestrictionPopupWindow;
import com.amap.api.col._3nsl.ForbiddenInfoPopupWindow;
import com.amap.api.col._3nsl.StrategyPopupWindow;
import com.amap.api.col._3nsl.PoiUtils;
import com.amap.api.col._3nsl.StrategyHelper;
import com.amap.api.col._3nsl.NaviThemeUtil;
import com.amap.api.col._3nsl.StatisticsInfo;
import com.amap.api.col._3nsl.StatisticsReporter;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.amap.api.navi.core.NaviLogger;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.ForbiddenTipView;
import com.amap.api.navi.view.PoiInputSearchWidget;
import com.amap.api.navi.view.SlidingTabLayout;
import com.amap.api.navi.view.SlidingUpPanelLayout;
import com.amap.api.navi.view.nightmode.NightModeImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class RouteSelectView extends AbstractNaviView2 implements View.OnClickListener {
    private final String tag = "RouteView";
    private Context context;
    private AMapNavi naviInstance;
    private Resources resources;

    private SlidingUpPanelLayout slidingPanel;
    private SlidingTabLayout tabLayout;
    private RelativeLayout topLayout;

    private PoiInputSearchWidget inputWidget;
    private StrategyPopupWindow strategyPopup;
    private RestrictionPopupWindow restrictionPopup;
    private ForbiddenInfoPopupWindow limitPopup;

    private ImageButton lbsButton;
    private ImageButton strategyButton;
    private ImageButton recalculateButton;
    private NightModeImageView zoomInButton;
    private NightModeImageView zoomOutButton;
    private NightModeImageView trafficButton;

    private ForbiddenTipView forbiddenTipView;
    private ImageView forbiddenPopButton;

    private NaviViewCallback naviViewCallback;

    /**
     * Snapshot of the exact POI objects last passed to calculateRoute, written only by
     * startRouteCalc. checkRouteInputs compares these by reference, not by content.
     */
    private NaviPoi lastStartPoi;
    private NaviPoi lastEndPoi;
    private NaviPoi lastMidPoi1;
    private NaviPoi lastMidPoi2;
    private NaviPoi lastMidPoi3;
    /**
     * Strategy value is set from the saved bundle, from applyOptions (zoomLevel), to 19 by the
     * recalculate button, and by the strategy popup on dismissal when StrategyHelper reports a
     * different value.
     */
    private int strategy = 10;
    /**
     * Only showRouteList sets this, and only with a non-empty array. The restore path in
     * bindInputCallback replays it. While it is still null that replay does nothing.
     */
    private int[] routeIds;
    /**
     * Input slot being edited when state was saved: 0 start, 1 end, 2 via point. inputTypeMid
     * gives the via index 0..2. Both are consumed by setPoiToInput on restore.
     */
    private int inputType;
    private int inputTypeMid;
    /**
     * Holds 12, 13 or 14 after setGuideType, but selectRoute2 overwrites it with the raw route id.
     * It is passed to tabLayout.setGuideData.
     */
    private int guideType = 12;
    private int selectedTabId = R.id.navi_sdk_route_select_tab1;
    /**
     * Read from the restored bundle. When true and every input item is filled, the restore path
     * recalculates instead of replaying routeIds.
     */
    private boolean needRecalculate;
    /**
     * Set just before the input click callback hands state to saveState. The next
     * bindInputCallback clears it and restores only the one edited slot instead of rebuilding the
     * whole UI.
     */
    private boolean needRestore;
    /**
     * Message 1 reschedules itself every second only while this is true. showStrategyPopup and
     * message 2 both set it to false.
     */
    private boolean strategyPending = true;
    /**
     * Time of the last calculation request, in ms. The recalculate button is refused until more
     * than 6000 ms have passed since this time.
     */
    private long lastCalcTime;
    /**
     * Makes onPanelSlide fill the guide data once per opening of the panel. It is reset when the
     * slide offset returns to 0.
     */
    private boolean guideShown = false;

    private RouteHandler handler = null;
    private NaviViewOptions routeParams = new NaviViewOptions();
    /**
     * A value of 0 means not yet measured. getInputHeight and getTabHeight fill these lazily and
     * never refresh them afterwards.
     */
    private int cachedInputHeight = 0;
    private int cachedTabHeight = 0;

    // Message 1 ticks the strategy popup countdown, 2 follows its dismissal, 3 refreshes the map padding.
    static final class RouteHandler extends Handler {
        private final WeakReference<RouteSelectView> viewRef;

        /**
         * Holding the view weakly means a delayed message still in the queue does not keep a
         * discarded view alive. A cleared reference makes every message a no-op.
         */
        public RouteHandler(RouteSelectView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                RouteSelectView view = viewRef.get();
                if (view != null) {
                    switch (msg.what) {
                        // Posted 100 ms after a configuration change, so the content rect is
                        // computed against the new layout.
                        case 3:
                            view.onDestroy();
                            return;
                        case 2:
                            StrategyPopupWindow.resetCountdown();
                            view.strategyPending = false;
                            return;
                        case 1:
                            // Each tick lowers the shared countdown. At zero every pending
                            // message, including the next tick, is removed and the popup is
                            // dismissed, and its dismiss listener then posts message 2.
                            StrategyPopupWindow.decreaseCountdown();
                            if (StrategyPopupWindow.getCountdown() == 0) {
                                removeCallbacksAndMessages(null);
                                view.strategyPopup.dismiss();
                            }
                            if (view.strategyPending) {
                                sendEmptyMessageDelayed(1, 1000L);
                            }
                            return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public RouteSelectView(Context ctx) {
        super(ctx);
        this.initView(ctx);
    }

    /**
     * If AMapNavi.getInstance throws, naviInstance stays null. The views are looked up only when
     * inflation returns a view, so the view fields otherwise remain null.
     */
    private void initView(Context ctx) {
        this.context = ctx;

        try {
            this.naviInstance = AMapNavi.getInstance(ctx.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        View layout = NaviThemeUtil.inflate(this.context, R.layout.amap_navi_lbs_custom_route_view, this);
        this.resources = NaviThemeUtil.getResources(this.context);
        // The handler is created after inflation, so messages can reach the view's fields.
        this.handler = new RouteHandler(this);

        if (layout != null) {
            this.initViews();
        }
    }

    /**
     * Must be set before restoreRouteState, input events or route results, because those paths
     * call the callback without a null check.
     */
    public final void setRouteCallback(NaviViewCallback callback) {
        this.naviViewCallback = callback;
    }

    /**
     * Keys that are missing fall back to 0, false, and strategy 10. The bundle keys match the ones
     * the input click callback writes in bindInputCallback, so a round trip through saveState
     * restores the same slot.
     */
    public final void restoreRouteState(Bundle state) {
        if (state != null) {
            this.inputType = state.getInt("input_type");
            this.inputTypeMid = state.getInt("input_type_mid");
            this.needRecalculate = state.getBoolean("needRecalculate");
            this.strategy = state.getInt("strategy", 10);
        }

        this.bindInputCallback();
        // Created here rather than in initViews, so showStrategyPopup and the popup branch of
        // applyOptions need this method to have run first.
        this.strategyPopup = new StrategyPopupWindow(this.context, false);

        try {
            Context appCtx = this.context.getApplicationContext();
            // Reports a usage statistic for the navigation component. Because the following
            // content-rect refresh is inside the same try, a failed report also skips that
            // refresh.
            StatisticsInfo trackInfo = new StatisticsInfo(appCtx, "navi", "10.0.923", "O008");
            JSONObject props = new JSONObject();
            props.put("amap_navi_component", "2");
            trackInfo.setContent(props.toString());
            StatisticsReporter.report(trackInfo, appCtx);
            this.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindInputCallback() {
        try {
            this.inputWidget.setCallback(new PoiInputSearchWidget.Callback() {
                @Override
                public final void onClick(int type, int mid, NaviPoi poi) {
                    try {
                        // The bundle carries the slot's current name, which getInputName turns
                        // into an empty string for the device-location name, along with the slot
                        // coordinates. Via slots also get a hint string.
                        Bundle saveState = new Bundle();
                        saveState.putString("content", RouteSelectView.this.getInputName(type, mid));
                        saveState.putInt("input_type", type);
                        saveState.putInt("input_type_mid", mid);
                        if (type == 2) {
                            saveState.putString("hint", "\u8bf7\u8f93\u5165\u9014\u7ecf\u70b9");
                        }
                        RouteSelectView.this.needRestore = true;
                        RouteSelectView.this.naviViewCallback.saveState(saveState);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onDelete(int type, NaviPoi poi) {
                    if (type < 3) {
                        SearchResult2 result = RouteSelectView.this.naviViewCallback.getSearchResult();
                        if (type == 0) {
                            result.setMidPoi1(result.getMidPoi2());
                            result.setMidPoi2(result.getMidPoi3());
                            result.setMidPoi3(null);
                        } else if (type == 1) {
                            result.setMidPoi2(result.getMidPoi3());
                            result.setMidPoi3(null);
                        } else if (type == 2) {
                            result.setMidPoi3(null);
                        }
                    }
                }

                @Override
                public final void onBack() {
                    RouteSelectView.this.naviViewCallback.restoreState(null);
                }

                @Override
                public final boolean onSwitch() {
                    SearchResult2 result = RouteSelectView.this.naviViewCallback.getSearchResult();
                    NaviPoi start = result.getStartPoi();
                    NaviPoi end = result.getEndPoi();
                    NaviPoi mid1 = result.getMidPoi1();
                    NaviPoi mid2 = result.getMidPoi2();
                    NaviPoi mid3 = result.getMidPoi3();

                    if (mid1 != null && mid2 != null && mid3 != null) {
                        result.setMidPoi1(mid3);
                        result.setMidPoi3(mid1);
                    } else if (mid1 != null && mid2 != null) {
                        result.setMidPoi1(mid2);
                        result.setMidPoi2(mid1);
                    }

                    result.setStartPoi(end);
                    result.setEndPoi(start);

                    if (!RouteSelectView.this.inputWidget.isFinishBtnVisible()) {
                        if (start != null && end != null) {
                            RouteSelectView.this.startRouteCalc();
                        }
                    }
                    return true;
                }

                @Override
                public final void onSwitchFail() {
                }

                @Override
                public final void onFinishChooseMid() {
                    // checkRouteInputs returns false when nothing changed since the last request
                    // or when the inputs are invalid, so a repeated finish tap does not
                    // recalculate.
                    if (!RouteSelectView.this.checkRouteInputs()) {
                        return;
                    }
                    // The first calculation reveals the collapsed panel. The 150 dp bottom margin
                    // matches the panel height set in initViews, so the top controls stay above
                    // the panel.
                    if (RouteSelectView.this.slidingPanel.getVisibility() == View.GONE) {
                        RouteSelectView.this.slidingPanel.setVisibility(View.VISIBLE);
                        RouteSelectView.this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
                        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) RouteSelectView.this.topLayout.getLayoutParams();
                        layout.bottomMargin = PoiUtils.dpToPx(RouteSelectView.this.context, 150);
                        RouteSelectView.this.topLayout.setLayoutParams(layout);
                        RouteSelectView.this.notifyPanelHeight(
                                PoiUtils.dpToPx(RouteSelectView.this.context, 45),
                                RouteSelectView.this.slidingPanel.getPanelHeight()
                        );
                    }
                    RouteSelectView.this.startRouteCalc();
                }

                @Override
                public final void onStartChooseMid() {
                }
            });

            // Restore path after returning from a saveState round trip: only the saved slot is
            // refilled from the search result.
            if (this.needRestore) {
                this.needRestore = false;
                this.setPoiToInput(this.inputType, this.inputTypeMid);

                // When recalculation is needed and every input is filled, the panel is shown and a
                // new calculation starts. Otherwise the last route ids are replayed, which does
                // nothing if there are none yet.
                if (this.needRecalculate && this.inputWidget != null && this.inputWidget.isAllInputItemsFilled()) {
                    if (this.slidingPanel.getVisibility() == View.GONE) {
                        this.slidingPanel.setVisibility(View.VISIBLE);
                        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
                        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
                        layout.bottomMargin = PoiUtils.dpToPx(this.context, 150);
                        this.topLayout.setLayoutParams(layout);
                    }
                    this.inputWidget.setShowChooseRes();
                    this.startRouteCalc();
                    return;
                }

                this.showRouteList(this.routeIds);
                return;
            }

            // Normal entry when no restore is pending: the whole input UI is rebuilt from the
            // search result.
            this.initRouteUi();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void applyOptions(NaviViewOptions params) {
        if (params != null) {
            this.routeParams = params.copy();
            this.strategy = this.routeParams.zoomLevel;

            this.strategyButton.setVisibility(this.routeParams.showCameraIcons ? View.VISIBLE : View.GONE);
            StrategyHelper.applyOptions(this.routeParams);

            StrategyPopupWindow panel = this.strategyPopup;
            if (panel != null) {
                panel.setOptions(this.routeParams);
            }

            this.trafficButton.setSelected(this.routeParams.showSpeedometer);
        }
    }

    private void setZoomOutEnabled(boolean enabled) {
        this.zoomOutButton.setEnabled(enabled);
    }

    private void setZoomInEnabled(boolean enabled) {
        this.zoomInButton.setEnabled(enabled);
    }

    private int getInputHeight() {
        // The first positive height measured while the widget is shown is cached. Until then the
        // method returns 0, so the top inset falls back to the fixed 80 dp.
        if (this.cachedInputHeight <= 0 && this.inputWidget != null && this.inputWidget.isShown()) {
            this.cachedInputHeight = this.inputWidget.getHeight();
        }
        return this.cachedInputHeight;
    }

    private int getTabHeight() {
        if (this.cachedTabHeight <= 0 && this.tabLayout != null && this.tabLayout.isShown()) {
            // The value comes from the sliding panel's panel height, but it is sampled only once
            // tabLayout is shown. Later height changes, such as 132 versus 150 dp in
            // showRouteList, are not picked up once cached.
            this.cachedTabHeight = this.slidingPanel.getPanelHeight();
        }
        return this.cachedTabHeight;
    }

    private void initRouteUi() {
        try {
            SearchResult2 result = this.naviViewCallback.getSearchResult();
            NaviPoi start = result.getStartPoi();
            NaviPoi end = result.getEndPoi();

            // isSameStartAndEnd is called only when both endpoints exist, because it dereferences
            // them. A duplicate end is dropped with a toast.
            if (start != null && end != null && this.isSameStartAndEnd()) {
                end = null;
                result.setEndPoi(null);
                ToastUtil.show(this.context, "\u8d77\u70b9\u4e0e\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
            }

            // Without an end there is nothing to route, so the panel, its margin and the
            // recalculate and strategy buttons are hidden.
            if (end == null) {
                this.slidingPanel.setVisibility(View.GONE);
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
                layout.bottomMargin = 0;
                this.topLayout.setLayoutParams(layout);
                this.recalculateButton.setVisibility(View.GONE);
                this.strategyButton.setVisibility(View.GONE);
            }

            // Null via slots are skipped, so the list is compacted. syncMidPoints then writes it
            // back. For example, vias null, X, null become X, null, null.
            List<NaviPoi> midPoints = new ArrayList<>();
            if (result.getMidPoi1() != null) midPoints.add(result.getMidPoi1());
            if (result.getMidPoi2() != null) midPoints.add(result.getMidPoi2());
            if (result.getMidPoi3() != null) midPoints.add(result.getMidPoi3());

            this.inputWidget.initUI(start, end, midPoints, 3);
            this.syncMidPoints(midPoints);

            if (start != null && end != null) {
                this.startRouteCalc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when no via point is set; with any via point it returns false. It checks, in
     * order: equal non-empty POI ids, exactly equal latitude and longitude doubles, or both names
     * equal to the fixed name literal that setMyLocationStart gives the device-location POI. Start
     * and end must be non-null.
     */
    private boolean isSameStartAndEnd() {
        SearchResult2 result = this.naviViewCallback.getSearchResult();
        NaviPoi start = result.getStartPoi();
        NaviPoi end = result.getEndPoi();
        NaviPoi mid1 = result.getMidPoi1();
        NaviPoi mid2 = result.getMidPoi2();
        NaviPoi mid3 = result.getMidPoi3();

        if (mid1 == null && mid2 == null && mid3 == null) {
            if (!TextUtils.isEmpty(start.getPoiId()) && !TextUtils.isEmpty(end.getPoiId())
                    && start.getPoiId().equals(end.getPoiId())) {
                return true;
            }
            if (start.getCoordinate() != null && end.getCoordinate() != null
                    && start.getCoordinate().longitude == end.getCoordinate().longitude
                    && start.getCoordinate().latitude == end.getCoordinate().latitude) {
                return true;
            }
            if ("\u6211\u7684\u4f4d\u7f6e".equals(start.getName()) && "\u6211\u7684\u4f4d\u7f6e".equals(end.getName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The list fills the via slots 1..n and clears the rest. Each entry is also mirrored into
     * widget slot (2, i). An empty list clears the slots without touching the widget. A list
     * longer than three matches no case and changes nothing.
     */
    private void syncMidPoints(List<NaviPoi> midPoints) {
        try {
            SearchResult2 result = this.naviViewCallback.getSearchResult();
            if (midPoints.size() > 0) {
                switch (midPoints.size()) {
                    case 3:
                        result.setMidPoi1(midPoints.get(0));
                        result.setMidPoi2(midPoints.get(1));
                        result.setMidPoi3(midPoints.get(2));
                        this.inputWidget.setPoi(2, 0, midPoints.get(0));
                        this.inputWidget.setPoi(2, 1, midPoints.get(1));
                        this.inputWidget.setPoi(2, 2, midPoints.get(2));
                        break;
                    case 2:
                        result.setMidPoi1(midPoints.get(0));
                        result.setMidPoi2(midPoints.get(1));
                        result.setMidPoi3(null);
                        this.inputWidget.setPoi(2, 0, midPoints.get(0));
                        this.inputWidget.setPoi(2, 1, midPoints.get(1));
                        break;
                    case 1:
                        result.setMidPoi1(midPoints.get(0));
                        result.setMidPoi2(null);
                        result.setMidPoi3(null);
                        this.inputWidget.setPoi(2, 0, midPoints.get(0));
                        break;
                }
            } else {
                result.setMidPoi1(null);
                result.setMidPoi2(null);
                result.setMidPoi3(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean checkRouteInputs() {
        try {
            SearchResult2 result = this.naviViewCallback.getSearchResult();
            NaviPoi start = result.getStartPoi();
            NaviPoi end = result.getEndPoi();
            NaviPoi mid1 = result.getMidPoi1();
            NaviPoi mid2 = result.getMidPoi2();
            NaviPoi mid3 = result.getMidPoi3();

            // This is a reference comparison against the startRouteCalc snapshot. If all five POIs
            // are the same objects, the method returns false so nothing is recalculated.
            if (start != this.lastStartPoi || this.lastMidPoi3 != mid3 || this.lastMidPoi1 != mid1
                    || this.lastMidPoi2 != mid2 || this.lastEndPoi != end) {
                // poi data changed, continue validation
            } else {
                return false;
            }

            if (start == null || end == null) {
                this.tabLayout.showFailedLoading("\u8d77\u70b9\u6216\u7ec8\u70b9\u5750\u6807\u4e0d\u80fd\u4e3a\u7a7a");
                return false;
            }

            List<NaviPoi> midPoints = new ArrayList<>();
            if (mid1 != null) midPoints.add(mid1);
            if (mid2 != null) midPoints.add(mid2);
            if (mid3 != null) midPoints.add(mid3);
            this.syncMidPoints(midPoints);

            // Unlike isSameStartAndEnd, POI ids are not compared here. Two device-location names
            // are rejected even when via points exist. Any exception in these checks, such as a
            // null coordinate, is caught and the method returns true.
            if ((mid1 == null && mid2 == null && mid3 == null
                    && start.getCoordinate().longitude == end.getCoordinate().longitude
                    && start.getCoordinate().latitude == end.getCoordinate().latitude)
                    || ("\u6211\u7684\u4f4d\u7f6e".equals(start.getName())
                    && "\u6211\u7684\u4f4d\u7f6e".equals(end.getName()))) {
                this.tabLayout.showFailedLoading("\u8d77\u70b9\u4e0e\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Start and end use index -1 in the widget. Via slots use index 0..2, and other indexes are
     * ignored.
     */
    private void setPoiToInput(int type, int index) {
        SearchResult2 result = this.naviViewCallback.getSearchResult();
        if (type == 0) {
            this.inputWidget.setPoi(0, -1, result.getStartPoi());
        } else if (type == 1) {
            this.inputWidget.setPoi(1, -1, result.getEndPoi());
        } else if (type == 2) {
            NaviPoi mid1 = result.getMidPoi1();
            NaviPoi mid2 = result.getMidPoi2();
            NaviPoi mid3 = result.getMidPoi3();

            if (index == 0) {
                this.inputWidget.setPoi(2, 0, mid1);
            } else if (index == 1) {
                this.inputWidget.setPoi(2, 1, mid2);
            } else if (index == 2) {
                this.inputWidget.setPoi(2, 2, mid3);
            }
        }
    }

    /**
     * Returns an empty string when there is no search result, the slot is unknown or empty, or the
     * name is the device-location literal, so that location never pre-fills the edit field.
     */
    private String getInputName(int type, int index) {
        String name = "";
        try {
            SearchResult2 result = this.naviViewCallback.getSearchResult();
            if (result == null) {
                return name;
            }

            if (type == 0 && result.getStartPoi() != null) {
                name = result.getStartPoi().getName();
            } else if (type == 1 && result.getEndPoi() != null) {
                name = result.getEndPoi().getName();
            } else if (type == 2) {
                if (index == 0 && result.getMidPoi1() != null) name = result.getMidPoi1().getName();
                if (index == 1 && result.getMidPoi2() != null) name = result.getMidPoi2().getName();
                if (index == 2 && result.getMidPoi3() != null) name = result.getMidPoi3().getName();
            }

            if (TextUtils.isEmpty(name) || "\u6211\u7684\u4f4d\u7f6e".equals(name)) {
                name = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public final void startRouteCalc() {
        try {
            SearchResult2 result = this.naviViewCallback.getSearchResult();
            NaviPoi start = result.getStartPoi();
            NaviPoi end = result.getEndPoi();
            NaviPoi mid1 = result.getMidPoi1();
            NaviPoi mid2 = result.getMidPoi2();
            NaviPoi mid3 = result.getMidPoi3();

            if (start != null && end != null) {
                if (this.isSameStartAndEnd()) {
                    ToastUtil.show(this.context, "\u8d77\u70b9\u4e0e\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
                    return;
                }

                // Each new calculation resets the selection to the first tab and collapses the
                // panel behind a loading state.
                this.selectedTabId = R.id.navi_sdk_route_select_tab1;
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
                this.tabLayout.showLoading();
                // The snapshot is taken only after the same-point check passes, so a rejected
                // request does not suppress a later identical one in checkRouteInputs.
                this.lastStartPoi = start;
                this.lastEndPoi = end;
                this.lastMidPoi1 = mid1;
                this.lastMidPoi2 = mid2;
                this.lastMidPoi3 = mid3;

                this.naviViewCallback.calculateRoute();

                if (this.inputWidget != null) {
                    this.inputWidget.isInRouteCal(true);
                }

                // This timestamp feeds the 6000 ms recalculate throttle in onClick.
                this.lastCalcTime = System.currentTimeMillis();
                return;
            }
            ToastUtil.show(this.context, "\u8d77\u70b9\u6216\u7ec8\u70b9\u5750\u6807\u4e0d\u80fd\u4e3a\u7a7a");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // The rect is not recomputed here but through message 3 about 100 ms later.
        this.handler.sendEmptyMessageDelayed(3, 100L);
    }

    /**
     * Pending countdown ticks and rect refreshes are removed, so none of them runs after teardown.
     * The tip view reference is kept after destroy; only the restriction popup is set to null.
     */
    public final void destroy() {
        try {
            if (this.restrictionPopup != null) {
                this.restrictionPopup.destroy();
                this.restrictionPopup = null;
            }
            if (this.forbiddenTipView != null) {
                this.forbiddenTipView.destroy();
            }
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isRouteShown() {
        if (this.slidingPanel != null && this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(View v) {
        try {
            // While loading or a failure is shown, only the refresh control does anything, and it
            // restarts the calculation. Every other click is ignored.
            if (this.tabLayout.isLoadingShowing()) {
                if (v.getId() == R.id.navi_sdk_route_select_loading_refresh_layout) {
                    this.startRouteCalc();
                }
                return;
            }

            if (v.getId() == R.id.navi_sdk_route_select_tab1
                    || v.getId() == R.id.navi_sdk_route_select_tab2
                    || v.getId() == R.id.navi_sdk_route_select_tab3) {
                // Tapping the tab that is already selected expands the panel. Another tab becomes
                // selected only when tabLayout returns a path for it, and a null path leaves
                // selectedTabId unchanged.
                if (v.getId() == this.selectedTabId) {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED);
                } else {
                    AMapNaviPath path = this.tabLayout.selectRouteTab(v.getId());
                    if (path != null) {
                        this.selectedTabId = v.getId();
                        path.getPathid();
                        this.naviViewCallback.destroy();
                        this.onDestroy();

                        SearchResult2 result = this.naviViewCallback.getSearchResult();
                        NaviPoi start = result.getStartPoi();
                        NaviPoi end = result.getEndPoi();

                        // Guide text is refreshed here only while the panel is expanded. Otherwise
                        // onPanelSlide fills it on the next opening.
                        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
                            this.tabLayout.setGuideData(start.getName(), end.getName(), this.guideType);
                        }
                    }
                }
            } else if (v.getId() == R.id.navi_sdk_lbs_route_lbs_btn) {
                this.naviViewCallback.onPause();
            } else if (v.getId() == R.id.navi_sdk_route_select_info_navi
                    || v.getId() == R.id.navi_sdk_route_select_foot_gpsnavi_btn) {
                SearchResult2 result = this.naviViewCallback.getSearchResult();
                NaviPoi end = result.getEndPoi();
                // Navigation is refused when the end carries the device-location name. The GPS and
                // emulator controls otherwise choose style index 1 or 2 on the callback.
                if ("\u6211\u7684\u4f4d\u7f6e".equals(end.getName())) {
                    ToastUtil.show(this.context, "\u5bfc\u822a\u7ec8\u70b9\u4e0d\u80fd\u4e3a\u201c\u5f53\u524d\u4f4d\u7f6e\u201d");
                } else {
                    this.naviViewCallback.setStyleIndex(1);
                }
            } else if (v.getId() == R.id.navi_sdk_route_select_foot_emulatornavi_btn) {
                this.naviViewCallback.setStyleIndex(2);
            } else if (v.getId() == R.id.navi_sdk_lbs_route_strategy_btn) {
                this.showStrategyPopup();
            } else if (v.getId() == R.id.navi_sdk_lbs_route__recalculate) {
                // With a last request at time t, a click at t+5000 only shows a toast, while one
                // at t+6001 sets strategy 19 and recalculates.
                if (System.currentTimeMillis() - this.lastCalcTime > 6000L) {
                    this.strategy = 19;
                    this.startRouteCalc();
                } else {
                    ToastUtil.show(this.context, "\u91cd\u7b97\u8def\u5f84\u4e0e\u5f53\u524d\u4e00\u81f4\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            } else if (v.getId() == R.id.navi_sdk_lbs_route_traffic_btn) {
                // The new selection state of the traffic button is forwarded unchanged to
                // setNightMode.
                boolean selected = !this.trafficButton.isSelected();
                this.trafficButton.setSelected(selected);
                this.naviViewCallback.setNightMode(selected);
            } else if (v.getId() == R.id.navi_sdk_lbs_navi_zoomin) {
                // The controls bound to the zoom ids start and stop navigation through the
                // callback. onCameraChangeFinish enables and disables these same controls.
                this.naviViewCallback.startNavi();
            } else if (v.getId() == R.id.navi_sdk_lbs_navi_zoomout) {
                this.naviViewCallback.stopNavi();
            } else if (v.getId() == R.id.navi_sdk_lbs_route_iv_forbidden_pop) {
                this.showForbiddenPop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void setGuideType(int type) {
        // Ignored while the panel is expanded. The values 12, 13 and 14 map to tabs 1 to 3. Any
        // other value is still stored in guideType but keeps the previous tab.
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
            return;
        }
        this.guideType = type;

        if (type == 12) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab1;
        } else if (type == 13) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab2;
        } else if (type == 14) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab3;
        }

        this.tabLayout.selectRouteTab(this.selectedTabId);
        this.onDestroy();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Only limit or forbidden markers are consumed. Returning false leaves every other marker
        // to default handling.
        if (marker.getObject() instanceof AMapNaviLimitInfo || marker.getObject() instanceof AMapNaviForbiddenInfo) {
            this.showForbiddenInfoPopup(marker.getObject());
            return true;
        }
        return false;
    }

    private void showStrategyPopup() {
        // Gravity 80 is Gravity.BOTTOM, so the 220 dp popup sits at the bottom of the window.
        this.strategyPopup.setHeight(PoiUtils.dpToPx(this.context, 220));
        this.strategyPopup.showAtLocation(this, 80, 0, 0);
        // The listener is set after showing, but before any dismissal can occur. On dismissal it
        // posts message 2 and reads the strategy chosen in the popup from routeParams. The view
        // mode is changed only when that value differs from the current one.
        this.strategyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    RouteSelectView.this.handler.sendEmptyMessage(2);
                    int newStrategy = StrategyHelper.getStrategy(RouteSelectView.this.routeParams);
                    if (newStrategy != RouteSelectView.this.strategy) {
                        NaviLogger.log("composite", "strategy:" + String.valueOf(newStrategy));
                        RouteSelectView.this.strategy = newStrategy;
                        if (RouteSelectView.this.naviViewCallback != null) {
                            RouteSelectView.this.naviViewCallback.setViewMode(newStrategy);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // strategyPending is cleared before the first tick, so message 1 does not reschedule
        // itself from this call.
        this.strategyPending = false;
        this.handler.sendEmptyMessage(1);
    }

    /**
     * The camera is scaled to 0.7 while the popup is up, and the popup's dismiss listener from
     * initViews restores 1.0. If the popup is already showing, it is moved to the button's window
     * position; the -1 arguments keep its size.
     */
    private void showForbiddenPop() {
        if (this.restrictionPopup != null) {
            this.naviViewCallback.setCameraScale(0.7F);
            int[] location = new int[2];
            this.forbiddenPopButton.getLocationInWindow(location);
            if (!this.restrictionPopup.isShowing()) {
                this.restrictionPopup.showAtLocation(this.forbiddenPopButton, 0, location[0], location[1]);
            } else {
                this.restrictionPopup.update(location[0], location[1], -1, -1);
            }
        }
    }

    /**
     * One popup is created lazily and reused, and its dismiss listener restores the camera scale.
     * Anything that is not forbidden info is cast to limit info, so callers must pass one of those
     * two types, as onMarkerClick guarantees.
     */
    private void showForbiddenInfoPopup(Object info) {
        this.naviViewCallback.setCameraScale(0.7F);
        if (this.limitPopup == null) {
            this.limitPopup = new ForbiddenInfoPopupWindow(this.context);
            this.limitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        RouteSelectView.this.naviViewCallback.setCameraScale(1.0F);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (info instanceof AMapNaviForbiddenInfo) {
            this.limitPopup.setForbiddenInfo((AMapNaviForbiddenInfo) info);
        } else {
            this.limitPopup.setLimitInfo((AMapNaviLimitInfo) info);
        }

        this.limitPopup.showAtLocation(this, 81, 0, 0);
    }

    private void initViews() {
        this.tabLayout = (SlidingTabLayout) this.findViewById(R.id.navi_sdk_route_sliding_info);
        this.tabLayout.setSlidingClickCallback(this);
        // Route selection from the tab layout is delegated to selectRoute2. drawRoutes is left
        // empty, so nothing is drawn from this callback.
        this.tabLayout.setSlidingCallback(new SlidingTabLayout.ISlidingCallback() {
            @Override
            public AMapNaviPath selectRoute(int routeId) {
                return RouteSelectView.this.selectRoute2(routeId);
            }

            @Override
            public void drawRoutes(int selectedId, AMapNaviPath path) {
            }
        });

        this.topLayout = (RelativeLayout) this.findViewById(R.id.navi_sdk_route_select_top);
        this.inputWidget = (PoiInputSearchWidget) this.findViewById(R.id.navi_sdk_lbs_route_header);

        this.slidingPanel = (SlidingUpPanelLayout) this.findViewById(R.id.navi_sdk_sliding_layout);
        // 150 dp is the multi-route panel height. showRouteList later switches between 132 and 150
        // dp.
        this.slidingPanel.setPanelHeight(PoiUtils.dpToPx(this.context, 150));
        this.slidingPanel.setTopView(this.inputWidget);
        this.slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                try {
                    // The tip view fades 4.8 times faster than the slide, so its alpha is 1 - 4.8
                    // x offset. At offset 0.1 the alpha is 0.52, and it reaches 0 at about 0.21.
                    if (RouteSelectView.this.forbiddenTipView != null && RouteSelectView.this.forbiddenTipView.isShown()) {
                        RouteSelectView.this.forbiddenTipView.setAlpha(1.0F - 4.8F * slideOffset);
                    }
                    Button navButton = RouteSelectView.this.tabLayout.getTopNaviButton();
                    if (navButton != null) {
                        navButton.setAlpha(1.0F - slideOffset);
                        // Full expansion hides the navigate button. The first non-zero offset
                        // after a reset fills the guide data once, using a placeholder-named start
                        // when none is set and skipping it when there is no end.
                        if (slideOffset == 1.0F) {
                            navButton.setVisibility(View.INVISIBLE);
                        } else if (slideOffset > 0.0F && !RouteSelectView.this.guideShown) {
                            SearchResult2 result = RouteSelectView.this.naviViewCallback.getSearchResult();
                            NaviPoi start = result.getStartPoi();
                            if (start == null) {
                                start = new NaviPoi("\u5f53\u524d\u4f4d\u7f6e", null, null);
                            }
                            NaviPoi end = result.getEndPoi();
                            if (end != null) {
                                RouteSelectView.this.tabLayout.setGuideData(start.getName(), end.getName(), RouteSelectView.this.guideType);
                            }
                            RouteSelectView.this.guideShown = true;
                            navButton.setVisibility(View.VISIBLE);
                        } else {
                            if (slideOffset == 0.0F) {
                                RouteSelectView.this.guideShown = false;
                            }
                            navButton.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });

        this.lbsButton = (ImageButton) this.findViewById(R.id.navi_sdk_lbs_route_lbs_btn);
        this.lbsButton.setOnClickListener(this);
        this.strategyButton = (ImageButton) this.findViewById(R.id.navi_sdk_lbs_route_strategy_btn);
        this.strategyButton.setOnClickListener(this);
        this.recalculateButton = (ImageButton) this.findViewById(R.id.navi_sdk_lbs_route__recalculate);
        this.recalculateButton.setOnClickListener(this);
        this.zoomInButton = (NightModeImageView) this.findViewById(R.id.navi_sdk_lbs_navi_zoomin);
        this.zoomInButton.setOnClickListener(this);
        this.zoomOutButton = (NightModeImageView) this.findViewById(R.id.navi_sdk_lbs_navi_zoomout);
        this.zoomOutButton.setOnClickListener(this);
        this.trafficButton = (NightModeImageView) this.findViewById(R.id.navi_sdk_lbs_route_traffic_btn);
        this.trafficButton.setOnClickListener(this);
        this.forbiddenPopButton = (ImageView) this.findViewById(R.id.navi_sdk_lbs_route_iv_forbidden_pop);
        this.forbiddenPopButton.setOnClickListener(this);

        this.forbiddenTipView = (ForbiddenTipView) this.findViewById(R.id.navi_sdk_forbidden_head);
        // tipListener is a field initializer, and field initializers run before the constructor
        // body calls initView, so it is already non-null here.
        this.forbiddenTipView.setForbiddenTipListener(tipListener);

        // Created once and kept until destroy(). On dismissal it restores the camera scale that
        // showForbiddenPop lowered.
        if (this.restrictionPopup == null) {
            this.restrictionPopup = new RestrictionPopupWindow(this.context);
            this.restrictionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        RouteSelectView.this.naviViewCallback.setCameraScale(1.0F);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Either tip change recomputes the content rect. Hiding the tip also reveals the popup button
     * that showRouteList hides.
     */
    private ForbiddenTipView.TipVisibleListener tipListener = new ForbiddenTipView.TipVisibleListener() {
        @Override
        public void onTipHide() {
            RouteSelectView.this.onDestroy();
            RouteSelectView.this.forbiddenPopButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTipShow() {
            RouteSelectView.this.onDestroy();
        }
    };

    /**
     * Returns null when the paths are missing or empty, the id is unknown, selectRouteId fails, or
     * anything throws. selectRouteId is called only when getNaviType() returns -1.
     */
    private AMapNaviPath selectRoute2(int routeId) {
        try {
            HashMap<Integer, AMapNaviPath> paths = this.naviInstance.getNaviPaths();
            if (paths == null || paths.isEmpty()) {
                return null;
            }

            AMapNaviPath selectedPath = paths.get(routeId);
            if (selectedPath == null) {
                return null;
            }

            if (this.naviInstance.getNaviType() == -1) {
                boolean selected = this.naviInstance.selectRouteId(routeId);
                if (!selected) {
                    return null;
                }
            }

            // guideType takes the raw route id here, which is not one of the 12 to 14 values that
            // setGuideType uses.
            this.guideType = routeId;
            List<AMapNaviStep> steps = selectedPath.getSteps();
            int totalToll = selectedPath.getTollCost();
            int totalLights = 0;
            // Traffic lights are summed over all steps. For example, steps with 3, 0 and 2 lights
            // give 5. The toll part of the text is appended only when the toll is positive.
            for (AMapNaviStep step : steps) {
                totalLights += step.getTrafficLightNumber();
            }

            StringBuilder info = new StringBuilder();
            info.append("\u7ea2\u7eff\u706f").append(totalLights).append("\u4e2a ");
            if (totalToll > 0) {
                info.append("\u8fc7\u8def\u8d39").append(totalToll).append("\u5143");
            }

            this.tabLayout.updateRouteInfo(info.toString());
            this.updateRouteRestrictions(selectedPath);
            return selectedPath;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Limit types 82 and 81 are counted separately, and other limit types are ignored. Each
     * positive count adds a segment that ends in a separator character.
     */
    private void updateRouteRestrictions(AMapNaviPath path) {
        if (this.restrictionPopup == null) {
            return;
        }

        List<AMapNaviLimitInfo> limits = path.getLimitInfos();
        List<AMapNaviForbiddenInfo> forbidden = path.getForbiddenInfos();
        int heightLimitCount = 0;
        int widthLimitCount = 0;

        if (limits != null) {
            for (AMapNaviLimitInfo limit : limits) {
                if (limit.type == 82) {
                    widthLimitCount++;
                } else if (limit.type == 81) {
                    heightLimitCount++;
                }
            }
        }

        int forbiddenCount = forbidden != null ? forbidden.size() : 0;
        String summary = "";
        if (forbiddenCount > 0) {
            summary += forbiddenCount + "\u5904\u7981\u884c\uff0c";
        }
        if (heightLimitCount > 0) {
            summary += heightLimitCount + "\u5904\u9650\u9ad8\uff0c";
        }
        if (widthLimitCount > 0) {
            summary += widthLimitCount + "\u5904\u9650\u5bbd\uff0c";
        }

        // Any positive count makes the text longer than two characters, so this branch is taken
        // whenever a count is positive. It drops the trailing separator and appends a closing
        // phrase. For example, 2 forbidden and 1 type-81 limit give two segments followed by the
        // phrase. With no counts, null is passed to the tab layout.
        if (summary.length() > 2) {
            summary = summary.substring(0, summary.length() - 1) + "\u65e0\u6cd5\u907f\u5f00";
        } else {
            summary = null;
        }

        this.tabLayout.updateLimitForbiddenInfo(summary);

        // Restriction and incident data are pushed to the popup only when non-null. Otherwise the
        // popup keeps whatever it was last given.
        AMapRestrictionInfo restriction = path.getRestrictionInfo();
        if (restriction != null) {
            this.restrictionPopup.setRestrictionInfo(restriction);
        }

        List<AMapTrafficIncidentInfo> incidents = path.getTrafficIncidentInfo();
        if (incidents != null) {
            this.restrictionPopup.setTrafficIncidentInfo(incidents);
        }
    }

    /**
     * Only a null start is replaced; when both endpoints are already set, the call changes
     * nothing. The location is read only on the errorCode 0 path, so it may be null on error. The
     * new start gets the device-location name, and the route is calculated when the end has a
     * coordinate or POI id. Otherwise the call simulates a click on the lbs button, which calls
     * onPause on the callback.
     */
    public final void setMyLocationStart(int errorCode, LatLng location) {
        SearchResult2 result = this.naviViewCallback.getSearchResult();
        NaviPoi start = result.getStartPoi();
        NaviPoi end = result.getEndPoi();

        if (errorCode == 0 || (start != null && end != null)) {
            if (start == null) {
                NaviPoi myLocation = new NaviPoi("\u6211\u7684\u4f4d\u7f6e", new LatLng(location.latitude, location.longitude), null);
                result.setStartPoi(myLocation);
                this.inputWidget.setPoi(0, -1, myLocation);
                this.inputWidget.setShowChooseRes();
                if (end != null && (end.getCoordinate() != null || !TextUtils.isEmpty(end.getPoiId()))) {
                    this.inputWidget.setPoi(1, -1, end);
                    this.inputWidget.setShowChooseRes();
                    this.startRouteCalc();
                } else {
                    this.lbsButton.performClick();
                }
            }
        } else {
            // On a location error the start slot shows a blank placeholder POI, and the tab shows
            // RouteSettings' message for the code.
            this.inputWidget.setPoi(0, -1, new NaviPoi("", new LatLng(0.0D, 0.0D), null));
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            this.tabLayout.showFailedLoading(RouteSettings.getErrorMessage(errorCode));
        }
    }

    private void showRouteList(int[] routeIds) {
        // Null or empty id arrays are ignored, which leaves the loading or failure state as it
        // was.
        if (routeIds != null && routeIds.length > 0) {
            this.routeIds = routeIds;

            if (this.inputWidget != null) {
                this.inputWidget.isInRouteCal(false);
            }
            this.recalculateButton.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
            // Time, distance, restriction and incidents come from naviInstance.getNaviPath(), not
            // from a path looked up by the ids.
            AMapNaviPath naviPath = this.naviInstance.getNaviPath();

            // A single route uses a 132 dp panel with a 130 dp margin and is selected directly
            // through selectRoute2. Several routes use 150 dp with the route table and reselect
            // selectedTabId.
            if (routeIds.length == 1) {
                this.slidingPanel.setPanelHeight(PoiUtils.dpToPx(this.context, 132));
                this.tabLayout.setMultipleRouteLayoutVisible(false);
                this.tabLayout.setSingleRouteLayoutVisible(true);

                String timeDist = PoiUtils.formatTime(naviPath.getAllTime())
                        + " " + formatDistance(naviPath.getAllLength());
                this.tabLayout.updateSingleRouteInfo(timeDist);
                this.selectRoute2(routeIds[0]);

                layout.bottomMargin = PoiUtils.dpToPx(this.context, 130);
            } else {
                this.slidingPanel.setPanelHeight(PoiUtils.dpToPx(this.context, 150));
                this.tabLayout.setMultipleRouteLayoutVisible(true);
                this.tabLayout.setSingleRouteLayoutVisible(false);
                this.tabLayout.updateRouteTable(routeIds);
                this.tabLayout.selectRouteTab(this.selectedTabId);

                layout.bottomMargin = PoiUtils.dpToPx(this.context, 150);
            }

            this.topLayout.setLayoutParams(layout);
            this.tabLayout.hideLoading();
            this.forbiddenPopButton.setVisibility(View.GONE);

            AMapRestrictionInfo restriction = naviPath.getRestrictionInfo();
            if (restriction != null) {
                this.forbiddenTipView.setRestrictionInfo(restriction, 20, true);
            }

            List<AMapTrafficIncidentInfo> incidents = naviPath.getTrafficIncidentInfo();
            if (incidents != null) {
                this.forbiddenTipView.setTrafficIncidentInfo(incidents, 20, true);
            }
        }
    }

    /**
     * Negative lengths return null. Values of 1000 or more show kilometres to one decimal, so 1234
     * gives 1.2 with the decimal separator of the default locale. Smaller values print whole
     * metres, for example 850.
     */
    private static String formatDistance(int meters) {
        if (meters < 0) {
            return null;
        } else if (meters >= 1000) {
            return String.format("%.1f\u516c\u91cc", (float) (meters / 1000.0));
        } else {
            return meters + "\u7c73";
        }
    }

    @Override
    public final void onRouteCalculated(AMapCalcRouteResult result) {
        // Touch is enabled again after onRouteUpdated disabled it. The padding uses a 45 dp
        // minimum and the current panel height, and the rect is refreshed before the route list is
        // shown.
        this.slidingPanel.setTouchEnabled(true);
        this.notifyPanelHeight(PoiUtils.dpToPx(this.context, 45), this.slidingPanel.getPanelHeight());
        this.onDestroy();

        if (this.forbiddenTipView.getVisibility() != View.GONE) {
            this.forbiddenTipView.finish();
        }

        this.showRouteList(result.getRouteid());
    }

    @Override
    public final void onRouteUpdated(AMapCalcRouteResult result) {
        if (this.inputWidget != null) {
            this.inputWidget.isInRouteCal(false);
        }

        String errorDesc = result.getErrorDescription();
        if (TextUtils.isEmpty(errorDesc)) {
            errorDesc = "\u7b97\u8def\u5931\u8d25\uff0c" + result.getErrorDetail();
        }

        this.tabLayout.showFailedLoading(errorDesc);
        this.slidingPanel.setTouchEnabled(false);
        this.notifyPanelHeight(PoiUtils.dpToPx(this.context, 45), this.slidingPanel.getPanelHeight());
    }

    /**
     * Does nothing when no callback is set. It forwards the minimum and maximum as the two padding
     * values.
     */
    private void notifyPanelHeight(int minHeight, int maxHeight) {
        if (this.naviViewCallback != null) {
            this.naviViewCallback.setPadding(minHeight, maxHeight);
        }
    }

    @Override
    public final void onCameraChangeFinish(CameraPosition position) {
        // At each extreme only one control changes and the other keeps its state. For example,
        // zoom 20 disables the zoom-in control and leaves zoom-out as it was. Both are enabled
        // again only strictly between 3 and 20.
        if (position.zoom >= 20.0F) {
            this.setZoomInEnabled(false);
        } else if (position.zoom <= 3.0F) {
            this.setZoomOutEnabled(false);
        } else {
            this.setZoomOutEnabled(true);
            this.setZoomInEnabled(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Runs only when a navigation path exists. Left and right are 65 dp each, top is the input
        // height plus 80 dp, and bottom is the tab height plus 80 dp. For example, if dpToPx(80)
        // gives 160 and the input is 200 px, top is 360. Before heights are cached, each side
        // falls back to the 80 dp alone.
        if (this.naviInstance.getNaviPath() != null) {
            int left = PoiUtils.dpToPx(this.context, 65);
            int right = PoiUtils.dpToPx(this.context, 65);
            int top = this.getInputHeight() + PoiUtils.dpToPx(this.context, 80);
            int bottom = this.getTabHeight() + PoiUtils.dpToPx(this.context, 80);
            if (this.naviViewCallback != null) {
                this.naviViewCallback.setContentRect(new Rect(left, top, right, bottom));
            }
        }
    }
}
