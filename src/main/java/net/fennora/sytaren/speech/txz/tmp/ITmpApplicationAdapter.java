package net.fennora.sytaren.speech.txz.tmp;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application events the engine follows.
 */
public interface ITmpApplicationAdapter {

    /**
     * Mirrors the Android Application callbacks of the same names, so the app forwards each one to
     * the engine.
     */
    void attachBaseContext(Context context);

    void onCreate();

    void onConfigurationChanged(Configuration configuration);

    /**
     * level is the value Android passes to onTrimMemory.
     */
    void onTrimMemory(int level);

    void onLowMemory();

    void onTerminate();
}
