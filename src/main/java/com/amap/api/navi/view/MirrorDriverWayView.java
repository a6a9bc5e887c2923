package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.navi.model.AMapLaneInfo;

/**
 * The SDK's lane view with a lane size set by the mirrored screen, and the lane info it shows
 * kept for a later redraw.
 */
public class MirrorDriverWayView extends DriveWayView {

    private int laneWidth;
    private int laneHeight;
    private AMapLaneInfo laneInfo;

    public MirrorDriverWayView(Context context) {
        super(context);
    }

    public MirrorDriverWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorDriverWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A width or height of 0 or less leaves the SDK's own lane sizes in place.
     */
    public void setDriverViewParams(int width, int height, int laneCount) {
        this.laneWidth = width;
        this.laneHeight = height;
    }

    @Override
    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
        // Kept before drawing so getDriveWayBitmap can return it for a redraw.
        this.laneInfo = laneInfo;
        // The SDK builds the lane children first, and their sizes are overridden afterwards.
        super.loadDriveWayBitmap(laneInfo);
        if (laneWidth <= 0 || laneHeight <= 0) {
            return;
        }
        // Every child gets the same size. Children without layout params keep their own.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null) {
                params.width = laneWidth;
                params.height = laneHeight;
                // setLayoutParams makes the new size take effect by requesting a layout.
                child.setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the last lane info, not a bitmap. It is null before the first load.
     */
    public AMapLaneInfo getDriveWayBitmap() {
        return laneInfo;
    }
}
