/*
 * Supplies AMap's marker info window and handles clicks on it by editing the route's waypoints on
 * the owning route-choosing activity. The activity is reached through the listener, which onClick
 * casts to RoutechooseActivity.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.galrevan.ite.navi.activity.RoutechooseActivity;

/**
 * The location info marker window adapter in route.
 */
public class RouteInfoWindowAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    public View infoView;
    public TextView title;
    public Context context;
    public RouteListener listener;

    public RouteInfoWindowAdapter(Context context, RouteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here replaces the whole window, so getInfoContents matters only when
        // infoView is null.
        return infoView;
    }

    @Override
    public void onClick(View v) {
        Log.e("XYZ", "点击删除");
        // The listener must be a RoutechooseActivity; any other RouteListener throws
        // ClassCastException on click.
        final RoutechooseActivity controller = (RoutechooseActivity) listener;
        if (controller.showInfoWindowType == 0) {
            // Type 0 deletes the selected waypoint, and markerSelectedIndex indexes both wayViews
            // and wayRows.
            controller.removeWayView(controller.wayViews.get(controller.markerSelectedIndex), controller.wayRows.get(controller.markerSelectedIndex));
        }
        else {
            // Otherwise the selected POI is appended as a new waypoint. With 2 rows,
            // chooseStartOrEnd becomes 4 and addWayView(2) runs, before setWayPoint fills that
            // slot with the POI's title and coordinates.
            controller.chooseStartOrEnd = controller.wayRows.size() + 2; controller.addWayView(controller.wayRows.size());
            controller.setWayPoint(((RoutePOIItem) controller.selectedMarker.getObject()).getTitle(),
                    "",
                    ((RoutePOIItem) controller.selectedMarker.getObject()).getPoint().getLatitude(),
                    ((RoutePOIItem) controller.selectedMarker.getObject()).getPoint().getLongitude()
            );
            controller.onWayAdded();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Definition of the listener interface.
     * */
    public interface RouteListener {
    }
}
