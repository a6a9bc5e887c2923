package net.sytaren.baidumap.view;

import android.content.Context;

/**
 * The navigation page on a head unit's screen: the phone's navigation page, plus the point of the
 * screen where the car is drawn (as fractions of width and height) and the split-screen flip.
 */
public class SytarenMirrorLayout extends SytarenNaviLayout {
    private float targetX = 0.5f;
    private float targetY = 0.5f;

    public SytarenMirrorLayout(Context context, int mapType) {
        super(context);
        // Before the map is created, this only records the type.
        updateParams(mapType);
    }

    public void setTargetScreen(float xRatio, float yRatio) {
        // Ratios are clamped into 0..1 so the point stays on screen, e.g. 1.3 becomes 1.
        targetX = Math.max(0f, Math.min(1f, xRatio));
        targetY = Math.max(0f, Math.min(1f, yRatio));
        requestLayout();
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public void setSplitMirror(boolean splitMirror) {
        mapView.setSplitMirror(splitMirror);
    }

    public void zoomIn() {
        zoomInMap();
    }

    public void zoomOut() {
        zoomOutMap();
    }
}
