/*
 * Handles a tap on a search suggestion, and both paths pass the activity's setType and open the
 * next screen for a result. A suggestion without coordinates resets the search view and sends its
 * title on for a further search. A suggestion with coordinates is copied into a PoiRecord and
 * opened on the address detail screen.
 */
package app.navi.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galrevan.ite.navi.activity.NaviPossibleActivity;
import com.galrevan.ite.navi.activity.SetAddressDetailActivity;
import com.galrevan.ite.navi.activity.SetHomeAndcompanyActivity;

import city.LocationHolder;
import app.model.PoiRecord;

public class SearchResultClickListener2 implements AdapterView.OnItemClickListener {
    private final SetHomeAndcompanyActivity activity;

    public SearchResultClickListener2(SetHomeAndcompanyActivity setHomeAndcompanyActivity) {
        this.activity = setHomeAndcompanyActivity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the activity's pois list directly, so that list must line up with the
        // rows the adapter shows.
        if (this.activity.pois.get(position).getLatLonPoint() == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("setType", this.activity.setType);
            bundle.putString("searchTxt", this.activity.pois.get(position).getTitle());
            this.activity.searchView.resetSearchState();
            this.activity.startPageForResult(NaviPossibleActivity.class, bundle, "searchTxtBundle", 19);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("setType", this.activity.setType);
            PoiRecord poi = new PoiRecord();
            poi.title = this.activity.pois.get(position).getTitle();
            // subtitle holds the POI id, and province below holds the snippet, not a province
            // taken from the POI.
            poi.subtitle = this.activity.pois.get(position).getPoiId();
            poi.latitude = this.activity.pois.get(position).getLatLonPoint().getLatitude();
            poi.longitude = this.activity.pois.get(position).getLatLonPoint().getLongitude();
            // Address, district and city come from the shared current location, not from the
            // chosen suggestion, so they describe where the device is.
            LocationHolder mLocationHolder = LocationHolder.CoordHolder.current;
            poi.address = mLocationHolder.address;
            poi.province = this.activity.pois.get(position).getSnippet();
            poi.district = mLocationHolder.district;
            poi.city = mLocationHolder.city;
            // The record goes into the bundle as a Serializable under "addressDetailBean" for the
            // detail screen to read.
            bundle.putSerializable("addressDetailBean", poi);
            this.activity.startPageForResult(SetAddressDetailActivity.class, bundle, "SetHomeAndcompanyActivity", 15);
        }
    }
}
