/*
 * Holds one device function entry. Unlike EcAcquireRightModel, all three fields are strings and
 * the status field is named biding_status.
 */
package net.fennora.sytaren.view.model;

/**
 * 获取设备功能
 */

public class EcGetDeviceFunctionModel {
    public String function_id; // 功能ID
    public String function_code; //功能码

    public String biding_status;//绑定状态

    @Override
    public String toString() {
        return "EcGetDeviceFunctionModel{" +
                "function_id='" + function_id + '\'' +
                ", function_code='" + function_code + '\'' +
                ", biding_status='" + biding_status + '\'' +
                '}';
    }
}
