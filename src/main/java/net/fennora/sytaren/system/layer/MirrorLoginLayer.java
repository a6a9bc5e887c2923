/*
 * Runs the login screen as a layer, with a phone number plus SMS code path and two third-party
 * buttons. onCreate builds it in a fixed order: initView finds the widgets, initData restores the
 * saved number, creates LoginPresent with this layer as its ILoginView and registers the IM
 * callback, and registListener wires the buttons and the on-screen number keyboard. Button clicks
 * check the privacy agreement, the network and the fields, then hand off to the presenter.
 * saveLoginResponse picks the next layer from mLoginType. onDestroy unregisters the callback and
 * broadcasts a cancel when no token is stored.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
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
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.NormalWebviewLayer;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.httpapi.request.LoginRequestOnSdk;
import net.fennora.sytaren.common.httpapi.request.LoginTalkRequest;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.personal.PersonalShadeActionCallback;
import net.fennora.sytaren.system.present.impl.LoginPresent;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;
import net.fennora.sytaren.view.MirrorNumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ILoginView so the LoginPresent built in initData can read the inputs and switch the
 * buttons, and IVoiceController so a voice keyword matching BACK can close the layer.
 */
public class MirrorLoginLayer extends SettingBaseLayer implements ILoginView, IVoiceController {
    /**
     * SpUtil key whose stored phone number initData copies into et_phone; when it is empty the
     * field is left blank and given focus instead.
     */
    public static final String PHONE_NUMBER_AUTH = "phone_number_auth";
    /**
     * Digit caps passed to MirrorNumberKeyboardView.onNumberClick for each field. clickBtnLogin
     * also rejects a number shorter than 11 characters or a code shorter than 6, so typing stops
     * at the same lengths a login needs.
     */
    private final static int PHONE_NUMBER_MAX = 11, VERIFY_CODE_MAX = 6;
    private LoginPresent         mPresent;
    private EditText             et_phone, et_verification_code;
    private Button               btn_get, btn_login;
    private TextView             tv_qq, tv_wechat;
    /**
     * Starts true and is set false only when a third-party login is started; onClickTopLeftButton
     * records the phone-login action only while it is still true.
     */
    private boolean              isPhoneNumberLogin = true;
    /**
     * Filled by clickBtnLogin with the phone number and code. setmLoginRequest can replace it, and
     * a login type already set on the replacement is kept because clickBtnLogin only fills in
     * "PHONE" when the type is empty.
     */
    private LoginRequest         mLoginRequest = new LoginRequest();
    private LoginRequestOnSdk mLoginResponseOnSdk = new LoginRequestOnSdk();
    private LoginTalkRequest loginTalkRequest = new LoginTalkRequest();
    private View vPrivacyPolicy;
    private CheckBox vPrivacyPolicyCheckBox;
    private TextView vPrivacyPolicyTextView;
    protected    StringBean      mStringBean;
    private LinearLayout ll_phone_number, ll_verification_code, ll_root;
    private ImageView iv_phone_ico, iv_phone_del, iv_code_ico;
    private MirrorNumberKeyboardView vNumberKeyboard;
    private RelativeLayout rlThirdLogin;
    /**
     * Read from the KEY_LOGIN_ACTION argument in initData: -1 when the key is absent, 0 when there
     * are no arguments at all. saveLoginResponse treats 1 and 12 specially and pops this layer for
     * any other value.
     */
    private int                  mLoginType = 0;
    /**
     * Created by reflection in initData only when mLoginType is 12, and shown in place of this
     * layer after a successful login. Any reflection exception is only printed, which leaves it
     * null.
     */
    private Layer                gameLayer;
    private LayerStandardTitleView vTitleView;
    /**
     * Marks the row of whichever field gains focus as activated and clears the other row. Losing
     * focus changes nothing, so the last focused row keeps its highlight, and onResumeAttach reads
     * these flags to restore focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.et_phone && hasFocus) {
                ll_phone_number.setActivated(true);
                ll_verification_code.setActivated(false);
            } else if (v.getId() == R.id.et_verification_code && hasFocus) {
                ll_phone_number.setActivated(false);
                ll_verification_code.setActivated(true);
            }
        }
    };

    @Override
    public String TAG() {
        return "MirrorLoginLayer";
    }

    @Override
    public int getLayoutId() {
        // Landscape and portrait use separate layouts. Both must contain every id that initView
        // looks up.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_login_land;
        } else {
            return R.layout.layer_login_port;
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        initView(view);
        initData();
        registListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresent stays null when initData found no top activity, so every presenter call in this
        // class is guarded.
        if (null != mPresent) {
            mPresent.resume();
        }
        // The page domain is refreshed on each resume, so voice handling follows this layer while
        // it is in front.
        MVWPresenter.getInstance().updatePageDomain();
        // post defers the measurement until after layout, so getGlobalVisibleRect reports the
        // laid-out on-screen positions of both third-party buttons for the debug log.
        tv_qq.post(() -> {
            Rect qqRect = new Rect();
            tv_qq.getGlobalVisibleRect(qqRect);
            Rect wechatRect = new Rect();
            tv_wechat.getGlobalVisibleRect(wechatRect);
            L.d(TAG(), "onPostCreate() -> qqRect: " + qqRect + " wechatRect: " + wechatRect);
        });
    }

    @Override
    public void onResumeAttach() {
        super.onResumeAttach();
        // Restores focus to whichever row focusChangeListener last marked activated; if neither is
        // activated, focus is left as it is.
        if (ll_phone_number.isActivated()) {
            ll_phone_number.requestFocus();
        } else if (ll_verification_code.isActivated()) {
            ll_verification_code.requestFocus();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (null != mPresent) {
            mPresent.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresent) {
            mPresent.destroy();
        }
        // Removes the same callback instance that initImAction registered, so IM results no longer
        // reach a destroyed layer and its context.
        ImDispatcher.get().unRegisteImCallback(callback);
        SytarenDialogUtil.dismiss();
        // When the layer closes with no token stored, the user left without logging in, and
        // ACTION_LOGIN_CANCEL is broadcast. A successful login instead broadcasts ACTION_LOGIN in
        // saveLoginResponse.
        if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_CANCEL);
        }
    }

    private void initData() {
        // No arguments leave mLoginType at 0, which after a login just pops this layer.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginType = bundle.getInt("KEY_LOGIN_ACTION",-1);
            // Value 12 prepares the layer that saveLoginResponse will show in place of this one.
            if(mLoginType == 12){
                try {
                    gameLayer = (Layer) Class.forName("net.fennora.sytaren.game.layer.GameCenterLayer").newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The delete icon starts hidden and is shown only when the field gets text, here or on a
        // keyboard digit.
        iv_phone_del.setVisibility(View.GONE);
        String phoneNum = SpUtil.getString(getContext(),PHONE_NUMBER_AUTH,"");
        // A saved number fills the field and shows its delete icon. Otherwise the phone row gets
        // focus and the activated flag by hand, because the focus listener is not attached until
        // registListener runs.
        if(!TextUtils.isEmpty(phoneNum)) {
            et_phone.setText(phoneNum);
            iv_phone_del.setVisibility(View.VISIBLE);
        }else {
            et_phone.requestFocus();
            ll_phone_number.setActivated(true);
            ll_verification_code.setActivated(false);
        }

        mStringBean = StringBean.getInstance(getContext());
        // The presenter gets this layer's own context when that is not an Activity, and the top
        // activity otherwise. With an empty activity stack no presenter is created.
        Context context = ActivityStackManager.getInstance().getTopActivity();
        if(null != context) {
            mPresent = new LoginPresent(this, !(getContext() instanceof Activity) ? getContext() : context);
        }
        initImAction();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies the theme to every themed widget. The agreement text is rebuilt too, because
        // its link spans read their color from the theme when drawn.
        super.onThemeChanged(theme);
        vNumberKeyboard.onThemeChange(theme);
        ll_phone_number.setBackground(theme.drawable(getContext(),R.drawable.theme_system_user_login_input_bg));
        iv_phone_ico.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_personal_login_phone));
        et_phone.setTextColor(theme.color(R.color.c_t1));
        et_phone.setHintTextColor(theme.color(R.color.c_t7));
        GeneralUtil.setEditTextCursorDrawable(et_phone, theme.drawable(getContext(),R.drawable.theme_edittext_cursor));
        iv_phone_del.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_personal_login_cancel));
        ll_verification_code.setBackground(theme.drawable(getContext(),R.drawable.theme_system_user_login_input_bg));
        iv_code_ico.setImageDrawable(theme.drawable(getContext(),R.drawable.theme_ivi_personal_login_password));
        et_verification_code.setTextColor(theme.color(R.color.c_t1));
        et_verification_code.setHintTextColor(theme.color(R.color.c_t7));
        GeneralUtil.setEditTextCursorDrawable(et_verification_code, theme.drawable(getContext(),R.drawable.theme_edittext_cursor));
        btn_get.setTextColor(theme.color(R.color.c_navy));
        vPrivacyPolicyCheckBox.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));
        btn_login.setTextColor(theme.color(R.color.c_t3));
        btn_login.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
        tv_qq.setTextColor(theme.color(R.color.theme_personal_login_password));
        tv_wechat.setTextColor(theme.color(R.color.theme_personal_login_password));
        setPrivacyPolicyText();
    }

    private void initView(View rootView) {
        ll_root = (LinearLayout) rootView.findViewById(R.id.ll_root);
        // Making the root focusable and clickable gives focus somewhere to land outside the two
        // fields and stops touches from passing through the layer.
        ll_root.setFocusable(true);
        ll_root.setClickable(true);
        vTitleView = (LayerStandardTitleView) rootView.findViewById(R.id.title_view);
        ll_phone_number = (LinearLayout) rootView.findViewById(R.id.ll_phone_number);
        iv_phone_ico = (ImageView) rootView.findViewById(R.id.iv_phone_ico);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        iv_phone_del = (ImageView) rootView.findViewById(R.id.iv_phone_del);
        ll_verification_code = (LinearLayout) rootView.findViewById(R.id.ll_verification_code);
        iv_code_ico = (ImageView) rootView.findViewById(R.id.iv_code_ico);
        et_verification_code = (EditText) rootView.findViewById(R.id.et_verification_code);
        btn_get = (Button) rootView.findViewById(R.id.btn_get);
        btn_login = (Button) rootView.findViewById(R.id.btn_login);
        tv_qq = (TextView) rootView.findViewById(R.id.tv_qq);
        tv_wechat = (TextView) rootView.findViewById(R.id.tv_wechat);
        vNumberKeyboard = (MirrorNumberKeyboardView) rootView.findViewById(R.id.number_keyboard);
        rlThirdLogin = (RelativeLayout)rootView.findViewById(R.id.rl_third_login);
        // In Config.isMotoOrEasyRide mode the third-party row is hidden, and the number keyboard
        // is only made visible in the other branch, so in that mode it keeps the layout's
        // visibility.
        if(Config.isMotoOrEasyRide()){
            rlThirdLogin.setVisibility(View.GONE);
        }else{
            rlThirdLogin.setVisibility(View.VISIBLE);
            vNumberKeyboard.setVisibility(View.VISIBLE);
        }
        // Suppresses the system keyboard on both fields, so digits come only from
        // MirrorNumberKeyboardView through registListener.
        MirrorNumberKeyboardView.hideEditTextKeyboard(et_phone);
        MirrorNumberKeyboardView.hideEditTextKeyboard(et_verification_code);
        // On touch-down outside an Activity host, hidePopSelect is called on the field first.
        // Returning false lets the EditText still handle the touch, so focus and the cursor move
        // as usual.
        et_phone.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!(getContext() instanceof Activity)) {
                    BacKMirrorTools.Companion.hidePopSelect(et_phone);
                }
            }
            return false;
        });
        et_verification_code.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!(getContext() instanceof Activity)) {
                    BacKMirrorTools.Companion.hidePopSelect(et_verification_code);
                }
            }
            return false;
        });

        vPrivacyPolicy = rootView.findViewById(R.id.ll_privacy_policy);
        vPrivacyPolicyCheckBox = (CheckBox) rootView.findViewById(R.id.cb_privacy_policy);
        vPrivacyPolicyTextView = (TextView) rootView.findViewById(R.id.tv_privacy_policy);
        // The agreement row is shown only in an Activity host; elsewhere isAgreePrivacyPolicy
        // counts the agreement as given. Outside an Activity, long-press is also turned off on
        // both fields.
        if (getContext() instanceof Activity) {
            vPrivacyPolicy.setVisibility(View.VISIBLE);
        } else {
            vPrivacyPolicy.setVisibility(View.GONE);
            et_phone.setLongClickable(false);
            et_verification_code.setLongClickable(false);
        }
        // Config.isFord hides both third-party buttons, while rlThirdLogin itself still follows
        // the check above.
        if(Config.isFord()) {
            tv_qq.setVisibility(View.GONE);
            tv_wechat.setVisibility(View.GONE);
        }
    }

    private void setPrivacyPolicyText() {
        vPrivacyPolicyTextView.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
        // The auto-link mask is set before setText, so web URLs found in the text are linked as
        // well as the explicit anchors.
        vPrivacyPolicyTextView.setAutoLinkMask(Linkify.WEB_URLS);//添加url识别
        vPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The two %s slots take the agreement URL and the privacy URL from KeyConfig, in that
        // order, and Html.fromHtml turns each anchor into a URLSpan.
        String htmlText = String.format("<html>我已阅读并同意<a href=%s>《用户协议》</a>和<a href=%s>《隐私政策》</a></html>", KeyConfig.get().getUserAgreement(), KeyConfig.get().getUserPrivacyPolicy());
        Spanned spanned = Html.fromHtml(htmlText);
        SpannableStringBuilder fhelp = new SpannableStringBuilder(spanned);
        // 新建一个 URLSpan 数组，获取 spanned 中URLSpan 集合
        URLSpan[] fhelpSpans = fhelp.getSpans(0, fhelp.length(), URLSpan.class);
        // Each URLSpan's range gets an extra ClickableSpan whose click opens that span's URL in a
        // NormalWebviewLayer added through LayerManager.
        for (URLSpan span : fhelpSpans) {
            int start = fhelp.getSpanStart(span);
            int end = fhelp.getSpanEnd(span);
            fhelp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", span.getURL());
                    LayerManager.get().add(new NormalWebviewLayer(), bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link color is read from the current theme on every draw, and the
                    // underline is turned off.
                    ds.setColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_navy));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        vPrivacyPolicyTextView.setText(fhelp);
        // A transparent highlight stops the pressed link from showing a background flash.
        vPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
    }


    public void registListener() {
        // The get-code button uses a touch-based listener that supplies the accord flag.
        // getPhoneVertifyCode moves focus to the code field only when clickBtnGet accepts the
        // input.
        btn_get.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean accord) {
                getPhoneVertifyCode(accord);
            }
        });

        // The login and third-party buttons share OnSingleClickListener instances that are set up
        // further down.
        btn_login.setOnClickListener(mSingleClickListener);
        tv_qq.setOnClickListener(mStandardClickListener);
        tv_wechat.setOnClickListener(mStandardClickListener);

        vNumberKeyboard.setActionListener(new MirrorNumberKeyboardView.OnActionListener() {
            @Override
            public void onNumberClick(String number) {
                // A digit goes to whichever field has focus, within its cap; if neither field has
                // focus the key press is dropped. The delete icon is shown after every phone
                // digit, even when the cap blocked it.
                if (et_phone.hasFocus()) {
                    MirrorNumberKeyboardView.onNumberClick(et_phone, PHONE_NUMBER_MAX, number);
                    iv_phone_del.setVisibility(View.VISIBLE);
                } else if (et_verification_code.hasFocus()) {
                    MirrorNumberKeyboardView.onNumberClick(et_verification_code, VERIFY_CODE_MAX, number);
                }
            }

            @Override
            public void onDeleteClick() {
                if (et_phone.hasFocus()) {
                    MirrorNumberKeyboardView.onDeleteClick(et_phone);
                    // After a delete, the icon's visibility follows whether the phone field is now
                    // empty.
                    if (et_phone.getText().length() == 0) {
                        iv_phone_del.setVisibility(View.GONE);
                    } else {
                        iv_phone_del.setVisibility(View.VISIBLE);
                    }
                } else if (et_verification_code.hasFocus()) {
                    MirrorNumberKeyboardView.onDeleteClick(et_verification_code);
                }
            }

            @Override
            public void onDeleteLongClick() {

            }
        });

        iv_phone_del.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The focus listener fires only when focus changes, so it is called directly here.
                // That way the phone row is highlighted even when et_phone already had focus
                // before the field was cleared.
                et_phone.setText("");
                et_phone.requestFocus();
                focusChangeListener.onFocusChange(et_phone, true);
                iv_phone_del.setVisibility(View.GONE);
                et_phone.requestFocus();
            }
        });

        et_phone.setOnFocusChangeListener(focusChangeListener);
        et_verification_code.setOnFocusChangeListener(focusChangeListener);

        // The title bar's back arrow, and through mvwSuccess the voice back command, both end in
        // onClickTopLeftButton.
        vTitleView.setOnTitleBackClickListener(this::onClickTopLeftButton);
    }

    @Override
    public void setTopTitle() {
    }

    @Override
    public LoginRequest getmLoginRequest() {
        return mLoginRequest;
    }

    @Override
    public void setmLoginRequest(LoginRequest mLoginRequest) {
        L.d(TAG(), "setmLoginRequest");
        // The replacement request goes straight to the presenter, without the field checks that
        // clickBtnLogin applies.
        this.mLoginRequest = mLoginRequest;
        if (null != mPresent) {
            mPresent.clickBtnLogin(mLoginRequest);
        }
    }

    @Override
    public void setPhoneNum(String phoneNum) {
        et_phone.setText(phoneNum);
    }

    @Override
    public String getPhoneNum() {
        return et_phone.getText().toString();
    }

    @Override
    public boolean clickBtnGet(boolean accord) {
        if (getContext() != null && !NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return false;
        }
        if (StringUtils.isEmpty(getPhoneNum())) {
            MToast.show(mStringBean.system_user_login_text_please_input_phone);
            return false;
        }
        if (null != mPresent) {
            if (!mPresent.isMatcher(getPhoneNum())) {
                MToast.show(mStringBean.system_user_login_text_erro_phone_number);
                return false;
            } else {
                mPresent.getRegularExpression(true);
            }
        }
        return true;
    }

    @Override
    public void setBtnGetNotClick() {
        btn_get.setEnabled(false);
    }

    @Override
    public void setBtnGetCanClick() {
        btn_get.setEnabled(true);
    }

    @Override
    public void setCountDown(String countdown) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        // The idle label from mStringBean is shown as the mirror-specific get label in navy. Any
        // other text, such as a running countdown, is shown unchanged in c_t2.
        if (TextUtils.equals(mStringBean.system_user_login_text_get, countdown)) {
            btn_get.setText(getContext().getString(R.string.system_user_login_text_get_mirror));
            btn_get.setTextColor(theme.color(R.color.c_navy));
        } else {
            btn_get.setText(countdown);
            btn_get.setTextColor(theme.color(R.color.c_t2));
        }
        btn_get.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setLoginBtnNotClick() {
        btn_login.setEnabled(false);
    }

    @Override
    public void setLoginBtnCanClick() {
        btn_login.setEnabled(true);
    }

    @Override
    public void loginResult(boolean success) {
    }

    @Override
    public void setVerificationCode(String verificaionCode) {
        et_verification_code.setText(verificaionCode);
    }

    @Override
    public String getVertifyCode() {
        return et_verification_code.getText().toString();
    }

    @Override
    public void clickBtnLogin() {
        String phoneNumber = getPhoneNum();
        // Example: a 10-digit number shows tpl_verify_valid_number and nothing is sent. For the
        // code, an empty field shows tpl_verify_valid_code, 1 to 5 digits show valid_code_error,
        // and 6 digits go on.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
            MToast.show(R.string.tpl_verify_valid_number);
            return;
        }
        String verifyCode = getVertifyCode();
        if (verifyCode.length() <= 0) {
            MToast.show(R.string.tpl_verify_valid_code);
            return;
        }
        if (verifyCode.length() < 6) {
            MToast.show(R.string.valid_code_error);
            return;
        }
        // "PHONE" is filled in only when no login type is set yet, so a type on a request passed
        // to setmLoginRequest survives.
        if (TextUtils.isEmpty(mLoginRequest.getLogin_type())) {
            mLoginRequest.setLogin_type("PHONE");
        }
        mLoginRequest.setPhone_num(phoneNumber);
        mLoginRequest.setSms_password(verifyCode);
        if (null != mPresent) {
            mPresent.clickBtnLogin(mLoginRequest);
        }
    }

    @Override
    public void clickThridLogin(SharePlatform sharePlatform) {
        if(null != mPresent)
            mPresent.clickThridLogin(sharePlatform);
    }

    @Override
    public void saveLoginResponse(boolean resp) {
        L.d(TAG(),"save login response:" + resp);
        // The progress dialog is hidden for both results; a false result does nothing else.
        hideProgress();
        if (resp) {
            L.d(TAG(),"mLoginType = " + mLoginType);
            PersonalShadeActionCallback callback = getShadeActionCallback();
            // With type 1, RoomListLayer is looked up by class name and replaces this layer only
            // when no shade callback is held. Otherwise the layer stack is left alone and the
            // callback gets the arguments at the end.
            if (mLoginType == 1) {
                if (null == callback) {
                    try {
                        LayerManager.get().replace((Class<? extends Layer>) Class.forName("net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer"));
                    } catch (ClassNotFoundException e) {
                        L.e(TAG(), e);
                    }
                }
            } else if (mLoginType == 12) {
                LayerManager.get().replace(gameLayer);
            } else {
                popSelf();
            }
            // These follow-ups run for every successful login, whichever branch above was taken:
            // the login broadcast, the music-sync event, and the home user-icon refresh when a
            // home callback is registered.
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN);
            EventBus.getDefault().post("syncMusicCollection");
            IKTHomeCallBackmanager.IKTHOmeCallBack ikthOmeCallBack = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
            if (null != ikthOmeCallBack) {
                ikthOmeCallBack.refreshHomeUserIcon();
            }
            if (null != callback) {
                callback.onExecute(getArguments());
            }
        }
    }

    @Override
    public String getArgument(){
        // Reads the WhichFragmentFrom preference and falls back to "LoginFragment" when nothing is
        // stored.
        return SpUtil.getString(getContext(), "WhichFragmentFrom", "LoginFragment");
    }

    @Override
    public void showProgress() {
        MirrorLoadingUtils.show(getContext());
    }

    @Override
    public void hideProgress() {
        MirrorLoadingUtils.dismiss();
    }

    @Override
    public void onClickTopLeftButton() {
        // The stored origin is read here only for the log line; the back action itself does not
        // depend on it.
        String str = SpUtil.getString(getContext(), "WhichFragmentFrom", "LoginFragment");
        L.i(TAG(), "WhichFragmentFrom:" + str);
        if(isPhoneNumberLogin) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
        }
        LayerManager.get().pressMirrorBack();
    }

    private void popSelf() {
        LayerManager.get().pop();
    }

    /**
     * Held weakly, so this layer does not keep the callback alive. getShadeActionCallback returns
     * null when it was never set or has been collected.
     */
    private WeakReference<PersonalShadeActionCallback> mShadeActionReference;
    public void setShadeAction(PersonalShadeActionCallback callback) {
        mShadeActionReference = new WeakReference<>(callback);
    }

    private PersonalShadeActionCallback getShadeActionCallback() {
        PersonalShadeActionCallback callback = null;
        if (mShadeActionReference != null) {
            callback = mShadeActionReference.get();
        }
        return callback;
    }

    /**
     * 获取验证码
     */
    private void getPhoneVertifyCode(boolean accord) {
        // Focus moves to the code field only when every check in clickBtnGet passed.
        if (clickBtnGet(accord)) {
            et_verification_code.requestFocus();
        }
    }

    /**
     * onSelfOnline acts only for type 1. Success switches to the map. Errors -11, -10 and -5 show
     * the server's message, or a local text when that message is empty. Errors -2 and -1 show
     * nothing, and any other code shows the network error text.
     */
    private SafeImCallback callback = new SafeImCallback(){
        @Override
        public void onReqConnect(IResult result, String error) {
            result.isOk();
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int type) {
            if (type == 1) {
                if (result.isOk()) {
                    MapSwitchManager.get().toMap();
                    return;
                } else {
                    switch (result.errCode) {
                        case -11:
                            if(TextUtils.isEmpty(result.errMsg)) {
                                CToast.show(getContext().getString(R.string.im_over_max_person));
                            } else {
                                CToast.show(result.errMsg);
                            }
                            break;
                        case -10:
                            if(TextUtils.isEmpty(result.errMsg)) {
                                CToast.show(getContext().getString(R.string.im_over_max));
                            } else {
                                CToast.show(result.errMsg);
                            }
                            break;
                        case -5:
                            if(TextUtils.isEmpty(result.errMsg)) {
                                CToast.show(getContext().getString(R.string.im_room_do_not_exist));
                            } else {
                                CToast.show(result.errMsg);
                            }
                            break;
                        case -2:
                            break;
                        case -1:
                            break;
                        default:
                            CToast.show(getContext().getString(R.string.im_network_error));
                            break;
                    }
                }
            }
        }
    };

    private void initImAction() {
        // Registered once per initData; onDestroy removes the same instance.
        ImDispatcher.get().registeImCallback(callback);
    }

    @Override
    public String[] getBizTypes() {
        // Voice business type reported for this screen.
        return new String[] {"usercenter_login"};
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public boolean mvwSuccess(String keyword, IProcessInterceptor processInterceptor) {
        L.e(TAG(), "text = " + keyword);
        // A keyword matching BACK is handled by posting performBack to the title view, so the back
        // runs on that view's queue, and true reports it as consumed. Any other keyword returns
        // false.
        if (BACK.matcher(keyword).matches()) {
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener(1000) {

        @Override
        public void onSingleClick(View v) {
            // Login checks run in order: privacy agreement, network, then the analytics event, and
            // only then clickBtnLogin's field checks.
            if (v == btn_login) {
                if (!isAgreePrivacyPolicy()) {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                    return;
                }
                if (!NetUtils.isOpenNetWork(getContext())) {
                    MToast.show(R.string.stander_network_avoid);
                    return;
                }
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
                clickBtnLogin();
            }
        }
    };

    private final OnSingleClickListener mStandardClickListener = new OnSingleClickListener(1000) {
        @Override
        public void onSingleClick(View v) {
            // Each third-party button checks the agreement, then whether its app is installed.
            // Only then does it clear isPhoneNumberLogin and start the login through the
            // presenter.
            if (v == tv_wechat) {
                if (!isAgreePrivacyPolicy()) {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                    return;
                }
                if (!WechatUtil.isWechatInstalled()) {
                    MToast.show(getContext(), "手机未安装微信");
                    return;
                }
                isPhoneNumberLogin = false;
                clickThridLogin(SharePlatform.WEIXIN);
            } else if (v == tv_qq) {
                if (!isAgreePrivacyPolicy()) {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                    return;
                }
                if (!WechatUtil.isQQInstalled()) {
                    MToast.show(getContext(), "手机未安装QQ");
                    return;
                }
                isPhoneNumberLogin = false;
                clickThridLogin(SharePlatform.QQ);
            }
        }
    };

    private boolean isAgreePrivacyPolicy() {
        // Defaults to true, because the checkbox row is shown only in an Activity host, and only
        // there is the checkbox state read.
        boolean isChecked = true;
        if (getContext() instanceof Activity) {
            isChecked = vPrivacyPolicyCheckBox.isChecked();
        }
        return isChecked;
    }

}
