/*
 * Builds, signs and sends POST requests to a JSON API, then hands parsed results or errors to a
 * listener. A subclass names the endpoint and the response class; callers set a body and a
 * listener before starting a request. The body is kept in mContextJSON, usually wrapped under
 * "context" and Base64-encoded. The URL is the base URL plus "/version/apiName.json". Every
 * request goes through one shared OkHttpClient and carries token, user, device, client and
 * language headers plus an MD5 signature with a timestamp. JsonCallback reads code, errcode,
 * message and context from the reply, maps context to T with Gson and can store the result in
 * HttpCache when mCacheExpire is positive.
 */
package net.fennora.sytaren.common.httpapi;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R is the request type that setBody(R) serializes, and T is the class that getClazz() returns for
 * mapping the response "context". An instance holds one body, one listener and one cache setting,
 * so a single instance serves one call setup at a time.
 */
public abstract class HttpApiBase<R, T> extends HttpApiUtil {
    protected static final String TAG = "HttpApiBase";
    /**
     * Holds the request body sent by every request builder. setBody stores {"context": ...} here,
     * and setCustomBody replaces it with the caller's object as-is. When it is null, each builder
     * sends "{\"context\": {}}" instead.
     */
    protected JSONObject mContextJSON;
    protected JsonHttpResponseListener mListener;
    /**
     * Read, write and connect timeouts, in seconds, applied when the shared client is first built.
     */
    private static final int TIMEOUT_READ = 10;//10s
    private static final int TIMEOUT_WRITE = 10;//10s
    private static final int TIMEOUT_CONNECT = 10;//10s
    private static MediaType MEDIA_TYPE_TEXT_PLAIN = null;
    private static MediaType MEDIA_TYPE_APPLICATION_TEXT = null;
    private static MediaType MEDIA_TYPE_APPLICATION_JSON = null;
    /**
     * One client for every instance and subclass, so connection pooling is shared across all APIs.
     */
    private static OkHttpClient sClient;
    /**
     * Passed unchanged to HttpCache.put. Zero or less turns off both cache reads and cache writes
     * for this instance.
     */
    private long mCacheExpire = 0;
    /**
     * A static hook shared by all instances. Once set, buildRequestBody delegates every body it
     * builds to it, for every API.
     */
    public static IOkHttpCallback mIOkHttpCallback;
    public interface IOkHttpCallback{
        RequestBody buildRequestBody(String text,MediaType textType);
    }

    protected OkHttpClient getOkHttpClient() {
        return getOkHttpClient(TIMEOUT_CONNECT);
    }

    /**
     * Only the call that first creates the client uses connect_timeout. For example, if the first
     * call passes 10 and a later one passes 30, the later call still gets the client built with
     * 10.
     */
    protected static OkHttpClient getOkHttpClient(int connect_timeout) {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            sClient = builder
                    .connectTimeout(connect_timeout, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * The media-type getters parse their string once and then reuse it; getRequest picks between
     * application/text and text/plain here.
     */
    protected static MediaType getApplicationTextMediaType() {
        if (MEDIA_TYPE_APPLICATION_TEXT == null) {
            MEDIA_TYPE_APPLICATION_TEXT = MediaType.parse("application/text; charset=utf-8");
        }
        return MEDIA_TYPE_APPLICATION_TEXT;
    }

    protected static MediaType getTextPlainMediaType() {
        if (MEDIA_TYPE_TEXT_PLAIN == null) {
            MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
        }
        return MEDIA_TYPE_TEXT_PLAIN;
    }

    protected static MediaType getApplicationJsonMediaType() {
        if (MEDIA_TYPE_APPLICATION_JSON == null) {
            MEDIA_TYPE_APPLICATION_JSON = MediaType.parse("application/json;charset=utf-8");
        }
        return MEDIA_TYPE_APPLICATION_JSON;
    }

    public abstract String getApiName();

    /**
     * Controls only getRequest. When false, the body is sent as plain JSON text instead of Base64.
     * The form-data and message builders always encode.
     */
    private boolean needEncode=true;

    /**
     * Wraps the given object under "context" in the stored body. If setCustomBody set a custom
     * object earlier, this writes "context" into that same object, because mContextJSON is reused
     * rather than replaced. It also turns Base64 encoding back on.
     */
    public void setBody(JSONObject json) {
        if (mContextJSON == null) {
            mContextJSON = new JSONObject();
        }
        needEncode=true;
        try {
            mContextJSON.put("context", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole body with json, so no "context" wrapper is added, and turns off Base64
     * for getRequest. The object created in the null check is overwritten at once.
     */
    public void setCustomBody(JSONObject json){
        if (mContextJSON == null) {
            mContextJSON = new JSONObject();
        }
        needEncode=false;
        mContextJSON=json;
    }


    public void setCacheExpire(long expire) {
        this.mCacheExpire = expire;
    }

    /**
     * If the string is not valid JSON, the error is only logged and the stored body stays as it
     * was.
     */
    public void setBody(String json) {
        try {
            setBody(new JSONObject(json));
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    /**
     * Serializes the typed request with Gson, then goes through the string overload, so a
     * serialization result that is not a JSON object is dropped in the same way.
     */
    public void setBody(R json) {
        String postJson = net.fennora.sytaren.utils.GsonUtils.toJson(json);
        setBody(postJson);
    }

    public void setBody(BaseRequest request) {
        try {
            String postJson = net.fennora.sytaren.utils.GsonUtils.toJson(request);
            setBody(postJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected abstract Class<T> getClazz();

    /**
     * 设置接口响应监听
     */
    public void setOnJsonHttpResponseListener(JsonHttpResponseListener listener) {
        mListener = listener;
    }

    /**
     * For example, a non-MotorGy build with apiName "user/info" gives base +
     * "/v3.3.3/user/info.json".
     */
    protected String getURL() {
        return getBaseUrl() + getUrlParams();
    }

    protected String getBaseUrl(){

        // Both the host and the version depend on isMotorGy, so the URL path and the signed path
        // always change together.
        return BuildConfigBridge.getImpl().isMotorGy()?BuildConfigBridge.getImpl().getEnvironment().getUrlKymco():BuildConfigBridge.getImpl().getEnvironment().getUrl();
    }

    protected String getVersion(){
        return BuildConfigBridge.getImpl().isMotorGy()?"v1.0":"v3.3.3";
    }

    protected String getUrlParams() {
        return "/" + getVersion()+ "/" + getApiName() + ".json";
    }

    /**
     * The path that form-data uploads use. Non-MotorGy builds use a fixed "/v2.0" prefix, while
     * MotorGy builds use the normal getUrlParams path.
     */
    protected String getFormatUrlParams() {
        return BuildConfigBridge.getImpl().isMotorGy()?getUrlParams():"/v2.0/" + getApiName() + ".json";
    }

    /**
     * Uses the static hook if one is set, and otherwise creates the body directly from text and
     * type. getRequest sends every body through here; getMessageRequest and the form-data builders
     * create their bodies directly.
     */
    public    RequestBody buildRequestBody(String text, MediaType textType){
        RequestBody body= mIOkHttpCallback !=null? mIOkHttpCallback.buildRequestBody(text,textType):RequestBody.create(text, textType);
        L.d(TAG,"buildRequestBody: mIOkHttpCallback="+ mIOkHttpCallback+" ,body="+body);
        return  body;
    }

    public static void setIOkHttpCallback(IOkHttpCallback ioHttpCallback){
        mIOkHttpCallback=ioHttpCallback;
        L.d(TAG,"setIOkHttpCallback: "+ mIOkHttpCallback);
    }


    /**
     * The signature is the uppercase MD5 of token + IMEI + a fixed salt + URL path + Unix seconds.
     * The seconds are appended after a comma, so with ts 100 the result is "<32 uppercase
     * hex>,100". The path must match what getURL sends; a new value is computed on each call.
     */
    protected String getSign() {
        String params = getUrlParams();
        long ts = System.currentTimeMillis() / 1000;
        String this_time_sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "YOUR_SIGN_SALT" + params + ts;

        String single_sign = MD5Utils.Md5(this_time_sign).toUpperCase();
        return single_sign + "," + ts;
    }

    /**
     * 生成签名，基于 getUrlParams()
     */
    protected String getFormatSignNew() {
        String params = getUrlParams();
        long ts = System.currentTimeMillis() / 1000;
        String this_time_sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "YOUR_SIGN_SALT" + params + ts;
        L.d(TAG, "getFormatSign:" + params + ts);
        String single_sign = MD5Utils.Md5(this_time_sign).toUpperCase();
        return single_sign + "," + ts;
    }


    /**
     * Signs getFormatUrlParams() instead, which matches the "/v2.0" URL that getRequestFormData
     * builds.
     */
    protected String getFormatSign() {
        String params = getFormatUrlParams();
        long ts = System.currentTimeMillis() / 1000;
        String this_time_sign = getToken()+ AppUtil.getImei(MainApplication.getInstance()) + "YOUR_SIGN_SALT" + params + ts;
        L.d(TAG, "getFormatSign:" + params + ts);
        String single_sign = MD5Utils.Md5(this_time_sign).toUpperCase();
        return single_sign + "," + ts;
    }

    /**
     * POST请求（异步），通过Callback返回
     */
    public void cmsPost() {
        HttpCache.CacheEntry cacheEntry = null;
        if ((cacheEntry = tryCachedResponse()) != null) {
            if (mListener != null)
                mListener.onSuccess(cacheEntry.JSonObject, cachedRawResult(cacheEntry.RawString));
            return;
        }
        OkHttpClient client = getOkHttpClient();
        Request request = getMessageRequest();
        Call call = client.newCall(request);
        call.enqueue(new JsonCallback());
    }

    /**
     * POST 请求（异步），通过Callback返回
     */
    public void post() {
        HttpCache.CacheEntry cacheEntry = null;
        if ((cacheEntry = tryCachedResponse()) != null) {
            if (mListener != null)
                mListener.onSuccess(cacheEntry.JSonObject, cachedRawResult(cacheEntry.RawString));
            return;
        }
        OkHttpClient client = getOkHttpClient();
        Request request = getRequest();
        Call call = client.newCall(request);
        call.enqueue(new JsonCallback());
    }


    /**
     * form-data POST 请求（异步），通过Callback返回
     */
    @Deprecated
    public void postFormData(String baseUrl, List<File> fileList) {
        HttpCache.CacheEntry cacheEntry = null;
        if ((cacheEntry = tryCachedResponse()) != null) {
            if (mListener != null)
                mListener.onSuccess(cacheEntry.JSonObject, cachedRawResult(cacheEntry.RawString));
            return;
        }
        Request request = getRequestFormData(baseUrl, fileList);
        OkHttpClient client = getOkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new JsonCallback());
    }

    /**
     * form-data POST 请求（异步），通过Callback返回
     */
    public void postByForm(String baseUrl, List<File> fileList) {
        HttpCache.CacheEntry cacheEntry = null;
        if ((cacheEntry = tryCachedResponse()) != null) {
            if (mListener != null)
                mListener.onSuccess(cacheEntry.JSonObject, cachedRawResult(cacheEntry.RawString));
            return;
        }
        Request request = getRequestFormDataNew(fileList, baseUrl);
        OkHttpClient client = getOkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new JsonCallback());
    }


    /**
     * POST请求（同步），结果通过 JsonHttpResponseListener 返回
     */
    public synchronized void asyncPost() {
        Request request = getRequest();

        Call call = getOkHttpClient().newCall(request);
        JsonCallback handler = new JsonCallback();
        try (Response response = call.execute()) {
            if (response != null && response.isSuccessful()) {
                handler.onResponse(null, response);
            } else if (mListener != null) {
                if (response != null) {
                    ResponseBody responseBody = response.body();
                    JsonHttpResponseException exception = new JsonHttpResponseException(response.code(), response.message());
                    String rawString = responseBody == null ? "" : responseBody.string();
                    mListener.onFailure(exception, rawString);
                    L.e(getApiName(), exception, rawString);
                    CrashReport.postCatchedException(new JsonHttpResponseException(response.code(), response.message()));
                } else {
                    mListener.onFailure(new JsonHttpResponseException(-1, "Response is null"), "");
                    L.e(getApiName(), "Response is null");
                    CrashReport.postCatchedException(new Exception("Response is null"));
                }
            }
        } catch (SocketTimeoutException | UnknownHostException e) {
            // Timeouts and unknown-host errors go to the same onFailure, which skips crash
            // reporting for exactly these two types.
            handler.onFailure(call, e);
        } catch (IOException e) {
            handler.onFailure(call, e);
        }
    }

    /**
     * POST请求（同步），结果通过返回
     */
    public synchronized String syncPost() {
        HttpCache.CacheEntry cacheEntry = null;
        if ((cacheEntry = tryCachedResponse()) != null) {
            return cacheEntry.RawString;
        }

        Request request = getRequest();
        Call call = getOkHttpClient().newCall(request);
        try (Response response = call.execute()) {
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                String rawString = body == null ? "" : body.string();
                L.d(TAG, getApiName() + " response body:" + rawString);
                JSONObject res = new JSONObject(rawString);
                if (res.has("message")) {
                    if (!"OK".equals(res.optString("message"))) {
                        L.e(getApiName(), rawString);
                        CrashReport.postCatchedException(new Exception(rawString));
                        return null;
                    }
                }
                if (res.has("code")) {
                    int status = res.getInt("code");
                    if (status == 0) {
                        if (mCacheExpire > 0L) {
                            // Stores only the raw string; the parsed object is null here. A later
                            // async cache hit still gets its raw "context" through
                            // cachedRawResult.
                            HttpCache.getInstance().put(this, mCacheExpire, null, rawString);
                        }
                        return rawString;
                    }
                }
            }
        } catch (SocketTimeoutException | UnknownHostException e) {

        } catch (Exception e) {
            L.e(TAG, e);
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Carries the server or HTTP error code. JsonCallback uses -1 when no usable code was parsed,
     * and asyncPost uses -1 for a null response.
     */
    public static class JsonHttpResponseException extends Exception {
        int mCode;

        JsonHttpResponseException(int code, String message) {
            super(message);
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    public interface JsonHttpResponseListener<T> {
        void onSuccess(T result, String rawResult);

        void onFailure(Throwable error, String rawResult);
    }

    protected HttpErrorListener getHttpErrorListener() {
        return null;
    }

    /**
     * Turns OkHttp results into listener calls. Because it is an inner class, it reads the live
     * mListener and mCacheExpire of the enclosing instance when the response arrives, not when the
     * request was sent.
     */
    protected class JsonCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // The listener gets a made-up JSON error of the form {"code":-20002,"message":...}.
            // The message falls back to the exception class name when the exception message is
            // null or empty.
            L.e(TAG, e, getApiName() + " onFailure e: " + e.getMessage() + " mListener: " + mListener);
            if (mListener != null) {
                String error = e.getMessage();
                String jsonString = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -20002);
                    jsonObject.put("message", error != null && error.length() > 0 ? error : e.getClass().getName());
                    jsonString = jsonObject.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mListener.onFailure(e, jsonString);
            }
            // Timeouts and unknown hosts are treated as expected network conditions and are not
            // sent to the crash reporter.
            if (!(e instanceof SocketTimeoutException) && !(e instanceof UnknownHostException)) {
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            JSONObject jsonObject;
            String responseString = null;
            String message = null;
            // -1 stays the result when the reply has neither "code" nor "errcode", so such a reply
            // counts as a failure.
            int errno = -1;
            String contextString = null;
            Object wrap = null;
            try (ResponseBody responseBody = response.body()) {
                responseString = responseBody == null ? "" : responseBody.string();
                L.d_tolong(TAG, getApiName() + " onResponse " + responseString);
                jsonObject = new JSONObject(responseString);
                if (jsonObject.has("code")) {
                    errno = jsonObject.getInt("code");
                }
                // errcode 存在时以 errcode 为准
                if (jsonObject.has("errcode")) {
                    // For example, {"code":0,"errcode":5} ends with errno 5 and goes down the
                    // failure branch.
                    errno = jsonObject.getInt("errcode");
                }
                if (jsonObject.has("message")) {
                    message = jsonObject.optString("message");
                }

                if (jsonObject.has("context")) {
                    // optString returns the text form of a JSON object value, and that text is
                    // what Gson maps into T. When getClazz() is null, wrap stays null but the
                    // string is still passed on.
                    contextString = jsonObject.optString("context");
                    Class<T> clazz = getClazz();
                    if (clazz != null) {
                        wrap = net.fennora.sytaren.utils.GsonUtils.fromJson(contextString, clazz);
                    }
                }
                L.d(TAG, getApiName() + " onResponse mListener: " + mListener);
                if (errno == 0) {
                    if (mListener != null) {
                        // The cache is written only when a listener is present. The parsed object
                        // and the full response are stored, and cachedRawResult later pulls
                        // "context" back out.
                        if (mCacheExpire > 0) {
                            HttpCache.getInstance().put(HttpApiBase.this, mCacheExpire, wrap, responseString);
                        }
                        mListener.onSuccess(wrap, contextString == null ? responseString : contextString);
                    }
                } else {
                    if (mListener != null) {
                        // A subclass's MessageConvert may replace the server message. It is called
                        // twice, and its text is used only when non-empty; otherwise the server
                        // message is kept.
                        if (getMessageConvert() != null && !TextUtils.isEmpty(getMessageConvert().convertMessage(errno, message))) {
                            mListener.onFailure(new JsonHttpResponseException(errno, getMessageConvert().convertMessage(errno, message)), responseString);
                        } else {
                            mListener.onFailure(new JsonHttpResponseException(errno, message), responseString);
                        }
                    }
                    HttpErrorListener httpErrorListener = getHttpErrorListener();
                    if (httpErrorListener != null) {
                        httpErrorListener.onResponseError(getURL(), errno, message);
                    }
                    // 错误码 9012 不上报
                    if (errno != 9012) {
                        CrashReport.postCatchedException(new JsonHttpResponseException(errno, message));
                    }
                }
            } catch (Throwable e) {
                L.e(TAG, e);
                if (mListener != null) {
                    if (errno == -1 && TextUtils.isEmpty(message)) {
                        mListener.onFailure(new JsonHttpResponseException(errno, "服务异常"), responseString);
                    } else {
                        mListener.onFailure(new JsonHttpResponseException(-1, e.getMessage()), responseString);
                    }
                }

                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 是否是OTA相关的接口，为 true 时请求体使用 text/plain
     *
     * @return true or false
     */
    public boolean isOTACorrelation() {
        return false;
    }

    protected MessageConvert getMessageConvert() {
        return null;
    }

    /**
     * Joins header name and value pairs with "=>" and "&" into one string, for example
     * "X-BIZ=>android&X-USERID=>...". Each call computes a new signature and timestamp.
     */
    public String getHttpHeader(){
        return  "X-BIZ=>"+ "android"+ "&X-USERID=>"+ getUserId(MainApplication.getInstance())+ "&X-SIGN=>"+ getSign()+ "&X-TOKEN=>"+ getToken()+ "&X-DEVICE=>"+ HttpApiUtil.getEncodeXDeviceStr()+ "&X-CLIENT=>"+  HttpApiUtil.getEncodeXClientStr();
    }

    /**
     * The body is the stored JSON or an empty context. It is Base64-encoded unless setCustomBody
     * was the last setter, then wrapped by buildRequestBody. The logged body is the JSON before
     * encoding, and the token is masked in the log.
     */
    protected Request getRequest() {

        String bodyString = "{\"context\": {}}";
        if (mContextJSON != null) {
            bodyString = mContextJSON.toString();
        }
        if(needEncode){
            bodyString = Base64Encoder.encode(bodyString);
        }
        RequestBody body = isOTACorrelation() ?buildRequestBody(bodyString, getTextPlainMediaType()) :buildRequestBody(bodyString, getApplicationTextMediaType());
        String sign = getSign();
        Request.Builder builder = getRequestBuilder(sign);
        L.d(TAG, "body:" + (mContextJSON != null ? mContextJSON.toString() : bodyString));
        L.d(TAG, "X-SIGN:" + sign);

        String token = getToken();
        builder.addHeader("X-TOKEN", token);
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "******"));
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE", language);
        L.d(TAG, "X-LANGUAGE:" + language);
        String device = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", device);
        L.d(TAG, "X-DEVICE:" + device);
        String client = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", client);
        L.d(TAG, "X-CLIENT:" + client);
        builder.post(body);
        return builder.build();
    }

    /**
     * 是否上传文件
     *
     * @return true or false
     */
    public boolean isUploadFile() {
        return false;
    }

    @Deprecated
    protected Request getRequestFormData(String baseUrl, List<File> fileList) {
        String params = getFormatUrlParams();
        String url = baseUrl + params;
        String token = getToken();
        L.d(TAG, "url:" + url);
        String bodyString;
        if (mContextJSON != null) {
            bodyString = mContextJSON.toString();
            L.d(TAG, "body:" + bodyString);
        } else {
            bodyString = "{\"context\": {}}";
        }
        bodyString = Base64Encoder.encode(bodyString);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", bodyString);

        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
        }

        String sign = getFormatSign();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);

        // X-PROJECT is added only when the build is not "stand". The same rule applies in
        // getRequestFormDataNew and getRequestBuilder.
        if (!BuildConfigBridge.getImpl().isStand()) {
            String project = getXProject();
            requestBuilder.addHeader("X-PROJECT", project);
            L.d(TAG, "X-PROJECT:" + project);
        }

        L.d(TAG, "X-SIGN:" + sign);
        requestBuilder.addHeader("X-TOKEN", token);
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "******"));
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        requestBuilder.addHeader("X-LANGUAGE", language);

        String device = HttpApiUtil.getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", device);
        L.d(TAG, "X-DEVICE:" + device);
        String client = HttpApiUtil.getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", client);
        L.d(TAG, "X-CLIENT:" + client);
        requestBuilder.post(builder.build());
        return requestBuilder.build();
    }

    private Request getRequestFormDataNew(List<File> fileList, String type) {
        String url = getURL();
        String token = getToken();
        L.d(TAG, "url:" + url);
        String bodyString;
        if (mContextJSON != null) {
            bodyString = mContextJSON.toString();
            L.d(TAG, "body:" + bodyString);
        } else {
            bodyString = "{\"context\": {}}";
        }
        bodyString = Base64Encoder.encode(bodyString);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("body", bodyString);

        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                // type is parsed as the media type of each file part, and parts are named
                // "file[]". An empty or null list sends only the "body" part.
                RequestBody fileBody = RequestBody.create(MediaType.parse(type), file);
                builder.addFormDataPart("file[]", file.getName(), fileBody);
            }
        }

        String sign = getFormatSignNew();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);

        if (!BuildConfigBridge.getImpl().isStand()) {
            String project = getXProject();
            requestBuilder.addHeader("X-PROJECT", project);
            L.d(TAG, "X-PROJECT:" + project);
        }

        requestBuilder.addHeader("X-TOKEN", token);
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        requestBuilder.addHeader("X-LANGUAGE", language);

        String device = HttpApiUtil.getEncodeXDeviceStr();
        requestBuilder.addHeader("X-DEVICE", device);
        String client = HttpApiUtil.getEncodeXClientStr();
        requestBuilder.addHeader("X-CLIENT", client);
        L.d(TAG, "X-BIZ:" + "android");
        L.d(TAG, "X-USERID:" + getUserId(MainApplication.getInstance()));
        L.d(TAG, "X-SIGN:" + sign);
        L.d(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "******"));
        L.d(TAG, "X-DEVICE:" + device);
        L.d(TAG, "X-CLIENT:" + client);

        requestBuilder.post(builder.build());
        return requestBuilder.build();
    }

    /**
     * Sets the URL and the shared headers, with the signature as passed in. Callers add the token,
     * language, device, client and the body afterwards.
     */
    protected Request.Builder getRequestBuilder(String sign) {
        L.d(TAG, "url:" + getURL());
        Request.Builder builder = new Request.Builder()
                .url(getURL())
                .header("X-BIZ", "android")
                .addHeader("X-USERID", getUserId(MainApplication.getInstance()))
                .addHeader("X-SIGN", sign);

        if (!BuildConfigBridge.getImpl().isStand()) {
            String project = getXProject();
            builder.addHeader("X-PROJECT", project);
            L.d(TAG, "X-PROJECT:" + project);
        }
        return builder;
    }

    @Override
    public  String getXProject() {
        if (BuildConfigBridge.getImpl().isMotorGy()){
            return BuildConfigBridge.getImpl().getXProject();
        }
        return  super.getXProject();

    }

    private static final String SP_KEY_USER_ID = "user_id";
    /**
     * Returns null only for a null context. A missing or empty stored ID, or a read error, gives
     * "".
     */
    public static String getUserId(Context context) {
        if (context == null) return null;
        try {
            String userId = SpUtil.getString(context, SP_KEY_USER_ID, "");
            return TextUtils.isEmpty(userId) ? "" : userId;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return "";
    }

    /**
     * Always Base64-encodes and always uses text/plain. The needEncode flag, the OTA switch and
     * the body hook do not apply here. The debug output goes through L.p here, while the device
     * and client lines use L.d.
     */
    private Request getMessageRequest() {
        String bodyString;
        L.p(TAG, "url:" + getURL());
        if (mContextJSON != null) {
            bodyString = mContextJSON.toString();
            L.p(TAG, "body:" + bodyString);
        } else {
            bodyString = "{\"context\": {}}";
        }
        bodyString = Base64Encoder.encode(bodyString);
        String sign = getSign();
        MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, bodyString);
        Request.Builder builder = getRequestBuilder(sign);
        L.p(TAG, "X-SIGN:" + sign);
        String token = getToken();
        builder.addHeader("X-TOKEN", token);
        L.p(TAG, "X-TOKEN:" + (TextUtils.isEmpty(token) ? "" : "******"));
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE",language);


        String device = HttpApiUtil.getEncodeXDeviceStr();
        builder.addHeader("X-DEVICE", device);
        L.d(TAG, "X-DEVICE:" + device);
        String client = HttpApiUtil.getEncodeXClientStr();
        builder.addHeader("X-CLIENT", client);
        L.d(TAG, "X-CLIENT:" + client);

        builder.post(body);
        return builder.build();
    }

    /**
     * Read from shared preferences on each call, so a token saved after login is used by the next
     * request. It is "" when none is stored.
     */
    protected String getToken() {
        return SpUtil.getString(MainApplication.getInstance(), "X-TOKEN", "");
    }

    /**
     * Always false while mCacheExpire is zero or less, because no cache lookup is made then.
     */
    public boolean hasValidCache() {

        HttpCache.CacheEntry cacheEntry;
        return (cacheEntry = tryCachedResponse()) != null;
    }

    public String getHttpCacheKey() {
        // The key is the API name, a newline, then the body JSON text. The same API with different
        // bodies is stored as separate entries.
        return getApiName() + "\n" + (mContextJSON == null ? "" : mContextJSON);
    }

    /**
     * For example, {"code":0,"context":{"a":1}} gives "{\"a\":1}". Input without "context", or
     * input that is not JSON, comes back unchanged.
     */
    private static String cachedRawResult(String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            if (json.has("context")) {
                return json.optString("context");
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return raw;
    }

    /**
     * The single gate used by every post method except asyncPost.
     */
    protected HttpCache.CacheEntry tryCachedResponse() {
        if (mCacheExpire > 0l) {
            return HttpCache.getInstance().get(this);
        } else {
            return null;
        }
    }

}
