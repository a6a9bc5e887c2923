/*
 * Handles a tap on the day button with index 1. It highlights the button and records the choice.
 * It then scrolls to nextDate when that day is already loaded, or otherwise clears the shared
 * ready flag and starts an asynchronous drive plan query.
 */
package app.navi.listener;

import android.util.Log;
import android.view.View;

import com.amap.api.services.route.RouteSearch;
import com.galrevan.ite.navi.activity.TripPlanActivity;

import app.city.DateUtil2;
import app.connect.LogBuilder;

public class TomorrowPlanClickListener implements View.OnClickListener {
    private final TripPlanActivity activity;

    public TomorrowPlanClickListener(TripPlanActivity tripPlanActivity) {
        this.activity = tripPlanActivity;
    }

    @Override
    public void onClick(View view) {
        activity.travelView.setButton(1);
        activity.pendingDayAction = 1;
        // It scrolls only when this day was requested and the last loaded start time, converted
        // from seconds to milliseconds, is not on nextNextDate. If the loaded entries end on
        // nextNextDate, a new query is made.
        if (activity.tomorrowRequested && !DateUtil2.format(activity.timeInfos.get(activity.timeInfos.size() - 1).getStartTime() * 1000L, "MM月dd日").equals(DateUtil2.nextNextDate)) {
            String tomorrowDate = DateUtil2.nextDate;
            activity.scrollToDate(tomorrowDate);
        } else {
            Log.e("DTQ0000", LogBuilder.begin("点击明天  请求 time = ").append(DateUtil2.format(activity.advanceQueryTime() * 1000L, "MM月dd日 HH:mm")).toString());
            // The start time is cast from long to int seconds, and 900 and 48 are passed through
            // to DrivePlanQuery unchanged.
            RouteSearch.DrivePlanQuery query = new RouteSearch.DrivePlanQuery(activity.fromAndTo, (int) activity.advanceQueryTime(), 900, 48);
            // The flag is reset before the asynchronous request is sent, so it stays false until
            // something else sets it.
            TripPlanActivity.routeReady = false;
            activity.routeSearch.calculateDrivePlanAsyn(query);
        }
    }
}
