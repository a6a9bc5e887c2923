/*
 * Builds and reorders lists of VM app entries for a page of apps. The getters read
 * VmMirrorAppHelper's app list and keep entries by their vmInstallState code. They put recommended
 * entries first by sortIndex, ahead of the rest by name, while sortApps groups a whole list by
 * state. When one app's state changes, sortAppsWithAppInstallState queues the entry and, under the
 * shared sortLock, moves it in the caller's list in place through sortAppsWithAppInstalled or
 * sortAppsWithAppUninstalled, then asks the view to refresh. Those two methods find positions by
 * scanning for state blocks, so they rely on the list already being grouped the way sortApps
 * leaves it.
 */
package net.fennora.sytaren.ec.twinspace;

import android.text.TextUtils;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinUtil;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.TwinSpaceMoreAppView;

public class TwinSpaceMoreAppUtils {

    /**
     * Shared monitor for sortApps and the drain loop in sortAppsWithAppInstallState, so a
     * whole-list regroup and an in-place move from that loop cannot run at the same time.
     */
    private static Object sortLock = new Object();

    /**
     * Queue of state changes waiting to be placed; entries are added without holding sortLock and
     * read and removed from the front only while it is held, which the copy-on-write list allows
     * concurrently.
     */
    private static List<VMBridge.InstallAppInfo> pendingApps;

    static {
        pendingApps = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns a new list and leaves the input unchanged: entries VmMirrorAppHelper reports as
     * recommended come first in ascending sortIndex, then all others ordered by name. Both sorts
     * are stable, so ties keep their input order.
     */
    private static List<VMBridge.InstallAppInfo> sortRecommendedFirst(List<VMBridge.InstallAppInfo> vmInstalledAppList) {
        ArrayList<VMBridge.InstallAppInfo> recommendedApps = new ArrayList<>();
        ArrayList<VMBridge.InstallAppInfo> otherApps = new ArrayList<>();
        for (VMBridge.InstallAppInfo installedApp : vmInstalledAppList) {
            //推荐安装app要排在前面
            if (VmMirrorAppHelper.getInstance().isApkTypeRecommend(installedApp)) {
                recommendedApps.add(installedApp);
            } else {
                otherApps.add(installedApp);
            }
        }

        sortAppsWithIndexAscending(recommendedApps);
        sortAppsWithNameAscending(otherApps);

        ArrayList<VMBridge.InstallAppInfo> sortedAppList = new ArrayList<>();
        sortedAppList.addAll(recommendedApps);
        sortedAppList.addAll(otherApps);
        return sortedAppList;
    }

    /**
     * Orders two names by the lowercased result of PinyinUtil.getFirstSpell, so letter case in
     * that result does not affect the order; a negative value means str1 sorts first.
     */
    public static int compareTimesAscending(String str1, String str2) {
        String pinyinStr1 = PinyinUtil.getFirstSpell(str1).toLowerCase();
        String pinyinStr2 = PinyinUtil.getFirstSpell(str2).toLowerCase();
        return pinyinStr1.compareTo(pinyinStr2);
    }

    /**
     * Formats a byte count with one decimal and a one-letter unit, where the unit index is the
     * integer part of log base 1024 of size: 1536 gives a ratio of about 1.06, index 1, and
     * 1536/1024 = 1.5, so "1.5K". Zero returns early because log10(0) is negative infinity, which
     * casts to a negative index. A negative size gives NaN, which casts to 0 and is shown in B.
     * The largest int is about 2.0 in units of 1024^3, so index 3 is never exceeded.
     */
    public static String getShortStringFromFileSize(int size) {
        if (size == 0) {
            return "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String[] strUnits = new String[]{"B", "K", "M", "G"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + strUnits[digitGroups];
    }

    /**
     * Same arithmetic as getShortStringFromFileSize but with two-letter units and "0B" for zero;
     * 1536 becomes "1.5KB" and 500 becomes "500.0B".
     */
    public static String getStringFromFileSize(int size) {
        if (size == 0) {
            return "0B";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        String[] strUnits = new String[]{"B", "KB", "MB", "GB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + strUnits[digitGroups];
    }

    /**
     * Keeps only entries in state 2 or 4, each as a new InstallAppInfo built from the helper's
     * entry, then orders them recommended first by sortIndex and the rest by name.
     */
    public static List<VMBridge.InstallAppInfo> getVmInstalledAppList() {
        ArrayList<VMBridge.InstallAppInfo> installedApps = new ArrayList<>();
        List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
        for (VMBridge.InstallAppInfo installAppInfo : vmAppList) {
            if (installAppInfo.vmInstallState == 2 ||
                    installAppInfo.vmInstallState == 4) {
                installedApps.add(new VMBridge.InstallAppInfo(installAppInfo));
            }
        }
        List<VMBridge.InstallAppInfo> sortedAppList = sortRecommendedFirst(installedApps);
        L.d_tolong("TwinSpaceMoreAppUtils", "getVmInstalledAppList() sortedAppList size:" + sortedAppList.size() + "\n" + sortedAppList);
        return sortedAppList;
    }

    /**
     * Sorts the full VM list first, then builds the page order: entries in state 2 or 4, then the
     * helper's to-install list exactly as returned, then entries in state 8 or 9. Entries in any
     * other state are left out, and the to-install entries are neither re-sorted nor rebuilt as
     * new objects.
     */
    public static List<VMBridge.InstallAppInfo> getVmMainAppList() {
        List<VMBridge.InstallAppInfo> sortedAppList = sortRecommendedFirst(VmMirrorAppHelper.getInstance().getVmAppList());
        List<VMBridge.InstallAppInfo> vmAppList = new ArrayList<>();
        List<VMBridge.InstallAppInfo> installedApps = new ArrayList<>(); // 已安装的app
        List<VMBridge.InstallAppInfo> toInstallApps = VmMirrorAppHelper.getInstance().getVmToInstallList(); // 待安装项
        List<VMBridge.InstallAppInfo> downloadingApps = new ArrayList<>();
        for (VMBridge.InstallAppInfo currentApp : sortedAppList) {
            switch (currentApp.vmInstallState) {
                case 2:
                case 4:
                    installedApps.add(new VMBridge.InstallAppInfo(currentApp));
                    break;
                case 8:
                case 9:
                    downloadingApps.add(new VMBridge.InstallAppInfo(currentApp));
                    break;
            }
        }

        vmAppList.addAll(installedApps);
        vmAppList.addAll(toInstallApps);
        vmAppList.addAll(downloadingApps);
        L.d_tolong("TwinSpaceMoreAppUtils", "getVmMainAppList() vmAppList size:" + vmAppList.size() + "\n" + vmAppList);
        return vmAppList;
    }

    /**
     * True as soon as any VM entry has bit 0x80 set in its type; an empty list gives false.
     */
    public static boolean havePhoneInstalledAppInWhiteList() {
        List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
        for (VMBridge.InstallAppInfo installAppInfo : vmAppList) {
            if ((installAppInfo.type & 0x80) == 128) {
                return true;
            }
        }
        return false;
    }

    /**
     * Regroups a whole list under sortLock into a new list without reordering inside a group:
     * states 2 and 4, then 3, 7, 1, 6, 0, and last any other state. State 0 is tested before 1 and
     * 6 but placed after them. The entries are the caller's own objects.
     */
    public static List<VMBridge.InstallAppInfo> sortApps(List<VMBridge.InstallAppInfo> appList) {
        synchronized (sortLock) {
            L.d("TwinSpaceMoreAppUtils", "sortApps:" + appList.size());
            List<VMBridge.InstallAppInfo> installedApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> uninstallingApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> waitingUninstallApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> uninstalledApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> installingApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> waitingInstallApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> otherApps = new ArrayList<>();
            List<VMBridge.InstallAppInfo> sortedAppList = new ArrayList<>();

            for (VMBridge.InstallAppInfo installAppInfo : appList) {
                if (installAppInfo.vmInstallState == 2 ||
                        installAppInfo.vmInstallState == 4) {
                    installedApps.add(installAppInfo);
                } else if (installAppInfo.vmInstallState == 3) {
                    uninstallingApps.add(installAppInfo);
                } else if (installAppInfo.vmInstallState == 7) {
                    waitingUninstallApps.add(installAppInfo);
                } else if (installAppInfo.vmInstallState == 0) {
                    uninstalledApps.add(installAppInfo);
                } else if (installAppInfo.vmInstallState == 1) {
                    installingApps.add(installAppInfo);
                } else if (installAppInfo.vmInstallState == 6) {
                    waitingInstallApps.add(installAppInfo);
                } else {
                    otherApps.add(installAppInfo);
                }
            }

            sortedAppList.addAll(installedApps);
            sortedAppList.addAll(uninstallingApps);
            sortedAppList.addAll(waitingUninstallApps);
            sortedAppList.addAll(installingApps);
            sortedAppList.addAll(waitingInstallApps);
            sortedAppList.addAll(uninstalledApps);
            sortedAppList.addAll(otherApps);

            for (VMBridge.InstallAppInfo app : sortedAppList) {
                L.d("TwinSpaceMoreAppUtils", "sortApps: app = " + app);
            }
            return sortedAppList;
        }
    }

    /**
     * 控制应用程序安装状态发生变化时的排序处理函数
     */
    public static void sortAppsWithAppInstallState(View viewPage, List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo installAppInfo) {
        // The change is queued before taking the lock, so while this caller waits on sortLock, a
        // thread already in the loop below may process it. Each entry is still handled once,
        // because it is removed only while sortLock is held.
        pendingApps.add(installAppInfo);
        synchronized (sortLock) {
            while (pendingApps.size() > 0) {
                // The handlers receive an InstallAppInfo built from the queued entry, so the
                // sortIndex they assign lands on that new object, which is what ends up in
                // appList.
                VMBridge.InstallAppInfo appInfo = new VMBridge.InstallAppInfo(pendingApps.get(0));
                boolean needRefresh = false;
                pendingApps.remove(0); //从队列前段取出

                // Only state 2 takes the installed path and only 0 or 5 the uninstalled path; any
                // other state is logged and leaves the list unchanged.
                if (appInfo.vmInstallState == 2) {
                    //某app安装完成
                    needRefresh = sortAppsWithAppInstalled(appList, appInfo);
                } else if (appInfo.vmInstallState == 0
                        || appInfo.vmInstallState == 5) {
                    //某app被卸载完成 or 某app在手机端被卸载
                    needRefresh = sortAppsWithAppUninstalled(appList, appInfo);
                } else {
                    L.e("TwinSpaceMoreAppUtils", "sortAppsWithAppInstallState() appInfo=" + appInfo);
                }

                // The page is refreshed once per changed entry, so draining several queued changes
                // can refresh it several times; viewPage must be a TwinSpaceMoreAppView or the
                // cast throws.
                if (needRefresh) {
                    ((TwinSpaceMoreAppView) viewPage).notifyPage();
                }
            }
        }
    }

    /**
     * Moves or adds appInfo into the leading block of state 2/4 entries at its sortIndex position,
     * changing appList in place. It returns false, leaving the list untouched, only when the
     * package is already present with the same state. A package not in the list keeps its own
     * sortIndex, is inserted, and the method returns true.
     */
    public static boolean sortAppsWithAppInstalled(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo appInfo) {
        final int preSize = appList.size();
        int removeIndex = preSize;
        for (int i = 0; i < preSize; i++) {
            final VMBridge.InstallAppInfo currentApp = appList.get(i);
            if (currentApp.packageName.equals(appInfo.packageName)) {
                if (currentApp.vmInstallState != appInfo.vmInstallState) {
                    removeIndex = i;
                    appInfo.sortIndex = currentApp.sortIndex; // 保留原有的index
                    appList.remove(i);
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppInstalled: " + appInfo.appName + " removeIndex=" + removeIndex + " vmInstallState : " + currentApp.vmInstallState + "->" + appInfo.vmInstallState);
                } else {
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppInstalled: " + appInfo.appName + " vmInstallState : " + appInfo.vmInstallState + ", not change");
                    return false;
                }
                break;
            }
        }

        // Inserts before the first 2/4 entry whose sortIndex is at least appInfo's, or before the
        // first entry in any other state, whichever comes first. For [A(2, idx 1), B(4, idx 5),
        // C(0, idx 3)], an installed D with idx 4 goes to index 1, giving [A, D, B, C]; with idx 9
        // it goes to index 2, before C.
        int insertIndex = -1;
        for (int i = 0; i < appList.size(); i++) {
            final VMBridge.InstallAppInfo currentApp = appList.get(i);
            if (currentApp.vmInstallState == 2 ||
                    currentApp.vmInstallState == 4) {
                if (currentApp.sortIndex >= appInfo.sortIndex) {
                    insertIndex = i;
                    L.d("TwinSpaceMoreAppUtils", "appInfo.sortIndex >= currentApp.sortIndex  index=" + insertIndex);
                    break;
                }
            } else {
                insertIndex = i;
                L.d("TwinSpaceMoreAppUtils", "!STATUS_INSTALL_ED && !STATUS_HAS_UPDATE  index=" + insertIndex);
                break;
            }
        }

        // Reached when the list is empty or every entry is in state 2 or 4 with a smaller
        // sortIndex, so the entry is appended.
        if (insertIndex == -1) {
            insertIndex = appList.size();
            L.d("TwinSpaceMoreAppUtils", "appInfo.sortIndex < currentApp.sortIndex  index=" + insertIndex);
        }

        L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppInstalled: " + appInfo.appName + " insertIndex=" + insertIndex);
        appList.add(insertIndex, appInfo);
        return true;
    }

    /**
     * Unlike the installed path, the old entry is left in place while the new position is
     * searched, and its state is updated so that later scans treat it by its new state. Both scans
     * therefore skip the app's own package. Returns false if the state is unchanged, or if the
     * package is not in the list, which then stays as it is.
     */
    public static boolean sortAppsWithAppUninstalled(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo appInfo) {
        final int preSize = appList.size();
        int removeIndex = -1;

        for (int i = 0; i < preSize; i++) {
            final VMBridge.InstallAppInfo currentApp = appList.get(i);
            if (currentApp.packageName.equals(appInfo.packageName)) {
                if (currentApp.vmInstallState != appInfo.vmInstallState) {
                    removeIndex = i;
                    appInfo.sortIndex = currentApp.sortIndex; //排序时用
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() " + appInfo.appName + " removeIndex=" + removeIndex + " vmInstallState : " + currentApp.vmInstallState + "->" + appInfo.vmInstallState);
                    currentApp.vmInstallState = appInfo.vmInstallState;
                } else {
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() " + appInfo.appName + " vmInstallState : " + appInfo.vmInstallState + ", not change");
                    return false;
                }
                break;
            }
        }
        if (removeIndex == -1) {
            return false;
        }

        // 因为上面没有remove操作, 所以设置insertIndex之前需要 移动到对应的位置.
        int insertIndex = -1;

        // 已卸载的逻辑:
        // 1. 有已卸载app, 新的已卸载app按sortIndex插入到已卸载app中
        // 2. 无已卸载app, 新的已卸载app加在已安装、安装中和等待中的app之后
        if (appInfo.vmInstallState == 0) {
            for (int i = 0; i < appList.size(); i++) {
                final VMBridge.InstallAppInfo currentApp = appList.get(i);
                if (currentApp.vmInstallState == 0) {
                    if (!TextUtils.equals(currentApp.packageName, appInfo.packageName)) {
                        insertIndex = i;
                        L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() have Uninstalled app start at index:" + insertIndex);
                        break;
                    }
                }
            }

            if (insertIndex != -1) {
                int startIndex = insertIndex;
                insertIndex = -1;
                // Walks the state-0 block from its start and stops at the first other entry whose
                // sortIndex is at least appInfo's, or at the first entry outside state 0, which is
                // the block's end. For block sortIndexes 2 and 6 followed by a state-1 entry, with
                // appInfo at 4, it stops at the 6.
                for (int i = startIndex; i < appList.size(); i++) {
                    final VMBridge.InstallAppInfo currentApp = appList.get(i);
                    if (currentApp.vmInstallState == 0) {
                        if (currentApp.sortIndex >= appInfo.sortIndex && !TextUtils.equals(currentApp.packageName, appInfo.packageName)) {
                            insertIndex = i;
                            L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() appInfo.sortIndex >= currentApp.sortIndex  index=" + insertIndex);
                            break;
                        }
                    } else {
                        insertIndex = i;
                        L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() appInfo.vmInstallState != InstallAppInfo.STATUS_UNINSTALL_ED  index=" + insertIndex);
                        break;
                    }
                }
                // Reached when the state-0 block runs to the end of the list and every other
                // sortIndex in it is smaller.
                if (insertIndex == -1) {
                    insertIndex = appList.size();
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() appInfo.sortIndex < currentApp.sortIndex  index=" + insertIndex);
                }
            } else {
                L.d("TwinSpaceMoreAppUtils", "not have Uninstalled app");

                // 之前没有已经卸载app...
                for (int i = 0; i < appList.size(); i++) {
                    final VMBridge.InstallAppInfo currentApp = appList.get(i);
                    // Stops at the first entry outside states 2, 4, 7 and 3, so the new state-0
                    // entry lands after those groups; in sortApps' grouping, that places it ahead
                    // of states 1 and 6 and any other state.
                    if ((currentApp.vmInstallState != 2)
                            && (currentApp.vmInstallState != 4)
                            && (currentApp.vmInstallState != 7)
                            && (currentApp.vmInstallState != 3)
                            // 将自己也略过
                            && (!TextUtils.equals(currentApp.packageName, appInfo.packageName))) {
                        insertIndex = i;
                        L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() sort after app(installState=" + currentApp.vmInstallState + ") at index:" + insertIndex);
                        break;
                    }
                }

                if (-1 == insertIndex) {
                    insertIndex = appList.size();
                    L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() sort after installed app at last, index:" + insertIndex);
                }
            }
        } else {
            L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() state: UNINSTALL_ED_ON_PHONE");
            //在手机端卸载的, 重新进行排序即可.
            for (int i = 0; i < appList.size(); i++) {
                final VMBridge.InstallAppInfo currentApp = appList.get(i);
                // The first other entry in state 5, 8 or 9 marks where the scan for the phone-side
                // entry's position starts.
                if ((currentApp.vmInstallState == 5)
                        || (currentApp.vmInstallState == 8)
                        || (currentApp.vmInstallState == 9)) {
                    if (!TextUtils.equals(currentApp.packageName, appInfo.packageName)) {
                        insertIndex = i;
                        break;
                    }
                }
            }

            if (insertIndex != -1) {
                int startIndex = insertIndex;
                insertIndex = -1;
                // From that start, the sortIndex test applies to entries in any state, so the
                // entry goes before the first later entry whose sortIndex is at least its own. If
                // no such entry exists, or there is no 5/8/9 entry at all, it is appended.
                for (int i = startIndex; i < appList.size(); i++) {
                    final VMBridge.InstallAppInfo currentApp = appList.get(i);
                    if (currentApp.sortIndex >= appInfo.sortIndex && !TextUtils.equals(currentApp.packageName, appInfo.packageName)) {
                        insertIndex = i;
                        break;
                    }
                }

                if (insertIndex == -1) {
                    insertIndex = appList.size();
                }
            } else {
                insertIndex = appList.size();
            }
        }

        // Falls back to the front of the list if no branch chose a position.
        if (insertIndex == -1) {
            insertIndex = 0;
        }

        L.d("TwinSpaceMoreAppUtils", "sortAppsWithAppUninstalled() " + appInfo.appName + " insertIndex=" + insertIndex + " removeIndex=" + removeIndex);
        // Both orders leave appInfo directly before the entry that sat at insertIndex in the
        // unmoved list. Inserting after the old slot first keeps removeIndex valid, and removing
        // first keeps a lower insertIndex valid. For [A, B, X, C] with X at 2, insertIndex 3 gives
        // [A, B, X', C] and insertIndex 1 gives [A, X', B, C].
        if (insertIndex > removeIndex) {
            appList.add(insertIndex, appInfo);
            appList.remove(removeIndex);
        } else {
            appList.remove(removeIndex);
            appList.add(insertIndex, appInfo);
        }
        return true;
    }

    // 按照sortIndex从小到大排序
    public static void sortAppsWithIndexAscending(List<VMBridge.InstallAppInfo> appList) {
        // Sorts the caller's list in place; the sort is stable, so entries with equal sortIndex
        // keep their order.
        Collections.sort(appList, new Comparator<VMBridge.InstallAppInfo>() {
            @Override
            public int compare(VMBridge.InstallAppInfo appInfo1, VMBridge.InstallAppInfo appInfo2) {
                return appInfo1.sortIndex - appInfo2.sortIndex;
            }
        });
    }

    // 按照appName从小到大排序
    public static void sortAppsWithNameAscending(List<VMBridge.InstallAppInfo> appList) {
        // Sorts in place using compareTimesAscending on appName, so names whose lowercased
        // initials match keep their input order.
        Collections.sort(appList, new Comparator<VMBridge.InstallAppInfo>() {
            @Override
            public int compare(VMBridge.InstallAppInfo appInfo1, VMBridge.InstallAppInfo appInfo2) {
                return compareTimesAscending(appInfo1.appName, appInfo2.appName);
            }
        });
    }
}
