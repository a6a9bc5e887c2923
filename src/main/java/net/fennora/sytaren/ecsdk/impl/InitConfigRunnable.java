/*
 * Fetches the project configuration for a key over HTTP, stores the result in shared preferences
 * under that key, and reports the outcome to an EcInitCallback. A static flag shared by all
 * instances decides whether a request is posted. run clears the flag before posting, so only one
 * request starts until a failure or a non-expired run sets it again. callbackState delivers the
 * result and then drops the callback, so each instance notifies at most once.
 */
package net.fennora.sytaren.ecsdk.impl;

import android.content.Context;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.ProjectConfigHttp;
import net.fennora.sytaren.common.httpapi.request.ProjectConfigRequest;
import net.fennora.sytaren.common.httpapi.response.ProjectConfigResponse;
import net.fennora.sytaren.ecsdk.inter.EcInitCallback;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class InitConfigRunnable implements Runnable {
    private EcInitCallback callback;
    /**
     * Shared by every instance; true means the next run may post a config request.
     */
    private static volatile boolean isFirstInitHttpConfig = true;

    public static boolean isIsFirstInitHttpConfig() {
        return isFirstInitHttpConfig;
    }

    private final boolean isKeyExpired;
    private final String key;

    public InitConfigRunnable(String key, EcInitCallback callback, boolean isKeyExpired) {
        this.callback = callback;
        this.isKeyExpired = isKeyExpired;
        this.key = key;
    }

    @Override
    public void run() {
        final Context context = MainApplication.getInstance();
        if (callback != null) {
            // An expired key reports success at once and drops the callback, so the HTTP result
            // cannot notify again. A non-expired key re-arms the shared flag, which forces a new
            // request.
            if (isKeyExpired) {
                callback.onSuccess();
                callback = null;
            } else {
                isFirstInitHttpConfig = true;
            }
        }
        if (NetUtils.isOpenNetWorkByTry(context)) {
            // If the flag is already false, an earlier run's request counts as pending or done.
            // This run then neither posts nor calls back.
            if (isFirstInitHttpConfig) {
                isFirstInitHttpConfig = false;
                ProjectConfigHttp http = new ProjectConfigHttp();
                ProjectConfigRequest request = new ProjectConfigRequest();
                request.setKey(key);
                http.setBody(request);
                http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ProjectConfigResponse>() {
                    @Override
                    public void onSuccess(ProjectConfigResponse resp, String encrypt) {
                        int isExpired = 0;
                        if (resp != null) {
                            isExpired = resp.getIsExpired();
                        }
                        L.d("InitConfigRunnable", "onSuccess isExpired = " + isExpired);
                        // A null response is stored with isExpired 0, that is, as not expired.
                        SpUtil.put(context, key, ProjectConfigResponse.convert2Json(resp, isExpired != 0, true));
                        callbackState(true, 0, "");
                    }
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Re-arm the flag so the next run retries.
                        isFirstInitHttpConfig = true;
                        try {
                            JSONObject jsonObj = new JSONObject(content);
                            int code = jsonObj.optInt("code");
                            String message = jsonObj.optString("message");
                            Object context1 = jsonObj.opt("context");
                            // Only codes -1 and -2 with an object context overwrite the cached
                            // entry, using no response and the context's isExpired. For example,
                            // {"code":-2,"context":{"isExpired":1}} stores expired as true.
                            if (context1 instanceof JSONObject && (code == -1 || code == -2)) {
                                JSONObject contextObj = (JSONObject) context1;
                                int isExpired = 0;
                                if (contextObj.has("isExpired")) {
                                    isExpired = contextObj.optInt("isExpired");
                                }
                                SpUtil.put(context, key, ProjectConfigResponse.convert2Json(null, isExpired != 0, false));
                            }
                            L.d("InitConfigRunnable", "onFailure code = " + code + ", message = " + message);
                            callbackState(false, code, message);
                        } catch (JSONException e) {
                            L.d("InitConfigRunnable", "onFailure error " + e);
                            callbackState(false, -100, error.getMessage());
                        }

                    }
                });
                http.post();
            }
        } else {
            // Without a network the error is reported at once. For an expired key the callback is
            // already gone, so only a log line results.
            callbackState(false, -100, "no network");
        }
    }

    private void callbackState(boolean success, int code, String message) {
        L.d("InitConfigRunnable", "success = " + success + ", code = " + code + ",message = " + message);
        if (success) {
            if (callback != null) {
                callback.onSuccess();
                callback = null;
            } else {
                L.e("InitConfigRunnable", "callback == null");
            }
        } else {
            if (callback != null) {
                callback.onError(code, message);
                callback = null;
            } else {
                L.e("InitConfigRunnable", "callback == null");
            }
        }
    }
}
