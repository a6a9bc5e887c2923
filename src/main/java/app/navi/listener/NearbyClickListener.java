/*
 * Opens the more-nearby page for the coordinates fixed at construction. A Bundle carries those
 * coordinates and the activity's searchAim and is passed to startPageWithKey under the key
 * moreNearbyBundle.
 */
package app.navi.listener;

import android.os.Bundle;
import android.view.View;

import com.galrevan.ite.navi.activity.MoreNearbyActivity;
import com.galrevan.ite.navi.activity.SearchActivity;

public class NearbyClickListener implements View.OnClickListener {

    public final SearchActivity activity;
    public final double latitude;
    public final double longitude;

    public NearbyClickListener(SearchActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        // searchAim is read when the click happens, so changes made after the listener was built
        // are picked up.
        bundle.putString("searchAim", activity.searchAim);
        activity.startPageWithKey(MoreNearbyActivity.class, bundle, "moreNearbyBundle");
    }

}
