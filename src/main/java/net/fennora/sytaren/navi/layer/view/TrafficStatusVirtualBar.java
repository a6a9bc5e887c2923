/*
 * Shows the same TmcBarView traffic bar and car icon as the horizontal bar, but inflated from the
 * vertical layout. update passes the traffic segments, total length and cursor position to the bar
 * and then redraws it.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.TmcBarView;

import java.util.List;

import net.fennora.sytaren.navi.R;

/**
 * 垂直状态条
 */
public class TrafficStatusVirtualBar extends FrameLayout {
    /**
     * Both views are resolved once from the vertical layout by the same ids used in the horizontal
     * bar.
     */
    private TmcBarView trafficBar;
    private ImageView carIcon;
    public TrafficStatusVirtualBar(@NonNull Context context) {
        this(context, null);
    }

    public TrafficStatusVirtualBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrafficStatusVirtualBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_mirror_trafficbar_virtual, this);
        trafficBar = findViewById(R.id.navi_sdk_apiTmcBarView);
        carIcon = findViewById(R.id.navi_sdk_apiTmcBarCar);
    }

    /**
     * 更新路况状态
     * @param totalLength 全路线距离 m
     * @param currentLength 当前剩余距离 m
     * @param status 路况信息
     */
    public void update(int totalLength, int currentLength, List<AMapTrafficStatus> status) {
        // Data goes in before the car view and cursor position, and the bar is then redrawn. Any
        // Throwable is only printed, so the caller never sees a failure and the bar keeps its last
        // state.
        try {
            trafficBar.setData(status, totalLength);
            trafficBar.setCarView(carIcon);
            trafficBar.setCursorPos(currentLength);
            trafficBar.invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
