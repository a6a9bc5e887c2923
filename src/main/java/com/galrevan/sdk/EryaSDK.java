/*
 * Sets up a logging and crash-reporting environment once per process and opens the connection
 * screen on request. init stores the host Application in MainApplication2.instance, empties and
 * recreates a "log" folder under the external app cache path, installs CrashHandler2 as the
 * default handler while keeping the previous one, and registers activity lifecycle tracking.
 * Listeners and release requests reach other components through the EventBus default instance
 * instead of direct calls.
 */
package com.galrevan.sdk;

import app.connect.CrashHandler2;
import app.connect.LogBuilder;
import app.core.AppListener;
import app.core.MainApplication2;
import app.log.Logger2;
import app.util2.ActivityTracker;
import common.ReleaseEvent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galrevan.ite.Main2Activity;
import com.helper.utils.FileUtils;
import com.helper.utils.PathUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class EryaSDK {
    public static String version = "1.1.11260626";
    private static boolean isInit;
    public static Context mContext ;

    public interface IdentifierListener {
        void infoCallback(String s);
    }

    /**
     * 初始化applcation
     */
    public static void init(Application application) {
        Logger2.logError("eryaLog", LogBuilder.begin("init ---------------------------").append(version).append("---------------------------")
                .toString());
        // MainApplication2.instance is set inside this block, so later calls skip all setup.
        if (MainApplication2.instance==null){
            MainApplication2 mainApplication2=new MainApplication2();
            MainApplication2.instance = application;
            String logDir = PathUtils.getExternalAppCachePath()+ PathUtils.SEP+"log";
            // Logs from earlier runs are deleted on every first init.
            if (FileUtils.isFileExists(new File(logDir))){
                FileUtils.deleteAllInDir(logDir);
            }
            FileUtils.createOrExistsDir(logDir);
            Logger2.logDir = logDir;
            CrashHandler2 crashHandler2=CrashHandler2.instance;
            // The previous default handler is kept in CrashHandler2.defaultHandler before
            // CrashHandler2 replaces it.
            CrashHandler2.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler2);
            application.getApplicationContext();
            Logger.addLogAdapter(new AndroidLogAdapter());
            ActivityTracker activityTracker=new ActivityTracker();
            activityTracker.callback=new AppListener(mainApplication2);
            application.registerActivityLifecycleCallbacks(activityTracker.lifecycleCallbacks);
        }
    }

    public static void registIdentifierListener(IdentifierListener listener) {
         // Posted as a sticky event, so subscribers that register later still receive the most
         // recent listener.
         EventBus.getDefault().postSticky(listener);
    }

    public static void release() {
        // Posted as a normal event, so only subscribers registered at that moment receive it.
        EventBus.getDefault().post(new ReleaseEvent());
    }
    /**
     * The context is kept in the static mContext; since the intent has no new-task flag, the
     * context passed in should be an Activity.
     */
    public static void startConnect(Context context){
        mContext=context;
        context.startActivity(new Intent(context, Main2Activity.class));
    }
}
