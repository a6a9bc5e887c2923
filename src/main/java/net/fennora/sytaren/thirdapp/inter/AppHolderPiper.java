package net.fennora.sytaren.thirdapp.inter;

import java.util.List;

import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

/**
 * The app list as a whole: its edits (kept in step across the holders) and its queries.
 */
public interface AppHolderPiper {
    /**
     * Each edit passes an index and the item or items, with an AppInfoManager listener for the
     * result.
     */
    void onInsertAction(int index, AppInfo appInfo, AppInfoManager.InsertPositionListener listener);

    void onInsertAction(int index, List<AppInfo> appInfos, AppInfoManager.InsertPositionListener listener);

    void onDeleteAction(int index, AppInfo appInfo, AppInfoManager.DeletePositionListener listener);

    void onDeleteAction(int index, List<AppInfo> appInfos, AppInfoManager.DeletePositionListener listener);

    void onMoveAction(int begin, int end, AppInfoManager.MovePositionListener listener);

    void onClearAction();

    void onLoginAction(List<UserAppsEntity> appList);

    void onUpdate();

    /**
     * Queries follow; lookups go by package name, list position or ecpAppPage.
     */
    boolean pageIsFull();

    void onCreate();

    void onDestroy();

    AppInfo getAppInfo(String packageName);

    AppInfo getAppInfo(int position);

    AppInfo getAppInfoByEcpAppPage(int ecpAppPage);

    int getPosition(String packageName);

    List<String> getPreAddAppPackges();

    List<AppInfo> getAllAppInfos();
}
