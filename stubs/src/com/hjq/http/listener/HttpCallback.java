// Stand-in for EasyHttp by hjq (com.hjq.http): a listener that passes everything on to another
// one (e.g. the screen, which shows and hides its loading dialog).
package com.hjq.http.listener;

import okhttp3.Call;

public class HttpCallback<T> implements OnHttpListener<T> {
    private final OnHttpListener listener;

    public HttpCallback(OnHttpListener listener) { this.listener = listener; }

    @Override
    public void onStart(Call call) { if (listener != null) listener.onStart(call); }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) { if (listener != null) listener.onSucceed(result); }

    @Override
    public void onFail(Exception e) { if (listener != null) listener.onFail(e); }

    @Override
    public void onEnd(Call call) { if (listener != null) listener.onEnd(call); }
}
