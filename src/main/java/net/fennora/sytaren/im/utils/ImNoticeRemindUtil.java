/*
 * Saves and reads, per user id, the creation time of the latest notice in shared preferences under
 * uid + "_notice_last_update_time". Saving overwrites the previous value, and reading falls back
 * to an empty string.
 */
package net.fennora.sytaren.im.utils;

import android.content.Context;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class ImNoticeRemindUtil {
    public static final String TAG = "ImNoticeRemindUtil";
    public static void UpdateNoticeTimeRecord(Context context, String uid, String createTime) {
        L.i(TAG, "->notice " + createTime);
        SpUtil.put(context, uid + "_notice_last_update_time", createTime);
    }

    public static String getNoticeTimeRecord(Context context, String uid) {
        return SpUtil.getString(context, uid + "_notice_last_update_time", "");
    }

}
