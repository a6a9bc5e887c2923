/*
 * Handles a click on a saved history entry in the route planner and fills the end point (0), the
 * start point (1) or a waypoint (2 to 4) from that entry's stored fields. onWayAdded is then
 * called.
 */
package app.navi.listener;

import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

public class RouteListItemClickListener implements AdapterView.OnItemClickListener {
    public final RoutechooseActivity activity;

    public RouteListItemClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //填充编辑框设置起点终点
        if (activity.chooseStartOrEnd == 0) {
            // The end point's arguments are address, province, city and district, in that order.
            activity.setEndPoint(activity.historyList.get(position).name,
                    activity.historyList.get(position).poiId,
                    activity.historyList.get(position).latitude,
                    activity.historyList.get(position).longitude,
                    activity.historyList.get(position).address,
                    activity.historyList.get(position).province,
                    activity.historyList.get(position).city,
                    activity.historyList.get(position).district);
        } else if (activity.chooseStartOrEnd == 1) {
            // The start point's arguments are city, province, district and then address, matching
            // setStartPoint's order and not setEndPoint's.
            activity.setStartPoint(activity.historyList.get(position).name,
                    activity.historyList.get(position).poiId,
                    activity.historyList.get(position).latitude,
                    activity.historyList.get(position).longitude,
                    activity.historyList.get(position).city,
                    activity.historyList.get(position).province,
                    activity.historyList.get(position).district,
                    activity.historyList.get(position).address);
        } else if (activity.chooseStartOrEnd == 2 || activity.chooseStartOrEnd == 3 || activity.chooseStartOrEnd == 4) {
            activity.setWayPoint(activity.historyList.get(position).name,
                    activity.historyList.get(position).poiId,
                    activity.historyList.get(position).latitude,
                    activity.historyList.get(position).longitude);
        }
        // Called even when chooseStartOrEnd matches no branch.
        activity.onWayAdded();
    }
}
