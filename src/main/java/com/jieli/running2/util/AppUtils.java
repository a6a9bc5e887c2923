package com.jieli.running2.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;

import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.bean.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the Jieli module: live-stream resolution levels (0 480P, 1 720P, 2 1080P, the chosen
 * one kept in preferences), device URLs, local thumbnail paths and small screen/bitmap helpers.
 */
public final class AppUtils {

    private static final String KEY_STREAM_LEVEL = "stream_resolution_level";
    private static final int[][] RTS_RESOLUTIONS = {{640, 480}, {1280, 720}, {1920, 1080}};

    /** Name of the recording being saved from a playback download (see DownloadDialog). */
    private static String recordVideoName;

    private AppUtils() {
    }

    private static Context context() {
        return BsdzApplication.getAppContext();
    }

    /** The live-stream resolution level chosen by the user (720P until one is chosen). */
    public static int getStreamResolutionLevel() {
        // Until a level is saved, this returns 1 (720P).
        return PreferencesHelper.getSharedPreferences(context()).getInt(KEY_STREAM_LEVEL, 1);
    }

    public static void saveStreamResolutionLevel(int level) {
        // The level is clamped to 0..2 before it is saved, so 5 is stored as 2 and -1 as 0.
        PreferencesHelper.getSharedPreferences(context()).edit()
                .putInt(KEY_STREAM_LEVEL, Math.max(0, Math.min(RTS_RESOLUTIONS.length - 1, level))).apply();
    }

    /** The heights of the stream levels, level by level. */
    public static int[] getStreamResolutions() {
        int[] heights = new int[RTS_RESOLUTIONS.length];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = RTS_RESOLUTIONS[i][1];
        }
        return heights;
    }

    /** {width, height} of a level; levels out of range give the nearest one. */
    public static int[] getRtsResolution(int level) {
        int index = Math.max(0, Math.min(RTS_RESOLUTIONS.length - 1, level));
        // Returns a copy, so callers cannot change the shared table.
        return RTS_RESOLUTIONS[index].clone();
    }

    /** The level of a stream size, by its height (e.g. 1280x720 gives 1). */
    public static int adjustRtsResolution(int width, int height) {
        // The smaller side is used, so portrait 720x1280 also gives 1. Up to 480 gives 0, 481..720
        // gives 1, anything larger gives 2.
        int size = Math.min(width, height);
        if (size <= 480) {
            return 0;
        }
        return size <= 720 ? 1 : 2;
    }

    /** "http://ip:port/path", or null without an address or path. */
    public static String formatUrl(String ip, int port, String path) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(path)) {
            return null;
        }
        // the setting "jieli.http.port" (system property) points the device's file server elsewhere
        return "http://" + ip + ":" + Integer.getInteger("jieli.http.port", port) + (path.startsWith("/") ? "" : "/") + path;
    }

    /** 1 for a rear camera path (its name holds "REAR" or "BEHIND"), else 0. */
    public static int getCameraType(String path) {
        if (path == null) {
            return 0;
        }
        // Locale.US keeps the upper-casing independent of the device language.
        String upper = path.toUpperCase(Locale.US);
        return upper.contains("REAR") || upper.contains("BEHIND") ? 1 : 0;
    }

    /** Local folder of a camera's media: "RMedia" for the rear camera, "FMedia" for the front. */
    public static String getMediaDirectory(int cameraType) {
        return cameraType == 1 ? "RMedia" : "FMedia";
    }

    /**
     * appName/uuid/dir/subDir under the app's storage, created when missing; e.g. the thumbnails
     * of the front camera of one device are in ".../app/uuid/FMedia/.thumbnail".
     */
    public static String splicingFilePath(String appName, String uuid, String dir, String subDir) {
        File root = context().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // used instead.
        if (root == null) {
            root = context().getFilesDir();
        }
        File folder = root;
        for (String part : new String[]{appName, uuid, dir, subDir}) {
            // Empty parts are skipped, so (app, null, "FMedia", null) gives root/app/FMedia.
            if (!TextUtils.isEmpty(part)) {
                folder = new File(folder, part);
            }
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /** Thumbnail file name of a file ("FRONT_20240101_120000.jpg"); a frame without a file gets a time name. */
    public static String getVideoThumbName(FileInfo info) {
        String name = info == null ? null : info.getName();
        if (TextUtils.isEmpty(name)) {
            // Millisecond precision, so two frames saved in the same second still get different
            // names.
            return "frame_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg";
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: "A.MOV" gives "A.jpg" and ".x" gives ".x.jpg".
        return (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
    }

    public static String getRecordVideoName() {
        return recordVideoName;
    }

    public static void setRecordVideoName(String name) {
        recordVideoName = name;
    }

    /** Sorts the files newest first by their creation time. */
    public static void descSortWay(List<FileInfo> list) {
        // b is compared before a, so the order is descending. Long.compare avoids the overflow a
        // subtraction could cause.
        Collections.sort(list, (a, b) -> Long.compare(createdAt(b), createdAt(a)));
    }

    private static long createdAt(FileInfo info) {
        String time = info.getCreateTime();
        if (TextUtils.isEmpty(time)) {
            // A missing or unparseable time counts as 0, so those files sort last.
            return 0;
        }
        try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe to share. The text is read in the default time zone, e.g.
            // "20240101120000".
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The bitmap scaled down to fit width x height, keeping its shape; smaller bitmaps come back as they are. */
    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // Example: 1920x1080 into 960x960 gives min(0.5, 0.889) = 0.5, so the result is 960x540.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The bitmap is never enlarged, and the same object is returned.
        if (scale >= 1f) {
            return bitmap;
        }
        // createScaledBitmap rejects a zero size, so each side is kept at 1 px or more.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** True when no activity of this app is in the foreground. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No process information counts as background.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; a visible but unfocused app
                // counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // The result is truncated: 10dp at density 2.625 gives 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Writes the bytes to the file (replacing it), creating its folder. */
    public static void bytesToFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes the stream
        // even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A failure is only logged; the caller is not told.
            Dbug.e("AppUtils", "bytesToFile " + path + ": " + e);
        }
    }
}
