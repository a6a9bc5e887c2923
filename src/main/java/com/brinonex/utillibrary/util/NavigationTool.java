/*
 * Detects which of four map apps are installed and opens one of them, either routed to a
 * destination or at its home screen, by building a custom-scheme URI and sending it as a VIEW
 * intent. getMapSoftwareTypes returns the installed types in a fixed order, and
 * getMapSoftwareNames turns that same array into display labels index for index, so a picker can
 * show the names and use the chosen index to get back the Type. start and startHome check
 * installation through getPackageName before dispatching. The per-app builders go through
 * startActivity, except google, which pins its intent to the Google Maps package.
 */
package com.brinonex.utillibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class NavigationTool {

    /**
     * These package names serve both the installation checks and, for Google, the package the
     * navigation intent is restricted to.
     */
    public static final String PACKAGE_NAME_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_NAME_GAODE_MAP = "com.autonavi.minimap";
    public static final String PACKAGE_NAME_TECENT_MAP = "com.tencent.map";
    public static final String PACKAGE_NAME_GOOGLE_MAP = "com.google.android.apps.maps";
    private static final String BAIDU_URL_SCHEME = "baidumap://map/direction";
    private static final String GAODE_URL_SCHEME = "amapuri://route/plan/";
    private static final String TECENT_URL_SCHEME = "qqmap://map/routeplan";
    private static final String GOOGLE_URL_SCHEME = "google.navigation:";
    /**
     * Embedded as the caller identifier in the Baidu and Gaode URIs, both in the route URIs and in
     * the home URIs below.
     */
    private static final String APP_NAME = "com.example.rideapp";//导航应用名称
    private static final String GAODE_HOME = "androidamap://rootmap?sourceApplication=" + APP_NAME;
    private static final String BAIDU_HOME = "baidumap://map/show?src=" + APP_NAME;
    /**
     * 腾讯地图APP_KEY，请自己前往腾讯地图官方申请
     */
    private static final String TECENT_APP_KEY = "你的app key";


    /**
     * 检查安装的百度，高德，腾讯，谷歌地图APP
     */
    public static Type[] getMapSoftwareTypes(Context context) {
        // The order of these checks fixes the order of the returned array, which matches the enum
        // order; if no map app is installed the result is an empty array.
        List<Type> typeList = new ArrayList<>();
        if (AppUtils.hasInstalled(context, PACKAGE_NAME_BAIDU_MAP)) {
            typeList.add(Type.BAIDU);
        }
        if (AppUtils.hasInstalled(context, PACKAGE_NAME_GAODE_MAP)) {
            typeList.add(Type.GAODE);
        }
        if (AppUtils.hasInstalled(context, PACKAGE_NAME_TECENT_MAP)) {
            typeList.add(Type.TECENT);
        }
        if (AppUtils.hasInstalled(context, PACKAGE_NAME_GOOGLE_MAP)) {
            typeList.add(Type.GOOGLE);
        }
        return typeList.toArray(new Type[0]);
    }

    public static String[] getMapSoftwareNames(Type[] typeArray) {
        List<String> nameList = new ArrayList<>();
        // Each of the four types yields exactly one label, so the output has the same length and
        // order as the input; a null element makes the enum switch throw NullPointerException.
        for (Type type : typeArray) {
            switch (type) {
                case BAIDU:
                    nameList.add("百度地图");
                    break;
                case GAODE:
                    nameList.add("高德地图");
                    break;
                case TECENT:
                    nameList.add("腾讯地图");
                    break;
                case GOOGLE:
                    nameList.add("谷歌地图");
                    break;
            }
        }
        return nameList.toArray(new String[0]);
    }

    private static String getPackageName(Type type) {
        String packageName = null;
        // Every current Type value has a case, so each type maps to its own package constant.
        switch (type) {
            case BAIDU:
                packageName = PACKAGE_NAME_BAIDU_MAP;
                break;
            case GAODE:
                packageName = PACKAGE_NAME_GAODE_MAP;
                break;
            case TECENT:
                packageName = PACKAGE_NAME_TECENT_MAP;
                break;
            case GOOGLE:
                packageName = PACKAGE_NAME_GOOGLE_MAP;
                break;
        }
        return packageName;
    }

    /**
     * 启动地图
     */
    public static boolean start(final Context context, Type type, String latitude, String longitude, String address) {
        // If the app is missing, a toast names it, false is returned and nothing is launched; true
        // means only that an intent was handed to the system.
        if (!AppUtils.hasInstalled(context, getPackageName(type))) {
            switch (type) {
                case BAIDU:
                    ToastUtils.show("请先安装百度地图APP");
                    break;
                case GAODE:
                    ToastUtils.show("请先安装高德地图APP");
                    break;
                case TECENT:
                    ToastUtils.show("请先安装腾讯地图APP");
                    break;
                case GOOGLE:
                    ToastUtils.show("请先安装谷歌地图APP");
                    break;
            }
            return false;
        }
        switch (type) {
            case BAIDU:
                baidu(context, latitude, longitude, address);
                break;
            case GAODE:
                gaode(context, latitude, longitude, address);
                break;
            case TECENT:
                tecent(context, latitude, longitude, address);
                break;
            // GOOGLE launches google(), which takes only the coordinates; address is not passed.
            case GOOGLE:
                google(context, latitude, longitude);
                break;
        }
        return true;
    }

    public static boolean startHome(final Context context, Type type) {
        // Only BAIDU and GAODE have home URIs: an installed TECENT or GOOGLE returns true without
        // launching anything, and a missing GOOGLE returns false without a toast.
        if (!AppUtils.hasInstalled(context, getPackageName(type))) {
            switch (type) {
                case BAIDU:
                    ToastUtils.show("请先安装百度地图APP");
                    break;
                case GAODE:
                    ToastUtils.show("请先安装高德地图APP");
                    break;
                case TECENT:
                    ToastUtils.show("请先安装腾讯地图APP");
                    break;
            }
            return false;
        }
        switch (type) {
            case BAIDU:
                startActivity(context, BAIDU_HOME);
                break;
            case GAODE:
                startActivity(context, GAODE_HOME);
                break;
        }
        return true;
    }

    /**
     * 百度地图
     */
    public static void baidu(Context context, String latitude, String longitude, String name) {
        StringBuffer baiduUrl = new StringBuffer(BAIDU_URL_SCHEME);
        baiduUrl
                .append("?coord_type=bd09ll")//设置地图坐标体系
                .append("&src=").append(APP_NAME)
                .append("&destination=");
        // A null name drops the "name:...|" prefix, leaving only the coordinates as the
        // destination.
        if (null != name) {
            baiduUrl.append("name:").append(name).append("|");
        }
        baiduUrl.append("latlng:").append(latitude).append(",").append(longitude)
                .append("&mode=");
        startActivity(context, baiduUrl.toString());
    }


    /**
     * 高德地图
     */
    public static void gaode(Context context, String latitude, String longitude, String name) {
        // Unlike the Baidu builder, name is appended unconditionally, so a null name becomes the
        // literal text "null" in the dname parameter.
        StringBuffer gaodeUrl = new StringBuffer(GAODE_URL_SCHEME);
        gaodeUrl
                .append("?dev=0") //0是GPS坐标  1是经过加密后的高德坐标  慎用
                .append("&sourceApplication=").append(APP_NAME)
                .append("&dname=").append(name)
                .append("&dlat=").append(latitude)
                .append("&dlon=").append(longitude)
                .append("&t=");
        startActivity(context, gaodeUrl.toString());
    }

    /**
     * 腾讯地图
     */
    public static void tecent(Context context, String latitude, String longitude, String name) {
        StringBuffer tecentUrl = new StringBuffer(TECENT_URL_SCHEME);
        // The referer carries the Tencent key constant; as with Gaode, a null name appends "null"
        // after to=.
        tecentUrl
                .append("?referer=").append(TECENT_APP_KEY)
                .append("&to=").append(name)
                .append("&tocoord=").append(latitude).append(",").append(longitude)
                .append("&type=");
        startActivity(context, tecentUrl.toString());
    }

    /**
     * 谷歌地图
     */
    public static void google(Context context, String latitude, String longitude) {
        // For "39.9" and "116.4" this yields google.navigation:?q=39.9,116.4, and setPackage then
        // limits resolution to the Google Maps app.
        String latlng = GOOGLE_URL_SCHEME + "?q=" + latitude + "," + longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(latlng));
        intent.setPackage(PACKAGE_NAME_GOOGLE_MAP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    /**
     * No package is set here, so the system picks whichever installed app handles the URI scheme;
     * if none does, Context.startActivity throws ActivityNotFoundException.
     */
    public static void startActivity(Context context, String url1) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        Uri url = Uri.parse(url1);
        intent.setData(url);
        context.startActivity(intent);
    }

    /**
     * The constant order matches the detection order used in getMapSoftwareTypes.
     */
    public enum Type {
        BAIDU, GAODE, TECENT, GOOGLE
    }
}
