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

        // The result of getExternalFilesDir is dereferenced directly. If external storage is
        // unavailable and it returns null, this throws.
        File file = application.getExternalFilesDir("/" + TAG);
        LOG_PATH = file.getAbsolutePath();

    }

    /**
     * The tree is created only on the first call, and its closure captures that first call's
     * enable value. Later calls plant the same instance again and cannot change whether it logs.
     */
    public static void setLogEnable( boolean enable) {

        if (fileLogTree == null) {
            fileLogTree = new FileLogTree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {
                    if(enable){
                        super.log(priority, tag, message, t);
                    }
                }
            };
        }
        Timber.plant(fileLogTree);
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
