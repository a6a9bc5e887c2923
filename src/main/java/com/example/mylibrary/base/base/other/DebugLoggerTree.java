package com.example.mylibrary.base.base.other;

import timber.log.Timber;

/**
 *    desc   : 自定义日志打印规则
 * Timber's debug tree, with the calling file and line as the tag so a log line can be found in
 * the source ("(DetailsActivity.java:123)").
 */
public final class DebugLoggerTree extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        // Without debug info the tag can read "(null:-1)".
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
