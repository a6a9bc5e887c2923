/*
 * Turns on the log module with saving, and holds the app id and version that problem reports read
 * from these static fields.
 */
package com.calrorel.gkdnavi.question;

import android.app.Application;

import com.garsavex.log.LogModule;

public class QuestionLib {

    /**
     * Null until init runs; Api.reportProblem copies both into each request.
     */
    public static String mAppId = null;
    public static String mAppVersion = null;

    /**
     * 获取日志存放路径
     */
    public static String getLogPath() {
        return LogModule.getLogPath();
    }

    /**
     * 初始化问题上报lib
     */
    public static void init (Application application, String appId, String version) {
        LogModule.initial(application);
        LogModule.setLogEnable(true);
        LogModule.getInstance().setSaveLog(true);
        mAppId = appId;
        mAppVersion = version;
    }

    public static void release() {
        LogModule.getInstance().onDestroy();
    }
}
