/*
 * Base class for the IM HTTP calls. A subclass supplies an endpoint path through getParams and a
 * payload through getRequestJson, and post turns these into a signed OkHttp POST that is sent
 * asynchronously. post first lets the subclass copy its fields onto the response object
 * (fillResponse), then checks connectivity, builds the request with identity, signature, device
 * and client headers, and enqueues it. When a ready callback is given, enqueuing moves to the main
 * thread so onReady runs there. Every instance shares one static OkHttpClient, a main-thread
 * Handler and two lazily filled header JSON caches.
 */
package net.fennora.sytaren.im.protocol.http.request;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LogUtil;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.NetUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequest {
    protected final static String TAG = "IM-HttpRequest";
    /**
     * Used only by post, to run enqueueRequest on the main thread when a callback is passed from
     * another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only while the static client is built, so changing it later has no effect on the shared
     * client.
     */
    private static int timeoutSeconds = 10;
    /**
     * Shared by every request, so connections and dispatcher threads are pooled; connect, write
     * and read each time out after 10 seconds.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build();

    /**
     * Content type of the default body, which carries the Base64 context JSON as plain text.
     */
    private static final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Process-wide caches for the X-DEVICE and X-CLIENT headers; buildRequest fills each one from
     * HttpApiBase and reuses it for later requests.
     */
    private static final JSONObject deviceJson = new JSONObject();
    private static final JSONObject clientJson = new JSONObject();

    /**
     * The caller's tag is folded into the message, and everything is logged under the shared
     * IM-HttpRequest tag at the given Android level.
     */
    protected static void LOG(int level, String tag, String msg) {
        LogUtil.LOG(level, TAG, tag + ":" + msg);
    }

    /**
     * The JSON goes on its own line after the tag; null prints as an empty string.
     */
    protected void LOG(int level, String tag, JSONObject msg) {
        LogUtil.LOG(level, TAG, tag + "\n" + (msg == null ? "" : msg));
    }

    public static void setLocation(double x, double y) {
    }

    /**
     * Builds the POST from the URL given by getUrl, the header set below, and a body from
     * getRequestBody or else the Base64 context JSON. A RequestParamsErrorException thrown by a
     * subclass check passes through here, and post reports it as onRespException.
     */
    private Request buildRequest() throws RequestParamsErrorException {
        String url = getUrl();
        Request.Builder builder = new Request.Builder().url(url);
        // Stays empty when getRequestJson returns null, so the default body is then an empty text
        // body.
        String contextJson = "";
        JSONObject paramsJson = buildContextJson();
        if (paramsJson != null) {
            contextJson = Base64Encoder.encode(paramsJson.toString());
        }
        // X-PROJECT depends on the build flavour. SDK builds take it from KeyConfig and skip the
        // header when it is empty. MotorGy builds take it from BuildConfigBridge. Other non-Stand
        // builds send "<package>-<link channel>". Stand builds send no X-PROJECT.
        if (Config.isSdk()) {
            String x_project = KeyConfig.sdkConfig().getTalkieProject();
            if (TextUtils.isEmpty(x_project)){
                L.e(TAG,"error x-project null");
            }else {
                builder.addHeader("X-PROJECT", x_project);
            }
        } else if (Config.isMotorGy()) {
            String x_project = BuildConfigBridge.getImpl().getXProject();
            builder.addHeader("X-PROJECT", x_project);
        } else if (!Config.isStand()) {
            String x_project = MainApplication.getInstance().getPackageName() + "-" + ChannelUtil.getLinkChannel(MainApplication.getInstance());
            builder.addHeader("X-PROJECT", x_project);
        }
        builder.addHeader("X-BIZ", "android");
        builder.addHeader("X-TOKEN", getToken());

        // A missing user id is sent as an empty X-USERID rather than left out; getToken does the
        // same for X-TOKEN.
        String assUserId = Accounts.getUserId(MainApplication.getInstance());
        if (TextUtils.isEmpty(assUserId)) {
            assUserId = "";
        }

        builder.addHeader("X-USERID", assUserId);
        if (Config.isSdk()) {
            builder.addHeader("X-APP-ID", "3");
        }

        // The value has the form "HASH,seconds" and comes from buildSign.
        builder.addHeader("X-SIGN", buildSign());
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        builder.addHeader("X-LANGUAGE", language);

        // Stays null unless filling the cache throws. In that case it becomes "" and the X-DEVICE
        // header is skipped.
        String device = null;
        // Double-checked fill. The outer length check avoids taking the lock once the cache has
        // keys, and the inner check stops two threads from both copying. If HttpApiBase returns
        // null or an empty object, the cache stays empty and the next request tries again.
        if (deviceJson.length() == 0) {
            synchronized (deviceJson) {
                if (deviceJson.length() == 0) {
                    try {
                        JSONObject json = HttpApiBase.getXDeviceJson();
                        if (json != null) {
                            for (Iterator it = json.keys(); it.hasNext(); ) {
                                String k = (String) it.next();
                                deviceJson.put(k, json.opt(k));
                            }
                        }
                    } catch (JSONException e) {
                        L.e(TAG, e);
                        device = "";
                    }
                }
            }
        }
        // When the fill succeeded or the cache was already full, the header is the cached object
        // as JSON text. An empty object gives "{}", which is still sent.
        if (device == null) {
            device = deviceJson.toString();
        }
        if (device != null && device.length() > 0) {
            builder.addHeader("X-DEVICE", Base64Encoder.encode(device));
        }

        // Same lazy fill as for X-DEVICE, with its own lock and cache, for the X-CLIENT header.
        String clientInfo = null;
        if (clientJson.length() == 0){
            synchronized (clientJson) {
                if (clientJson.length() == 0){
                    try {
                        JSONObject json = HttpApiBase.getXClientJson();
                        if (json != null) {
                            for (Iterator it = json.keys(); it.hasNext(); ) {
                                String k = (String) it.next();
                                clientJson.put(k, json.opt(k));
                            }
                        }
                    } catch (JSONException e) {
                        L.e(TAG, e);
                        clientInfo = "";
                    }
                }
            }
        }
        if (clientInfo == null) {
            clientInfo = clientJson.toString();
        }
        if (clientInfo != null && clientInfo.length() > 0) {
            builder.addHeader("X-CLIENT", Base64Encoder.encode(clientInfo));
        }
        // In this debug output only the token is masked (as ******); the other header values
        // appear as sent.
        L.d(TAG, "request url:" + url);
        L.d(TAG, "request body:" + paramsJson);
        L.d(TAG, "request X-SIGN:" + buildSign());
        L.d(TAG, "request x-app-id:3");
        String logUserId = Accounts.getUserId(MainApplication.getInstance());
        L.d(TAG, "request X-USERID:" + (TextUtils.isEmpty(logUserId) ? "" : logUserId));
        L.d(TAG, "request X-TOKEN:" + (TextUtils.isEmpty(getToken()) ? "" : "******"));
        L.d(TAG, "request X-LANGUAGE:" + AppUtil.getLanguage(MainApplication.getInstance()));
        L.d(TAG, "request X-CLIENT:"+clientInfo);
        L.d(TAG, "request X-DEVICE:"+device);
        // A subclass body takes precedence. Otherwise the Base64 context text is posted, which is
        // empty when there is no JSON.
        RequestBody requestBody = getRequestBody();
        if (requestBody == null) {
            requestBody = RequestBody.create(textMediaType, contextJson);
        }
        builder.post(requestBody);
        // The tag is getTag's label, e.g. "room/Join" for Join.
        builder.tag(getTag());
        return builder.build();
    }

    /**
     * Wraps the subclass JSON as {"context": ...}; e.g. Info with struct 1 gives
     * {"context":{"struct":1}}. Returns null when the subclass has no JSON or wrapping fails.
     */
    private JSONObject buildContextJson() throws RequestParamsErrorException {
        JSONObject json = getRequestJson();
        if (json != null) {
            try {
                json = new JSONObject().put("context", json);
            } catch (JSONException e) {
                L.e(TAG, e);
                json = null;
            }
        }
        return json;
    }

    /**
     * Runs the subclass onReady hook first, then logs, then enqueues on the shared client. The log
     * line rebuilds the context JSON, so getRequestJson runs twice per post.
     */
    private void enqueueRequest(Request request, final HttpResponse httpResponse, final IReadyImActionCallback callback) {
        if (callback != null) {
            try {
                // A RemoteException from the hook is logged, and the request is still sent.
                onReady(callback);
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
        }
        try {
            LOG(logLevel(), "OK_HTTP start request:" + getUrl(), buildContextJson());
        } catch (RequestParamsErrorException e) {
            L.e(TAG, e);
        }
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e(TAG, e);
                String errorMsg = e.getMessage();
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("Canceled")) {
                    LOG(logLevel(), getTag(), "IOException[ Canceled ]");
                    post(httpResponse, callback);
                } else {
                    httpResponse.onRespException(e, "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String respBody = "";
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        respBody = body.string();
                    }
                    JSONObject jsonData = new JSONObject(respBody);
                    final int code = jsonData.getInt("code");
                    // For codes 1015 and 1021, ToastHttpCodeMessage is shown before the response
                    // is delivered.
                    if (code == 1015 || code == 1021) {
                        ToastHttpCodeMessage.toastCodeMessage(MainApplication.getInstance(),code,HttpRequest.this.toString());
                    }
                    httpResponse.onResp(new IResult(code), jsonData);
                } catch (Exception e) {
                    L.e(TAG, e);
                    httpResponse.onRespException(e, respBody);
                }
            }
        });
    }

    /**
     * A null or empty stored token becomes "".
     */
    private String getToken() {
        String token = Accounts.getToken(MainApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        return token;
    }

    /**
     * Takes the MD5 of token + device id + a fixed literal + "/version/params.json" + Unix
     * seconds, uppercases it and appends ",seconds". For Join in room 42 the path part is
     * "/v1.0/room/join/42.json". It throws when getParams rejects its input.
     */
    private String buildSign() throws RequestParamsErrorException {
        String token = getToken();
        String url = "/" + getVersion() + "/" + getParams() + ".json";
        long timestamp = System.currentTimeMillis() / 1000L;
        String gid = AppUtil.getImei(MainApplication.getInstance()); //获取Device ID
        StringBuilder builder = new StringBuilder(200);
        builder.append(token).append(gid).append("abc123").append(url).append(timestamp);
        String sign = MD5Utils.Md5(builder.toString()).toUpperCase();
        return sign + "," + timestamp;
    }

    /**
     * Hook for subclasses that post a custom body; returning null selects the context JSON text.
     */
    protected RequestBody getRequestBody() {
        return null;
    }

    /**
     * The host comes from the current environment config; getUrl appends the version and path.
     */
    protected String getBaseUrl() {
        return Config.get().getEnvironment().getUrlTalkie();
    }

    protected String getVersion() {
        return "v1.0";
    }

    protected void checkRequestUserId(String userId) throws RequestParamsErrorException {
        checkRequestParams("userId", userId);
    }

    protected void checkRequestRoomId(String roomId) throws RequestParamsErrorException {
        checkRequestParams("roomId", roomId);
    }

    /**
     * A null or empty value throws, which stops post before anything is sent. For a Join without a
     * room the message is "room/Join request params error roomId:null".
     */
    protected void checkRequestParams(String key, String value) throws RequestParamsErrorException {
        if (TextUtils.isEmpty(value)) {
            throw new RequestParamsErrorException(String.format("%s request params error %s:%s", getTag(), key, value));
        }
    }

    /**
     * Returns the endpoint path under the version, e.g. "room/join/42". Throw here to reject
     * missing input.
     */
    protected abstract String getParams() throws RequestParamsErrorException;

    /**
     * Returns the payload that is placed under "context"; null gives an empty body.
     */
    protected abstract JSONObject getRequestJson() throws RequestParamsErrorException;

    /**
     * post calls this first, even when offline; subclasses cast the response to their own type and
     * copy request fields onto it.
     */
    protected void fillResponse(HttpResponse response) {
    }


    /**
     * Called only from enqueueRequest, and only when post received a non-null callback.
     */
    protected void onReady(IReadyImActionCallback callback) throws RemoteException {
    }

    /**
     * Builds "<last package segment>/<simple class name>", e.g. "room/Join". With no package the
     * result is "/Join".
     */
    protected String getTag() {
        String clzTag = getClass().getSimpleName();
        Package clzPackage = getClass().getPackage();
        String packageName = "";
        if (clzPackage != null) {
            packageName = clzPackage.getName();
        }
        packageName = packageName.substring(packageName.lastIndexOf(".") + 1);
        return String.format("%s/%s", packageName, clzTag);
    }


    /**
     * e.g. base URL + "/v1.0/room/join/42.json"; throws whenever getParams does.
     */
    protected String getUrl() throws RequestParamsErrorException {
        return getBaseUrl() + "/" + getVersion() + "/" + getParams() + ".json";
    }

    /**
     * Level of the start-of-request log; Around and RefreshInfo lower it to VERBOSE.
     */
    protected int logLevel() {
        return Log.DEBUG;
    }

    /**
     * Sends without a ready callback, so onReady is not called.
     */
    public void post(HttpResponse response) {
        post(response, null);
    }

    /**
     * A null response makes this a no-op. Offline gives onRespNetworkError with no request built.
     * A parameter error gives onRespException on the caller's thread.
     */
    public void post(final HttpResponse response, final IReadyImActionCallback callback) {
        if (response != null) {
            fillResponse(response);
            if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
                Request request;
                try {
                    request = buildRequest();
                } catch (RequestParamsErrorException e) {
                    LogUtil.LOG(Log.ERROR, TAG, "error--->" + e.getMessage());
                    response.onRespException(e, "");
                    return;
                }
                if (callback == null) {
                    enqueueRequest(request, response, null);
                } else {
                    // With a callback, enqueueRequest and thus onReady run on the main thread:
                    // directly when already there, otherwise through mainHandler. Without a
                    // callback, the request is enqueued from the calling thread.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        enqueueRequest(request, response, callback);
                    } else {
                        final Request finalRequest = request;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                enqueueRequest(finalRequest, response, callback);
                            }
                        });
                    }
                }
            } else {
                response.onRespNetworkError();
            }
        }
    }

    /**
     * Raised by the subclass parameter checks; post catches it and reports it through
     * onRespException.
     */
    public static class RequestParamsErrorException extends Exception {
        public RequestParamsErrorException(String s) {
            super(s);
        }
    }
}
