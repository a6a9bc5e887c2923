package net.fennora.sytaren.common;

import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.common.httpapi.response.OrderListResponse;

/** {@link HttpResponseCallback} that ignores every result; override the ones needed. */
public class HttpResponseCallbackImpl implements HttpResponseCallback {
    /**
     * onGetDeviceInfo is not overridden here, so its empty default comes from the interface;
     * anonymous subclasses can override a single method.
     */
    @Override
    public void onRequestAcquireRight(AcquireRightResponse response, String message) {
    }

    @Override
    public void onGetrequestOrderList(OrderListResponse response, String message) {
    }

    @Override
    public void onGetDeviceFunctions(GetDeviceFunctionResponse response, String message) {
    }

    @Override
    public void onAcquireRightResponse(AcquireRightResponse response, String message) {
    }

    @Override
    public void onSuccess(int code, String message) {
    }

    @Override
    public void onError(int code, String message) {
    }
}
