/*
 * Opens the POI detail for a tapped search result. It reads title, address snippet, coordinates,
 * area names and id from the chosen POI item and copies its photo URLs into the activity's shared
 * list.
 */
package app.navi.listener;

import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.SearchActivity;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchActivity activity;

    public SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // selectedIndex is stored first because showPoiDetail is passed it.
        activity.selectedIndex = i;
        String title = activity.poiItems.get(i).getTitle();
        String snippet = activity.poiItems.get(i).getSnippet();
        double latitude = activity.poiItems.get(i).getLatLonPoint().getLatitude();
        double longitude = activity.poiItems.get(i).getLatLonPoint().getLongitude();
        String province = activity.poiItems.get(i).getProvinceName();
        String city = activity.poiItems.get(i).getCityName();
        String countyName = activity.poiItems.get(i).getAdName();
        String poiId = activity.poiItems.get(i).getPoiId();
        // The shared list is cleared and then refilled with the photo URLs in order.
        activity.photoUrls.clear();
        for (int j = 0; j < activity.poiItems.get(i).getPhotos().size(); j++) {
            activity.photoUrls.add(activity.poiItems.get(i).getPhotos().get(j).getUrl());
        }
        // Type 11 marks a real result, while the fallback list passes -1.
        activity.showPoiDetail(11, title, snippet, latitude, longitude, activity.selectedIndex, activity.photoUrls, province, city, poiId, countyName);
    }
}
