/*
 * Moves the search page's map to the position held in the shared LocationHolder singleton when the
 * locate button is tapped.
 */
package app.navi.listener;

import android.view.View;

import city.LocationHolder;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.galrevan.ite.navi.activity.SearchActivity;

/**
 * 定位按钮点击监听器
 */
public class LocateClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public LocateClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The coordinates are read at tap time, so the camera goes to whatever position the holder
        // has stored when the tap happens. newLatLng only moves the centre and leaves the zoom
        // level unchanged.
        LocationHolder location = LocationHolder.Holder.INSTANCE;
        CameraUpdate aMapPosition = CameraUpdateFactory
                .newLatLng(new LatLng(location.latitude, location.longitude));
        activity.aMap.animateCamera(aMapPosition);  //移动图地图
    }
}
