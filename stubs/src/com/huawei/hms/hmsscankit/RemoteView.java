// Stand-in for Huawei ScanKit (com.huawei.hms): the camera scanning view, without the scan
// engine: it shows a dark preview area, decodes nothing and so never reports a result. The torch
// switch works through the system camera service where the device has one.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final int format;
    private boolean continuouslyScan;
    private boolean lightOn;
    private boolean scanning;
    private OnResultCallback resultCallback;
    private OnErrorCallback errorCallback;
    private OnLightVisibleCallBack lightVisibleCallback;

    private RemoteView(Context context, Rect boundingBox, int format, boolean continuouslyScan) {
        super(context);
        this.boundingBox = boundingBox;
        this.format = format;
        this.continuouslyScan = continuouslyScan;
        setBackgroundColor(Color.BLACK);
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int format;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity activity) { context = activity; return this; }
        public Builder setBoundingBox(Rect rect) { boundingBox = rect; return this; }
        /**
         * Only the first format is kept and the rest are ignored in this stub, while ScanKit scans
         * for every format given.
         */
        public Builder setFormat(int format, int... more) { this.format = format; return this; }
        public Builder setContinuouslyScan(boolean continuously) { continuouslyScan = continuously; return this; }

        public RemoteView build() { return new RemoteView(context, boundingBox, format, continuouslyScan); }
    }

    public Rect getBoundingBox() { return boundingBox; }
    public int getFormat() { return format; }

    public void setOnResultCallback(OnResultCallback callback) { resultCallback = callback; }
    public void setOnErrorCallback(OnErrorCallback callback) { errorCallback = callback; }
    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) { lightVisibleCallback = callback; }

    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { scanning = true; }
    public void onResume() { scanning = true; }
    public void onPause() { scanning = false; }
    public void onStop() { scanning = false; }

    public void onDestroy() {
        scanning = false;
        if (lightOn) switchLight();
    }

    public void pauseContinuouslyScan() { continuouslyScan = false; }
    public void resumeContinuouslyScan() { continuouslyScan = true; }

    public boolean getLightStatus() { return lightOn; }

    /** Turns the back camera's torch on or off. */
    public boolean switchLight() {
        try {
            CameraManager cm = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            if (cm == null) return false;
            for (String id : cm.getCameraIdList()) {
                CameraCharacteristics c = cm.getCameraCharacteristics(id);
                Boolean flash = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (Boolean.TRUE.equals(flash) && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cm.setTorchMode(id, !lightOn);
                    lightOn = !lightOn;
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
