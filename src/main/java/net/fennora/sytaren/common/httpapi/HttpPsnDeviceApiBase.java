/*
 * Sends signed POST requests to the PSN "device" endpoint and routes the replies to an
 * HttpResponseCallback. Four actions, "info", "record_client_connect_status", "get_device_info"
 * and "list"-style body building, share the same pattern: build a LoginconnActivityRequest, call
 * setBody, register a listener, then call post(). getRequest Base64-encodes the body and adds
 * signature, token, language, device and client headers. The actions differ in which failure codes
 * start a token request and in which callback method receives the result.
 */
package net.fennora.sytaren.common.httpapi;

import android.util.Log;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;
import net.fennora.sytaren.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.sytaren.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnDeviceApiBase extends HttpApiBase<PsnFennoraActiveRequest, AcquireRightResponse> {
    protected static final String TAG = "HttpPsnDeviceApiBase";
    /**
     * Read from PSNCache once, at construction, and used for both the signature and the X-SDK-KEY
     * header.
     */
    private final String sdkKey = PSNCache.getCache().getPsnKey();
    private HttpResponseCallback httpResponseCallback;
    /**
     * Holds the token request created by a failure handler, replaced on each new one.
     */
    private HttpPsnApiBase httpPsnApiBase;

    public HttpPsnDeviceApiBase(HttpResponseCallback callback) {
        httpResponseCallback = callback;
    }

    @Override
    protected String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrl_psn();
    }

    @Override
    protected String getURL() {
        return getBaseUrl() + getUrlParams();
    }

    @Override
    protected String getUrlParams() {
        // With getApiName returning "device", this yields "/v1.0/device.json".
        return "/v1" + ".0/" + getApiName() + ".json";
    }

    @Override
    protected String getSign() {
        // Seconds since the epoch: 12,345,678 ms gives 12345.
        long timeMillis = System.currentTimeMillis() / 1000;

        // The hash input is token, IMEI, the fixed path literal, sdkKey and the seconds, joined
        // with no separators.
        final String sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123/api/v1.0/device.json" + sdkKey + timeMillis;
        // the raw sign string contains the token and sdk key, so only the timestamp is logged
        L.v(TAG, "Sign time:" + timeMillis);
        final String md5Token = MD5Utils.Md5(sign);
        // Returned as uppercase MD5 hex, a comma, and the seconds, e.g. "<HASH>,12345".
        return md5Token.toUpperCase() + "," + timeMillis;
    }


    @Override
    protected Class<AcquireRightResponse> getClazz() {
        return AcquireRightResponse.class;
    }

    @Override
    protected String getToken() {
        // A missing token becomes the literal "null", which is then signed and sent as X-TOKEN.
        return SpUtil.getString(MainApplication.getInstance(), "token_psn", "null");
    }

    /**
     * Action "info" with the stored device_id; the parsed AcquireRightResponse, which may be null,
     * and the raw text both go to onRequestAcquireRight.
     */
    public void requestAcquireRight() {
        LoginconnActivityRequest activeRequest = new LoginconnActivityRequest();
        activeRequest.setAction_name("info");
        LoginconnActivityModel model = new LoginconnActivityModel();
        model.device_id = SpUtil.getString(MainApplication.getInstance(), "device_id", null);
        activeRequest.setData(model);
        setBody(activeRequest);
        Log.d(TAG, this.toString());
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<AcquireRightResponse>() {
            @Override
            public void onSuccess(AcquireRightResponse bean, String s) {
                if (bean != null) {
                    L.cd(TAG, "requestAcquireRight: " + bean);
                } else {
                    L.cd(TAG, "requestAcquireRight: s = " + s);
                }
                L.d(TAG, s);
                httpResponseCallback.onRequestAcquireRight(bean, s);
            }

            @Override
            public void onFailure(Throwable e, String s) {
                L.e(TAG, "requestAcquireRight: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    httpResponseCallback.onError(code, message);
                    // Here only code 1018 starts a token request; the other actions also react to
                    // 1017 and 1019.
                    if (code == 1018) {
                        httpPsnApiBase = new HttpPsnApiBase(httpResponseCallback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException jsonException) {
                    // When parsing fails, the raw body goes to onError with code -1.
                    L.e(TAG, "requestAcquireRight: " + jsonException.getMessage());
                    httpResponseCallback.onError(-1, s);
                }
            }

        });
        post();
    }

    /**
     * Reports connection status under action "record_client_connect_status"; success is only
     * logged and never reaches the callback.
     */
    public void recordConnectStatus(){
        LoginconnActivityRequest request = new LoginconnActivityRequest();
        request.setAction_name("record_client_connect_status");
        LoginconnActivityModel model = new LoginconnActivityModel();
        model.device_id = SpUtil.getString(MainApplication.getInstance(), "device_id", null);
        request.setData(model);
        setBody(request);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object bean, String s) {
                L.cd(TAG,"recordConnectStatus: " + s);
            }

            @Override
            public void onFailure(Throwable e, String s) {
                L.e(TAG, "recordConnectStatus:  " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (httpResponseCallback != null) {
                        httpResponseCallback.onError(code, message);
                    }
                    // The error is passed on first, then codes 1017, 1018 or 1019 start a token
                    // request with "login".
                    if (code == 1018 || code == 1017 || code == 1019) {
                        httpPsnApiBase = new HttpPsnApiBase(httpResponseCallback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException jsonException) {
                    L.e(TAG, "recordConnectStatus: " + jsonException.getMessage());
                    if (httpResponseCallback != null) {
                        httpResponseCallback.onError(-1, s);
                    }
                }
            }

        });
        post();
    }

    /**
     * Unlike the other actions, both success and failure are reported through onGetDeviceInfo, and
     * no failure starts a token request.
     */
    public void getDeviceInfo(){
        LoginconnActivityRequest activeRequest = new LoginconnActivityRequest();
        activeRequest.setAction_name("get_device_info");
        LoginconnActivityModel model = new LoginconnActivityModel();
        // Uses the activated device id from SpUtil rather than the "device_id" preference read by
        // the other actions.
        model.device_id = SpUtil.getPSNActivateDeviceId();
        // "." means no activated device id is stored; fall back to a demo id built from the IMEI
        if(SpUtil.getPSNActivateDeviceId().equals(".")){
            // With an IMEI of "A1", the id becomes "demo.A1".
            model.device_id ="demo."+ AppUtil.getImei(MainApplication.getInstance());
        }
        activeRequest.setData(model);
        setBody(activeRequest);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object bean, String s) {
                L.cd(TAG,"getDeviceInfo: " + s);
                if(httpResponseCallback != null){
                    // Success passes code 0 and the raw response text.
                    httpResponseCallback.onGetDeviceInfo(0,s);
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                L.e(TAG, "getDeviceInfo: " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if(httpResponseCallback != null){
                        // Failure passes the server's code with its message field, which is empty
                        // when the field is absent.
                        httpResponseCallback.onGetDeviceInfo(code, message);
                    }
                }
                catch (JSONException jsonException){
                    // A non-JSON failure body is passed on raw, with no server code.
                    L.e(TAG, "getDeviceInfo: " + jsonException.getMessage());
                    if(httpResponseCallback != null){
                        httpResponseCallback.onGetDeviceInfo(-1, s);
                    }
                }
            }

        });
        post();
    }

    @Override
    protected Request getRequest() {
        L.d(TAG, "url:" + getURL());
        // Sent when no context JSON has been set.
        String json = "{\"context\": {}}";
        if (mContextJSON != null) {
            json = mContextJSON.toString();
            L.d(TAG, "body:" + json);
        }
        // The JSON is Base64-encoded; isOTACorrelation chooses the text-plain or the application
        // media type.
        String body = Base64Encoder.encode(json);
        RequestBody requestBody = isOTACorrelation() ? buildRequestBody(body, getTextPlainMediaType()) : buildRequestBody(body, getApplicationTextMediaType());
        // The signature is computed per request, so its timestamp reflects the time the request is
        // built.
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "X-SIGN:" + sign);

        String token = getToken();
        builder.addHeader("X-TOKEN", token);
        L.d(TAG, "X-TOKEN set");

        String language = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE", language);
        L.d(TAG, "X-LANGUAGE:" + language);

        String deviceStr = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", deviceStr);
        L.d(TAG, "X-DEVICE:" + deviceStr);

        String clientStr = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", clientStr);
        L.d(TAG, "X-CLIENT:" + clientStr);
        // The body is attached after all headers, and build() fixes the request.
        builder.post(requestBody);
        return builder.build();
    }


    @Override
    protected Request.Builder getRequestBuilder(String sign) {
        // header() replaces any earlier X-BIZ value; the user id and sign are added with
        // addHeader.
        final Request.Builder builder = new Request.Builder().url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);
        // X-PROJECT and X-SDK-KEY are sent only when isStand() is false.
        if (!BuildConfigBridge.getImpl().isStand()) {
            String xProject = getXProject();
            builder.addHeader("X-PROJECT", xProject);
            builder.addHeader("X-SDK-KEY", sdkKey);
            L.d(TAG, "X-PROJECT:" + xProject);
            L.d(TAG, "X-SDK-KEY set");
        }
        return builder;
    }

    @Override
    public String getApiName() {
        return "device";
    }

}
