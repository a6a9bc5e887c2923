/*
 * A speed display that shows the current speed and switches to the "high" background and text
 * colors when that speed is above the highest camera limit it was given. It also runs an
 * interval-camera panel with the average speed through the section and the remaining distance in
 * kilometres. updateSpeed and updateSatellites both refresh the text and the color, and
 * updateSpeedCamera refreshes only the color. All of them read the shared speed, satelliteCount
 * and maxCameraSpeed fields, so updates may arrive in any order and the view always reflects the
 * latest value of each.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviCameraInfo;

import java.text.DecimalFormat;

import net.fennora.sytaren.navi.R;

public class SpeedView extends RelativeLayout {
    private View speedBgView;
    private View intervalSpeedParent;
    private TextView intervalSpeedText;
    private TextView cameraRemainDistanceText;
    private RelativeLayout speedParent;
    private TextView speedText;
    private TextView speedUnitText;

    /**
     * Turns kilometres into text with one decimal place, e.g. 1500 m / 1000 = 1.5 gives "1.5".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.0");
    /**
     * Highest speed among the cameras last passed to updateSpeedCamera. A value of 0 means no
     * limit is known, and the colors then stay normal.
     */
    private int maxCameraSpeed;
    private int speed;
    /**
     * Starts at 0, so the speed text reads "--" until updateSatellites reports at least 4
     * satellites.
     */
    private int satelliteCount;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates view_speed into this view. Every findViewById below depends on the ids in that
        // layout.
        RelativeLayout.inflate(context, R.layout.view_speed, this);
        speedBgView = findViewById(R.id.rl_speed_bg);
        intervalSpeedParent = findViewById(R.id.ll_interval_speed_parent);
        intervalSpeedText = (TextView) findViewById(R.id.tv_interval_speed);
        cameraRemainDistanceText = (TextView) findViewById(R.id.tv_camera_remain_distance);
        speedParent = (RelativeLayout) findViewById(R.id.rl_speed_parent);
        speedText = (TextView) findViewById(R.id.tv_speed);
        speedUnitText = (TextView) findViewById(R.id.tv_speed_unit);
    }

    private void updateSpeedText() {
        // Fewer than four satellites counts as no usable fix. Only the digits are hidden; the
        // stored speed is still used by updateSpeedColor.
        if (satelliteCount >= 4) {
            speedText.setText(String.valueOf(speed));
        } else {
            speedText.setText("--");
        }
    }

    private void updateSpeedColor() {
        // With a limit of 60, a speed of 61 turns high and 60 stays normal. A limit of 0 always
        // stays normal.
        if (maxCameraSpeed > 0 && speed > maxCameraSpeed) {
            speedParent.setBackgroundResource(R.drawable.driver_navigation_speed_bg_high);
            speedText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_high));
            speedUnitText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_high));
        } else {
            speedParent.setBackgroundResource(R.drawable.driver_navigation_speed_bg_normal);
            speedText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_normal));
            speedUnitText.setTextColor(getResources().getColor(R.color.driver_navigation_speed_color_normal));
        }
    }

    public void updateSpeed(float speed) {
        // The cast truncates, so 59.9 is shown and compared as 59.
        this.speed = (int) speed;
        updateSpeedText();
        updateSpeedColor();
    }

    public void updateSatellites(int count) {
        this.satelliteCount = count;
        updateSpeedText();
        updateSpeedColor();
    }

    public void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos) {
        // Reset before the scan so that a null or empty array clears the old limit and restores
        // the normal colors. For camera speeds 60 and 80 the result is 80.
        maxCameraSpeed = 0;
        if (cameraInfos != null && cameraInfos.length > 0) {
            for (AMapNaviCameraInfo cameraInfo : cameraInfos) {
                maxCameraSpeed = Math.max(maxCameraSpeed, cameraInfo.getCameraSpeed());
            }
        }
        updateSpeedColor();
    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo passCameraInfo, AMapNaviCameraInfo currentCameraInfo, int intervalStatus) {
        // The current interval camera's limit is preferred. The passed camera's limit is used only
        // when the current one is missing or reports 0.
        int limitSpeed = currentCameraInfo == null ? 0 : currentCameraInfo.getCameraSpeed();
        if (limitSpeed == 0) {
            limitSpeed = passCameraInfo == null ? 0 : passCameraInfo.getCameraSpeed();
        }
        int passAvgSpeed = currentCameraInfo == null ? 0 : currentCameraInfo.getAverageSpeed();
        // Negative averages are clamped so the panel never shows a speed below 0.
        if (passAvgSpeed < 0) {
            passAvgSpeed = 0;
        }
        float remainDistance = currentCameraInfo == null ? 0f : currentCameraInfo.getIntervalRemainDistance();
        // status 2 shows the interval camera panel, status 3 hides it
        switch (intervalStatus) {
            case 2:
                speedBgView.setVisibility(View.VISIBLE);
                intervalSpeedText.setText(String.format("%s", passAvgSpeed));
                cameraRemainDistanceText.setText(distanceFormat.format(remainDistance / 1000f));
                // The panel turns high only when a limit is known and the section average is above
                // it.
                if (limitSpeed > 0 && passAvgSpeed > limitSpeed) {
                    speedBgView.setBackgroundResource(R.drawable.driver_navigation_interval_camera_bg_high);
                } else {
                    speedBgView.setBackgroundResource(R.drawable.driver_navigation_interval_camera_bg_normal);
                }
                break;
            case 3:
                speedBgView.setVisibility(View.GONE);
                break;
        }
    }
}
