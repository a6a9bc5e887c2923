/*
 * Handles a tap on the day button with index 2 of a trip plan screen. It records the choice on the
 * activity and highlights that button. It then either scrolls to a date that is already loaded or
 * starts a new asynchronous drive plan query through the activity's route search.
 */
package app.navi.listener;

import android.util.Log;
import android.view.View;

import com.amap.api.services.route.RouteSearch;
import com.galrevan.ite.navi.activity.TripPlanActivity;

import app.city.DateUtil2;
import app.connect.LogBuilder;

public class DayAfterPlanClickListener implements View.OnClickListener {
    private final TripPlanActivity activity;

    public DayAfterPlanClickListener(TripPlanActivity tripPlanActivity) {
        this.activity = tripPlanActivity;
    }

    @Override
    public void onClick(View view) {
        activity.pendingDayAction = 2;
        activity.travelView.setButton(2);
        // It scrolls only when this day was already requested and the last loaded entry's start
        // time does not fall on nextNextNextDate. The start time is in seconds and is multiplied
        // by 1000 to get milliseconds. In every other case it falls through to a fresh query.
        if (activity.dayAfterRequested && !DateUtil2.format(activity.timeInfos.get(activity.timeInfos.size() - 1).getStartTime() * 1000L, "MM月dd日").equals(DateUtil2.nextNextNextDate)) {
            String dayAfterDate = DateUtil2.nextNextDate;
            activity.scrollToDate(dayAfterDate);
        } else {
            Log.e("DTQ0000", LogBuilder.begin("点击后天  请求 time = ").append(DateUtil2.format(activity.advanceQueryTime() * 1000L, "MM月dd日 HH:mm")).toString());
            // The query start time is narrowed from long to int seconds, and 900 and 48 are passed
            // to DrivePlanQuery as given.
            RouteSearch.DrivePlanQuery query = new RouteSearch.DrivePlanQuery(activity.fromAndTo, (int) activity.advanceQueryTime(), 900, 48);
            // The shared static flag is cleared before the asynchronous call, so it reads false
            // from here until something sets it again.
            TripPlanActivity.routeReady = false;
            activity.routeSearch.calculateDrivePlanAsyn(query);
        }
    }
}
