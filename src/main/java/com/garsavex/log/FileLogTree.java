/*
 * Timber tree that echoes each message to Android's log and, while LogModule's save flag is on,
 * appends it to a text file named by hour under LogModule's log path. Construction prunes the log
 * folder to the three most recently modified files, then opens an append writer shared by log and
 * destroy. destroy clears the save flag before closing, so log skips the file until the flag is
 * set again, and then it reopens a writer lazily.
 */
package com.garsavex.log;

import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.garsavex.log.util.DeviceInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FileLogTree extends Timber.Tree {
    private static final int MAX_LOG_LENGTH = 4000;
    private static final int CALL_STACK_INDEX = 5;
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
    private static final int MAX_TAG_LENGTH = 23;


    BufferedWriter bw = null;
    File file;
    private SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();


    public FileLogTree() {
        init();
    }

    private void init() {
        simpleDateFormat.applyPattern("yyyy/MM/dd HH:mm:ss:SSS");
        File fileFold = new File(LogModule.getLogPath());
        if (!fileFold.exists()) {
            fileFold.mkdirs();
        }
        File[] files = fileFold.listFiles();
        if (files != null && files.length > 0) {
            // Files come back oldest first. Deleting while more than three remain keeps the newest
            // three: with 5 files, indices 0 and 1 go (5-0 and 5-1 exceed 3) and the loop stops at
            // index 2.
            files = sortFiles(files);
            //根据规则删除已存储的日志,规则:保留最新的3个日志文件
            if (files.length > 3) {
                for (int i = 0; i < files.length; i++) {
                    if (files.length - i > 3) {
                        files[i].delete();
                    } else {
                        break;
                    }
                }
            }

        }


        // The name is fixed to the hour at construction, and the writer stays on this file in
        // later hours until it is closed and reopened.
        file = new File(LogModule.getLogPath() + "/" + DateFormat.format("yyyy_MM_dd_HH", System.currentTimeMillis()) + ".txt");
        try {
            bw = new BufferedWriter(new FileWriter(file, true));
            // The header goes only into an empty file, so reopening the same hour's file in append
            // mode does not repeat it.
            if (file.length() == 0) {//首次添加文件内容,标题
                bw.write("applicationId : " + DeviceInfo.packageName(LogModule.getApplication())
                        + "; versionName : " + DeviceInfo.versionName(LogModule.getApplication()) + "; VersionCode : "
                        + DeviceInfo.packageCode(LogModule.getApplication()) + "\n" + "手机型号 :" + Build.MODEL + "; SDK版本 : " + android.os.Build.VERSION.SDK + "; 系统版本 :" + Build.VERSION.RELEASE + "\n");
            }
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private File[] sortFiles(File[] files) {

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Orders by ascending lastModified, comparing the sign of the long difference
                // rather than casting it to int.
                long diff = file.lastModified() - t1.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        return files;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        //超过长度无法在控制台打印,分段打印
        if (message.length() < MAX_LOG_LENGTH) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
        } else {
            // Long messages are split at each newline and further into chunks of at most 4000
            // chars. For example, 9000 chars with no newline print as 0–4000, 4000–8000 and
            // 8000–9000. The newline itself is skipped by i++ and not printed.
            final int length = message.length();
            for (int i = 0; i < length; ) {
                int newline = message.indexOf('\n', i);
                newline = newline != -1 ? newline : length;
                do {
                    int end = Math.min(newline, i + MAX_LOG_LENGTH);
                    final String part = message.substring(i, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, part);
                    } else {
                        Log.println(priority, tag, part);
                    }
                    i = end;
                } while (i < newline);
                i++;
            }
        }

        //写入文件
        if (LogModule.getInstance().isSaveLog()) {
            try {

                // The writer is null after destroy. It is reopened in append mode with the current
                // hour's name, without the header.
                if (bw == null) {
                    bw = new BufferedWriter(new FileWriter(
                            new File(LogModule.getLogPath() + "/" + DateFormat.format("yyyy_MM_dd_HH", System.currentTimeMillis()) + ".txt"),
                            true));
                }

                // Each line reads time ; numeric priority ; pid-tid ; tag ; message. Only message
                // is written, not t, and write failures are dropped silently.
                bw.write(simpleDateFormat.format(new Date()) + " ; " + priority + " ; " + android.os.Process.myPid() + "-" + android.os.Process.myTid() + " ; " + tag + " ; "
                        + message + "\n");
                bw.flush();
            } catch (IOException ignored) {
            }
        }

    }


    public void destroy() {
        // Cleared first so that log skips the file branch and does not reopen a writer right after
        // close.
        LogModule.getInstance().setSaveLog(false);
        if (bw != null)
            try {
                bw.close();
            } catch (IOException ignored) {
            } finally {
                bw = null;
                file = null;
            }
    }
}
