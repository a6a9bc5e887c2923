/*
 * Runs a phone-number and SMS-code login screen as a layer, inflating a landscape or portrait
 * layout. Input comes only from an on-screen numeric keyboard that writes into whichever of the
 * two fields has focus, and a shared focus listener marks the matching input row as activated. The
 * layer serves as the ILoginView of a LoginPresent: the presenter is created in initData and
 * driven by the lifecycle callbacks, clickBtnGet validates the number before asking it for a code,
 * and clickBtnLogin hands it a filled LoginRequest. On a successful result, saveLoginResponse
 * routes by the login-type argument and then removes this layer from the phone or main layer
 * stack. An IM callback registered in initData and unregistered in onDestroy reacts to
 * online-state changes.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import net.fennora.sytaren.system.bridge.UserSettingInterfaceImpl;
import net.fennora.sytaren.system.fragment.personal.PersonalShadeActionCallback;
import net.fennora.sytaren.system.present.impl.LoginPresent;
import net.fennora.sytaren.system.source_bean.StringBean;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;
import net.fennora.sytaren.view.MirrorNumberKeyboardView;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录页面手机界面实现
 */
public class MirrorLoginPhoneNumberLayer extends SettingBaseLayer implements ILoginView,IVoiceController {
    /**
     * Preferences key from which initData reads a phone number to prefill the phone field; this
     * class only reads it.
     */
    public static final String PHONE_NUMBER_AUTH = "phone_number_auth";
    /**
     * Cap the keyboard applies to the phone field; clickBtnLogin also rejects fewer than 11
     * characters, so a number that passes is exactly 11 long.
     */
    private static final int PHONE_NUMBER_MAX = 11;
    /**
     * Cap for the SMS code field; clickBtnLogin rejects codes shorter than 6, so only a full
     * 6-digit code reaches the presenter.
     */
    private static final int VERIFY_CODE_MAX = 6;
    private LayerStandardTitleView vTitleView;
    /**
     * Source of the toast texts and of the label that setCountDown compares against; assigned in
     * initData.
     */
    protected StringBean mStringBean;
    private LinearLayout ll_root;
    /**
     * Created in initData only when the stack manager has a top activity; every use below checks
     * it for null first.
     */
    private LoginPresent mPresent;
    //手机号码
    private LinearLayout ll_phone_number;
    private ImageView iv_phone_ico;
    private EditText et_phone;
    private ImageView iv_phone_del;
    //验证码
    private LinearLayout ll_verification_code;
    private ImageView iv_code_ico;
    private EditText et_verification_code;
    //获取手机验证码
    private Button btn_get;
    //登录
    private Button btn_login;
    private MirrorNumberKeyboardView vNumberKeyboard;
    private boolean isPhoneNumberLogin = true;

    private View vPrivacyPolicy;
    private CheckBox vPrivacyPolicyCheckBox;
    private TextView vPrivacyPolicyTextView;

    /**
     * Filled by clickBtnLogin; setmLoginRequest can replace it and submits the replacement at
     * once.
     */
    private LoginRequest mLoginRequest = new LoginRequest();
    /**
     * Held weakly, so getShadeActionCallback yields null once the callback object has been
     * collected.
     */
    private WeakReference<PersonalShadeActionCallback> mShadeActionReference;
    /**
     * Set only when the login-type argument is 12; saveLoginResponse replaces this layer with it
     * in that case.
     */
    private Layer gameLayer;
    /**
     * Login-type argument: 0 when the layer has no arguments, -1 when the bundle lacks the key.
     */
    private int mLoginType = 0;

    @Override
    public String TAG() {
        return "MirrorLoginPhoneNumberLayer";
    }

    @Override
    public int getLayoutId() {
        // The layout is chosen from the orientation at inflate time.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_login_phone_land;
        } else {
            return R.layout.layer_login_phone_port;
        }
    }

    @Override
    public void onCreate(View view) {
        // initView must run first, because initData and registListener both read the view fields
        // it assigns.
        super.onCreate(view);
        initView(view);
        initData();
        registListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mPresent != null) {
            this.mPresent.resume();
        }
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onResumeAttach() {
        super.onResumeAttach();
        // Returns focus to whichever input row the focus listener last marked activated, so
        // keyboard digits keep going into the same field after the layer comes back.
        if (ll_phone_number.isActivated()) {
            ll_phone_number.requestFocus();
        } else if (ll_verification_code.isActivated()) {
            ll_verification_code.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mPresent != null) {
            this.mPresent.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mPresent != null) {
            this.mPresent.destroy();
        }
        // Pairs with initImAction so the callback stops receiving IM events once the layer is
        // gone.
        ImDispatcher.get().unRegisteImCallback(callback);
        SytarenDialogUtil.dismiss();
        // Leaving the layer while no token is stored is broadcast to listeners as a cancelled
        // login.
        if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_CANCEL);
        }
    }

    private void initData() {
        Bundle bundle = getArguments();        // 获取从从其他Layer传递过来的数据
        if (bundle != null) {
            mLoginType = bundle.getInt("KEY_LOGIN_ACTION", -1);
            // Builds the target layer by class name through reflection; if any of the three
            // exceptions occurs, the trace is printed and gameLayer stays null.
            if (mLoginType == 12) {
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
        iv_phone_del.setVisibility(View.GONE);
        // With a saved number the field is prefilled and its clear icon shown; otherwise the phone
        // field takes focus and its row is marked activated, with the code row deactivated.
        String phoneNumber = SpUtil.getString(getContext(), PHONE_NUMBER_AUTH, "");
        if (!TextUtils.isEmpty(phoneNumber)) {
            et_phone.setText(phoneNumber);
            iv_phone_del.setVisibility(View.VISIBLE);
        } else {
            et_phone.requestFocus();
            ll_phone_number.setActivated(true);
            ll_verification_code.setActivated(false);
        }

        mStringBean = StringBean.getInstance(getContext());
        final Context topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity != null) {
            // A non-Activity context is passed to the presenter as is; when getContext is an
            // Activity, the top activity from the stack manager is passed instead. Without a top
            // activity the presenter is never created and all presenter calls are skipped.
            mPresent = new LoginPresent(this, !(getContext() instanceof Activity) ? getContext() : topActivity);
        }
        // Registers the IM callback; onDestroy unregisters it.
        initImAction();
    }


    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Reapplies the theme to every styled view, ending with a rebuild of the privacy text,
        // whose link color also comes from the theme.
        vNumberKeyboard.onThemeChange(theme);
        ll_phone_number.setBackground(theme.drawable(getContext(), R.drawable.theme_system_user_login_input_bg));
        iv_phone_ico.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_phone));
        et_phone.setTextColor(theme.color(R.color.c_t1));
        et_phone.setHintTextColor(theme.color(R.color.c_t7));
        GeneralUtil.setEditTextCursorDrawable(et_phone, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        iv_phone_del.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_cancel));

        ll_verification_code.setBackground(theme.drawable(getContext(), R.drawable.theme_system_user_login_input_bg));
        iv_code_ico.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_login_password));
        et_verification_code.setTextColor(theme.color(R.color.c_t1));
        et_verification_code.setHintTextColor(theme.color(R.color.c_t7));
        GeneralUtil.setEditTextCursorDrawable(et_verification_code, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
        btn_get.setTextColor(theme.color(R.color.c_navy));

        vPrivacyPolicyCheckBox.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));

        btn_login.setTextColor(theme.color(R.color.c_t3));
        btn_login.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button));
        // The privacy text is only built in this method, so building it here also refreshes its
        // colors.
        setPrivacyPolicyText();
    }

    private void initView(View view) {
        ll_root = view.findViewById(R.id.ll_root);
        // A focusable, clickable root takes touches that land on empty parts of the layer.
        ll_root.setFocusable(true);
        ll_root.setClickable(true);

        vTitleView = view.findViewById(R.id.title_view);
        ll_phone_number = view.findViewById(R.id.ll_phone_number);
        iv_phone_ico = view.findViewById(R.id.iv_phone_ico);
        et_phone = view.findViewById(R.id.et_phone);
        iv_phone_del = view.findViewById(R.id.iv_phone_del);
        ll_verification_code = view.findViewById(R.id.ll_verification_code);
        iv_code_ico = view.findViewById(R.id.iv_code_ico);
        et_verification_code = view.findViewById(R.id.et_verification_code);
        btn_get = view.findViewById(R.id.btn_get);
        btn_login = view.findViewById(R.id.btn_login);
        vNumberKeyboard = view.findViewById(R.id.number_keyboard);
        vNumberKeyboard.setVisibility(View.VISIBLE);
        // The system soft keyboard is suppressed for both fields; all input arrives through
        // vNumberKeyboard.
        MirrorNumberKeyboardView.hideEditTextKeyboard(et_phone);
        MirrorNumberKeyboardView.hideEditTextKeyboard(et_verification_code);
        // On touch-down any popup selection tied to the field is hidden; returning false lets the
        // touch continue, so the field still gains focus.
        et_phone.setOnTouchListener((View view1, MotionEvent motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                BacKMirrorTools.Companion.hidePopSelect(et_phone);
            }
            return false;
        });
        et_verification_code.setOnTouchListener((View view1, MotionEvent motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                BacKMirrorTools.Companion.hidePopSelect(et_verification_code);
            }
            return false;
        });
        vPrivacyPolicy = view.findViewById(R.id.ll_privacy_policy);
        vPrivacyPolicyCheckBox = view.findViewById(R.id.cb_privacy_policy);
        vPrivacyPolicyTextView = view.findViewById(R.id.tv_privacy_policy);
        vPrivacyPolicy.setVisibility(View.VISIBLE);
    }

    private void setPrivacyPolicyText() {
        int textColor = ThemeManager.get().getTheme(getContext()).color(R.color.c_t1);
        vPrivacyPolicyTextView.setTextColor(textColor);
        vPrivacyPolicyTextView.setAutoLinkMask(Linkify.WEB_URLS);
        vPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The two %s slots take the user-agreement and privacy-policy URLs from KeyConfig, each as
        // the href of an anchor in the HTML.
        String rawText = String.format("<html>\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f<a href=%s>\u300a\u7528\u6237\u534f\u8bae\u300b</a>\u548c<a href=%s>\u300a\u9690\u79c1\u653f\u7b56\u300b</a></html>", KeyConfig.get().getUserAgreement(), KeyConfig.get().getUserPrivacyPolicy());
        Spanned spanned = Html.fromHtml(rawText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
        // Each URLSpan that Html.fromHtml produced gets a ClickableSpan over the same range, which
        // opens that URL in a NormalWebviewLayer under the "url" bundle key.
        URLSpan[] urlSpans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
        for (final URLSpan sp : urlSpans) {
            int start = stringBuilder.getSpanStart(sp);
            int end = stringBuilder.getSpanEnd(sp);
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sp.getURL());
                    // An Activity context means this layer sits on the phone layer stack, so the
                    // web layer is added there; otherwise it goes on the main stack.
                    // saveLoginResponse, onClickTopLeftButton and popSelf make the same choice.
                    if (getContext() instanceof Activity) {
                        LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
                    } else {
                        LayerManager.get().add(new NormalWebviewLayer(),bundle );
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Link text takes the theme's navy color with no underline.
                    ds.setColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_navy));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        vPrivacyPolicyTextView.setText(stringBuilder);
        // A transparent highlight keeps a tapped link from being painted with a highlight
        // background.
        vPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
    }


    public void registListener() {
        // Long presses are passed on to getPhoneVertifyCode and from there to clickBtnGet.
        btn_get.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View v, boolean isLongPress) {
                getPhoneVertifyCode(isLongPress);
            }
        });
        // Login clicks go through mSingleClickListener, which checks the privacy box and the
        // network before clickBtnLogin runs.
        btn_login.setOnClickListener(mSingleClickListener);
        vNumberKeyboard.setActionListener(new MirrorNumberKeyboardView.OnActionListener() {
            @Override
            public void onNumberClick(String text) {
                // A digit goes to the focused field, with the keyboard helper capping the phone at
                // 11 and the code at 6; with neither field focused the press is ignored.
                if (et_phone.hasFocus()) {
                    MirrorNumberKeyboardView.onNumberClick(et_phone, PHONE_NUMBER_MAX, text);
                    // The clear icon is shown after any digit press on the phone field, even when
                    // the cap left the text unchanged.
                    iv_phone_del.setVisibility(View.VISIBLE);
                } else if (et_verification_code.hasFocus()) {
                    MirrorNumberKeyboardView.onNumberClick(et_verification_code, VERIFY_CODE_MAX, text);
                }
            }

            @Override
            public void onDeleteClick() {
                if (et_phone.hasFocus()) {
                    // After a delete, the clear icon tracks whether the phone field still holds
                    // text.
                    MirrorNumberKeyboardView.onDeleteClick(et_phone);
                    if (et_phone.getText().length() == 0) {
                        iv_phone_del.setVisibility(View.GONE);
                    } else {
                        iv_phone_del.setVisibility(View.VISIBLE);
                    }
                } else if (et_verification_code.hasFocus()) {
                    MirrorNumberKeyboardView.onDeleteClick(et_verification_code);
                }
            }

            // Long-press delete does nothing on this screen.
            @Override
            public void onDeleteLongClick() {

            }
        });

        iv_phone_del.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is called directly because a field that already has focus gets no
                // focus-change event, and the phone row must still be marked activated.
                et_phone.setText("");
                et_phone.requestFocus();
                focusChangeListener.onFocusChange(et_phone, true);
                iv_phone_del.setVisibility(View.GONE);
                et_phone.requestFocus();
            }
        });

        // Both fields share one listener; losing focus changes nothing, so the activated row only
        // switches when the other field gains focus.
        et_phone.setOnFocusChangeListener(focusChangeListener);

        et_verification_code.setOnFocusChangeListener(focusChangeListener);

        vTitleView.setOnTitleBackClickListener(() -> onClickTopLeftButton());
    }

    /**
     * Exactly one input row is kept activated, and onResumeAttach reads that state to restore
     * focus.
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
    public LoginRequest getmLoginRequest() {
        return mLoginRequest;
    }

    @Override
    public void setmLoginRequest(LoginRequest mLoginRequest) {
        // Stores the request and submits it straight to the presenter, without the phone and code
        // length checks of clickBtnLogin.
        L.d(TAG(), "setmLoginRequest");
        this.mLoginRequest = mLoginRequest;
        if (this.mPresent != null) {
            this.mPresent.clickBtnLogin(mLoginRequest);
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
    public boolean clickBtnGet(boolean isLongPress) {
        if (getContext() != null && !NetUtils.isOpenNetWork(getContext())) {
            MToast.show(getContext(), R.string.stander_network_avoid);
            return false;
        }
        if (StringUtils.isEmpty(getPhoneNum())) {
            MToast.show(getContext(), mStringBean.system_user_login_text_please_input_phone);
            return false;
        }
        if (this.mPresent != null) {
            if (!this.mPresent.isMatcher(getPhoneNum())) {
                MToast.show(getContext(), mStringBean.system_user_login_text_erro_phone_number);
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
    public void setCountDown(String downTime) {
        Theme theme = ThemeManager.get().getTheme(getContext());

        // When the presenter sends the plain label text, the countdown is over and the button
        // shows its mirror label in navy; any other string is shown as the remaining time in the
        // c_t2 color.
        if (TextUtils.equals(mStringBean.system_user_login_text_get, downTime)) {
            btn_get.setText(getContext().getString(R.string.system_user_login_text_get_mirror));
            btn_get.setTextColor(theme.color(R.color.c_navy));
        } else {
            btn_get.setText(downTime);
            btn_get.setTextColor(theme.color(R.color.c_t2));
        }
        // Gravity is set again on every tick.
        btn_get.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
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
    public void setVerificationCode(String vertifyCode) {
        et_verification_code.setText(vertifyCode);
    }

    @Override
    public String getVertifyCode() {
        return et_verification_code.getText().toString();
    }

    @Override
    public void clickBtnLogin() {
        String phone = getPhoneNum();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            MToast.show(getContext(), R.string.tpl_verify_valid_number);
            return;
        }
        String vertifyCode = getVertifyCode();
        if (vertifyCode.length() <= 0) {
            MToast.show(getContext(), R.string.tpl_verify_valid_code);
            return;
        }
        //验证码输入错误
        if (vertifyCode.length() < 6) {
            MToast.show(getContext(), R.string.valid_code_error);
            return;
        }
        // Keeps a login type already on the request, such as one set through setmLoginRequest;
        // "PHONE" is filled in only when it is empty.
        if (TextUtils.isEmpty(mLoginRequest.getLogin_type())) {
            mLoginRequest.setLogin_type("PHONE");
        }
        mLoginRequest.setPhone_num(phone);
        mLoginRequest.setSms_password(vertifyCode);
        if (this.mPresent != null) {
            this.mPresent.clickBtnLogin(mLoginRequest);
        }
    }

    @Override
    public void clickThridLogin(SharePlatform platform) {
        if (this.mPresent != null) {
            this.mPresent.clickThridLogin(platform);
        }
    }

    @Override
    public void saveLoginResponse(boolean success) {
        L.d(TAG(), "saveLoginResponse() success=" + success);
        // When either WechatUtil check returns true, the layer finishes and pops at once, whatever
        // success is, skipping the progress dismissal and all the routing below.
        if (WechatUtil.isWechatInstalled() || WechatUtil.isQQInstalled()) {
            this.finish();
            popLayer();
            return;
        }
        this.hideProgress();

        // On failure only the progress dialog is hidden and the layer stays open.
        if(success){
            L.d(TAG(), "mLoginType = " + mLoginType);
            // Fetched once: with login type 1, a present callback prevents the jump to
            // RoomListLayer, and later it is run with this layer's arguments.
            PersonalShadeActionCallback callback = getShadeActionCallback();
            if(mLoginType == 1){
                if(callback == null){
                    try {
                        if (getContext() instanceof Activity) {
                            // RoomListLayer is loaded by class name and replaces this layer; a
                            // ClassNotFoundException is only logged.
                            LayerManager.get().getPhoneImpl().replace((Class<? extends Layer>) Class.forName("net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer"));
                        } else {
                            LayerManager.get().replace((Class<? extends Layer>) Class.forName("net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer"));
                        }
                    } catch (ClassNotFoundException e) {
                        L.e(TAG(), e);
                    }
                }
            }else if(mLoginType == 12){
                // Uses the instance that initData created by reflection.
                if (getContext() instanceof Activity) {
                    LayerManager.get().getPhoneImpl().replace(gameLayer);
                } else {
                    LayerManager.get().replace(gameLayer);
                }
            }else{
                // Any other login type simply removes this layer, from the stack that holds it
                // and, if it is on top there too, from the other stack.
                popSelf();
            }

            //通知收藏数目刷新
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN);
            // Posts a plain string event on the default EventBus so subscribers can sync the music
            // collection.
            EventBus.getDefault().post("syncMusicCollection");
            IKTHomeCallBackmanager.IKTHOmeCallBack iktHomeCall = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
            if (iktHomeCall != null) {
                iktHomeCall.refreshHomeUserIcon();
            }
            //执行login完成之后的具体操作
            if (callback != null) {
                callback.onExecute(getArguments());
            }
            // Runs after the routing above; popLayer only pops a stack whose top is still a
            // MirrorLoginPhoneNumberLayer, so a stack where this layer was already replaced or
            // popped is left alone.
            popLayer();
        }
    }

    private void popLayer(){
        // User settings learn of the login before the stacks are adjusted.
        UserSettingInterfaceImpl.get().userLogin();
        L.d(TAG(), "getTop:" + LayerManager.get().getPhoneImpl().getTop());
        // The phone stack is checked first and the main stack second; each is popped only if a
        // login layer is its top.
        if (LayerManager.get().getPhoneImpl() != null &&
                LayerManager.get().getPhoneImpl().getTop() instanceof MirrorLoginPhoneNumberLayer) {
            LayerManager.get().getPhoneImpl().pop();
        }
        if (LayerManager.get().getTop() instanceof MirrorLoginPhoneNumberLayer) {
            LayerManager.get().pop();
        }
    }

    @Override
    public String getArgument() {
        // Defaults to "LoginFragment" when no source screen was saved.
        final String fromFragment = SpUtil.getString(getContext(), "WhichFragmentFrom", "LoginFragment");
        return fromFragment;
    }

    @Override
    public void showProgress() {
        // Paired with hideProgress, which saveLoginResponse calls once a result arrives.
        MirrorLoadingUtils.show(getContext());
    }

    @Override
    public void hideProgress() {
        MirrorLoadingUtils.dismiss();
    }

    @Override
    public void setTopTitle() {

    }

    @Override
    public void onClickTopLeftButton() {
        // The value is only logged here.
        final String fromFragment = SpUtil.getString(getContext(), "WhichFragmentFrom",
                "LoginFragment");
        L.i(TAG(), "WhichFragmentFrom:" + fromFragment);
        if (isPhoneNumberLogin) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS,Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
        }
        if(getContext() instanceof Activity){
            // Back is sent to whichever layer stack holds this layer, chosen by the context type
            // as elsewhere.
            LayerManager.get().getPhoneImpl().pressMirrorBack();
        }else{
            LayerManager.get().pressMirrorBack();
        }
    }

    /**
     * Pops the stack holding this layer first, then pops the other stack only if its top is also a
     * login layer; an Activity context starts with the phone stack, any other with the main stack.
     */
    private void popSelf() {
        UserSettingInterfaceImpl.get().userLogin();
        if (getContext() instanceof Activity) {
            LayerManager.get().getPhoneImpl().pop();
            if (LayerManager.get().getTop() instanceof MirrorLoginPhoneNumberLayer) {
                LayerManager.get().pop();
            }
        } else {
            LayerManager.get().pop();
            if (LayerManager.get().getPhoneImpl() != null &&
                    LayerManager.get().getPhoneImpl().getTop() instanceof MirrorLoginPhoneNumberLayer) {
                LayerManager.get().getPhoneImpl().pop();
            }
        }
    }

    /**
     * Built with 1000 as its argument and attached to the login button only.
     */
    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener(1000){

        @Override
        public void onSingleClick(View v) {
            // Order of checks: privacy checkbox, network, analytics event, then the field checks
            // in clickBtnLogin.
            if(v == btn_login){
                if(isAgreePrivacyPolicy()){
                    if(!NetUtils.isOpenNetWork(getContext())){
                        MToast.show(getContext(), R.string.stander_network_avoid);
                        return;
                    }
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
                    clickBtnLogin();
                } else {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                }
            }
        }
    };

    public void setShadeAction(PersonalShadeActionCallback callback){
        // Only a weak reference is kept, so the caller must keep the callback alive until login
        // completes.
        mShadeActionReference = new WeakReference<>(callback);
    }
    private  PersonalShadeActionCallback getShadeActionCallback(){
        return mShadeActionReference != null ? mShadeActionReference.get() : null;
    }

    private void getPhoneVertifyCode(boolean isLongPress){
        // Focus moves to the code field only when validation passed, so later keyboard digits go
        // into the code.
        if(clickBtnGet(isLongPress)){
            et_verification_code.requestFocus();
        }
    }

    private void initImAction(){
        ImDispatcher.get().registeImCallback(callback);
    }

    private SafeImCallback callback = new SafeImCallback() {
        @Override
        public void onReqConnect(IResult result, String failMsg) {
            result.isOk();
        }

        // Only transitions with oldState 1 are handled. Success switches to the map; error codes
        // -1 and -2 stay silent; -5, -10 and -11 show the server message or, when it is empty, a
        // matching string resource; every other code shows a generic network error.
        @Override
        public void onSelfOnline(IResult result, IRoom room, int oldState) {
            if (oldState == 1) {
                String errMsg = "";
                if(result.isOk()) {
                    MapSwitchManager.get().toMap();
                } else if (result.errCode == -2 || result.errCode == -1){
                    errMsg = "";
                } else {
                    int code = result.errCode;
                    switch (code) {
                        case -5:
                            errMsg = TextUtils.isEmpty(result.errMsg) ? getContext().getString(R.string.im_room_do_not_exist) : result.errMsg;
                            break;
                        case -10:
                            errMsg = TextUtils.isEmpty(result.errMsg) ? getContext().getString(R.string.im_over_max) : result.errMsg;
                            break;
                        case -11:
                            errMsg = TextUtils.isEmpty(result.errMsg) ? getContext().getString(R.string.im_over_max_person) : result.errMsg;
                            break;
                        default:
                            errMsg = getContext().getString(R.string.im_network_error);
                            break;
                    }
                }
                // Nothing is shown for success or for codes -1 and -2, as errMsg stays empty in
                // those cases.
                if (!TextUtils.isEmpty(errMsg)) {
                    CToast.show(errMsg);
                }
            }
        }
    };

    private boolean isAgreePrivacyPolicy(){
        // The login button stays inactive in effect until this box is checked, since
        // mSingleClickListener shows a toast instead.
        return vPrivacyPolicyCheckBox.isChecked();
    }

    @Override
    public String[] getBizTypes() {
        // Single business-type tag that this layer reports.
        return new String[]{"usercenter_login"};
    }

    @Override
    public boolean mvwSuccess(String id, IProcessInterceptor interceptor) {
        L.e(TAG(), "text = " + id);
        // An id matching the BACK pattern triggers the title view's back action, posted to its
        // message queue, and reports the command as handled; any other id returns false.
        if (BACK.matcher(id).matches()) {
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        // The layer tag doubles as its name in statistics.
        return TAG();
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public void loginResult(boolean b) {

    }

}
