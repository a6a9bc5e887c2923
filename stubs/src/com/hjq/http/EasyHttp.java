// Stand-in for EasyHttp by hjq (com.hjq.http): starts a request tied to a lifecycle (a screen);
// it is cancelled when that is destroyed.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

public final class EasyHttp {
    private EasyHttp() { }

    public static GetRequest get(LifecycleOwner lifecycleOwner) { return new GetRequest(lifecycleOwner); }

    public static PostRequest post(LifecycleOwner lifecycleOwner) { return new PostRequest(lifecycleOwner); }
}
