/*
 * Mirrors the app page as a flat list of AppListNewEntity items, each wrapping an AppInfo with an
 * integer type code, and maps package names to positions in that list. localPosition records the
 * size of AppInfoManager's full app list, and local entries are placed starting one past it.
 * onPackageAdd inserts a local app at its offset in that section. onPackageRemove deletes an entry
 * by package name and then refreshes localPosition through resetPosition.
 */
package net.fennora.sytaren.thirdapp.present;

import java.util.List;

import net.fennora.sytaren.common.base.BaseHolder;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.entity.AppListNewEntity;
import net.fennora.sytaren.utils.L;

public class MirrorAppListPositionHelper extends BaseHolder<AppListNewEntity> implements Cloneable {
    /**
     * Size of AppInfoManager's full app list as last read by resetPosition; onPackageAdd does not
     * update it.
     */
    private int localPosition;

    MirrorAppListPositionHelper(){}


    /**
     * Wraps each app in an entry of the given type and appends it, skipping nulls.
     */
    void addAppEntries(List<AppInfo> appInfos, int appListNewType) {
        AppListNewEntity entity;
        for (AppInfo info : appInfos){
            // seat 应用不算
            if(info == null || "blank".equals(info.getPackage_name())){
                continue;
            }
            entity = new AppListNewEntity();
            entity.setT(info);
            entity.setType(appListNewType);
            add(entity);
        }
    }


    public int findLandscapePosition() {
        return localPosition;
    }

    /**
     * With 4 apps in the full list, local entries start at index 5.
     */
    public int findLocalPosition() {
        return localPosition + 1;
    }

    /**
     * Returns the index of the first entry whose AppInfo matches the package name ignoring case,
     * or -1 for a null name or no match.
     */
    public int getAppPosition(String packageName) {
        if(packageName == null){
            return -1;
        }
        for (int i = 0; i < size(); i ++) {
            AppListNewEntity entity = get(i);
            if(entity == null){
                continue;
            }
            if(entity.getT() instanceof AppInfo){
                if(packageName.equalsIgnoreCase(((AppInfo)entity.getT()).getPackage_name())){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the entry at endPosition to type 1; an entry that does not wrap an AppInfo is left
     * unchanged.
     */
    public void onAppAdd(int endPosition) {
        L.d("AppListNewPositionHelper", "onAppAdd, endPosition = " + endPosition);
        AppListNewEntity entity = get(endPosition);
        if(entity == null){
            return;
        }
        if(entity.getT() instanceof AppInfo){
            entity.setType(1);
        }
    }


    /**
     * Sets the entry at endPosition to type 5; an entry that does not wrap an AppInfo is left
     * unchanged.
     */
    public void onAppDelete(int endPosition) {
        L.d("AppListNewPositionHelper", "onAppDelete, endIndex = " + endPosition);
        AppListNewEntity entity = get(endPosition);

        if(entity == null){
            return;
        }
        if(entity.getT() instanceof AppInfo){
            entity.setType(5);
        }

    }


    /**
     * Computes the slot from the app's index in the local list: with localPosition 4 and local
     * index 2 the entry goes to 5 + 2 = 7. Returns -1 when the app is not in the local list. When
     * an equal entry is already present nothing is inserted, but the computed position is still
     * returned.
     */
    public int onPackageAdd(AppInfo appInfo) {
        AppListNewEntity appListNewEntity;
        int position;
        int index;
        index = AppInfoManager.getInstance().getLocalList().indexOf(appInfo);
        if(index == - 1){
            return -1;
        }
        position = findLocalPosition() + index;
        appListNewEntity = new AppListNewEntity();
        appListNewEntity.setT(appInfo);
        appListNewEntity.setType(5);
        if (!contains(appListNewEntity)) {
            add(position, appListNewEntity);
        }
        return position;
    }

    /**
     * Finds the first entry whose package matches ignoring case; a null app, a null package or no
     * match returns -1 and changes nothing.
     */
    public int onPackageRemove(AppInfo appInfo) {
        int position = -1;
        if (appInfo != null && appInfo.getPackage_name() != null) {
            for (int i = 0; i < this.size(); i ++) {
                AppListNewEntity currentApp = get(i);
                if (currentApp == null) {
                    continue;
                }
                if (currentApp.getT() instanceof AppInfo) {
                    AppInfo entityAppInfo = (AppInfo) currentApp.getT();
                    if (appInfo.getPackage_name().equalsIgnoreCase(entityAppInfo.getPackage_name())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position != -1) {
            // Only type-1 (online) entries trigger onAppDelete. The entry is marked before it is
            // removed.
            AppListNewEntity o = get(position);
            if (o != null && o.getType() == 1) {
                onAppDelete(position);
            }
            remove(position);
            resetPosition();
        }
        return position;
    }

    /**
     * Reads the manager's full-list size at the time of the call, so it reflects only changes the
     * manager has already applied.
     */
    public void resetPosition() {
        localPosition = AppInfoManager.getInstance().getAllAppInfos().size();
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
    public void onUpdateVersion(int old_version, int new_version) {

    }

}
