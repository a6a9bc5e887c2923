// Stand-in for EasyHttp by hjq (com.hjq.http): the server a request goes to.
package com.hjq.http.config;

public interface IRequestServer {
    String getHost();

    default String getPath() { return ""; }
}
