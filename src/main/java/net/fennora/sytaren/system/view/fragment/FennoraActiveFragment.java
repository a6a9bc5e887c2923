/*
 * Runs a phone-activation flow between this view and FennoraActiveLoginPresent. Digits typed on
 * the in-app NumberKeyboardView go to whichever of the phone or code field has focus. The get
 * button validates the phone and hands off to the presenter, and the login button checks phone,
 * code and memo before calling the presenter's clickBtnLogin. The presenter reports back through
 * the ILoginView methods: a successful saveLoginResponse swaps to the success panel and calls
 * getActiveStatus, whose callback fills in phone, remark and remaining time or, on failure,
 * returns to the form. Resume, pause and destroy are forwarded to the presenter when it exists.
 */
package net.fennora.sytaren.system.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.sytaren.bridge.SharePlatform;
import net.fennora.sytaren.common.httpapi.request.LoginRequest;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.OnTouchClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.present.impl.FennoraActiveLoginPresent;
import net.fennora.sytaren.system.view.sub_inter.ILoginView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.NumberKeyboardView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation screen with two states: an entry form for phone, verification code and memo, and a
 * success panel. Which one shows depends on whether a phone number is stored under
 * "fennora_active_phone_num".
 */
public class FennoraActiveFragment extends BaseSystemFragment implements ILoginView {
    private final static String TAG = FennoraActiveFragment.class.getSimpleName();
    /**
     * Serves as the limit passed to NumberKeyboardView for the phone field and as the minimum
     * length clickBtnLogin accepts, so a phone number needs at least 11 characters to log in.
     */
    private final static int PHONE_NUMBER_MAX = 11;
    /**
     * Serves the same two roles for the verification code: the keypad limit for that field and the
     * minimum length of 6 that clickBtnLogin requires.
     */
    private final static int VERIFY_CODE_MAX = 6;

    private RelativeLayout mRlLeft;
    private TextView mTvTitle;
    private EditText mEtPhone,mEtMemo, mEtVerificationCode;
    private Button mBtnGet, mBtnLogin;
    private LinearLayout mLoginContainer, mLlPhoneLogin, ll_active_success;
    private NumberKeyboardView vNumberKeyboard;
    private FennoraActiveLoginPresent mPresent;
    /**
     * Starts as an empty request and is replaced through setmLoginRequest; getmLoginRequest
     * returns whichever object is currently held.
     */
    private LoginRequest mLoginRequest = new LoginRequest();
    private ScrollView sv_main_login;
    private TextView tv_success_phone;
    private TextView tv_success_memo;
    private TextView tv_success_time;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_fennora_active_login;
    }

    @Override
    protected void initPresenter() {
        mPresent = new FennoraActiveLoginPresent(this, mFragmentActivity);
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public void assignViews(View v) {
        mRlLeft = (RelativeLayout) v.findViewById(R.id.rl_left);
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mEtPhone = (EditText) v.findViewById(R.id.et_phone);
        mEtMemo = (EditText) v.findViewById(R.id.et_memo);
        mEtVerificationCode = (EditText) v.findViewById(R.id.et_verification_code);
        mBtnGet = (Button) v.findViewById(R.id.btn_get);
        mBtnLogin = (Button) v.findViewById(R.id.btn_login);
        mLoginContainer = (LinearLayout) v.findViewById(R.id.ll_login_container);
        mLlPhoneLogin = (LinearLayout) v.findViewById(R.id.ll_phone_login);
        vNumberKeyboard = (NumberKeyboardView) v.findViewById(R.id.number_keyboard);
        // Suppressing the system keyboard on both numeric fields leaves the in-app
        // NumberKeyboardView as their input source, while the memo field keeps the system
        // keyboard.
        NumberKeyboardView.hideEditTextKeyboard(mEtPhone);
        NumberKeyboardView.hideEditTextKeyboard(mEtVerificationCode);
        sv_main_login = (ScrollView) v.findViewById(R.id.sv_main_login);
        ll_active_success = (LinearLayout) v.findViewById(R.id.ll_active_success);
        tv_success_phone = (TextView) v.findViewById(R.id.tv_success_phone);
        tv_success_memo = (TextView) v.findViewById(R.id.tv_success_memo);
        tv_success_time = (TextView) v.findViewById(R.id.tv_success_time);


        // Number keys only write into a focused phone or code field, so focusing the phone field
        // here gives keypresses a target before the user taps anything.
        mEtPhone.requestFocus();
        autoLayout();
    }

    @Override
    public void registListener() {
        // The touch listener passes fromUser through to getPhoneVertifyCode, which moves focus to
        // the code field only when clickBtnGet accepts the phone number.
        mBtnGet.setOnTouchListener(new OnTouchClickListener() {
            @Override
            public void onSingleClick(View view, boolean fromUser) {
                getPhoneVertifyCode(fromUser);
            }
        });
        mRlLeft.setOnClickListener(mSingleClickListener);
        mBtnLogin.setOnClickListener(mSingleClickListener);

        vNumberKeyboard.setActionListener(new NumberKeyboardView.OnActionListener() {
            @Override
            public void onDeleteLongClick() {
            }

            @Override
            public void onNumberClick(String number) {
                // If neither numeric field has focus, for example while the memo is focused, the
                // digit is dropped; the same focus check decides which field onDeleteClick edits.
                if (mEtPhone.hasFocus()) {
                    NumberKeyboardView.onNumberClick(mEtPhone, PHONE_NUMBER_MAX, number);
                } else if (mEtVerificationCode.hasFocus()) {
                    NumberKeyboardView.onNumberClick(mEtVerificationCode, VERIFY_CODE_MAX, number);
                }
            }

            @Override
            public void onDeleteClick() {
                if (mEtPhone.hasFocus()) {
                    NumberKeyboardView.onDeleteClick(mEtPhone);
                } else if (mEtVerificationCode.hasFocus()) {
                    NumberKeyboardView.onDeleteClick(mEtVerificationCode);
                }
            }
        });

        mEtMemo.setOnFocusChangeListener((view,hasFocus)->{
           // When focus leaves the memo, the system keyboard opened for it is closed and both
           // numeric fields are set up again to keep it away, so only the in-app keypad serves
           // them.
           if(!hasFocus){
               ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtMemo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               NumberKeyboardView.hideEditTextKeyboard(mEtPhone);
               NumberKeyboardView.hideEditTextKeyboard(mEtVerificationCode);
           }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    public void doAction() {
        setTopTitle();
        mPresent.setPhoneNum();
        // A non-empty stored phone number counts as an earlier activation: the success panel shows
        // and getActiveStatus refreshes its details, while an empty or missing value (default "")
        // shows the entry form.
        String phoneNum = SpUtil.getString(getContext(),"fennora_active_phone_num","");
        if (TextUtils.isEmpty(phoneNum)){
            sv_main_login.setVisibility(View.VISIBLE);
            ll_active_success.setVisibility(View.GONE);
            mTvTitle.setText(R.string.fennora_active_title);

        }else {
            sv_main_login.setVisibility(View.GONE);
            ll_active_success.setVisibility(View.VISIBLE);
            // Same literal title that saveLoginResponse sets; getActiveStatus's failure callback
            // restores the form title.
            mTvTitle.setText("登录成功");

            getActiveStatus();
        }

    }

    private void autoLayout() {
        // Edits the existing LayoutParams object in place, stacking the phone panel full width
        // with zero weight inside a vertical, horizontally centred container; this runs from
        // assignViews and each time the fragment becomes visible.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlPhoneLogin.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 0;

        mLoginContainer.setOrientation(LinearLayout.VERTICAL);
        mLoginContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    private void getPhoneVertifyCode(boolean fromUser) {
        if (clickBtnGet(fromUser)) {
            mEtVerificationCode.requestFocus();
        }
    }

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
    public void setCountDown(String content) {
        mBtnGet.setText(content);
    }

    @Override
    public void setLoginBtnNotClick() {
        mBtnLogin.setEnabled(false);
    }

    @Override
    public void setLoginBtnCanClick() {
        mBtnLogin.setEnabled(true);
    }

    @Override
    public void setVerificationCode(String verificationCode) {
        mEtVerificationCode.setText(verificationCode);
    }

    @Override
    public String getVertifyCode() {
        return mEtVerificationCode.getText().toString();
    }

    @Override
    public boolean clickBtnGet(boolean fromUser) {
        // The network check is skipped when mContext is null; after it, an empty phone and one
        // rejected by the presenter's isMatcher each show a toast and return false, and only an
        // accepted number reaches getRegularExpression.
        if (mContext != null) {
            if (!NetUtils.isOpenNetWork(mContext)) {
                CToast.show(R.string.stander_network_avoid);
                return false;
            }
        }
        String phoneNum = getPhoneNum();

        if (StringUtils.isEmpty(phoneNum)) {
            CToast.show(mStringBean.system_user_login_text_please_input_phone);
            return false;
        }
        if (!mPresent.isMatcher(phoneNum)) {
            CToast.show(mStringBean.system_user_login_text_erro_phone_number);
            return false;
        }
        mPresent.getRegularExpression();
        return true;
    }


    @Override
    public void setTopTitle() {
        mTvTitle.setText(R.string.fennora_active_title);
    }

    @Override
    public void showProgress() {
        SytarenDialogUtil.show(mActivity.getString(R.string.user_login_ing));
    }

    @Override
    public void hideProgress() {
        SytarenDialogUtil.dismiss();
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isInit) {
        super.onVisibilityChangedToUser(isVisibleToUser, isInit);
        if (isVisibleToUser) {
            autoLayout();
        }
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(1000) {
        @Override
        public void onSingleClick(View view) {
            // Shared listener for the back area and the login button; the login path checks the
            // network before clickBtnLogin, while the back path does not.
            if (view == mRlLeft) {
                onClickTopLeftButton();
            } else if (view == mBtnLogin) {
                if (!NetUtils.isOpenNetWork(mActivity)) {
                    CToast.show(R.string.stander_network_avoid);
                    return;
                }
                clickBtnLogin();
            }
        }
    };

    @Override
    public void onClickTopLeftButton() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void clickBtnLogin() {
        // Checks run in the order phone, code, memo and stop at the first failure with its own
        // toast; lengths have only a lower bound here, so a 10-digit phone or a 5-digit code is
        // rejected.
        String phoneNum = getPhoneNum();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < PHONE_NUMBER_MAX) {
            CToast.show(R.string.tpl_verify_valid_number);
            return;
        }
        String vertifyCode = getVertifyCode();
        if (TextUtils.isEmpty(vertifyCode) || vertifyCode.length() < VERIFY_CODE_MAX) {
            CToast.show(R.string.tpl_verify_valid_code);
            return;
        }
        String memo = mEtMemo.getText().toString();
        if (TextUtils.isEmpty(memo)){
            CToast.show(R.string.fennora_active_verify_valid_memo);
            return;
        }
        if (mPresent != null) {
            mPresent.clickBtnLogin(vertifyCode,memo);
        }
    }

    @Override
    public LoginRequest getmLoginRequest() {
        return mLoginRequest;
    }

    @Override
    public void setmLoginRequest(LoginRequest mLoginRequest) {
        L.d(TAG,"setmLoginRequest");
        // Stores the new request and then resubmits the current code and memo to the presenter, a
        // path that does not run the length and memo checks of this class's clickBtnLogin.
        this.mLoginRequest = mLoginRequest;
        if(mPresent != null){
            String vertifyCode = getVertifyCode();
            String memo = mEtMemo.getText().toString();
            mPresent.clickBtnLogin(vertifyCode,memo);
        }
    }

    @Override
    public void loginResult(boolean success) {
    }

    @Override
    public void saveLoginResponse(boolean  success) {
        L.d(TAG,"save login response:"+success);
        // Only a true result changes the screen; false is just logged and the form stays.
        if (success){
            sv_main_login.setVisibility(View.GONE);
            ll_active_success.setVisibility(View.VISIBLE);
            mTvTitle.setText("登录成功");
            getActiveStatus();

        }
    }

    private void getActiveStatus() {
        mPresent.getActiveStatus(new FennoraActiveLoginPresent.OnFennoraActiveListener() {
            @Override
            public void success(JSONObject obj) {
                // Phone and remark share one try block, so a missing "use_phone_num" also leaves
                // the remark unset.
                try {
                    tv_success_phone.setText(obj.getString("use_phone_num"));
                    tv_success_memo.setText(obj.getString("remark"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The expiry string is parsed with this pattern in the default time zone; if it is
                // missing or unparsable the error is logged and the time text is left unchanged.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currentTime = new Date(System.currentTimeMillis());
                Date endDate = null;
                try {
                    endDate = format.parse(obj.getString("expired_date"));
                } catch (ParseException | JSONException e) {
                    L.e(TAG,e.getMessage());
                }
                if (endDate == null) {
                    return;
                }
                // Splits the millisecond gap into whole days, hours, minutes and seconds by
                // subtracting the larger units each time; e.g. 90,061,000 ms gives 1 day, 25−24=1
                // hour, 1501−1440−60=1 minute and 90061−86400−3600−60=1 second. A past expiry
                // gives a negative gap, and truncating division then makes every part zero or
                // negative.
                long times = (endDate.getTime() - currentTime.getTime());
                long day = times / 1000 / 60 / 60 / 24;
                long hour = times / 1000 / 60 / 60 - day * 24;
                long min = times / 1000 / 60 - day * 24*60 - hour*60;
                long scend = times / 1000 - day * 24*60*60 - hour*60*60 - min*60;
                String activeTime = day+"天"+hour+"小时"+min+"分"+scend+"秒";
                tv_success_time.setText(activeTime);
            }

            @Override
            public void failure(int errorCode) {
                // Any failure code sends the user back to the entry form with the activation
                // title.
                sv_main_login.setVisibility(View.VISIBLE);
                ll_active_success.setVisibility(View.GONE);
                mTvTitle.setText(R.string.fennora_active_title);


            }
        });
    }

    @Override
    public void clickThridLogin(SharePlatform type) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getArgument() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresent is created in initPresenter, so these null checks cover lifecycle calls made
        // while it does not yet exist.
        if(mPresent != null){
            mPresent.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPresent != null){
            mPresent.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresent != null){
            mPresent.destroy();
        }
    }


}
