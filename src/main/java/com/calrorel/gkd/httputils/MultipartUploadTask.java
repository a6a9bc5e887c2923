/*
 * Posts the public fields of a parameter object as a multipart form, parses the JSON reply into an
 * instance of the given result class, and hands it to the callback through TaskMessageHandler.
 * File fields become file parts, List fields become one part per element under the same name, and
 * other non-null fields are sent as their toString text. run() blocks on the network call. The
 * handler, created with the task on the constructing thread, delivers message 0 on that thread's
 * Looper once result is set.
 */
package com.calrorel.gkd.httputils;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.google.gson.Gson;
import com.garsavex.resource.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class MultipartUploadTask implements Runnable {
    public final String url;
    public final Class resultClass;
    public BasePageBean result = null;
    public final HttpUtil.Callback callback;
    /**
     * Listener for message 1 progress. It is set after construction, since the constructor does
     * not take it.
     */
    public HttpUtil.UploadCallback uploadCallback;
    /**
     * Built during construction through Handler's no-arg constructor, so it binds to the
     * constructing thread's Looper, which must exist or construction throws.
     */
    public final TaskMessageHandler handler = new TaskMessageHandler(this);
    public final Object params;

    public MultipartUploadTask(String url, Object params, Class resultClass, HttpUtil.Callback callback) {
        this.callback = callback;
        this.url = url;
        this.resultClass = resultClass;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // Instantiated first so the DNS and HTTP failure branches have an object to fill.
            result = (BasePageBean) resultClass.newInstance();
            String host = new URL(url).getHost();
            if (!HttpUtil.testDNS(host)) {
                result.ret = -1;
                result.message = UIUtils.getString(R.string.Abnormal_request);
                handler.sendEmptyMessage(0);
                return;
            }
            OkHttpClient client = OkhttpProvider.getOkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // This one media type is used for every file part, whatever the file's real type.
            MediaType MEDIA_TYPE_PNG = MediaType.parse("multipart/form-data; charset=utf-8");
            // With null params no part is added, and OkHttp refuses to build an empty multipart
            // body, so the call ends in the catch block as ret -1.
            if (params != null) {
                for (Field field : params.getClass().getFields()) {
                    File file;
                    // Null fields are skipped. The type tests use the declared field type, so a
                    // field declared as Object holding a File is sent as text, and only a field
                    // declared exactly as List is expanded.
                    if (field.get(params) != null) {
                        if (field.getType().equals(File.class)) {
                            file = (File) field.get(params);
                            builder.addFormDataPart(field.getName(), file.getName(), RequestBody.create(MEDIA_TYPE_PNG, (File) field.get(params)));
                        } else if (field.getType().equals(List.class)) {
                            List list = (List) field.get(params);
                            // Each element becomes its own part under the field's name. For
                            // example, a list of a PNG File and "x" gives one file part named
                            // after the file and one text part "x".
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof File) {
                                    file = (File) list.get(i);
                                    builder.addFormDataPart(field.getName(), file.getName(), RequestBody.create(MEDIA_TYPE_PNG, (File) list.get(i)));
                                } else {
                                    builder.addFormDataPart(field.getName(), list.get(i).toString());
                                }
                            }
                        } else {
                            builder.addFormDataPart(field.getName(), field.get(params).toString());
                        }
                    }
                }
            }
            Request request = new Request.Builder()
                    .post(builder.build()).url(url).build();
            Response response = client.newCall(request).execute();
            // A 2xx reply with a body replaces result with the parsed JSON. A 2xx without a body
            // stores the status code, while any non-2xx reply becomes ret -1, both with the
            // network-timeout text.
            if (response.isSuccessful()) {
                //返回的是一个json串
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String json = responseBody.string();
                    LogUtils.e(json);
                    result = (BasePageBean) new Gson().fromJson(json, resultClass);
                } else {
                    if (result != null) {
                        result.ret = response.code();
                        result.message = UIUtils.getString(R.string.network_timeout);
                    }
                }
            } else {
                if (result != null) {
                    result.ret = -1;
                    result.message = UIUtils.getString(R.string.network_timeout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // result is null here when the instantiation at the top of run failed. A second
            // attempt lets the error be reported, and result stays null if that fails too.
            if (result == null) {
                try {
                    result = (BasePageBean) resultClass.newInstance();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
            if (result != null) {
                result.ret = -1;
                result.message = UIUtils.getString(R.string.network_timeout);
            }
        }
        // Delivered to callback by TaskMessageHandler case 0. The DNS exit sends its own message 0
        // and returns.
        handler.sendEmptyMessage(0);
    }
}
