package net.fennora.sytaren.common.httpapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import net.fennora.sytaren.utils.Config;

/**
 * Addresses of the web pages the app shows (help pages, purchase page) and of the Ximalaya
 * login redirect, built on the servers of the current environment.
 */
public class HttpConstants {
    /**
     * Meta-data of the host app (SDK builds) holding its own anti-disconnect help page.
     */
    public static final String META_SDK_ANTI_DISCONNECT_URL = "net.fennora.sytaren.ANTI_DISCONNECT_URL";

    /**
     * Read on each call, so a switch of environment shows in the next address built.
     */
    private static String helpUrl() {
        return Config.get().getEnvironment().getUrlHelp();
    }

    private static String pageUrl() {
        return Config.get().getEnvironment().getUrlPage();
    }

    public static String getWifiConnectHelpPageUrl() {
        return helpUrl() + "/help/wifi_connect";
    }

    public static String getWifiDirectConnectHelpPageUrl() {
        return helpUrl() + "/help/wifi_direct_connect";
    }

    /**
     * The "easy use" help page, opened at the given section.
     */
    public static String getEasyUseHelpUrl(int index) {
        // index is appended as given, with no range check.
        return helpUrl() + "/help/easy_use?index=" + index;
    }

    public static String getXmlyRedirectUrl() {
        return Config.get().getEnvironment().getUrlXmlyRedirect();
    }

    /**
     * The anti-disconnect help page of this phone's maker.
     */
    public static String getAntiDisconnectUrl(Context context) {
        // context is not used, so this gives the same result as the no-argument form.
        return getAntiDisconnectUrl();
    }

    public static String getAntiDisconnectUrl() {
        // Locale.ROOT keeps the lowercasing independent of the phone's language; in Turkish, "I"
        // would otherwise become a dotless "ı".
        return helpUrl() + "/help/anti_disconnect?brand=" + Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /**
     * The host app's own anti-disconnect page (meta-data META_SDK_ANTI_DISCONNECT_URL), or "" when
     * it gives none.
     */
    public static String getAntiDisconnectUrlSDK(Context context) {
        // Every failure path returns "" and never null, so callers can test isEmpty.
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // metaData is null when the manifest declares no meta-data.
            String url = meta == null ? null : meta.getString(META_SDK_ANTI_DISCONNECT_URL);
            return url == null ? "" : url;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getWrcConnectHelpPageUrl() {
        return helpUrl() + "/help/wrc_connect";
    }

    public static String getWrcConnectHelpPageUrlNew() {
        return helpUrl() + "/help/wrc_connect_v2";
    }

    public static String getTPMSConnectHelpPageUrl() {
        return helpUrl() + "/help/tpms_connect";
    }

    public static String getWrcBuyPageUrl() {
        return pageUrl() + "/wrc_buy";
    }
}
