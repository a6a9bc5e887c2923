/*
 * Holds one device function right as public fields. toString labels it AcquireRightModel and
 * quotes every value, including the integer fields.
 */
package net.fennora.sytaren.view.model;

/**
 * 设备功能权限
 */

public class EcAcquireRightModel {
    public int function_id; // 功能ID
    public String function_code; //功能码

    public int binding_status;//绑定状态

    public String expired_date; //有效期至

    @Override
    public String toString() {
        return "AcquireRightModel{" +
                "function_id='" + function_id + '\'' +
                ", function_code='" + function_code + '\'' +
                ", binding_status='" + binding_status + '\'' +
                ", expired_date='" + expired_date + '\'' +
                '}';
    }
}
