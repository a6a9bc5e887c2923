/*
 * Single access point for login and data-sync operations. Each call is forwarded to
 * HttpSyncBridgeImpl, which the private constructor loads by name and instantiates once. When that
 * class is missing or fails to construct, the void methods do nothing and each getNoLoginWait…
 * method returns a new empty ArrayList rather than null.
 */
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
import net.fennora.sytaren.utils.L;

public class HttpSyncBridge implements HttpSyncBridgeInterface {
    private static final String TAG = "HttpSyncBridge";

    private static HttpSyncBridgeInterface sInstance;

    private HttpSyncBridgeInterface mImpl;

    private HttpSyncBridge() {
        // For this class the looked-up name is net.fennora.sytaren.bridge.HttpSyncBridgeImpl,
        // which needs an accessible no-argument constructor. Any exception, including a failing
        // cast, leaves mImpl null.
        String implClassPath = String.format("%sImpl", HttpSyncBridge.class.getName());
        Class implClass = null;
        try {
            implClass = Class.forName(implClassPath);
            mImpl = (HttpSyncBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassPath));
        }
    }

    /**
     * Creates the bridge on the first call, with a second null check inside the lock so that two
     * racing callers build only one. Later calls return the same object.
     */
    public static HttpSyncBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (UmengBridge.class) {
                if (null == sInstance) {
                    sInstance = new HttpSyncBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void clearPreAddAppsConfig() {
        if (null != mImpl) {
            mImpl.clearPreAddAppsConfig();
        }
    }

    @Override
    public List<UserAppsEntity> getNoLoginWaitSyncUserApps() {
        // Without an implementation, each list getter returns a fresh ArrayList on every call, so
        // a caller may modify it without affecting later calls.
        return null != mImpl ? mImpl.getNoLoginWaitSyncUserApps() : new ArrayList<UserAppsEntity>();
    }

    @Override
    public List<UserDestinationsEntity> getNoLoginWaitSyncUserDestinations() {
        return null != mImpl ? mImpl.getNoLoginWaitSyncUserDestinations() : new ArrayList<UserDestinationsEntity>();
    }

    @Override
    public List<UserFavoritesEntity> getNoLoginWaitSyncUserFavorites() {
        return null != mImpl ? mImpl.getNoLoginWaitSyncUserFavorites() : new ArrayList<UserFavoritesEntity>();
    }

    @Override
    public List<UserRemindEntity> getNoLoginWaitSyncUserRemind() {
        return null != mImpl ? mImpl.getNoLoginWaitSyncUserRemind() : new ArrayList<UserRemindEntity>();
    }

    @Override
    public List<UserSettingsEntity> getNoLoginWaitSyncUserSettings() {
        return null != mImpl ? mImpl.getNoLoginWaitSyncUserSettings() : new ArrayList<UserSettingsEntity>();
    }

    @Override
    public void loginOut() {
        // Without an implementation, loginOut, retrySync and the save and upload methods return
        // silently, so for example a login response is not persisted in that case.
        if (null != mImpl) {
            mImpl.loginOut();
        }
    }

    @Override
    public void retrySync() {
        if (null != mImpl) {
            mImpl.retrySync();
        }
    }

    @Override
    public void saveLoginSuccessData(LoginResponse response) {
        if (null != mImpl) {
            mImpl.saveLoginSuccessData(response);
        }
    }

    @Override
    public void saveLoginSuccessDataOnSdk(LoginResponseOnSdk response) {
        if (null != mImpl) {
            mImpl.saveLoginSuccessDataOnSdk(response);
        }
    }

    @Override
    public void syncDatabaseData2Service(HttpEvent event) {
        if (null != mImpl) {
            mImpl.syncDatabaseData2Service(event);
        }
    }

    @Override
    public void uploadExtraDataToServer() {
        if (null != mImpl) {
            mImpl.uploadExtraDataToServer();
        }
    }
}
