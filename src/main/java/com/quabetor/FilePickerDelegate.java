/*
 * Application subclass whose onCreate runs only the framework's default startup.
 */
package com.quabetor;

import android.app.Application;

/**
 * Location: com.quabetor
 */

public class FilePickerDelegate extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
