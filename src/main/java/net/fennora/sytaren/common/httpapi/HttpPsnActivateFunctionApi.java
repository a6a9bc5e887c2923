/*
 * Sends Base64-encoded JSON requests to the device-function endpoint of the PSN service:
 * activating function codes, querying their info, and listing unused functions. Each public method
 * fills an `ActivateEquityRequest` or `LoginconnActivityRequest`, sets it as the body, installs a
 * one-off listener and calls `post()`. The base class then calls back into `getRequest()` here to
 * build the signed request. Results and errors go to the optional `HttpResponseCallback`. On
 * certain error codes the listener starts a fresh login through `HttpPsnApiBase`, which stores the
 * new `"token_psn"` value that `getToken()` reads on the next request.
 */
package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.ActivateEquityModel;
import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;
import net.fennora.sytaren.common.httpapi.request.ActivateEquityRequest;
import net.fennora.sytaren.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.sytaren.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnActivateFunctionApi extends HttpApiBase<PsnFennoraActiveRequest, AcquireRightResponse> {

    private String TAG = "HttpPsnActivateFunctionApi";
    private HttpResponseCallback callback;
    private HttpPsnApiBase httpPsnApiBase;
    /**
     * The key is read once, when the instance is created, and is then used for both the signature
     * and the X-SDK-KEY header, so the two always match within this instance even if the cache
     * changes later.
     */
    private String sdkKey = PSNCache.getCache().getPsnKey();

    @Override
    protected String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrl_psn();
    }

    public HttpPsnActivateFunctionApi() {
    }

    /**
     * The callback may be null; every use below checks for null first, so requests still run
     * without a listener.
     */
    public HttpPsnActivateFunctionApi(HttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getUrlParams() {
        // With `getApiName()` this yields "/v1.0/device-function.json", appended to the PSN base
        // URL by `getURL()`.
        return "/v1.0/" + getApiName() + ".json";
    }

    @Override
    protected String getURL() {
        return getBaseUrl() + getUrlParams();
    }

    @Override
    protected String getSign() {

        // Whole seconds since the epoch, so 1,234,567 ms becomes 1234.
        long timestamp = System.currentTimeMillis() / 1000;
        // The digest input is token, IMEI, a fixed literal, "/api", the endpoint path, the SDK key
        // and the timestamp, in that order. The path is written out here instead of coming from
        // `getUrlParams()`, so changing `getApiName()` means changing this literal too.
        String sign = MD5Utils.Md5(getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + "/api" + "/v1.0/device-function.json" + sdkKey + timestamp).toUpperCase();
        // X-SIGN carries both parts joined by a comma, e.g. "<HEX>,1234", so the timestamp that
        // went into the digest travels with it.
        return sign + "," + timestamp;
    }

    @Override
    protected Class<AcquireRightResponse> getClazz() {
        return AcquireRightResponse.class;
    }

    @Override
    protected Request.Builder getRequestBuilder(String sign) {
        Request.Builder builder = new Request.Builder()
                .url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", HttpApiBase.getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);

        // Only non-stand builds send the project and SDK-key headers.
        if (!BuildConfigBridge.getImpl().isStand()) {
            String x = getXProject();
            builder.addHeader("X-PROJECT", x);
            builder.addHeader("X-SDK-KEY", sdkKey);
            L.d(TAG, "X-PROJECT:" + x);
        }
        return builder;
    }

    @Override
    protected Request getRequest() {
        L.d(TAG, "url:" + getURL());
        // This placeholder is sent only when no body was set through `setBody()`.
        String body = "{\"context\": {}}";
        if (mContextJSON != null) {
            body = mContextJSON.toString();
            L.d(TAG, "body:" + body);
        }
        // The whole JSON text is Base64-encoded, and `isOTACorrelation()` decides whether it goes
        // out as text/plain or as the base class's application media type.
        body = Base64Encoder.encode(body);
        RequestBody requestBody = isOTACorrelation() ? buildRequestBody(body, HttpApiBase.getTextPlainMediaType()) : buildRequestBody(body, HttpApiBase.getApplicationTextMediaType());

        // The signature is computed while the request is built, so its timestamp reflects build
        // time rather than object creation.
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "X-SIGN:" + sign);

        String token = getToken();
        builder.addHeader("X-TOKEN", token);

        String lang = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE", lang);
        L.d(TAG, "X-LANGUAGE:" + lang);

        String xDevice = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", xDevice);
        L.d(TAG, "X-DEVICE:" + xDevice);

        String xClient = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", xClient);
        L.d(TAG, "X-CLIENT:" + xClient);

        builder.post(requestBody);
        return builder.build();
    }

    /**
     * Asks the server to activate the given function codes for the stored device, then records a
     * per-code flag in preferences based on the outcome.
     */
    public void activateFunction(final String[] functions) {
        ActivateEquityRequest mRequest = new ActivateEquityRequest();
        mRequest.setAction("activate_function");
        ActivateEquityModel model = new ActivateEquityModel();
        // This pref is written by a successful `HttpPsnApiBase.requestToken`; before any login it
        // is null and is sent as such.
        model.device_id = SpUtil.getString(MainApplication.getInstance(), "device_id", null);
        model.function_codes = functions;
        mRequest.setActivateEquityMode(model);
        setBody(mRequest);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<AcquireRightResponse>() {
            @Override
            public void onSuccess(AcquireRightResponse response, String rawResponse) {
                L.d(TAG, rawResponse);
                if (callback != null) callback.onAcquireRightResponse(response, rawResponse);
                // On success each function code is stored as `false` under its own preference key.
                for (String functionCode : functions) {
                    SpUtil.put(MainApplication.getInstance(), functionCode, false);
                }
            }

            @Override
            public void onFailure(Throwable error, String rawResponse) {
                L.e(TAG, rawResponse);
                try {
                    JSONObject object = new JSONObject(rawResponse);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    // For codes 1017, 1018 and 1019 a new login is started with the same callback
                    // instead of reporting `onError`. This method does not resend the activation
                    // itself.
                    if (code == 1018 || code == 1017 || code == 1019) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    } else {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    // Any failure whose body parses as JSON stores `true` for each code; when
                    // parsing fails, this loop is skipped and the flags stay as they were.
                    for (String functionCode : functions) {
                        SpUtil.put(MainApplication.getInstance(), functionCode, true);
                    }
                } catch (JSONException e) {
                    // A non-JSON failure body is passed through whole, with code 0.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(0, rawResponse);
                    }
                }

            }
        });
        post();
    }

    /**
     * Queries the state of the given function codes for an explicit device id, rather than the one
     * stored in preferences.
     */
    public void getDeviceFunctionInfo(String device_id, String[] function_codes) {
        ActivateEquityRequest request = new ActivateEquityRequest();
        request.setAction("device_function_info");
        ActivateEquityModel model = new ActivateEquityModel();
        model.device_id = device_id;
        model.function_codes = function_codes;
        request.setActivateEquityMode(model);
        setBody(request);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<AcquireRightResponse>() {
            @Override
            public void onSuccess(AcquireRightResponse response, String rawResponse) {
                L.d(TAG, rawResponse);
                L.d(TAG, response.toString());
                if (callback != null) callback.onAcquireRightResponse(response, rawResponse);
            }

            @Override
            public void onFailure(Throwable error, String rawResponse) {
                L.e(TAG, rawResponse);
                try {
                    JSONObject object = new JSONObject(rawResponse);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                    // Here `onError` is always reported first, and only code 1018 additionally
                    // triggers a new login.
                    if (code == 1018) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(0, rawResponse);
                    }
                }

            }
        });
        post();
    }

    /**
     * Requests the "unuse_function_list" action for the device id returned by
     * `SpUtil.getPSNActivateDeviceId()`, not the `"device_id"` pref used by `activateFunction`.
     */
    public void getDeviceFunctions() {
        LoginconnActivityRequest request = new LoginconnActivityRequest();
        request.setAction_name("unuse_function_list");
        LoginconnActivityModel mode = new LoginconnActivityModel();
        mode.device_id = SpUtil.getPSNActivateDeviceId();
        request.setData(mode);
        setBody(request);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<GetDeviceFunctionResponse>() {
            @Override
            public void onSuccess(GetDeviceFunctionResponse response, String rawResponse) {
                L.d(TAG, rawResponse);
                L.d(TAG, response.toString());
                if (callback != null) callback.onGetDeviceFunctions(response, rawResponse);
            }

            @Override
            public void onFailure(Throwable error, String rawResponse) {
                L.e(TAG, rawResponse);
                try {
                    JSONObject object = new JSONObject(rawResponse);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (callback != null) callback.onError(code, msg);
                    if (code == 1018) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onError(0, rawResponse);
                }

            }
        });
        post();
    }

    @Override
    protected String getToken() {
        // When no token is stored, the four-letter text "null" is used, and it goes into both the
        // X-TOKEN header and the signature.
        return  SpUtil.getString(MainApplication.getInstance(), "token_psn", "null");
    }

    @Override
    public String getApiName() {
        // Used by `getUrlParams()` to build the endpoint path.
        return "device-function";
    }
}
