package net.fennora.sytaren.common.base;

import android.app.Application;

import net.fennora.sytaren.CBThreadPoolExecutor;

/**
 * Holds the host Application for the whole link module. It is not an Application subclass: the
 * host app owns the real Application and hands it over through setInstance (EcManager.initApp or
 * EcSdkManager.preInit) before anything reads getInstance().
 */
public final class MainApplication {
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile Application sInstance;

    private MainApplication() {
    }

    /**
     * Returns the Application handed to setInstance, or null before that call.
     */
    public static Application getInstance() {
        return sInstance;
    }

    /**
     * Stores the host Application. The first time an Application is stored, the thread pool starts
     * watching its activities so CBThreadPoolExecutor.isApplicationExit() can follow the home page.
     */
    public static void setInstance(Application application) {
        // Null is ignored, so once an Application is stored it is never cleared.
        if (application == null) {
            return;
        }
        Application old = sInstance;
        sInstance = application;
        // This compares identity. Passing the same Application again registers no second watch. A
        // different one is watched as well; the old one is not unwatched here.
        if (old != application) {
            CBThreadPoolExecutor.watchApplication(application);
        }
    }
}
