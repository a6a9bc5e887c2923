/*
 * Turns raw string responses into typed beans for an HttpUtil callback. A successful body is
 * parsed with Gson into beanClass. A failure becomes a new bean with ret -1 and a timeout message,
 * so the callback sees one shape for both outcomes.
 */
package com.calrorel.gkdnavi.net;

import com.calrorel.gkd.bean.BasePageBean;
import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garsavex.resource.R;

public final class BeanCallbackAdapter<T extends BasePageBean> implements RequestCallback {

    public final HttpUtil.Callback<T> callback;
    public final Class<T> beanClass;

    public BeanCallbackAdapter(HttpUtil.Callback<T> callback, Class<T> beanClass) {
        this.callback = callback;
        this.beanClass = beanClass;
    }

    @Override
    public void onFailed(Exception e) {
        // With a null callback both paths do nothing.
        if (callback != null) {
            try {
                // beanClass needs an accessible no-argument constructor; otherwise the exception
                // is printed and the callback is never called.
                T bean = beanClass.newInstance();
                bean.ret = -1;
                bean.message = UIUtils.getString(R.string.network_timeout);
                callback.onCallback(bean);
            } catch (IllegalAccessException | InstantiationException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String data) {
        if (callback != null) {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so the callback may receive null; a malformed
            // body is reported as a failure.
            T bean;
            try {
                bean = gson.fromJson(data, beanClass);
            } catch (JsonSyntaxException e) {
                onFailed(e);
                return;
            }
            callback.onCallback(bean);
        }
    }
}
