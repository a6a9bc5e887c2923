/*
 * Ten integer error codes, numbered one apart from 100001 to 100010, split into scan errors and
 * connection failures; the class holds only these constants and no logic.
 */
package com.pelsano.ranyoumotorcycle.fennora;

/**
 * EasyConn连接错误码定义
 */
public class FennoRaErrorCode {

    public static final int SCAN_ERROR_HINT_IOS = 100001;

    public static final int SCAN_ERROR_WRONG_QR = 100002;

    public static final int SCAN_ERROR_HINT_5G = 100003;

    public static final int SCAN_ERROR_HINT_AP = 100004;

    public static final int SCAN_ERROR_LOCATION = 100005;

    public static final int SCAN_ERROR_GPS = 100006;

    public static final int SCAN_ERROR_RESTART = 100007;

    public static final int SCAN_ERROR_QR_RESULT_CONNECTED = 100008;

    public static final int QR_CONNECT_FAIL = 100009;

    public static final int CONNECT_ERROR_OTHER = 100010;
}
