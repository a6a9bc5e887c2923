/*
 * Runs the login screen, which has two modes: WeChat sign-in, the starting mode, and phone-number
 * sign-in with an SMS code. onCreate binds the views and attaches a PhoneTextWatcher. If the
 * stored "isAgree" preference is false, it also shows an agreement dialog that cannot be
 * cancelled. Every click goes through onViewClicked, which reads and updates the shared flags
 * agreed, phoneValid and wxLoginMode, plus the static LoginSession fields that remember the last
 * number a code was sent to. updateLogin receives a Credentials event, clears the cached config,
 * finishes the activity stack down to this screen, opens Main2Activity and then finishes itself.
 */
package com.galrevan.ite.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.listener.BaseActivity2;
import app.agreement.AgreementDialog;
import app.agreement.ClickSpan;
import app.util.Credentials;
import app.city.AppSession;
import app.city.StatusBarUtils;
import app.city.ActivityStack;
import app.network.UserRepository;
import app.util2.ToastUtil2;
import app.login.GetCodeCallback;
import app.login.OpenPrivacyPolicyClick;
import app.login.OpenUserAgreementClick;
import app.login.ShowAgreementDialogClick;
import app.login.AgreePolicyClick;
import app.login.PhoneTextWatcher;
import app.account.LoginSession;
import app.timer.VerifyTimerManager;
import app.config.AppConfig2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.WelcomeActivity;

import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity2 {
    @BindView(R.id.rl_back)
    public RelativeLayout rlBack;
    @BindView(R.id.edit_phone)
    public EditText editPhone;
    @BindView(R.id.rl_login)
    public RelativeLayout rlLogin;
    @BindView(R.id.bg_getcheck)
    public View bgGetcheck;

    @BindView(R.id.rl_get_checknum)
    public RelativeLayout rlGetChecknum;
    @BindView(R.id.rl_agree)
    public RelativeLayout rlAgree;
    @BindView(R.id.tv_agree)
    public TextView tvAgree;
    @BindView(R.id.tv_xieyi)
    public TextView tvXieyi;
    @BindView(R.id.btn_weixin)
    public ImageButton btnWeixin;
    @BindView(R.id.rl_delete_phonenum)
    public RelativeLayout rlDeletePhonenum;
    @BindView(R.id.progrssbar_getchecknum)
    public ProgressBar progrssbarGetchecknum;
    @BindView(R.id.tv_getcheck)
    public TextView tv_getcheck;
    @BindView(R.id.iv_xieyi)
    public ImageView iv_xieyi;
    @BindView(R.id.rl_wxlogin)
    public RelativeLayout rlWxlogin;
    @BindView(R.id.rl_xieyi)
    public RelativeLayout rl_xieyi;
    @BindView(R.id.tv_tt)
    public TextView tv_tt;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.tv_yinsi)
    public TextView tvYinsi;


    /**
     * 是否同意了软件许可协议与隐私政策
     */
    public boolean agreed = false;
    /**
     * 手机号是否合法
     */
    public boolean phoneValid = false;


    /**
     * true 第三方登录模式
     * false  手机号登录方式
     */
    public boolean wxLoginMode = true;
    /**
     * phoneNum is compared with LoginSession.savedPhone and sent on to CheckNumActivity, while
     * secretPhoneNum is what sendCaptcha receives. Neither field is assigned by any method of this
     * class.
     */
    public String phoneNum;
    public String secretPhoneNum;
    /**
     * 是否绑定微信
     */
    public boolean isWxBindPhone = true;
    /** WeChat app id of the host app (placeholder, as the host app's own). */
    public static final String WX_APP_ID = "wx0000000000000000";
    /**
     * Starts at 0, so the first back press always shows the toast: the current time minus 0 is far
     * above 2000.
     */
    public long lastBackPressTime = 0;
    /**
     * Created only when the stored agreement flag is false; otherwise it stays null.
     */
    public AgreementDialog privacyDialog;
    public static final int initialFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(false,this);
        setContentView(R.layout.activity_login);
        // Binding has to come before the watcher line, because editPhone is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        editPhone.addTextChangedListener(new PhoneTextWatcher(this));

        AppSession.getInstance();
        // 获取 SharedPreferences 对象
        SharedPreferences sharedPreferences = getSharedPreferences("mpreference", MODE_PRIVATE);
        // 尝试获取是否同意的标志
        boolean isAgree = sharedPreferences.getBoolean("isAgree", false);
        // 如果用户没有同意过,显示提示框
        if (!isAgree) {
            //隐私
            SpannableStringBuilder yinsiSpan = new SpannableStringBuilder(" 《隐私保护政策》");
            // Both spans cover index 0 to length, so the whole bracketed title, including the
            // leading space in the privacy text, is coloured and clickable.
            yinsiSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_speed_text)),
                    0, yinsiSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            yinsiSpan.setSpan(new ClickSpan(new OpenPrivacyPolicyClick(this)),
                    0,
                    yinsiSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //软件
            SpannableStringBuilder xieyiSpan = new SpannableStringBuilder("《软件服务协议》");
            xieyiSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_speed_text)),
                    0, xieyiSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            xieyiSpan.setSpan(new ClickSpan(new OpenUserAgreementClick(this)),
                    0,
                    xieyiSpan.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // message has no spans. It is passed as the third link-text pair below, keyed by the
            // same plain sentence.
            SpannableStringBuilder message = new SpannableStringBuilder(",并充分了解我们对于权限申请以及您个人信息的使用情况。我们将严格按照以上文件为您提供专业服务。" + "\n\n" + "若您同意，请选择【同意】开始使用软件。");
            // The parts are added in this order: the title, the agree and disagree handlers (both
            // built with this activity), the lead-in message, then the agreement link, the privacy
            // link and the closing text.
            privacyDialog = new AgreementDialog.AgreementDialogBuilder(this)
                    .setTitle("欢迎使用星帆出行")//设置标题
                    .setPositiveButton("同意", new AgreePolicyClick(this))//添加同意按钮监听事件
                    .setNegativeButton("不同意", new ShowAgreementDialogClick(this))//添加不同意按钮监听事件
                    .setMessage("为保障您的权益，请在使用我们的服务前查阅")
                    .setMessageLinkTextAndClickSpan("《软件服务协议》", xieyiSpan)
                    .setMessageLinkTextAndClickSpan("《隐私保护政策》", yinsiSpan)
                    .setMessageLinkTextAndClickSpan(",并充分了解我们对于权限申请以及您个人信息的使用情况。我们将严格按照以上文件为您提供专业服务。" + "\n\n" + "若您同意，请选择【同意】开始使用软件。", message) // 设置带样式的文本
                    .build();
            // With cancelable set to false, the back key and touches outside the dialog cannot
            // dismiss it, so the user has to answer through its buttons.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }

    /**
     * One handler serves all eight ids, and it tells them apart by view id. The binding class
     * wraps each in a debouncing listener.
     */
    @OnClick({R.id.rl_back, R.id.bg_getcheck, R.id.rl_agree,
            R.id.tv_xieyi, R.id.tv_yinsi, R.id.btn_weixin, R.id.rl_delete_phonenum, R.id.rl_wxlogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // The back arrow only acts in phone mode. It restores the WeChat layout and hides
                // itself, so pressing it again has no effect.
                if (!wxLoginMode) {
                    wxLoginMode = true;
                    rlLogin.setVisibility(View.GONE);
                    rlGetChecknum.setVisibility(View.GONE);
                    rl_xieyi.setVisibility(View.VISIBLE);
                    rlWxlogin.setVisibility(View.VISIBLE);
                    // In WeChat mode the title and btn_weixin advertise the other mode: the title
                    // reads phone-number login and the button shows the phone icon.
                    tv_tt.setText("手机号登录");
                    btnWeixin.setBackgroundResource(R.mipmap.icon_phone_n);
                    rlBack.setVisibility(View.GONE);
                    cl_bottom.setVisibility(View.VISIBLE);
                    btnWeixin.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bg_getcheck:
                // Nothing happens until phoneValid is true, and after that the agreement must also
                // be ticked.
                if (phoneValid) {
                    if (!agreed) { //未同意同意软件协议与隐私协议，给出提示
                        ToastUtil2.show(this, "请先同意软件许可协议与服务协议");
                        return;
                    }
                    Log.e("DTQ", "请求获取验证码");
                    // 之前已获取了验证码，判断这次是否是同一个手机号
                    if (!phoneNum.equals(LoginSession.savedPhone)) {
                        //不是那个手机号了，取消之前的计时器
                        Timer timer = VerifyTimerManager.getInstance().timerMap.get("login");
                        if (timer != null) {
                            timer.cancel();
                        }
                        LoginSession.needNewCode = true;
                    }
                    if (LoginSession.needNewCode) {//需要获取验证码
                        // The flag is cleared before the request, so a second tap on the same
                        // number goes to the else branch. The button is disabled and the spinner
                        // shown here, and nothing in this branch turns them back.
                        LoginSession.needNewCode = false;
                        editPhone.clearFocus();
                        bgGetcheck.setEnabled(false);
                        progrssbarGetchecknum.setVisibility(View.VISIBLE);
                        // sendCaptcha is called only when secretPhoneNum is non-empty. Its result
                        // arrives in GetCodeCallback, which holds this activity.
                        if (!TextUtils.isEmpty(secretPhoneNum)) {
                            UserRepository.getInstance().sendCaptcha(secretPhoneNum, new GetCodeCallback(this));
                        }
                    } else {
                        Log.e("DTQ", "已经获取了验证码");
                        // 不需要获取验证码，直接跳到填验证码的页面
                        editPhone.clearFocus();
                        Intent intent = new Intent(this, CheckNumActivity.class);
                        intent.putExtra("secretPhoneNum", secretPhoneNum);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("isWxBandPhone", isWxBindPhone);
                        intent.putExtra("tempCode", (String) null);
                        intent.putExtra("isGetCheck", false);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_agree:
                // The checkbox state is the source of truth, and agreed copies it. The get-code
                // button turns on only when both agreed and phoneValid are true; every other
                // combination turns it off.
                iv_xieyi.setSelected(!iv_xieyi.isSelected());
                agreed = iv_xieyi.isSelected();
                if (agreed && phoneValid) {
                    updateGetCheckButton(true);
                } else {
                    updateGetCheckButton(false);
                }

                break;
            case R.id.tv_xieyi: // 软件许可协议
            {
                Intent intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity receives webStyle 1 from tv_xieyi and webStyle 2 from tv_yinsi.
                // The value is its only input here.
                intent.putExtra("webStyle", 1);
                startActivity(intent);
            }
            break;
            case R.id.tv_yinsi: // 用户隐私
            {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webStyle", 2);
                startActivity(intent);
            }
            break;
            case R.id.btn_weixin:
                // Tapping the button in phone mode does nothing, since rl_back is the way back.
                // Leaving WeChat mode requires the agreement, then clears both agreed and the
                // checkbox, so the user has to tick it again before asking for a code.
                if (wxLoginMode == true) {
                    if (agreed) {
                        iv_xieyi.setSelected(false);
                        agreed = false;
                        wxLoginMode = false;
                        rlLogin.setVisibility(View.VISIBLE);
                        rlGetChecknum.setVisibility(View.VISIBLE);
                        rl_xieyi.setVisibility(View.VISIBLE);
                        rlWxlogin.setVisibility(View.GONE);
                        tv_tt.setText("第三方登录");
                        btnWeixin.setBackgroundResource(R.mipmap.icon_weixin_n);
                        rlBack.setVisibility(View.VISIBLE);
                        // The field is made focusable first so that requestFocus succeeds, and
                        // only then is the keyboard requested with no flags.
                        editPhone.setFocusable(true);
                        editPhone.setFocusableInTouchMode(true);
                        editPhone.requestFocus();
                        // 显示软键盘
                        InputMethodManager imm = (InputMethodManager) editPhone.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editPhone, 0);
                    } else {
                        Toast.makeText(this, "请先同意软件许可协议与服务协议", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_wxlogin:
                // WeChat sign-in needs the agreement and the WeChat client; WeChat hands the code
                // back to the host app's WXEntryActivity.
                if (!agreed) {
                    Toast.makeText(this, "请先同意软件许可协议与服务协议", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A null launch intent for that package is treated as the client being absent, and
                // no request is sent.
                if (getPackageManager().getLaunchIntentForPackage("com.tencent.mm") == null) {
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The WeChat API object is built with signature checking and registered before
                // sendReq. The snsapi_userinfo scope asks for user-info authorisation, and the
                // state value comes back with the response so it can be matched.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
                wxApi.registerApp(WX_APP_ID);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "erya_login";
                wxApi.sendReq(req);
                break;
            case R.id.rl_delete_phonenum:
                editPhone.setText("");
                // INVISIBLE hides the delete icon but keeps its space in the layout.
                rlDeletePhonenum.setVisibility(View.INVISIBLE);
                break;

        }
    }

    /**
     * EventBus delivers this on the main thread whichever thread posted it. The Credentials
     * payload itself is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(Credentials cre) {
        // WelcomeActivity 实例存在时直接返回
        if (WelcomeActivity.instance != null) {
            return;
        }
        Log.e("DTQ", "登录成功");
        Log.e("DTQ", "token = null");

        //清除缓存的配置
        AppConfig2.getInstance().clear1();

        // 清栈到 LoginActivity
        ActivityStack.getInstance().finishUntil("LoginActivity");

        // 启动 Main2Activity
        Intent intent = new Intent(this, Main2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        intent.putExtras(bundle);
        startActivity(intent);

        // 结束 LoginActivity
        finish();
    }

    /**
     * 设置手机号是否合法，返回设置的值
     */
    public static boolean setPhoneValid(LoginActivity activity, boolean phoneValid) {
        activity.phoneValid = phoneValid;
        return phoneValid;
    }

    /**
     * The background, text colour and enabled state change together, so the button never looks
     * active while it is disabled. It goes white when enabled and grey when disabled.
     */
    public final void updateGetCheckButton(boolean enable) {
        if (enable) {
            bgGetcheck.setBackgroundResource(R.drawable.btn_getcheck_num);
            tv_getcheck.setTextColor(Color.parseColor("#ffffff"));
            bgGetcheck.setEnabled(true);
        } else {
            bgGetcheck.setBackgroundResource(R.drawable.login_yanzhengma);
            tv_getcheck.setTextColor(Color.parseColor("#767981"));
            bgGetcheck.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms finishes the activity. For example, a press at t=10000
        // shows the toast and stores 10000. A press at 11500 is 1500 ms later, so it finishes. A
        // press at 12500 instead is 2500 ms later, so it shows the toast again and resets the
        // time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次返回到桌面", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

}
