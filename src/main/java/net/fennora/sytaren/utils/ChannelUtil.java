/*
 * Resolves and stores two channel identifiers, a build channel and a link channel, kept under
 * separate keys in one private SharedPreferences file. The build channel comes from preferences
 * and falls back to an application meta-data entry from the manifest, which is then saved. The
 * link channel is stored by initLinkChannel; when none is stored, getLinkChannel derives it from
 * build configuration flags or from the build channel. The is...Channel predicates compare the
 * link channel with fixed codes and re-read preferences on each call, while getCachedChannel and
 * getCachedLinkChannel keep the two values in static fields.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;

public class ChannelUtil {

    /**
     * Nine link-channel codes that isWLChannel matches exactly, so a code with spaces or leading
     * zeros does not match.
     */
    private static final List<String> CHANNEL_WULING= Arrays
            .asList("32802", "32803", "32804","33803", "32807","30311", "2807", "2812", "2814");

    /**
     * Preference key for the link channel; the build channel uses SP_KEY in the same file named by
     * SP_NAME.
     */
    private static final String SP_LINKCHANEL = "LinkChannel";
    private static final String SP_NAME = "net.fennora.sytaren.chanel";
    private static final String SP_KEY = "chanel";
    /**
     * Set by getCachedChannel; nothing in this class clears it.
     */
    private static String mBuildChannel;
    /**
     * Set by getCachedLinkChannel and reset to null by clearCacheLinkChannel, which
     * initLinkChannel calls after storing a value.
     */
    private static String mLinkChannel;

    public static final String FORD = "43501";
    public static final String FORD03 = "43503";
    public static final String FORD04 = "43504";
    public static final String FORD05 = "43505";
    public static final String FORD06 = "43506";

    public static final String NJFORD01 = "47501";

    public static final String SHLK01 = "47601";

    public static final String HYTY126 = "99126";
    public static final String HYTY136 = "99136";

    public static final String JSBD28 = "29128";
    public static final String JSBD30 = "29130";
    public static final String JSBD31 = "29131";
    public static final String JSBD45 = "29145";
    public static final String JSBD49 = "29149";

    public static final String XF06 = "16206";
    public static final String YXWL14 = "23714";

    public static void setLinkChannel(Context context, String linkChannel) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_LINKCHANEL, linkChannel);
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getLinkChannel sees the new value; unlike initLinkChannel, this does not clear
        // mLinkChannel, so getCachedLinkChannel can still return the old value.
        editor.apply();
    }

    public static String getLinkChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String linkChannel = sp.getString(SP_LINKCHANEL, "");
        // When nothing is stored, a neutral build yields "neutral", then the second build flag
        // yields the fixed name below, and only then is the build channel considered.
        if (TextUtils.isEmpty(linkChannel)) {
            if (BuildConfigBridge.getImpl().isNeutral()) {
                linkChannel = "neutral";
            } else if (BuildConfigBridge.getImpl().isFord()) {
                linkChannel = "ford";
            } else {
                // The build channel is used only when HAS_CHANNEL is stored as false and the value
                // is a positive integer; "32802" is returned, while "Unknown" or "0" leaves the
                // empty string.
                boolean hasChannel = SpUtil.getBoolean(context, "HAS_CHANNEL", true);
                if (!hasChannel) {
                    String buildChannel = getBuildChannelBySp(context);
                    linkChannel = tryParseInt(buildChannel) ? buildChannel : linkChannel;
                }
            }
        }
        return linkChannel;
    }

    public static String getBuildChannel(Context appContext) {
        String buildChannel = getBuildChannelBySp(appContext);
        // An empty or "Unknown" stored value (any case) is replaced by the manifest meta-data
        // value, which is saved, so the manifest is read until a usable value is stored.
        if (buildChannel.length() == 0 || "Unknown".equalsIgnoreCase(buildChannel)) {
            buildChannel = getMetaDataChannel(appContext);
            setBuildChannel(appContext, buildChannel);
        }
        return buildChannel;
    }

    /**
     * True only when the link channel parses as an int, so the named fallbacks and the empty
     * string count as not linked, while "0" or "-3" count as linked.
     */
    public static boolean isLinked(Context context) {
        String channel = getLinkChannel(context);
        try {
            Integer.parseInt(channel);
        } catch (Exception e) {
            L.e("ChannelUtil", "not linked before channel = " + channel);
            return false;
        }
        return true;
    }

    private static String getBuildChannelBySp(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return sp.getString(SP_KEY, "");
        }
        return "";
    }

    private static void setBuildChannel(Context context, String buildChannel) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SP_KEY, buildChannel);
            editor.apply();
        }
    }

    /**
     * True only for a positive int: "12" gives true, while "0", "-1", "" or "99999999999" (outside
     * int range) give false.
     */
    private static boolean tryParseInt(String value) {
        try {
            return !TextUtils.isEmpty(value) && Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isWLChannel(Context context) {
        return isWLChannel(getLinkChannel(context));
    }
    public static boolean isWLChannel(String linkChannel) {
        return CHANNEL_WULING.contains(linkChannel);
    }

    public static boolean isAPFU02Channel(Context context) {
        return isAPFU02Channel(getLinkChannel(context));
    }

    public static boolean isAPFU02Channel(String linkChannel) {
        return "31702".equals(linkChannel);
    }

    public static boolean isJieDaChannel(Context context) {
        return isJieDaChannel(getLinkChannel(context));
    }

    public static boolean isXG28Channel() {
        return "4728".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isJieDaChannel(String linkChannel) {
        return "32809".equals(linkChannel);
    }

    public static boolean isAPFUChannel(Context context) {
        return "31701".equalsIgnoreCase(getLinkChannel(context));
    }

    public static boolean isGWM05Channel() {
        return "38601".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isYQHQ02Channel() {
        return "43201".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isYF08Channel() {
        return "5607".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isAHJH01Channel() {
        return "4826".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isAHJH01Channel(Context context) {
        return "4826".equals(getLinkChannel(context));
    }

    public static boolean isAHJH03Channel() {
        return "43001".equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isAHJH03Channel(Context context) {
        return "43001".equals(getLinkChannel(context));
    }

    public static boolean isJSBD28Channel() {
        return JSBD28.equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isJSBD28Channel(Context context) {
        return JSBD28.equals(getLinkChannel(context));
    }

    public static boolean isJSBD30Channel() {
        return JSBD30.equals(getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isJSBD30Channel(Context context) {
        return JSBD30.equals(getLinkChannel(context));
    }

    public static boolean isFordChannel(Context context) {
        return isFordChannel(getLinkChannel(context));
    }

    /**
     * Eight exact codes; isCAFTP2PChannel checks a four-code subset of them.
     */
    public static boolean isFordChannel(String linkChannel) {
        return FORD.equals(linkChannel)
                || FORD03.equals(linkChannel)
                || NJFORD01.equals(linkChannel)
                || FORD04.equals(linkChannel)
                || FORD05.equals(linkChannel)
                || FORD06.equals(linkChannel)
                || HYTY126.equals(linkChannel)
                || HYTY136.equals(linkChannel);
    }

    public static boolean isSHLK01Channel(String linkChannel) {
        return SHLK01.equals(linkChannel);
    }

    public static boolean isHYTY126Channel(String linkChannel) {
        return HYTY126.equals(linkChannel)
                || HYTY136.equals(linkChannel);
    }

    public static boolean isCAFTP2PChannel(Context context) {
        String linkChannel = getLinkChannel(context);
        return HYTY126.equals(linkChannel)
                || HYTY136.equals(linkChannel)
                || FORD05.equals(linkChannel)
                || FORD06.equals(linkChannel);
    }

    public static boolean JSBD45Channel(String linkChannel) {
        return JSBD45.equals(linkChannel);
    }

    public static boolean JSBD49Channel(String linkChannel) {
        return JSBD49.equals(linkChannel);
    }

    public static boolean isForceTTSToBluetooth(Context context) {
        return "4711".equalsIgnoreCase(getLinkChannel(context));
    }

    /**
     * getLinkChannel runs twice here, once for each code, and each run reads preferences again.
     */
    public static boolean isForceMusicToBluetooth(Context context) {
        return "33802".equalsIgnoreCase(getLinkChannel(context)) || "1918".equalsIgnoreCase(getLinkChannel(context));
    }

    /**
     * When KEY_MUSIC_IS_ENABLE_BY_EC is true, its companion flag decides (default true). Otherwise
     * the 31701 channel always gives false, and any other channel follows the onlineMusic flag,
     * which defaults to true.
     */
    public static boolean isQQMusicEnable(Context context) {
        if (SpUtil.getBoolean(context, "KEY_MUSIC_IS_ENABLE_BY_EC", false)) {
            return SpUtil.getBoolean(context, "KEY_QQ_MUSIC_IS_ENABLE_BY_EC", true);
        } else {
            if (isAPFUChannel(context)) {
                return false;
            } else {
                boolean spValue = SpUtil.getBoolean(context, "onlineMusic", true);
                L.d("ChannelUtil", "isQQMusicEnable spValue is: " + spValue);
                return spValue;
            }

        }
    }

    public static boolean initLinkChannel(Context context, String linkChannel) {
        L.v("ChannelUtil", "initLinkChannel() linkChannel: " + linkChannel);

        // Accepts only a string that parses as a non-negative int: "0" and "32802" are stored,
        // while "-5", "abc" and null return false without touching preferences. Note that "0" is
        // accepted here although tryParseInt rejects it.
        if (linkChannel != null && linkChannel.length() > 0) {
            try {
                int linkChannelInt = Integer.parseInt(linkChannel);
                if (linkChannelInt >= 0) {
                    ChannelUtil.setLinkChannel(context, linkChannel);
                    // Clearing the cached value makes the next getCachedLinkChannel pick up the
                    // value just stored.
                    clearCacheLinkChannel();
                    return true;
                }
            } catch (Exception e) {
                L.e("ChannelUtil", "convert linkChannel error linkChannel: " + linkChannel);
            }
        }
        return false;
    }

    /**
     * Synchronized, so concurrent callers query one at a time. Returns null for a null context, a
     * missing package manager, a missing entry or a failed package lookup.
     */
    private static synchronized String getMetaDataChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                Bundle metaData = appInfo.metaData;
                if (null != metaData &&
                        metaData.containsKey("UMENG_CHANNEL")) {
                    return appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The failure is reported and then falls through to return null.
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    public static String getCachedChannel() {
        String tmp = mBuildChannel;
        // Only a non-empty value is kept, so a null or empty result repeats the preferences and
        // manifest read on the next call.
        if (tmp != null && !tmp.isEmpty()) {
            return mBuildChannel;
        }
        tmp = getBuildChannel(MainApplication.getInstance());
        mBuildChannel = tmp;
        return mBuildChannel;
    }

    public static String getCachedLinkChannel() {
        String tmp = mLinkChannel;
        if (tmp != null && !tmp.isEmpty()) {
            return mLinkChannel;
        }

        mLinkChannel = getLinkChannel(MainApplication.getInstance());
        // The fallbacks run in this order: the stored or derived link channel, then the build
        // channel, then the empty string, so this never returns null.
        if (mLinkChannel == null || mLinkChannel.isEmpty()) {
            mLinkChannel = getCachedChannel();
        }

        if (mLinkChannel == null) {
            mLinkChannel = "";
        }

        return mLinkChannel;
    }

    /**
     * Resets only the link value; mBuildChannel keeps its cached build channel.
     */
    public static void clearCacheLinkChannel() {
        mLinkChannel = null;
    }
}
