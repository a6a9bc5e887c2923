/*
 * Keeps one shared, ordered list of app entries with a placeholder whose package name is "blank",
 * in front of which new apps are inserted, and persists entries through ThirdAppDao. onCreate
 * fills it from the database, onLoginAction rebuilds it from the server list, and the insert,
 * delete and move actions edit it in place. updatePositions keeps each entry's position field
 * equal to its list index, while onUpdate can overwrite those fields with indexes from
 * AppPositionHolder.
 */
package net.fennora.sytaren.thirdapp.present;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseHolder;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.utils.HolderSPUtils;
import net.fennora.sytaren.thirdapp.db.ThirdAppDao;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppInfoAction;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

class AppInfoHolder extends BaseHolder<AppInfo> implements AppInfoAction {

    static String LOG_TAG = "AppInfoHolder";

    /**
     * Placeholder entry: add places new apps just before it, and clear re-adds it as the sole
     * entry.
     */
    AppInfo blankInfo;

    private static AppInfoHolder instance;


    private AppInfoHolder() {
        if (blankInfo == null) {
            blankInfo = new AppInfo();
            blankInfo.setPackage_name("blank");
            add(blankInfo);
        }
    }

    @Override
    public void clear() {
        super.clear();
        blankInfo.setPosition(0);
        add(blankInfo);
    }

    @Override
    public boolean add(AppInfo appInfo) {
        if (appInfo == null || appInfo.getPackage_name() == null) {
            return false;
        }
        // The check runs before adding, so the list can still reach 51 entries.
        if (size() > 50) {
            return false;
        }
        //给剩余空白添加的blank
        if (appInfo.equals(blankInfo)) {
            // The placeholder is appended at the end; if it is already listed it is taken out and
            // re-added, which moves it to the tail.
            if (!contains(appInfo)) {
                appInfo.setPosition(size());
                return super.add(appInfo);
            } else {
                remove(appInfo);
                return add(appInfo);
            }
        }
        int position;
        if (!contains(appInfo)) {
            // A new app goes just before the placeholder, or to index 0 when indexOf returns -1.
            // Example: adding C to [A, B, blank] gives [A, B, C, blank], and renumbering then sets
            // C to 2 and blank to 3.
            position = Math.max(indexOf(blankInfo), 0);
            appInfo.setPosition(position);
            super.add(position, appInfo);
        } else {
            // An app that is already listed is taken out and re-inserted at size() - 1, just
            // before the last element.
            super.remove(appInfo);
            position = Math.max(indexOf(blankInfo), 0);
            appInfo.setPosition(position);
            super.add(size() - 1, appInfo);
        }
        updatePositions(position, true);
        return true;
    }

    @Override
    public void add(int position, AppInfo app) {
        if (app == null) {
            return;
        }
        if (size() > 50) {
            return;
        }
        // A new app whose index is past the end is appended; otherwise it is inserted there and
        // the entries from that index on are renumbered.
        if (!contains(app)) {
            if (position < size()) {
                app.setPosition(position);
                super.add(position, app);
                updatePositions(position, true);
            } else {
                app.setPosition(size());
                super.add(app);
            }

        } else {
            // Removing the app first shifts later entries down by one, so a target at or after its
            // old index is lowered by one. Example: moving A to 3 in [A, B, C, D] gives [B, C, A,
            // D].
            int oldPosition = indexOf(app);
            super.remove(app);
            if (position >= oldPosition && position - 1 < size()) {
                app.setPosition(position - 1);
                super.add(position - 1, app);
                updatePositions(position - 1, true);
            } else if (position >= oldPosition) {
                app.setPosition(size());
                super.add(app);
            } else {
                app.setPosition(position);
                super.add(position, app);
                updatePositions(position, true);
            }
        }
    }

    /**
     * Returns a new empty list, so addPreAddedApps has no packages to go through.
     */
    public List<String> getPreAddAppPackges() {
        return new ArrayList<>();
    }

    public boolean remove(AppInfo appInfo) {
        if (appInfo == null) return false;
        // Renumbers before removing: entries from the stored position onward get index - 1, which
        // matches their index once super.remove shifts them down. The start is clamped into
        // 0..size()-1.
        int position = appInfo.getPosition();
        updatePositions(position < 0 ? 0 : Math.min(position, size() - 1), false);
        return super.remove(appInfo);
    }

    public static synchronized AppInfoHolder getInstance() {
        if (instance == null) {
            instance = new AppInfoHolder();
        }
        return instance;
    }

    @Override
    public String defineVersionKey() {
        return "AppInfoHolder";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void onUpdateVersion(int i, int i1) {

    }

    @Override
    public void onCreate() {
        try {
            // An exception is only logged, so entries added before it stay in the list.
            addAll(ThirdAppDao.getInstance().queryAll());
            addPreAddedApps();
        } catch (Exception e) {
            L.e(LOG_TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        clear();
    }

    /**
     * With offset true, each entry from the given index gets its own index; with false it gets
     * index - 1, as remove needs just before the element ahead of them leaves.
     */
    private void updatePositions(int position, boolean offset) {
        for (int index = position; index < size(); index++) {
            AppInfo appInfo = get(index);
            appInfo.setPosition(offset ? index : index - 1);
        }
    }

    @Override
    public void onLoginAction(List<UserAppsEntity> appList) {
        clear();
        try {
            int position = 0;
            for (UserAppsEntity entity : appList) {
                if (entity == null) {
                    continue;
                }
                String pkgName = entity.getApp_package_name();
                // Skips entries without a package name and packages not installed on the device,
                // except the "blank" placeholder.
                if (pkgName == null || (!AppCommonUtils.isAppExist(pkgName, MainApplication.getInstance()) && !"blank".equals(pkgName))) {
                    continue;
                }
                AppInfo info = new AppInfo();
                info.setIs_landscape_srceen(entity.getIs_landscape());
                info.setPackage_name(entity.getApp_package_name());
                info.setUserId(Accounts.getUserId(MainApplication.getInstance()));
                info.setPosition(position++);
                add(info);
                if (size() > 50) {
                    break;
                }
            }
        } catch (Exception e) {
            L.e(LOG_TAG, e);
        }

        // The database is wiped and rewritten from the whole list, placeholder included, even when
        // the loop above threw.
        ThirdAppDao.getInstance().deleteAll();
        ThirdAppDao.getInstance().addAll(this);
    }

    @Override
    public void onClearAction() {
        ThirdAppDao.getInstance().deleteAll();
        clear();
    }

    @Override
    public void onInsertAction(int endPosition, AppInfo endInfo, AppInfoManager.InsertPositionListener listener) {
        if (endInfo == null) {
            return;
        }
        // endPosition and listener are not used: the entry goes before the placeholder through
        // add, and the DAO add runs whatever add returns.
        add(endInfo);
        ThirdAppDao.getInstance().add(endInfo);
    }


    @Override
    public void onInsertAction(int endPosition, List<AppInfo> infos, AppInfoManager.InsertPositionListener listener) {
        if (infos == null) {
            return;
        }
        // The start is clamped to 0..size()-1. Example: with 5 entries and endPosition 10, the
        // first new app goes to index 4 and the next to index 5, each landing before the trailing
        // placeholder.
        int position = Math.max(endPosition, 0);
        // 防止越界
        position = Math.min(size() - 1, position);

        for (AppInfo appInfo : infos) {
            if (appInfo == null || appInfo.getPackage_name() == null) {
                continue;
            }
            if (!contains(appInfo)) {
                appInfo.setPosition(position);
                super.add(Math.min(size() - 1, position), appInfo);
            } else {
                super.remove(appInfo);
                appInfo.setPosition(position);
                super.add(size() - 1, appInfo);
            }
            position++;
        }
        // Renumbers the whole list, replacing the positions set in the loop.
        updatePositions(0, true);
        ThirdAppDao.getInstance().addAll(infos);
    }


    @Override
    public void onDeleteAction(int deletePosition, AppInfo deleteInfo, AppInfoManager.DeletePositionListener listener) {
        if (deleteInfo == null) {
            return;
        }
        remove(deleteInfo);
        ThirdAppDao.getInstance().deleteApp(MainApplication.getInstance(), deleteInfo);
    }

    @Override
    public void onDeleteAction(int deletePosition, List<AppInfo> infos, AppInfoManager.DeletePositionListener listener) {
        if (infos == null) {
            return;
        }
        // The whole list is renumbered after the bulk removal.
        removeAll(infos);
        updatePositions(0, true);
        int result = ThirdAppDao.getInstance().deleteAll(infos);
        L.d(LOG_TAG, "deleteAll() ret: " + result);
    }

    @Override
    public void onMoveAction(int startPosition, int endPosition, AppInfoManager.MovePositionListener listener) {
        // remove(int) takes the entry by index without renumbering, so the entries after it are
        // renumbered here. A forward move lowers the target by one: moving A from 0 to 2 in [A, B,
        // C, blank] gives [B, A, C, blank].
        AppInfo temp = remove(startPosition);
        updatePositions(startPosition, true);
        if (startPosition < endPosition) {
            if (temp != null) {
                add(endPosition - 1, temp);
            }
        } else {
            if (temp != null) {
                add(endPosition, temp);
            }
        }
    }

    @Override
    public void onUpdate() {
        // Copies each package's index in AppPositionHolder into the entry's position without
        // reordering this list; packages unknown there (-1) keep their value.
        AppPositionHolder appPositionHolder = AppPositionHolder.getInstance();
        for (AppInfo appInfo : this) {
            int infoPosition = appInfo.getPosition();
            int position = appPositionHolder.getPosition(appInfo.getPackage_name());
            if (infoPosition != position) {
                if (position != -1) {
                    appInfo.setPosition(position);
                }
            }
        }

    }

    @Override
    public AppInfo getAppInfo(String pkg) {
        // Returns the first entry whose package name matches exactly, case included, or null when
        // none does.
        for (AppInfo appInfo : this) {
            if (appInfo != null && appInfo.getPackage_name() != null && appInfo.getPackage_name().equals(pkg)) {
                return appInfo;
            }
        }
        return null;
    }

    @Override
    public AppInfo getAppInfo(int position) {
        if (position >= size() || position < 0) {
            return null;
        }
        return get(position);
    }

    @Override
    public AppInfo getAppInfoByEcpAppPage(int ecpAppPage) {
        for (AppInfo appInfo : this) {
            if (appInfo != null) {
                int page = appInfo.getEcpAppPage();
                if (page != 0 && ecpAppPage == page) {
                    return appInfo;
                }
            }
        }
        return null;
    }

    private void addPreAddedApps() {
        List<String> list = getPreAddAppPackges();
        String userId = Accounts.getUserId(MainApplication.getInstance());

        for (int i = 0; i < list.size(); i++) {
            if (HolderSPUtils.getBoolean(MainApplication.getInstance(), list.get(i), false)) {
                continue;
            }
            AppInfo appInfo = AppCommonUtils.getAppInfoFromPackageName(MainApplication.getInstance(), list.get(i));
            if (appInfo == null) {
                continue;
            }
            // An app is added only when no user id is stored and it is not already listed; the
            // preference flag is set only then, so skipped packages are checked again on the next
            // run.
            if (TextUtils.isEmpty(userId) && !contains(appInfo)) {
                add(appInfo);
                HolderSPUtils.put(MainApplication.getInstance(), list.get(i), true);
                ThirdAppDao.getInstance().add(appInfo);
            }
        }
    }

}
