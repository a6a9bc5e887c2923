package com.calrorel.gkd.contacts;

import com.calrorel.gkd.bean.LicenseBean;
import com.calrorel.gkd.bean.params.GetCameraInfoParam;
import com.calrorel.gkd.bean.params.GetLicenseParam;
import com.calrorel.gkd.bean.request.CameraVersionBean;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.google.gson.Gson;

/**
 * The cloud requests of the camera module.
 */
public final class RequestMethods {

    /**
     * Used only when the licence setting is unset.
     */
    public static final String URL_LICENSE = "https://license.example:8443/rest/camera/authorize2";
    /** The setting (system property) that names the licence server's authorize URL instead. */
    public static final String LICENSE_PROPERTY = "dashcam.license";
    public static final String URL_CAMERA_INFO = "https://firmware.example:8443/rest/camera/getCameraInfo";

    /**
     * The licence server's authorize URL: the "dashcam.license" setting, else URL_LICENSE.
     */
    public static String licenseUrl() {
        // Read on every call, so setting the property later takes effect on the next request.
        return System.getProperty(LICENSE_PROPERTY, URL_LICENSE);
    }

    /** The setting (system property) giving the cloud's base URL ("http://host:port"). */
    public static final String CLOUD_PROPERTY = "dashcam.cloud";

    /** url on the "dashcam.cloud" setting's host when it is set, else url itself. */
    public static String cloudUrl(String url) {
        String cloud = System.getProperty(CLOUD_PROPERTY);
        // Keeps url's path from the first '/' after "//" and puts the setting in front of it, so
        // "/rest/camera/getCameraInfo" is appended to the setting's value. url must have a path,
        // and the setting should not end in '/'.
        return cloud == null ? url : cloud + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Asks the firmware server for the newest firmware of the camera whose version string is
     * given ("a;b;c;d;e;model;..;version").
     */
    public static void getCameraInfo(String cameraVersion, HttpUtil.Callback<CameraVersionBean> callback) {
        GetCameraInfoParam param = new GetCameraInfoParam();
        param.deviceInfo = cameraVersion;
        // The firmware server is asked directly unless the cloud setting names another host.
        HttpUtil.getInstance().requestGet(cloudUrl(URL_CAMERA_INFO), param, CameraVersionBean.class, callback);
    }

    /**
     * The licence answer for a camera, asked over the cellular network like
     * NetWorkClient4G.getLicense, but on the calling thread (NetWorkClient4G.requestGetSync). null when there is no cellular
     * network or the request fails.
     */
    public static LicenseBean getLicenseSync(String ssid, String mac, String packageName) {
        // Without cellular there is nothing to ask, so the result is null, the same as for a
        // failed request.
        if (!NetWorkClient4G.is4GAvailable()) {
            return null;
        }
        GetLicenseParam param = new GetLicenseParam();
        param.ssid = ssid;
        param.mac = mac;
        param.packageName = packageName;
        try {
            // licenseUrl, not cloudUrl, picks the host here. Request errors and parse errors both
            // end in null.
            return new Gson().fromJson(NetWorkClient4G.requestGetSync(licenseUrl(), param), LicenseBean.class);
        } catch (Exception e) {
            LogUtils.e("getLicenseSync failed: " + e);
            return null;
        }
    }
}
