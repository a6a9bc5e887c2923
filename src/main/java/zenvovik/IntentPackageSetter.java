/*
 * Binds intents to this application's package so only its components receive them.
 */
package zenvovik;

import android.content.Intent;

import com.example.ipcamera.application.BsdzApplication;

/**
 * Restricts intents to this application's package.
 */
public abstract class IntentPackageSetter {

    public static void restrictToApp(Intent intent) {
        // This overwrites any package the intent already had.
        intent.setPackage(BsdzApplication.getApplication().getPackageName());
    }

}
