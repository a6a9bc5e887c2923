/*
 * Runs on the given Looper and, for message 0, passes the parser's gpsInfos and latest to its
 * callback. Other message codes, and a null callback, are ignored.
 */
package com.calrorel.gkdnavi.gpsvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class GpsHandler extends Handler {


    public final GpsParser parser;

    public  GpsHandler(GpsParser parser, Looper looper) {
        super(looper);
        this.parser = parser;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 回调通知GPS解析完成
        if (parser.callback != null && msg.what == 0) {
            parser.callback.onGpsInfo(parser.gpsInfos, parser.latest);
        }
    }
}
