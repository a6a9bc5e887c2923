// Stand-in for JShare (cn.jiguang.share): the outcome of a share.
package cn.jiguang.share.android.api;

import java.util.HashMap;

public interface PlatActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);
    void onError(Platform platform, int action, int errorCode, Throwable error);
    void onCancel(Platform platform, int action);
}
