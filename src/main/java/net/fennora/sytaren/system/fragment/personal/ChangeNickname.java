/*
 * Edits the user's nickname: the starting value comes from the "change_name" bundle entry or
 * setNickname, is shown in the edit field, and on save the field key "nick_name" and the trimmed
 * text go to ChangeNicknamePresent. A single cached instance is handed out by newInstance until
 * onDestroyView clears it. The edit field is disabled while onEasyConnect reports a connection,
 * and theme changes restyle the back icon and the text colour.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.BaseSystemFragment;
import net.fennora.sytaren.system.present.impl.ChangeNicknamePresent;
import net.fennora.sytaren.system.view.sub_inter.IChangeNicknameView;
import net.fennora.sytaren.theme.Theme;

public final class ChangeNickname extends BaseSystemFragment implements IChangeNicknameView {

    /**
     * Returned by every newInstance call while set. Arguments apply only when a new instance is
     * created, so newInstance(b1) followed by newInstance(b2) returns the same fragment carrying
     * b1.
     */
    protected static ChangeNickname INSTANCE;
    protected ChangeNicknamePresent mPresent;
    protected RelativeLayout mRlLeft;
    protected ImageView vBack;
    protected TextView mTvTitle;
    protected EditText mEtNickName;
    protected Button mBtnSave;
    protected String mNickname;

    @Override
    public String getSelfTag() {
        return "ChangeNickname";
    }

    public static ChangeNickname newInstance() {
        return newInstance(null);
    }

    public static ChangeNickname newInstance(Bundle argument) {
        if (INSTANCE == null) {
            INSTANCE = new ChangeNickname();
            if (argument != null) {
                INSTANCE.setArguments(argument);
            }
        }
        return INSTANCE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_system_personal_details_change_nickname;
    }
    /**
     * Sets the text that doAction later places in the edit field; a bundle read in getBundleExtras
     * overwrites it.
     */
    public void setNickname(String nickname){
        this.mNickname = nickname;
    }
    @Override
    protected void getBundleExtras(Bundle bundle) {
        if(bundle != null){
            // A missing key yields null, which leaves the edit field empty.
            this.mNickname = bundle.getString("change_name");
        }
    }

    @Override
    protected void initPresenter() {
        mPresent = new ChangeNicknamePresent(mFragmentActivity, this);
    }

    @Override
    protected void assignViews(View view) {
        vBack = (ImageView) view.findViewById(R.id.iv_left);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mEtNickName = (EditText) view.findViewById(R.id.et_nick_name);
        mBtnSave = (Button) view.findViewById(R.id.btn_save);
        // Sets the field's starting enabled state from the current connection; later changes
        // arrive through onEasyConnect.
        onEasyConnect(((BaseActivity) mActivity).notVirtualMapModeConnected());

    }
    @Override
    protected void registListener() {
        mBtnSave.setOnClickListener(mSingleClickListener);
        mRlLeft.setOnClickListener(mSingleClickListener);
    }

    @Override
    protected void doAction() {
        setTopTitle();
        mEtNickName.setText(mNickname);
    }

    @Override
    public void onClickTopLeftButton() {
        if(mFragmentActivity != null) {
            mFragmentActivity.onBackPressed();
        }
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            // One listener serves both views, told apart by id.
            if (id == R.id.rl_left) {
                hideKeyboard();
                onClickTopLeftButton();
            } else if (id == R.id.btn_save) {
                hideKeyboard();
                // The presenter gets the field key and the trimmed text, so "  Ann " is saved as
                // "Ann".
                mPresent.clickBtnSave(getFieldName(), getNickname());
            }
        }


    };

    @Override
    public void setTopTitle() {
        mTvTitle.setText(mStringBean.system_personal_details_change_nickname);
    }

    /**
     * Empty body, so the calls before going back or saving have no effect.
     */
    public void hideKeyboard() {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    @Override
    public String getFieldName() {
        return "nick_name";
    }

    @Override
    public String getNickname() {
        return mEtNickName.getText().toString().trim();
    }

    @Override
    public void onSaveSuccess(String fieldName, String value) {
    }

    @Override
    public void onEasyConnect(boolean connect) {
        super.onEasyConnect(connect);
        // Null-checked because this may run before assignViews has found the field; the field is
        // editable only when not connected.
        if(mEtNickName != null) {
            mEtNickName.setEnabled(!connect);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Needs assignViews to have run, since both views are used without null checks.
        vBack.setImageDrawable(theme.drawable(getContext(),R.drawable.common_back_selector));
        mEtNickName.setTextColor(theme.color(R.color.C_Text_Main));
    }
}
