/*
 * Edits the user's nickname. onCreate fills the edit box and hands the save button to
 * ChangeNicknamePresent with the field name "nick_name" and the trimmed text. The presenter
 * reports back through the IChangeNicknameView callbacks, and onSaveSuccess stores the nickname in
 * the "nick_name" preference read by the account page. The back area presses mirror back.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.present.impl.ChangeNicknamePresent;
import net.fennora.sytaren.system.view.sub_inter.IChangeNicknameView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 修改昵称 模仿fragment式
 */
public final class ChangeNicknameLayer extends BaseLayer implements IChangeNicknameView {
    public static final String TAG = "ChangeNicknameLayer";

    protected static ChangeNicknameLayer INSTANCE;

    protected ImageView vBack;
    protected TextView mTvTitle;
    protected RelativeLayout mRlLeft;
    protected EditText mEtNickName;
    protected Button mBtnSave;

    //global
    protected String mNickname;
    protected ChangeNicknamePresent mPresent;

    /**
     * Sets the nickname to show, but onCreate replaces it from arguments if present and then
     * overwrites the edit box with the stored preference.
     */
    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);

        // A "nick_name" argument, when arguments exist, replaces any value given through
        // setNickname.
        Bundle bd = getArguments();
        if(bd != null){
            mNickname = bd.getString("nick_name");
        }

        vBack = root.findViewById(R.id.iv_left);
        mRlLeft = root.findViewById(R.id.rl_left);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.system_personal_details_change_nickname);
        mEtNickName = root.findViewById(R.id.et_nick_name);
        mBtnSave = root.findViewById(R.id.btn_save);

        //数据
        mEtNickName.setText(mNickname);
        // The presenter is given this layer as its view, so its results arrive through
        // getNickname, getFieldName and onSaveSuccess.
        mPresent = new ChangeNicknamePresent(getContext(), this);
        //点击
        mBtnSave.setOnClickListener(mSingleClickListener);
        mRlLeft.setOnClickListener(mSingleClickListener);
        // Runs after the earlier setText, so the box finally shows the stored "nick_name"
        // preference, or empty text when none is saved.
        mEtNickName.setText(SpUtil.getString(getContext(), "nick_name", ""));
    }

    @Override
    public String TAG() {
        return "ChangeNicknameLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_change_nickname;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int vId = v.getId();
            if(vId == R.id.rl_left) {
                onClickTopLeftButton();
            }else if(vId == R.id.btn_save) {
                // The text is trimmed before sending, so "  Ann " is saved as "Ann".
                mPresent.clickBtnSave(getFieldName(), getNickname());
            }
        }
    };

    /**
     * Left empty because onCreate already sets the title text.
     */
    @Override
    public void setTopTitle() {
    }

    // 主题页面初始化
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
        mEtNickName.setTextColor(theme.color(R.color.C_Text_Main));
        GeneralUtil.setEditTextCursorDrawable(mEtNickName, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));
    }

    //interface Method Start ===========================
    @Override
    public void onClickTopLeftButton() {
        LayerManager.get().pressMirrorBack();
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
    public void onSaveSuccess(String nickname, String field) {
        // Stores the saved nickname and marks the result OK, but does not leave the page itself.
        SpUtil.put(getContext(), "nick_name", nickname);
        setResult(Activity.RESULT_OK);
    }
    //interface Method End ===========================
}
