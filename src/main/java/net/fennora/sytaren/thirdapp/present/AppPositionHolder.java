/*
 * Keeps the display order of apps as a list of package names, where a name's index is its
 * position, and persists it to preferences as one string of names each followed by ";". saveTask
 * rebuilds that string, dropping names not reported as installed except "blank", and onUpdate
 * queues it on the shared thread pool after cancelling any delayed run. onCreate restores the
 * order, onLoginAction replaces it from the server list and writes at once, and onDestroy saves on
 * the calling thread before clearing. AppInfoHolder.onUpdate reads positions through getPosition.
 */
package net.fennora.sytaren.thirdapp.present;

import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseHolder;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.utils.HolderSPUtils;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppPositionActon;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;

class AppPositionHolder extends BaseHolder<String> implements AppPositionActon {

    private static AppPositionHolder instance;
    /**
     * Shared scratch buffer; saveTask and onLoginAction both empty it before building the string.
     */
    private StringBuilder positionBuilder = new StringBuilder();

    private final Runnable saveTask = () -> {
        if (positionBuilder.length() > 0)
            positionBuilder.delete(0, positionBuilder.length());
        for (int index = 0; index < size(); index++) {
            String pkg = get(index);

            // Decrementing index after a removal keeps the next name from being skipped. Example:
            // [a, x, b] with x not installed saves "a;b;".
            if (!AppCommonUtils.isAppExistByCache(pkg, MainApplication.getInstance()) && !"blank".equals(pkg)) {
                remove(pkg);
                index--;
            } else {
                positionBuilder.append(pkg);
                positionBuilder.append(";");
            }
        }
        HolderSPUtils.put(MainApplication.getInstance(), "sp_thirdapp_postiion", positionBuilder.toString());
    };

    private AppPositionHolder() {
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onUpdateVersion(int i, int i1) {
    }

    @Override
    public String defineVersionKey() {
        return "AppPositionHolder";
    }

    public static synchronized AppPositionHolder getInstance() {
        if (instance == null) {
            instance = new AppPositionHolder();
        }
        return instance;
    }


    @Override
    public boolean add(String s) {
        // A name is rejected only when it is empty and not already listed; duplicates of other
        // names are accepted.
        if (TextUtils.isEmpty(s) && !contains(s)) {
            return false;
        }
        return super.add(s);
    }

    @Override
    public synchronized void onCreate() {
        // With nothing stored, the default is "blank"; split drops trailing empty pieces, and
        // names not reported as installed, other than "blank", are skipped.
        String sp = HolderSPUtils.getString(MainApplication.getInstance(), "sp_thirdapp_postiion", "blank");
        String[] infos = sp.split(";");
        for (String pkgName : infos) {
            if (AppCommonUtils.isAppExistByCache(pkgName, MainApplication.getInstance()) || "blank".equals(pkgName)) {
                add(pkgName);
            }
        }
        // Guarantees the placeholder, then schedules a save that prunes and rewrites the stored
        // string.
        if (!contains("blank")) {
            super.add("blank");
        }
        onUpdate();
    }

    @Override
    public void onDestroy() {
        // Any delayed save is cancelled and the save runs on the calling thread, so the current
        // order is written before the list is cleared.
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(saveTask);
        saveTask.run();
        clear();
    }

    @Override
    public int getPosition(String packageName) {
        if (packageName == null || TextUtils.isEmpty(packageName)) return -1;
        return indexOf(packageName);
    }

    @Override
    public void onLoginAction(List<UserAppsEntity> appList) {
        if (positionBuilder.length() > 0)
            positionBuilder.delete(0, positionBuilder.length());
        super.clear();
        for (int index = 0; index < appList.size(); index++) {
            String pkgName = appList.get(index).getApp_package_name();
            if (pkgName != null && !contains(pkgName) &&
                    AppCommonUtils.isAppExistByCache(pkgName, MainApplication.getInstance())) {
                positionBuilder.append(pkgName).append(";");
                super.add(pkgName);
                if (size() > 50) {
                    break;
                }
            }
        }
        if (!contains("blank")) {
            super.add("blank");
            positionBuilder.append("blank");
            positionBuilder.append(";");
        }
        HolderSPUtils.put(MainApplication.getInstance(), "sp_thirdapp_postiion", positionBuilder.toString());
    }

    @Override
    public void onClearAction() {
        // The stored string becomes just "blank", matching the list.
        clear();
        add("blank");
        HolderSPUtils.put(MainApplication.getInstance(), "sp_thirdapp_postiion", "blank");
    }

    @Override
    public void onInsertAction(int endPosition, AppInfo addInfo, AppInfoManager.InsertPositionListener listener) {
        if (addInfo == null || TextUtils.isEmpty(addInfo.getPackage_name())) {
            return;
        }
        String pkg = addInfo.getPackage_name();
        // An end position equal to size appends; any other index inserts there.
        if (endPosition == size()) {
            add(pkg);
        } else {
            add(endPosition, pkg);
        }
    }

    @Override
    public void onInsertAction(int endPosition, List<AppInfo> addInfos, AppInfoManager.InsertPositionListener listener) {
        if (addInfos == null || addInfos.isEmpty()) {
            return;
        }
        // Names go to consecutive indexes starting at endPosition.
        for (AppInfo info : addInfos) {
            String pkg = info.getPackage_name();
            if (endPosition == size()) {
                add(pkg);
            } else {
                add(endPosition, pkg);
            }
            endPosition++;
        }
    }

    @Override
    public void onDeleteAction(int deletePosition, AppInfo deleteInfo, AppInfoManager.DeletePositionListener listener) {
        if (deleteInfo == null || TextUtils.isEmpty(deleteInfo.getPackage_name())) {
            return;
        }
        remove(deleteInfo.getPackage_name());
    }

    @Override
    public void onDeleteAction(int deletePosition, List<AppInfo> deleteInfos, AppInfoManager.DeletePositionListener listener) {
        if (deleteInfos == null || deleteInfos.isEmpty()) return;
        for (AppInfo info : deleteInfos) {
            // A null entry or an empty name ends the loop, so later entries stay listed.
            if (info == null || TextUtils.isEmpty(info.getPackage_name()))
                return;
            remove(info.getPackage_name());
        }
    }

    @Override
    public void onMoveAction(int startPosition, int endPosition, AppInfoManager.MovePositionListener listener) {
        // remove(startPosition) throws when the index is out of range. When start equals end, the
        // package is re-added at the same position.
        String temp = remove(startPosition);
        this.add(endPosition, temp);
    }


    @Override
    public synchronized void onUpdate() {
        // Cancels any delayed run of saveTask and queues it for immediate execution on the pool.
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(saveTask);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(saveTask);

    }

    @Override
    public void add(int position, String pkgInfo) {
        // Same rule as add(String): only an empty name not already listed is rejected.
        if (TextUtils.isEmpty(pkgInfo) && !contains(pkgInfo)) {
            return;
        }
        super.add(position, pkgInfo);
    }
}
