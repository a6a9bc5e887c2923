/*
 * Gates group features on SDK config and the NaviBridge flag, runs login and logout through
 * GroupManagerBridge, and keeps the logged-in user as JSON under LOGIN_USER in shared preferences.
 * A successful login stores that user, asks toGroupView to open the group screen, then notifies
 * EcManager's EcGroupCallback. A successful logout clears the stored user, disconnects the group
 * and exits the room before notifying. getGroupUser and needLogin only read that stored string.
 * When the gate fails, each action just logs an error.
 */
package net.fennora.sytaren.ec.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mideto.group.bean.ErrorResponse;
import com.mideto.group.bean.GroupUser;
import com.mideto.group.bean.http.LoginRequest;
import com.mideto.group.bean.http.LoginResponse;
import com.mideto.group.bean.http.LoginUser;
import com.mideto.group.bean.http.LogoutResponse;
import com.mideto.group.callback.ResponseCallback;
import com.google.gson.Gson;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.group.GroupAppLication;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Holds no instance state; what it reports comes from preferences and GroupAppLication.isInit.
 */
public class EcGroups implements IEcGroups {
    /**
     * An empty value here means no user; it is both the read default and what logout writes.
     */
    public static final String LOGIN_USER = "LOGIN_USER";

    @Override
    public void toGroupView(Activity activity) {
        // All three conditions must hold before the activity is started.
        if (!TextUtils.isEmpty(KeyConfig.sdkConfig().getTalkieProject())
                && NaviBridge.getImpl().enableBaidu()
                && KeyConfig.sdkConfig().supportGroup()) {
            Intent intent = new Intent();
            // Tags the launch with DIRECT_START set to ec_group for the EC activity to read.
            intent.putExtra("DIRECT_START", "ec_group");
            EcManager.getManager().toEcActivity(activity, intent);
        } else {
            L.e("EcGroups", "not support group");
        }
    }

    @Override
    public GroupUser getGroupUser() {
        // A missing key and a logged-out user both give an empty string, so both return null.
        String loginUser = SpUtil.getString(MainApplication.getInstance(), LOGIN_USER, "");
        if (TextUtils.isEmpty(loginUser)) {
            return null;
        } else {
            return new Gson().fromJson(loginUser, GroupUser.class);
        }
    }

    @Override
    public boolean isInitGroup() {
        // Only reads the static flag; nothing is initialised here.
        return GroupAppLication.isInit;
    }

    @Override
    public void login(String userId, String pwd, String carId, Activity activity) {
        // Same gate as toGroupView in another order; credentials are not sent when it fails.
        if (NaviBridge.getImpl().enableBaidu()
                && !TextUtils.isEmpty(KeyConfig.sdkConfig().getTalkieProject())
                && KeyConfig.sdkConfig().supportGroup()) {
            GroupManagerBridge.getInstance().login(new LoginRequest(new LoginUser(userId, pwd, carId), "caibit"), new ResponseCallback<LoginResponse>() {

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    L.d("EcGroups", "onFailure:" + errorResponse);
                    // The listener is looked up when the reply arrives, so one registered after
                    // login began still receives it.
                    EcGroupCallback ecGroupCallback = EcManager.getManager().getEcGroupCallback();
                    if (null != ecGroupCallback) {
                        ecGroupCallback.loginResponseCallBack(errorResponse.getCode(), errorResponse.getMessage());
                    }
                }

                @Override
                public void onResponse(LoginResponse response) {
                    L.d("EcGroups", "loginResponse:" + response);
                    // The response goes to the bridge before the null check, so a null response is
                    // stored too.
                    GroupManagerBridge.getInstance().setLoginResponse(response);
                    EcGroupCallback ecGroupCallback = EcManager.getManager().getEcGroupCallback();
                    if (null != response && null != response.getUser()) {
                        // Only a response with a user is persisted; otherwise the previous stored
                        // value stays.
                        SpUtil.put(MainApplication.getInstance(), LOGIN_USER, GsonUtils.toJson(response.getUser()));
                    }
                    // toGroupView checks the gate again, and the listener hears of success only
                    // after the screen is requested.
                    toGroupView(activity);
                    if (null != ecGroupCallback) {
                        ecGroupCallback.loginResponseCallBack(200, "success");
                    }
                }
            });
        } else {
            L.e("EcGroups", "not support group");
        }
    }

    @Override
    public void logout() {
        // Unlike login, this gate does not check supportGroup.
        if (!TextUtils.isEmpty(KeyConfig.sdkConfig().getTalkieProject())
                && NaviBridge.getImpl().enableBaidu()) {
            GroupManagerBridge.getInstance().logout(new ResponseCallback<LogoutResponse>() {
                @Override
                public void onFailure(ErrorResponse error) {
                    EcGroupCallback ecGroupCallback = EcManager.getManager().getEcGroupCallback();
                    if (null != ecGroupCallback) {
                        ecGroupCallback.logoutResponseCallBackError(error.getCode(), error.getMessage());
                    }
                }

                @Override
                public void onResponse(LogoutResponse response) {
                    L.d("EcGroups", "logoutResponse:" + response);
                    // Cleared first, so needLogin returns true from here on.
                    SpUtil.put(MainApplication.getInstance(), LOGIN_USER, "");
                    EcGroupCallback ecGroupCallback = EcManager.getManager().getEcGroupCallback();
                    GroupManagerBridge.getInstance().groupDisconnect();
                    TRTCRoomBridge.getImpl().onExitGroup();
                    if (null != ecGroupCallback) {
                        // Success goes through the same listener method as failure, with code 200.
                        ecGroupCallback.logoutResponseCallBackError(200, "success");
                    }
                }
            });
        } else {
            L.e("EcGroups", "not support group");
        }
    }

    @Override
    public boolean needLogin() {
        return TextUtils.isEmpty(SpUtil.getString(MainApplication.getInstance(), LOGIN_USER, ""));
    }

}
