package app.util2;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may change system settings (granted on the system's settings page). */
public class WriteSettingsChecker {
    public static boolean canWriteSettings(Context context) {
        // Settings.System.canWrite exists from API 23 on.
        return Settings.System.canWrite(context);
    }
}
