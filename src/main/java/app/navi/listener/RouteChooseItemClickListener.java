/*
 * Handles a click on a search tip in the route planner. A tip with no coordinates opens a further
 * search screen for a result. Otherwise, depending on chooseStartOrEnd, the tip becomes the end
 * point (0), the start point (1) or a waypoint (2 to 4), and onWayAdded refreshes the route.
 */
package app.navi.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.NaviPossibleActivity;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

import navigation.AdCodeHelper;

public class RouteChooseItemClickListener implements AdapterView.OnItemClickListener {
    public final RoutechooseActivity activity;

    public RouteChooseItemClickListener(RoutechooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //填充编辑框设置起点终点
        if (activity.autoTips.get(position).getPoint() == null) {
            Bundle b = new Bundle();
            b.putBoolean("isSetRoute", true);
            b.putString("searchTxt", activity.autoTips.get(position).getName());
            activity.startPageForResult(NaviPossibleActivity.class, b, "searchTxtBundle", 88);
            return;
        } else {
            if (activity.chooseStartOrEnd == 0) {
                // The end point takes province, city and district names from AdCodeHelper, with
                // the address before them in the argument list.
                activity.setEndPoint(activity.autoTips.get(position).getName(),
                        activity.autoTips.get(position).getPoiID(),
                        activity.autoTips.get(position).getPoint().getLatitude(),
                        activity.autoTips.get(position).getPoint().getLongitude(),
                        activity.autoTips.get(position).getAddress(),
                        AdCodeHelper.getInstance(activity).getProvinceName(activity.autoTips.get(position).getAdcode()),
                        AdCodeHelper.getInstance(activity).getCityName(activity.autoTips.get(position).getAdcode()),

                        AdCodeHelper.getInstance(activity).getDistrictName(activity.autoTips.get(position).getAdcode()));
            } else if (activity.chooseStartOrEnd == 1) {
                // The start point's city name comes from the first four adcode digits plus "00",
                // so "110105" is looked up as "110100". The adcode must have at least four
                // characters or substring throws.
                String cityCode = activity.autoTips.get(position).getAdcode().substring(0, 4);
                String city = AreaNameResolver.queryByCode(cityCode, "00", activity.cityDatabase, activity.database);
                String county = AdCodeHelper.getInstance(activity).getDistrictName(activity.autoTips.get(position).getAdcode());
                String province = AdCodeHelper.getInstance(activity).getProvinceName(activity.autoTips.get(position).getAdcode());
                // setStartPoint's argument order is city, province, county and then address, which
                // differs from setEndPoint.
                activity.setStartPoint(activity.autoTips.get(position).getName(),
                        activity.autoTips.get(position).getPoiID(),
                        activity.autoTips.get(position).getPoint().getLatitude(),
                        activity.autoTips.get(position).getPoint().getLongitude(),
                        city,
                        province,
                        county,
                        activity.autoTips.get(position).getAddress());
                // Both start fields hide their cursor once a start point is chosen.
                activity.editStart.setCursorVisible(false);
                activity.editStartBottom.setCursorVisible(false);
            } else if (activity.chooseStartOrEnd == 2 || activity.chooseStartOrEnd == 3 || activity.chooseStartOrEnd == 4) {
                // A waypoint gets only its name, id and coordinates.
                activity.setWayPoint(activity.autoTips.get(position).getName(),
                        activity.autoTips.get(position).getPoiID(),
                        activity.autoTips.get(position).getPoint().getLatitude(),
                        activity.autoTips.get(position).getPoint().getLongitude());
            }
        }
        // This runs for every chooseStartOrEnd value, including ones that set no point.
        activity.onWayAdded();
    }
}
