/*
 * Glide target that puts a loaded image into the circular image view and snapshots the surrounding
 * view as a map marker icon at the stored latitude and longitude. It then animates the camera to
 * that marker and records it in the activity's marker map. Because the key "bigPicMarker" is
 * fixed, each completed load writes to the same entry.
 */
package app.navi.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrevan.ite.navi.activity.SearchActivity;
import com.galrevan.ite.navi.view.CircleImageView;

public class MarkerPhotoTarget extends SimpleTarget {
    private final SearchActivity activity;
    private final CircleImageView image;
    private final View view;
    private final double latitude;
    private final double longitude;
    private final int index;

    public MarkerPhotoTarget(SearchActivity searchActivity, CircleImageView albumIconView, View mView, double latitude, double longitude, int index) {
        this.activity = searchActivity;
        this.image = albumIconView;
        this.view = mView;
        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // This must come before BitmapDescriptorFactory.fromView, because the icon captures the
        // view as it looks right now.
        image.setImageDrawable((Drawable)resource);
        MarkerOptions options = new MarkerOptions();
        // 添加不可拖动的marker
        options.icon(BitmapDescriptorFactory.fromView(view));
        options.position(new LatLng(latitude,
                longitude));
        Marker marker = activity.aMap.addMarker(options);
        activity.aMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        // The title is the index turned into a string, so index 0 becomes "0".
        marker.setTitle("" + index);
        // No info window is shown for this marker, and setToTop raises it above overlapping
        // markers.
        marker.setInfoWindowEnable(false);
        marker.setToTop();
        activity.markerMap.put("bigPicMarker", marker);

    }
}
