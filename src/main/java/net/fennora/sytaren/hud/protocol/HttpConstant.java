/*
 * Holds server endpoints, request-header names and the device identifier that HttpUrlConnectionApi
 * puts into its headers and signature. getXClientJson and getXDeviceJson build the JSON that is
 * Base64-encoded into X-CLIENT and X-DEVICE. getImei supplies the identifier used both in X-DEVICE
 * and in the signed string.
 */
package net.fennora.sytaren.hud.protocol;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

import net.fennora.sytaren.hud.protocol.utils.AppUtil;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;
import net.fennora.sytaren.hud.protocol.utils.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

class HttpConstant {
    static String BASE_URL = "https://api.hud-service.example";
    static String URL_ACTIVATE_SYTAREN = "https://activate.hud-service.example";

    static final String FORMAT = ".json";
    static final String SEPARATOR = "/";
    /**
     * Version path segment, placed between the base URL and the target in both the request path
     * and the signed string.
     */
    static final String VERSION_21 = "v3.3.3";


    //key for xid
    static final String IMEI = "imei";
    static final String PACKAGE_NAME = "package_name";
    static final String VERSION_CODE = "version_code";
    static final String VERSION_NAME = "version_name";
    static final String XBIZ = "X-BIZ";
    static final String BIZ = "android";
    static final String XCLIENT = "X-CLIENT";
    static final String XDEVICE = "X-DEVICE";
    static final String XPROJECT = "X-PROJECT";
    static final String XSIGN = "X-SIGN";
    static final String CHANNEL = "channel";
    /**
     * Guards getImei so that concurrent callers resolve and persist a single identifier.
     */
    private static final Object LOCK = new Object();
    private static String mCachedIMEI;

    static final String appKey = "YOUR_APP_KEY";

    public static String getUrl() {
        return URL_ACTIVATE_SYTAREN;
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }


    /**
     * A JSONException is printed and the partly filled object is still returned. channel is always
     * 0.
     */
    static JSONObject getXClientJson(Context context) {
        JSONObject client = new JSONObject();
        try {
            client.put(PACKAGE_NAME, AppUtil.getPackageName(context));
            client.put(VERSION_NAME, AppUtil.getAppVersionName(context));
            client.put(VERSION_CODE, AppUtil.getAppVersionCode(context));
            client.put(CHANNEL, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client;
    }

    static JSONObject getXDeviceJson(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put(IMEI, getImei(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    static String getXProject(Context context) {
        return context.getPackageName();
    }

    /**
     * Resolves in order: the in-memory value, the stored preference, the telephony device id, then
     * a random UUID. At each step an empty string counts as missing. A telephony id or UUID is
     * written to preferences, so a generated UUID stays the same across restarts.
     */
    public static String getImei(Context context) {
        synchronized (LOCK) {
            if (mCachedIMEI != null && mCachedIMEI.length() > 0) {
                return mCachedIMEI;
            }

            mCachedIMEI = PrefManager.getString(context, HttpConstant.IMEI);
            if (mCachedIMEI != null && mCachedIMEI.length() > 0) {
                return mCachedIMEI;
            }


            mCachedIMEI = getTelephonyDeviceId(context);
            if (mCachedIMEI == null || mCachedIMEI.length() == 0) {
                mCachedIMEI = UUID.randomUUID().toString();
            }
            PrefManager.put(context, IMEI, mCachedIMEI);
            return mCachedIMEI;
        }
    }

    /**
     * Changes only the in-memory value, not preferences. null is ignored, but an empty string is
     * kept and then skipped by getImei's length check.
     */
    public static void setCachedIMEI(String imei) {
        if (imei == null) {
            return;
        }
        HudProtocolLogger.d("setCachedIMEI = " + imei);
        mCachedIMEI = imei;
    }

    /**
     * Returns an empty string on Android Q and later, without READ_PHONE_STATE, or on any thrown
     * error. getImei then falls back to a UUID; it also handles a null from getDeviceId through
     * its null check.
     */
    private static String getTelephonyDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getDeviceId();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
