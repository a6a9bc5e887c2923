/*
 * Reads the device orientation sensor and reports the compass heading to one listener, at most
 * once per second. getInstance returns a single shared object. startListener registers with the
 * SensorManager only on its first call. setGeographicInfoListener may be called before or after
 * that, since each event reads the current listener field.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.fennora.sytaren.navi.inter.GeographicInfoListener;

/**
 * <dl>
 * <dd>Description:指南针显示</dd>
 * </dl>
 */
public class SensorEventManager {
    public static SensorEventManager getInstance() {
        if (instance == null) {
            synchronized (SensorEventManager.class) {
                if (instance == null) {
                    instance = new SensorEventManager();
                }
            }
        }
        return instance;
    }

    public void setGeographicInfoListener(GeographicInfoListener geographicInfoListener) {
        this.geographicInfoListener = geographicInfoListener;
    }

    private static SensorEventManager instance;
    /**
     * Last heading reported, in degrees rounded to one decimal; it starts at 0.
     */
    private float lastHeading = 0.0f;//方向角
    private GeographicInfoListener geographicInfoListener;
    private long lastUpdateTime = 0;//上次更新方向时间
    private SensorManager sensorManager;//指南针

    /**
     * 开始指南针感应
     */
    public void startListener(Context context) {
        // A non-null SensorManager shows that registration has already happened, so later calls do
        // nothing, even with another context.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }


    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // For this sensor type, the first value is the azimuth in degrees.
                float x = event.values[SensorManager.DATA_X];
                long currTime = System.currentTimeMillis();
                // Handle turning
                if (currTime - lastUpdateTime > 1000) {//每秒钟更新一次方向
                    // current heading（当前方向）
                    float currentHeading = x;

                    // Locale.US keeps the decimal separator a dot, so Float.parseFloat can read
                    // the formatted text back whatever the device locale.
                    DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                    // Rounds to one decimal place, e.g. 123.46 becomes 123.5, so small jitter does
                    // not count as a change.
                    currentHeading = Float.parseFloat(df.format(currentHeading));//格式化方向角

                    if (lastHeading != currentHeading) {
                        RotateAnimation ra = new RotateAnimation(lastHeading,
                                currentHeading, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        ra.setDuration(300);
                        lastHeading = currentHeading;
                        // The listener is told only when the rounded heading differs from the last
                        // one reported.
                        if(geographicInfoListener != null) {
                            geographicInfoListener.onCompassChange(lastHeading);
                        }
                    }
                    // The time resets after every throttled check, even when the heading did not
                    // change, so the next check is again at least a second away.
                    lastUpdateTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
