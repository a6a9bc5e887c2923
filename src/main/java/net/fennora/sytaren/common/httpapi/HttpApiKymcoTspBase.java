/*
 * Points requests at the TSP server and derives every piece of the path from getVersion and
 * getApiName. getUrlParams gives "/api/v1.0/<apiName>.json", and the same string is used as the
 * formatted URL params and inside the signature, so the signed path and the requested path cannot
 * drift apart. It also adds a project value from the build bridge and a multipart upload that
 * answers from HttpCache before it goes to the network.
 */
package net.fennora.sytaren.common.httpapi;

import java.io.File;
import java.util.List;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

public abstract class HttpApiKymcoTspBase<R, T> extends HttpApiBase<R, T> {

    @Override
    public String getFormatSign() {
        // The timestamp is in seconds, not milliseconds, and it is returned after the comma so the
        // receiver can hash the same string again.
        final long timestamp = System.currentTimeMillis() / 1000;
        // The concatenation order (token, IMEI, app key, path, timestamp) decides the hash, so it
        // must stay in step with the server.
        final String stringB = getToken() + AppUtil.getImei(MainApplication.getInstance()) + HttpApiUtil.appKey + getUrlParams() + timestamp;
        return MD5Utils.Md5(stringB).toUpperCase() + "," + timestamp;
    }

    @Override
    public String getFormatUrlParams() {
        return getUrlParams();
    }

    @Override
    public String getXProject() {
        return BuildConfigBridge.getImpl().getXProject();
    }

    @Override
    public String getBaseUrl() {
        return Config.get().getEnvironment().getUrlKymcoTsp();
    }

    @Override
    public String getVersion() {
        return "/api/v1.0/";
    }

    @Override
    public String getUrlParams() {
        return getVersion() + getApiName() + HttpApiUtil.format;
    }

    @Override
    public void postFormData(final String filePath, final List<File> files) {
        L.d(TAG, "postFormData");
        // 优先使用缓存结果，否则发起网络请求
        HttpCache.CacheEntry entry = tryCachedResponse();
        // On a cache hit no request is made, and the cached pair is handed to the listener. If no
        // listener is set, the cached result is silently dropped.
        if (entry != null) {
            if (mListener != null) {
                mListener.onSuccess(entry.JSonObject, entry.RawString);
            }
            return;
        }
        // The call is queued asynchronously, so JsonCallback delivers the result later on an
        // OkHttp thread.
        getOkHttpClient(15).newCall(getRequestFormData(filePath, files)).enqueue(new JsonCallback());
    }


}
