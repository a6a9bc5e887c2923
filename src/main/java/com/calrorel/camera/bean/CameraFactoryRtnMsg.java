package com.calrorel.camera.bean;

/**
 * Result of the camera search: 0 no camera reached, 1 Novatek, 5 MStar, 6 GeneralPlus, 8 Jieli,
 * 13 Yizhi, 14 Hisi, -1 licence refused.
 */
public class CameraFactoryRtnMsg {
    /**
     * Final: a result can't change after it is handed to the callback.
     */
    public final int ret;

    public CameraFactoryRtnMsg(int ret) {
        this.ret = ret;
    }
}
