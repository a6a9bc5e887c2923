package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;

/**
 获取电池电量
 */
public final class BatteryCmdCallback implements CameraUtils.CmdCallback {
   public final NovatekPreviewActivity activity;
    public BatteryCmdCallback(NovatekPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void failed(int type, String cmd, String msg) {
        System.out.println(33333333);

    }
    /**
     * Assumes a non-null record; a null record, or a "0" status with a non-numeric value, throws
     * here.
     */
    @Override
    public void success(int type, String cmd, MovieRecord movieRecord) {
                if("0".equals(movieRecord.getStatus()))
                {
                    System.out.println(11111);
                }
        else
                {
                    System.out.println(2222);
                    return;
                }
               // Only a "0" status updates the display; the camera's failure status returns above.
               activity.showBattery(Integer.valueOf(movieRecord.getValue()));

    }
}
