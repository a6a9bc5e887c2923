// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): callbacks of a file download, all on
// the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class DownloadProgressCallBack<T> {
    public void onStart() { }

    /** Bytes written so far; contentLength is -1 when the server does not say. */
    public void update(long bytesRead, long contentLength, boolean done) { }

    /** The path of the saved file. */
    public void onComplete(String path) { }

    public void onError(ApiException e) { }
}
