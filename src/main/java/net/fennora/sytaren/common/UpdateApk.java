package net.fennora.sytaren.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;
import net.fennora.sytaren.common.httpapi.response.ClientVersion;
import net.fennora.sytaren.utils.L;

/**
 * Decides from the server's update answer whether a newer app version exists and, if so, starts
 * its download in {@link UpdateApkService}.
 */
public class UpdateApk {
    private static final String TAG = "UpdateApk";
    private final Context context;

    public UpdateApk(Context context) {
        this.context = context.getApplicationContext();
    }

    /** True while an APK download runs. */
    public static boolean isDownloading() {
        return DownLoadApk.isDownloading();
    }

    /**
     * @param manual true when the rider asked for the check (the download then shows its progress)
     * @return true when a newer version exists and its download was asked for
     */
    public boolean checkUpdateContext(CheckUpdateResponse response, boolean manual) {
        ClientVersion version = response == null ? null : response.getClient_version();
        // Without a file URL there is nothing to download, so even a newer version returns false.
        if (version == null || TextUtils.isEmpty(version.getFile_url())) {
            return false;
        }
        long current = currentVersionCode();
        L.d(TAG, "checkUpdate current=" + current + " server=" + version.getVersion_code());
        // Equal codes mean up to date; if the own code cannot be read (0), any positive server
        // code counts as newer.
        if (version.getVersion_code() <= current) {
            return false;
        }
        Intent intent = new Intent(context, UpdateApkService.class);
        intent.putExtra("URL", version.getFile_url());
        intent.putExtra("FILE_SUM", version.getFile_sum());
        // Always a full APK, never a patch.
        intent.putExtra("isPATCH", false);
        // Automatic checks download silently; only a check the rider asked for shows progress.
        intent.putExtra("SILENCE_DOWNLOAD", !manual);
        try {
            context.startService(intent);
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
        return true;
    }

    private long currentVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
