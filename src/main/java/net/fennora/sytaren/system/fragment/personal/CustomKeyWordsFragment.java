/*
 * Lets the user edit the custom wake-up keyword, preview the phrases it produces, and store it.
 * onCreateView reads the stored keyword from SettingsDao, passing "你好" plus
 * SpeechConstant.DEFAULT_WVW_WORDS as the fallback argument. It then uses two SpUtil flags to
 * decide whether the prefix/suffix mode applies, and fills the preview, checkboxes and row
 * visibility. Every text edit and every toggle of the prefix checkbox reruns check_wmv_word to
 * refresh the preview. Save runs saveMVWWords, which validates the word and writes the
 * preferences, then showSaveDialog broadcasts the change and leaves the screen after a delay;
 * onEasyConnect disables editing in map mode.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.speech.slaver.SlaverChangeGlobalMVM;
import net.fennora.sytaren.speech.utils.WakeUpNameUtils;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.SpUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CustomKeyWordsFragment extends BaseFragment {

    private EditText    et_keywords;                //关键词-edittext .
    private LinearLayout ll_et;                     //线性布局-edittext .
    private LinearLayout ll_desc;                   //线性布局-相关描述 .
    private View        ll_back;                    //返回键 .
    private TextView    tx_custom_keywords_current; //当前关键词 .
    private CheckBox  cb_custom_keywords_add_prefix;//标题复选框 .
    private TextView   tv_title;                    //当前标题 .
    private TextView   tv_save;                     //保存按钮 .
    /**
     * Set in onAttach by casting the host, so the host must be a BaseActivity or a
     * ClassCastException is thrown there; onCreateView and both listeners depend on it.
     */
    private BaseActivity mActivity;

    /**
     * Global wake-up switch; its state is written to "key_mwv" as soon as it is toggled,
     * independent of the save button.
     */
    private CheckBox cbMvw;
    private RelativeLayout rlMvw;
    /**
     * Prefix/suffix checkbox row, shown only when the stored KEY_SPEECH_ENGINE value is 1.
     */
    private RelativeLayout rlMvwPreSuffixCb;

    @Override
    public String getSelfTag() {
        return "CustomKeyWordsFragment";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_keywords, container, false);
        et_keywords = (EditText) rootView.findViewById(R.id.et_custom_keywords);//自定义关键字 .
        tx_custom_keywords_current = (TextView) rootView.findViewById(R.id.tx_custom_keywords_current);//当前关键字 .
        // With DEFAULT_WVW_WORDS equal to "X", dfWords is "你好X".
        String dfWords = String.format("你好%s", SpeechConstant.DEFAULT_WVW_WORDS);
        String currentWord = SettingsDao.getInstance(getContext()).getMvwKeywords(dfWords); //设置界面显示关键字 .
        et_keywords.setText(currentWord);
        cb_custom_keywords_add_prefix = (CheckBox) rootView.findViewById(R.id.cb_custom_keywords_add_prefix);//标题复选框 .
        ll_et = (LinearLayout) rootView.findViewById(R.id.ll_et);              //edittext组的线性布局 .
        ll_desc = (LinearLayout) rootView.findViewById(R.id.ll_desc);          //相关描述组的线性布局 .
        rlMvwPreSuffixCb = rootView.findViewById(R.id.rl_mvw_cb); //增加前缀后缀布局
        tv_save = (TextView) rootView.findViewById(R.id.tv_save);//保存 .
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);            //标题 .
        cbMvw = rootView.findViewById(R.id.cb_mvw); //全局唤醒开关 .
        rlMvw = rootView.findViewById(R.id.rl_mvw_words); //全局唤醒开关布局 .

        boolean isMvw = EngineManager.getSettings().isGlobalMVW(); //全局唤醒是否开启 .

        // While "custom_keywords_isold" is still true (its default, cleared only by a successful
        // save), prefix mode is on only if no keyword is stored. After a save, the checkbox state
        // stored under "custom_keywords_cb" is used, defaulting to true.
        Boolean isAdd; //是否是加上前缀和后缀的模式，首先是老用户，并且保存过关键字，才走老模式 .
        boolean isOld = SpUtil.getBoolean(mActivity, "custom_keywords_isold", true);
        if (isOld) {
            isAdd = TextUtils.isEmpty(currentWord);
            if (!isAdd) {
                et_keywords.setText(currentWord);
            }
        } else {
            isAdd = SpUtil.getBoolean(mActivity, "custom_keywords_cb", true);//新模式走这个取save的cb .
        }

        //得到主界面显示的内容字符串 .
        if (isAdd) {
            // Builds the preview by wrapping each generated name in quotes and trimming the last
            // comma, e.g. names {"a","b"} give “a”,“b”, which becomes “a”,“b”.
            String[] words = MVWWordUtils.buildWVMNames(mActivity, currentWord);
            StringBuilder nameStrBuff = new StringBuilder();
            for (String name : words) {
                nameStrBuff.append("“").append(name).append("”,");
            }
            nameStrBuff.setLength(nameStrBuff.length() - 1);
            tx_custom_keywords_current.setText(getString(R.string.custom_keywords_available) + nameStrBuff.toString());
        } else {
            //展示未拼接前
            tx_custom_keywords_current.setText(getString(R.string.custom_keywords_available) + currentWord);
        }

        // The default of 2 means the prefix row stays hidden until engine 1 has been stored.
        int speechEngine = SpUtil.getInt(getContext(), "KEY_SPEECH_ENGINE", 2);
        if (speechEngine != 1) {
            rlMvwPreSuffixCb.setVisibility(View.GONE);
        } else {
            rlMvwPreSuffixCb.setVisibility(View.VISIBLE);
        }

        //初始化界面设置 .
        cb_custom_keywords_add_prefix.setChecked(isAdd);
        cbMvw.setChecked(isMvw);
        //TXZ 引擎下隐藏 .
        if (EngineManager.isTxz()) {
            rlMvw.setVisibility(View.GONE);
        } else {
            // 如果返回false，代表导航不支持语音词，也就不用显示总开关 .
            boolean show = SpUtil.getBoolean(getContext(), "key_mwv_for_ec", MvWDispatcher.get().supportMvwOrder());
            rlMvw.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached only after setChecked above, so the initial state neither logs an
        // analytics action nor writes "key_mwv".
        cbMvw.setOnCheckedChangeListener(checkedChangeListener);
        cb_custom_keywords_add_prefix.setOnCheckedChangeListener(checkedChangeListener);

        et_keywords.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getString inside check_wmv_word needs an attached fragment; the setText calls
                // earlier run before this watcher exists.
                if (!isAdded()) return;
                check_wmv_word();
            }
            public void afterTextChanged(Editable s) {
            }
        });
        tv_title.setText(R.string.custom_keywords_title); //标题设置 .
        tv_save.setOnClickListener(mSingleClickListener); //保存 .
        ll_back = rootView.findViewById(R.id.iv_back);
        ll_back.setOnClickListener(mSingleClickListener); //返回按钮 .
        // Applies the current map-mode state once, so editing starts disabled if map mode is
        // already connected.
        onEasyConnect(mActivity.notVirtualMapModeConnected()); //初始化 .
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Despite the name, no dialog is shown. When isNeedupdate is true it refreshes the engine's
     * wake-up state, then always broadcasts "action_settings_mvw_keywords" and pops the screen 500
     * ms later through the edit text's message queue.
     */
    private void showSaveDialog(boolean isNeedupdate) {
        if(isNeedupdate) {
            EngineManager.getInstance().setMvwState(true,true, true);
        }
        mActivity.sendBroadcast(new Intent("action_settings_mvw_keywords"));
        hideKeyboard(mActivity);
        et_keywords.postDelayed(() -> mActivity.onBackPressed(), 500);
    }

    /**
     * Checks are applied in order: non-empty, full match of WakeUpNameUtils.pattern, no full match
     * of SPEECH_CHANGE_NAME_PATTERN, then a length of 2 to 12 chars. Each failure shows its own
     * toast and stores nothing.
     */
    public void saveMVWWords() {
        String keywords = et_keywords.getText().toString();
        if (!TextUtils.isEmpty(keywords)) {
            //校验输入关键字的合法性 .
            Pattern pattern = WakeUpNameUtils.pattern;//设置规则
            Matcher matcher = pattern.matcher(keywords);//匹配并得到结果
            if (matcher.matches()) {

                Pattern pattern1 = SlaverChangeGlobalMVM.SPEECH_CHANGE_NAME_PATTERN;
                Matcher matcher1 = pattern1.matcher(keywords);
                if (matcher1.matches()) {
                    CToast.show(R.string.speech_tips_wakeup_words_not_legal);
                    return;
                }

                //满足规则则继续判断长度,需在2-12字符以内 .
                int length = keywords.length();
                // Length counts UTF-16 chars: a 2-character word passes, while a 13-character word
                // gets the "too long" toast.
                if (length < 2) {
                    CToast.show(R.string.custom_keywords_setting_error_short);
                    return;
                } else if (length > 12) {
                    CToast.show(R.string.custom_keywords_setting_error_long);
                    return;
                } else {
                    //存储是否设置前后缀,true代表设置了前后缀 .
                    if (cb_custom_keywords_add_prefix.isChecked()) {
                        // Stored so the next onCreateView, now in the new mode, restores this
                        // checkbox state.
                        SpUtil.put(mActivity, "custom_keywords_cb", true);
                    } else {
                        SpUtil.put(mActivity, "custom_keywords_cb", false);
                    }
                    // Marks the user as new-mode, so later screens read "custom_keywords_cb"
                    // instead of inferring from an empty keyword.
                    SpUtil.put(mActivity, "custom_keywords_isold", false);
                    SpUtil.put(mActivity, "key_mwv_keywords", keywords);

                    // The keyword reaches the presenter, and the engine state is refreshed, only
                    // while a media projection or PXC car connection is active; otherwise it is
                    // only stored.
                    boolean add = MediaProjectService.getInstance().isProjectionConnected() || PXCService.getInstance(mActivity).getPXCForCar().isConnecting()  ;
                    if(add) {
                        MVWPresenter.getInstance().setGlobalWord(keywords);
                    }
                    showSaveDialog(add);
                }
            } else {
                CToast.show(R.string.custom_keywords_setting_error_valid);
            }
        } else {
            CToast.show(R.string.custom_keywords_setting_invalid);
        }
    }

    /**
     * Refreshes the preview from the current text and reports whether its length is within 2 to
     * 12. Empty text returns false and leaves the preview unchanged, a single char shows the "too
     * short" message, and more than 12 shows the "too long" message.
     */
    private boolean check_wmv_word() {
        String wakeup_word = et_keywords.getText().toString();
        if (!TextUtils.isEmpty(wakeup_word)) {
            // 解析唤醒词 .
            int length = wakeup_word.length();
            if (length < 2) {
                StringBuilder shortLengthBuff = new StringBuilder();
                shortLengthBuff.append(getString(R.string.custom_keywords_setting_error_short));
                tx_custom_keywords_current.setText(shortLengthBuff);
                return false;
            } else if (length <= 12) {
                // 预览当前唤醒词格式 .
                if (cb_custom_keywords_add_prefix.isChecked()) {
                    String[] words = MVWWordUtils.buildWVMNames(mActivity, wakeup_word);
                    StringBuilder nameStrBuff = new StringBuilder();
                    for (String name : words) {
                        nameStrBuff.append("“").append(name).append("”,");
                    }
                    nameStrBuff.setLength(nameStrBuff.length() - 1);
                    tx_custom_keywords_current.setText(getString(R.string.custom_keywords_available) + nameStrBuff.toString());
                } else {
                    tx_custom_keywords_current.setText(getString(R.string.custom_keywords_available) + wakeup_word);
                }
                return true;
            } else {
                StringBuilder longLengthBuff = new StringBuilder();
                longLengthBuff.append(getString(R.string.custom_keywords_setting_error_long));
                tx_custom_keywords_current.setText(longLengthBuff);
                return false;
            }
        } else {
            return false;
        }
    }

    public void hideKeyboard(Activity activity) {
    }

    /**
     * Shared by both checkboxes and dispatched by view id; each toggle is first logged with the
     * view path and new state.
     */
    private CheckBox.OnCheckedChangeListener checkedChangeListener
            = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            int id = buttonView.getId();
            if (id == R.id.cb_custom_keywords_add_prefix) {
                check_wmv_word();
            } else if (id == R.id.cb_mvw) {
                SpUtil.put(mActivity, "key_mwv", isChecked);
            }
        }
    };

    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.iv_back) {
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.tv_save) {
                //关闭软键盘 .
                KeyboardStatus.hideKeyboard(mActivity);

                saveMVWWords();

            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        if (mActivity != null) {
            hideKeyboard(mActivity);
        }
    }

    @Override
    public void onEasyConnect(boolean isMapMode) {
        super.onEasyConnect(isMapMode);
        if (et_keywords != null) {
            et_keywords.setEnabled(!isMapMode);
        }
        if (isMapMode) {
            //TXZ 引擎下隐藏 .
            if (EngineManager.isTxz()) {
                rlMvw.setVisibility(View.GONE);
            } else {
                // 如果返回false，代表导航不支持语音词，也就不用显示总开关 .
                boolean show = SpUtil.getBoolean(getContext(), "key_mwv_for_ec", MvWDispatcher.get().supportMvwOrder());
                rlMvw.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
