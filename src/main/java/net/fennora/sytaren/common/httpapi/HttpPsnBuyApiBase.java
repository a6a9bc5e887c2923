/*
 * Builds and sends signed POST requests for purchase records to the PSN base URL, and hands
 * results to an HttpResponseCallback. requestOrderRecord and requestOrderList each set a body with
 * setBody, register a response listener, then call post(). getRequest turns that body into the
 * HTTP request: it Base64-encodes the JSON and adds headers from getRequestBuilder, getSign and
 * getToken. On failure codes 1017, 1018 or 1019, the listeners report the error and then start a
 * token request through a new HttpPsnApiBase.
 */
package net.fennora.sytaren.common.httpapi;

import android.util.Log;

import java.util.List;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.HttpResponseCallback;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.model.CreateRecordModel;
import net.fennora.sytaren.common.httpapi.model.LoginconnActivityModel;
import net.fennora.sytaren.common.httpapi.model.RecordOrderModel;
import net.fennora.sytaren.common.httpapi.request.LoginconnActivityRequest;
import net.fennora.sytaren.common.httpapi.request.PsnFennoraActiveRequest;
import net.fennora.sytaren.common.httpapi.request.RecordOrderRequest;
import net.fennora.sytaren.common.httpapi.response.OrderListResponse;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPsnBuyApiBase extends HttpApiBase<PsnFennoraActiveRequest, OrderListResponse> {
    protected static final String TAG = "HttpPsnBuyApiBase";
    private HttpResponseCallback httpResponseCallback;
    /**
     * Read from PSNCache once, when the object is built; the same key then feeds both the
     * signature and the X-SDK-KEY header.
     */
    private final String sdkKey = PSNCache.getCache().getPsnKey();
    /**
     * Holds the token request started after a failure, replaced on each such failure.
     */
    private HttpPsnApiBase httpPsnApiBase;

    public HttpPsnBuyApiBase(HttpResponseCallback callback) {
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
        // With getApiName returning "purchase-record", this yields "/v1.0/purchase-record.json",
        // which getURL appends to the base URL.
        return "/v1" + ".0/" + getApiName() + ".json";
    }

    @Override
    protected Class<OrderListResponse> getClazz() {
        return OrderListResponse.class;
    }

    @Override
    protected String getSign() {
        // Whole seconds, not milliseconds: 12,345,678 ms becomes 12345.
        long timeMillis = System.currentTimeMillis() / 1000;
        final String sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123/api/v1.0/purchase-record.json" + sdkKey + timeMillis;
        // the raw sign string contains the token and sdk key, so only the timestamp is logged
        L.v(TAG, "Sign time:" + timeMillis);
        // The hash input is token, IMEI, the fixed path literal, sdkKey and the seconds value,
        // joined in that order with no separators; the same order is needed for the same hash.
        final String md5Token = MD5Utils.Md5(getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123/api/v1.0/purchase-record.json" + sdkKey + timeMillis);
        // Result is the uppercase MD5 hex, a comma, then the seconds, e.g. "<HASH>,12345", so the
        // timestamp travels with the signature.
        return md5Token.toUpperCase() + "," + timeMillis;
    }

    @Override
    protected Request.Builder getRequestBuilder(String sign) {
        // header() sets X-BIZ and replaces any earlier value; the later headers are added with
        // addHeader.
        final Request.Builder builder = new Request.Builder().url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);
        // X-PROJECT and X-SDK-KEY are added only when isStand() is false.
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
    protected Request getRequest() {
        L.d(TAG, "url:" + getURL());
        // Used as the body when no context JSON has been set.
        String json = "{\"context\": {}}";
        if (mContextJSON != null) {
            json = mContextJSON.toString();
            L.d(TAG, "body:" + json);
        }
        // The JSON is sent Base64-encoded; isOTACorrelation decides between the plain-text and the
        // application media type.
        String body = Base64Encoder.encode(json);
        RequestBody requestBody = isOTACorrelation() ? buildRequestBody(body, getTextPlainMediaType()) : buildRequestBody(body, getApplicationTextMediaType());
        // The sign is made anew for each request, so its timestamp matches the time the request is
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
        // The body is attached last, after every header is in place, and build() then fixes the
        // request.
        builder.post(requestBody);
        return builder.build();
    }


    @Override
    protected String getToken() {
        // When no token is stored, the literal string "null" is returned; it goes into both the
        // signature and the X-TOKEN header.
        return SpUtil.getString(MainApplication.getInstance(), "token_psn", "null");
    }

    /**
     * Sends the given purchase list under action "record" with the stored device_id; device_id is
     * null if none is saved.
     */
    public void requestOrderRecord(List<RecordOrderModel> recordOrderModelList) {
        RecordOrderRequest request = new RecordOrderRequest();
        request.setAction_name("record");
        CreateRecordModel createRecordModel = new CreateRecordModel();
        createRecordModel.purchase_list = recordOrderModelList;
        createRecordModel.device_id = SpUtil.getString(MainApplication.getInstance(), "device_id", null);
        request.setCreateRecordModel(createRecordModel);
        // The body and the listener must be set before post(), because getRequest reads the body
        // when the request is sent.
        setBody(request);
        Log.d(TAG, this.toString());
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object bean, String s) {
                L.d(TAG, s);
                if (httpResponseCallback != null) {
                    // Success is reported as code 0 and "ok"; the server text is only logged.
                    httpResponseCallback.onSuccess(0, "ok");
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                L.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (httpResponseCallback != null) {
                        // The error goes to the callback before any token request starts, so the
                        // caller always sees the server code first.
                        httpResponseCallback.onError(code, message);
                    }
                    if (code == 1018 || code == 1017 || code == 1019) {
                        httpPsnApiBase = new HttpPsnApiBase(httpResponseCallback);
                        httpPsnApiBase.requestToken("login", false);
                    }
                } catch (JSONException jsonException) {
                    // A failure text that is not JSON is reported as code -1, with a fixed message
                    // in place of a null text.
                    jsonException.printStackTrace();
                    if (httpResponseCallback != null) {
                        httpResponseCallback.onError(-1, s == null ? "requestOrderRecord parse error" : s);
                    }
                }
            }

        });
        post();

    }

    public void requestOrderList() {
        LoginconnActivityRequest activeRequest = new LoginconnActivityRequest();
        activeRequest.setAction_name("list");
        LoginconnActivityModel model = new LoginconnActivityModel();
        // Action "list" sends only the stored device_id.
        model.device_id = SpUtil.getString(MainApplication.getInstance(), "device_id", null);
        activeRequest.setData(model);
        setBody(activeRequest);
        Log.d(TAG, this.toString());
        setOnJsonHttpResponseListener(new JsonHttpResponseListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse bean, String s) {
                L.d(TAG, bean.toString());
                L.d(TAG, s);
                // Both the parsed OrderListResponse and the raw response text reach the callback.
                httpResponseCallback.onGetrequestOrderList(bean, s);
            }

            @Override
            public void onFailure(Throwable e, String s) {
                L.e(TAG, s);
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    httpResponseCallback.onError(code, message);
                    // Any other code ends here, after onError; only 1017, 1018 and 1019 go on to
                    // request a new token.
                    if (code != 1018 && code != 1017 && code != 1019) {
                        return;
                    }
                    httpPsnApiBase = new HttpPsnApiBase(httpResponseCallback);
                    httpPsnApiBase.requestToken("login", false);
                } catch (JSONException jsonException) {
                    // An unparseable failure goes to onError with code -1, as in requestOrderRecord.
                    jsonException.printStackTrace();
                    httpResponseCallback.onError(-1, s);
                }
            }

        });
        post();
    }

    @Override
    public String getApiName() {
        return "purchase-record";
    }

}
