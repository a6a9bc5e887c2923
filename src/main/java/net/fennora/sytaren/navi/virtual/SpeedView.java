/*
 * Shows the current speed, a speed-camera limit and an interval-camera panel. updateSpeed and
 * updateSatellites store their values and redraw the number and its colour. updateSpeedCamera sets
 * the field cameraSpeed and posts resetRunnable, which later clears it, so the over-limit style
 * lasts only until the camera should have been passed. updateIntervalCameraInfo works apart from
 * those fields and changes only the interval panel. onRemove must be called when the view goes
 * away, so that no pending reset runs afterwards.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviCameraInfo;

import java.text.DecimalFormat;

import net.fennora.sytaren.navi.R;

public class SpeedView extends RelativeLayout {
    private View speedBg;
    private View intervalSpeedParent;
    private TextView intervalSpeedText;
    private TextView cameraRemainDistanceText;
    private RelativeLayout speedParent;
    private TextView speedText;
    private TextView speedUnitText;
    /**
     * Whole units, cut from the float given to updateSpeed. The conversion in updateSpeedCamera
     * treats it as km/h.
     */
    private int speed;
    /**
     * Limit of the latest speed camera. A value of 0 means no limit applies, so the normal style
     * is used.
     */
    private int cameraSpeed;
    /**
     * Starts at 0, so the speed reads "--" until updateSatellites reports at least four
     * satellites.
     */
    private int satelliteCount;
    private DecimalFormat speedFormat = new DecimalFormat("0.0");

    /**
     * Runs when the estimated time to reach the camera is up. It drops the limit and puts back the
     * normal colours.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            cameraSpeed = 0;
            updateSpeedStyle();
        }
    };

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_virtual_speed, this);
        speedBg = findViewById(R.id.rl_speed_bg);
        intervalSpeedParent = findViewById(R.id.ll_interval_speed_parent);
        intervalSpeedText = findViewById(R.id.tv_interval_speed);
        cameraRemainDistanceText = findViewById(R.id.tv_camera_remain_distance);
        speedParent = findViewById(R.id.rl_speed_parent);
        speedText = findViewById(R.id.tv_speed);
        speedUnitText = findViewById(R.id.tv_speed_unit);
    }

    public void updateSatellites(int satelliteCount) {
        this.satelliteCount = satelliteCount;
        updateSpeedText();
        updateSpeedStyle();
    }

    public void updateSpeed(float speed) {
        this.speed = (int) speed;
        updateSpeedText();
        updateSpeedStyle();
    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo currentCameraInfo, AMapNaviCameraInfo nextCameraInfo, int naviType) {
        // This local shadows the field, so interval data never changes the over-limit colours of
        // the speed display. The next camera's limit is used; when it is 0 or missing, the current
        // camera's limit is used instead.
        int cameraSpeed = nextCameraInfo == null? 0: nextCameraInfo.getCameraSpeed();
        if (cameraSpeed == 0) {
            cameraSpeed = currentCameraInfo == null? 0: currentCameraInfo.getCameraSpeed();
        }
        int averageSpeed = nextCameraInfo != null? nextCameraInfo.getAverageSpeed(): 0;
        if (averageSpeed < 0) {
            averageSpeed = 0;
        }
        float intervalRemainDistance = nextCameraInfo != null? nextCameraInfo.getIntervalRemainDistance(): 0;
        // With 3 the panel is hidden and with 2 it is filled in. Any other value leaves the panel
        // as it was.
        switch (naviType) {
            case 3:
                speedBg.setVisibility(GONE);
                break;
            case 2:
                speedBg.setVisibility(VISIBLE);
                intervalSpeedText.setText(String.format("%s", averageSpeed));
                // Metres become kilometres with one decimal, so 2300 shows as "2.3".
                cameraRemainDistanceText.setText(speedFormat.format(intervalRemainDistance / 1000.0f));
                // Example: limit 80 and average 92 selects the high background. With no known
                // limit (0), the normal background is always used.
                if (cameraSpeed > 0 && averageSpeed > cameraSpeed) {
                    speedBg.setBackgroundResource(R.drawable.virtual_navi_interval_camera_bg_high);
                } else {
                    speedBg.setBackgroundResource(R.drawable.virtual_navi_interval_camera_bg_normal);
                }
                break;
        }
    }

    public void updateSpeedCamera(AMapNaviCameraInfo cameraInfo) {
        cameraSpeed = cameraInfo.getCameraSpeed();
        updateSpeedStyle();
        // Clears the previous camera's timer, so only the latest camera decides when the limit
        // ends.
        removeCallbacks(resetRunnable);
        long cameraDistance = cameraInfo.getCameraDistance();
        double cameraRemainTime;
        // speed in metres per second
        double speed = this.speed * 1000 / 3600.0;
        if (speed > 0 && cameraDistance > 0) {
            // Treats the distance as metres. Example: 72 km/h is 20 m/s, so 400 m gives 20000 ms
            // and the reset is posted after 20100 ms.
            cameraRemainTime = cameraDistance / speed * 1000.0;
        } else {
            // When stationary or with no distance, the limit is held for a fixed 3000 ms.
            cameraRemainTime = 1000f * 3f;
        }
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, (long) cameraRemainTime + 100);
    }

    private void updateSpeedStyle() {
        // Example: a limit of 60 with a speed of 65 gives the high background and text colours. A
        // speed equal to the limit stays normal.
        if (cameraSpeed > 0 && speed > cameraSpeed) {
            speedParent.setBackgroundResource(R.drawable.virtual_navi_speed_bg_high);
            speedText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_high));
            speedUnitText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_high));
        } else {
            speedParent.setBackgroundResource(R.drawable.virtual_navi_speed_bg_normal);
            speedText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_normal));
            speedUnitText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_normal));
        }
    }

    private void updateSpeedText() {
        // With fewer than four satellites the speed is not trusted, and "--" is shown instead.
        if (satelliteCount >= 4) {
            speedText.setText(String.valueOf(speed));
        } else {
            speedText.setText("--");
        }
    }

    /**
     * Stops a pending reset from touching this view after it has been removed.
     */
    public void onRemove() {
        removeCallbacks(resetRunnable);
    }

    /**
     * Leaves the view unchanged; colours come only from updateSpeedStyle.
     */
    public void onMapModeToLight() {
    }

    public void onMapModeToNight() {
    }
}
