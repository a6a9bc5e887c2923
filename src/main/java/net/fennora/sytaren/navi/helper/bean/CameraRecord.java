package net.fennora.sytaren.navi.helper.bean;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * The map camera at the end of a move, to tell a real move from a repeated callback.
 */
public class CameraRecord {

    /**
     * Zoom differences under 0.01 of a level count as equal, which absorbs float rounding.
     */
    private static final float ZOOM_EPSILON = 0.01f;
    /**
     * About 1.1 m of latitude (0.00001° × 111 km); smaller shifts count as no move.
     */
    private static final double LATLNG_EPSILON = 0.00001;

    private final double latitude;
    private final double longitude;
    private final float zoom;

    public CameraRecord(CameraPosition position) {
        LatLng target = position.target;
        // A camera without a target is recorded at 0, 0.
        this.latitude = target != null ? target.latitude : 0;
        this.longitude = target != null ? target.longitude : 0;
        this.zoom = position.zoom;
    }

    public float zoom() {
        return zoom;
    }

    /**
     * True when the other record has the same zoom and centre (within rounding), i.e. the camera
     * did not really move.
     */
    public boolean compare(CameraRecord other) {
        return other != null
                && Math.abs(zoom - other.zoom) < ZOOM_EPSILON
                && Math.abs(latitude - other.latitude) < LATLNG_EPSILON
                && Math.abs(longitude - other.longitude) < LATLNG_EPSILON;
    }
}
