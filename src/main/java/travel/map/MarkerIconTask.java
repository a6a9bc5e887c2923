/*
 * Runs on the UI thread, posted by WeatherMarkerTask, and asks Glide to load a weather icon from
 * url. When the image arrives, it goes into iconView inside the prepared view. That view then
 * becomes the marker icon at position, and the marker joins fragment.markers so
 * CameraChangeListener can remove it later. If the load never succeeds, no marker is added.
 */
package travel.map;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrevan.ite.fragment.travel.TravelFragment;

public class MarkerIconTask implements Runnable {
    public final TravelFragment fragment;
    public final String url;

    public final ImageView iconView;
    public final long cityCode;
    public final View view;
    public final LatLng position;

    public MarkerIconTask(TravelFragment fragment, String url, ImageView iconView, long cityCode, View view, LatLng position) {
        this.fragment = fragment;
        this.url = url;
        this.iconView = iconView;
        this.cityCode = cityCode;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        Glide.with(fragment.getActivity()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The image is set before fromView turns the view into a bitmap; otherwise the
                // marker would show the layout without its weather icon.
                iconView.setImageDrawable(resource);
                Marker marker = null;
                // The code groups match the layout groups in WeatherMarkerTask. The anchor sets
                // which point of the icon, as fractions of its width and height, sits on position.
                // The first group keeps the library default. (1.0, 0.3026316) puts the right edge,
                // about 30% down, on the point, so the icon lies to its left, and (0, 0.3026316)
                // makes it lie to the right. (1.0, 0.0) hangs the icon from its top-right corner,
                // and (0.5, 0.0) hangs it centred below.
                if ( cityCode == 101010100 || cityCode == 101190101 ||  cityCode== 101090101) {

                    marker = fragment.aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(position));
                } else if ( cityCode == 101280101
                        ||  cityCode == 101150101
                        ||  cityCode == 101220101
                        ||  cityCode == 101270101) {

                    marker = fragment.aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(position).anchor(1.0f, 0.3026316f));
                } else if ( cityCode == 101320101
                        ||  cityCode == 101340101
                        ||  cityCode == 101030100
                        ||  cityCode == 101020100
                        ||  cityCode == 101240101) {

                    marker = fragment.aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(position).anchor(0, 0.3026316f));
                } else if (cityCode == 101330101) {

                    marker = fragment.aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(position).anchor(1.0f, 0.0f));
                } else {
                    marker = fragment.aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .position(position).anchor(0.5f, 0.0f));
                }
                fragment.markers.add(marker);
            }
        });
    }

}
