/*
 * Zooms the search page's map in by one level when tapped, animating over 350 ms with no
 * completion callback.
 */
package app.navi.listener;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.galrevan.ite.navi.activity.SearchActivity;

/**
 * 放大点击监听器
 */
public class ZoomInClickListener implements View.OnClickListener {
    public final SearchActivity activity;

    public ZoomInClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.aMap.animateCamera(CameraUpdateFactory.zoomIn(), 350, null);
    }
}
