/*
 * Shows a login screen with WeChat and QQ sign-in behind a privacy-policy checkbox, plus a
 * title-bar link to a phone-number login layer. onCreate binds the views, reads the entry type,
 * creates a LoginPresent and registers an IM callback. A tap must pass the checkbox and install
 * checks before the presenter logs in and reports back through saveLoginResponse, which routes by
 * entry type, broadcasts the login and pops the layer. onResume reruns that success path when a
 * token already exists, and onDestroy announces a cancel if none was obtained. Navigation uses the
 * phone-side stack when the context is an Activity, else the main stack.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerLinkTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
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
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WechatUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ILoginView so the LoginPresent built with this layer can drive it through those
 * methods, and IVoiceController so a spoken back command can close the screen.
 */
public class MirrorLoginDefaultLayer extends SettingBaseLayer implements ILoginView,
        IVoiceController {

    private LinearLayout ll_login_wechat;
    private LinearLayout ll_login_qq;
    private LoginPresent mPresent;
    //左上角返回按钮 右上角手机号登录入口
    private LayerLinkTitleView title_view;
    /**
     * Starts as an empty request; setmLoginRequest replaces it and immediately starts a login with
     * the new one.
     */
    private LoginRequest mLoginRequest = new LoginRequest();
    //进入本页面的方式 取自参数 KEY_LOGIN_ACTION
    private int mLoginType = 0;
    /**
     * Held weakly so this layer does not keep the caller's callback alive; once it is collected,
     * getShadeActionCallback returns null and entry type 1 falls back to opening the room list.
     */
    private WeakReference<PersonalShadeActionCallback> mShadeActionReference;
    protected StringBean mStringBean;

    private ImageView iv_applogo;
    private TextView tv_appname;
    private ConstraintLayout ll_root;
    private ImageView iv_icon_wechat;
    private TextView tv_login_wechat;
    private ImageView iv_icon_qq;
    private TextView tv_login_qq;
    private LinearLayout vPrivacyPolicy;
    private CheckBox vPrivacyPolicyCheckBox;
    private TextView vPrivacyPolicyTextView;
    private LinearLayout ll_checkbox;
    /**
     * 判断是否是手机号登录
     */
    private boolean isPhoneNumberLogin = true;
    /**
     * Built by reflection in initData only for entry type 12; saveLoginResponse hands it to
     * replace for that type.
     */
    private Layer gameLayer;

    @Override
    public String TAG() {
        return "MirrorLoginDefaultLayer";
    }

    @Override
    public int getLayoutId() {
        // Portrait and landscape use different layouts; initView binds iv_applogo and tv_appname
        // only in portrait, so those two fields stay null in landscape.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_login_default_land;
        } else {
            return R.layout.layer_login_default_port;
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        L.d(TAG(), "onCreate()");
        //在onCreate中初始化控件
        initView(view);
        // Order matters: initView binds the views first, initData then builds the presenter and
        // registers the IM callback, and registListener attaches click handlers to the already
        // bound views.
        initData();

        //在这里注册监听
        registListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //到这里 如果本地一开始为空 如果跳转到其他界面再回调回来 session不为空 则把本地的自动执行顺序走完
        if (!TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            L.d(TAG(), "onResume() Accounts.getToken() != null finish");
            // Runs the whole success path as if a login had just finished, for example when the
            // phone-number layer opened from the title link has stored a token and this layer
            // resumes.
            saveLoginResponse(true);
        } else {
            L.d(TAG(), "onResume() Accounts.getToken() == null");
            // mPresent is null when no Activity was on top during initData.
            if (mPresent != null) {
                mPresent.resume();
            }
            //进入页面 刷新网页域名
            MVWPresenter.getInstance().updatePageDomain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        L.d(TAG(), "onPause()");

        if (mPresent != null) {
            mPresent.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG(), "onDestroy()");

        if (mPresent != null) {
            mPresent.destroy();
        }

        // Removes the same callback object that initImAction registered, so IM results stop
        // reaching this destroyed layer.
        ImDispatcher.get().unRegisteImCallback(callback);

        SytarenDialogUtil.dismiss();
        // Leaving without a token sends ACTION_LOGIN_CANCEL. A successful login sends ACTION_LOGIN
        // instead.
        if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN_CANCEL);
        }
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields -1, which saveLoginResponse treats like any other unknown type.
            mLoginType = args.getInt("KEY_LOGIN_ACTION", -1);
            if (mLoginType == 12) {
                try {
                    // Loaded by name and created through newInstance, which needs a public
                    // no-argument constructor; each of the three caught failures only prints a
                    // stack trace and leaves gameLayer null.
                    Class cls = Class.forName("net.fennora.sytaren.game.layer.GameCenterLayer");
                    gameLayer = (Layer) cls.newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        mStringBean = StringBean.getInstance(getContext());
        // If no Activity is on top, mPresent stays null and every presenter call in this layer is
        // skipped by its null check.
        Context mActivity = ActivityStackManager.getInstance().getTopActivity();

        if (mActivity != null) {
            // The presenter gets the layer's own context when that is not an Activity, and the
            // current top Activity when it is.
            mPresent = new LoginPresent(this, !(getContext() instanceof Activity) ? getContext() : mActivity);
        }

        initImAction();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // tv_appname exists only in the portrait layout, hence the null check; the other views are
        // assumed already bound by initView.
        if (tv_appname != null) {
            tv_appname.setTextColor(theme.color(R.color.c_t1));
        }
        ll_login_wechat.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button_wechat));
        ll_login_qq.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_3_button_qq));
        iv_icon_wechat.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_home_ic_wechat));
        iv_icon_qq.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_home_ic_qq));
        tv_login_wechat.setTextColor(theme.color(R.color.c_t3));
        tv_login_qq.setTextColor(theme.color(R.color.c_t1));
        vPrivacyPolicyCheckBox.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));
        // Rebuilt so the link spans pick up the new colors; setPrivacyPolicyText reads the theme
        // from ThemeManager rather than from the theme argument.
        setPrivacyPolicyText();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        ll_root = view.findViewById(R.id.ll_root);
        // A focusable, clickable root consumes touches, so taps on empty areas do not fall through
        // to views beneath this layer.
        ll_root.setFocusable(true);
        ll_root.setClickable(true);

        title_view = (LayerLinkTitleView) view.findViewById(R.id.title_view);
        ll_login_wechat = view.findViewById(R.id.ll_login_wechat);
        ll_login_qq = view.findViewById(R.id.ll_login_qq);

        if (!OrientationManager.get().isLand(getContext())) {
            iv_applogo = view.findViewById(R.id.iv_applogo);
            OutlineProvider.clipRoundRect(iv_applogo, R.dimen.r_2);
            try {
                // Shows the installed app's own icon; if the package lookup fails, the error is
                // logged and the layout's drawable stays.
                iv_applogo.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getContext().getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG(), e);
            }
            tv_appname = view.findViewById(R.id.tv_appname);
        }

        iv_icon_wechat = view.findViewById(R.id.iv_icon_wechat);
        tv_login_wechat = view.findViewById(R.id.tv_login_wechat);

        iv_icon_qq = view.findViewById(R.id.iv_icon_qq);
        tv_login_qq = view.findViewById(R.id.tv_login_qq);

        vPrivacyPolicy = view.findViewById(R.id.ll_privacy_policy);
        ll_checkbox = view.findViewById(R.id.ll_checkbox);
        vPrivacyPolicyCheckBox = view.findViewById(R.id.cb_privacy_policy);
        vPrivacyPolicyTextView = view.findViewById(R.id.tv_privacy_policy);

        vPrivacyPolicy.setVisibility(View.VISIBLE);

        // Each button is hidden when its app is absent; the click handler checks again at tap
        // time.
        ll_login_wechat.setVisibility(WechatUtil.isWechatInstalled() ? View.VISIBLE : View.GONE);
        ll_login_qq.setVisibility(WechatUtil.isQQInstalled() ? View.VISIBLE : View.GONE);
        // Tapping anywhere in the checkbox row flips the box, not only the box itself.
        ll_checkbox.setOnClickListener(v -> vPrivacyPolicyCheckBox.setChecked(!vPrivacyPolicyCheckBox.isChecked()));
    }

    private void setPrivacyPolicyText() {
        vPrivacyPolicyTextView.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
        vPrivacyPolicyTextView.setAutoLinkMask(Linkify.WEB_URLS);
        vPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the two anchors into URLSpans that carry the agreement and policy
        // addresses from KeyConfig.
        String html = String.format("<html>我已阅读并同意<a href=%s>《用户协议》</a>和<a href=%s>《隐私政策》</a></html>", KeyConfig.get().getUserAgreement(), KeyConfig.get().getUserPrivacyPolicy());
        final SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(html));
        // Each URLSpan gets a ClickableSpan over the same range, which opens that span's URL in a
        // NormalWebviewLayer pushed onto the stack holding this layer.
        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            int start = sp.getSpanStart(span);
            int end = sp.getSpanEnd(span);
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", span.getURL());
                    if (isOnPhone()) {
                        LayerManager.get().getPhoneImpl().add(new NormalWebviewLayer(), bundle);
                    } else {
                        LayerManager.get().add(new NormalWebviewLayer(), bundle);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The link color is read from ThemeManager each time the span is drawn, and
                    // the underline is turned off.
                    ds.setColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_navy));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        vPrivacyPolicyTextView.setText(sp);
        // A transparent highlight, so no colored block flashes when a link is pressed.
        vPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * An Activity context selects the phone-side stack from LayerManager.getPhoneImpl(); a null or
     * non-Activity context selects the main LayerManager stack.
     */
    private boolean isOnPhone() {
        if (getContext() != null) {
            return getContext() instanceof Activity;
        }
        return false;
    }

    //注册点击事件
    public void registListener() {
        ll_login_wechat.setOnClickListener(mStandardClickListener);
        ll_login_qq.setOnClickListener(mStandardClickListener);
        title_view.setOnTitleBackClickListener(() -> onClickTopLeftButton());
        title_view.setOnLinkTextClickListener(view -> onClickTopRightButton());
    }


    @Override
    public LoginRequest getmLoginRequest() {
        return mLoginRequest;
    }

    @Override
    public void setmLoginRequest(LoginRequest request) {
        L.d(TAG(), "setmLoginRequest");
        // Stores the request, then starts a login with it right away when the presenter exists.
        this.mLoginRequest = request;
        if (mPresent != null) {
            mPresent.clickBtnLogin(request);
        }
    }

    @Override
    public void clickBtnLogin() {
    }

    @Override
    public void clickThridLogin(SharePlatform platform) {
        L.d(TAG(), "clickThridLogin() " + platform.typeName());
        if (mPresent != null) {
            mPresent.clickThridLogin(platform);
        }
    }

    @Override
    public boolean clickBtnGet(boolean hasMatches) {
        return false;
    }

    @Override
    public void saveLoginResponse(boolean success) {
        L.d(TAG(), "saveLoginResponse() success=" + success);
        // Progress is hidden for both outcomes; a failure does nothing else.
        hideProgress();

        if (success) {
            //根据进入此页面的方式不同而跳转到不同的页面
            L.d(TAG(), "mLoginType = " + mLoginType);

            // Read once here: a live callback both suppresses the room-list jump for type 1 and
            // runs at the end with the original arguments.
            PersonalShadeActionCallback callback = getShadeActionCallback();

            if (mLoginType == 1) {
                // With no shade callback, entry type 1 replaces this layer with RoomListLayer,
                // looked up by name; a lookup failure is only logged.
                if (callback == null) {
                    try {
                        if (isOnPhone()) {
                            Class cls = Class.forName("net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer");
                            LayerManager.get().getPhoneImpl().replace(cls);
                        } else {
                            Class cls = Class.forName("net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer");
                            LayerManager.get().replace(cls);
                        }
                    } catch (ClassNotFoundException e) {
                        L.e(TAG(), e);
                    }
                }
            } else if (mLoginType == 12) {
                // Type 12 replaces this layer with the game layer created in initData.
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().replace(gameLayer);
                } else {
                    LayerManager.get().replace(gameLayer);
                }
            } else {
                // Every other type, including 0 and -1, simply closes this layer.
                popSelf();
            }

            //登陆成功后 要发送修改用户信息或者头像之类的消息
            PersonalInfoChangeManager.get().notifyChange(PersonalInfoChangeManager.ACTION_LOGIN);
            // 同步音乐收藏
            EventBus.getDefault().post("syncMusicCollection");

            //刷新主页用户头像
            IKTHomeCallBackmanager.IKTHOmeCallBack iktHomeCallBack = IKTHomeCallBackmanager.Companion.getInstance().getIkthOmeCallBack();
            if (iktHomeCallBack != null) {
                iktHomeCallBack.refreshHomeUserIcon();
            }

            if (callback != null) {
                // The callback receives this layer's original arguments bundle.
                callback.onExecute(getArguments());
            }

            /**
             * 登录成功UI pop
             */
            if (LayerManager.get().getPhoneImpl() != null && LayerManager.get().getPhoneImpl().getTop() instanceof MirrorLoginDefaultLayer) {
                LayerManager.get().getPhoneImpl().pop();
            }
            if (LayerManager.get().getTop() instanceof MirrorLoginDefaultLayer) {
                LayerManager.get().pop();
            }

            //通知部分项目userinterface 用户已经登录
            UserSettingInterfaceImpl.get().userLogin();
        }
    }

    @Override
    public void loginResult(boolean success) {

    }


    /**
     * 设置界面元素最顶层标题
     */
    @Override
    public void setTopTitle() {

    }


    @Override
    public String getArgument() {
        // Returns the stored origin name, defaulting to LoginFragment when none was saved.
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
    public void setVerificationCode(String code) {

    }

    @Override
    public void setPhoneNum(String phone) {

    }

    @Override
    public String getVertifyCode() {
        return null;
    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public void setBtnGetCanClick() {

    }

    @Override
    public void setBtnGetNotClick() {

    }

    @Override
    public void setLoginBtnCanClick() {

    }

    @Override
    public void setLoginBtnNotClick() {

    }

    @Override
    public void setCountDown(String text) {

    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }

    @Override
    public void onClickTopLeftButton() {
        // The value is only logged here.
        String WhichFragmentFrom = SpUtil.getString(getContext(), "WhichFragmentFrom", "LoginFragment");
        L.i(TAG(), "WhichFragmentFrom:" + WhichFragmentFrom);

        if (isPhoneNumberLogin) {
            // The statistics event is sent only if no WeChat or QQ tap started a login from this
            // layer, because isPhoneNumberLogin starts true and only those taps clear it.
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_CENTER_CLICK_PHONE_NUMBER_LOGIN.toString());
        }

        if (isOnPhone()) {
            LayerManager.get().getPhoneImpl().pressMirrorBack();
        } else {
            LayerManager.get().pressMirrorBack();
        }
    }

    public void onClickTopRightButton() {
        L.d(TAG(), "onClickTopRightButton()");
        if (isOnPhone()) {
            // Pushes the phone-number login layer with request code 114; when this layer resumes,
            // onResume checks for a token and completes the success path.
            LayerManager.get().getPhoneImpl().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
        } else {
            LayerManager.get().startForResult(new MirrorLoginPhoneNumberLayer(), 114);
        }
    }

    /**
     * 关闭登陆页面
     */
    private void popSelf() {
        if (isOnPhone()) {
            LayerManager.get().getPhoneImpl().pop();
        } else {
            LayerManager.get().pop();
        }
    }

    public void setShadeAction(PersonalShadeActionCallback callback) {
        // Set it before a login succeeds, since saveLoginResponse reads it only at that moment.
        mShadeActionReference = new WeakReference<>(callback);
    }

    private PersonalShadeActionCallback getShadeActionCallback() {
        return mShadeActionReference != null ? mShadeActionReference.get() : null;
    }

    /**
     * 注册IM回调
     */
    private void initImAction() {
        ImDispatcher.get().registeImCallback(callback);
    }

    /**
     * Shared by both login buttons, which it tells apart by view identity; each tap checks the
     * privacy box first, then that the app is installed, and only then starts the third-party
     * login.
     */
    private final OnSingleClickListener mStandardClickListener = new OnSingleClickListener(1000) {
        @Override
        public void onSingleClick(View view) {
            if (view == ll_login_wechat) {
                if (isAgreePrivacyPolicy()) {
                    if(!WechatUtil.isWechatInstalled()){
                        MToast.show(getContext(), "手机未安装微信");
                        return;
                    }
                    // Marks the session as third-party, so backing out later skips the phone-login
                    // statistics event.
                    isPhoneNumberLogin = false;
                    clickThridLogin(SharePlatform.WEIXIN);
                } else {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                }
            } else if (view == ll_login_qq) {
                if (isAgreePrivacyPolicy()) {
                    if(!WechatUtil.isQQInstalled()){
                        MToast.show(getContext(), "手机未安装QQ");
                        return;
                    }
                    isPhoneNumberLogin = false;
                    clickThridLogin(SharePlatform.QQ);
                } else {
                    MToast.show(getContext(), R.string.please_agree_privacy_policy_by_login);
                }
            }
        }
    };

    private boolean isAgreePrivacyPolicy(){
        return vPrivacyPolicyCheckBox.isChecked();
    }

    /**
     * Only onSelfOnline with action 1 does any work: success opens the map page, and failure shows
     * a toast chosen by error code.
     */
    private SafeImCallback callback = new SafeImCallback() {
        @Override
        public void onReqConnect(IResult r, String url) {
            r.isOk();
        }

        @Override
        public void onSelfOnline(IResult r, IRoom room, int action) {
            if (action == 1) {//加入房间
                String roometips = "";
                if (r.isOk()) {//进入房间
                    MapSwitchManager.get().toMap();//到地图页面
                } else {
                    // Codes -5, -10 and -11 prefer the server message and fall back to a local
                    // string; -1 and -2 leave the text empty; any other code shows the
                    // network-error string. For example, errCode -11 with an empty errMsg shows
                    // im_over_max_person.
                    switch (r.errCode) {
                        case -5:
                            if (TextUtils.isEmpty(r.errMsg))
                                roometips = getContext().getString(R.string.im_room_do_not_exist);//房间号不存在
                            else
                                roometips = r.errMsg;
                            break;
                        case -10:
                            if (TextUtils.isEmpty(r.errMsg))
                                roometips = getContext().getString(R.string.im_over_max);
                            else
                                roometips = r.errMsg;
                            break;
                        case -11:
                            if (TextUtils.isEmpty(r.errMsg))
                                roometips = getContext().getString(R.string.im_over_max_person);//房间满员
                            else
                                roometips = r.errMsg;
                            break;
                        case -2:
                        case -1:
                            break;
                        default:
                            roometips = getContext().getString(R.string.im_network_error);
                            break;
                    }

                    // Empty text, as for -1 and -2, shows no toast.
                    if (!TextUtils.isEmpty(roometips)) {
                        CToast.show(roometips);
                    }
                }

            }
        }
    };

    @Override
    public boolean mvwSuccess(String result, IProcessInterceptor interceptor) {
        L.e(TAG(), "mvwSuccess() text = " + result);
        // A recognized phrase that fully matches BACK posts performBack to the title view, so the
        // back action runs on the UI thread; true marks the phrase handled, and false reports it
        // unhandled.
        if (BACK.matcher(result).matches()) {
            title_view.post(() -> title_view.performBack());
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"usercenter_login"};
    }
}
