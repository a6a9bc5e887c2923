package net.fennora.sytaren.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import net.fennora.sytaren.utils.SpUtil;

/**
 * Tells whether this app version brings new features the rider has not looked at yet (shown as a
 * red point on the home menu): the version whose features were seen is stored.
 */
public final class NewActionHelper {
    private static final String KEY_SEEN_VERSION = "new_action_seen_version";
    private static final NewActionHelper INSTANCE = new NewActionHelper();

    private Context context;
    private long currentVersion;

    private NewActionHelper() {
    }

    public static NewActionHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            currentVersion = PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            // With the version unreadable, 0 still differs from the stored default of -1, so the
            // point shows until cleared.
            currentVersion = 0;
        }
    }

    /** True until {@link #clearHomeRedPoint()} is called in this app version. */
    public boolean isHomeShowRedPoint() {
        // Before init there is no context, so no red point shows and clearing does nothing.
        if (context == null) {
            return false;
        }
        // The -1 default means a fresh install, with nothing stored, shows the point.
        return SpUtil.getLong(context, KEY_SEEN_VERSION, -1L) != currentVersion;
    }

    /** The rider looked at the new features of this version. */
    public void clearHomeRedPoint() {
        if (context != null) {
            SpUtil.put(context, KEY_SEEN_VERSION, currentVersion);
        }
    }
}
