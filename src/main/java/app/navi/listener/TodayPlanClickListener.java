/*
 * On a tap, sets pending day choice 0, highlights the first day button and scrolls the travel view
 * to position 0. Unlike the other two day listeners, it never starts a route query.
 */
package app.navi.listener;

import android.view.View;

import com.galrevan.ite.navi.activity.TripPlanActivity;

public class TodayPlanClickListener implements View.OnClickListener {
    private final TripPlanActivity activity;

    public TodayPlanClickListener(TripPlanActivity tripPlanActivity) {
        this.activity = tripPlanActivity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingDayAction = 0;
        activity.travelView.setButton(0);
        activity.travelView.setScrollToPosition(0);
    }
}
