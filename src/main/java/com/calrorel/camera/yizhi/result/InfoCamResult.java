/*
 * Camera info reply model: the result code plus one Integer value.
 */
package com.calrorel.camera.yizhi.result;

public class InfoCamResult extends BaseResult{

    public InfoBean info;

    public static class InfoBean {
        public Integer value;
    }
}
