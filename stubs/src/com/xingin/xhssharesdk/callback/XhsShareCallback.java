// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk): the result of a shared note.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String sessionId);
    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);
    void onError2(String sessionId, int newErrorCode, int oldErrorCode, String errorMessage, Throwable throwable);
}
