/*
 * Recording info reply model: the result code plus a primitive int value that Gson maps from
 * "value".
 */
package com.calrorel.camera.yizhi.result;

import com.google.gson.annotations.SerializedName;

public class RecInfoResult extends BaseResult {

    @SerializedName("info")
    public InfoResult info;

    public static class InfoResult {
        @SerializedName("value")
        public int value;
    }
}
