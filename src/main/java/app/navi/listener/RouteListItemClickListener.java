package app.navi.listener;

import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * Handles a tapped saved address. It uses the same chooseType dispatch as the tip list but reads
 * stored fields, so no adcode lookup is made.
 */
public class RouteListItemClickListener implements AdapterView.OnItemClickListener {
    public final RoutechooseActivity activity;

    public RouteListItemClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //填充编辑框设置起点终点
        if (activity.chooseType == 0) {
            activity.fillPointWithAddress(activity.addressList.get(position).name,
                    activity.addressList.get(position).poiId,
                    activity.addressList.get(position).latitude,
                    activity.addressList.get(position).longitude,
                    activity.addressList.get(position).address,
                    activity.addressList.get(position).province,
                    activity.addressList.get(position).city,
                    activity.addressList.get(position).district);
        } else if (activity.chooseType == 1) {
            activity.fillPointWithRegion(activity.addressList.get(position).name,
                    activity.addressList.get(position).poiId,
                    activity.addressList.get(position).latitude,
                    activity.addressList.get(position).longitude,
                    activity.addressList.get(position).city,
                    activity.addressList.get(position).province,
                    activity.addressList.get(position).district,
                    activity.addressList.get(position).address);
        } else if (activity.chooseType == 2 || activity.chooseType == 3 || activity.chooseType == 4) {
            activity.fillPoint(activity.addressList.get(position).name,
                    activity.addressList.get(position).poiId,
                    activity.addressList.get(position).latitude,
                    activity.addressList.get(position).longitude);
        }
        activity.onPointChosen();
    }
}
