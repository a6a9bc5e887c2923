/*
 * Reads and changes whether an app is shown in landscape, using the entry held by AppInfoHolder
 * and the is_landscape_srceen column written through ThirdAppDao.
 */
package net.fennora.sytaren.thirdapp.present;

import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.thirdapp.db.ThirdAppDao;
import net.fennora.sytaren.thirdapp.entity.AppInfo;

public class LandScapeHolder {
    private static LandScapeHolder instance;

    private LandScapeHolder(){

    };

    public synchronized static LandScapeHolder getInstance() {
        if (instance == null) {
            instance = new LandScapeHolder();
        }
        return instance;
    }

    public boolean isLandscapeApp(String pkg) {
        boolean isLandscape = false;
        // Only the value 2 counts as landscape; a package with no entry is reported as not
        // landscape.
        AppInfo appInfoPkg = AppInfoHolder.getInstance().getAppInfo(pkg);
        if (appInfoPkg == null) {
            return isLandscape;
        }
        if (2 == appInfoPkg.getIs_landscape_srceen()) {
            isLandscape = true;
        }
        return isLandscape;
    }

    public void updateAppLandScape(AppInfo appInfo, int value) {
        updateAppLandScape(appInfo, value, true);
    }

    public void updateAppLandScape(AppInfo info, int value, boolean sync) {
        if (info != null) {
            info.setIs_landscape_srceen(value);
            // The entry is changed in memory and in the row matched by package name; unless sync
            // is false, a sync of database data to the server is then requested. The two-argument
            // overload passes true.
            ThirdAppDao.getInstance().updateByColumName("is_landscape_srceen", info.getIs_landscape_srceen(),
                    "packageName", info.getPackage_name());
            if (sync) {
                HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
            }
        }
    }
}
