package net.fennora.sytaren.navi.utils;

import org.json.JSONException;
import org.json.JSONObject;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.AmapKeyDeviceInfo;

/**
 * The vehicle link server's AMap licence calls for a motorcycle head unit: fetch the licence key
 * granted to a device ("amap-key-device") and record the device as bound ("amap-bind-device").
 * A refusal or an unreachable server is reported as a failure with the server's code.
 */
public final class MidetoLicenseUtil {

    /** The code reported when the failure carries no server code (network, parse). */
    public static final int CODE_REQUEST_FAILED = -1;

    MidetoLicenseUtil() {
    }

    /**
     * Posts the device id and channel to amap-key-device; the callback hears the key info, or a
     * failure with the server's code (or CODE_REQUEST_FAILED) and a message.
     */
    public static void getKeyForDeviceV2(String deviceId, String channel, AMapMotoLicenseUtil.OnKeyGetResultCallBack callBack) {
        KeyDeviceHttp http = new KeyDeviceHttp();
        http.setBody(body(deviceId, channel));
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AmapKeyDeviceInfo>() {
            @Override
            public void onSuccess(AmapKeyDeviceInfo result, String rawResult) {
                // A reply that parses to nothing counts as a failure, with the raw reply as its
                // message.
                if (result == null) {
                    callBack.onFailure(CODE_REQUEST_FAILED, rawResult);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable error, String rawResult) {
                // The error's message is preferred; the raw reply is used only when no error
                // object came.
                callBack.onFailure(codeOf(error), error != null ? error.getMessage() : rawResult);
            }
        });
        http.post();
    }

    /**
     * Same body on amap-bind-device; any success reply counts, and its content is not read.
     */
    public static void bindingDeviceV2(String deviceId, String channel, AMapMotoLicenseUtil.OnResultCallBack callBack) {
        BindDeviceHttp http = new BindDeviceHttp();
        http.setBody(body(deviceId, channel));
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object result, String rawResult) {
                callBack.onSuccess();
            }

            @Override
            public void onFailure(Throwable error, String rawResult) {
                callBack.onFailure(codeOf(error), error != null ? error.getMessage() : rawResult);
            }
        });
        http.post();
    }

    /**
     * The keys are fixed non-null names, so put cannot fail on them; the checked exception is
     * rethrown unchecked.
     */
    static JSONObject body(String deviceId, String channel) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", deviceId);
            body.put("channel", channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return body;
    }

    /**
     * Only a JsonHttpResponseException carries a server code; any other error, or null, gives
     * CODE_REQUEST_FAILED.
     */
    static int codeOf(Throwable error) {
        return error instanceof HttpApiBase.JsonHttpResponseException
                ? ((HttpApiBase.JsonHttpResponseException) error).getCode() : CODE_REQUEST_FAILED;
    }

    static class KeyDeviceHttp extends HttpApiBase<Object, AmapKeyDeviceInfo> {
        @Override
        public String getApiName() {
            return "amap-key-device";
        }

        @Override
        protected Class<AmapKeyDeviceInfo> getClazz() {
            return AmapKeyDeviceInfo.class;
        }
    }

    static class BindDeviceHttp extends HttpApiBase<Object, Object> {
        @Override
        public String getApiName() {
            return "amap-bind-device";
        }

        @Override
        protected Class<Object> getClazz() {
            return null;
        }
    }
}
