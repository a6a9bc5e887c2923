/*
 * Holds the header names and JSON keys shared by the HTTP API bases, and the app key and ".json"
 * suffix that go into their signatures and paths. It builds two header values. X-CLIENT is a
 * Base64-encoded JSON object of package name, version name, version code, build hash and channel.
 * X-DEVICE is a Base64-encoded JSON object holding only the IMEI. A project name joins the package
 * name and the channel.
 */
package net.fennora.sytaren.common.httpapi;

import android.text.TextUtils;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.Base64Encoder;
import net.fennora.sytaren.utils.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApiUtil {
    public static final String IMEI = "imei";

    /**
     * The shown signing methods place this key between the IMEI and the path before hashing, so
     * changing it changes every signature.
     */
    public static final String appKey = "abc123";
    /**
     * This is appended to the API name in the CMS and TSP paths, for example "login" becomes
     * "login.json".
     */
    public static final String format = ".json";

    public static final String SEPARATOR = "/";

    public static final String XSIGN = "X-SIGN";
    public static final String XBIZ = "X-BIZ";
    public static final String XLANGUAGE = "X-LANGUAGE";
    public static final String XDEVICE = "X-DEVICE";
    public static final String XCLIENT = "X-CLIENT";
    public static final String XTOKEN = "X-TOKEN";
    public static final String XAPPID = "X-APP-ID";
    public static final String XUSERID = "X-USERID";
    public static final String XPROJECT = "X-PROJECT";

    public static final String VERSION = "v3.3.3";

    public static final String OS = "OS";
    public static final String UUID = "uuid";
    public static final String MODEL = "model";
    public static final String BIZ = "android";

    public static final String PACKAGE_NAME = "package_name";
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    public static final String BUILD_NUMBER = "build_number";
    public static final String CHANNEL = "channel";

    private static final String TAG = "HttpApiUtil";

    public static JSONObject getXClientJson() {
        JSONObject jsonXClient = new JSONObject();
        // A JSONException stops the later puts, so the object may be returned with only the fields
        // filled so far.
        try {
            jsonXClient.put(PACKAGE_NAME, AppUtil.getPackageName());
            jsonXClient.put(VERSION_NAME, AppUtil.getAppVersionName());
            jsonXClient.put(VERSION_CODE, AppUtil.getAppVersionCode());
            jsonXClient.put(BUILD_NUMBER, BuildConfigBridge.getImpl().getBuildHash());
            jsonXClient.put(CHANNEL, ChannelUtil.getCachedLinkChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonXClient;
    }

    public static String getEncodeXClientStr() {
        // The header value is the Base64 of the JSON text, not the JSON itself.
        String xClient = HttpApiUtil.getXClientJson().toString();
        return Base64Encoder.encode(xClient);
    }

    public static JSONObject getXDeviceJson() {
        JSONObject jsonXDevice = new JSONObject();
        try {
            String imei = AppUtil.getImei(MainApplication.getInstance());
            jsonXDevice.put(IMEI, imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonXDevice;
    }

    public static String getEncodeXDeviceStr() {
        return Base64Encoder.encode(HttpApiUtil.getXDeviceJson().toString());
    }

    public String getXProject(){
        String packageName = MainApplication.getInstance().getPackageName();
        String channel = ChannelUtil.getCachedLinkChannel();
        // A package "a.b" with channel "c" gives "a.b-c". A null or empty channel gives just
        // "a.b".
        return TextUtils.isEmpty(channel) ? packageName + "" : packageName + "-" + channel;
    }
}
