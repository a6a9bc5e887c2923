/*
 * Holds an ordered list of entries that each wrap an AppInfo with an integer type, filled through
 * addInfosWithType. onAppAdd and onAppDelete retag the entry at an index as type 1 or 5,
 * onPackageAdd inserts a wrapper for a local package and onPackageRemove drops the matching one.
 * landscapePosition is derived from AppInfoManager's full list, and local package slots are
 * counted from just after it.
 */
package net.fennora.sytaren.thirdapp.present;

import java.util.List;

import net.fennora.sytaren.common.base.BaseHolder;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.HolderSPUtils;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.entity.AppListNewEntity;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;

public class AppListNewPositionHelper extends BaseHolder<AppListNewEntity> {

    private int landscapePosition;

    AppListNewPositionHelper() {
    }

    // 统计首页中被设为固定的位置数量
    public static int getTotalFixCount() {
        int count = 0;
        for (int index = 0; index < PageSetting.getHomeArray().size(); index++) {
            // A home slot counts unless its key, this class name plus the index, is stored as
            // false; with nothing stored, the count equals the home array size.
            if (HolderSPUtils.getBoolean(MainApplication.getInstance(), "AppListNewPositionHelper" + index, true)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String defineVersionKey() {
        return "AppListNewPositionHelper";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onUpdateVersion(int i, int i1) {

    }

    void addInfosWithType(List<AppInfo> items, int type) {
        for (AppInfo appInfo : items) {
            // Null entries and the "blank" placeholder are not wrapped.
            if (appInfo == null || "blank".equals(appInfo.getPackage_name()))
                continue;
            AppListNewEntity entity = new AppListNewEntity<>();
            entity.setT(appInfo);
            entity.setType(type);
            add(entity);
        }
    }

    public void resetPosition() {
        // Last index of AppInfoManager's full list; with 8 entries it is 7, and findLocalPosition
        // then returns 8.
        landscapePosition = AppInfoManager.getInstance().getAllAppInfos().size() - 1;
    }


    public int findLandscapePosition() {
        return landscapePosition;
    }

    public int findLocalPosition() {
        return findLandscapePosition() + 1;
    }

    /**
     * Returns the index in this holder of the first entry whose package matches ignoring case, or
     * -1 for a null name or no match.
     */
    public int getAppPosition(String pkg) {
        if (pkg == null) return -1;
        AppListNewEntity entity;
        AppInfo info;
        for (int index = 0; index < size(); index++) {
            entity = get(index);
            if (entity == null || !(entity.getT() instanceof AppInfo))
                continue;
            info = (AppInfo) entity.getT();
            if (pkg.equalsIgnoreCase(info.getPackage_name()))
                return index;
        }
        return -1;
    }

    public void onAppAdd(int endIndex) {
        L.d("AppListNewPositionHelper", "onAppAdd, endPosition = " + endIndex);
        // Indexes at or past the end, and entries not wrapping an AppInfo, are ignored.
        if (endIndex < AppListNewPositionHelper.this.size()) {
            AppListNewEntity appEntity = AppListNewPositionHelper.this.get(endIndex);
            if (appEntity == null || !(appEntity.getT() instanceof AppInfo))
                return;
            appEntity.setType(1);
        }
    }
    public void onAppDelete(int endIndex) {
        L.d("AppListNewPositionHelper", "onAppDelete, endIndex = " + endIndex);
        if (endIndex < AppListNewPositionHelper.this.size()) {
            AppListNewEntity appEntity = AppListNewPositionHelper.this.get(endIndex);
            if (appEntity == null || !(appEntity.getT() instanceof AppInfo))
                return;
            appEntity.setType(5);
        }
    }

    /**
     * The target index is the local position plus the package's index in the local list plus one.
     * Example: landscapePosition 7 and local index 2 give 8 + 2 + 1 = 11. That index is returned
     * even when an equal entry already exists and nothing is inserted; -1 means the package is not
     * local.
     */
    public int onPackageAdd(AppInfo appInfo) {
        List<AppInfo> localAppInfos = AppInfoManager.getInstance().getLocalList();
        int localIndex = localAppInfos.indexOf(appInfo);
        int endPosition = -1;
        if (localIndex != -1) {
            endPosition = findLocalPosition() + localIndex + 1;
            AppListNewEntity entity = new AppListNewEntity<>();
            entity.setT(appInfo);
            entity.setType(5);
            if (!contains(entity)) {
                add(endPosition, entity);
            }
        }
        return endPosition;
    }

    public int onPackageRemove(AppInfo removeInfo) {
        int removeIndex = -1;
        // Finds the first entry whose package matches ignoring case.
        if (null != removeInfo && removeInfo.getPackage_name() != null) {
            AppListNewEntity info;
            for (int index = 0; index < size(); index++) {
                info = get(index);
                if (info == null || !(info.getT() instanceof AppInfo))
                    continue;
                AppInfo appInfo = (AppInfo) info.getT();
                if (removeInfo.getPackage_name().equalsIgnoreCase(appInfo.getPackage_name())) {
                    removeIndex = index;
                    break;
                }
            }
        }
        if (removeIndex != -1 && removeIndex < size()) {
            AppListNewEntity entity = this.get(removeIndex);
            if (entity != null && entity.getType() == 1) {
                // The entry is marked before it is removed.
                onAppDelete(removeIndex);
            }
            this.remove(removeIndex);
            // landscapePosition is recomputed after the removal.
            resetPosition();
        }
        return removeIndex;
    }
}
