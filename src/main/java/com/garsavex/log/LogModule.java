package com.garsavex.log;

import android.app.Application;

import java.io.File;

import timber.log.Timber;

public class LogModule {
    public static final String TAG = "ZyLog";
    /**
     * The save flag is per instance, but path, application and tree are static. Only the INSTANCE
     * object carries the flag.
     */
    private static final LogModule INSTANCE = new LogModule();
    private boolean mSaveLog = false;
    private static String LOG_PATH;
    private static Application mApplication;
    private static FileLogTree fileLogTree;
    private static volatile boolean mLogEnable;


    private LogModule() {
    }

    public static LogModule getInstance() {
        return INSTANCE;
    }

    public boolean isSaveLog() {
        return mSaveLog;
    }

    public void setSaveLog(boolean save) {
        this.mSaveLog = save;
    }

    /**
     * Must run before any FileLogTree is created, because init() reads getLogPath() and
     * getApplication().
     */
    public static void initial(Application application) {
        mApplication = application;
        initLogFile(application);
    }

    public static Application getApplication() {
        return mApplication;
    }

    private static void initLogFile(Application application) {

        // If external storage is unavailable and getExternalFilesDir returns null, the
        // internal files directory is used instead.
        File file = application.getExternalFilesDir("/" + TAG);
        if (file == null) {
            file = new File(application.getFilesDir(), TAG);
        }
        LOG_PATH = file.getAbsolutePath();

    }

    /**
     * The tree is created and planted only on the first call. Every call updates the enable
     * value that the tree reads when it logs.
     */
    public static void setLogEnable( boolean enable) {

        mLogEnable = enable;
        if (fileLogTree == null) {
            fileLogTree = new FileLogTree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {
                    if(mLogEnable){
                        super.log(priority, tag, message, t);
                    }
                }
            };
            Timber.plant(fileLogTree);
        }
    }

    public static String getLogPath() {
        return LOG_PATH;
    }

    public void onDestroy() {
        if (fileLogTree != null) {
            fileLogTree.destroy();
        }
    }
}
