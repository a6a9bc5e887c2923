package net.fennora.sytaren.navi.layer.helper;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.Arrays;

/**
 * Draws a dashed line on the map from the car (start) to the point the user looks at (end).
 * The line is shown only with both ends set and while not paused.
 */
public class LeaderLineManager {

    private static final float LINE_WIDTH = 6f;
    private static final int LINE_COLOR = Color.parseColor("#FF3D7CFF");

    private AMap aMap;
    private Polyline polyline;
    private LatLng start;
    private LatLng end;
    private boolean paused;

    public LeaderLineManager(AMap aMap) {
        this.aMap = aMap;
    }

    public void updateStart(LatLng start) {
        this.start = start;
        refresh();
    }

    public void updateEnd(LatLng end) {
        this.end = end;
        refresh();
    }

    public LatLng getEnd() {
        return end;
    }

    /**
     * Start and end are kept while paused, so resume redraws the same line.
     */
    public void pause() {
        paused = true;
        refresh();
    }

    public void resume() {
        paused = false;
        refresh();
    }

    public void destroy() {
        // With aMap null, later updates only remove and never draw, so nothing reappears after
        // destroy.
        removeLine();
        aMap = null;
        start = null;
        end = null;
    }

    private void refresh() {
        // Any missing end, a pause or a destroyed map removes the line rather than leaving a stale
        // one on the map.
        if (aMap == null || paused || start == null || end == null) {
            removeLine();
            return;
        }
        // The polyline is added once and then moved with setPoints, not added again on every
        // update.
        if (polyline == null) {
            polyline = aMap.addPolyline(new PolylineOptions()
                    .add(start, end)
                    .width(LINE_WIDTH)
                    .color(LINE_COLOR)
                    .setDottedLine(true));
        } else {
            polyline.setPoints(Arrays.asList(start, end));
        }
    }

    private void removeLine() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }
}
