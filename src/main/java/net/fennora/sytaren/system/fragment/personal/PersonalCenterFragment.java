/*
 * Builds the personal centre screen: the user header (avatar, nick name, id, level, credits,
 * sign-in state), a grid of feature shortcuts, and fixed rows for help, settings, update check,
 * feedback, contact and about. Most header values come from SpUtil preferences and the account
 * token, so each setter reads storage and redraws one view. Network calls (user info, sign-in,
 * update check) write their results back to preferences and then redraw on the main thread. An
 * UpdateHandler message loop and a background thread share the bStop flag to animate the
 * "checking" dots on the update row until a VERSION_NORMAL message stops them.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.amap3d.database.FootMarkUiHelper;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.UpdateApk;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager;
import net.fennora.sytaren.common.httpapi.BaseJsonHttpResponseListener;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.ToastHttpCodeMessage;
import net.fennora.sytaren.common.httpapi.api.CheckUpdate;
import net.fennora.sytaren.common.httpapi.api.SignIn;
import net.fennora.sytaren.common.httpapi.api.UserInfo;
import net.fennora.sytaren.common.httpapi.request.SignInRequest;
import net.fennora.sytaren.common.httpapi.request.UserInfoRequest;
import net.fennora.sytaren.common.httpapi.response.AfterEntity;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;
import net.fennora.sytaren.common.httpapi.response.SignInResponse;
import net.fennora.sytaren.common.httpapi.response.UserInfoResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.OnItemSingleClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.im.h5.H5Constant;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.adapter.PersonalCenterGVAdapter;
import net.fennora.sytaren.system.footmark.ui.UserFootMarkFragment;
import net.fennora.sytaren.system.footmark.ui.UserRankingFragment;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.fragment.SettingsNewFragment;
import net.fennora.sytaren.system.inter.SystemCenterMessageNumListener;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.fragment.H5PersonalPayFragment;
import net.fennora.sytaren.system.present.impl.PersonalMessageCenterHelper;
import net.fennora.sytaren.system.view.fragment.AboutFragment;
import net.fennora.sytaren.system.view.fragment.imp.OfflineMapFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.GlideRoundImageViewTarget;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * Also acts as the unread-count listener for the message centre helper, as a refresh listener for
 * profile and login changes, and as a theme listener that repaints the fixed rows.
 */
public final class PersonalCenterFragment extends BaseSystemFragment implements SystemCenterMessageNumListener, PersonalInfoChangeManager.RefreshListener, OnThemeChangedListener {
    public static final String TAG = "PersonalCenterFragment";
    /**
     * Upper bound on showDot iterations; at 200 ms a step the dot animation runs for about 10
     * seconds at most unless bStop ends it sooner.
     */
    public static final int VERSION_UPDATE_MAX_TIMES = 50;
    public static final int VERSION_UPDATE_MAX_DOTNUM = 3;
    /**
     * The four dot states use the consecutive codes 2, 3, 4 and 5, so showDot can derive them as i
     * % 4 + 2.
     */
    public static final int VERSION_UPDATE_NO_DOT = 5;
    public static final int VERSION_UPDATE_ONE_DOT = 2;
    public static final int VERSION_UPDATE_TWO_DOT = 3;
    public static final int VERSION_UPDATE_THR_DOT = 4;
    /**
     * VERSION_UPDATE starts the dot animation; VERSION_NORMAL stops it and shows the installed
     * version name.
     */
    public static final int VERSION_UPDATE = 1;
    public static final int VERSION_NORMAL = 0;
    //本地更新完成
    public static final int UPDATE_LOCAL_NEW_APK = 10;
    /**
     * Limit passed to the substring helper in setNickName; names whose measured length exceeds
     * twice this value, 14, are cut and given an ellipsis.
     */
    private static final int MAX_NICK_NAME_LEN_FOR_PORTRAIT = 7;
    protected LinearLayout mRlName;
    protected ImageView mCiUserIcon;
    protected TextView mTvNickName, mTvIntegralDes;
    protected RelativeLayout mRlSignIn;
    protected ImageView mIvSignIn;
    protected TextView mTvSignInDes;
    protected TextView mTvLevel;
    protected ImageView mLvImg;
    protected TextView mTvId;
    protected TextView mTvCredit;
    protected RelativeLayout mRlRight;
    protected GridView mGvRight;
    protected PersonalInfoChangeManager receiver;
    /**
     * Read by the showDot thread on every step and written by UpdateHandler on the main thread;
     * true halts the dots and also makes the dot messages that are still queued do nothing.
     */
    public boolean bStop = false;
    private RelativeLayout rlHeaderTop;
    private RelativeLayout rlUseHelp;
    private ImageView vBack;
    /**
     * Created in assignViews, so update messages can only be sent once the views exist.
     */
    private UpdateHandler mUPdateHandler;
    private TextView tvTitle, tvUseHelpTitle;
    private LinearLayout llRoot;
    private TextView tvPersonalMessage;
    private FrameLayout flPresenalMessage;
    private LinearLayout mRlJifen;
    /**
     * Routes every click on the fixed rows and the header by view id; the header and the name row
     * share one action.
     */
    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_header_top || id == R.id.rl_name) {
                rlLeftTopClick();
            } else if (id == R.id.rl_sign_in) {
                rlSignInClick();
            } else if (id == R.id.rl_system_about) {
                aboutClick();
            } else if (id == R.id.rl_system_settings) {
                llSettingsClick();
            } else if (id == R.id.rl_system_feedback) {
                llFeedBackClick();
            } else if (id == R.id.rl_system_update) {
                updateClick();
            } else if (id == R.id.rl_contact_us) {
                ActivityBridge.getImpl().addFragment(new ContactUsFragment());
            } else if (id == R.id.iv_system_back) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (id == R.id.fl_presenal_message) {
                rlMessageCenterClick();
            } else if (id == R.id.rl_use_help) {
                // Help content needs the network, so without a connection only a toast is shown
                // and no fragment is opened.
                if (!NetUtils.isOpenNetWork(mContext)) {
                    CToast.show(net.fennora.sytaren.common.R.string.stander_network_avoid);
                    return;
                }
                ActivityBridge.getImpl().toEasyHelpFragment(0, mActivity.getString(R.string.user_help));
            }
        }
    };

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreateView; the fragment stays registered between
        // onDestroyView and onDestroy.
        PersonalInfoChangeManager.get().removeListener(this);
        // Resets the stored room-info flag to a single space, the same value onBackPressed writes
        // back.
        SpUtil.put(mActivity, "isRoomInfoCleared", " ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers before the view is built so that profile and login changes are received while
        // this fragment exists.
        PersonalInfoChangeManager.get().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_center;
    }

    @Override
    public void assignViews(View view) {
        llRoot = view.findViewById(R.id.ll_root);
        vBack = view.findViewById(R.id.iv_system_back);
        tvTitle = view.findViewById(R.id.tv_title);
        flPresenalMessage = view.findViewById(R.id.fl_presenal_message);
        tvPersonalMessage = view.findViewById(R.id.tv_presenal_message);

        rlHeaderTop = view.findViewById(R.id.rl_header_top);
        mRlName = view.findViewById(R.id.rl_name);
        mCiUserIcon = view.findViewById(R.id.ci_user_icon);
        mTvNickName = view.findViewById(R.id.tv_nick_name);
        mTvIntegralDes = view.findViewById(R.id.tv_integral_des);
        mRlJifen = view.findViewById(R.id.rl_jifen);

        mRlSignIn = view.findViewById(R.id.rl_sign_in);
        mIvSignIn = view.findViewById(R.id.iv_sign_in);
        mTvSignInDes = view.findViewById(R.id.tv_sign_in_des);

        mTvLevel = view.findViewById(R.id.tv_level);
        mLvImg = view.findViewById(R.id.level_img);
        mTvId = view.findViewById(R.id.tv_id);
        mTvCredit = view.findViewById(R.id.tv_sign_in_credit);
        mRlRight = view.findViewById(R.id.rl_right);
        mGvRight = view.findViewById(R.id.gv_system);

        rlUseHelp = view.findViewById(R.id.rl_use_help);
        tvUseHelpTitle = view.findViewById(R.id.tv_use_help_title);

        rlSystemSettings = view.findViewById(R.id.rl_system_settings);
        tvSystemSettings = view.findViewById(R.id.tv_system_settings);

        rlSystemUpdate = view.findViewById(R.id.rl_system_update);
        tvSystemUpdate = view.findViewById(R.id.tv_system_update);
        tvSystemUpdateVersion = view.findViewById(R.id.tv_system_update_version);

        rlSystemFeedback = view.findViewById(R.id.rl_system_feedback);
        tvSystemFeedback = view.findViewById(R.id.tv_system_feedback);

        rlSystemContactUs = view.findViewById(R.id.rl_contact_us);
        tvSystemContactUs = view.findViewById(R.id.tv_contact_us);

        rlSystemAbout = view.findViewById(R.id.rl_system_about);
        tvSystemAbout = view.findViewById(R.id.tv_system_about);

        // Sets the first header visibility from the login token before initConfigView may hide
        // parts of it again.
        resetAvtorAndIntegral();

        mUPdateHandler = new UpdateHandler(this);
        // VERSION_NORMAL fills the update row with the installed version name as soon as the views
        // exist.
        mUPdateHandler.sendEmptyMessage(VERSION_NORMAL);

        // Runs last so that its visibility rules override what resetAvtorAndIntegral just set.
        initConfigView();
    }

    private void initConfigView() {
        // When showSign() is true, that is under every configuration except the standard one, the
        // sign-in row, credits and level are hidden no matter the login state.
        if (showSign()) {
            showSign(false);
            showCredits(false);
        }

        // Under this configuration the whole user header and the shortcut grid are hidden, and the
        // title becomes the settings label.
        if (Config.isFord()) {
            rlHeaderTop.setVisibility(View.GONE);
            mGvRight.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.setting));
        }
        // The contact row is shown only in the standard configuration; in every other
        // configuration the message-centre badge is hidden too.
        if (Config.isStand()) {
            rlSystemContactUs.setVisibility(View.VISIBLE);
        } else {
            rlSystemContactUs.setVisibility(View.GONE);
            flPresenalMessage.setVisibility(View.GONE);
        }
        // Recomputed after the visibility changes above so that the credits container matches its
        // children.
        onLayoutChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener that loadMessageNotRead set, so the helper stops posting counts to
        // views that no longer exist.
        PersonalMessageCenterHelper helper = PersonalMessageCenterHelper.getInstance();
        helper.resetNumberListener();
        helper.onDestroy();
    }

    /**
     * 界面变化
     */
    private void onLayoutChange() {
        // The container is hidden only when both the sign-in row and the credits text are GONE;
        // INVISIBLE or VISIBLE children keep it shown.
        if (mRlSignIn.getVisibility() == View.GONE && mTvIntegralDes.getVisibility() == View.GONE) {
            mRlJifen.setVisibility(View.GONE);
        } else {
            mRlJifen.setVisibility(View.VISIBLE);
        }
    }

    private void showCredits(boolean show) {
        // Even with show set to true, the credits and level are hidden when there is no login
        // token.
        if (show && !TextUtils.isEmpty(Accounts.getToken(mActivity))) {
            mTvIntegralDes.setVisibility(View.VISIBLE);
            mTvLevel.setVisibility(View.VISIBLE);
        } else {
            mTvIntegralDes.setVisibility(View.GONE);
            mTvLevel.setVisibility(View.GONE);
        }
    }

    private void showSign(boolean show) {
        // Same token rule as showCredits: the sign-in row shows only when it is asked for and a
        // token exists.
        if (show && !TextUtils.isEmpty(Accounts.getToken(mActivity))) {
            mRlSignIn.setVisibility(View.VISIBLE);
        } else {
            mRlSignIn.setVisibility(View.GONE);
        }
    }

    private void resetAvtorAndIntegral() {
        // Logged in: the sign and credit views follow the configuration (hidden when showSign() is
        // true), the nick name takes the focus colour and the avatar is loaded.
        if (!TextUtils.isEmpty(getToken())) {
            // Despite its name, showSign() returns true in non-standard configurations, and that
            // is the case in which these views are hidden.
            if (showSign()) {
                mRlSignIn.setVisibility(View.GONE);
                mTvIntegralDes.setVisibility(View.GONE);
                mTvLevel.setVisibility(View.GONE);
            } else {
                mRlSignIn.setVisibility(View.VISIBLE);
                mTvIntegralDes.setVisibility(View.VISIBLE);
                mTvLevel.setVisibility(View.VISIBLE);
            }
            mTvNickName.setTextColor(this.getResources().getColor(R.color.C_Text_Focus));
            setAvatar();
        } else {
            // Logged out: any pending Glide load on the avatar is cleared first, so a late result
            // cannot overwrite the default background.
            mTvNickName.setTextColor(this.getResources().getColor(R.color.C_Text_Main));
            mTvIntegralDes.setVisibility(View.GONE);
            mRlSignIn.setVisibility(View.GONE);
            Glide.with(mContext).clear(mCiUserIcon);
            mCiUserIcon.setBackgroundResource(R.drawable.unlog_default);
        }
    }

    private boolean showSign() {
        // True for every configuration except the standard one; callers use true to mean the sign
        // and credit views are hidden.
        return !Config.isStand();
    }

    private String getAppVersionCode(PackageManager pm) {
        // Returns the installed versionName and not the numeric code; it is null if the package
        // lookup fails, and the caller then leaves the text unchanged.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, e);
        }
        return null;
    }

    @Override
    public void registListener() {
        vBack.setOnClickListener(mSingleClickListener);
        flPresenalMessage.setOnClickListener(mSingleClickListener);
        rlHeaderTop.setOnClickListener(mSingleClickListener);
        mRlSignIn.setOnClickListener(mSingleClickListener);
        mRlName.setOnClickListener(mSingleClickListener);
        mGvRight.setOnItemClickListener(itemSingleClickListener);
        rlUseHelp.setOnClickListener(mSingleClickListener);

        rlSystemSettings.setOnClickListener(mSingleClickListener);
        rlSystemUpdate.setOnClickListener(mSingleClickListener);
        rlSystemFeedback.setOnClickListener(mSingleClickListener);
        rlSystemContactUs.setOnClickListener(mSingleClickListener);
        rlSystemAbout.setOnClickListener(mSingleClickListener);
        // Registering listeners also starts the user-info request, so the sign state is fetched
        // once each time listeners are set up.
        getServerSignStatus();
    }

    public void getServerSignStatus() {
        // Without a login no request is sent, and the sign icon keeps whatever value is stored.
        if (SpUtil.isOnLogin(getContext())) {
            UserInfo userInfo = new UserInfo();
            UserInfoRequest userInfoRequest = new UserInfoRequest();
            userInfo.setBody(userInfoRequest);
            userInfo.setOnJsonHttpResponseListener(new BaseJsonHttpResponseListener<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse response, String contest) {
                    // The callback may arrive off the main thread, so preference writes and the
                    // icon update are moved onto it.
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        try {
                            if (response != null) {
                                // The distance must parse as an int; a value such as "12.5" throws
                                // NumberFormatException, which skips the sign write below while
                                // still reaching setIsSign, so the old stored sign value is shown.
                                String total_distance = response.getUser_info().getTotal_distance();
                                if (total_distance != null && total_distance.length() > 0) {
                                    // Shared static used elsewhere for the total navigation
                                    // distance; it is updated only for a non-empty value.
                                    FootMarkUiHelper.totalNavigationDistance = Integer.parseInt(total_distance);
                                }
                                SpUtil.put(mActivity, "sign", response.getSign_in());
                            }
                        } catch (NumberFormatException e) {
                            L.e(TAG, e);
                        }
                        // Runs on success even if the response was null or parsing failed,
                        // redrawing from whatever the "sign" preference holds.
                        setIsSign();
                    });
                }

                @Override
                public void onFailure(Throwable throwable, String contest) {
                    super.onFailure(throwable, contest);
                }
            });
            userInfo.post();
        }
    }

    public void setNotRead(final int notReadCount) {
        // Skips updates that arrive before the view exists or after the fragment is detached.
        if (tvPersonalMessage != null && isAdded()) {
            // Posted to the badge view's queue because the helper may report counts from another
            // thread.
            tvPersonalMessage.post(() -> {
                // Zero or a negative count hides the badge; for example 3 shows the text "3".
                if (notReadCount <= 0) {
                    tvPersonalMessage.setVisibility(View.GONE);
                } else {
                    tvPersonalMessage.setVisibility(View.VISIBLE);
                    tvPersonalMessage.setText(notReadCount + "");
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only the exact value "roomListDestroyed" is reset back to a single space; any other
        // stored value is kept.
        String roomInfoState = SpUtil.getString(mActivity, "isRoomInfoCleared", " ");
        if ("roomListDestroyed".equals(roomInfoState)) {
            SpUtil.put(mActivity, "isRoomInfoCleared", " ");
        }

        // The callback is held weakly, so it may be null when it was never set or has been
        // collected.
        PersonalShadeActionCallback callback = getShadeActionCallback();
        if (callback != null) {
            callback.onBack();
        }
        // Always returns false, whatever the callback did.
        return false;
    }

    @Override
    public void doAction() {
        // Called first so that a missing token clears the stored user info before the widgets read
        // it.
        isLogin();
        initWidget();
        onSetAdapter();
        loadMessageNotRead();
    }

    public boolean isLogin() {
        if (TextUtils.isEmpty(getToken())) {
            // With no token, the stored user info is cleared so that later reads fall back to
            // defaults.
            ToastHttpCodeMessage.clearUserInfo(false);
            return false;
        } else {
            return true;
        }
    }

    public void setAvatar() {
        // Empty default means no stored avatar URL.
        String avatar = SpUtil.getString(mFragmentActivity, "avatar", "");

        // No token wins over any stored URL, so a logged-out user always sees the default icon.
        if (TextUtils.isEmpty(getToken())) {
            mCiUserIcon.setImageResource(R.drawable.unlog_default);
        } else {
            if (TextUtils.isEmpty(avatar)) {
                // Logged in without an avatar URL: a generic user icon is shown instead of the
                // logged-out image.
                mCiUserIcon.setImageResource(R.drawable.general_icon_im_user_circle);
            } else {
                // A failed load falls back to the logged-out image; results are cached on disk in
                // both original and transformed form.
                RequestOptions options = new RequestOptions().error(R.drawable.unlog_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The target rounds the bitmap using the x150 dimension and shows the logged-out
                // image as its placeholder.
                GlideRoundImageViewTarget imageViewTarget = new GlideRoundImageViewTarget(mCiUserIcon, (int) mActivity.getResources().getDimension(R.dimen.x150), R.drawable.unlog_default);
                // Loaded with the application context so the request is not tied to this
                // fragment's lifecycle.
                Glide.with(mActivity.getApplicationContext())
                        .asBitmap()
                        .load(avatar)
                        .apply(options)
                        .into(imageViewTarget);
            }
        }
        // The home screen is told to refresh its own user icon in every case, including logged
        // out.
        IKTHomeCallBackmanager.IKTHOmeCallBack callBack = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
        if (callBack != null) {
            callBack.refreshHomeUserIcon();
        }
    }

    public void setNickName() {
        // If no name is stored, the login prompt text is used as the default, and the check below
        // depends on this.
        String nickName = SpUtil.getString(mFragmentActivity, "nick_name", mStringBean.system_user_login_text_login);

        if (TextUtils.isEmpty(Accounts.getToken(mContext))) {
            nickName = mStringBean.system_user_login_text_login;
        } else if (mStringBean.system_user_login_text_login.equals(nickName)) {
            nickName = "车友" + Accounts.getUserId(mFragmentActivity);
            SpUtil.put(mActivity, "nick_name", nickName);
        }
        // Example: a name measuring 20 is over 14, so it is cut by subStringChineseLen to a limit
        // of 7 and "..." is added; a name measuring exactly 14 is kept as it is.
        if (StringUtils.getTextLength(nickName) > MAX_NICK_NAME_LEN_FOR_PORTRAIT * 2) {
            nickName = StringUtils.subStringChineseLen(nickName, MAX_NICK_NAME_LEN_FOR_PORTRAIT)
                    + "...";
        }

        mTvNickName.setText(nickName);
    }

    private void setLevel() {
        String level = SpUtil.getString(mFragmentActivity, "level", "");
        // An empty level uses INVISIBLE, not GONE, so the row keeps its layout space.
        if (TextUtils.isEmpty(level)) {
            mTvLevel.setVisibility(View.INVISIBLE);
            mLvImg.setVisibility(View.INVISIBLE);
        } else {
            // In non-standard configurations the level is hidden even when one is stored.
            if (showSign()) {
                mTvLevel.setVisibility(View.GONE);
                mLvImg.setVisibility(View.GONE);
            } else {
                mTvLevel.setVisibility(View.VISIBLE);
                mLvImg.setVisibility(View.VISIBLE);
                // Example: stored level "5" is shown as "LV 5".
                level = "LV " + level;
                mTvLevel.setText(level);
            }
        }
    }

    public void setId() {
        String userId = "";
        // The id is read only while logged in, so a logged-out user gets an empty id and the view
        // turns invisible.
        if (SpUtil.isOnLogin(mFragmentActivity)) {
            userId = Accounts.getUserId(mFragmentActivity);
        }
        if (TextUtils.isEmpty(userId)) {
            mTvId.setVisibility(View.INVISIBLE);
        } else {
            mTvId.setVisibility(View.VISIBLE);
            // Example: user id 1234 is shown as "(1234)".
            userId = "(" + userId + ")";
            mTvId.setText(userId);
        }
    }

    public void setIsSign() {
        String isSign = SpUtil.getString(mFragmentActivity, "sign", "0");
        setIsSign(isSign);
    }

    public void setIsSign(String isSign) {
        // Only "0" shows the unsigned icon; any other value, such as "1", shows the signed one.
        if ("0".equals(isSign)) {
            mIvSignIn.setImageResource(R.drawable.sign);
        } else {
            mIvSignIn.setImageResource(R.drawable.signed);
        }
    }

    //更新积分信息
    public void setIntegral() {
        // Also called from onRefresh, which can run after the fragment is detached, and getString
        // needs an attached fragment.
        if (!isAdded()) return;
        if (null == mTvIntegralDes) return;
        String integral = SpUtil.getString(mFragmentActivity, "integral", "0");
        // Shows the credits label followed by the stored count, "0" when none is stored.
        mTvIntegralDes.setText(getString(R.string.system_user_login_text_integration) + ": " + integral);
    }

    /**
     * Redraws every header field from storage; the sign-in success path and the login refresh both
     * call it.
     */
    public void initWidget() {
        if (!isAdded()) return;
        // Clears stored user info when there is no token before the setters below read it.
        isLogin();
        setAvatar();
        setNickName();
        setLevel();
        setIsSign();
        setIntegral();
        setId();
    }

    public void rlLeftTopClick() {
        if (mFragmentActivity != null) {
            if (isLogin()) {
                ActivityBridge.getImpl().addFragment(PersonalDetailsFragment.newInstance());
            } else {
                SpUtil.put(mFragmentActivity, "WhichFragmentFrom", "PersonalCenterFragment-clickLogin");
                ActivityBridge.getImpl().addFragment(new LoginFragment());
            }
        }
    }

    public void rlSignInClick() {
        // Only the exact value "1" counts as already signed here, while setIsSign treats anything
        // but "0" as signed.
        String isSign = SpUtil.getString(mFragmentActivity, "sign", "0");

        if ("1".equals(isSign)) {
            CToast.show(R.string.sign_finished);
        } else {
            SignIn signIn = new SignIn();
            SignInRequest signInRequest = new SignInRequest();
            signInRequest.setActions("signIn");
            signIn.setBody(signInRequest);

            // A failure is ignored: no toast is shown and the stored sign state stays as it was.
            signIn.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<SignInResponse>() {

                @Override
                public void onSuccess(SignInResponse response, String contest) {
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (response != null) {
                            // On success the day is marked signed and the credits, experience and
                            // level are replaced with the values from the reward's after-state.
                            SpUtil.put(mActivity, "sign", "1");
                            AfterEntity afterEntity = response.getUser_reward_info().getAfter();
                            SpUtil.put(mActivity, "integral", afterEntity.getCredits());
                            SpUtil.put(mActivity, "after_experience", afterEntity.getExperience());
                            SpUtil.put(mActivity, "level", afterEntity.getLevel());
                        }
                        // Redraws the header even for a null response, using the values that were
                        // stored before.
                        initWidget();
                    });
                }

                @Override
                public void onFailure(Throwable throwable, String contest) {
                }
            });
            signIn.post();
        }
    }

    public void toShop() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url;
        // If a particular shopping app package is installed, an app-scheme URI is used; otherwise
        // the page opens through a web URI.
        if (BaseActivity.checkPackage(mActivity, "com.taobao.taobao")) {
            content_url = Uri.parse("taobao://carshop.example/");
        } else {
            content_url = Uri.parse("http://carshop.example/");
        }
        // Needed because the start can happen outside the normal task flow of the calling
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(content_url);
        // Throwable is caught so that a device with no handler for the URI only logs instead of
        // crashing.
        try {
            mActivity.startActivity(intent);
        } catch (Throwable v) {
            L.e(TAG, v);
        }
    }

    public void llFootPrintClick() {
        UserFootMarkFragment fragment = new UserFootMarkFragment();
        ActivityBridge.getImpl().addFragment(fragment);
    }

    public void llRankingPrintClick() {
        UserRankingFragment fragment = new UserRankingFragment();
        ActivityBridge.getImpl().addFragment(fragment);
    }

    public void llOfflineMapClick() {
        ActivityBridge.getImpl().addFragment(OfflineMapFragment.newInstance());
    }

    /**
     * Returns true, after a toast, when there is no network, so that callers can return early.
     */
    private boolean ClickWhenNoWork() {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return true;
        } else {
            return false;
        }
    }

    public void llFeedBackClick() {
        ActivityBridge.getImpl().addFragment(FeedBack.newInstance());
    }

    public void llSettingsClick() {
        ActivityBridge.getImpl().addFragment(new SettingsNewFragment());
    }

    public void llCarLinkClick() {

    }

    public void llBuyHardwareClick() {
        // Opening the purchase page requires the network.
        if (ClickWhenNoWork()) return;

        WrcBuyFragment fragment = new WrcBuyFragment();
        ActivityBridge.getImpl().addFragment(fragment);
    }

    public void llScanHardwareCLick() {
        WrcMainFragment fragment = new WrcMainFragment();
        ActivityBridge.getImpl().addFragment(fragment);
    }

    private OnItemSingleClickListener itemSingleClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            // Cells with an empty adapter item are treated as placeholders and ignore taps.
            if (TextUtils.isEmpty(adapter.getItem(position))) {
                return;
            }
            // The action is chosen by the cell's visible title text, not by its position, so it
            // follows whatever text the adapter binds.
            TextView tvItemName = view.findViewById(R.id.tv_item_name);

            CharSequence mTitleTemp = tvItemName.getText();

            // Stored in a field; clickGridViewItem compares this field against the localized
            // labels.
            mTitle = String.valueOf(mTitleTemp);

            clickGridViewItem(mTitle);
        }
    };

    public void clickGridViewItem(String title) {
        // Each branch matches the tapped title against a localized string; the last two branches
        // ignore case.
        if (mTitle.equals(mStringBean.taobao_shop)) {
            toShop();
        } else if (mTitle.equals(mStringBean.my_foot_mark)) {
            llFootPrintClick();
        } else if (mTitle.equals(mStringBean.milestone_ranking)) {
            llRankingPrintClick();
        } else if (mTitle.equals(mStringBean.off_map)) {
            llOfflineMapClick();
        } else if (mTitle.equals(mStringBean.car_conn)) {
            llCarLinkClick();
        } else if (mTitle.equals(mStringBean.suggestion_feedback)) {
            llFeedBackClick();
        } else if (mTitle.equals(mStringBean.settings)) {
            llSettingsClick();
        } else if (mTitle.equals(mStringBean.system_buy_hardware)) {
            llBuyHardwareClick();
        } else if (mTitle.equals(mStringBean.system_scan_hardware)) {
            llScanHardwareCLick();
        } else if (mTitle.equalsIgnoreCase(mStringBean.tpms)) {
            llTPMSScanClick();
        } else if (mTitle.equalsIgnoreCase(mStringBean.system_vip)) {
            // VIP needs a login; without one, a login screen opens whose callback continues to the
            // VIP page after login succeeds.
            if (SpUtil.isOnLogin(getContext())) {
                toVipWeb();
            } else {
                if (mFragmentActivity != null) {
                    // Records where the login came from before the login fragment is added.
                    SpUtil.put(mFragmentActivity, "WhichFragmentFrom", "PersonalCenterFragment-clickVip");
                    LoginFragment loginFragment = new LoginFragment();
                    loginFragment.setOnLoginCallback(new LoginFragment.OnLoginCallback() {
                        @Override
                        public void onLogin() {
                            toVipWeb();
                        }

                        @Override
                        public void loginResult(boolean result) {

                        }
                    });
                    ActivityBridge.getImpl().addFragment(loginFragment);
                    CToast.show(R.string.vip_login_first);
                } else {
                    L.e(TAG, "click toVipWeb mFragmentActivity null");
                }
            }

        }
    }

    public void llTPMSScanClick() {
    }

    private void toVipWeb() {
        if (mFragmentActivity != null) {
            // Without a network only a toast is shown.
            if (NetUtils.isOpenNetWork(mFragmentActivity)) {
                // One of two payment paths: the web pay page when the pay manager enables it,
                // otherwise the purchase flow of the charge manager.
                if (TrueMirrorPayManager.get().showTrueMirrorVip()) {
                    String hardwareId = TrueMirrorPayManager.get().getPayHardwareId();
                    // The web pay page needs a non-empty hardware id; if there is none, the tap is
                    // only logged.
                    if (hardwareId != null && hardwareId.length() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", H5Constant.getRandomScreenMirrorUrl());
                        bundle.putString("mUid", hardwareId);
                        H5PersonalPayFragment carWebFragment = new H5PersonalPayFragment();
                        ActivityBridge.getImpl().addFragment(carWebFragment, bundle);
                    } else {
                        L.e(TAG, "payHardwareId null");
                    }
                } else {
                    // The purchase flow runs only if the charge manager has a connection object.
                    ConnectPro pro = CustomChargeManger.getInstance().getConnectPro();
                    if (pro != null) {
                        pro.onPurchase(getContext(), 2, 1, ConnectPro.getSaveUUid());
                    }
                }
            } else {
                CToast.show(getContext().getString(R.string.stander_network_avoid));
            }
        } else {
            L.e(TAG, "toVipWeb mFragmentActivity null");
        }
    }

    public void aboutClick() {
        AboutFragment aboutFragment = new AboutFragment();
        ActivityBridge.getImpl().addFragment(aboutFragment);
    }

    public void updateClick() {
        // The update request is sent only when a network connection is reported.
        if (GeneralUtil.isNetworkConnectToast(mContext)) {
            checkUpdate();
        }
    }

    public void rlMessageCenterClick() {
        // Opens the message centre and then has the helper refresh its visibility state.
        ActivityBridge.getImpl().addFragment(new PersonalMessageCenterFragment());
        PersonalMessageCenterHelper.getInstance().updateVisiblity();
    }

    @Override
    public boolean onRefresh(int type) {
        // Refresh events can come from any thread, so all the view work is posted to the UI
        // thread, and no event is handled when the activity is gone.
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                switch (type) {
                    // The cases are refresh types sent by PersonalInfoChangeManager. Any type
                    // not listed here is ignored, and false is always returned.
                    default:
                        break;
                    case PersonalInfoChangeManager.CHANGE_AVATAR:
                        setAvatar();
                        break;
                    case PersonalInfoChangeManager.CHANGE_NICK_NAME:
                        setNickName();
                        break;
                    case PersonalInfoChangeManager.CHANGE_LEVEL:
                        setLevel();
                        break;
                    case PersonalInfoChangeManager.CHANGE_CREDIT:
                        setIntegral();
                        break;
                    // ACTION_LOGIN_OUT_BY_HAND deliberately falls through into ACTION_LOGIN and
                    // ACTION_FORCE_LOGIN_OUT. It clears the message centre first and then does the
                    // same full refresh.
                    case PersonalInfoChangeManager.ACTION_LOGIN_OUT_BY_HAND:
                        PersonalMessageCenterHelper.getInstance().onClear();
                    case PersonalInfoChangeManager.ACTION_LOGIN:
                    case PersonalInfoChangeManager.ACTION_FORCE_LOGIN_OUT:
                        // The login-related refresh runs only while the fragment is attached,
                        // because it rebuilds the adapter and reads resources.
                        if (mActivity != null && isAdded()) {
                            resetAvtorAndIntegral();
                            initWidget();
                            onSetAdapter();
                            onLayoutChange();
                        }
                        break;
                    case PersonalInfoChangeManager.ACTION_CHANGE_SIGN:
                        setIsSign();
                        setIntegral();
                        break;
                }
            });
        }

        return false;
    }

    /**
     * Holds the fragment weakly so that queued messages do not keep a destroyed fragment alive;
     * every case checks isAdded first.
     */
    private static class UpdateHandler extends WeakReferenceHandler<PersonalCenterFragment> {

        public UpdateHandler(PersonalCenterFragment mainFragment) {
            super(mainFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalCenterFragment fragment = mWeakReferenceInstance.get();
            // Messages that arrive after the fragment is gone or detached are dropped.
            if (fragment == null || msg == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case VERSION_NORMAL:
                    // Setting bStop first ends the dot thread's loop, and any dot messages still
                    // queued become no-ops.
                    fragment.bStop = true;
                    PackageManager pm = fragment.mActivity.getPackageManager();
                    String version = fragment.getAppVersionCode(pm);

                    if (!TextUtils.isEmpty(version)) {
                        fragment.tvSystemUpdateVersion.setText(fragment.getString(R.string.current_version_text) + version);
                    }
                    break;
                case VERSION_UPDATE:
                    // Shows the checking text without dots, clears bStop and then starts the
                    // animation thread.
                    fragment.tvSystemUpdateVersion.setText(R.string.about_check_update_statrt);
                    fragment.bStop = false;
                    fragment.showDot();
                    break;
                case VERSION_UPDATE_ONE_DOT:
                    // Each dot state rewrites the base text and appends a fixed three-character
                    // suffix, so the text width stays the same between frames.
                    if (!fragment.bStop) {
                        fragment.tvSystemUpdateVersion.setText(R.string.about_check_update_statrt);
                        fragment.tvSystemUpdateVersion.setText(fragment.tvSystemUpdateVersion.getText() + ".  ");
                    }
                    break;
                case VERSION_UPDATE_TWO_DOT:
                    if (!fragment.bStop) {
                        fragment.tvSystemUpdateVersion.setText(R.string.about_check_update_statrt);
                        fragment.tvSystemUpdateVersion.setText(fragment.tvSystemUpdateVersion.getText() + ".. ");
                    }
                    break;
                case VERSION_UPDATE_THR_DOT:
                    if (!fragment.bStop) {
                        fragment.tvSystemUpdateVersion.setText(R.string.about_check_update_statrt);
                        fragment.tvSystemUpdateVersion.setText(fragment.tvSystemUpdateVersion.getText() + "...");
                    }
                    break;
                case VERSION_UPDATE_NO_DOT:
                    if (!fragment.bStop) {
                        fragment.tvSystemUpdateVersion.setText(R.string.about_check_update_statrt);
                    }
                    break;
                case UPDATE_LOCAL_NEW_APK:
                    // Opens the package installer on update.apk in the download directory.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(FileStorageManager.getDownloadDir(), "update.apk")),
                            "application/vnd.android.package-archive");
                    // Required here because the view intent is started with a new-task flag from
                    // outside a task-launching context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void checkUpdate() {
        CheckUpdate checkUpdate = new CheckUpdate();
        // The callbacks may run off the main thread, so every UI change is posted back through
        // runOnUiThread.
        checkUpdate.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object o, String contest) {
                L.e(TAG, "onSuccess:" + o.toString());
                boolean checkUpdateSuc;
                // If a download is already running, no new check is made; the user is told loading
                // is in progress and the dots stop.
                if (isAdded() && UpdateApk.isDownloading()) {
                    mActivity.runOnUiThread(() -> {
                        CToast.show(R.string.about_loading);
                        mUPdateHandler.sendEmptyMessage(VERSION_NORMAL);
                    });
                } else {
                    if (mActivity != null) {
                        // A new UpdateApk is made for each check and kept in mUpdateApk; the check
                        // result is computed on the callback thread.
                        mUpdateApk = new UpdateApk(mActivity);
                        checkUpdateSuc = mUpdateApk.checkUpdateContext((CheckUpdateResponse) o, true);
                        mActivity.runOnUiThread(() -> {
                            if (isAdded()) {
                                // A false result means no update was applied, and the up-to-date
                                // toast is shown.
                                if (!checkUpdateSuc) {
                                    CToast.show(R.string.about_already_update);
                                } else {
                                    if (UpdateApk.isDownloading()) {
                                        CToast.show(R.string.about_start_downlaod_newAPk);
                                    }
                                }
                                // Each finished check ends with VERSION_NORMAL, which stops the
                                // dots and restores the version text.
                                mUPdateHandler.sendEmptyMessage(VERSION_NORMAL);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String contest) {
                // On failure the version text is restored and a failure toast is shown, but only
                // while attached.
                L.e(TAG, "onFailure:throwable:" + throwable + contest);
                if (isAdded()) {
                    mActivity.runOnUiThread(() -> {
                        mUPdateHandler.sendEmptyMessage(VERSION_NORMAL);
                        CToast.show(R.string.about_failure_check_update);
                    });
                }

            }
        });
        checkUpdate.post();
    }

    public void showDot() {
        // A separate thread paces the frames with 200 ms sleeps and posts them to the handler,
        // since the views may only change on the main thread.
        new Thread(() -> {
            for (int i = 0; i < VERSION_UPDATE_MAX_TIMES; i++) {
                if (bStop) {
                    break;
                }
                // cycles through the one-, two-, three- and no-dot states
                mUPdateHandler.sendEmptyMessage(i % 4 + VERSION_UPDATE_ONE_DOT);
                try {
                    // An interrupt only shortens the current frame; the loop goes on until bStop
                    // or the iteration limit.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            // Sent even when the loop ran to its end, so the version text always comes back.
            mUPdateHandler.sendEmptyMessage(VERSION_NORMAL);
        }, "showDot").start();
    }

    /**
     * Rebuilt by onSetAdapter; the grid click listener reads items from it, and onThemeChanged
     * refreshes it.
     */
    private PersonalCenterGVAdapter adapter;
    public void onSetAdapter() {
        // A new adapter is made on each call, so after a login change the grid rebinds its items
        // from scratch.
        adapter = new PersonalCenterGVAdapter(mFragmentActivity);
        mGvRight.setAdapter(adapter);
        // The grid is fixed at four columns.
        mGvRight.setNumColumns(4);
    }

    public String getToken() {
        // Uses the application instance, so the token can be read even when this fragment's
        // activity is gone.
        return Accounts.getToken(MainApplication.getInstance());
    }

    private PersonalShadeActionCallback getShadeActionCallback() {
        // Null when setShadeAction was never called; otherwise whatever the weak reference still
        // holds.
        if (mShadeActionReference != null) {
            return mShadeActionReference.get();
        }
        return null;
    }

    public void loadMessageNotRead() {
        PersonalMessageCenterHelper helper = PersonalMessageCenterHelper.getInstance();
        // Registers this fragment to receive updateMessageNum, then asks the helper to load the
        // unread count.
        helper.setNumListener(this);
        helper.onLoadNotRead();
    }

    @Override
    public void updateMessageNum(int messageNum) {
        setNotRead(messageNum);
    }

    private WeakReference<PersonalShadeActionCallback> mShadeActionReference;
    /**
     * Kept weakly, so the caller must hold its own strong reference for onBackPressed to reach it.
     */
    public void setShadeAction(PersonalShadeActionCallback action) {
        mShadeActionReference = new WeakReference<>(action);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Repaints the root, each fixed row background, the back icon and each row title from the
        // new theme.
        llRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        rlUseHelp.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        rlHeaderTop.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));

        rlSystemSettings.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        rlSystemUpdate.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        rlSystemFeedback.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        rlSystemContactUs.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        rlSystemAbout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));

        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));

        tvTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvUseHelpTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvSystemSettings.setTextColor(theme.color(R.color.C_Text_Main));
        tvSystemUpdate.setTextColor(theme.color(R.color.C_Text_Main));
        tvSystemFeedback.setTextColor(theme.color(R.color.C_Text_Main));
        tvSystemAbout.setTextColor(theme.color(R.color.C_Text_Main));
        tvSystemContactUs.setTextColor(theme.color(R.color.C_Text_Main));
        // The version line uses the secondary text colour, unlike the row titles.
        tvSystemUpdateVersion.setTextColor(theme.color(R.color.C_Text_Scend));
        // The grid cells are styled by the adapter, so notifying it makes the visible cells rebind
        // with the new theme.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows either the installed version or the checking text with animated dots, written only by
     * UpdateHandler.
     */
    private TextView tvSystemUpdateVersion;
    private TextView tvSystemAbout;
    private RelativeLayout rlSystemAbout;
    private TextView tvSystemContactUs;
    private RelativeLayout rlSystemContactUs;
    private TextView tvSystemFeedback;
    private RelativeLayout rlSystemFeedback;
    private TextView tvSystemUpdate;
    private RelativeLayout rlSystemUpdate;
    private TextView tvSystemSettings;
    private RelativeLayout rlSystemSettings;
    /**
     * The last UpdateApk created by checkUpdate, replaced on each check that is not skipped.
     */
    private UpdateApk mUpdateApk;
    /**
     * Title of the last tapped grid cell, set by the item listener just before it is used.
     */
    private String mTitle;
}
