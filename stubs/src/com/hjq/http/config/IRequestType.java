// Stand-in for EasyHttp by hjq (com.hjq.http): how a request's params are sent.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

public interface IRequestType {
    BodyType getType();
}
