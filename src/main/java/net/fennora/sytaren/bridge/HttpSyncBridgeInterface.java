package net.fennora.sytaren.bridge;

import java.util.ArrayList;
import java.util.List;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;
import net.fennora.sytaren.common.httpapi.response.LoginResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.httpapi.response.UserFavoritesEntity;
import net.fennora.sytaren.common.httpapi.response.UserRemindEntity;

/**
 * What HttpSyncBridge forwards to HttpSyncBridgeImpl when that class can be loaded; HttpSyncBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface HttpSyncBridgeInterface {
    void clearPreAddAppsConfig();

    /**
     * These five getters each return one entity type's list.
     */
    List<UserAppsEntity> getNoLoginWaitSyncUserApps();

    List<UserDestinationsEntity> getNoLoginWaitSyncUserDestinations();

    List<UserFavoritesEntity> getNoLoginWaitSyncUserFavorites();

    List<UserRemindEntity> getNoLoginWaitSyncUserRemind();

    List<UserSettingsEntity> getNoLoginWaitSyncUserSettings();

    void loginOut();

    void retrySync();

    /**
     * There is one entry point per login response type. Call the one matching the response
     * received.
     */
    void saveLoginSuccessData(LoginResponse response);

    void saveLoginSuccessDataOnSdk(LoginResponseOnSdk response);

    /**
     * Takes one HttpEvent per call.
     */
    void syncDatabaseData2Service(HttpEvent event);

    void uploadExtraDataToServer();

}
