/*
 * Speed panel with overspeed tinting and an interval-speed section. updateSpeed, updateSatellites
 * and updateSpeedCamera each store a value in a field, then refresh the speed text and colour from
 * all stored fields together. updateIntervalCameraInfo sets speedLimit and drives the interval
 * section. The constructor seeds satellites, the initial speed text and the interval state from
 * the location provider and the navigation helper, so the panel has content before the first
 * callback arrives.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviCameraInfo;

import java.text.DecimalFormat;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.helper.NaviInfoManagerHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.utils.L;

public class MirrorSpeedView extends RelativeLayout {

    private View speedBg;

    private View intervalSpeedParent;

    private TextView intervalSpeedText;

    private TextView cameraRemainDistanceText;

    private RelativeLayout speedParent;

    private TextView speedText;

    private TextView speedUnitText;

    /**
     * Latest satellite count; any value below 4 makes the speed text show the placeholder.
     */
    private int satellites;

    /**
     * Current speed as a truncated int; -1 also makes the text show the placeholder. It starts at
     * 0 and is not set by the constructor.
     */
    private int speed;

    /**
     * Highest limit among the current speed cameras, or 0 when there are none, which turns the
     * camera check off.
     */
    private int cameraSpeed;

    /**
     * Interval limit, taken from the end camera or else from the start camera; 0 turns the
     * interval check off in both colour decisions.
     */
    private int speedLimit;

    /**
     * Formats the remaining interval distance after it is divided by 1000 to one decimal place,
     * e.g. 2360 becomes "2.4".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.0");

    public MirrorSpeedView(Context context) {
        this(context, null);
    }

    public MirrorSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_mirror_speed, this);

        // 读取当前卫星数
        satellites = LocationProviderProxy.get().getmCacheSatellites();
        L.d("MirrorSpeedView", "satellites：" + satellites);

        speedBg = findViewById(R.id.rl_speed_bg);

        intervalSpeedParent = findViewById(R.id.ll_interval_speed_parent);
        intervalSpeedText = (TextView) findViewById(R.id.tv_interval_speed);
        cameraRemainDistanceText = (TextView) findViewById(R.id.tv_camera_remain_distance);

        speedParent = (RelativeLayout) findViewById(R.id.rl_speed_parent);
        speedText = (TextView) findViewById(R.id.tv_speed);
        L.d("MirrorSpeedView", "getSpeed：" + LocationProviderProxy.get().getSpeed());
        // The provider speed is shown only when it is neither -1 nor 0. It is divided by 3.6 and
        // truncated, e.g. 36 shows "10"; otherwise the layout's default text stays.
        if (LocationProviderProxy.get().getSpeed() != -1 && LocationProviderProxy.get().getSpeed() != 0) {
            speedText.setText("" + (int) (LocationProviderProxy.get().getSpeed() / 3.6f));
        }

        speedUnitText = (TextView) findViewById(R.id.tv_speed_unit);
        // All limits are still 0 at this point, so this applies the normal background and text
        // colours.
        refreshSpeedColor();
        //初始化测速摄像头信息
        AMapNaviCameraInfo startAmapCameraInfo = NaviInfoManagerHelper.getInstance().getStartCameraInfo();
        AMapNaviCameraInfo endAmapCameraInfo = NaviInfoManagerHelper.getInstance().getEndCameraInfo();
        L.d("MirrorSpeedView", "startAmapCameraInfo:" + startAmapCameraInfo
                + "   endAmapCameraInfo:" + endAmapCameraInfo);
        // Interval state is applied only when at least one camera is known; otherwise speedBg
        // keeps the visibility set in the layout.
        if (startAmapCameraInfo != null || endAmapCameraInfo != null) {
            updateIntervalCameraInfo(startAmapCameraInfo, endAmapCameraInfo, NaviInfoManagerHelper.getInstance().getStatus());
        }
    }

    private void refreshSpeedText() {
        // Shows the stored speed, or "--" when fewer than 4 satellites are reported or the speed
        // is -1. For example, 3 satellites at speed 50 still show "--".
        L.d("MirrorSpeedView", "satellites = " + satellites + "   speed:" + speed);
        // 至少4颗星才显示速度
        if (satellites < 4 || speed == -1) {
            speedText.setText("--");
        } else {
            speedText.setText(String.valueOf(speed));
        }
    }

    private void refreshSpeedColor() {
        if (speedParent == null) {
            return;
        }

        // The high style applies when the speed exceeds a positive camera limit or a positive
        // interval limit. For example, speed 85 with cameraSpeed 80 is high, while both limits at
        // 0 always give the normal style.
        if ((cameraSpeed > 0 && speed > cameraSpeed) || (speedLimit > 0 && speed > speedLimit)) {
            speedParent.setBackgroundResource(R.drawable.theme_bg_navi_speed_high);
            speedText.setTextColor(getResources().getColor(R.color.c_navy_w));
            speedUnitText.setTextColor(getResources().getColor(R.color.c_navy_w));
        } else {
            speedParent.setBackgroundResource(R.drawable.theme_bg_navi_speed_normal);
            speedText.setTextColor(getResources().getColor(R.color.c_map_navi));
            speedUnitText.setTextColor(getResources().getColor(R.color.c_map_navi));
        }
    }

    /**
     * Status 2 shows the interval section with the average speed, the remaining distance and a
     * high or normal background, and status 3 hides it. Other statuses change no visibility but
     * still update speedLimit. The new limit reaches the main speed colour only at the next speed,
     * satellite or camera update, because refreshSpeedColor is not called here.
     */
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {
        int averageSpeed = 0;
        float cameraRemainDistance = 0f;
        if (endCameraInfo == null) {
            speedLimit = 0;
        } else {
            speedLimit = endCameraInfo.getCameraSpeed();
        }
        // When the end camera gives no limit, the start camera's limit is used instead, e.g. end 0
        // and start 100 gives 100.
        if (speedLimit == 0) {
            speedLimit = (startCameraInfo == null) ? 0 : startCameraInfo.getCameraSpeed();
        }

        if (endCameraInfo != null) {
            averageSpeed = endCameraInfo.getAverageSpeed();
        }
        // A negative average from the SDK is shown as 0.
        if (averageSpeed < 0) {
            averageSpeed = 0;
        }

        if (endCameraInfo != null) {
            cameraRemainDistance = endCameraInfo.getIntervalRemainDistance();
        }

        switch (status) {
            case 2: // 区间测速
                speedBg.setVisibility(VISIBLE);

                intervalSpeedText.setText(String.format("%s", averageSpeed));
                cameraRemainDistanceText.setText(distanceFormat.format(cameraRemainDistance / 1000));
                // The background turns high only when a positive limit exists and the average is
                // above it, e.g. average 105 against limit 100.
                if (speedLimit > 0 && averageSpeed > speedLimit) {
                    speedBg.setBackgroundResource(R.drawable.theme_bg_navi_interval_speed_high);
                } else {
                    speedBg.setBackgroundResource(R.drawable.theme_bg_navi_interval_speed_normal);
                }
                break;
            case 3:
                speedBg.setVisibility(GONE);
                break;
        }
    }

    public void updateSatellites(int satellites) {
        this.satellites = satellites;
        refreshSpeedText();
        refreshSpeedColor();
    }

    public void updateSpeed(float speed) {
        // Any fractional part is truncated, e.g. 59.9 becomes 59.
        this.speed = (int) speed;
        refreshSpeedText();
        refreshSpeedColor();
    }

    public void updateSpeedCamera(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        //找出摄像头中的最大速度
        int maxCameraSpeed = 0;
        if (aMapNaviCameraInfos != null && aMapNaviCameraInfos.length > 0) {
            for (AMapNaviCameraInfo info : aMapNaviCameraInfos) {
                // Keeps the highest limit among the cameras. A null or empty array leaves it at 0,
                // which removes the camera condition from the colour check.
                maxCameraSpeed = Math.max(maxCameraSpeed, info.getCameraSpeed());
            }
        }
        cameraSpeed = maxCameraSpeed;
        L.d("MirrorSpeedView", "cameraSpeed = " + cameraSpeed);
        refreshSpeedColor();
    }

}
