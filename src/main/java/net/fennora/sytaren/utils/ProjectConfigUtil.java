/*
 * Decides whether the current project and build flavor may connect, returning a ConfigStatus. A
 * fixed set of project names is answered locally from flavor allowlists. Every other project uses
 * a per-channel status cached in shared preferences. When the network is open, it also starts an
 * asynchronous request whose outcome only rewrites that cache. A call therefore returns the
 * previous cached answer, or WAIT when nothing is cached, and a later call sees the server's
 * result. A flag keeps one request in flight, and a 3-second timer on the main looper ends a
 * request that has not answered.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpUrlConnectionApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConfigUtil {
    private static final String TAG = "ProjectConfigUtil";
    private static ProjectConfigUtil sInstance;
    /**
     * Set when a request starts and cleared by both the success and the failure callbacks,
     * including the timeout path.
     */
    private final AtomicBoolean isOnRequesting = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the timeout callback always runs on the UI thread, whichever
     * worker thread started the request.
     */
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * The full key is this prefix plus the channel code; channel "abc" uses
     * "KEY_CONFIG_STATUS_abc".
     */
    private static final String KEY_RESPONSE_INTERNAL = "KEY_CONFIG_STATUS_";

    private static Context context() {
        return MainApplication.getInstance();
    }

    public static ProjectConfigUtil getInstance() {
        if (sInstance == null) {
            synchronized (ProjectConfigUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProjectConfigUtil();
                }
            }
        }
        return sInstance;
    }

    private ProjectConfigUtil() {
    }

    public enum ConfigStatus {
        DEFAULT(1),
        ALLOW(2),
        REFUSE(3),
        WAIT(4);
        /**
         * This is the number persisted in the cache, from 1 to 4.
         */
        private final int value;

        ConfigStatus(int value) {
            this.value = value;
        }

        /**
         * Any other number, including the -1 read when nothing is cached, maps to null, and
         * callers treat null as "no cached answer".
         */
        static ConfigStatus convert(int value) {
            if (value == DEFAULT.value) {
                return DEFAULT;
            } else if (value == ALLOW.value) {
                return ALLOW;
            } else if (value == REFUSE.value) {
                return REFUSE;
            } else if (value == WAIT.value) {
                return WAIT;
            }
            return null;
        }
    }

    public ConfigStatus requestConfig(String channelCode, int flavor) {
        String project = PhoneBrandUtil.getProject(context());
        // With no resolvable project name, the answer is REFUSE without any cache or network
        // check.
        if (TextUtils.isEmpty(project)) {
            L.e(TAG, "error project package:" + context().getPackageName());
            return ConfigStatus.REFUSE;
        }
        // For these fixed project names, the answer depends only on whether the flavor is in the
        // listed allowlist. No request is made and the cache is not used.
        if ("com.cfmoto.cfmotointernational".equals(project)) {
            L.d(TAG, "request config with " + project);
            if (flavor == 65540 ||
                    flavor == 65536 ||
                    flavor == 65585) {
                return ConfigStatus.ALLOW;
            } else {
                return ConfigStatus.REFUSE;
            }
        }
        if ("cfmoto.ridesync".equals(project)) {
            L.d(TAG, "request config with " + project);
            if (flavor == 65540 ||
                    flavor == 65536 ||
                    flavor == 65585) {
                return ConfigStatus.ALLOW;
            } else {
                return ConfigStatus.REFUSE;
            }
        }

        if ("com.lxt.cfmoto".equalsIgnoreCase(project) || "com.lxt.cfmoto.dev".equalsIgnoreCase(project)) {
            L.d(TAG, "request config with " + project + " flavor:" + flavor);
            if (flavor == 65536) {
                return ConfigStatus.ALLOW;
            } else {
                return ConfigStatus.REFUSE;
            }
        }
        if ("com.cfmoto".equalsIgnoreCase(project) || "com.cfmoto.dev".equalsIgnoreCase(project)) {
            L.d(TAG, "request config with " + project + " flavor:" + flavor);
            if (flavor == 65537) {
                return ConfigStatus.ALLOW;
            } else {
                return ConfigStatus.REFUSE;
            }
        }
        if ("com.cfmoto.zeeho".equals(project) || "com.cfmoto.zeeho.dev".equalsIgnoreCase(project)) {
            L.d(TAG, "request config with " + project + " flavor:" + flavor);
            if (flavor == 65541 ||
                    flavor == 65537) {
                return ConfigStatus.ALLOW;
            } else {
                return ConfigStatus.REFUSE;
            }
        }

        // The cache is read before the request starts, so this call never sees the result of the
        // request it triggers.
        ConfigStatus status = getCacheStatus(channelCode);
        if (NetUtils.isOpenNetWork(context())) {
            requestHttpConfig(project, channelCode, flavor);
            // Online example: with no cache, the answer is WAIT. If the request then succeeds,
            // ALLOW is cached and the next call returns ALLOW.
            if (status == null) {
                return ConfigStatus.WAIT;
            }
            if (status == ConfigStatus.DEFAULT) {
                return getDefaultStatus(flavor);
            }
        } else {
            // Offline, both a missing cache and DEFAULT fall back to the flavor rule, so this path
            // never returns WAIT.
            if (status == null || status == ConfigStatus.DEFAULT) {
                return getDefaultStatus(flavor);
            }
        }
        return status;
    }

    /**
     * DEFAULT resolves through isDefaultSupport; flavor 3 gives ALLOW and flavor 7 gives REFUSE.
     */
    private ConfigStatus getDefaultStatus(int flavor) {
        if (isDefaultSupport(flavor)) {
            return ConfigStatus.ALLOW;
        } else {
            return ConfigStatus.REFUSE;
        }
    }

    private void requestHttpConfig(final String project, final String channelCode, final int flavor) {
        CBThreadPoolExecutor.runOnSubThread(() -> {
            // A second call that arrives while a request is in flight returns at once and leaves
            // the cache to the first request.
            if (isOnRequesting.get()) {
                L.w(TAG, "requestHttpConfig() -> return because isOnRequesting");
                return;
            }
            isOnRequesting.set(true);
            final HttpUrlConnectionApi.HttpUrlCallback callback = new HttpUrlConnectionApi.HttpUrlCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    L.d(TAG, "onSuccess() response: " + response);
                    // Every callback first cancels the pending timeout so it cannot fire a second
                    // outcome.
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                    // Any successful response caches ALLOW; the response body is only logged.
                    putCacheStatus(channelCode, ConfigStatus.ALLOW);
                    isOnRequesting.set(false);
                }

                @Override
                public void onFailure(int code, String message, Throwable t) {
                    L.d(TAG, "onFailure() code: " + code + ", message: " + message + ", throwable: " + t);
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                    // Only codes 3042 and 3043 change the cache, to DEFAULT and REFUSE. Any other
                    // failure, including the timeout, keeps the earlier cached status.
                    if (code == 3042) {
                        putCacheStatus(channelCode, ConfigStatus.DEFAULT);
                    } else if (code == 3043) {
                        putCacheStatus(channelCode, ConfigStatus.REFUSE);
                    } else if (t != null) {
                        L.e(TAG, t);
                    }
                    isOnRequesting.set(false);
                }
            };
            HttpUrlConnectionApi urlConnectionApi = new HttpUrlConnectionApi();
            urlConnectionApi.setUrlCallback(callback);
            urlConnectionApi.request(BuildConfigBridge.getImpl().getEnvironment().getUrl(), "project-connect-config", buildBody(project, channelCode, flavor));
            // Clearing the handler first drops any leftover timeout before the new 3000 ms one is
            // posted.
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler.postDelayed(() -> {
                Exception e = new SocketTimeoutException("wait Timeout");
                // The callback is detached from the connection before the failure is reported, so
                // a late response does not run this callback a second time.
                urlConnectionApi.setUrlCallback(null);
                callback.onFailure(-200001, e.getMessage(), e);
            }, 3000L);
            L.d(TAG, "wait request timeout: " + 3000);
        });
    }

    private static ConfigStatus getCacheStatus(String channelCode) {
        // Reads -1 when the key is absent, which convert turns into null.
        int status = SpUtil.getInt(context(), KEY_RESPONSE_INTERNAL + channelCode, -1);
        return ConfigStatus.convert(status);
    }

    private static void putCacheStatus(String channelCode, ConfigStatus status) {
        SpUtil.put(context(), KEY_RESPONSE_INTERNAL + channelCode, status.value);
    }

    /**
     * Produces {"context":{"project_name":...,"channel_code":...,"flavor":...}}. If a put fails,
     * the exception is printed and the partly filled root is returned.
     */
    private static JSONObject buildBody(String project, String channelCode, int flavor) {
        JSONObject root = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put("project_name", project);
            body.put("channel_code", channelCode);
            body.put("flavor", flavor);
            root.put("context", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Flavors 0, 3 and 4 are allowed when the status is DEFAULT or missing offline; every other
     * flavor is refused.
     */
    private static boolean isDefaultSupport(int flavor) {
        return flavor == 0 ||
                flavor == 3 ||
                flavor == 4;
    }

}
