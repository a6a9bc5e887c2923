/*
 * Runs an HTTP DELETE whose JSON body is built from the public fields of a parameter object, and
 * parses the JSON reply into a new instance of the given result class. run() blocks on the call
 * and then signals completion by sending message 0 to its handler, which reads result. Both the
 * early DNS exit and the normal and exception paths send that message once, after result has been
 * set.
 */
package com.calrorel.gkd.httputils;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.google.gson.Gson;
import com.garsavex.resource.R;

import java.lang.reflect.Field;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DeleteTask implements Runnable {
    public final String url;
    public final Class resultClass;
    /**
     * Starts null. run() fills it with a fresh instance before any request so failure branches can
     * set ret and message on it, and it may later be replaced by the parsed reply.
     */
    public BasePageBean result = null;
    public final HttpUtil.Callback callback;
    public final DeleteMessageHandler handler = new DeleteMessageHandler(this);
    public final Object params;

    public DeleteTask(String url, Object params, Class resultClass, HttpUtil.Callback callback) {
        this.callback = callback;
        this.url = url;
        this.resultClass = resultClass;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // Created before the DNS check so that branch has an object to report into.
            // resultClass must be a BasePageBean subtype with an accessible no-arg constructor;
            // otherwise this throws and the catch block takes over.
            result = (BasePageBean) resultClass.newInstance();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            OkHttpClient client = OkhttpProvider.getOkHttpClient();
            String host = new URL(url).getHost();
            // A host that fails HttpUtil.testDNS is reported as ret -1 with the abnormal-request
            // text, and no request is sent.
            if (!HttpUtil.testDNS(host)) {
                result.ret = -1;
                result.message = UIUtils.getString(R.string.Abnormal_request);
                handler.sendEmptyMessage(0);
                return;
            }
            StringBuilder sb = new StringBuilder();
            HashMap maps = new HashMap();
            // Only public fields, inherited ones included, are read and keyed by name. For
            // example, public fields id=5 and type="a" give a body holding "id":5 and "type":"a".
            // A null params throws here and ends in the catch.
            for (Field field : params.getClass().getFields()) {
                maps.put(field.getName(), field.get(params));
            }
            sb.append(new Gson().toJson(maps));
            MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
            RequestBody requestBody = RequestBody.create(JSON, sb.toString());
            Request.Builder builder = new Request.Builder()
                    .delete();
            builder.delete(requestBody).url(url);

            Response response = client.newCall(builder.build()).execute();
            // On a 2xx reply with a body, the parsed JSON replaces result, so ret and message come
            // from the server. Otherwise the HTTP status code and reason phrase are stored.
            if (response.isSuccessful()) {
                //返回的是一个json串
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String json = responseBody.string();
                    result = (BasePageBean) new Gson().fromJson(json, resultClass);
                } else {
                    result.ret = response.code();
                    result.message = response.message();
                }
            } else {
                result.ret = response.code();
                result.message = response.message();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // result is null here when the instantiation at the top of run failed. A second
            // attempt lets the error still be reported, and if that also fails, result stays null.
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
                result.message = UIUtils.getString(R.string.Abnormal_request);
            }
        }
        // Reached after both the normal and the exception path. The DNS exit sends its own message
        // and returns.
        handler.sendEmptyMessage(0);
    }
}
