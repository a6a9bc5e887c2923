/*
 * Wraps the map SDK's TrafficProgressBar, inflated from a layout, and forwards the remaining
 * distance, total distance and traffic segments to it.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.TrafficProgressBar;

import java.util.List;

import net.fennora.sytaren.navi.R;

//自定义TMC
public class MotoTrafficStatusBar extends FrameLayout {

    private TrafficProgressBar progressBar;

    public MotoTrafficStatusBar(Context context) {
        this(context, null);
    }

    public MotoTrafficStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotoTrafficStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_mirror_trafficbar, this);
        // The bar is found by id in the inflated layout, and update calls it directly.
        progressBar = findViewById(R.id.navi_sdk_apiTmcBarView);
        ImageView carView = findViewById(R.id.navi_sdk_apiTmcBarCar);
    }

    public void update(int remainDistance, int totalDistance, List<AMapTrafficStatus> aMapTrafficStatuses) {
        try {
            // Any Throwable from the SDK bar is caught and printed, so a failed update never
            // propagates to the caller.
            progressBar.update(remainDistance, totalDistance, aMapTrafficStatuses);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
