package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.theme.Theme;

/**
 * The route choice page of the phone map: the destination, the planned routes (time, distance,
 * strategy; the recommended one marked), the start button with its auto-start countdown, the map
 * buttons (zoom, location, traffic, settings) and, while voice is listening, a voice hint.
 */
public class RouteSelectDriverView extends FrameLayout {

    /**
     * Each callback fires only while a listener is set; clicks made before that are dropped.
     */
    public interface OnActionListener {
        boolean isPlaning();

        void onBackClick();

        void onLeftUp(boolean leftUp, RouteData routeData);

        void onRightUp(boolean rightFinish, RouteData routeData);

        void onRouteItemClick(RouteData routeData);

        void onLeftDown(boolean leftDown);

        void onRightDown(boolean rightDown);

        void onCenter(boolean centerClick);

        void onZoomInClick();

        void onZoomOutClick();

        void onLocationClick();

        void onSettingClick();

        void onBroadcastText(String text);

        void onStartNavigationClick(boolean automatic, boolean fullScreenMap);

        void onTrafficClick(boolean enable);
    }

    private final boolean fromSpeech;
    private final TextView titleView;
    private final TextView statusView;
    private final LinearLayout routeList;
    private final TextView startView;
    private final TextView trafficView;
    private final TextView speechView;
    private final FrameLayout guideContainer;
    private final List<RouteData> routes = new ArrayList<>();
    private OnActionListener actionListener;
    private boolean trafficEnabled;
    private int textColor;

    public RouteSelectDriverView(Context context, boolean fromSpeech) {
        super(context);
        this.fromSpeech = fromSpeech;
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView backView = button(context, R.string.navi_route_back, v -> {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        });
        titleView = new TextView(context);
        top.addView(backView);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.addView(button(context, R.string.navi_route_zoom_in, v -> {
            if (actionListener != null) {
                actionListener.onZoomInClick();
            }
        }));
        side.addView(button(context, R.string.navi_route_zoom_out, v -> {
            if (actionListener != null) {
                actionListener.onZoomOutClick();
            }
        }));
        side.addView(button(context, R.string.navi_route_location, v -> {
            if (actionListener != null) {
                actionListener.onLocationClick();
            }
        }));
        trafficView = button(context, R.string.navi_route_traffic, v -> {
            if (actionListener != null) {
                // This passes the wished-for state only. trafficEnabled and the button look change
                // only when onTrafficEnabled is called back.
                actionListener.onTrafficClick(!trafficEnabled);
            }
        });
        side.addView(trafficView);
        side.addView(button(context, R.string.navi_route_setting, v -> {
            if (actionListener != null) {
                actionListener.onSettingClick();
            }
        }));
        addView(side, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(context);
        routeList = new LinearLayout(context);
        routeList.setOrientation(LinearLayout.HORIZONTAL);
        startView = button(context, R.string.navi_route_start, v -> {
            if (actionListener != null) {
                // A tap on the start button reports a manual start (automatic false) without the
                // full-screen map.
                actionListener.onStartNavigationClick(false, false);
            }
        });
        speechView = new TextView(context);
        speechView.setText(R.string.navi_route_speech_hint);
        speechView.setVisibility(GONE);
        bottom.addView(statusView);
        bottom.addView(routeList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottom.addView(speechView);
        bottom.addView(startView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        guideContainer = new FrameLayout(context);
        addView(guideContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Route rows take the title's default text color until onThemeChanged sets a theme color.
        textColor = titleView.getCurrentTextColor();
    }

    private static TextView button(Context context, int textId, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        // Padding is a quarter of the platform app icon size, so buttons scale with screen
        // density.
        int padding = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public boolean isFromSpeech() {
        return fromSpeech;
    }

    public void onAddToMap(DriverData driverData) {
        RouteSelectDriverData data = driverData.getRouteSelectDriverData();
        // A null RouteSelectDriverData clears the title.
        titleView.setText(data != null ? data.getAddress() : null);
    }

    /**
     * This rebuilds the page after an orientation change. Planning wins over routes. When not
     * planning and routeDatas is null, the route rows are left as they are.
     */
    public void onOrientationChanged(DriverData driverData, boolean planning, List<RouteData> routeDatas) {
        onAddToMap(driverData);
        if (planning) {
            onPrePlan();
        } else if (routeDatas != null) {
            onRouteSuccess(routeDatas);
        }
    }

    /**
     * The start button stays disabled until onRouteSuccess, so no navigation can start from a
     * half-planned state.
     */
    public void onPrePlan() {
        routes.clear();
        routeList.removeAllViews();
        statusView.setText(R.string.navi_route_planning);
        statusView.setVisibility(VISIBLE);
        startView.setEnabled(false);
    }

    /**
     * Start is enabled even when routeDatas is null or empty.
     */
    public void onRouteSuccess(List<RouteData> routeDatas) {
        statusView.setVisibility(GONE);
        startView.setEnabled(true);
        onNotifyRouteAdapter(routeDatas);
    }

    public void onPlanFailure(String message) {
        routes.clear();
        routeList.removeAllViews();
        // A null message falls back to the generic plan-failure text.
        statusView.setText(message != null ? message : getContext().getString(R.string.plan_route_failure));
        statusView.setVisibility(VISIBLE);
        startView.setEnabled(false);
    }

    /**
     * Redraws the route rows; the recommended (selected) route is marked.
     */
    public void onNotifyRouteAdapter(List<RouteData> routeDatas) {
        // routes is cleared before it is refilled. Passing this view's own routes list here would
        // therefore end with no rows; onThemeChanged passes a copy for this reason.
        routes.clear();
        if (routeDatas != null) {
            routes.addAll(routeDatas);
        }
        routeList.removeAllViews();
        for (RouteData route : routes) {
            TextView item = new TextView(getContext());
            // The strategy line is added only when the route has strategy text; otherwise the row
            // shows time and distance only.
            String strategy = route.getStrategyText() != null ? route.getStrategyText() + "\n" : "";
            item.setText(strategy + route.getFormatTime() + "\n" + route.getFormatDistance());
            item.setGravity(Gravity.CENTER);
            item.setSelected(route.isRecommend());
            item.setTextColor(textColor);
            // Routes that are not recommended are dimmed to 60% so the recommended one stands out.
            item.setAlpha(route.isRecommend() ? 1f : 0.6f);
            // A tap only reports the route. The marking changes when the caller redraws with
            // updated RouteData.
            item.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onRouteItemClick(route);
                }
            });
            routeList.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /**
     * The centre key while planning: the page stays, only the countdown stops.
     */
    public void onPlaningBackWrcCenter() {
        // Only the countdown label is reset; the page and the routes stay.
        onStopCountDownTime();
    }

    public void onUpdateCountDownTime(long seconds) {
        // The seconds value is formatted into the start button text. Calling onStopCountDownTime
        // restores the plain label.
        startView.setText(getContext().getString(R.string.navi_route_start_countdown, seconds));
    }

    public void onStopCountDownTime() {
        startView.setText(R.string.navi_route_start);
    }

    public void showSpeechView() {
        speechView.setVisibility(VISIBLE);
    }

    public void hiddenSpeechView() {
        speechView.setVisibility(GONE);
    }

    public void speechStart() {
        speechView.setText(R.string.navi_route_speech_hint);
    }

    public void speechStop() {
        // The text is cleared but the visibility is unchanged. speechStart restores the hint, and
        // hiddenSpeechView hides the view.
        speechView.setText(null);
    }

    public void speechStartNavigation() {
        // Starting by voice hides the hint and stops the countdown label together.
        hiddenSpeechView();
        onStopCountDownTime();
    }

    public void onTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        // The button looks selected and fully opaque when traffic is on, and dimmed to 60% when it
        // is off.
        trafficView.setSelected(enabled);
        trafficView.setAlpha(enabled ? 1f : 0.6f);
    }

    public void onDisplayWayPointGuide(View guideView) {
        // Only one guide is shown at a time.
        guideContainer.removeAllViews();
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the guide is first detached from wherever it was.
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guideContainer.addView(guideView);
    }

    public void onDismissWayPointGuide() {
        guideContainer.removeAllViews();
    }

    public void onThemeChanged(Theme theme) {
        textColor = theme.color(R.color.c_t1);
        titleView.setTextColor(textColor);
        statusView.setTextColor(textColor);
        // A copy is passed because onNotifyRouteAdapter clears routes before reading the list it
        // is given.
        onNotifyRouteAdapter(new ArrayList<>(routes));
    }
}
