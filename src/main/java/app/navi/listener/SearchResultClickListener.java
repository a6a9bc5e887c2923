/*
 * Opens the POI detail view for a tapped history entry on the search page.
 */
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
        String searchCityName = activity.historyBeans.get(position).city;
        // A null or empty stored city falls back to the city currently held by the shared
        // LocationHolder.
        if (TextUtils.isEmpty(searchCityName)) {
            searchCityName = LocationHolder.Holder.INSTANCE.city;
        }
        // Only the city slot is given the fallback. The province, district and poiId values are
        // passed exactly as stored, even when they are empty.
        activity.showPoiDetail(
                10,
                activity.historyBeans.get(position).name,
                activity.historyBeans.get(position).address,
                activity.historyBeans.get(position).latitude,
                activity.historyBeans.get(position).longitude,
                -1,
                null,
                activity.historyBeans.get(position).province,
                searchCityName,
                activity.historyBeans.get(position).poiId,
                activity.historyBeans.get(position).district);
    }
}
