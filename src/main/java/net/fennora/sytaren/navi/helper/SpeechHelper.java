package net.fennora.sytaren.navi.helper;

import com.amap.api.navi.model.NaviLatLng;

import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.utils.L;

/**
 * Carries out, for the phone map, what voice asked while navigating: after a navigation ended
 * for a new destination, the route to that destination is planned.
 */
public class SpeechHelper {

    private static final String TAG = "SpeechHelper";

    private final NewMapView mapView;

    public SpeechHelper(NewMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Opens route selection from the data's start to its end; data without an end is ignored.
     */
    public void onAgainNavigation(AgainNavigationData data, String classFrom) {
        NaviLatLng end = data.getEnd();
        if (end == null) {
            L.w(TAG, "onAgainNavigation() no end point");
            return;
        }
        NaviLatLng start = data.getStart();
        // A missing start is replaced by the end, so the request is still made instead of being
        // dropped.
        if (start == null) {
            start = end;
        }
        MapEventManager.get().onAgainNavigation(data.getOrder_id(), start, end, data.getAddress(), classFrom);
    }

    public NewMapView getMapView() {
        return mapView;
    }
}
