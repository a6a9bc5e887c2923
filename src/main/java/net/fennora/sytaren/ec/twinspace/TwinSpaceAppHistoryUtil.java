/*
 * Keeps a most-recent-first list of at most three opened VM apps, stored as a JSON array in shared
 * preferences under VM_APP_RECENT_OPENED_APPS. getRecentOpenedHistory parses the stored JSON into
 * a fresh list. saveRecentOpenedHistory looks the package up in VmMirrorAppHelper's installed
 * list, moves or inserts that entry at the front, trims to the limit and rewrites the JSON.
 * removeRecentOpenedHistory deletes the first matching package and rewrites storage only when
 * something was removed.
 */
package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class TwinSpaceAppHistoryUtil {
    public static final int RECENT_APP_LIST_SIZE_LIMIT = 3;
    public static final String VM_APP_RECENT_OPENED_APPS = "vm_app_recent_opened_apps";

    public static List<VMBridge.InstallAppInfo> getRecentOpenedHistory(Context context) {
        // An empty default means nothing has been saved yet. Either branch returns a new
        // ArrayList, which the save and remove methods edit in place before writing it back.
        String json = SpUtil.getString(context, VM_APP_RECENT_OPENED_APPS, "");
        if (!TextUtils.isEmpty(json)) {
            JsonArray array = GsonUtils.parseStringAsJsonArray(json);
            List<VMBridge.InstallAppInfo> appInfos = new ArrayList<>();
            // Elements are deserialized one by one, so the list has one entry per array element,
            // in stored order.
            for (int i = 0; i < array.size(); i++) {
                VMBridge.InstallAppInfo installAppInfo =
                    GsonUtils.fromJson(array.get(i), VMBridge.InstallAppInfo.class);
                appInfos.add(installAppInfo);
            }
            L.d_tolong("TwinSpaceAppHistoryUtil", "getRecentOpenedHistory: appInfos.size()="
                + appInfos.size() + " " + appInfos);
            return appInfos;
        } else {
            L.d("TwinSpaceAppHistoryUtil", "getRecentOpenedHistory: appInfos.size()=" + 0);
            return new ArrayList<>();
        }
    }

    /**
     * @return removedIndex: 若list中无此packageName, 则返回-1
     */
    public static int removeRecentOpenedHistory(Context context, String packageName) {
        if (packageName == null) {
            L.d("TwinSpaceAppHistoryUtil", "removeRecentOpenedHistory: packageName == null");
            return -1;
        }
        List<VMBridge.InstallAppInfo> appInfos = getRecentOpenedHistory(context);
        int removedIndex = -1;
        // Only the first match is removed. saveRecentOpenedHistory drops any existing entry before
        // inserting, so a package normally appears once.
        for (int i = 0; i < appInfos.size(); i++) {
            if (TextUtils.equals(appInfos.get(i).packageName, packageName)) {
                appInfos.remove(i);
                removedIndex = i;
                break;
            }
        }

        L.d("TwinSpaceAppHistoryUtil", "removeRecentOpenedHistory: removedIndex=" + removedIndex);

        // Storage is rewritten only when an entry was removed. The returned index is the entry's
        // position before removal; for example, removing the middle of three entries returns 1.
        if (removedIndex != -1) {
            SpUtil.put(context, VM_APP_RECENT_OPENED_APPS, GsonUtils.toJson(appInfos));
        }
        return removedIndex;
    }

    public static void saveRecentOpenedHistory(Context context, String packageName) {
        if (packageName == null) {
            L.d("TwinSpaceAppHistoryUtil",
                "saveRecentOpenedHistory: packageName == null");
            return;
        }
        VMBridge.InstallAppInfo foundAppInfo = null;
        // Only apps present in the current installed list are recorded. The stored entry is that
        // installed-list object serialized as it is at this moment.
        for (VMBridge.InstallAppInfo appInfo : VmMirrorAppHelper.getInstance().getVmInstalledAppList()) {
            if (TextUtils.equals(appInfo.packageName, packageName)) {
                foundAppInfo = appInfo;
                break;
            }
        }
        if (foundAppInfo == null) {
            L.d("TwinSpaceAppHistoryUtil",
                "saveRecentOpenedHistory: " + packageName + " not find in VmInstalledAppList");
            return;
        }

        List<VMBridge.InstallAppInfo> appInfos = getRecentOpenedHistory(context);

        // Opening an app already in the list moves it to the front. For example, [A,B,C] with B
        // opened becomes [A,C] and then [B,A,C].
        for (int i = 0; i < appInfos.size(); i++) {
            if (TextUtils.equals(appInfos.get(i).packageName, foundAppInfo.packageName)) {
                appInfos.remove(i);
                break;
            }
        }
        appInfos.add(0, foundAppInfo);
        // Removing index 3 repeatedly drops the oldest entries until the limit is met. For
        // example, opening D on [A,B,C] gives [D,A,B,C] and then [D,A,B]. The loop also shrinks a
        // stored list that was already longer than the limit.
        while (appInfos.size() > RECENT_APP_LIST_SIZE_LIMIT) {
            appInfos.remove(RECENT_APP_LIST_SIZE_LIMIT);
        }

        String json = GsonUtils.toJson(appInfos);
        L.d_tolong("TwinSpaceAppHistoryUtil", "saveRecentOpenedHistory: appInfos.size()="
            + appInfos.size() + " " + json);
        SpUtil.put(context, VM_APP_RECENT_OPENED_APPS, json);
    }
}
