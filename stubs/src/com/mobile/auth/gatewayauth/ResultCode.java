// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): result codes.
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    /** token obtained */
    public static final String CODE_SUCCESS = "600000";
    /** the authorization page is shown */
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    /** the cellular network is off or there is no SIM: one-tap login is not possible */
    public static final String CODE_ERROR_NO_MOBILE_NETWORK_FAIL = "600008";
    /** the SDK key could not be read */
    public static final String CODE_ERROR_ANALYZE_SDK_INFO = "600017";
    /** the environment allows one-tap login */
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";
    /** the user closed the authorization page */
    public static final String CODE_ERROR_USER_CANCEL = "700000";

    private ResultCode() {
    }
}
