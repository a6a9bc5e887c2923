/*
 * Shows the account page with the stored nickname, a logout entry and a destroy-account entry,
 * each guarded by a confirmation dialog. Logout checks the network and token, shows a loading
 * indicator, then posts a logout request. Success and failure both run one main-thread cleanup,
 * which clears local account state through releaseAccount, pops this page off the phone and mirror
 * layer stacks, and notifies CustomMadeManager. Destroy-account posts a "log-off" request and runs
 * the same local cleanup only on success, also clearing favorites and pressing back on both
 * stacks.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.common.httpapi.api.LoginOutHttp;
import net.fennora.sytaren.common.httpapi.request.BaseRequest;
import net.fennora.sytaren.common.httpapi.request.LoginOutReqeust;
import net.fennora.sytaren.common.httpapi.response.BaseResponse;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.database.dao.UserFavoriteDao;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class AccountManagermentLayer extends SettingBaseLayer {
    /**
     * View fields are assigned in onCreate and read by onThemeChanged, so theming depends on
     * onCreate having run first.
     */
    private TextView item_destroy_account;
    private TextView nick_name;
    private TextView item_login_out;
    private TextView tvNickName;

    /**
     * Kept between clicks so showDialog can tell whether a destroy-account confirmation is already
     * on screen.
     */
    private MirrorStandardDialog confirmDialog;

    @Override
    public String TAG() {
        return "AccountManagermentLayer";
    }

    @Override
    public int getLayoutId() {
        // Landscape with mirror screen type 1 gives the wide landscape layout, any other landscape
        // type gives the plain landscape layout, and portrait always gives the portrait layout.
        if(OrientationManager.get().isLand(getContext())){
            if(OrientationManager.get().getMirrorScreenType() == 1){
                return R.layout.layer_account_management_wide_land;
            }else{
                return R.layout.layer_account_management_land;
            }

        }else{
            return R.layout.layer_account_management;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        nick_name.setTextColor(theme.color(R.color.c_t12));
        tvNickName.setTextColor(theme.color(R.color.c_t13));
        item_login_out.setTextColor(theme.colorStateList(R.color.select_log_out_txt));
        item_login_out.setBackground(theme.drawable(getContext(), R.drawable.select_log_out));
        item_destroy_account.setTextColor(theme.colorStateList(R.color.select_destroy_account_txt));
        item_destroy_account.setBackground(theme.drawable(getContext(), R.drawable.select_destroy_account));
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        item_destroy_account = root.findViewById(R.id.item_destroy_account);
        item_destroy_account.setOnClickListener(listener);
        item_login_out = root.findViewById(R.id.item_login_out);
        item_login_out.setOnClickListener(listener);
        // With an Activity as context, the logout entry is hidden and only destroy-account is
        // offered; other contexts show both.
        if (getContext() instanceof Activity) {
            item_login_out.setVisibility(View.GONE);
        }
        tvNickName = (TextView) root.findViewById(R.id.tv_nick_name);
        nick_name = root.findViewById(R.id.nick_name);
        // Reads the same "nick_name" preference that ChangeNicknameLayer writes on a successful
        // save; an empty string is shown when none is stored.
        String nickName = SpUtil.getString(getContext(), "nick_name", "");
        tvNickName.setText(nickName);
    }

    private OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Both entries share this listener and are told apart by view id.
            if (v.getId() == R.id.item_destroy_account) {
                showDialog();
            } else if (v.getId() == R.id.item_login_out) {
                MirrorStandardDialog normalDialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
                if (null != normalDialog) {
                    normalDialog.setEnterText(R.string.easy_conn_dialog_cancel);
                    // The confirming action is wired to the cancel slot, which carries the exit
                    // label, while the enter slot carries the cancel label.
                    normalDialog.setCancelText(R.string.exit);
                    normalDialog.setTitle("");
                    normalDialog.setContent(R.string.logout_reconfirm);
                    normalDialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onCancelClick() {
                            super.onCancelClick();
                            clickLoginOut();
                        }
                    });
                    normalDialog.show();
                }
            }
        }
    };

    private void clickLoginOut() {
        // Network is checked before the token, so offline users get the network toast even with no
        // token; the loading indicator appears only when a request is actually sent.
        if (NetUtils.isOpenNetWork(getContext())) {
            String token = Accounts.getToken(MainApplication.getInstance());
            if (!TextUtils.isEmpty(token)) {
                MirrorLoadingUtils.show(getContext());
                loginOut();
            } else {
                MToast.show(R.string.error_info);
            }
        } else {
            MToast.show(R.string.stander_network_avoid);
        }
    }

    private void loginOut() {
        LoginOutHttp loginOutHttp = new LoginOutHttp();
        LoginOutReqeust loginOutReqeust = new LoginOutReqeust();
        loginOutReqeust.setAction("logout");
        loginOutHttp.setBody(loginOutReqeust);
        // Success and failure are handled alike, so the local session is ended even when the
        // server call fails.
        loginOutHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response, String rawResponse) {
                handleLogoutResult();
            }

            @Override
            public void onFailure(Throwable throwable, String rawResponse) {
                handleLogoutResult();
            }

            private void handleLogoutResult() {
                L.d(TAG(), "handle logout result");
                // Posted to the main thread because the cleanup dismisses the loading view and
                // changes layer stacks.
                CBThreadPoolExecutor.runOnMainThread(()->{
                    MirrorLoadingUtils.dismiss();
                    releaseAccount();
                    UserSettingInterfaceImpl.get().userLogout();
                    // Activity context: pop the phone stack unconditionally if it exists, then pop
                    // the mirror stack only if this page is on top. Otherwise, pop the phone stack
                    // only when this page tops it, then pop the mirror stack unconditionally.
                    if(getContext() instanceof Activity){
                        if (LayerManager.get().getPhoneImpl() != null) {
                            LayerManager.get().getPhoneImpl().pop();
                        }
                        if(LayerManager.get().getTop() instanceof AccountManagermentLayer){
                            LayerManager.get().pop();
                        }
                    }else {
                        if (LayerManager.get().getPhoneImpl() != null && LayerManager.get().getPhoneImpl().getTop() instanceof AccountManagermentLayer) {
                            LayerManager.get().getPhoneImpl().pop();
                        }
                        LayerManager.get().pop();
                    }
                    CustomMadeManager.get().onUserUserLoginChanged();
                });
            }
        });
        loginOutHttp.post();
    }

    protected void showDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated taps do not stack confirmations.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
            if (confirmDialog != null) {
                confirmDialog.setTitle(R.string.system_personal_details_destroy_account_dialog_title);
                confirmDialog.setEnterText(R.string.easy_conn_dialog_cancel);
                confirmDialog.setCancelText(R.string.system_personal_details_destroy_account_confirm);
                confirmDialog.setContent(R.string.system_personal_details_destroy_account_dialog_info);
                confirmDialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onCancelClick() {
                        // The request carries no fields of its own, only what BaseRequest
                        // supplies.
                        DestroyAccountRequest request = new DestroyAccountRequest();
                        DestroyAccountHttp http = new DestroyAccountHttp();
                        http.setBody(request);
                        http.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<Object>() {
                            @Override
                            public void onSuccess(Object response, String rawResponse) {
                                MToast.show(getContext(), R.string.system_personal_details_destroy_account_success);
                                releaseAccount();
                                UserSettingInterfaceImpl.get().userLogout();

                                // Unlike the logout path, account destruction also clears stored
                                // favorites.
                                UserFavoriteDao.get().loginOut(MainApplication.getInstance());

                                // Backs out on both stacks. getPhoneImpl() is checked for null as
                                // in the logout path.
                                if(getContext() instanceof Activity){
                                    if (LayerManager.get().getPhoneImpl() != null) {
                                        LayerManager.get().getPhoneImpl().onBackPressed();
                                    }
                                    if(LayerManager.get().getTop() instanceof AccountManagermentLayer){
                                        LayerManager.get().onBackPressed();
                                    }
                                }else {
                                    LayerManager.get().pressMirrorBack();
                                    if (LayerManager.get().getPhoneImpl() != null && LayerManager.get().getPhoneImpl().getTop() instanceof AccountManagermentLayer) {
                                        LayerManager.get().getPhoneImpl().pressMirrorBack();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, String rawResponse) {
                                // Local account state is left untouched on failure; only a toast
                                // is shown before the base handling runs.
                                MToast.show(getContext(), R.string.system_personal_details_destroy_account_failure);
                                super.onFailure(throwable, rawResponse);
                            }
                        });
                        http.post();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Static so both the logout and destroy-account paths can share it. It clears messaging, music
     * collection, analytics profile, cached user info, footmark fields and sync state, then
     * broadcasts the manual-logout change.
     */
    public static void releaseAccount() {
        ImDispatcher.get().onLogout();
        EventBus.getDefault().post("dropMusicCollection");
        removeUmenAccountStats();
        ToastHttpCodeMessage.clearUserInfo();
        FootMarkUiHelper.resetAllField();
        HttpSyncBridge.getImpl().loginOut();
        HttpSyncBridge.getImpl().clearPreAddAppsConfig();
        sendLoginOutByHand();
    }

    private static void removeUmenAccountStats() {
        MobclickAgent.onProfileSignOff();
    }

    private static void sendLoginOutByHand() {
        // ACTION_LOGIN_OUT_BY_HAND is the change code for a manual logout; the sign layer uses
        // ACTION_CHANGE_SIGN.
        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_OUT_BY_HAND);
    }

    /**
     * Posts to the "log-off" API, and its response class is BaseResponse.
     */
    protected class DestroyAccountHttp extends HttpApiBase<DestroyAccountLayer.DestroyAccountRequest, Object> {

        @Override
        public String getApiName() {
            return "log-off";
        }

        @Override
        public Class getClazz() {
            return BaseResponse.class;
        }
    }

    protected class DestroyAccountRequest extends BaseRequest {
    }
}
