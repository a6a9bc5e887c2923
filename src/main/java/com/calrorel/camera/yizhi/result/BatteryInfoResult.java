/*
 * Battery reply model: the inherited result code plus nested charge and capacity values.
 */
package com.calrorel.camera.yizhi.result;

public class BatteryInfoResult extends BaseResult {

    public InfoBean info;

    public static class InfoBean {
        public Integer charge;
        public Integer capacity;
    }
}
