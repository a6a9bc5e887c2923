/*
 * Sends map license certificate requests to the activation URL as query-style parameter strings
 * and reports each outcome through OnResultListener. Every request goes through sendRequest, which
 * prefixes the command, fetches the response and parses its XML into state, data and setInfo.
 * Negative codes mark local failures: -10006 for encoding, -10002 for an empty response, -10003
 * for a response that could not be parsed, and -10007 for any exception. Only checkMapLicenseState
 * moves to a pool thread; downLicense and regUuid block the thread that calls them.
 */
package net.fennora.sytaren.navi.map_license;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.sdk_communication.SAELicenseHelper;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapLicenseRequester {


    /**
     * Empty or null values are returned unchanged. A null then appears as the text null when
     * String.format inserts it.
     */
    private static String urlEncode(String param) throws UnsupportedEncodingException {
        if (param != null && param.length() > 0)
            return URLEncoder.encode(param, StandardCharsets.UTF_8.name());
        return param;
    }

    /**
     * 检测车机证书状态
     */
    public static void checkMapLicenseState(String type, String serial, String password, String clientSet, OnResultListener resultListener) {
        // The whole request, encoding included, runs on a pool thread, so the listener is called
        // from that thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            try {
                String encodedClientSet = urlEncode(clientSet);
                // Type and serial are joined with a dot before encoding. For example, type A and
                // serial 42 give hardware_id=A.42.
                String encodedSerial = urlEncode(type + "." + serial);
                String encodedPassword = urlEncode(password);
                String params = String.format("client_set=%s&hardware_id=%s&password=%s", encodedClientSet, encodedSerial, encodedPassword);
                sendRequest("checkstatus", params, resultListener);
            } catch (UnsupportedEncodingException e) {
                L.e("MapLicenseRequester", e);
                resultListener.onResult(-10006, "URLEncoder error", "");
            }
        });
    }

    /**
     * 车机证书下载
     */
    public static void downLicense(String type, String serial, String password, String clientSet, String version, OnResultListener resultListener) {
        // Runs on the caller's thread, including the blocking HTTP call inside sendRequest.
        try {
            clientSet = urlEncode(clientSet);
            serial = type + "." + serial;
            serial = urlEncode(serial);
            password = urlEncode(password);
            version = urlEncode(version);
            String params = String.format("client_set=%s&hardware_id=%s&password=%s&version=%s", clientSet, serial, password, version);
            sendRequest("downloadcert", params, resultListener);
        } catch (UnsupportedEncodingException e) {
            L.e("MapLicenseRequester", e);
            resultListener.onResult(-10006, "URLEncoder error", "");
        }
    }

    /**
     * 证书上传uuid
     */
    public static void regUuid(String type, String serial, String password, String clientSet, String version, OnResultListener resultListener) {
        try {
            clientSet = urlEncode(clientSet);
            serial = type + "." + serial;
            serial = urlEncode(serial);
            password = urlEncode(password);
            version = urlEncode(version);
            // The device IMEI is sent as reg_phone_imei, encoded like the other values.
            String imei = AppUtil.getImei(MainApplication.getInstance());
            imei = urlEncode(imei);
            String params = String.format("client_set=%s&hardware_id=%s&password=%s&version=%s&reg_phone_imei=%s", clientSet, serial, password, version, imei);
            sendRequest("reg", params, resultListener);
        } catch (UnsupportedEncodingException e) {
            L.e("MapLicenseRequester", e);
            resultListener.onResult(-10006, "URLEncoder error", "");
        }
    }

    /**
     * 发送证书请求并回调解析后的结果
     */
    private static void sendRequest(String cmd, String params, OnResultListener resultListener) {
        try {
            String url = BuildConfigBridge.getImpl().getEnvironment().getUrlActivate();
            // The command goes first, as in cmd=reg&client_set=..., so params must not start with
            // an ampersand.
            params = String.format("cmd=%s&%s", cmd, params);
            String resp = SAELicenseHelper.getHttpResponseDirectly(url, params);
            L.c("MapLicenseRequester", "url: " + url + ", cmd: " + cmd + ", resp:" + resp);
            // A null response throws here and is reported as -10007 by the catch below.
            if (resp.length() > 0) {
                JSONObject json = parseResponse(resp);
                if (json == null) {
                    resultListener.onResult(-10003, resp, "");
                } else {
                    // optInt and optString fall back to 0 and an empty string. A response without
                    // a state tag therefore reaches the listener as state 0, which
                    // DownLicenseResult and RegUuidResult treat as failure.
                    int state = json.optInt("state");
                    String data = json.optString("data");
                    String setInfo = json.optString("setInfo");
                    resultListener.onResult(state, data, setInfo);
                }
            } else
                resultListener.onResult(-10002, resp, "");
        } catch (Exception e) {
            L.e("MapLicenseRequester", e);
            resultListener.onResult(-10007, "request error", "");
        }
    }

    /**
     * 解析服务器返回的xml结果
     */
    private static JSONObject parseResponse(String resp) {
        try {
            JSONObject jsonObject = new JSONObject();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(new StringReader(resp));
            int evtType = xmlParser.getEventType();
            String tagName;
            String value;
            // Only the state, data and setInfo start tags are read, and every other event is
            // skipped. For example, <r><state>1</state><data>abc</data></r> gives state 1 and data
            // abc with no setInfo.
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        if ("state".equals(tagName)) {
                            value = xmlParser.nextText();
                            // State text that is not an integer throws. The catch then returns
                            // null, which sendRequest reports as -10003.
                            jsonObject.put(tagName, Integer.parseInt(value));
                        } else if ("data".equals(tagName)) {
                            value = xmlParser.nextText();
                            jsonObject.put(tagName, value);
                        } else if ("setInfo".equals(tagName)) {
                            value = xmlParser.nextText();
                            jsonObject.put(tagName, value);
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnResultListener {
        void onResult(int status, String data, String setSet);
    }
}
