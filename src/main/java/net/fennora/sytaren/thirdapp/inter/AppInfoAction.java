package net.fennora.sytaren.thirdapp.inter;

import java.util.List;

import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

/**
 * Edits and lookups of the third-party app list.
 */
public interface AppInfoAction {
    void onLoginAction(List<UserAppsEntity> appList);

    void onClearAction();

    /**
     * Each edit has a one-item form and a list form, taking the same listener.
     */
    void onInsertAction(int position, AppInfo appInfo, AppInfoManager.InsertPositionListener listener);

    void onInsertAction(int position, List<AppInfo> appInfos, AppInfoManager.InsertPositionListener listener);

    void onDeleteAction(int position, AppInfo appInfo, AppInfoManager.DeletePositionListener listener);

    void onDeleteAction(int position, List<AppInfo> appInfos, AppInfoManager.DeletePositionListener listener);

    void onMoveAction(int startPosition, int endPosition, AppInfoManager.MovePositionListener listener);

    void onUpdate();

    /**
     * Lookups by package name, position or ecpAppPage.
     */
    AppInfo getAppInfo(String packageName);

    AppInfo getAppInfo(int position);

    AppInfo getAppInfoByEcpAppPage(int ecpAppPage);
}
