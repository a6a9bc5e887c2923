// Stand-in for EasyHttp by hjq (com.hjq.http): a POST; the params go in the body.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

public final class PostRequest extends HttpRequest<PostRequest> {
    public PostRequest(LifecycleOwner lifecycleOwner) { super(lifecycleOwner, "POST"); }
}
