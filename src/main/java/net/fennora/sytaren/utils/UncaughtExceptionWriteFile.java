/*
 * Writes each uncaught exception to a timestamped file under the app's external "log/exception"
 * directory, then passes it to the handler that was installed before. The constructor captures the
 * previous default handler and installs this one. init must supply the Application before a crash.
 * For each crash, getPrintStream prunes old files and opens a new one.
 */
package net.fennora.sytaren.utils;

import android.app.Application;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class UncaughtExceptionWriteFile implements Thread.UncaughtExceptionHandler {

    private Application application;
    private String processName;
    /**
     * Eager creation installs the handler as soon as the class is initialized, for example by the
     * first getInstance call.
     */
    private static final UncaughtExceptionWriteFile instance = new UncaughtExceptionWriteFile();
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private UncaughtExceptionWriteFile() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static UncaughtExceptionWriteFile getInstance() {
        return instance;
    }

    public String getCurrentProcessName(Application application) {
        return Application.getProcessName();
    }

    public PrintStream getPrintStream() {
        try {
            File file = new File(application.getApplicationContext().getExternalFilesDir("log"), "exception");
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] childrenFiles = file.listFiles();
            // Pruning starts at 100 files: they are sorted oldest first and deleted until 50
            // remain, so 120 files leave the 50 newest. Each entry is removed from the list even
            // when deletion fails, so the loop always ends.
            if (childrenFiles != null && childrenFiles.length >= 100) {
                Arrays.sort(childrenFiles, new ComparatorFileTime());
                ArrayList<File> fileList = new ArrayList<>(Arrays.asList(childrenFiles));
                while (fileList.size() > 50) {
                    File childFile = fileList.get(0);
                    if (childFile.exists() && childFile.isFile()) {
                        childFile.delete();
                    }
                    fileList.remove(childFile);
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // The name combines the second-precision time with epoch milliseconds, which keeps
            // files from the same second distinct.
            file = new File(file, String.format("err_%s_%s.log", sdf.format(new Date()), System.currentTimeMillis()));
            PrintStream out = new PrintStream(file);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, including a missing init call, returns null, and the crash is then not
        // written.
        return null;
    }

    public void init(Application application) {
        this.application = application;
        processName = getCurrentProcessName(application);
    }

    public void init(Application application, String processName) {
        this.application = application;
        this.processName = processName;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Java allows a null resource in try-with-resources and simply skips closing it. The
        // stream is closed before the previous handler runs.
        try (PrintStream out = getPrintStream()) {
            if (out != null) {
                out.printf("VERSION_NAME : %s%n", application.getPackageName());
                out.printf("PROCESS_NAME : %s%n", processName);
                out.printf("PID : %s%n", android.os.Process.myPid());
                if (thread != null) {
                    out.printf("Thread Name : %s%n", thread.getName());
                    out.printf("Thread ID : %s%n", thread.getId());
                    out.printf("Thread Object : %s%n", thread);
                }
                ex.printStackTrace(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 交给原来的默认处理器继续处理
        defaultHandler.uncaughtException(thread, ex);
    }

    private static class ComparatorFileTime implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Returns the sign of the long difference instead of casting it to int, which could
            // overflow; older files sort first.
            long diff = file1.lastModified() - file2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            return -1;
        }
    }
}
