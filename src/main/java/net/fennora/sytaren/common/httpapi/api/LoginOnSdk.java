/*
 * Builds the login request itself by overriding getURL, getRequest and getSign. getURL joins the
 * talkie API host, protocol "v2.0" and "user/login.json". getRequest Base64-encodes the context
 * JSON, when present, as a text/plain body and attaches identity headers, the signature, and
 * device and client JSON. getSign hashes over the same path pieces as the URL, so the two must
 * change together.
 */
package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.HttpApiUtil;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginOnSdk extends HttpApiBase<LoginTalkRequest, LoginResponseOnSdk> {

    @Override
    public String getApiName() {
        return "user/login";
    }

    @Override
    public String getBaseUrl() {
        return BuildConfigBridge.getImpl().getEnvironment().getUrlHiTalkieApi();
    }

    private String getProtocolVersion() {
        return "v2.0";
    }

    @Override
    public String getURL() {
        return getBaseUrl() + "/" + getProtocolVersion() + "/" + getApiName() + ".json";
    }

    @Override
    public Class<LoginResponseOnSdk> getClazz() {
        return LoginResponseOnSdk.class;
    }

    @Override
    public Request getRequest(){
        L.d("HttpApiBase", "url:" + getURL());
        // Sent unchanged when there is no context JSON. This default is plain JSON, while a
        // present context is sent Base64-encoded, so the server can receive either form.
        String body = "{\"context\": {}}";
        if (mContextJSON != null){
            if (mContextJSON != null) {
                body = Base64Encoder.encode(mContextJSON.toString());
            }
            L.d("HttpApiBase", "body:" + body);
        }
        RequestBody requestBody = buildRequestBody(body, HttpApiBase.getTextPlainMediaType());

        // Computed once so the header and its log line share one timestamp; a second getSign call
        // could fall in a later second.
        String sign = getSign();
        Request.Builder requestBuilder = new Request.Builder().url(getURL());

        requestBuilder.addHeader("X-BIZ", "android");
        L.d("HttpApiBase", "X-BIZ:android");
        requestBuilder.addHeader("X-APP-ID", "3");
        L.d("HttpApiBase", "X-APP-ID:3");
        requestBuilder.addHeader("X-SIGN", sign);
        L.d("HttpApiBase", "X-SIGN:" + sign);
        String userId = getUserId(MainApplication.getInstance());
        requestBuilder.addHeader("X-USERID", userId);
        L.d("HttpApiBase", "X-USERID:" + userId);
        String token = getToken();
        requestBuilder.addHeader("X-TOKEN", token);
        L.d("HttpApiBase", "X-TOKEN:***");
        String language = AppUtil.getLanguage(MainApplication.getInstance());
        requestBuilder.addHeader("X-LANGUAGE", language);
        L.d("HttpApiBase", "X-LANGUAGE:" + language);
        // Device and client JSON go out here as raw strings, whereas UpdateReport sends the base
        // class's encoded variants.
        String deviceStr = HttpApiUtil.getXDeviceJson().toString();
        requestBuilder.addHeader("X-DEVICE", deviceStr);
        L.d("HttpApiBase", "X-DEVICE:" + deviceStr);
        String clientStr = HttpApiUtil.getXClientJson().toString();
        requestBuilder.addHeader("X-CLIENT", clientStr);
        L.d("HttpApiBase", "X-CLIENT:" + clientStr);
        requestBuilder.post(requestBody);
        return requestBuilder.build();
    }

    @Override
    public String getSign() {
        // Must match the path in getURL; for this call it is "/v2.0/user/login.json".
        String path = "/" + getProtocolVersion() + "/" + getApiName() + ".json";
        long timestamp = System.currentTimeMillis() / 1000;
        // The pieces are concatenated with no separators: token, IMEI, a fixed string, path, then
        // timestamp in seconds. The MD5 is upper-cased and the same timestamp is appended after a
        // comma, giving "<HASH>,<seconds>", so the timestamp travels with the hash.
        String sign = getToken() + AppUtil.getImei(MainApplication.getInstance()) + "abc123" + path + timestamp;
        L.v("HttpApiBase", "Sign path:" + path + " timestamp:" + timestamp);
        sign = MD5Utils.Md5(sign).toUpperCase();
        return sign + "," + timestamp;
    }
}
