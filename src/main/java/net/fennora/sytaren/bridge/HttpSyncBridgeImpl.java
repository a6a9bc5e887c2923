/*
 * Implements the sync bridge on top of the app's DAOs, shared preferences and an
 * ExtraUserInfoHelper, all reached through the application context. Login stores the user id,
 * reports the sign-in, saves or marks data for the account and then always runs syncExtraUserInfo.
 * Logout clears the stored id and several per-user stores. The pending-data getters read from the
 * DAOs the rows queued before login, and among sync events only type 5 leads to work: an upload of
 * extra user info.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.model.UserSettingsEntity;
import net.fennora.sytaren.common.httpapi.response.LoginResponse;
import net.fennora.sytaren.common.httpapi.response.LoginResponseOnSdk;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.httpapi.response.UserFavoritesEntity;
import net.fennora.sytaren.common.httpapi.response.UserRemindEntity;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.dao.UserFavoriteDao;
import net.fennora.sytaren.thirdapp.db.ThirdAppDao;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.ExtraUserInfoHelper;
import net.fennora.sytaren.utils.SpUtil;

public class HttpSyncBridgeImpl implements HttpSyncBridgeInterface {
    /**
     * The context is taken from MainApplication when this object is constructed, so the
     * application instance must exist before HttpSyncBridge first loads this class.
     */
    private final Context context = MainApplication.getInstance();
    private final ExtraUserInfoHelper extraUserInfoHelper = new ExtraUserInfoHelper();

    @Override
    public void clearPreAddAppsConfig() {
        // Sets the preference keyed by each pre-added package name to false. An empty package list
        // changes nothing.
        for (String preAddAppPackge : AppInfoManager.getInstance().getPreAddAppPackges()) {
            SpUtil.put(context, preAddAppPackge, false);
        }
    }

    @Override
    public List<UserAppsEntity> getNoLoginWaitSyncUserApps() {
        return ThirdAppDao.getInstance().queryNoLoginWaitSyncData();
    }

    @Override
    public List<UserDestinationsEntity> getNoLoginWaitSyncUserDestinations() {
        return UserDestinationsDao.get().queryNoLoginWaitSyncData(context);
    }

    @Override
    public List<UserFavoritesEntity> getNoLoginWaitSyncUserFavorites() {
        return UserFavoriteDao.get().queryNoLoginWaitSyncData(context);
    }

    @Override
    public List<UserRemindEntity> getNoLoginWaitSyncUserRemind() {
        // Returns a new empty list on every call, so no reminders are ever offered for sync.
        return new ArrayList<>();
    }

    @Override
    public List<UserSettingsEntity> getNoLoginWaitSyncUserSettings() {
        return SettingsDao.getInstance(context).queryNoLoginWaitSyncData(context);
    }

    @Override
    public void loginOut() {
        // Runs on the calling thread, unlike retrySync. The two keys removed below hold the stored
        // WeChat device QR url and device id.
        Accounts.clearUserId(context);
        UserDestinationsDao.get().loginOut(context);
        UserFootMarkDao.get().loginOut(context);
        SpUtil.remove(context, "SP_WECHAT_DEVICE_QR_URL");
        SpUtil.remove(context, "SP_WECHAT_DEVICE_ID");
        TrueMirrorPayManager.get().removePaid();
    }

    @Override
    public void retrySync() {
        // Runs off the calling thread on the shared pool. Seven events are passed in order, each
        // checked by syncDatabaseData2Service, which uploads only for an event whose getType() is
        // 5.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new RunnableWithName("retrySync") {
            @Override
            public void run() {
                syncDatabaseData2Service(new HttpEvent("edit", 0));
                syncDatabaseData2Service(new HttpEvent("delete", 0));
                syncDatabaseData2Service(new HttpEvent(1));
                syncDatabaseData2Service(new HttpEvent(3));
                syncDatabaseData2Service(new HttpEvent(4));
                syncDatabaseData2Service(new HttpEvent(5));
                syncDatabaseData2Service(new HttpEvent(6));
            }
        });
    }

    @Override
    public void saveLoginSuccessData(LoginResponse loginResponse) {
        // A null response skips storing the id and settings, but the extra user info is still
        // synced below.
        if (loginResponse != null) {
            String userId = loginResponse.getUser_id();
            Accounts.putUserId(context, userId);
            // Reports the sign-in with the literal PHONE and the id just stored.
            MobclickAgent.onProfileSignIn("PHONE", userId);

            List<UserSettingsEntity> userSettings = loginResponse.getUser_settings();
            SettingsDao.getInstance(context).saveLoginSuccessData(context, userSettings);
            UserFootMarkDao.get().onLoginSuccess(context);
        }
        extraUserInfoHelper.syncExtraUserInfo();
    }

    @Override
    public void saveLoginSuccessDataOnSdk(LoginResponseOnSdk loginResponseOnSdk) {
        if (loginResponseOnSdk != null) {
            // The user id is stored and reported only when the response carries a user.
            if (loginResponseOnSdk.getUser() != null) {
                String userId = loginResponseOnSdk.getUser().getUser_id();
                Accounts.putUserId(context, userId);
                MobclickAgent.onProfileSignIn("PHONE", userId);
            }
            // Unlike saveLoginSuccessData, no settings are saved here. The footmark DAO is told of
            // the login even when the response has no user.
            UserFootMarkDao.get().onLoginSuccess(context);
        }
        extraUserInfoHelper.syncExtraUserInfo();
    }

    @Override
    public void syncDatabaseData2Service(HttpEvent event) {
        // only event type 5 triggers an upload of the extra user info
        if (event.getType() != 5) {
            return;
        }
        extraUserInfoHelper.upload(context);
    }

    @Override
    public void uploadExtraDataToServer() {
        // Uploads unconditionally, doing the same work that syncDatabaseData2Service does for type
        // 5.
        extraUserInfoHelper.upload(context);
    }

}
