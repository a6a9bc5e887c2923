/*
 * Handles taps on search-result markers whose title holds an index into activity.poiItems. A first
 * tap selects that result, fills the shared photoUrls list with its photo URLs and shows its
 * detail panel. A repeat tap on the selected marker, when searchType is 2, opens the picture pager
 * with that list.
 */
package app.navi.listener;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.galrevan.ite.navi.activity.PicViewPagerActivity;
import com.galrevan.ite.navi.activity.SearchActivity;

public class PoiMarkerClickListener implements AMap.OnMarkerClickListener {

    public final SearchActivity activity;

    public PoiMarkerClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // The title must be a decimal index; any other title throws NumberFormatException.
        int index = Integer.parseInt(marker.getTitle());
        // a second click on the selected marker opens its pictures
        if (SearchActivity.searchType == 2 && activity.selectedIndex == index) {
            // Pictures open only when photoUrls is non-empty. The click is consumed either
            // way.
            if (activity.photoUrls.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("picList", activity.photoUrls);
                activity.startPage(PicViewPagerActivity.class, bundle);
            }
            return true;
        }

        // photoUrls is cleared and refilled in place, so the list passed to showPoiDetail is the
        // same object a later repeat tap sends to the pager.
        activity.selectedIndex = index;
        activity.photoUrls.clear();
        for (int i = 0; i < activity.poiItems.get(index).getPhotos().size(); i++) {
            activity.photoUrls.add(activity.poiItems.get(index).getPhotos().get(i).getUrl());
        }

        activity.showPoiDetail(11, activity.poiItems.get(index).getTitle(),
                activity.poiItems.get(index).getSnippet(),
                activity.poiItems.get(index).getLatLonPoint().getLatitude(),
                activity.poiItems.get(index).getLatLonPoint().getLongitude(),
                activity.selectedIndex, activity.photoUrls, activity.poiItems.get(index).getProvinceName(),
                activity.poiItems.get(index).getCityName(), activity.poiItems.get(index).getPoiId(),
                activity.poiItems.get(index).getAdName());
        // Returning true consumes the click, so the map does not run its default marker handling.
        return true;
    }

}
