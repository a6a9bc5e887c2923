package app.navi.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import city.LocationHolder;
import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;

    public SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String searchCityName = activity.historyItems.get(position).cityName;
        // History entries saved without a city fall back to the city of the current location.
        if (TextUtils.isEmpty(searchCityName)) {
            searchCityName = LocationHolder.Holder.INSTANCE.cityName;
        }
        activity.showPoiDetail(
                10,
                activity.historyItems.get(position).name,
                activity.historyItems.get(position).district,
                activity.historyItems.get(position).latitude,
                activity.historyItems.get(position).longitude,
                -1,
                null,
                searchCityName,
                activity.historyItems.get(position).areaName,
                activity.historyItems.get(position).poiId,
                activity.historyItems.get(position).province);
    }
}
