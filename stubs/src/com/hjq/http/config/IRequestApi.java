// Stand-in for EasyHttp by hjq (com.hjq.http): the path of a request; the object's fields are its params.
package com.hjq.http.config;

public interface IRequestApi {
    String getApi();
}
