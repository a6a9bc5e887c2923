package net.fennora.sytaren.common;

import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.common.httpapi.response.OrderListResponse;

/** Results of the licence (PSN) server requests: rights, orders, device functions and info. */
public interface HttpResponseCallback {
    /**
     * Every method but onGetDeviceInfo must be implemented; extend HttpResponseCallbackImpl to
     * override only the ones needed.
     */
    void onRequestAcquireRight(AcquireRightResponse response, String message);

    void onGetrequestOrderList(OrderListResponse response, String message);

    void onGetDeviceFunctions(GetDeviceFunctionResponse response, String message);

    void onAcquireRightResponse(AcquireRightResponse response, String message);

    void onSuccess(int code, String message);

    void onError(int code, String message);

    /** Device registration answer: code 0 with the raw body, or the error code and message. */
    default void onGetDeviceInfo(int code, String message) {
    }
}
