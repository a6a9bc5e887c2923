/*
 * Phone binding screen: the user types a phone number and a verification code, and taps go to a
 * BindPhonePersent presenter. The presenter calls back through the IBindPhoneView methods here to
 * read both fields, fill in a code, and switch the get-code button between countdown text and its
 * enabled label. The presenter is created in initPresenter, and the fragment forwards resume,
 * pause and destroy to it. assignViews must run before registListener, doAction and the view
 * methods, since all of them use the views it looks up. newInstance keeps one shared instance in
 * INSTANCE.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.present.impl.BindPhonePersent;
import net.fennora.sytaren.system.view.sub_inter.IBindPhoneView;

public final class BindPhoneFragment extends BaseSystemFragment implements IBindPhoneView {
    /**
     * Cleared in onDestroyView, so newInstance returns the same fragment until its view is torn
     * down and builds a new one after that.
     */
    protected static BindPhoneFragment INSTANCE = null;  //保证全局唯一

    protected BindPhonePersent mPresent;
    protected RelativeLayout mRlLeft;
    protected TextView mTvTitle;
    protected EditText mEtPhonenumber;
    protected EditText mEtIdentifyingCode;
    protected Button mBtnIdentifyingCode;
    protected Button mBtnNext;
    /**
     * Routes taps by view id. The title-bar left area navigates back, and the code button asks the
     * presenter for a verification code. The next button hands off to the presenter and then calls
     * hideKeyboard.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_left) {
                onClickTopLeftButton();
            } else if (id == R.id.btn_identifying_code) {
                mPresent.clickGetIdentifyCode();
            } else if (id == R.id.btn_next) {
                mPresent.clickNext();
                hideKeyboard();
            }
        }
    };

    @Override
    public String getSelfTag() {
        return "BindPhoneFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresent is only set in initPresenter, so each lifecycle forward skips the presenter if
        // it was never created.
        if (mPresent != null) {
            mPresent.resume();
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
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            mPresent.destroy();
        }
    }

    public static BindPhoneFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Extras replace the arguments only when non-null; with null, the reused instance keeps
     * whatever arguments it already had.
     */
    public static BindPhoneFragment newInstance(Bundle extras) {
        if (INSTANCE == null) {
            INSTANCE = new BindPhoneFragment();
        }

        if(null != extras) {
            INSTANCE.setArguments(extras);
        }

        return INSTANCE;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details_bind_phone;
    }

    @Override
    protected void initPresenter() {
        mPresent = new BindPhonePersent(mFragmentActivity, this);
    }

    @Override
    protected void assignViews(View view) {
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mEtPhonenumber = (EditText) view.findViewById(R.id.et_phonenumber);
        mEtIdentifyingCode = (EditText) view.findViewById(R.id.et_identifying_code);
        mBtnIdentifyingCode = (Button) view.findViewById(R.id.btn_identifying_code);
        mBtnNext = (Button) view.findViewById(R.id.btn_next);
    }

    @Override
    protected void registListener() {
        mRlLeft.setOnClickListener(mSingleClickListener);
        mBtnIdentifyingCode.setOnClickListener(mSingleClickListener);
        mBtnNext.setOnClickListener(mSingleClickListener);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void doAction() {
        setTopTitle();

        // Starts the phone field empty each time doAction runs, provided the fragment has an
        // activity.
        if (null != mFragmentActivity) {
            mEtPhonenumber.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hardware back behaves like the title-bar back button and always returns true.
        onClickTopLeftButton();
        return true;
    }

    @Override
    public void onClickTopLeftButton() {
        // Goes back by replacing this screen with the personal details fragment through
        // ActivityBridge.
        ActivityBridge.getImpl().replaceFragment(PersonalDetailsFragment.newInstance());
    }

    @Override
    public void setTopTitle() {
        mTvTitle.setText(mStringBean.system_personal_details_bind_phone_next);
    }

    @Override
    public String getPhoneNum() {
        return mEtPhonenumber.getText().toString();
    }

    @Override
    public String getVertifyCode() {
        return mEtIdentifyingCode.getText().toString();
    }

    @Override
    public void setCode(String vertifyCode) {
        // Clears the field, writes the code and moves the cursor to its end; vertifyCode must be
        // non-null because its length sets the selection.
        mEtIdentifyingCode.setText(R.string.nullstring);
        mEtIdentifyingCode.setText(vertifyCode);
        mEtIdentifyingCode.setSelection(vertifyCode.length());
    }

    @Override
    public void setBtnGetNotClick() {
        mBtnIdentifyingCode.setEnabled(false);
    }

    @Override
    public void setBtnGetCanClick() {
        mBtnIdentifyingCode.setEnabled(true);
        mBtnIdentifyingCode.setText(mStringBean.system_user_login_text_get);
    }

    @Override
    public void setCountDown(String time) {
        mBtnIdentifyingCode.setText(time);
    }

    public void hideKeyboard() {
    }
}
