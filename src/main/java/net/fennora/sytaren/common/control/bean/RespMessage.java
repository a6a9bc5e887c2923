/*
 * Holds an immutable status code and description from an invoke-action result, as handed to
 * listeners; the constants name the known status codes.
 */
package net.fennora.sytaren.common.control.bean;

public class RespMessage {

    // 成功
    public static final int SUCCESS = 0;
    // 已接受
    public static final int ACCEPT = 1;
    // 设备不存在
    public static final int DEVICE_NOT_EXIST = -1;
    // 服务不存在
    public static final int SERVICE_NOT_EXIST = -2;
    // 属性不存在
    public static final int PROPERTY_NOT_EXIST = -3;
    // 事件不存在
    public static final int EVENT_NOT_EXIST = -4;
    // 动作不存在
    public static final int ACTION_NOT_EXIST = -5;
    // 无效ID
    public static final int INVALID_ID = -6;
    // 属性不可读
    public static final int PROPERTY_NOT_READ = -7;
    // 属性不可写
    public static final int PROPERTY_NOT_WRITE = -8;
    // 属性不可订阅
    public static final int PROPERTY_NOT_SUBSCRIBE = -9;
    // 属性值错误
    public static final int PROPERTY_VALUE_ERROR = -10;
    // 动作返回错误
    public static final int ACTION_RETURN_ERROR = -11;
    // 动作执行错误
    public static final int ACTION_EXECUTE_ERROR = -12;
    // 动作参数列表长度错误
    public static final int ACTION_PARAMS_LENGTH_ERROR = -13;
    // 动作参数值错误
    public static final int ACTION_PARAMS_ERROR = -14;

    /**
     * Stored as received: the constructor does not check it against the constants, so any int from
     * the result can appear.
     */
    private final int status;
    private final String description;

    public RespMessage(int status, String description) {
        this.status = status;
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
