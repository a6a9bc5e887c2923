/*
 * Builds the request URL and signature for calls to the CMS server, which sit under a fixed
 * "/v1.0/" segment. Both overrides build the same path "/v1.0/<apiName>.json", so the path that is
 * hashed matches the path that is requested.
 */
package net.fennora.sytaren.common.httpapi;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

public abstract class HttpApiCmsBase<R, T> extends HttpApiBase<R, T> {
    public static final String VERSION = "v1.0";

    @Override
    public String getSign() {
        // The signed path leaves out the CMS host and keeps only the part after it in getURL.
        final String url = "/" + VERSION + "/" + getApiName() + HttpApiUtil.format;
        final long current = System.currentTimeMillis() / 1000;
        final String stringB = getToken() + AppUtil.getImei(MainApplication.getInstance()) + HttpApiUtil.appKey + url + current;
        L.v(TAG, "request Sign:" + stringB);
        // The result is the uppercase MD5 hex, a comma, then the seconds value that was hashed,
        // for example "<HASH>,<seconds>", so the server can rebuild the same string.
        return MD5Utils.Md5(stringB).toUpperCase() + "," + current;
    }

    @Override
    public String getURL() {
        final String url = Config.get().getEnvironment().getUrlCms() + "/" + VERSION + "/" + getApiName() + HttpApiUtil.format;
        return url;
    }
}
