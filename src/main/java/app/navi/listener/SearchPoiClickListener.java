/*
 * Handles a tap on a search suggestion on the search page. A suggestion without coordinates starts
 * a fresh POI search by its name, from page 1, around the located city and position. A suggestion
 * with coordinates opens the POI detail view, using names resolved from its ad code.
 */
package app.navi.listener;

import android.view.View;
import android.widget.AdapterView;

import app.city.DateUtil;
import city.LocationHolder;
import navigation.AdCodeHelper;
import com.galrevan.ite.navi.activity.SearchActivity;

/**
 * 搜索建议项点击监听器
 */
public class SearchPoiClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;

    public SearchPoiClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The keyboard is hidden first in both branches.
        DateUtil.hideKeyboard(activity);
        if (activity.tips.get(position).getPoint() == null) {
            // The previous results and the page counter are reset, so the new search replaces the
            // list instead of adding to it.
            activity.poiItems.clear();
            activity.searPage = 1;
            String name = activity.tips.get(position).getName();
            LocationHolder location = LocationHolder.Holder.INSTANCE;
            activity.doPoiSearch(
                    name,
                    1,
                    0,
                    location.cityCode,
                    location.latitude,
                    location.longitude
            );
        } else {
            // 搜索建议项
            String title = activity.tips.get(position).getName();
            String subtitle = activity.tips.get(position).getDistrict();
            double latitude = activity.tips.get(position).getPoint().getLatitude();
            double longitude = activity.tips.get(position).getPoint().getLongitude();
            String poiId = activity.tips.get(position).getPoiID();
            // The first four characters of the ad code are used for the area lookup. A code
            // shorter than four characters makes substring throw.
            String areaCode = activity.tips.get(position).getAdcode().substring(0, 4);
            String areaName = AreaNameResolver.queryByCode(areaCode, "00", activity.regionHelper, activity.regionDatabase);
            // 省份和城市信息
            String province = AdCodeHelper.getInstance(activity).getProvinceName(activity.tips.get(position).getAdcode());
            String city = AdCodeHelper.getInstance(activity).getCityName(activity.tips.get(position).getAdcode());
            // The value 10 and -1 are passed as fixed arguments, and null goes where no extra
            // object is supplied.
            activity.showPoiDetail(10, title, subtitle, latitude, longitude, -1, null, city, areaName, poiId, province);
        }
    }
}
