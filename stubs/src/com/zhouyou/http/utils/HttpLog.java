// Stand-in for RxEasyHttp (custom fork, com.zhouyou.http): the library's log, sent to
// customLogger when one is set, else to android.util.Log.
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    public static String customTagPrefix = "RxEasyHttp";
    public static CustomLogger customLogger;

    private HttpLog() { }

    public interface CustomLogger {
        void d(String tag, String content);
        void d(String tag, String content, Throwable tr);
        void e(String tag, String content);
        void e(String tag, String content, Throwable tr);
        void i(String tag, String content);
        void i(String tag, String content, Throwable tr);
        void v(String tag, String content);
        void v(String tag, String content, Throwable tr);
        void w(String tag, String content);
        void w(String tag, String content, Throwable tr);
        void w(String tag, Throwable tr);
        void wtf(String tag, String content);
        void wtf(String tag, String content, Throwable tr);
        void wtf(String tag, Throwable tr);
    }

    public static void d(String content) {
        CustomLogger l = customLogger;
        if (l != null) l.d(customTagPrefix, content); else Log.d(customTagPrefix, String.valueOf(content));
    }

    public static void i(String content) {
        CustomLogger l = customLogger;
        if (l != null) l.i(customTagPrefix, content); else Log.i(customTagPrefix, String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        CustomLogger l = customLogger;
        if (l != null) l.e(customTagPrefix, content, tr); else Log.e(customTagPrefix, String.valueOf(content), tr);
    }
}
