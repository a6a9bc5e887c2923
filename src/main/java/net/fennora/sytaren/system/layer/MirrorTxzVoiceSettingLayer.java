/*
 * Runs the voice settings page: two switches for global wake-up and see-can-be-said, plus a row
 * that opens MirrorMVWKeyWordsInfoLayer. Switch states come from EngineManager settings, and the
 * label tv_2 shows the custom wake-up keywords read from SettingsDao. One checked-change listener
 * sends every switch change to EngineManager, whether it comes from a tap or from a voice command.
 * Voice commands arrive through mvwSuccess, which posts performClick calls to reach that listener.
 * An EventBus subscription, registered in registListener and removed in onDestroy, refreshes the
 * keyword label.
 */
package net.fennora.sytaren.system.layer;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MirrorTxzVoiceSettingLayer extends SettingBaseLayer implements IVoiceController {

    /**
     * Each pattern is used with matches(), so the recognized text must equal the whole phrase. The
     * open patterns accept either of two leading verbs, and the close patterns a two-character
     * verb whose second character comes from a set.
     */
    private static final Pattern PATTERN_OPEN_GLOBAL_WAKE_UP = Pattern.compile("(打开|开启)全局免唤醒");
    private static final Pattern PATTERN_OPEN_SEE_CAN_BE_SAY = Pattern.compile("(打开|开启)可见即可说");
    private static final Pattern PATTERN_CLOSE_GLOBAL_WAKE_UP = Pattern.compile("(关[闭掉])全局免唤醒");
    private static final Pattern PATTERN_CLOSE_SEE_CAN_BE_SAY = Pattern.compile("(关[闭掉])可见即可说");
    private static final Pattern PATTERN_MVW_WORDS = Pattern.compile("自定义唤醒词");

    private LinearLayout ll_root;
    private TextView tv_1, tv_1_1, tv_2, tv_2_1, tv_3, tv_3_1, tv_3_2;
    private ConstraintLayout cl_words, cl_mvw;

    private ImageView iv_ico;
    private CheckBox cb_mvm_word, cb_mvm;

    @Override
    public String TAG() {
        return "MirrorTxzVoiceSettingLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_txz_voice_setting;
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        initView(contentView);
        // initData runs before registListener, so setting the initial switch states fires no
        // listener. That avoids sending a stat or an EngineManager call on page open.
        initData();
        registListener();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        tv_1.setTextColor(theme.color(R.color.c_t12));
        tv_1_1.setTextColor(theme.color(R.color.c_t13));
        tv_2.setTextColor(theme.color(R.color.c_t13));
        tv_2_1.setTextColor(theme.color(R.color.c_t12));
        tv_3.setTextColor(theme.color(R.color.c_t12));
        tv_3_1.setTextColor(theme.color(R.color.c_t13));
        tv_3_2.setTextColor(theme.color(R.color.c_t13));

        iv_ico.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));

        cb_mvm_word.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        cb_mvm.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
    }

    private void initView(View contentView) {
        ll_root = contentView.findViewById(R.id.ll_root);

        tv_1 = contentView.findViewById(R.id.tv_1);
        tv_1_1 = contentView.findViewById(R.id.tv_1_1);
        tv_2 = contentView.findViewById(R.id.tv_2);
        tv_2_1 = contentView.findViewById(R.id.tv_2_1);
        tv_3 = contentView.findViewById(R.id.tv_3);
        tv_3_1 = contentView.findViewById(R.id.tv_3_1);
        tv_3_2 = contentView.findViewById(R.id.tv_3_2);

        cl_words = contentView.findViewById(R.id.cl_words);

        iv_ico = contentView.findViewById(R.id.iv_ico);
        cb_mvm_word = contentView.findViewById(R.id.cb_mvm_word);
        cb_mvm = contentView.findViewById(R.id.cb_mvm);

        cl_mvw = contentView.findViewById(R.id.cl_mvw);
    }

    private void initData() {
        boolean globalMVW = EngineManager.getSettings().isGlobalMVW();
        boolean seeingCanBeSay = EngineManager.getSettings().isSeeingCanBeSay();
        cb_mvm_word.setChecked(globalMVW);
        cb_mvm.setChecked(seeingCanBeSay);

        String mvwKeywords = SettingsDao.getInstance(getContext()).getMvwKeywords();
        // When no keywords are stored, tv_2 keeps the text it had.
        if (!TextUtils.isEmpty(mvwKeywords)) {
            String mvwShowName = MVWWordUtils.getMVWShowName(getContext(), mvwKeywords);
            tv_2.setText(mvwShowName);
        }
    }


    /**
     * Runs on the main thread, so it can update tv_2 directly. Only the string
     * "MVW_KEYWORDS_CHANGED" re-reads the keywords, and any other posted string is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        L.v(TAG(), "->eventBus:" + action);
        if ("MVW_KEYWORDS_CHANGED".equals(action)) {
            final String mvwKeywords = SettingsDao.getInstance(getContext()).getMvwKeywords();
            if (!TextUtils.isEmpty(mvwKeywords)) {
                final String mvwShowName = MVWWordUtils.getMVWShowName(getContext(), mvwKeywords);
                tv_2.setText(mvwShowName);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in registListener. Without it, the bus would keep delivering
        // events to this destroyed layer.
        EventBus.getDefault().unregister(this);
    }

    private void registListener() {
        EventBus.getDefault().register(this);
        cb_mvm_word.setOnCheckedChangeListener(checkedChangeListener);
        cb_mvm.setOnCheckedChangeListener(checkedChangeListener);
        cl_words.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayerManager.get().add(new MirrorMVWKeyWordsInfoLayer());
            }
        });
    }

    /**
     * Shared by both switches, so it runs for taps and for performClick from voice commands alike.
     * It first records a stat whose value is the view path plus "-" and the new state, e.g. ending
     * in "-true". It then dispatches on the view id to the matching EngineManager setter.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            int id = buttonView.getId();
            if (R.id.cb_mvm_word == id) {
                EngineManager.getInstance().setGlobeMvw(getContext(), isChecked, true);
            } else if (R.id.cb_mvm == id) {
                EngineManager.getInstance().setSeeingCanBeSay(getContext(), isChecked, true);
                // The page domain is refreshed only when see-can-be-said is turned on, not when it
                // is turned off.
                if (isChecked) {
                    MVWPresenter.getInstance().updatePageDomain();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the page domain each time the page resumes, not only when the switch changes.
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"usercenter_voice"};
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor iProcessInterceptor) {
        L.e(TAG(), "text = " + text);
        if (BACK.matcher(text).matches()) {
            LayerManager.get().onBackPressed();
            return true;
        }
        if (PATTERN_CLOSE_GLOBAL_WAKE_UP.matcher(text).matches()) {
            // Each command is posted to the view's queue and checks the current state before
            // clicking, so it toggles only when needed. The global wake-up branches then fall
            // through to return false, while the see-can-be-said and keyword branches return true.
            cb_mvm_word.post(() -> {
                if (cb_mvm_word.isChecked()) cb_mvm_word.performClick();
            });
        } else if (PATTERN_OPEN_GLOBAL_WAKE_UP.matcher(text).matches()) {
            cb_mvm_word.post(() -> {
                if (!cb_mvm_word.isChecked()) cb_mvm_word.performClick();
            });
        } else if (PATTERN_CLOSE_SEE_CAN_BE_SAY.matcher(text).matches()) {
            cb_mvm.post(() -> {
                if (cb_mvm.isChecked()) cb_mvm.performClick();
            });
            return true;
        } else if (PATTERN_OPEN_SEE_CAN_BE_SAY.matcher(text).matches()) {
            cb_mvm.post(() -> {
                if (!cb_mvm.isChecked()) cb_mvm.performClick();
            });
            return true;
        } else if (PATTERN_MVW_WORDS.matcher(text).matches()) {
            // Clicking cl_words runs its single-click listener, which opens the keyword layer
            // exactly as a tap does.
            cl_words.post(() -> {
                cl_words.performClick();
            });
            return true;
        }
        return false;
    }

    @Override
    public String getStatFriendlyName() {
        // The stat name is the same string as TAG().
        return TAG();
    }

    @Override
    public List<String> getMvwWords() {
        return null;
    }
}
