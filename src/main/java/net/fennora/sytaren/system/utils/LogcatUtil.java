/*
 * Copies logcat output, line by line, into logcat.txt in the log directory on a background
 * HandlerThread. enableLogcat(true) sets the shared flag and queues a start message. The handler
 * then runs logcat and appends lines until the flag is cleared or the stream ends, then destroys
 * the process. Clearing the flag only takes effect after the next line arrives, because readLine
 * blocks.
 */
package net.fennora.sytaren.system.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.trinea.android.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.fennora.sytaren.utils.FileStorageManager;

public class LogcatUtil {

    private static final int MESSAGE_START = 1;

    private static LogcatUtil instance;

    /**
     * Takes the class lock on every call, not only on first creation.
     */
    public static LogcatUtil getInstance() {
        synchronized (LogcatUtil.class) {
            if (instance == null) {
                instance = new LogcatUtil();
            }
        }
        return instance;
    }

    private boolean startPrint = false;
    private final Handler handler;
    private final HandlerThread mHandlerThread = new HandlerThread("LogcatThread",
            android.os.Process.THREAD_PRIORITY_BACKGROUND);

    private LogcatUtil() {
        // The thread is started first because getLooper needs a running thread.
        mHandlerThread.start();
        String filePath = FileStorageManager.getLogDir().getAbsolutePath();
        // The output path is fixed once, when the singleton is built.
        File file = new File(filePath, "logcat.txt");
        String logcatFilePath = file.getAbsolutePath();
        handler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_START) {
                    String line;
                    Process process = null;
                    BufferedReader br = null;
                    try {
                        process = Runtime.getRuntime().exec("logcat");
                        br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        // The flag is checked between lines, so a stop request waits for readLine
                        // to return.
                        while (startPrint) {
                            line = br.readLine();
                            if (line == null) {
                                break;
                            } else {
                                // Appends, so the file keeps growing across sessions and is never
                                // truncated here.
                                FileUtils.writeFile(logcatFilePath, line + "\n", true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (process != null) {
                            process.destroy();
                        }
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    public void enableLogcat(boolean isNeed) {
        startPrint = isNeed;
        if (isNeed) {
            // Each call with true queues another message. The handler thread runs them one at a
            // time, so an extra message starts a new logcat process once the current loop returns.
            handler.sendEmptyMessage(MESSAGE_START);
        }
    }
}
