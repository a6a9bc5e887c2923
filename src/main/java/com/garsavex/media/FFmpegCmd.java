/*
 * Passes argument arrays to a native library loaded at class initialization, either on the
 * caller's thread or queued on one shared worker thread that notifies an optional listener before
 * and after. Queued commands run one at a time, in submission order.
 */
package com.garsavex.media;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegCmd {
    private static native int handle(String[] strings);

    public static native int cmdhandle(String[] strings);

    static {
        System.loadLibrary("ijktool");
    }

    static ExecutorService cmdThreadPool = Executors.newSingleThreadExecutor();

    public static void execute(final String[] commands, final OnHandleListener listener) {
        try {
            cmdThreadPool.execute(()->{
                if (listener != null) {
                    listener.onBegin();
                }
                int result = cmdhandle(commands);
                if (listener != null) {
                    listener.onEnd(result);
                }
            });
        } catch (Exception e) {
            Log.i("FFmpegCmd", "e " + e);
            // If the pool refuses the task, onEnd(-1) fires on the caller's thread without
            // onBegin.
            if (listener != null) {
                listener.onEnd(-1);
            }
        }
    }

    public static int executeSync(final String[] commands) {
        return cmdhandle(commands);
    }

    public interface OnHandleListener {
        void onBegin();

        void onEnd(int result);
    }
}
