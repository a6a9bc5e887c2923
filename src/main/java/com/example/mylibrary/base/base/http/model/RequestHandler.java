package com.example.mylibrary.base.base.http.model;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.example.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 *    desc   : 请求处理类
 * Turns the recorder's reply into the callback's type; a reply whose result is not 0 and any
 * transport error become an exception with a message fit for a toast.
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // A caller asking for the raw Response gets it unread, even when its status is not 2xx.
        if (Response.class.equals(type)) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new IOException(mApplication.getString(R.string.recorder_Sdk_common_network_error)
                    + " (" + response.code() + ")");
        }
        ResponseBody body = response.body();
        // string() reads the body once. A missing body becomes empty text, which Gson turns into
        // null.
        String text = body == null ? "" : body.string();
        Timber.d("%s -> %s", api.getApi(), text);
        // String callers get the raw text with no result check.
        if (String.class.equals(type)) {
            return text;
        }
        Object result;
        try {
            result = mGson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new IOException(mApplication.getString(R.string.recorder_Sdk_common_unknown_error), e);
        }
        // Only HttpData replies are checked; other types are returned exactly as parsed.
        if (result instanceof HttpData && !((HttpData<?>) result).isRequestSucceed()) {
            Object info = ((HttpData<?>) result).getInfo();
            // The device's info becomes the message; for example, {"result":1,"info":"busy"} fails
            // with "busy".
            throw new IOException(info != null ? String.valueOf(info)
                    : mApplication.getString(R.string.recorder_Sdk_common_unknown_error));
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // Timeouts and unknown hosts get the hint text, with the original exception kept as the
        // cause.
        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return new IOException(mApplication.getString(R.string.recorder_Sdk_common_network_hint), e);
        }
        return e;
    }
}
