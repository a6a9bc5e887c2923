// Stand-in for EasyHttp by hjq (com.hjq.http): sends a request object (IRequestApi) with OkHttp.
// The URL is server host + path + api; the object's non-null fields, except @HttpIgnore ones, are
// the params (query for GET; form or JSON body for POST). The response becomes the listener's
// type through the configured handler, else through Gson.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class HttpRequest<R extends HttpRequest<?>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final LifecycleOwner lifecycleOwner;
    private final String method;
    private IRequestApi api;
    private IRequestServer server;

    protected HttpRequest(LifecycleOwner lifecycleOwner, String method) {
        this.lifecycleOwner = lifecycleOwner;
        this.method = method;
    }

    public R api(IRequestApi api) {
        this.api = api;
        if (api instanceof IRequestServer) server = (IRequestServer) api;
        return (R) this;
    }

    public R server(IRequestServer server) {
        this.server = server;
        return (R) this;
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(HttpIgnore.class)) continue;
                try {
                    f.setAccessible(true);
                    Object value = f.get(api);
                    if (value != null && !params.containsKey(f.getName())) params.put(f.getName(), value);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return params;
    }

    private Request buildRequest(EasyConfig config) {
        IRequestServer s = server != null ? server : config.getServer();
        if (s == null) throw new IllegalStateException("no server for " + api.getApi());
        HttpUrl url = HttpUrl.get(s.getHost() + s.getPath() + api.getApi());
        Map<String, Object> params = params();
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : config.getHeaders().entrySet()) builder.header(h.getKey(), h.getValue());
        if ("GET".equals(method)) {
            HttpUrl.Builder u = url.newBuilder();
            for (Map.Entry<String, Object> p : params.entrySet()) u.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            return builder.url(u.build()).get().build();
        }
        BodyType type = api instanceof IRequestType ? ((IRequestType) api).getType() : BodyType.FORM;
        RequestBody body;
        if (type == BodyType.JSON) {
            body = RequestBody.create(GSON.toJson(params), JSON);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> p : params.entrySet()) form.add(p.getKey(), String.valueOf(p.getValue()));
            body = form.build();
        }
        return builder.url(url).method(method, body).build();
    }

    /** The T of the listener (e.g. of an anonymous HttpCallback<T>). */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom(c.getSuperclass())) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            for (Type i : c.getGenericInterfaces()) {
                if (i instanceof ParameterizedType && ((ParameterizedType) i).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) i).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    private boolean alive() {
        return lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    public void request(OnHttpListener<?> listener) {
        final OnHttpListener<Object> l = (OnHttpListener<Object>) listener;
        final EasyConfig config = EasyConfig.getInstance();
        final Type type = resultType(listener);
        final Call call;
        try {
            call = config.getClient().newCall(buildRequest(config));
        } catch (RuntimeException e) {
            MAIN.post(() -> { if (alive()) l.onFail(e); });
            return;
        }
        if (lifecycleOwner != null) {
            MAIN.post(() -> lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) call.cancel();
            }));
        }
        MAIN.post(() -> { if (alive()) l.onStart(call); });
        send(call, config, type, l, config.getRetryCount());
    }

    private void send(Call call, EasyConfig config, Type type, OnHttpListener<Object> l, int retriesLeft) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retriesLeft > 0 && !c.isCanceled()) {
                    send(c.clone(), config, type, l, retriesLeft - 1);
                    return;
                }
                deliverFail(c, config, l, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try (Response r = response) {
                    IRequestHandler handler = config.getHandler();
                    if (handler != null) {
                        result = handler.requestSucceed(lifecycleOwner, api, r, type);
                    } else {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                        String text = r.body() == null ? "" : r.body().string();
                        result = type == String.class ? text : GSON.fromJson(text, type);
                    }
                } catch (Exception e) {
                    deliverFail(c, config, l, e);
                    return;
                }
                final Object value = result;
                MAIN.post(() -> {
                    if (!alive()) return;
                    l.onSucceed(value);
                    l.onEnd(c);
                });
            }
        });
    }

    private void deliverFail(Call c, EasyConfig config, OnHttpListener<Object> l, Exception e) {
        IRequestHandler handler = config.getHandler();
        Exception error = handler != null ? handler.requestFail(lifecycleOwner, api, e) : e;
        MAIN.post(() -> {
            if (!alive()) return;
            l.onFail(error);
            l.onEnd(c);
        });
    }
}
