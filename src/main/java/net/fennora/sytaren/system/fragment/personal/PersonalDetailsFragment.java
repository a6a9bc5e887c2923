/*
 * Shows the signed-in user's profile as a list and turns row taps into actions: opening
 * sub-screens or dialogs, editing gender or birth year, binding or unbinding QQ and WeChat,
 * closing the account, and logging out. Row taps go to the presenter by position, while the
 * view-side click methods build the sub-fragments and dialogs and send edits through the RxJava
 * models. Each successful edit is broadcast through PersonalInfoChangeManager, and this fragment,
 * registered as a listener, redraws the matching row in onRefresh. A static INSTANCE makes
 * newInstance hand back one shared fragment until its view is destroyed.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.dialog.SingleSelectStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.SystemProp;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.common.httpapi.api.LoginOutHttp;
import net.fennora.sytaren.common.httpapi.request.LoginOutReqeust;
import net.fennora.sytaren.common.httpapi.request.ReleaseThirdReqeust;
import net.fennora.sytaren.common.httpapi.response.CommonResponse;
import net.fennora.sytaren.common.httpapi.response.EditUserInfoResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.CommonTitleView;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.PersonalDetailsAdapter;
import net.fennora.sytaren.system.carcollection.SelectCarDialog;
import net.fennora.sytaren.system.dialogs.AgeDialog;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.imodel.impl.EditUserInfoModel;
import net.fennora.sytaren.system.model.imodel.impl.UnBindThirdModel;
import net.fennora.sytaren.system.present.impl.PersonalDetailsFragmentPresent;
import net.fennora.sytaren.system.view.sub_inter.IPersonalDetailsView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人详情
 */
public final class PersonalDetailsFragment extends BaseSystemFragment implements IPersonalDetailsView
        , PersonalInfoChangeManager.RefreshListener, CommonTitleView.OnTitleClickListener, DestroyAccount.DestroyAccountListener {
    /**
     * Returned by getSelfTag and used as the log tag for the logout callbacks.
     */
    private static final String TAG = "PersonalDetailsFragment";
    protected RecyclerView recyclerView;    //RecyclerView
    protected PersonalDetailsAdapter adapter;   //Adapter
    protected PersonalDetailsFragmentPresent mPresent;  //Present
    private CommonTitleView commonTitleView;   //CommonTitleView
    /**
     * Shared single fragment handed out by newInstance. It is cleared in onDestroyView, so the
     * next newInstance call builds a fresh one.
     */
    protected static PersonalDetailsFragment INSTANCE;
    private ConstraintLayout clRoot;
    private OnActionCallBack onActionCallBack;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    public void setOnActionCallBack(OnActionCallBack onActionCallBack) {
        this.onActionCallBack = onActionCallBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresent is only assigned in initPresenter, so this relies on the base class having run
        // that hook before resume.
        mPresent.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresent.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the singleton here means the next newInstance call will not reuse a fragment
        // whose view has been torn down.
        if (INSTANCE != null) INSTANCE = null;
        mPresent.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreateView, so change broadcasts stop once the
        // fragment itself is destroyed.
        PersonalInfoChangeManager.get().removeListener(this);
    }


    @NonNull
    public static PersonalDetailsFragment newInstance() {
        return newInstance(null);
    }

    @NonNull
    public static PersonalDetailsFragment newInstance(Bundle bundle) {
        // Repeated calls return the same object. A non-null bundle replaces its arguments, while a
        // null bundle keeps whatever arguments were set before.
        if (INSTANCE == null) {
            INSTANCE = new PersonalDetailsFragment();
        }
        if (bundle != null) {
            INSTANCE.setArguments(bundle);
        }
        return INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the view is inflated, so onRefresh can fire for as long as the
        // fragment lives.
        PersonalInfoChangeManager.get().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that onThemeChanged can repaint the root background.
        clRoot = view.findViewById(R.id.cl_root);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details;
    }

    @Override
    protected void initPresenter() {
        mPresent = new PersonalDetailsFragmentPresent(mFragmentActivity, this);
    }

    @Override
    protected void assignViews(@NonNull View container) {
        commonTitleView = (CommonTitleView) container.findViewById(R.id.ctv_title);
        recyclerView = container.findViewById(R.id.list_view);
        initTitle();
    }

    private void initTitle() {
        commonTitleView.setOnTitleClickListener(this);
        commonTitleView.setTitleText(mStringBean.system_personal_details_title);
    }

    @Override
    protected void registListener() {
        commonTitleView.setOnTitleClickListener(this);
    }

    @Override
    protected void doAction() {
        // Builds or refreshes the list once the view and presenter are ready.
        onSetAdapter();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public boolean onBackPressed() {
        onClickTopLeftButton();
        // Returning true marks the back press as handled here, after the top fragment has been
        // popped through the bridge.
        return true;
    }

    /**
     * 退出登录
     */
    private void clickLoginOut() {
        // The network check comes first and the token check second; a logout request is only sent
        // when both pass, and each failure shows its own toast.
        if (NetUtils.isOpenNetWork(mActivity)) {
            if (!TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance()))) {
                loginOut();
            } else {
                CToast.show(R.string.error_info);
            }
        } else {
            CToast.show(R.string.stander_network_avoid);
        }
    }

    /**
     * Static so it can be run from callbacks that outlive the fragment. The IM logout and the
     * "dropMusicCollection" event always happen, but the local account cleanup only runs when
     * isActive is true and an activity is given.
     */
    public static void releaseAccount(android.app.Activity activity, boolean isActive) {
        ImDispatcher.get().onLogout();
        EventBus.getDefault().post("dropMusicCollection");
        if (isActive && activity != null) {
            removeUmenAccountStats();
            ToastHttpCodeMessage.clearUserInfo();
            FootMarkUiHelper.resetAllField();
            HttpSyncBridge.getImpl().loginOut();
            HttpSyncBridge.getImpl().clearPreAddAppsConfig();
            // Dismissed on the UI thread because this can be reached from a network callback.
            activity.runOnUiThread(() -> SytarenDialogUtil.dismiss());
            if (isActive) sendLoginOutByHand();
        }
    }

    /**
     * Sends a "logout" action to the server. Success tears down the session, and failure only
     * shows a toast while the fragment is still attached.
     */
    private void loginOut() {
        //退出登录
        LoginOutHttp loginOutHttp = new LoginOutHttp();
        LoginOutReqeust loginOutReqeust = new LoginOutReqeust();
        loginOutReqeust.setAction("logout");
        loginOutHttp.setBody(loginOutReqeust);
        loginOutHttp.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data, String rawJsonData) {
                // 退出成功
                L.e(TAG, "onSuccess   rawJsonData:" + rawJsonData);
                // popSelf only posts a delayed pop. As a result releaseAccount below runs first,
                // and its logout broadcast has started by the time the pop checks whether the
                // manager is still refreshing.
                popSelf();
                // isAdded() is read when the response arrives, so a fragment already detached
                // skips the local cleanup in releaseAccount.
                releaseAccount(mFragmentActivity, isAdded());
            }

            @Override
            public void onFailure(Throwable throwable, String rawJsonData) {
                super.onFailure(throwable, rawJsonData);
                //退出失败
                L.e(TAG, "onFailure   rawJsonData:" + rawJsonData);
                Activity activity = getActivity();
                // A detached fragment skips the dialog dismissal and the failure toast.
                if (activity == null) return;
                SytarenDialogUtil.dismiss();
                CToast.show(R.string.system_exit_fail);
            }

        });
        loginOutHttp.post();
    }

    private static void removeUmenAccountStats() {
        MobclickAgent.onProfileSignOff();
    }

    private static void sendLoginOutByHand() {
        // Lets every registered listener react to a logout the user started.
        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_OUT_BY_HAND);
    }

    /* ----------------Some Clicks------------------ */

    @Override
    public void onClickTopLeftButton() {
        ActivityBridge.getImpl().popTopFragment();
    }

    @Override
    public void onClickListViewItem(int position) {
        // Positions are raw adapter positions: 0 avatar, 1 nickname, 2 phone, 3 QQ, 4 WeChat, 5
        // car, 6 gender, 7 age, 8 close account, 9 logout. Any other position is ignored.
        switch (position) {
            case 0:
                mPresent.clickAvatar();
                break;
            case 1:
                mPresent.clickNickName();
                break;
            case 2:
                mPresent.clickPhoneNum();
                break;
            case 3:
                mPresent.clickQQ();
                break;
            case 4:
                mPresent.clickWechat();
                break;
            case 5:
                mPresent.clickCarModel();
                break;
            case 6:
                mPresent.clickSex();
                break;
            case 7:
                mPresent.clickAge();
                break;
            case 8:
                mPresent.clickDestroyAccount();
                break;
            case 9:
                clickLoginOut();
                break;
            default:
                break;
        }
    }

    @Override
    public void clickAvatar() {
        Gallery fragment = Gallery.newInstance();
        // The isAdded check keeps a repeated tap from adding the gallery a second time.
        if (fragment != null && !fragment.isAdded() && mFragmentActivity != null) {
            ActivityBridge.getImpl().addFragment(fragment);
        }
    }

    @Override
    public void clickNickName() {
        ChangeNickname changeNickname = ChangeNickname.newInstance();
        if (mFragmentActivity != null && changeNickname != null) {
            // The nickname field is seeded from the "nick_name" preference, which is empty if
            // unset.
            changeNickname.setNickname(getNickname());
            ActivityBridge.getImpl().addFragment(changeNickname);
        }
    }

    @Override
    public boolean isBindPhone() {
        return mPresent.isBindPhone();
    }

    @Override
    public String getPhoneNum() {
        return mPresent.getPhoneNum();
    }

    @Override
    public String getNickname() {
        return SpUtil.getString(mContext, "nick_name", "");
    }

    @Override
    public void clickPhoneNum() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        // A phone is only ever bound from here; once isBindPhone() is true, tapping the row does
        // nothing.
        if (!isBindPhone() && mFragmentActivity != null && bindPhoneFragment != null) {
            ActivityBridge.getImpl().addFragment(bindPhoneFragment);
        }
    }

    @Override
    public boolean isBindQQ() {
        return mPresent.isBindQQ();
    }

    @Override
    public void clickQQ() {
        // When isBindQQ() returns true, this starts the presenter's bind flow on the UI thread.
        // Otherwise it offers to unbind QQ, unless isJSDB_LC_Project() is true, in which case the
        // tap does nothing.
        if (isBindQQ() && mFragmentActivity != null) {
            //绑定账号
            mFragmentActivity.runOnUiThread(() -> {
                BindThird(SharePlatform.QQ);
            });
        } else {
            if (mFragmentActivity != null && !PXCService.getInstance(mFragmentActivity).getPXCForCar().isJSDB_LC_Project()) {
                // When SystemProp.isOnlyBind() is true, the unbind is refused with a toast and no
                // dialog is shown.
                if (SystemProp.isOnlyBind()) {
                    CToast.show(mStringBean.system_personal_details_connot_unbind_only_one_text);
                    return;
                }
                StandardNoTitleDialog standardNoTitleDialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
                if (standardNoTitleDialog != null) {
                    standardNoTitleDialog.setContent("确定解除绑定的QQ吗？");
                    standardNoTitleDialog.setActionListener(new StandardDialog.OnActionListener() {
                        @Override
                        public void onEnterClick() {
                            // "QQ" must match the case label in unBind, so that the right
                            // preference gets cleared.
                            unBind("QQ");
                        }
                    });
                    standardNoTitleDialog.show();
                }
            }
        }
    }

    @Override
    public boolean isBindWechat() {
        return mPresent.isBindWechat();
    }

    @Override
    public void clickWechat() {
        // Same branching as clickQQ, except that the unbind path has no car-project check and
        // needs no activity.
        if (isBindWechat()) {
            if (mFragmentActivity != null) {
                //绑定账号
                mFragmentActivity.runOnUiThread(() -> {
                    BindThird(SharePlatform.WEIXIN);
                });
            }
        } else {
            if (SystemProp.isOnlyBind()) {
                CToast.show(mStringBean.system_personal_details_connot_unbind_only_one_text);
                return;
            }
            StandardNoTitleDialog standardNoTitleDialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
            if (standardNoTitleDialog != null) {
                standardNoTitleDialog.setContent("确定解除绑定的微信吗？");
                standardNoTitleDialog.setActionListener(new StandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        unBind("WECHAT");
                    }
                });
                standardNoTitleDialog.show();
            }
        }
    }

    /**
     * Shows the progress dialog, then asks the server to release the named third-party login. type
     * must be "QQ", "WECHAT" or "PHONE" for the matching open-id preference to be cleared and a
     * change to be broadcast.
     */
    private void unBind(final String type) {
        SytarenDialogUtil.show();
        ReleaseThirdReqeust releaseThirdReqeust = new ReleaseThirdReqeust();
        releaseThirdReqeust.setThird_name(type);
        new UnBindThirdModel().getUnBindThirdResponse(releaseThirdReqeust
        ).subscribe(new Observer<CommonResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                // The dialog is dismissed whether the request succeeds or fails, but only a
                // failure leaves the local data untouched.
                SytarenDialogUtil.dismiss();
                switch (type) {
                    case "QQ":
                        SpUtil.put(mActivity, "qq_open_id", "");
                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_QQ);
                        break;
                    case "WECHAT":
                        SpUtil.put(mActivity, "wechat_open_id", "");
                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_WE_CHAT);
                        break;
                    case "PHONE":
                        SpUtil.put(mActivity, "PHONE", "");
                        PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.CHANGE_PHONE);
                        break;
                }
                // Also clears the preference named by type itself, which is the key onRefresh
                // reads to draw the QQ and WeChat rows.
                SpUtil.put(mActivity, type, "");
            }


            @Override
            public void onError(Throwable e) {
                // A failed unbind only closes the progress dialog, with no message shown.
                SytarenDialogUtil.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void BindThird(final SharePlatform type) {
        // Binding is left entirely to the presenter.
        mPresent.BindThird(type);
    }

    @Override
    public void clickCarModel() {
        SelectCarDialog instance = SelectCarDialog.getInstance();
        ActivityBridge.getImpl().addFragment(instance);
    }

    @Override
    public void clickSex() {
        SingleSelectStandardDialog standardNoTitleDialog = VirtualDialogFactory.create(SingleSelectStandardDialog.class);
        if (standardNoTitleDialog != null) {
            String gender = SpUtil.getString(mFragmentActivity, "gender",
                    mStringBean.system_personal_details_not_set_text);
            boolean isTpl_boy = gender.equals(getString(R.string.tpl_boy));
            boolean isTpl_girl = gender.equals(getString(R.string.tpl_girl));
            // Boy is preselected when the stored gender is boy, or when it matches neither option.
            // For example, with the not-set text stored, isTpl_boy and isTpl_girl are both false,
            // so the result is !(false) = true. Girl is preselected only when it is the stored
            // value.
            boolean isTpl_boy_select = isTpl_boy ? isTpl_boy : (isTpl_girl ? false : !(isTpl_boy && isTpl_girl));
            boolean isTpl_girl_select = !isTpl_boy_select && isTpl_girl;

            standardNoTitleDialog.setTitle(R.string.user_data_sex);
            standardNoTitleDialog.setData(Arrays.asList(
                    new SingleSelectStandardDialog.Item(getString(R.string.tpl_boy), isTpl_boy_select),
                    new SingleSelectStandardDialog.Item(getString(R.string.tpl_girl), isTpl_girl_select)));
            standardNoTitleDialog.setOnSelectedListener(item -> {
                if (item != null) {
                    String itemTitle = item.getTitle();
                    // When no valid gender is stored, any pick is sent, including the preselected
                    // boy; when one is stored, only an actual change is sent.
                    if (!gender.equals(getString(R.string.tpl_boy)) && !gender.equals(getString(R.string.tpl_girl))) {
                        updateUserInfo("gender", itemTitle);
                    } else {
                        if (!itemTitle.equals(gender)) {
                            updateUserInfo("gender", itemTitle);
                        }
                    }
                }
            });
            standardNoTitleDialog.show();
        }
    }

    @Override
    public void clickAge() {
        AgeDialog ageDialog = VirtualDialogFactory.create(AgeDialog.class);
        if (ageDialog != null) {
            String birth_year = SpUtil.getString(mFragmentActivity, "birth_year", "");
            // The stored birth year only seeds the picker when it is present; otherwise the dialog
            // keeps its own default.
            if (!TextUtils.isEmpty(birth_year)) {
                ageDialog.setBirthdayStr(birth_year);
            }
            ageDialog.setActionListener(new AgeDialog.OnActionListener() {
                @Override
                public void onEnterClick(String birthday) {
                    // An empty result from the picker is not sent to the server.
                    if (!TextUtils.isEmpty(birthday)) {
                        updateUserInfo("birth_year", birthday);
                    }
                }
            });
            ageDialog.show();
        }
    }

    @Override
    public void clickDestroyAccount() {
        DestroyAccount destroyAccount = DestroyAccount.newInstance();
        if (destroyAccount != null && !destroyAccount.isAdded() && mFragmentActivity != null) {
            ActivityBridge.getImpl().addFragment(destroyAccount);
            // The listener is set after the fragment is added; onClickBack is what DestroyAccount
            // calls back into.
            destroyAccount.setOnClickListener(this);
        }
    }

    @Override
    public void onClickBack() {
        // The account is released before the delayed pop, so listeners get the logout broadcast
        // while this screen is still up.
        releaseAccount(mFragmentActivity, isAdded());
        popSelf();
    }

    /**
     * Sends a single profile field to the server. Only "gender" and "birth_year" are passed from
     * this file, and onComplete maps any key other than "birth_year" to CHANGE_GENDER.
     */
    private void updateUserInfo(final String key, String value) {
        if (NetUtils.isOpenNetWork(mActivity)) {
            // The progress dialog is shown before the activity check, and it is closed in onError
            // or onComplete.
            SytarenDialogUtil.show();
            if (mFragmentActivity != null) {
                new EditUserInfoModel(mFragmentActivity).getEditUserInfoResponse(key, value
                ).subscribe(new Observer<EditUserInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EditUserInfoResponse editUserInfoResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SytarenDialogUtil.dismiss();
                        CToast.show(R.string.system_personal_details_data_update_failure);
                    }

                    @Override
                    public void onComplete() {
                        // Broadcasting the change is what lets onRefresh redraw the age or gender
                        // row with the new value.
                        PersonalInfoChangeManager.get().notifyChange(
                                key.equals("birth_year") ?
                                        PersonalInfoChangeManager.CHANGE_AGE :
                                        PersonalInfoChangeManager.CHANGE_GENDER);
                        SytarenDialogUtil.dismiss();
                    }
                });
            }
        } else {
            CToast.show(R.string.im_network_error);
        }
    }

    /* ---------------IPersonalDetailsView----------------- */

    @Override
    public void onSetAdapter() {
        // The layout manager and adapter are set up once per view. Later calls just redraw rows.
        if (this.adapter == null) {
            this.adapter = new PersonalDetailsAdapter(mContext, this);
        }
        // Checking the RecyclerView rather than the field matters because the adapter field
        // survives view recreation on the reused singleton. A new RecyclerView gets it attached,
        // and an old one is just redrawn.
        if (recyclerView.getAdapter() != this.adapter) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    /* ---------------PersonalInfoChangeManager.RefreshListener------------- */

    @Override
    public boolean onRefresh(final int type) {
        // Maps change types 0 to 7 onto list rows and reads each row's current value from the
        // account store or preferences. Any other type leaves position at -1, so no row is
        // redrawn.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                String content = null;
                int position = -1;
                if (type == 0) {
                    position = 0;
                    content = Accounts.getUserAvatar(mActivity);
                } else if (type == 1) {
                    position = 1;
                    content = Accounts.getUserName(mActivity);
                } else if (type == 2) {
                    position = 2;
                    content = SpUtil.getString(mContext, "PHONE",
                            mStringBean.system_personal_details_not_bind_text);
                } else if (type == 3) {
                    position = 3;
                    content = SpUtil.getString(mContext, "QQ",
                            mStringBean.system_personal_details_not_bind_text);
                } else if (type == 4) {
                    position = 4;
                    content = SpUtil.getString(mContext, "WECHAT",
                            mStringBean.system_personal_details_not_bind_text);
                } else if (type == 5) {
                    position = 5;
                    content = SpUtil.getString(mContext, "my_car",
                            mStringBean.system_personal_details_not_set_text);
                } else if (type == 6) {
                    position = 6;
                    content = SpUtil.getString(mContext, "gender",
                            mStringBean.system_personal_details_not_set_text);
                } else if (type == 7) {
                    position = 7;
                    content = SpUtil.getString(mContext, "birth_year",
                            "");
                }
                if (position > -1) {
                    // Variant layouts hide rows, so positions shift. On Ford, the car row (type 5)
                    // becomes row 3. On Moto or EasyRide, gender (type 6) becomes row 3.
                    if (Config.isFord() && position > 4) {
                        position = position - 2;
                    }
                    if (Config.isMotoOrEasyRide() && position > 3) {
                        position = position - 3;
                    }
                    // content goes in as a partial-update payload, so the adapter can update only
                    // that row's value.
                    adapter.notifyItemChanged(position, content);
                }
            });
        }
        // Always returns false, whichever type arrives.
        return false;
    }

    /* --------------other-------------- */

    private void popSelf() {
        // Polls every 300 ms until the change manager stops refreshing, then pops the top
        // fragment. If the view is gone at any check, it stops without popping.
        if (getView() != null) {
            getView().postDelayed(() -> {
                if (PersonalInfoChangeManager.get().isRefreshing()) {
                    popSelf();
                } else {
                    ActivityBridge.getImpl().popTopFragment();
                }
            }, 300);
        }
    }

    @Override
    public void onClickTitleCancel() {
        //do nothing
    }

    @Override
    public void onClickTitleDone(boolean isPowerSave) {
        //do nothing
    }

    @Override
    public void onClickTitleBack() {
        if (mFragmentActivity != null) {
            // Routes the title back button through the activity, rather than popping directly.
            mFragmentActivity.onBackPressed();
        }
    }

    @Override
    public void onEasyConnect(boolean easyConnect) {
        super.onEasyConnect(easyConnect);
        // Redraws every row, since the set of rows shown can differ with the connection mode.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTopTitle() {
        //do nothing
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rows and title are rethemed after the background; the adapter check covers a theme
        // change that arrives before the list is built.
        clRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        if (adapter != null) adapter.notifyDataSetChanged();
        commonTitleView.onThemeChanged(theme);
    }

    public interface OnActionCallBack {
        /**
         * isSuccess reports whether the logout request succeeded.
         */
        void onLogoutResult(boolean isSuccess);
    }
}
