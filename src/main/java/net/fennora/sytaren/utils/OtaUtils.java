package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.text.DecimalFormat;

import net.fennora.sytaren.common.utils.CToast;

public class OtaUtils {
    public static boolean checkNetwork(Context context, boolean isShowToast) {
        boolean isOpenNetWork = NetUtils.isOpenNetWork(context);
        if (!isOpenNetWork) {//无网络
            if (isShowToast) {
                CToast.show(net.fennora.sytaren.common.R.string.stander_network_avoid);
            }
        }
        return isOpenNetWork;
    }

    /**
     * True when the current version is newer than the OTA version, comparing parts in order.
     * A smaller earlier part stops the loop, so 1.2.0 against 2.1.0 gives false.
     * Versions that do not have exactly three parts give false, and non-numeric parts throw
     * NumberFormatException.
     */
    public static boolean comparePxcVersion(String currentVersion, String otaVersion) {
        if (currentVersion == null
                || currentVersion.length() == 0
                || otaVersion == null
                || otaVersion.length() == 0) {
            return false;
        }
        String[] splitFirst = currentVersion.split("\\.");
        String[] splitSec = otaVersion.split("\\.");
        boolean isTrue = false;
        if (splitFirst.length == 3 && splitSec.length == 3) {
            for (int i = 0; i < 3; i++) {
                int firstLoc = Integer.parseInt(splitFirst[i]);
                int secLoc = Integer.parseInt(splitSec[i]);
                if (firstLoc > secLoc) {
                    isTrue = true;
                    break;
                } else if (firstLoc < secLoc) {
                    break;
                }
            }
        }
        return isTrue;
    }

    /**
     * DecimalFormat is not thread-safe, and this shared instance has no locking.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("0.00");

    public static String formatFileSize(long fileSize) {
        // Sizes above 1 GiB are shown in G. Sizes above 10485.76 bytes, which is 0.01 MiB, are
        // shown in M, so 5 MiB shows as "5.00M". Anything smaller shows as "0.01M".
        if (fileSize > 1024 * 1024 * 1024) {
            return sizeFormat.format(fileSize / 1024F / 1024F / 1024F) + "G";
        } else if (fileSize > 10485.76) {
            return sizeFormat.format(fileSize / 1024F / 1024F) + "M";
        }
        return "0.01M";
    }

    public static String getSDPath() {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();   //获取跟目录
        }
        // Null when external storage is not mounted.
        return sdDir;
    }


    //以包名最后一段作为资源根目录名
    public static String getSPEECH_RES_ROOT_DIRECTORY(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("context");
        }
        String pkgName;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String pn = pi.packageName;
            String[] sarr = pn.split("\\.");
            // Uses the last segment of the package name, so a.b.sytaren gives "/sytaren"; an empty
            // segment or a missing package falls back to "/sytaren".
            pkgName = sarr[sarr.length - 1];
            if (pkgName.length() == 0)
                pkgName = "sytaren";
            pkgName = "/" + pkgName;

        } catch (PackageManager.NameNotFoundException e) {
            pkgName = "/sytaren";
        }
        return pkgName;
    }
    public static String getSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Drops a query string before looking for the extension, so "a.apk?x=1" gives ".apk". A
        // name with no dot gives an empty string.
        if (fileName.contains("?")) {
            int index = fileName.indexOf("?");
            fileName = fileName.substring(0, index);
        }
        int i = fileName.lastIndexOf(".");
        if (i < 0) {
            return "";
        }
        fileName = fileName.substring(i);
        return fileName;
    }
    public static boolean isNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // True only when the active network is mobile data; Wi-Fi gives false.
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }
}
