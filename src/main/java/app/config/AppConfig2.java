package app.config;

import android.content.Context;

import app.core.MainApplication2;

/**
 * Configuration cached from the vendor server (preference file "appConfig"); a new login clears it.
 */
public class AppConfig2 {
    public static AppConfig2 instance;

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    /** Forgets the cached configuration. */
    public void clear1() {
        if (MainApplication2.instance != null) {
            MainApplication2.instance.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
