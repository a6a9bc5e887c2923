/*
 * Sends one signed POST to a versioned JSON endpoint over HttpURLConnection and reports the parsed
 * reply through a single settable callback. request does all network work on a new worker thread,
 * so callbacks run on that thread, not the caller's. Success needs HTTP 200 and a body "code" of
 * 0. Anything else goes to onFailure with the server code, the HTTP status, or -200001 for any
 * exception.
 */
package net.fennora.sytaren.common.httpapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import org.json.JSONObject;

public class HttpUrlConnectionApi extends HttpApiUtil {
    private static final String TAG = "HttpUrlApi";

    // 错误码
    public static final int NOT_CONFIG_PROJECT = 3042;
    public static final int CAN_NOT_CONNECT_PROJECT = 3043;

    private HttpUrlCallback mUrlCallback;
    public void setUrlCallback(HttpUrlCallback urlCallback) {
        this.mUrlCallback = urlCallback;
    }
    public void request(String baseUrl, String apiName, JSONObject body){
        CBThreadPoolExecutor.runOnNewSubThread(()->{
            try {
                // For baseUrl B and apiName "a" this gives "B/v3.3.3/a.json"; a trailing slash on
                // B would double the separator.
                String url = String.format("%s/%s/%s%s", baseUrl, "v3.3.3", apiName, ".json");
                L.v(TAG, "url:" + url);
                L.v(TAG, "body:" + body);
                URL requestUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setRequestMethod("POST");
                // Only the connect timeout is set, at 3000 ms; reading the reply uses the default
                // read timeout.
                conn.setConnectTimeout(3000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/text");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("X-BIZ", "android");
                conn.setRequestProperty("X-CLIENT", HttpApiUtil.getEncodeXClientStr());
                conn.setRequestProperty("X-DEVICE", HttpApiUtil.getEncodeXDeviceStr());
                conn.setRequestProperty("X-PROJECT", getXProject());
                // getSign rebuilds the same "/v3.3.3/<apiName>.json" path, so the URL here and the
                // sign must keep the same version.
                conn.setRequestProperty("X-SIGN", getSign(apiName));
                // 打印请求头
                for (Map.Entry<String, List<String>> e : conn.getRequestProperties().entrySet()) {
                    L.v(TAG, e.getKey() + ":" + e.getValue());
                }
                // Request properties must all be set before this point; the loop above only logs
                // them.
                conn.connect();
                OutputStream outputStream = conn.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                // The body is sent as Base64 text; a null body throws here and is reported as
                // -200001.
                outputStreamWriter.write(Base64Encoder.encode(body.toString()));
                outputStreamWriter.close();
                int responseCode = conn.getResponseCode();
                L.d(TAG, "responseCode: " + responseCode);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream1.write(buffer, 0, length);
                    }
                    String responseStr = outputStream1.toString(StandardCharsets.UTF_8.name());
                    L.d(TAG, "response: " + responseStr);
                    inputStream.close();
                    outputStream1.close();
                    // A reply that is not a JSON object throws and is reported as -200001.
                    JSONObject resJson = new JSONObject(responseStr);
                    int code = resJson.optInt("code");
                    // optInt yields 0 when "code" is missing, so a JSON reply without a code
                    // counts as success.
                    if(code == 0) {
                        callbackSuccess(resJson);
                    } else {
                        String message = resJson.optString("message");
                        callbackFailure(code, message, null);
                    }
                } else {
                    // The HTTP status itself, for example 500, becomes the error code.
                    callbackFailure(responseCode, "response code error", null);
                }
                conn.disconnect();
            } catch (Exception e) {
                L.e(TAG, e);
                callbackFailure(-200001, e.getMessage(), e);
            }
        });
    }
    private void callbackSuccess(JSONObject json) {
        // Reads the field once so a setUrlCallback call from another thread cannot change it
        // between the null check and the call.
        HttpUrlCallback httpUrlCallback = mUrlCallback;
        if(httpUrlCallback != null) {
            httpUrlCallback.onSuccess(json);
        }
    }
    private void callbackFailure(int errCode, String errMsg, Throwable ex) {
        HttpUrlCallback httpUrlCallback = mUrlCallback;
        if(httpUrlCallback != null) {
            httpUrlCallback.onFailure(errCode, errMsg, ex);
        }
    }
    /**
     * Unlike the PSN sign, the source has no token or SDK key: IMEI, a fixed string, the URL path
     * and the seconds.
     */
    private static String getSign(String apiName) {
        String urlParams = "/v3.3.3/" + apiName + ".json";
        long timeMillis = System.currentTimeMillis() / 1000;
        String signSource = "" + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + urlParams + timeMillis;
        L.v(TAG, "Sign:" + signSource);
        return MD5Utils.Md5(AppUtil.getImei(MainApplication.getInstance()) + "abc123" + urlParams + timeMillis).toUpperCase() + "," + timeMillis;
    }

    /**
     * Both methods are called on the worker thread started by request.
     */
    public interface HttpUrlCallback {
        void onSuccess(JSONObject response);

        void onFailure(int errCode, String errMsg, Throwable ex);
    }
}
