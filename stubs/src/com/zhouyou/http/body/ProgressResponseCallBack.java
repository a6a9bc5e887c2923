// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): progress of an uploaded file part.
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
