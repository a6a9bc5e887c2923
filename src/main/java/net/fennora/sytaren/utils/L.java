/*
 * Routes log messages from static calls to logcat, an optional external callback and four
 * append-only files: main, panic, process and car. These files sit in per-process folders under
 * the log directory, are named by day (panic.log aside), and are pruned by the date in their
 * names. init must run before anything reaches a file, because every file write goes through one
 * of four lazily created LogEntry holders and does nothing while they are null. log filters by the
 * global level, while errorInternal, panic, c, cd and car choose which holders receive a line;
 * when a callback is set and file output is turned off, only the callback sees messages. Each
 * holder's writer, size count and rotation are guarded by its own lock, and oversize files are
 * renamed aside with a numeric suffix or, for the panic file, cut to their newer half in place.
 */
package net.fennora.sytaren.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The log utility class
 */
public class L {
    /**
     * Size cap before a file is rotated; append2File shadows it with a smaller cap for the process
     * log.
     */
    private static final int MAX_FILE_LENGTH = 20 * 1024 * 1024;
    /**
     * Shared across threads, so formatTime locks on it because SimpleDateFormat keeps mutable
     * state between calls.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);

    private static String formatTime() {
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(new Date());
        }
    }

    /**
     * Removes log_ files older than 3 days from the root and from each immediate subfolder, and
     * car_ files older than 7 days from those subfolders.
     */
    public static void deleteOldFiles() {
        final File logDir = getLogDir();
        deleteOldLogFiles(logDir, "log_", 3);
        if (logDir.isDirectory()) {
            File[] logSubDirs = logDir.listFiles((FileFilter) file -> file.isDirectory());
            if (logSubDirs != null) {
                for (File subDir : logSubDirs) {
                    // contains matches "app" anywhere in the folder name, so any subfolder whose
                    // name includes it is skipped as well.
                    if (subDir != null && !subDir.getName().contains("app")) { // app目录下的文件单独处理
                        deleteOldLogFiles(subDir, "log_", 3);
                        deleteOldLogFiles(subDir, "car_", 7); //only car
                    }
                }
            }
        }
    }

    /**
     * Prunes only log_ files, with a 7-day window, in the root and in every immediate subfolder,
     * including the app ones that deleteOldFiles skips.
     */
    public static void deleteOldSimpleFiles() {
        final File logDir = getLogDir();
        // 删除过期的log_yyyy_mm_dd.log日志
        deleteOldLogFiles(logDir, "log_", 7);
        if (logDir.isDirectory()) {
            File[] logSubDirs = logDir.listFiles((FileFilter) file -> file.isDirectory());
            if (logSubDirs != null) {
                for (File subDir : logSubDirs) {
                    deleteOldLogFiles(subDir, "log_", 7);
                }
            }
        }
    }

    /**
     * Each holder is created once, so later calls keep the first application context; holders only
     * record their flags here, and files open on the first write.
     */
    public static void init(Context context) {
        // The holders keep this context in static fields for the life of the process, so the
        // application context is stored rather than whatever context was passed in.
        context = context.getApplicationContext();
        if (mLogEntry == null) {
            mLogEntry = new LogEntry(context, false);
        }
        if (mPanicLogEntry == null) {
            mPanicLogEntry = new LogEntry(context, true);
        }
        if (mProcessLogEntry == null) {
            mProcessLogEntry = new LogEntry(context, false, true);
        }
        if (mCarLogEntry == null) {
            mCarLogEntry = new LogEntry(context, false, false, true);
        }
    }

    private static LogEntry mLogEntry;
    private static LogEntry mPanicLogEntry;
    private static LogEntry mProcessLogEntry;
    private static LogEntry mCarLogEntry;

    /**
     * When false and a callback is set, messages go only to the callback and skip both logcat and
     * the files.
     */
    private static boolean enableOutCallBackViaFile = true;

    public static void setEnableOutCallBackViaFile(boolean enable) {
        enableOutCallBackViaFile = enable;
    }

    private static File getLogDir() {
        return FileStorageManager.getLogDir();
    }

    private static boolean sEnableLogcat;
    /**
     * Threshold for file writes, and for logcat unless sEnableLogcat is set; with the default
     * ERROR, i, d, v and w calls are dropped unless logcat output is forced, and even then they
     * reach logcat but not the file.
     */
    private static int logLevel = Log.ERROR;

    /**
     * True only when the threshold is exactly VERBOSE, not for DEBUG.
     */
    public static boolean isDebug() {
        return (logLevel == Log.VERBOSE);
    }

    /**
     * 打开logcat输出
     */
    public static void enableLogcat(boolean enable) {
        sEnableLogcat = enable;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    private static LogOutPutCallback mLogOutPutCallback;

    /**
     * The callback filter is checked after the logLevel gate in log, so a message there must pass
     * both; the error and panic paths ignore logLevel and check only this value.
     */
    private static int mLogOutPutLevel = Log.ERROR;

    /**
     * 打开log方向编辑的功能
     */
    public static void setLogOutPutCallback(int level, LogOutPutCallback callback) {
        mLogOutPutLevel = level;
        mLogOutPutCallback = callback;
        // Logged at DEBUG, so with the default ERROR threshold this line is dropped unless logcat
        // output is forced.
        L.d("L", "setLogOutPutCallback: level=" + level + " " + callback);
    }

    public static void i(String tag, String log) {
        log(Log.INFO, tag, log);
    }

    public static void d(String tag, String log) {
        log(Log.DEBUG, tag, log);
    }

    public static void e(String tag, String log) {
        errorInternal(tag, Thread.currentThread(), null, log, false);
    }

    /**
     * copyToAll only makes the main file flush right away even when no throwable is given.
     */
    public static void e(String tag, String log, boolean copyToAll) {
        errorInternal(tag, Thread.currentThread(), null, log, copyToAll);
    }

    public static void e(String tag, Throwable throwable) {
        errorInternal(tag, Thread.currentThread(), throwable, null, false);
    }

    public static void e(String tag, Throwable throwable, String log) {
        errorInternal(tag, Thread.currentThread(), throwable, log, false);
    }

    public static void e(String tag, Thread t, Throwable throwable) {
        errorInternal(tag, t, throwable, null, false);
    }

    public static void e_tolong(String tag, String log) {
        tolong(Log.ERROR, tag, log);
    }

    public static void d_tolong(String tag, String log) { tolong(Log.DEBUG, tag, log);}

    /**
     * Errors bypass logLevel entirely; the callback receives the text and the stack trace joined
     * by a newline, and string concatenation turns a null log into the word "null".
     */
    private static void errorInternal(final String tag, final Thread thread, Throwable throwable, final String log, boolean copyToAll) {
        // Nothing is emitted when there is neither a throwable nor non-empty text.
        if (throwable == null && (log == null || log.length() == 0)) {
            return;
        }

        if (mLogOutPutCallback != null) {
            if (Log.ERROR >= mLogOutPutLevel) {
                mLogOutPutCallback.println(Log.ERROR, tag, log + "\n" + Log.getStackTraceString(throwable));
            }
        }

        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {

            if (log != null && log.length() > 0) {
                Log.e(tag, log);
            }
            if (throwable != null) {
                throwable.printStackTrace();
            }
            // The main file is flushed at once when a throwable is present or copyToAll is set;
            // otherwise the line may stay buffered in the writer.
            append2File(tag, getStringLevel(Log.ERROR), thread, throwable, log,
                    (throwable != null || copyToAll));
            // Also copies the text to the process file; copyOut false keeps logProcessInternal
            // from writing it to the main file a second time.
            logProcessInternal(tag, throwable, log, false);
        }
    }

    /**
     * Like an error, but written with level letter P to the main, panic and process files, each
     * flushed only when a throwable is present.
     */
    public static void panic(String tag, Throwable throwable, String log) {
        if (throwable == null && (log == null || log.length() == 0)) {
            return;
        }
        if (mLogOutPutCallback != null) {
            if (Log.ERROR >= mLogOutPutLevel) {
                mLogOutPutCallback.println(Log.ERROR, tag, log + "\n" + Log.getStackTraceString(throwable));
            }
        }

        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {
            if (log != null && log.length() > 0) {
                Log.e(tag, log);
            }

            if (throwable != null) {
                throwable.printStackTrace();
            }
            append2PanicFile(tag, getStringLevel(Integer.MAX_VALUE), Thread.currentThread(), throwable, log, (throwable != null));

        }
    }

    /**
     * Writes the raw text with no header and no added newline and flushes each time; does nothing
     * until init has created the car holder.
     */
    public static void car(String tag, String log) {
        append2File(mCarLogEntry, tag, getStringLevel(Log.DEBUG), null, null, log, true);
    }

    /**
     * 输出关键日志到process日志，并同时输出到控制台和主日志
     */
    public static void c(String tag, String log) {
        logProcessInternal(tag, null, log, true);
    }

    /**
     * 输出关键debug 日志并且输出到控制台
     */
    public static void cd(String tag, String log) {
        // The process file always gets the text, while logcat and the main file get it only when
        // the threshold is DEBUG or lower.
        logProcessInternal(tag, null, log, Log.DEBUG >= logLevel);
    }

    /**
     * Always appends to the process file with a flush, using level letter P; copyOut adds logcat
     * at ERROR plus the main file, which is flushed only when a throwable is given.
     */
    private static void logProcessInternal(String tag, Throwable throwable, String log, boolean copyOut) {
        if (log == null || log.length() == 0) {
            return;
        }

        String l = getStringLevel(Integer.MAX_VALUE);
        Thread t = Thread.currentThread();

        if (mLogOutPutCallback instanceof PanicLogOutputCallBack) {
            ((PanicLogOutputCallBack) mLogOutPutCallback).simpleLog(tag, log);
        }
        append2File(mProcessLogEntry, tag, l, t, throwable, log, true);
        if (copyOut) {
            Log.e(tag, log);
            append2File(mLogEntry, tag, l, t, throwable, log, (throwable != null));
        }
    }

    public static void v(String tag, String log) {
        log(Log.VERBOSE, tag, log);
    }

    public static void w(String tag, String log) {
        log(Log.WARN, tag, log);
    }

    /**
     * 仅存在本地会查看
     */
    public static void p(String tag, String log) {
        w(tag, log);
    }

    /**
     * 仅存在本地会查看，并打印堆栈信息
     */
    public static void ps(String tag, String log) {
        w(tag, log);
        // Frame 0 of this trace is ps itself, so the loop starts at 1 to list only the callers.
        StackTraceElement[] stackElements = new Error().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < stackElements.length; i++) {
            sb.append(stackElements[i].toString()).append("\n");
        }
        // The message goes to the process file here and the collected caller chain is then logged
        // at WARN.
        logProcessInternal(tag, null, log, false);
        w(tag, sb.toString());
    }

    public static void log(int level, String tag, String log) {
        // 是否强制输出
        if (!sEnableLogcat && level < logLevel) {
            return;
        }
        if (log == null || log.isEmpty()) {
            return;
        }
        if (mLogOutPutCallback != null) {
            if (level >= mLogOutPutLevel) {
                mLogOutPutCallback.println(level, tag, log);
            }
        }

        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {
            Log.println(level, tag, log);
            // Reached when the level passes the threshold or when logcat output is forced; only
            // the first case also writes to the main file, without flushing.
            if (level >= logLevel) {
                String l = getStringLevel(level);
                append2File(tag, l, Thread.currentThread(), null, log, (false));
            }
        }
    }

    /**
     * Maps platform priorities to one letter; Integer.MAX_VALUE becomes the panic/process marker
     * P, and any other unknown value is written as its number, e.g. 10 becomes "10".
     */
    private static String getStringLevel(int level) {
        String l;
        switch (level) {
            case Log.ASSERT:
                l = "A";
                break;
            case Log.ERROR:
                l = "E";
                break;
            case Log.DEBUG:
                l = "D";
                break;
            case Log.INFO:
                l = "I";
                break;
            case Log.WARN:
                l = "W";
                break;
            case Log.VERBOSE:
                l = "V";
                break;
            case Integer.MAX_VALUE:
                l = "P";
                break;
            default:
                l = Integer.toString(level);
                break;
        }
        return l;
    }

    private static void append2File(String tag, String level, Thread t, Throwable throwable, String log, boolean canCopy) {
        append2File(mLogEntry, tag, level, t, throwable, log, canCopy);
    }

    private static void append2PanicFile(String tag, String level, Thread t, Throwable throwable, String log, boolean canCopy) {
        append2File(mLogEntry, tag, level, t, throwable, log, canCopy);
        append2File(mPanicLogEntry, tag, level, t, throwable, log, canCopy);
        append2File(mProcessLogEntry, tag, level, t, throwable, log, canCopy);
    }

    /**
     * Returns true only when this write pushed the file past its cap and triggered rotation; every
     * other path returns false. Each holder is written under its own lock, so lines from different
     * threads do not interleave within one file.
     */
    private static boolean append2File(LogEntry logEntry, String tag, String level, Thread t, Throwable throwable, String log, boolean canCopy) {
        if ((log == null || log.length() == 0) && throwable == null) {
            return false;
        }

        if (logEntry == null) {
            return false;
        }

        synchronized (logEntry.mLock) {
            OutputStreamWriter writer = logEntry.getLogFile();
            if (writer == null) {
                return false;
            }
            if (t == null) {
                t = Thread.currentThread();
            }
            // Threads with id 1 or 2 are logged with the process id instead of the thread id.
            long tid = t.getId();
            if (tid == 1 || tid == 2) {
                tid = android.os.Process.myPid();
            }
            try {
                if (log != null && log.length() > 0) {
                    String formatMessage = log;
                    if (logEntry.isCarLog) {
                        writer.write(formatMessage);
                    } else {
                        // Header layout: bracketed timestamp and colon, the id right-aligned in
                        // six columns, the level letter, tag/thread name in parentheses, two
                        // spaces, the text and a newline.
                        formatMessage = String.format(Locale.ENGLISH, "[%s]:%6d %s/%s(%s)  %s\n",
                                formatTime(), tid, level, tag, t.getName(), log);

                        writer.write(formatMessage);
                    }
                    // Counts the characters of the formatted line toward the size cap.
                    logEntry.mWritedBytes += formatMessage.length();
                }

                if (throwable != null) {
                    StringWriter sw = new StringWriter();
                    throwable.printStackTrace(new PrintWriter(sw));
                    // name 和 message字段都输出了
                    String formatMessage = String.format(Locale.ENGLISH, "[%s]:%6d %s/%s(%s)  %s\n",
                            formatTime(), tid, level, tag, t.getName(), sw.toString());
                    writer.write(formatMessage);
                    logEntry.mWritedBytes += formatMessage.length();
                }

                // Unflushed text still counts toward mWritedBytes, so rotation can trigger while
                // part of the text is only buffered.
                if (canCopy) {
                    writer.flush();
                }

                // The process log rotates at 10 MiB and the other logs at 20 MiB.
                final int MAX_FILE_LENGTH = logEntry.isProcessLog ? 10 * 1024 * 1024 : L.MAX_FILE_LENGTH;

                // mWritedBytes starts at the file's existing length when the file is opened, so
                // text from earlier runs counts toward the cap.
                if (logEntry.mLogFile != null && logEntry.mWritedBytes > MAX_FILE_LENGTH) {
                    if (logEntry.mIsPanicLog) {
                        // Closes the writer so the file can be renamed and a fresh writer opened
                        // afterwards.
                        logEntry.destroy();
                        String name = logEntry.mLogFile.getAbsolutePath();

                        try {
                            File tmpFile = new File(name + ".tmp");
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                            logEntry.mLogFile.renameTo(tmpFile);
                            BufferedReader reader = new BufferedReader(new FileReader(tmpFile));
                            String tmp;
                            // Keeps roughly the newer half: lines are dropped until their lengths
                            // plus one per newline add up to half the cap, e.g. with the 20 MiB
                            // cap about the first 10 MiB of lines are discarded and the rest
                            // copied back.
                            long skip = MAX_FILE_LENGTH >> 1;
                            while ((tmp = reader.readLine()) != null) {
                                if (skip > 0) {
                                    skip -= tmp.length() + 1;
                                } else {
                                    // The renamed file no longer exists at the old path, so
                                    // getLogFile opens a new panic.log here and later calls reuse
                                    // that writer.
                                    logEntry.getLogFile().write(tmp);
                                    logEntry.getLogFile().write("\n");
                                }
                            }
                            tmpFile.delete();
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }

                    } else {
                        logEntry.destroy();
                        // Picks the first unused numeric suffix, e.g. with .log.1 and .log.2
                        // present the file becomes .log.3; the next write opens a new file under
                        // today's name, and the cleanup pattern still matches the numbered files.
                        int i = 1;
                        String name = logEntry.mLogFile.getAbsolutePath();
                        try {
                            while (true) {
                                File tmpFile = new File(name + "." + i++);
                                if (tmpFile.exists()) {
                                    continue;
                                } else {
                                    logEntry.mLogFile.renameTo(tmpFile);
                                }
                                break;
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                logEntry.destroy();
                return false;
            }
        }
    }

    /**
     * Per-file state: the writer, its path, a running size count and a flag that disables the
     * holder for good once the process is excluded or the file cannot be opened.
     */
    private static class LogEntry {

        private final Context mAppContext;
        final Object mLock = new Object();
        private OutputStreamWriter mOutputStreamWriter;
        private File mLogFile;
        private long mWritedBytes;
        private boolean sLogFileNotFound = false;
        private final boolean mIsPanicLog;
        private final boolean isProcessLog;
        private final boolean isCarLog;

        public LogEntry(Context context, boolean isPanic, boolean isProcessLog) {
            this.mAppContext = context;
            this.mIsPanicLog = isPanic;
            this.isProcessLog = isProcessLog;
            this.isCarLog = false;
        }

        public LogEntry(Context context, boolean isPanic, boolean isProcessLog, boolean isCarLog) {
            this.mAppContext = context;
            this.mIsPanicLog = isPanic;
            this.isProcessLog = isProcessLog;
            this.isCarLog = isCarLog;
        }

        public LogEntry(Context context, boolean isPanic) {
            this(context, isPanic, false);
        }

        /**
         * Opens today's file for the current process in append mode and reuses it until destroy;
         * if the file was deleted meanwhile, the old writer is dropped and a new one opened. The
         * date is fixed when the file is opened, so a writer kept open past midnight keeps writing
         * the earlier day's file.
         */
        private OutputStreamWriter getLogFile() {
            if (mLogFile != null && !mLogFile.exists()) {
                destroy();
            }

            if (mOutputStreamWriter != null) {
                return mOutputStreamWriter;
            }

            if (sLogFileNotFound) {
                return null;
            }

            // Strips the package name and colon from the process name, e.g. a process named after
            // the package plus ":ble" becomes "ble", and the main process becomes empty.
            String processName = Application.getProcessName();
            if (processName != null && processName.length() > 0) {
                String packageName = mAppContext.getPackageName();
                processName = processName.replace(packageName, "");
                processName = processName.replace(":", "");
            }

            // Processes in this list never get a file; setting the flag makes later calls return
            // null at once.
            if ("ble".equalsIgnoreCase(processName) || "channel".equalsIgnoreCase(processName) ||
                    "filedownloader".equalsIgnoreCase(processName) || "server".equalsIgnoreCase(processName)
                    || processName.startsWith("vms") || processName.startsWith("native")) {
                sLogFileNotFound = true;
                return null;
            }
            String time = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date());
            File dir = getLogDir();
            String path = dir.getAbsolutePath() + "/";

            // Non-main processes get their own subfolder, and panic, app or car then add a further
            // folder; the plain main log sits directly in the resulting folder.
            if (processName != null && processName.length() > 0) {
                path += processName + "/";
            }

            if (mIsPanicLog) {
                path += "panic/";
            } else if (isProcessLog) {
                path += "app/";
            } else if (isCarLog){
                path += "car/";
            }

            if (isCarLog) {
                mLogFile = new File(path, "car_" + time + ".log");
            } else if (mIsPanicLog) {
                // One panic file, trimmed in place, which readPanicLog and deletePanicLog use.
                mLogFile = new File(path, "panic.log");
            } else {
                mLogFile = new File(path, "log_" + time + ".log");
            }

            // A failed mkdirs is only reported; opening the file below then fails and disables
            // this holder.
            if (!mLogFile.getParentFile().exists()) {
                if (!mLogFile.getParentFile().mkdirs()) {
                    if (L.mLogOutPutCallback != null) {
                        if (Log.ERROR >= L.mLogOutPutLevel) {
                            L.mLogOutPutCallback.println(Log.ERROR, "LOG", "mkdirs fail! " + mLogFile.getParentFile());
                        }
                    } else {
                        Log.e("LOG", "mkdirs fail! " + mLogFile.getParentFile());
                    }
                }
            }

            try {
                mOutputStreamWriter = new OutputStreamWriter(new FileOutputStream(mLogFile, true));
                // Starts the counter from the existing size so rotation accounts for text written
                // by earlier runs.
                mWritedBytes = mLogFile.length();
                return mOutputStreamWriter;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sLogFileNotFound = true;
                return null;
            }
        }

        /**
         * Only closes the writer; the path and counter are kept, and the next getLogFile reopens
         * the file and resets the counter from its size.
         */
        public void destroy() {
            if (mOutputStreamWriter != null) {
                try {
                    mOutputStreamWriter.close();
                    mOutputStreamWriter = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes files whose lowercased names start with prefix and end in .log or .log.N when the
     * date right after the prefix is more than keepDays whole days old; names whose date does not
     * parse are left alone.
     */
    private static void deleteOldLogFiles(File folder, final String prefix, final int keepDays) {
        String[] files = folder.list((dir, name) -> {
                final String filename = name.toLowerCase();
                return filename.startsWith(prefix) && filename.matches(".*\\.log(\\.\\d+)?$");
        });
        if (files == null || files.length <= 0) {
            return;
        }
        String pattern = "yyyy_MM_dd";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
        Date now = new Date();
        for (String fname : files) {
            String date = fname.substring(prefix.length(), prefix.length() + pattern.length());
            try {
                if (getDifferenceDays(sdf.parse(date), now) > keepDays) {
                    File f = new File(folder, fname);
                    f.delete();
                }
            } catch (ParseException ignore) {
            }
        }
    }

    /**
     * Whole days between the two instants, truncated toward zero, e.g. 3 days 23 hours gives 3, so
     * with keepDays 3 that file is kept and a day later it is deleted.
     */
    private static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return days;
    }

    /**
     * Splits text longer than 2001 minus the tag length into chunks, e.g. a 5-character tag gives
     * 1996-character chunks, so 4000 characters are sent as 1996, 1996 and 8; levels other than
     * ERROR and DEBUG emit nothing.
     */
    public static void tolong(int level, String tag, String log) {
        int len = 2001 - tag.length();
        while (log.length() > len) {
            if (level == Log.ERROR) {
                errorInternal(tag, Thread.currentThread(), null, log.substring(0, len), false);
            }
            if (level == Log.DEBUG) {
                log(Log.DEBUG, tag, log.substring(0, len));
            }
            log = log.substring(len);
        }
        if (level == Log.ERROR) {
            errorInternal(tag, Thread.currentThread(), null, log, false);
        }
        if (level == Log.DEBUG) {
            log(Log.DEBUG, tag, log );
        }
    }

    /**
     * Closes the main, panic and car writers; the process writer stays open.
     */
    public static void destroy() {
        if (mLogEntry != null) {
            mLogEntry.destroy();
        }
        if (mPanicLogEntry != null) {
            mPanicLogEntry.destroy();
        }
        if (mCarLogEntry != null) {
            mCarLogEntry.destroy();
        }
    }

    /**
     * Reads panic.log from the panic folder directly under the log root and creates that folder if
     * it is absent.
     */
    public static String readPanicLog() {
        final File dir = getLogDir();
        File panicDir = new File(dir, "panic");
        if (!panicDir.exists()) {
            panicDir.mkdir();
        }

        File panicFile = new File(panicDir, "panic.log");

        StringBuilder panicContent = new StringBuilder(1024 * 1024);
        if (panicFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(panicFile));
                try {
                    //最多读取1M数据
                    long skip = 0;
                    // When the file is larger than the builder's initial capacity, leading lines
                    // are skipped by length, e.g. a 1.5 MiB file has about its first 0.5 MiB
                    // dropped.
                    if (panicFile.length() > panicContent.capacity()) {
                        skip = panicFile.length() - panicContent.capacity();
                    }

                    String tmp;
                    while ((tmp = reader.readLine()) != null) {
                        if (skip > 0) {
                            skip -= tmp.length() + 1;
                        } else {
                            // Stops before a line that would exceed the initial capacity, so the
                            // result stays near that size.
                            if (panicContent.length() + tmp.length() > panicContent.capacity()) {
                                break;
                            }
                            panicContent.append(tmp).append("\n");
                            //不要读太多
                            if (panicContent.length() > 5227520) {
                                break;
                            }
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return panicContent.toString();
    }

    /**
     * Removes the panic file and closes the panic writer so the next panic write opens a new file.
     */
    public static void deletePanicLog() {
        final File dir = getLogDir();
        File panicDir = new File(dir, "panic");
        if (!panicDir.exists()) {
            panicDir.mkdir();
        }

        File panicFile = new File(panicDir, "panic.log");
        if (panicFile.exists()) {
            panicFile.delete();
        }

        if (mPanicLogEntry != null) {
            mPanicLogEntry.destroy();
        }
    }

    /**
     * Only builds the expected path of the app-folder log for the given day, returning null for a
     * null date or when no app folder exists; the file at that path may not exist.
     */
    public static String getSimpleLogFile(Date date) {
        if (date == null) {
            return null;
        }
        String appPath = "app";
        File appFile = new File(getLogDir(), appPath);
        if (!appFile.exists()) {
            return null;
        }
        String time = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(date);

        String path = getLogDir().getAbsolutePath() + "/";
        String appPathAll = path + appPath + "/";
        String indicate = "log_" + time + ".log";
        return  appPathAll + indicate;
    }
}
