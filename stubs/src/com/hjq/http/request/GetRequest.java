// Stand-in for EasyHttp by hjq (com.hjq.http): a GET; the params go in the query.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(LifecycleOwner lifecycleOwner) { super(lifecycleOwner, "GET"); }
}
