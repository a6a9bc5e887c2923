/*
 * Requests the device function list from the PSN service with a signed, Base64-encoded POST and
 * passes the outcome to a HttpResponseCallback. getDeviceFuntion builds the body from an action
 * name and the stored device id, registers a JSON listener and calls post(). getRequest encodes
 * the body, computes the sign and adds the identity headers. A failure body carrying a token error
 * code also starts a new token request through HttpPsnApiBase.
 */
package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;
import net.fennora.sytaren.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.sytaren.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.sytaren.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnGetDeviceFunction extends HttpApiBase<PsnFennoraActiveRequest, GetDeviceFunctionResponse> {
    protected static final String TAG = "HttpPsnGetDeviceFunction";
    private HttpResponseCallback callback;
    /**
     * Read once when the object is built, so the sign and the X-SDK-KEY header use the same key
     * for the object's whole life.
     */
    private final String sdkKey = PSNCache.getCache().getPsnKey();
    /**
     * Holds the token request started from onFailure.
     */
    private HttpPsnApiBase httpPsnApiBase;

    /**
     * The callback may be null; every use below checks it before calling.
     */
    public HttpPsnGetDeviceFunction(HttpResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrl_psn();
    }

    @Override
    protected String getUrlParams() {
        // With getApiName() this gives "/v1.0/device-function.json", which also goes into the sign
        // source.
        return "/v1.0" + "/" + getApiName() + ".json";
    }

    @Override
    protected String getURL() {
        return getBaseUrl() + getUrlParams();
    }



    @Override
    protected String  getSign() {
        // Seconds since the epoch, despite the name; the same number is appended after the comma
        // so the server can rebuild the hash.
        long timeMillis = System.currentTimeMillis() / 1000;
        // Concatenation order is token, IMEI, fixed string, "/api" plus the URL path, SDK key,
        // then seconds; changing any part or the order changes the hash.
        String signSource = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + "/api" + getUrlParams() + sdkKey + timeMillis;
        // Result has the form "<UPPERCASE MD5 HEX>,<seconds>".
        return MD5Utils.Md5(signSource).toUpperCase() + "," + timeMillis;
    }

    @Override
    protected Class<GetDeviceFunctionResponse> getClazz() {
        return GetDeviceFunctionResponse.class;
    }

    @Override
    protected Request.Builder getRequestBuilder(String sign) {
        Request.Builder builder = new Request.Builder()
                .url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);
        // Only non-standard builds send the project and SDK key headers.
        if(!BuildConfigBridge.getImpl().isStand()) {
            String xProject = getXProject();
            builder.addHeader("X-PROJECT", xProject);
            builder.addHeader("X-SDK-KEY", sdkKey);
            L.d(TAG, "X-PROJECT:" + xProject);
        }
        return builder;
    }

    @Override
    protected Request getRequest() {
        L.d(TAG, "url:" + getURL());
        String body;
        if (mContextJSON != null) {
            body = mContextJSON.toString();
            L.d(TAG, "body:" + body);
        } else {
            // With no context JSON set, an empty context object is sent.
            body = "{\"context\": {}}";
        }
        // The wire body is the Base64 text of the JSON, not raw JSON; isOTACorrelation only picks
        // the media type.
        String encodedBody = Base64Encoder.encode(body);
        RequestBody _body = isOTACorrelation() ? buildRequestBody(encodedBody, getTextPlainMediaType())
                : buildRequestBody(encodedBody, getApplicationTextMediaType());
        // getSign and the X-TOKEN header both call getToken, so the signed token and the sent
        // token come from the same stored value.
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "X-SIGN:" + sign);
        String token = getToken();
        builder.addHeader("X-TOKEN", token);
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE", language);
        L.d(TAG, "X-LANGUAGE:" + language);
        String xDevice = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", xDevice);
        L.d(TAG, "X-DEVICE:" + xDevice);
        String xClient = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", xClient);
        L.d(TAG, "X-CLIENT:" + xClient);
        builder.post(_body);
        return builder.build();
    }
    public void getDeviceFuntion(){
        LoginconnActivityRequest loginRequest = new LoginconnActivityRequest();
        loginRequest.setAction_name("unused_function_list");
        LoginconnActivityModel model = new LoginconnActivityModel();
        // Null when no device id has been stored.
        model.device_id = SpUtil.getString(MainApplication.getInstance(),"device_id",null);
        loginRequest.setData(model);
        setBody(loginRequest);
        L.d(TAG,this.toString());
        setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<GetDeviceFunctionResponse>() {
            @Override
            public void onSuccess(GetDeviceFunctionResponse response, String responseString) {
                L.d(TAG,responseString);
                if(callback != null)
                    callback.onGetDeviceFunctions(response, responseString);
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                // Assumes the failure body is JSON; a non-JSON or null body ends in the catch and
                // the callback gets onError with code 0, the same as a JSON body without a code.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");

                    if (callback != null)
                        callback.onError(code, msg);

                    // token problems: request a new token
                    if (code == 1018 || code == 1017 || code == 1019) {
                        httpPsnApiBase = new HttpPsnApiBase(callback);
                        httpPsnApiBase.requestToken("login",false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError(0, throwable != null ? throwable.getMessage() : responseString);
                }
            }
        });
        // Must follow setBody and the listener registration so both are in place when the request
        // is sent.
        post();
    }
    @Override
    protected String getToken() {
        // Returns the literal text "null" when no token is stored, and that text is then signed
        // and sent.
        return SpUtil.getString(MainApplication.getInstance(),"token_psn","null");
    }
    @Override
    public String getApiName() {
        return "device-function";
    }
}
