/*
 * Collects the connection error codes as int constants and turns a code into a readable label with
 * toDescription. The leading hex digit groups related codes, for example 0x3xxx for P2P and
 * hotspot failures and 0x6xxx for pairing and authorisation.
 */
package net.fennora.sytaren.common.field;

/**
 * 互联错误码
 */
public class EcConnectError {
    /**
     * Wi-Fi开关未打开
     */
    public static final int EC_ERR_PERMISSION_WIFI_DISABLED = 0x1000;
    /**
     * 附近设备权限未授予
     */
    public static final int EC_ERR_PERMISSION_NEARBY_DEVICE_DENIED = 0x1002;

    /**
     * 未找到P2P设备
     */
    public static final int EC_ERR_WIFI_DIRECT_NOT_FOUND = 0x3001;
    /**
     * P2P连接失败
     */
    public static final int EC_ERR_WIFI_DIRECT_CONNECT_FAILED = 0x3002;
    /**
     * 热点连接失败
     */
    public static final int EC_ERR_WIFI_AP_CONNECT_FAILED = 0x3005;

    /**
     * USB AOA读写错误
     */
    public static final int EC_ERR_USB_AOA_IO_ERROR = 0x4002;

    /**
     * mDNS未找到服务
     */
    public static final int EC_ERR_ADDR_MDNS_NOT_FOUND = 0x5000;
    /**
     * mDNS连接失败
     */
    public static final int EC_ERR_ADDR_CONNECT_FAILED = 0x5001;

    /**
     * 互联端口被占用
     */
    public static final int EC_ERR_SERVICE_LISTEN_FAILED = 0x2000;

    /**
     * 未获截屏权限
     */
    public static final int EC_ERR_MIRROR_SCREEN_PERMISSION_DENIED = 0x7000;

    /**
     * flavor校验失败
     */
    public static final int EC_ERR_CONN_FLAVOR_VERIFY_FAILED = 0x6000;
    /**
     * 等待用户授权
     */
    public static final int EC_ERR_CONN_WAIT_USER_AUTH = 0x6001;
    /**
     * 用户取消配对
     */
    public static final int EC_ERR_CONN_REJECTED = 0x6002;

    /**
     * The private constructor keeps the class a holder of constants and one static helper, never
     * instantiated.
     */
    private EcConnectError() {
    }

    //region utils

    public static String toDescription(int errorCode) {
        // Each label repeats the code's hex value as literal text, so changing a constant also
        // means editing its label here.
        switch (errorCode) {
            case EC_ERR_PERMISSION_WIFI_DISABLED:
                return "Wifi未打开(0x1000)";
            case EC_ERR_PERMISSION_NEARBY_DEVICE_DENIED:
                return "P2P权限未授予(0x1002)";
            case EC_ERR_WIFI_DIRECT_NOT_FOUND:
                return "未找到P2P设备(0x3001)";
            case EC_ERR_WIFI_DIRECT_CONNECT_FAILED:
                return "P2P连接失败(0x3002)";
            case EC_ERR_WIFI_AP_CONNECT_FAILED:
                return "热点连接失败(0x3005)";
            case EC_ERR_USB_AOA_IO_ERROR:
                return "USB AOA读写错误(0x4002)";
            case EC_ERR_ADDR_MDNS_NOT_FOUND:
                return "mDNS未找到服务(0x5000)";
            case EC_ERR_ADDR_CONNECT_FAILED:
                return "mDNS连接失败(0x5001)";
            case EC_ERR_SERVICE_LISTEN_FAILED:
                return "互联端口被占用(0x2000)";
            case EC_ERR_MIRROR_SCREEN_PERMISSION_DENIED:
                return "未获截屏权限(0x7000)";
            case EC_ERR_CONN_FLAVOR_VERIFY_FAILED:
                return "flavor校验失败(0x6000)";
            case EC_ERR_CONN_WAIT_USER_AUTH:
                return "等待用户授权(0x6001)";
            case EC_ERR_CONN_REJECTED:
                return "用户取消配对(0x6002)";
        }

        // Any other code falls through to the unknown label, built with Integer.toHexString, which
        // prints lowercase digits without padding or sign: 0x3A0F gives (0x3a0f) and -1 gives
        // (0xffffffff).
        return "未知错误(0x" + Integer.toHexString(errorCode) + ")";
    }

    //endregion
}
