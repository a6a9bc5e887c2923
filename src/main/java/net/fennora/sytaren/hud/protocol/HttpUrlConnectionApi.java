/*
 * Sends signed POST requests on a shared thread pool and reports the results on the main thread.
 * request builds the URL from base, version and target, sets headers from HttpConstant including
 * an X-SIGN from getSign, writes the Base64-encoded JSON body and reads the reply as JSON. A reply
 * counts as success only for HTTP 200 with a JSON code of 0; every other outcome goes to failure.
 * HttpUrlCallback posts both outcomes to the main looper.
 */
package net.fennora.sytaren.hud.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;
import net.fennora.sytaren.utils.MD5Utils;

import org.json.JSONObject;

class HttpUrlConnectionApi {
    private final Context mContext;
    /**
     * Read once into a local on each delivery, so a callback cleared mid-request cannot cause a
     * null call.
     */
    private HttpUrlCallback mUrlCallback;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 cores this gives 8 core threads and up to 16 in all.
     */
    private static final int corePoolSize = CPU_COUNT * 2;
    private static final int maximumPoolSize = CPU_COUNT * 2 * 2;
    private static final long keepAliveTime = 0L;

    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * A SynchronousQueue holds no tasks: each execute hands the task to an idle or new thread.
     * Once maximumPoolSize threads are busy, the default policy makes execute throw
     * RejectedExecutionException out of request. A keepAliveTime of 0 ends extra threads as soon
     * as they are idle.
     */
    private static final Executor sThreadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            keepAliveTime, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            runnable -> new Thread(runnable, "Http-" + threadNumber.getAndIncrement()));

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    HttpUrlConnectionApi(Context context) {
        // The application context avoids holding an Activity for as long as background requests
        // run.
        mContext = context.getApplicationContext();
    }

    void setUrlCallback(HttpUrlCallback callback) {
        mUrlCallback = callback;
    }

    void request(String target, JSONObject body) {
        // Defaults to a 3000 ms connect timeout against the HttpConstant base URL.
        request(target, body, 3000L /*3s*/);
    }

    void request(String target, JSONObject body, long delayTime) {
        request(HttpConstant.getBaseUrl(), target, body, delayTime);
    }

    void request(String url, String target, JSONObject body, long delayTime) {
        final int timeout;
        // A negative value or one over 10000 ms falls back to 3000, so 15000 becomes 3000 while
        // 8000 is kept. Only the connect timeout uses it; no read timeout is set here.
        if (delayTime < 0 || delayTime > 10000) {/* error value, use default value */
            timeout = 3000;
        } else {
            timeout = (int) delayTime;
        }
        sThreadPool.execute(() -> {
            try {
                // For target "bind" the path is the base URL followed by /v3.3.3/bind.json.
                final String path = String.format("%s/%s/%s%s", url, HttpConstant.VERSION_21, target, HttpConstant.FORMAT);
                HudProtocolLogger.v("url:" + path);
                HudProtocolLogger.v("body:" + body);
                final URL realUrl = new URL(path);
                final HttpURLConnection httpURLConnection = (HttpURLConnection) realUrl.openConnection();
                // 设置连接
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setConnectTimeout(timeout); // 设置连接超时
                httpURLConnection.setDoInput(true); // 打开输入流，以便从服务器获取数据
                httpURLConnection.setDoOutput(true); // 打开输出流，以便向服务器提交数据
                httpURLConnection.setUseCaches(false);
                // Content-Type : 指定请求体中的媒体类型
                httpURLConnection.setRequestProperty("Content-Type", "application/text");
                // 设置编码集
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                // 保持连接
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                // 标记来源
                httpURLConnection.setRequestProperty("X-BIZ", HttpConstant.BIZ);
                httpURLConnection.setRequestProperty("X-CLIENT", Base64Encoder.encode(HttpConstant.getXClientJson(mContext).toString()));
                httpURLConnection.setRequestProperty("X-DEVICE", Base64Encoder.encode(HttpConstant.getXDeviceJson(mContext).toString()));
                httpURLConnection.setRequestProperty("X-PROJECT", HttpConstant.getXProject(mContext));
                final String xSign = getSign(target);
                httpURLConnection.setRequestProperty("X-SIGN", xSign);
                // debug
                for (Map.Entry<String, List<String>> entry : httpURLConnection.getRequestProperties().entrySet()) {
                    HudProtocolLogger.v(entry.getKey() + ":" + entry.getValue());
                }
                // 连接
                httpURLConnection.connect();
                // 转换输出流
                final OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream(), StandardCharsets.UTF_8);
                // The body is sent as Base64 text of the JSON, which matches the application/text
                // content type.
                writer.write(Base64Encoder.encode(body.toString()));
                writer.close();
                int responseCode = httpURLConnection.getResponseCode();
                HudProtocolLogger.d("responseCode: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                    // The whole reply is read into memory before parsing.
                    String response = outputStream.toString(StandardCharsets.UTF_8.name());
                    HudProtocolLogger.d("response: " + response);
                    inputStream.close();
                    outputStream.close();
                    JSONObject responseJson = new JSONObject(response);
                    // optInt returns 0 when code is missing, so a 200 reply without a code counts
                    // as success.
                    int code = responseJson.optInt("code");
                    if (code == 0) {
                        // success
                        callbackSuccess(responseJson);
                    } else {
                        callbackFailure(code, responseJson.optString("message"), null);
                    }
                } else {
                    // For a non-200 status, the HTTP status becomes the error code.
                    callbackFailure(responseCode, "response code error", null);
                }
            } catch (Exception e) {
                HudProtocolLogger.e("request error:" + e);
                // Any thrown exception, such as malformed JSON or a network error, maps to -200001
                // with the exception attached.
                callbackFailure(-200001, e.getMessage(), e);
            }
        });
    }

    private void callbackSuccess(JSONObject response) {
        HttpUrlCallback callback = mUrlCallback;
        if (callback != null) {
            callback._onSuccess(response);
        }
    }

    private void callbackFailure(int code, String msg, Throwable t) {
        HttpUrlCallback callback = mUrlCallback;
        if (callback != null) {
            callback._onFailure(code, msg, t);
        }
    }

    /**
     * The signature is the uppercase MD5 of the identifier, appKey, the path
     * /v3.3.3/<command>.json and Unix time in seconds. It is returned as "<md5>,<seconds>" so the
     * receiver has the timestamp needed to recompute it. The signed path matches the request URL
     * after its base.
     */
    private String getSign(String command) {
        String paramsStr = HttpConstant.SEPARATOR + HttpConstant.VERSION_21 + HttpConstant.SEPARATOR +
                command + HttpConstant.FORMAT;
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        String signStr = HttpConstant.getImei(mContext) + HttpConstant.appKey + paramsStr + currentTime;
        HudProtocolLogger.v("Sign:" + paramsStr + currentTime);
        String md5 = MD5Utils.Md5(signStr).toUpperCase();
        return md5 + "," + currentTime;
    }

    /**
     * The abstract methods are package-private, so concrete subclasses must be in this package.
     * The outer class calls the private underscore methods, which post to the main looper, so
     * onSuccess and onFailure run on the UI thread.
     */
    public abstract static class HttpUrlCallback {

        private void _onSuccess(JSONObject response) {
            uiHandler.post(() -> onSuccess(response));

        }

        abstract void onSuccess(JSONObject response);

        private void _onFailure(int errorCode, String errorMsg, Throwable t) {
            uiHandler.post(() -> onFailure(errorCode, errorMsg, t));
        }

        abstract void onFailure(int errorCode, String errorMsg, Throwable t);

    }

}
