/*
 * Static helpers for process and device facts: an open file descriptor dump per running process,
 * age and date formatting from a birth year, a MAC address read from sysfs, main process and call
 * state checks, a count of bound accounts, and reading a file or Reader into a String. Shell reads
 * start a process through Runtime.exec and parse its output line by line. No state is shared
 * except constants; only the builder overload of loadReaderAsString is synchronized, on the class.
 */
package net.fennora.sytaren.common.httpapi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SystemProp {
    public static final String TAG = "SystemProp";

    public static final int TOKEN_ERROR = 1015;

    /**
     * Only its length is used: it is the width of the ls -al prefix cut from each descriptor line.
     */
    private static final String FD_FILE_INFO = "lrwx------ 1 u0_a1102 u0_a1102 64 2021-12-15 19:01";

    /**
     * dump fd info of all process
     * @param context
     * @return process and it's fd info
     */
    public static String dumpAllProcessFD(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        int countTotal = 0;
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection deprecation
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            stringBuilder.append("process fd " + info.pid).append('\n');
            try {
                java.lang.Process p = Runtime.getRuntime().exec("ls -al /proc/" + info.pid + "/fd/ ");


                InputStreamReader ir = new InputStreamReader(p.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String str;
                while ((str = input.readLine()) != null) {
                    // Framework, runtime, /dev/null and "total 0" lines are skipped and not
                    // counted.
                    if (str.contains("/system/framework/") || str.contains("com.android.runtime") || str.contains("/dev/null") || str.contains("total 0")) continue;
                    // Shorter lines are kept whole; longer ones lose the fixed-width prefix so
                    // only the link target remains.
                    if (str.length() > FD_FILE_INFO.length()) {
                        str = str.substring(FD_FILE_INFO.length());
                    }
                    stringBuilder.append(str).append('\n');
                    // Counts kept lines over all processes, which is the "total FD" figure.
                    countTotal++;
                }
            } catch (Throwable ex) {
                L.e(TAG, ex);
            }
        }
        stringBuilder.append("total FD:" + countTotal).append("\n");
        return stringBuilder.toString();
    }

    /**
     * Example: "1990" becomes "1990-01-01" in formatDate, its year 1990 is split out, and the
     * result is the current year minus 1990. An empty date gives "20". A first part that is not a
     * number throws NumberFormatException.
     */
    public static String formatAge(String ago) {
        String age = "";
        ago = formatDate(ago);
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String year = simpleDateFormat.format(date);
        int y = Integer.parseInt(year);
        String[] s = ago.split("-");
        int b = Integer.parseInt(s[0]);
        int c = y-b;
        return age + c;
    }

    public static String formatDate(String ago) {
        try {
            // Empty input and "0000-00-00" both fall back to the default year below.
            if (TextUtils.isEmpty(ago) || "0000-00-00".equals(ago)) {
                ago = "0000";
            }
            if (ago.length() == 4 && "0000".equals(ago)) {
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                String year = simpleDateFormat.format(date);
                int y = Integer.parseInt(year);
                // The default birth year is 20 years before the current year.
                int c = y-20;
                ago = c+"";
                SimpleDateFormat date2 = new SimpleDateFormat("yyyy");//设置要解析的字符串时间格式
                long c1 = date2.parse(ago).getTime();
                // Parsing a bare year then formatting it gives January 1st of that year, as
                // "yyyy-MM-dd".
                ago=new SimpleDateFormat("yyyy-MM-dd").format(new Date(c1));
            }
            // The first branch leaves a 10-character string, so this branch only runs for a
            // four-digit year given by the caller.
            if(ago.length() == 4 && !"0000".equals(ago)) {
                SimpleDateFormat date = new SimpleDateFormat("yyyy");//设置要解析的字符串时间格式
                long   c   =   date.parse(ago).getTime();
                ago=new SimpleDateFormat("yyyy-MM-dd").format(new Date(c));
            }
        } catch(Exception e) {
            // On a parse failure the string is returned as it stood at that point.
            L.e(TAG, e);
        }
        return ago;
    }

    @SuppressLint("HardwareIds")
    public static String getMac() {

        String macSerial = "";
        try {
            // Only the first line is read, trimmed; the wlan0 value is not changed to upper case.
            java.lang.Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            try {
                LineNumberReader input = new LineNumberReader(ir);
                String str = "";
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();
                        break;
                    }
                }
            } finally {
                ir.close();
            }
        } catch (Throwable ex) {
            L.e(TAG, ex);
        }
        // Falls back to the eth0 file when wlan0 gave nothing; a missing file yields "".
        if ("".equals(macSerial)) {
            try {
                macSerial = SystemProp.loadFileAsString("/sys/class/net/eth0/address");
                if (macSerial != null) {
                    if (macSerial.length() > 17) {
                        // Seventeen characters is six hex pairs plus five colons; shorter values
                        // are returned unchanged and not upper-cased.
                        macSerial = macSerial.toUpperCase().substring(0, 17);
                    }
                }
            } catch (Throwable ex) {
                L.e(TAG, ex);
            }
        }
        return macSerial;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //noinspection deprecation
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        // If several entries match, the last one wins; no match leaves null.
        for (ActivityManager.RunningAppProcessInfo info : l) {
            if (info.pid == pid) {
                processName = info.processName;
                L.d(TAG, "Process: " + info.processName + "  pid: " + info.pid);
            }
        }
        return processName;
    }


    /**
     * A null context counts as the main process; an exception or an unknown process name counts as
     * not.
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            try {
                return context.getPackageName().equals(getProcessName(context));
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }


    /**
     * Counts which of phone, QQ and WeChat have stored values; true when fewer than two are bound,
     * for example only a phone gives 1 and returns true.
     */
    public static boolean isOnlyBind() {
        int i = 0;
        Application application = MainApplication.getInstance();
        if (!TextUtils.isEmpty(SpUtil.getString(application, "PHONE", ""))) {
            i++;
        }
        if (!TextUtils.isEmpty(SpUtil.getString(application, "qq_open_id", ""))) {
            i++;
        }
        if (!TextUtils.isEmpty(SpUtil.getString(application, "wechat_open_id", ""))) {
            i++;
        }
        return i < 2;
    }

    public static boolean isPhoneCalling(Context context) {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as calling.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            result = true;
        }
        return result;
    }
    /**
     * A missing file gives "" rather than an exception.
     */
    public static String loadFileAsString(String fileName) throws java.io.IOException {
        final String ret;
        final java.io.File file = new java.io.File(fileName);
        if (file.exists()) {
            FileReader fileReader = new FileReader(fileName);
            ret = loadReaderAsString(fileReader);
            fileReader.close();
        } else
            ret = "";
        return ret;
    }

    public static String loadReaderAsString(final Reader aReader)
            throws java.io.IOException {
        final StringBuilder builder = new StringBuilder();
        loadReaderAsString(builder, aReader);
        return builder.toString();
    }

    /**
     * Reads in 4096-character chunks until end of stream and returns everything in the builder,
     * including any text it held before.
     */
    public static synchronized String loadReaderAsString(final StringBuilder aBuilder, final Reader aReader) throws java.io.IOException {
        final char[] characters = new char[4096];
        for (; ; ) {
            final int count = aReader.read(characters);
            if (count < 0)
                break;
            aBuilder.append(characters, 0, count);
        }
        return aBuilder.toString();
    }
}
