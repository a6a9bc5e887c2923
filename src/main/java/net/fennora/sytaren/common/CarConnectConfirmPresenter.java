/*
 * Holds connection-confirmation state for a connecting client and, after a login, asks the
 * foreground screen to run a pro check for it. updateClientInfo records the client's huid and
 * channel, and the saved projection type decides whether the check is required. The constructor
 * subscribes to personal info changes only when no token is stored. A later login event schedules
 * checkProOnFrontApp on a pool thread, which either passes a CheckProEntity to the foreground
 * BaseActivity's ProActionListener or calls onSupportUse directly. Static members hold the
 * selected projection type and a list of connect-mode reset listeners shared by all instances.
 */
package net.fennora.sytaren.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class CarConnectConfirmPresenter implements PersonalInfoChangeManager.RefreshListener, ProActionListener.OnCheckResultListener {
    /**
     * Shared by every instance; addResetListener skips duplicates. Listeners must not add or
     * remove themselves inside onResetSelectMode, because changing an ArrayList while it is being
     * iterated throws ConcurrentModificationException.
     */
    private final static List<OnConnectModeResetListener> resetListeners = new ArrayList<>();

    @Override
    public void onDismiss() {
    }

    private boolean proRequired = false;
    private String huid;
    private String channel;

    @Override
    public void onShowDialog(int connectType) {
    }

    @Override
    public void onNotSupportUse(int type) {

    }

    @Override
    public void onSupportUse() {
        // huid stays null until updateClientInfo runs, so a call before that does nothing.
        if (!TextUtils.isEmpty(huid)) ClientVerify.removeRefuseList(huid);
    }

    public interface OnConnectModeResetListener {
        void onResetSelectMode();
    }

    private void checkProOnFrontApp() {
        // With no network the pro check is skipped and the client is treated as supported right
        // away.
        if (NetUtils.isOpenNetWork(MainApplication.getInstance())) {
            Activity activity = CheckFrontAppUtils.getCurrentActivity();
            // When the foreground activity is not a BaseActivity, neither the check nor
            // onSupportUse runs.
            if (activity instanceof BaseActivity) {
                ProActionListener listener = ((BaseActivity) activity).getProActionListener();
                // Type 4 is sent only when updateClientInfo marked the check as required; type 0
                // or a missing listener falls through to onSupportUse.
                int proType = proRequired ? 4 : 0;
                if (proType == 0 || listener == null) {
                    onSupportUse();
                    return;
                }
                L.d("CarConnectConfirmPresenter", "checkPro");
                // The entity carries the huid and channel saved by updateClientInfo, so both are
                // null if that method has not run yet.
                ProActionListener.CheckProEntity checkProEntity = new ProActionListener.CheckProEntity(this);
                checkProEntity.setType(proType);
                checkProEntity.setChannel(channel);
                checkProEntity.setmHuid(huid);
                checkProEntity.setHideLastRemand(true);
                checkProEntity.setSource(1);
                listener.checkPro(activity, checkProEntity);
            }
        }else{
            onSupportUse();
        }
    }

    public static final int defaultType = 0;
    /**
     * Read once when the class loads, falling back to STANDARD when no value is saved; call
     * resetSelectType to pick up a later change to the stored setting.
     */
    private static ProjectionType selectedProjectionType = ProjectionType.convertType(SpUtil.getInt(MainApplication.getInstance(), "KEY_SELECT_PROJECTION_SCREEN_TYPE_62", ProjectionType.STANDARD.value()));

    CarConnectConfirmPresenter(Context context) {
        // Only an instance created while no token is stored subscribes to later login events, and
        // nothing here removes that subscription.
        if (TextUtils.isEmpty(Accounts.getToken(context))) {
            PersonalInfoChangeManager.get().addListener(this);
        }
    }

    public static void addResetListener(OnConnectModeResetListener listener) {
        if (!resetListeners.contains(listener)) resetListeners.add(listener);
    }

    public static void notifyResetConnectMode() {
        for (OnConnectModeResetListener listener : resetListeners) {
            listener.onResetSelectMode();
        }
    }

    public static void removeResetListener(OnConnectModeResetListener listener) {
        resetListeners.remove(listener);
    }

    public static void resetSelectType() {
        selectedProjectionType = ProjectionType.convertType(SpUtil.getInt(MainApplication.getInstance(), "KEY_SELECT_PROJECTION_SCREEN_TYPE_62", ProjectionType.STANDARD.value()));
    }


    @Override
    public boolean onRefresh(int type) {
        if (type == PersonalInfoChangeManager.ACTION_LOGIN) {
            // The check runs on the shared pool instead of the calling thread, reading whatever
            // huid, channel and proRequired updateClientInfo last left.
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(this::checkProOnFrontApp);
            return true;
        } else if (type == PersonalInfoChangeManager.ACTION_LOGIN_CANCEL) {
            return true;
        }
        return false;
    }

    void updateClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        if (selectedProjectionType == ProjectionType.STANDARD) {
            // In STANDARD mode the check is required for a client whose channel matches that
            // literal or that lacks screen touch. This branch never sets proRequired back to
            // false, so an earlier true value stays.
            if ("21304".equalsIgnoreCase(clientInfo.getChannel()) || !clientInfo.isSupportScreenTouch()) {
                proRequired = true;
            }
        } else {
            // Any other projection type requires the check only for TRUE_MIRROR.
            proRequired = selectedProjectionType == ProjectionType.TRUE_MIRROR;
        }
        huid = clientInfo.getHUID();
        channel = clientInfo.getChannel();
    }

}
