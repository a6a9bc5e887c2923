/*
 * Static helpers for memory and device facts: free RAM from ActivityManager, total RAM from
 * /proc/meminfo, basic build fields as JSON, and the app's own label. Most failures are logged and
 * return a default value rather than throwing.
 */
package net.fennora.sytaren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import net.fennora.sytaren.common.base.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoUtil {
    private static final String TAG = "AppInfoUtil";

    public static long getAvailRam(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // Bytes currently available, as reported by ActivityManager.MemoryInfo.
        long availSize = memInfo.availMem;
        L.d(TAG, "getAvailRam: " + availSize);
        return availSize;
    }

    public static String getAvailRamStr(Context context) {
        long availSize = getAvailRam(context);
        // Formatted with the application context, not the one passed in.
        String availStr = Formatter.formatFileSize(MainApplication.getInstance(), availSize);
        L.d(TAG, "getAvailRamStr: " + availStr);
        return availStr;
    }

    public static long getTotalRam() {
        long mTotal = 0;
        String mFileName = "/proc/meminfo";
        String mMemInfo = null;

        try {
            FileReader mReader = new FileReader(mFileName);
            BufferedReader mBufferedReader = new BufferedReader(mReader, 4 * 1024/*4kb*/);
            String mMemTotalStr = mBufferedReader.readLine(); /*读取meminfo第一行，系统总内存大小*/
            // Scans lines until one contains MemTotal, whose value /proc/meminfo gives in kB. For
            // example, "MemTotal: 3825204 kB" splits on whitespace into three tokens, and token 1,
            // "3825204", is kept.
            while (mMemTotalStr != null) {
                if (!mMemTotalStr.contains("MemTotal")) {
                    mMemTotalStr = mBufferedReader.readLine();
                    continue;
                }
                String[] mTotal_Unit = mMemTotalStr.split("\\s+");
                if (mTotal_Unit.length >= 2) {
                    mMemInfo = mTotal_Unit[1];
                }
                break;
            }
            mBufferedReader.close();
            mReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Stays 0 when the file cannot be read or has no MemTotal line.
        if (mMemInfo != null) {
            mTotal = Long.parseLong(mMemInfo);
        }

        L.d(TAG, "getTotalRam: " + mTotal);
        return mTotal;
    }

    public static JSONObject getPhoneInfo() {
        JSONObject jsonObject = new JSONObject();
        // A failed put keeps the keys written so far; the object is returned either way.
        try {
            jsonObject.put("VERSION.MANUFACTURER", Build.MANUFACTURER);
            jsonObject.put("VERSION.BRAND", Build.BRAND);
            jsonObject.put("MODEL", Build.MODEL);
            jsonObject.put("VERSION.SDK_INT", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static CharSequence getSelfAppName(Context context) {
        try {
            // A null context falls back to the application; an unknown package returns null.
            if (context == null) {
                context = MainApplication.getInstance();
                L.ps(TAG, "getSelfAppName mContext == null");
            }
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, "getSelfAppName e = " + e);
            return null;
        }
    }
}
