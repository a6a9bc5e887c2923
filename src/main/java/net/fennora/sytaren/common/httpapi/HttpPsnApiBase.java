/*
 * Calls the PSN login endpoint to get a session token, then continues into device requests.
 * `requestToken` sets the body and listener and then calls `post()`; the base class calls back
 * into `getRequest()` here to build the signed, Base64-encoded request. On success, the token and
 * device id are saved to preferences and the static `returntoken` field, where other PSN API
 * classes read the token. An `HttpPsnDeviceApiBase` is then started with the same callback.
 */
package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;
import net.fennora.sytaren.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.sytaren.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.sytaren.common.httpapi.response.LoginconnectResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnApiBase extends HttpApiBase<PsnFennoraActiveRequest, LoginconnectResponse> {

    protected static final String TAG = "HttpPsnApiBase";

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
        return "/v1.0/" + getApiName() + ".json";
    }

    @Override
    protected Class<LoginconnectResponse> getClazz() {
        return LoginconnectResponse.class;
    }

    @Override
    protected String getSign() {
        long timestamp = System.currentTimeMillis() / 1000;
        // Same digest scheme as the device-function request, but over the "/v1.0/login.json" path.
        // The SDK key is read from `PSNCache` on every call rather than cached in a field.
        String sign = MD5Utils.Md5(getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + "/api" + "/v1.0/login.json" + PSNCache.getCache().getPsnKey() + timestamp).toUpperCase();
        return sign + "," + timestamp;
    }

    @Override
    protected Request.Builder getRequestBuilder(String sign) {
        Request.Builder builder = new Request.Builder()
                .url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", HttpApiBase.getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);

        if (!BuildConfigBridge.getImpl().isStand()) {
            String x = getXProject();
            builder.addHeader("X-PROJECT", x);
            // The key is read from the cache again here, so it matches the one used in the
            // signature unless the cache changes between the two reads.
            builder.addHeader("X-SDK-KEY", PSNCache.getCache().getPsnKey());
            L.d(TAG, "X-PROJECT:" + x);
        }
        return builder;
    }

    private HttpResponseCallback httpResponseCallback;

    /**
     * The callback may be null; every use below checks for null first.
     */
    public HttpPsnApiBase(HttpResponseCallback httpResponseCallback) {
        this.httpResponseCallback = httpResponseCallback;
    }

    /**
     * `method` becomes the action name sent to the login endpoint. `isFromConnectMo` only decides
     * whether the connect status is recorded after a successful login.
     */
    public void requestToken(String method, final boolean isFromConnectMo) {
        LoginconnActivityRequest request = new LoginconnActivityRequest();
        request.setAction_name(method);
        LoginconnActivityModel model = new LoginconnActivityModel();
        model.device_id = SpUtil.getPSNActivateDeviceId();
        request.setData(model);
        setBody(request);
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<LoginconnectResponse>() {
            @Override
            public void onSuccess(LoginconnectResponse response, String rawResponse) {
                L.cd(TAG, "requestToken: " + rawResponse);
                // The token is kept in three places: the static field, the `"token_psn"` pref that
                // `HttpPsnActivateFunctionApi.getToken()` reads, and, alongside it, the returned
                // device id under `"device_id"`.
                returntoken = response.getToken();
                SpUtil.put(MainApplication.getInstance(), "token_psn", response.getToken());
                SpUtil.put(MainApplication.getInstance(), "device_id", response.getDevice_id());
                if(httpResponseCallback != null) httpResponseCallback.onSuccess(0, "ok");
                // The follow-up runs in this order: connect status when requested, then
                // `requestAcquireRight()` on every success.
                HttpPsnDeviceApiBase deviceApiBase = new HttpPsnDeviceApiBase(httpResponseCallback);
                if (isFromConnectMo){
                    deviceApiBase.recordConnectStatus();
                }
                deviceApiBase.requestAcquireRight();
            }

            @Override
            public void onFailure(Throwable error, String rawResponse) {
                L.e(TAG, "requestToken: " + rawResponse);
                try {
                    JSONObject object = new JSONObject(rawResponse);
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    // A parsed failure forwards the server's code and message.
                    if(httpResponseCallback != null) httpResponseCallback.onError(code, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON failure body is reported with code -1, while the device-function
                    // class uses 0 for the same case.
                    if(httpResponseCallback != null) httpResponseCallback.onError(-1, rawResponse);
                }

            }
        });
        post();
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
        // The JSON is Base64-encoded before sending, and `isOTACorrelation()` selects the media
        // type.
        body = Base64Encoder.encode(body);
        RequestBody requestBody = isOTACorrelation() ? buildRequestBody(body, HttpApiBase.getTextPlainMediaType()) : buildRequestBody(body, HttpApiBase.getApplicationTextMediaType());

        // The signature is computed at request build time, so its timestamp is current when the
        // request is built.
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

    @Override
    public String getApiName() {
        return "login";
    }

    /**
     * This static field is shared by all instances, so the token from the most recent successful
     * login replaces any earlier one.
     */
    public static String returntoken;
}
