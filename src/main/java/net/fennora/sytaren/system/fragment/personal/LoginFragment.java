/*
 * Runs the login screen for phone number plus SMS code, with WeChat, QQ and 360 account entry
 * points. User input is checked here, copied into the shared LoginRequest and handed to
 * LoginPresent, which reports back through the ILoginView methods (button states, countdown text,
 * progress, saveLoginResponse). A 360 token comes either from Login360AccountModel's stored token
 * or from Login360AccountActivity through onActivityResult. An IM callback is registered in
 * onActivityCreated and removed in onDestroyView; once IM connects, it may join a shared room and
 * switch to the map. Teardown either reports a cancelled login or fires OnLoginCallback.onLogin,
 * depending on SpUtil.isOnLogin.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.NormalWebviewFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.system.Login360AccountActivity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.model.imodel.impl.Login360AccountModel;
import net.fennora.sytaren.system.present.impl.LoginPresent;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TextShowUtils;
import net.fennora.sytaren.utils.WechatUtil;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * user can do login action in this fragment;
 * 这里可以使用三方帐号登录和电话号码+验证码登录
 */
public final class LoginFragment extends BaseSystemFragment implements ILoginView {
    /**
     * Also used as the default value whenever "WhichFragmentFrom" is read from SpUtil, so a
     * missing entry reads back as this fragment's tag.
     */
    public static final String TAG = "LoginFragment";

    /**
     * Limits how many digits the on-screen keyboard can put into the phone field; clickBtnLogin
     * separately rejects numbers shorter than 11 characters.
     */
    private static final int PHONE_NUMBER_MAX = 11;
    /**
     * Limits how many digits the on-screen keyboard can put into the code field; clickBtnLogin
     * rejects codes shorter than 6 characters.
     */
    private static final int VERIFY_CODE_MAX = 6;
    /**
     * Result code that onActivityResult requires, together with request code 0, before it reads
     * "access_token" from the returned intent.
     */
    private static final int TOKEN_360 = 1000;

    /**
     * View fields stay null until assignViews runs, so onThemeChanged, registListener and
     * autoLayout depend on assignViews having been called first.
     */
    private LinearLayout llRoot, mLoginContainer, mLlPhoneLogin;
    private RelativeLayout rlThirdLogin;
    private ImageView vBack;
    private TextView mTvTitle, tvAgree;
    private Button mBtnGet, mBtnLogin;
    private TextView mIvWechat, mIvQq, mIv360;
    private View vTitleLine;
    private EditText mEtVerificationCode, mEtPhone;
    private NumberKeyboardView vNumberKeyboard;
    private CheckBox cbAgree;
    /**
     * Created in initPresenter. Some callers null-check it, but clickBtnGet and doAction call it
     * directly and so need initPresenter to have run.
     */
    private LoginPresent mPresent;
    // 用于解析用户输入的内容;
    private LoginRequest mLoginRequest = new LoginRequest();
    // 用于管理360登录的内容;
    private Login360AccountModel mLogin360Account;
    // 登录结果集;
    private OnLoginCallback mLoginCallback;
    // 是电话登陆还是第三方登陆
    private boolean isPhoneNumberLogin = true;
    // 电话号码登录
    public static final String PHONE_NUMBER_AUTH = "phone_number_auth";

    /**
     * user login callback
     */
    public interface OnLoginCallback {
        /**
         * Fired at most once, from onDestroyView, when the view is torn down while SpUtil reports
         * a logged-in state.
         */
        void onLogin();

        /**
         * Receives each result forwarded by loginResult.
         */
        void loginResult(boolean isSuccess);
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with unRegisteImCallback in onDestroyView.
        initImAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresent != null) {
            // The presenter's resume and pause follow the fragment's own lifecycle.
            mPresent.resume();
        }
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean invokeInResume) {
        super.onVisibilityChangedToUser(isVisibleToUser, invokeInResume);
        if (isVisibleToUser) {
            // The compact vertical layout is reapplied each time the fragment becomes visible, not
            // only when views are first bound.
            autoLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresent != null) {
            mPresent.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps IM events from reaching this fragment's views after they are
        // destroyed.
        ImDispatcher.get().unRegisteImCallback(callback);
        if (mPresent != null) {
            mPresent.destroy();
        }
        // Closes any progress or OAuth dialog opened by the click handlers, so it does not outlive
        // the screen.
        SytarenDialogUtil.dismiss();
        // Leaving without a login sends ACTION_LOGIN_CANCEL. After a successful login the callback
        // fires once and is then cleared, so a second teardown cannot fire it again.
        if (!SpUtil.isOnLogin(getContext())) {
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_CANCEL);
        } else {
            if (mLoginCallback != null) {
                mLoginCallback.onLogin();
                mLoginCallback = null;
            }
        }
    }

    @Override
    public LoginRequest getmLoginRequest() {
        // Returns the same request object that clickBtnLogin fills in, so callers see the latest
        // phone number and code.
        return mLoginRequest;
    }

    @Override
    public void setmLoginRequest(LoginRequest mLoginRequest) {
        L.d(TAG, "setmLoginRequest");
        // Replaces the request and submits it to the presenter immediately, without the phone,
        // code and agreement checks that clickBtnLogin performs.
        this.mLoginRequest = mLoginRequest;
        if (mPresent != null) {
            mPresent.clickBtnLogin(mLoginRequest);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_user_login;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    /**
     * 初始化mPresent
     */
    @Override
    protected void initPresenter() {
        // Both the presenter and the 360 model receive this fragment as their view, and call back
        // into its ILoginView methods.
        mPresent = new LoginPresent(this, mFragmentActivity);
        mLogin360Account = new Login360AccountModel(mFragmentActivity, this);
    }

    /**
     * Hands the token returned by Login360AccountActivity to the 360 model to continue that login.
     */
    private void on360AccessToken(String access_token) {
        if (mLogin360Account != null) {
            mLogin360Account.on360AccessToken(access_token);
        }
    }

    @Override
    public void assignViews(View view) {
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        vBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        vTitleLine = view.findViewById(R.id.v_title_line);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        rlThirdLogin = (RelativeLayout) view.findViewById(R.id.rl_third_login);
        mEtVerificationCode = (EditText) view.findViewById(R.id.et_verification_code);
        mBtnGet = (Button) view.findViewById(R.id.btn_get);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mLoginContainer = (LinearLayout) view.findViewById(R.id.ll_login_container);
        mLlPhoneLogin = (LinearLayout) view.findViewById(R.id.ll_phone_login);
        vNumberKeyboard = view.findViewById(R.id.number_keyboard);
        cbAgree = view.findViewById(R.id.cb_agree);
        tvAgree = view.findViewById(R.id.tv_agree);
        // Three configurations. MotorGy hides third-party login and the keypad and requires the
        // agreement checkbox. MotoOrEasyRide hides all three. Otherwise the keypad is shown and
        // the system keyboard is suppressed on both fields, so all digits come through
        // NumberKeyboardView.
        if (Config.isMotorGy()) {
            rlThirdLogin.setVisibility(View.GONE);
            vNumberKeyboard.setVisibility(View.GONE);
            cbAgree.setVisibility(View.VISIBLE);
            // The agreement text is built only in this branch. clickBtnLogin enforces the checkbox
            // only while it is visible, so only this configuration requires it to be ticked.
            setCbAgreeContent(tvAgree);
        } else if (Config.isMotoOrEasyRide()) {
            rlThirdLogin.setVisibility(View.GONE);
            vNumberKeyboard.setVisibility(View.GONE);
            cbAgree.setVisibility(View.GONE);
        } else {
            rlThirdLogin.setVisibility(View.VISIBLE);
            vNumberKeyboard.setVisibility(View.VISIBLE);
            cbAgree.setVisibility(View.GONE);
            NumberKeyboardView.hideEditTextKeyboard(mEtPhone);
            NumberKeyboardView.hideEditTextKeyboard(mEtVerificationCode);
        }
        // 默认获取当前设置的手机号码作为登录的手机号码;
        String mPhoneNum = SpUtil.getString(mContext, PHONE_NUMBER_AUTH, "");
        // Prefills the stored PHONE_NUMBER_AUTH. doAction asks the presenter for a number only
        // when this stored value is empty.
        if (!TextUtils.isEmpty(mPhoneNum)) {
            mEtPhone.setText(mPhoneNum);
        } else {
            // 获取焦点之后显示手机号码键盘;
            mEtPhone.requestFocus();
        }
        // 微信登录按钮;
        mIvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        // QQ登录按钮;
        mIvQq = (TextView) view.findViewById(R.id.tv_qq);
        // 360登录按钮;
        mIv360 = (TextView) view.findViewById(R.id.tv_360);
        // 不显示360
        mIv360.setVisibility(View.GONE);
        // In Ford configurations WeChat and QQ are hidden. 360 is always hidden above, so none of
        // the three third-party buttons stay visible there.
        if (Config.isFord()) {
            mIvWechat.setVisibility(View.GONE);
            mIvQq.setVisibility(View.GONE);
        }
        autoLayout();
        // hideBackBtn may run before the views exist; the flag it sets is applied here once vBack
        // is bound.
        if (needHideBack) {
            vBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Recolors views bound in assignViews. Only the keypad is null-checked, so a theme change
        // before binding would reach null views.
        llRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        mTvTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vTitleLine.setBackgroundColor(theme.color(R.color.C_List_Line));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
        mBtnGet.setTextColor(theme.color(R.color.C_Text_Focus));
        mBtnLogin.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_button));
        mIvQq.setTextColor(theme.color(R.color.C_Text_Focus));
        mIvWechat.setTextColor(theme.color(R.color.C_Text_Focus));
        if (vNumberKeyboard != null) {
            vNumberKeyboard.onThemeChange(theme);
        }
        // Cursor drawables go through GeneralUtil because EditText has no theme-aware setter used
        // here.
        GeneralUtil.setEditTextCursorDrawable(mEtPhone, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        GeneralUtil.setEditTextCursorDrawable(mEtVerificationCode, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
    }

    private void setCbAgreeContent(TextView txtView) {
        // LinkMovementMethod is what lets the ClickableSpans inside the TextView receive taps.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        // Four text pieces. Pieces 1 (user agreement) and 3 (privacy policy) become links, matched
        // in order to the spans array below.
        String[] content = new String[]{getString(R.string.readed_and_agree), getString(R.string.user_agreement_common)
                , getString(R.string.and), getString(R.string.user_privacy_policy_common)};
        // Opens the user agreement in a NormalWebviewFragment. The URL goes into a bundle under
        // "url", and that bundle is both set as the fragment's arguments and passed to
        // addFragment.
        ClickableSpan serviceAgreementClickSpan = new ClickableSpan() {
            public void onClick(View widget) {
                NormalWebviewFragment fragment = new NormalWebviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", KeyConfig.get().getUserAgreement());
                fragment.setArguments(bundle);
                ActivityBridge.getImpl().addFragment(fragment, bundle);
            }
            // Keeps the span's default drawing but removes the underline, leaving only the link
            // color.
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Same flow as the agreement span, but loads the privacy policy URL.
        ClickableSpan privacyPolicyClickSpan = new ClickableSpan() {
            public void onClick(View widget) {
                NormalWebviewFragment fragment = new NormalWebviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", KeyConfig.get().getUserPrivacyPolicy());
                fragment.setArguments(bundle);
                ActivityBridge.getImpl().addFragment(fragment, bundle);
            }
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan[] clickableSpans = new ClickableSpan[]{serviceAgreementClickSpan, privacyPolicyClickSpan};

        // Index array {1,3} pairs with clickableSpans[0] and [1], so reordering either array swaps
        // which text opens which page.
        CharSequence spanned = TextShowUtils.spanTextColorClick(mActivity, content, new int[]{1,3}, R.color.C_Text_Link,
                clickableSpans);
        txtView.setText(spanned);
        // A transparent highlight stops a colored background flashing on the link text when it is
        // tapped.
        txtView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void registListener() {
        // The get-code button uses a touch listener that supplies an auto flag, which is passed
        // through getPhoneVertifyCode to clickBtnGet.
        mBtnGet.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View view, boolean auto) {
                getPhoneVertifyCode(auto);
            }
        });
        // All other buttons share one listener, which tells them apart by view identity.
        vBack.setOnClickListener(mSingleClickListener);
        mBtnLogin.setOnClickListener(mSingleClickListener);
        mIvWechat.setOnClickListener(mSingleClickListener);
        mIvQq.setOnClickListener(mSingleClickListener);
        mIv360.setOnClickListener(mSingleClickListener);
        // Digits go to whichever field has focus, capped at that field's maximum. If neither field
        // is focused, the key press is dropped.
        vNumberKeyboard.setActionListener(new NumberKeyboardView.OnActionListener() {
            @Override
            public void onNumberClick(String number) {
                if (mEtPhone.hasFocus()) {
                    vNumberKeyboard.onNumberClick(mEtPhone, PHONE_NUMBER_MAX, number);
                } else if (mEtVerificationCode.hasFocus()) {
                    vNumberKeyboard.onNumberClick(mEtVerificationCode, VERIFY_CODE_MAX, number);
                }
            }

            @Override
            public void onDeleteClick() {
                if (mEtPhone.hasFocus()) {
                    vNumberKeyboard.onDeleteClick(mEtPhone);
                } else if (mEtVerificationCode.hasFocus()) {
                    vNumberKeyboard.onDeleteClick(mEtVerificationCode);
                }
            }

            // Long-pressing delete has no effect.
            @Override
            public void onDeleteLongClick() {
            }
        });
    }

    private void autoLayout() {
        // The cast requires mLlPhoneLogin's parent to be a LinearLayout. The block is set to full
        // width, wrapped height and weight 0, then the container stacks its children vertically
        // and centers them.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLlPhoneLogin.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.weight = 0;
        mLoginContainer.setOrientation(LinearLayout.VERTICAL);
        mLoginContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void getPhoneVertifyCode(boolean auto) {
        // Focus moves to the code field only when clickBtnGet passed validation and requested a
        // code, so keypad digits then go into the code.
        boolean click =clickBtnGet(auto);
        if (click) {
            mEtVerificationCode.requestFocus();
        }
    }

    @Override
    public void doAction() {
        // Sets the title. When no number is stored, the presenter is asked for one, which it can
        // supply through setPhoneNum.
        setTopTitle();
        String phoneNum = SpUtil.getString(mContext, PHONE_NUMBER_AUTH, "");
        if (TextUtils.isEmpty(phoneNum)) {
            mPresent.setPhoneNum();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Tells the shade callback, if it is still referenced, that back was pressed. The method
        // returns false in every case.
        PersonalShadeActionCallback shadeActionCallback = getShadeActionCallback();
        if (shadeActionCallback != null) {
            shadeActionCallback.onBack();
        }
        return false;
    }

    /**
     * login listener
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(1000) {

        @Override
        public void onSingleClick(View v) {
            // Dispatches on the clicked view. The WeChat and QQ branches show their dialog and
            // start the login on the UI thread through runOnUiThread.
            if (v == vBack) {
                onClickTopLeftButton();
            } else if (v == mBtnLogin) { // 手机号码登录;
                // Phone login is blocked without a network, before the analytics event is
                // recorded.
                if (!NetUtils.isOpenNetWork(mActivity)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS,
                        Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
                clickBtnLogin();
            } else if (v == mIvWechat) { // 微信登录;
                // Clearing isPhoneNumberLogin means a later back press no longer records the
                // phone-login analytics event.
                if (!WechatUtil.isWechatInstalled()) {
                    MToast.show(getContext(), "手机未安装微信");
                    return;
                }
                isPhoneNumberLogin = false;
                if (null != mFragmentActivity) {
                    // If projection is connected, the user is asked to confirm on the phone;
                    // otherwise the OAuth verification dialog is shown. The third-party login
                    // starts in either case.
                    mFragmentActivity.runOnUiThread(() -> {
                        if (MediaProjectService.getInstance().isProjectionConnected()) {
                            SytarenDialogUtil.show(getString(R.string.ensure_on_phone));
                        } else {
                            SytarenDialogUtil.show(mFragmentActivity.getString(R.string.login_oauth_verify),
                                    null, true);
                        }
                        clickThridLogin(SharePlatform.WEIXIN);
                    });
                }
            } else if (v == mIvQq) { // QQ登录;
                // The QQ branch follows the same path as WeChat, using SharePlatform.QQ.
                if (!WechatUtil.isQQInstalled()) {
                    MToast.show(getContext(), "手机未安装QQ");
                    return;
                }
                isPhoneNumberLogin = false;
                if (null != mFragmentActivity) {
                    mFragmentActivity.runOnUiThread(() -> {
                        if (MediaProjectService.getInstance().isProjectionConnected()) {
                            SytarenDialogUtil.show(getString(R.string.ensure_on_phone));
                        } else {
                            SytarenDialogUtil.show(mFragmentActivity.getString(R.string.login_oauth_verify),
                                    null, true);
                        }
                        clickThridLogin(SharePlatform.QQ);
                    });
                }
            } else if (v == mIv360) { // 360登录;
                // The flag is cleared before the network check, so even an attempt that fails
                // offline stops the phone-login event on back.
                isPhoneNumberLogin = false;
                if (!NetUtils.isOpenNetWork(mActivity)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                if (MediaProjectService.getInstance().isProjectionConnected()) {
                    SytarenDialogUtil.show(getString(R.string.ensure_on_phone));
                } else {
                    SytarenDialogUtil.show(mActivity.getString(R.string.login_oauth_verify), null, true);
                }
                // A stored 360 token skips the login activity and goes straight to fetching the
                // user id. Otherwise the activity is started with request code 0, and its result
                // arrives in onActivityResult.
                String access_token = mLogin360Account.loadAccessToken();
                if (access_token != null) {
                    mLogin360Account.getUserIdAsync(access_token);
                } else {
                    Intent intent = new Intent(getActivity(), Login360AccountActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mFragmentActivity != null) {
            // Any returned activity result closes the open dialog, whatever its codes.
            mFragmentActivity.runOnUiThread(() -> SytarenDialogUtil.dismiss());
        }
        // 获取360 code处理;
        if (resultCode == TOKEN_360 && requestCode == 0 && null != intent) {
            String access_token = intent.getStringExtra("access_token");
            on360AccessToken(access_token);
        }
    }

    private void initImAction() {
        // Registers the IM callback defined below with the IM dispatcher.
        ImDispatcher.get().registeImCallback(callback);
    }

    private SafeImCallback callback = new SafeImCallback() {
        @Override
        public void onReqConnect(IResult result, String msg) {
            // A successful IM connection continues into processLogin2Im; failed connections are
            // ignored here.
            if (result.isOk()) {
                processLogin2Im();
            }
        }

        @Override
        public void onSelfOnline(IResult result,IRoom room, int tag) {
            // Tag 1 matches the joinRoom(roomId, 1) call in processLogin2Im, so only joins started
            // from this screen are handled.
            if (tag == 1) {
                // In either outcome the dialog is closed and every fragment is popped before the
                // result is shown.
                SytarenDialogUtil.dismiss();
                ActivityBridge.getImpl().popAllFragment();
                if (result.isOk()) {
                    MapSwitchManager.get().toMap();
                } else {
                    String msg = "";
                    // Codes -10, -11 and -5 prefer the server's errMsg and fall back to a local
                    // string; -1 and -2 show nothing; any other code shows the network error text
                    // even if errMsg is set. Example: errCode -5 with an empty errMsg shows
                    // im_room_do_not_exist.
                    switch (result.errCode) {
                        case -10://房间人数超过上限
                            msg = TextUtils.isEmpty(result.errMsg) ?
                                    mFragmentActivity.getString(R.string.im_over_max) : result.errMsg;
                            break;
                        case -11://临时车机用户超上限
                            msg = TextUtils.isEmpty(result.errMsg) ?
                                    mFragmentActivity.getString(R.string.im_over_max_person) : result.errMsg;
                            break;
                        case -5://车主id未创建车队
                            msg = TextUtils.isEmpty(result.errMsg) ?
                                    mFragmentActivity.getString(R.string.im_room_do_not_exist) : result.errMsg;
                            break;
                        case -2:
                        case -1:
                            msg = "";
                            break;
                        default:
                            msg = mActivity.getString(R.string.im_network_error);
                            break;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        CToast.show(msg);
                    }
                }
            }
        }
    };

    @Override
    public void setPhoneNum(String phoneNum) {
        mEtPhone.setText(phoneNum);
    }

    @Override
    public String getPhoneNum() {
        return mEtPhone.getText().toString();
    }

    @Override
    public void setBtnGetNotClick() {
        mBtnGet.setEnabled(false);
    }

    @Override
    public void setBtnGetCanClick() {
        mBtnGet.setEnabled(true);
    }

    @Override
    public void setCountDown(String strCount) {
        // The presenter writes its countdown text onto the get-code button.
        mBtnGet.setText(strCount);
    }

    @Override
    public void setLoginBtnNotClick() {
        mBtnLogin.setEnabled(false);
    }

    @Override
    public void setLoginBtnCanClick() {
        mBtnLogin.setEnabled(true);
    }

    /**
     * 设置验证码;
     */
    @Override
    public void setVerificationCode(String verCode) {
        // Lets the presenter fill in the code field directly.
        mEtVerificationCode.setText(verCode);
    }

    @Override
    public String getVertifyCode() {
        return mEtVerificationCode.getText().toString();
    }

    @Override
    public boolean clickBtnGet(boolean auto) {
        // Checks run in order: network (skipped if mContext is null), non-empty phone, then the
        // presenter's isMatcher pattern. Only when all pass is the code requested with
        // getRegularExpression(false) and true returned.
        if (mContext != null && !NetUtils.isOpenNetWork(mContext)) {
            CToast.show(R.string.stander_network_avoid);
            return false;
        }
        if (StringUtils.isEmpty(getPhoneNum())) {
            CToast.show(mStringBean.system_user_login_text_please_input_phone);
            return false;
        }
        if (!mPresent.isMatcher(getPhoneNum())) {
            CToast.show(mStringBean.system_user_login_text_erro_phone_number);
            return false;
        } else {
            mPresent.getRegularExpression(false);
            return true;
        }
    }

    /**
     * 第三方登录（微信QQ登录）;
     *
     * @param paltform
     */
    @Override
    public void clickThridLogin(final SharePlatform paltform) {
        if (null != mPresent) {
            // Both the WeChat and QQ click paths reach the presenter through this method.
            mPresent.clickThridLogin(paltform);
        }
    }

    @Override
    public void showProgress() {
        // Progress uses the same dialog helper as the OAuth prompts, so hideProgress closes
        // whichever of those dialogs is open.
        SytarenDialogUtil.show(mActivity.getString(R.string.user_login_ing));
    }

    @Override
    public void hideProgress() {
        SytarenDialogUtil.dismiss();
    }

    /**
     * process login
     */
    @Override
    public void loginResult(boolean isSuccess) {
        // Forwards the presenter's result to the external callback, if one was set.
        if (mLoginCallback != null) {
            mLoginCallback.loginResult(isSuccess);
        }
    }

    /**
     * handle the login response;
     *
     * @param isLogin
     */
    @Override
    public void saveLoginResponse(boolean isLogin) {
        L.d(TAG, "save login response:" + isLogin);
        // The progress dialog is closed whatever the result; everything below runs only after a
        // successful login.
        hideProgress();
        // On success the fragment pops itself, notifies ACTION_LOGIN, asks for music favorites
        // to sync, refreshes the home icon and runs the shade action with this fragment's
        // arguments.
        if (isLogin) {
            popSelf();
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN);
            // The event is posted as a plain String, so subscribers must match this exact text.
            EventBus.getDefault().post("syncMusicCollection");                   // 通知同步音乐收藏数据
            IKTHomeCallBackmanager.IKTHOmeCallBack ikthOmeCallBack = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
            if (ikthOmeCallBack != null) {
                ikthOmeCallBack.refreshHomeUserIcon();
            }

            PersonalShadeActionCallback shadeActionCallback = getShadeActionCallback();
            if (shadeActionCallback != null) {
                // Runs the pending shade action with this fragment's arguments.
                shadeActionCallback.onExecute(getArguments());
            }
        }
    }

    @Override
    public void onClickTopLeftButton() {
        if (mActivity != null) {
            // Logs where the login screen was opened from, defaulting to TAG.
            L.i(TAG, "WhichFragmentFrom:" + SpUtil.getString(mActivity, "WhichFragmentFrom", TAG));
            if (isPhoneNumberLogin) {
                // The phone-login event is recorded on back only while no third-party button has
                // been tapped.
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
            }
            mActivity.onBackPressed();
        }
    }

    /**
     * 用户登录
     */
    @Override
    public void clickBtnLogin() {
        // Checks run in order: phone at least 11 characters, code not empty, code at least 6
        // characters, agreement ticked if the checkbox is shown. Example: code "12345" passes the
        // empty check but fails the length check and shows valid_code_error.
        final String phoneNum = getPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            CToast.show(R.string.tpl_verify_valid_number);
            return;
        }
        String code = getVertifyCode();
        if (code.length() <= 0) {
            CToast.show(R.string.tpl_verify_valid_code);
            return;
        }
        if (code.length() < 6) {
            CToast.show(R.string.valid_code_error);
            return;
        }
        // 需同意协议才能登陆
        if (cbAgree.getVisibility() == View.VISIBLE && !cbAgree.isChecked()) {
            CToast.show(R.string.need_check_agreement_privacy);
            return;
        }
        // PHONE is used only when no login type is set yet, so a type already on a request passed
        // to setmLoginRequest is kept.
        if (TextUtils.isEmpty(mLoginRequest.getLogin_type())) {
            mLoginRequest.setLogin_type("PHONE");
        }
        mLoginRequest.setPhone_num(phoneNum);
        // The same code is stored as both sms_password and captcha.
        mLoginRequest.setSms_password(code);
        mLoginRequest.setCaptcha(code);
        if (null != mPresent) {
            mPresent.clickBtnLogin(mLoginRequest);
        }
    }

    /**
     * 处理登录成功后的im
     */
    private void processLogin2Im() {
        // Acts only when the screen was opened from "GetOrderInMainFragment" and an account token
        // exists; otherwise the IM connect is ignored here.
        String from = SpUtil.getString(mFragmentActivity, "WhichFragmentFrom", TAG);
        if ("GetOrderInMainFragment".equals(from) && !TextUtils.isEmpty(Accounts.getToken(MainApplication.getInstance()))) {
            String roomId = SpUtil.getString(mFragmentActivity, "share_room_id", "");
            // With no shared room id stored, the user is told the room does not exist and every
            // fragment is popped.
            if (TextUtils.isEmpty(roomId)) {
                CToast.show(R.string.im_room_do_not_exist);
                SytarenDialogUtil.dismiss();
                ActivityBridge.getImpl().popAllFragment();
            } else {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                // If the user is already in the target room, the map opens directly. Otherwise the
                // room is joined with tag 1, and onSelfOnline handles the result.
                if (currentRoom != null && currentRoom.getId().equals(roomId)) {
                    SytarenDialogUtil.dismiss();
                    ActivityBridge.getImpl().popAllFragment();
                    MapSwitchManager.get().toMap();
                } else {
                    ImDispatcher.get().joinRoom(roomId, 1);//进入房间
                }
            }
        }
    }

    @Override
    public String getArgument() {
        // Returns the stored origin marker, or TAG when none is stored.
        return SpUtil.getString(mFragmentActivity, "WhichFragmentFrom", TAG);
    }

    private void popSelf() {
        // While the app is not on top and no projection data is being received, the pop is retried
        // every 100 ms through the view's message queue. Retries stop once the view is gone, and
        // the pop happens only when the host is a BaseActivity.
        if (!CheckFrontAppUtils.isAppRunningOnTop() && !MediaProjectService.isDataReceiving()) {
            if (null != getView()) {
                getView().postDelayed(this::popSelf, 100);
            }
            return;
        }
        if (mActivity instanceof BaseActivity) {
            mActivity.runOnUiThread(() -> ActivityBridge.getImpl().popTopFragment());
        }
    }

    @Override
    public void setTopTitle() {
        // Title text comes from mStringBean rather than a string resource.
        mTvTitle.setText(mStringBean.system_user_login_text_userlogin);
    }

    /**
     * Remembers a hideBackBtn call made before assignViews, so the back button is hidden once it
     * is bound.
     */
    private boolean needHideBack = false;

    /**
     * Can be called before or after the views exist; both cases end with the back button hidden.
     */
    public void hideBackBtn() {
        if (vBack != null) {
            vBack.setVisibility(View.GONE);
        }
        needHideBack = true;
    }

    /**
     * A weak reference, so this fragment does not keep the shade callback alive; it may read back
     * as null once collected.
     */
    private WeakReference<PersonalShadeActionCallback> mShadeActionReference;

    public void setShadeAction(PersonalShadeActionCallback callback) {
        this.mShadeActionReference = new WeakReference<>(callback);
    }

    /**
     * Returns null both when no callback was set and when it has been collected, so each caller
     * null-checks the result.
     */
    private PersonalShadeActionCallback getShadeActionCallback() {
        if (mShadeActionReference != null) {
            return mShadeActionReference.get();
        }
        return null;
    }

    /**
     * onDestroyView clears the callback after calling onLogin, so it has to be set again for
     * another login.
     */
    public void setOnLoginCallback(OnLoginCallback callback) {
        this.mLoginCallback = callback;
    }
}
