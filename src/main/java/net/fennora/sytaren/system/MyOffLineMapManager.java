package net.fennora.sytaren.system;

import android.content.Context;
import android.os.Environment;

import com.amap.api.maps.offlinemap.OfflineMapManager;

import net.fennora.sytaren.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the one AMap OfflineMapManager of the app and passes its download events to the page that
 * listens; also finds the external card and copies the map folder between storages.
 */
public class MyOffLineMapManager implements OfflineMapManager.OfflineMapDownloadListener {
    private static final String TAG = "MyOffLineMapManager";

    public interface MyOfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String version);

        void onRemove(boolean isOK, String cityName, String downName);
    }

    private static MyOffLineMapManager sInstance;
    private OfflineMapManager offlineMapManager;
    private MyOfflineMapDownloadListener listener;

    /**
     * The application context keeps the single instance from holding a page. If AMap fails, the
     * manager stays null and getOfflineMapManager returns null.
     */
    private MyOffLineMapManager(Context context) {
        try {
            offlineMapManager = new OfflineMapManager(context.getApplicationContext(), this);
        } catch (Exception e) {
            L.e(TAG, "OfflineMapManager: " + e);
        }
    }

    public static synchronized MyOffLineMapManager getMyOffLineMapManager(Context context) {
        // Only the first caller's context is used.
        if (sInstance == null) sInstance = new MyOffLineMapManager(context);
        return sInstance;
    }

    public OfflineMapManager getOfflineMapManager() {
        return offlineMapManager;
    }

    /**
     * There is one listener at a time: a new page replaces the previous one, and null stops
     * forwarding.
     */
    public void setMyOffLineListener(MyOfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        if (listener != null) listener.onDownload(status, completeCode, downName);
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String version) {
        if (listener != null) listener.onCheckUpdate(hasNew, version);
    }

    @Override
    public void onRemove(boolean isOK, String cityName, String downName) {
        if (listener != null) listener.onRemove(isOK, cityName, downName);
    }

    /** The root of a mounted removable storage, or null when the phone has none. */
    public static String getAvailableExtPath(Context context) {
        // One entry per storage volume. An entry is null while its volume is unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) return null;
        for (File dir : dirs) {
            if (dir == null) continue;
            try {
                // A path on no known volume throws IllegalArgumentException. That entry is logged
                // and skipped.
                if (Environment.isExternalStorageRemovable(dir)
                        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    String path = dir.getAbsolutePath();
                    // Cut at /Android/ to get the volume root. For example,
                    // /storage/ABCD-1234/Android/data/pkg/files gives /storage/ABCD-1234.
                    int android = path.indexOf("/Android/");
                    return android > 0 ? path.substring(0, android) : path;
                }
            } catch (IllegalArgumentException e) {
                L.e(TAG, "getAvailableExtPath: " + e);
            }
        }
        return null;
    }

    /** Copies every file under from into to (made when missing); false when anything fails. */
    public static boolean copyFolder(String from, String to) {
        File src = new File(from);
        File dest = new File(to);
        if (!src.exists()) return false;
        // Files in to with the same name are overwritten.
        if (!dest.exists() && !dest.mkdirs()) return false;
        File[] files = src.listFiles();
        if (files == null) return false;
        for (File f : files) {
            File target = new File(dest, f.getName());
            if (f.isDirectory()) {
                // Stops at the first failure and leaves the files copied so far.
                if (!copyFolder(f.getPath(), target.getPath())) return false;
            } else {
                // Copies in 8 KB chunks. Both streams are closed even when a read or write fails.
                try (InputStream in = new FileInputStream(f); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                } catch (IOException e) {
                    L.e(TAG, "copyFolder: " + e);
                    return false;
                }
            }
        }
        return true;
    }
}
