package com.calrorel.gkd.httputils;

import android.os.Handler;
import android.os.Looper;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.garsavex.resource.R;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the cloud servers. Parameters are the public fields of a bean: a query string for
 * GET, a JSON body for POST. Results arrive as a bean of the given class on the main thread; a
 * failure gives a bean with ret -1.
 */
public final class HttpUtil {

    public interface Callback<T> {
        void onCallback(T result);
    }

    public interface DownloadCallback {
        void onDownloading(int progress);

        void onDownloadComplete(String savePath);

        void onDownloadFail();
    }

    public interface UploadCallback {
        void onUploading(int progress);
    }

    /**
     * Built at class load; a Handler on the main Looper can be created from any thread.
     */
    private static final HttpUtil instance = new HttpUtil();

    /**
     * Unbounded cached pool: each concurrent request may get its own thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * Whether the host name resolves within 3 seconds.
     */
    public static boolean testDNS(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        // getByName takes no timeout, so it runs on its own thread and the wait is cut at 3
        // seconds.
        ExecutorService single = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress> future = single.submit(() -> InetAddress.getByName(host));
            // Any exception, including a timeout or an unknown host, counts as unresolved.
            return future.get(3, TimeUnit.SECONDS) != null;
        } catch (Exception e) {
            LogUtils.e("testDNS " + host + " failed: " + e);
            return false;
        } finally {
            single.shutdownNow();
        }
    }

    /**
     * GET: null fields are left out, values are URL-encoded, and names are not. Field order
     * follows a HashMap, so it is not fixed. For a="x y", b=null, c=2 the query is "a=x+y&c=2", in
     * some order.
     */
    public <T extends BasePageBean> void requestGet(String url, Object params, Class<T> resultClass, Callback<T> callback) {
        executor.execute(() -> {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> entry : fieldsOf(params).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
            }
            // If url already has a query, the parameters are joined to it with '&'.
            String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
            Request request = new Request.Builder().get().url(fullUrl).build();
            execute(request, resultClass, callback);
        });
    }

    public <T extends BasePageBean> void requestPost(String url, Object params, Class<T> resultClass, Callback<T> callback) {
        executor.execute(() -> {
            String json = new Gson().toJson(fieldsOf(params));
            // The body is the field map written as a JSON object.
            RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=UTF-8"));
            Request request = new Request.Builder().post(body).url(url).build();
            execute(request, resultClass, callback);
        });
    }

    /**
     * Sends params as a JSON body in an HTTP DELETE.
     */
    public <T extends BasePageBean> void requestDelete(String url, Object params, Class<T> resultClass, Callback<T> callback) {
        executor.execute(new DeleteTask(url, params, resultClass, callback));
    }

    /**
     * Posts params (File and List fields as file parts) as a multipart form.
     */
    public <T extends BasePageBean> void upload(String url, Object params, Class<T> resultClass, Callback<T> callback, UploadCallback uploadCallback) {
        MultipartUploadTask task = new MultipartUploadTask(url, params, resultClass, callback);
        task.uploadCallback = uploadCallback;
        executor.execute(task);
    }

    /**
     * Downloads url to path; a path ending in ".temp" is renamed without it when complete.
     */
    public void download(String url, String path, DownloadCallback callback) {
        executor.execute(new FileDownloadTask(url, path, callback));
    }

    /**
     * Runs on a pool thread and blocks there. The callback gets a result on the main thread; the
     * result is null only when a failure bean can't be built or the body is empty.
     */
    private <T extends BasePageBean> void execute(Request request, Class<T> resultClass, Callback<T> callback) {
        T result = null;
        try {
            String host = request.url().host();
            // A host that doesn't resolve fails within 3 seconds with Abnormal_request rather than
            // network_timeout.
            if (!testDNS(host)) {
                result = failure(resultClass, UIUtils.getString(R.string.Abnormal_request));
            } else {
                // Try-with-resources closes the response and releases its connection.
                try (Response response = OkhttpProvider.getOkHttpClient().newCall(request).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body gives the network_timeout failure bean.
                    if (response.isSuccessful() && body != null) {
                        String json = body.string();
                        LogUtils.e(json);
                        // An error answered with a 2xx status keeps the server's own ret. An empty
                        // body parses to null.
                        result = new Gson().fromJson(json, resultClass);
                    } else {
                        result = failure(resultClass, UIUtils.getString(R.string.network_timeout));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = failure(resultClass, UIUtils.getString(R.string.network_timeout));
        }
        if (callback != null) {
            // Copied to a final local so the lambda can capture it.
            final T delivered = result;
            mainHandler.post(() -> callback.onCallback(delivered));
        }
    }

    private static <T extends BasePageBean> T failure(Class<T> resultClass, String message) {
        try {
            // Needs an accessible no-arg constructor; without one the failure result is null.
            T bean = resultClass.newInstance();
            bean.ret = -1;
            bean.message = message;
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> fieldsOf(Object params) {
        Map<String, Object> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        // getFields returns public fields only, including inherited and static ones, so a public
        // static field of the bean is sent too.
        for (Field field : params.getClass().getFields()) {
            try {
                map.put(field.getName(), field.get(params));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always supported, so the raw-value fallback is not reached.
            return value;
        }
    }
}
