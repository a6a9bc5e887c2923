// Stand-in for the Aliyun number-authentication SDK (com.mobile.auth.gatewayauth): the result callback.
package com.mobile.auth.gatewayauth;

/**
 * Both callbacks get a JSON text that TokenRet.fromJson reads (code, msg, token).
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
