package com.galrevan.ite.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrevan.ite.R;
import com.galrevan.ite.mine.view.VerificationCodeInput;

import app.account.LoginSession;
import app.login.CodeInputListener;
import app.login.CountdownUiUpdater;
import app.login.SendCodeCallback;
import app.navi.listener.BaseActivity2;
import app.network.UserRepository;
import app.timer.VerifyTimerManager;

/**
 * The SMS code screen of the login: the six code boxes log in with phone number and code (or bind
 * the phone to a WeChat login when tempCode is set); the countdown allows asking for a new code
 * after 60 seconds.
 */
public class CheckNumActivity extends BaseActivity2 {
    /**
     * Seconds before tv_time allows asking for another code.
     */
    public static final int RESEND_SECONDS = 60;

    public VerificationCodeInput inputCommandView;
    public TextView tv_time;
    public TextView tv_phone;
    public ProgressBar progrssbarGetchecknum;

    public String phoneNum;
    public String secretPhoneNum;
    /** Code of the WeChat login whose phone is being bound; null for a phone login. */
    public String tempCode;
    public boolean isPhoneLogin = true;
    /** Only the code is wanted (it is handed back through onCaptchaInput). */
    public boolean codeOnly;
    public String captcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_num);
        inputCommandView = findViewById(R.id.verificationCodeInput);
        tv_time = findViewById(R.id.tv_time);
        tv_phone = findViewById(R.id.tv_phone);
        progrssbarGetchecknum = findViewById(R.id.progrssbar_getchecknum);

        phoneNum = getIntent().getStringExtra("phoneNum");
        secretPhoneNum = getIntent().getStringExtra("secretPhoneNum");
        tempCode = getIntent().getStringExtra("tempCode");
        // Only a set tempCode together with isWxBandPhone makes this a phone binding. Without
        // tempCode it is always a phone login.
        isPhoneLogin = tempCode == null || !getIntent().getBooleanExtra("isWxBandPhone", false);
        codeOnly = getIntent().getBooleanExtra("codeOnly", false);
        // The only view checked for null, so the layout may lack it.
        if (tv_phone != null) {
            tv_phone.setText(phoneNum);
        }
        inputCommandView.setOnCompleteListener(new CodeInputListener(this));
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        // The countdown starts here only when the caller asks for it. The phone is kept in
        // LoginSession for later screens.
        if (getIntent().getBooleanExtra("isGetCheck", false)) {
            LoginSession.savedPhone = phoneNum;
            VerifyTimerManager.getInstance().start("login", RESEND_SECONDS, new CountdownUiUpdater(this));
        }
    }

    /** A new code, once the countdown has run out. */
    public void resendCode() {
        // Taps while canResend is false, or with no secretPhoneNum to send to, do nothing.
        if (!LoginSession.canResend || secretPhoneNum == null) {
            return;
        }
        progrssbarGetchecknum.setVisibility(View.VISIBLE);
        // Cleared so a partly typed old code is not completed against the new one.
        inputCommandView.clearInput();
        UserRepository.getInstance().sendCaptcha(secretPhoneNum, new SendCodeCallback(this));
        // Restarts the same "login" timer as onCreate, so there is only one countdown.
        VerifyTimerManager.getInstance().start("login", RESEND_SECONDS, new CountdownUiUpdater(this));
    }

    /** codeOnly: the entered code goes back to the caller. */
    public void onCaptchaInput() {
        // The caller's own Intent comes back with "captcha" added, keeping all its original
        // extras.
        getIntent().putExtra("captcha", captcha);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
