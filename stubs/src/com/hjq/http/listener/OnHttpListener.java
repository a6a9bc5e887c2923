// Stand-in for EasyHttp by hjq (com.hjq.http): the callbacks of a request, on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {
    default void onStart(Call call) { }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) { }
}
