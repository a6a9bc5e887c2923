/*
 * Shows and stores the speech wake-up settings: the wake-up switch, custom wake words, fast
 * instructions, see-and-say and consecutive talk. initData copies the stored values into the
 * checkboxes. The checked-change listener writes user changes to EngineManager,
 * SplitScreenStatusBarManager or SpUtil, and switchWakeup shows or hides the rows that depend on
 * wake-up, the speech engine value and Bluetooth voice support. String events on EventBus keep the
 * custom-word hint and the wake-up switch in step with changes made elsewhere. onCreate runs
 * initView before registerListener and initData, because both use the fields that initView fills.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceSettingLayer extends SettingBaseLayer {

    private ViewGroup rootWakeup;
    private TextView tvWakeupTag;
    private TextView tvWakeupHint;
    private CheckBox cbWakeup;
    private ViewGroup rootCunstomWords;
    private TextView tvCunstomWordsTag;
    private TextView tvCunstomWordsHint;
    private ImageView ivCustomKeywords;
    private ViewGroup rootFastInstruct;
    private TextView tvFastInstructTag;
    private TextView tvFastInstructHint;
    private CheckBox cbFastInstruct;
    private ViewGroup rootSeeSay;
    private TextView tvSeeSayTag;
    private TextView tvSeeSayHint;
    private CheckBox cbSeeSay;
    private ViewGroup rootConsecutiveTalk;
    private TextView tvConsecutiveTalkTag;
    private TextView tvConsecutiveTalkHint;
    private CheckBox cbConsecutiveTalk;
    private TextView tvFastInstructHintClick;
    /**
     * Only presses by the user get through. The setChecked calls in initData and onEventMainThread
     * also fire this listener, but they are ignored, so loading the stored values never writes
     * them back.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckedChangedListener = (buttonView, isChecked) -> {
        if (buttonView.isPressed()) {
            if (buttonView.getId() == R.id.cb_wakeup) {
                switchWakeup(isChecked);
                // The status bar gets true only when both wake-up and fast instruct are checked.
                // The global wake-up is then reapplied with the current fast-instruct state and
                // false as the last argument, whereas the fast-instruct branch passes true.
                EngineManager.getInstance().setMvwState(isChecked, true, false);
                SplitScreenStatusBarManager.get().onMVWStatusChanged(isChecked && cbFastInstruct.isChecked());
                EngineManager.getSettings().setSpeechWakeup(isChecked);
                EngineManager.getInstance().setGlobeMvw(getContext(), cbFastInstruct.isChecked(), false);
            } else if (buttonView.getId() == R.id.cb_fast_instruct) {
                EngineManager.getInstance().setGlobeMvw(getContext(), isChecked, true);
                SplitScreenStatusBarManager.get().onMVWStatusChanged(isChecked);
            } else if (buttonView.getId() == R.id.cb_see_say) {
                EngineManager.getInstance().setSeeingCanBeSay(getContext(), isChecked, true);
            } else if (buttonView.getId() == R.id.cb_consecutive_talk) {
                // Consecutive talk is stored only in SpUtil, under the key initData reads back
                // with a default of true.
                SpUtil.put(getContext(), "key_consecutive_talk", isChecked);
            }
        }
    };

    private final OnSingleClickListener mSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.root_cunstom_words) {
                // An Activity context adds the layer to the phone stack from getPhoneImpl; any
                // other context uses the main LayerManager stack.
                if (isOnphone()) {
                    LayerManager.get().getPhoneImpl().add(new MirrorMVWKeyWordsInfoLayer());
                } else {
                    LayerManager.get().add(new MirrorMVWKeyWordsInfoLayer());
                }
            } else if (v.getId() == R.id.tv_fast_instruct_hint_click) {
                // With Bluetooth voice the Bluetooth instruction layer is opened and the method
                // returns, so the standard instruction layer is not added as well.
                if (EngineManager.getSettings().supportBluetoothVoice()) {
                    if (isOnphone()) {
                        LayerManager.get().getPhoneImpl().add(new FastInstructForBluetoothVoiceLayer());
                    } else {
                        LayerManager.get().add(new FastInstructForBluetoothVoiceLayer());
                    }
                    return;
                }
                if (isOnphone()) {
                    LayerManager.get().getPhoneImpl().add(new SpeechFastInstructLayer());
                } else {
                    LayerManager.get().add(new SpeechFastInstructLayer());
                }
            }
        }
    };

    @Override
    public String TAG() {
        return "VoiceSettingLayer";
    }

    @Override
    public int getLayoutId() {
        // Either layout has to provide every id looked up in initView, since registerListener and
        // onThemeChanged use the fields directly.
        return EngineManager.getSettings().supportBluetoothVoice() ?
                R.layout.layer_voice_setting_bluetooth :
                R.layout.layer_voice_setting_standard;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Uses every field filled by initView, so it depends on initView having run on the
        // inflated layout.
        rootWakeup.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        tvWakeupTag.setTextColor(theme.color(R.color.c_t12));
        tvWakeupHint.setTextColor(theme.color(R.color.c_t13));
        cbWakeup.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        rootCunstomWords.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        tvCunstomWordsTag.setTextColor(theme.color(R.color.c_t12));
        tvCunstomWordsHint.setTextColor(theme.color(R.color.c_t13));
        ivCustomKeywords.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        rootFastInstruct.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        tvFastInstructTag.setTextColor(theme.color(R.color.c_t12));
        tvFastInstructHint.setTextColor(theme.color(R.color.c_t13));
        cbFastInstruct.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
        tvFastInstructHintClick.setTextColor(theme.colorStateList(R.color.theme_selector_click_textcolor));

        rootSeeSay.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        tvSeeSayTag.setTextColor(theme.color(R.color.c_t12));
        tvSeeSayHint.setTextColor(theme.color(R.color.c_t13));
        cbSeeSay.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));

        rootConsecutiveTalk.setBackground(theme.drawable(getContext(), R.drawable.theme_music_list_item_mirror));
        tvConsecutiveTalkTag.setTextColor(theme.color(R.color.c_t12));
        tvConsecutiveTalkHint.setTextColor(theme.color(R.color.c_t13));
        cbConsecutiveTalk.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_personal_ic_switch));
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // EventBus throws if the same subscriber is registered twice, so the check lets onCreate
        // run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        registerListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView(View view) {
        rootWakeup = view.findViewById(R.id.root_wakeup);
        tvWakeupTag = view.findViewById(R.id.tv_wakeup_tag);
        tvWakeupHint = view.findViewById(R.id.tv_wakeup_hint);
        cbWakeup = view.findViewById(R.id.cb_wakeup);

        rootCunstomWords = view.findViewById(R.id.root_cunstom_words);
        tvCunstomWordsTag = view.findViewById(R.id.tv_cunstom_words_tag);
        tvCunstomWordsHint = view.findViewById(R.id.tv_cunstom_words_hint);
        ivCustomKeywords = view.findViewById(R.id.iv_custom_keywords);

        rootFastInstruct = view.findViewById(R.id.root_fast_instruct);
        tvFastInstructTag = view.findViewById(R.id.tv_fast_instruct_tag);
        tvFastInstructHint = view.findViewById(R.id.tv_fast_instruct_hint);
        tvFastInstructHintClick = view.findViewById(R.id.tv_fast_instruct_hint_click);
        cbFastInstruct = view.findViewById(R.id.cb_fast_instruct);

        rootSeeSay = view.findViewById(R.id.root_see_say);
        tvSeeSayTag = view.findViewById(R.id.tv_see_say_tag);
        tvSeeSayHint = view.findViewById(R.id.tv_see_say_hint);
        cbSeeSay = view.findViewById(R.id.cb_see_say);

        rootConsecutiveTalk = view.findViewById(R.id.root_consecutive_talk);
        tvConsecutiveTalkTag = view.findViewById(R.id.tv_consecutive_talk_tag);
        tvConsecutiveTalkHint = view.findViewById(R.id.tv_consecutive_talk_hint);
        cbConsecutiveTalk = view.findViewById(R.id.cb_consecutive_talk);
    }

    /**
     * Returns false for a null context and true only for an Activity context.
     */
    private boolean isOnphone() {
        if (getContext() != null) {
            return getContext() instanceof Activity;
        }
        return false;
    }

    private void registerListener() {
        cbWakeup.setOnCheckedChangeListener(mCheckedChangedListener);
        cbFastInstruct.setOnCheckedChangeListener(mCheckedChangedListener);
        cbSeeSay.setOnCheckedChangeListener(mCheckedChangedListener);
        cbConsecutiveTalk.setOnCheckedChangeListener(mCheckedChangedListener);
        rootCunstomWords.setOnClickListener(mSingleClickListener);
        tvFastInstructHintClick.setOnClickListener(mSingleClickListener);
    }

    private void initData() {
        // A missing wake-up setting counts as enabled, so a fresh install starts with wake-up on.
        NativeSetting setting = SettingsDao.getInstance(getContext()).queryAllSettings(getContext()).get("key_speech_weak");
        boolean isWekup = setting == null || setting.getBooleanValue();
        cbWakeup.setChecked(isWekup);
        // Called directly, because the listener ignores this setChecked and the dependent rows
        // would otherwise keep their layout visibility.
        switchWakeup(isWekup);
        String wakeupKeywords = SettingsDao.getInstance(getContext()).getCarMvwKeywords();
        if(TextUtils.isEmpty(wakeupKeywords)){
            // A fixed default keyword is used when none is stored. It is inserted into the hint's
            // format string.
            wakeupKeywords = "你好小亿";
        }
        tvWakeupHint.setText(String.format(getContext().getString(R.string.speech_wakeup_keywords_hint), wakeupKeywords));

        String cunstomWords = SettingsDao.getInstance(getContext()).getMvwKeywords();
        String tips;
        if (TextUtils.isEmpty(cunstomWords)) {
            // With no custom words, the hint text depends on Bluetooth voice support here, while
            // the MVW_KEYWORDS_CHANGED handler always uses hint_add_mvw_word.
            if (EngineManager.getSettings().supportBluetoothVoice()) {
                tips = getContext().getString(R.string.setting_method);
            } else {
                tips = getContext().getString(R.string.hint_add_mvw_word);
            }
        } else {
            tips = MVWWordUtils.getMVWShowName(getContext(), cunstomWords);
        }
        tvCunstomWordsHint.setText(tips);
        // All three switches default to checked when nothing is stored.
        boolean isFastInsSwitch = SpUtil.getBoolean(getContext(), "key_mwv", true);
        cbFastInstruct.setChecked(isFastInsSwitch);
        boolean isSeeSay = SpUtil.getBoolean(getContext(), "key_seeing_can_be_say_xf", true);
        cbSeeSay.setChecked(isSeeSay);
        boolean isContinue = SpUtil.getBoolean(getContext(), "key_consecutive_talk", true);
        cbConsecutiveTalk.setChecked(isContinue);
    }


    /**
     * Delivered on the main thread. Only the two event strings below are handled, and any other
     * String is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        L.v(TAG(), "->eventBus:" + event);
        if ("MVW_KEYWORDS_CHANGED".equals(event)) {
            String cunstomWords = SettingsDao.getInstance(getContext()).getMvwKeywords();
            String keywords;
            if (TextUtils.isEmpty(cunstomWords)) {
                keywords = getContext().getString(R.string.hint_add_mvw_word);
            } else {
                keywords = MVWWordUtils.getMVWShowName(getContext(), cunstomWords);
            }
            tvCunstomWordsHint.setText(keywords);
        } else if ("speech_change_mvw".equals(event)) {
            NativeSetting setting = SettingsDao.getInstance(getContext()).queryAllSettings(getContext()).get("key_speech_weak");
            boolean isWekup = setting == null || setting.getBooleanValue();
            // The checkbox and row visibility change only when the stored value differs from what
            // is shown.
            if (isWekup != cbWakeup.isChecked()) {
                cbWakeup.setChecked(isWekup);
                switchWakeup(isWekup);
            }
        }
    }

    private void switchWakeup(boolean isWekup) {
        L.d(TAG(), "switchWakeup() open == " + isWekup);
        rootCunstomWords.setVisibility(isWekup ? View.VISIBLE : View.GONE);
        // The fast-instruct row needs wake-up on and key_mwv_for_ec true. When that key is unset,
        // its default comes from MvWDispatcher.supportMvwOrder().
        boolean showHasMvwInsSwitch = isWekup && SpUtil.getBoolean(getContext(), "key_mwv_for_ec", MvWDispatcher.get().supportMvwOrder());
        rootFastInstruct.setVisibility(showHasMvwInsSwitch ? View.VISIBLE : View.GONE);

        // The engine value defaults to -1. With wake-up on and the default -1, the see-say row
        // shows (engine is not 2) and the consecutive-talk row hides (engine is not 2002).
        int engine = SpUtil.getInt(getContext(),"KEY_SPEECH_ENGINE",-1);
        boolean showHasSeeSay = isWekup && (engine != 2) ;
        rootSeeSay.setVisibility(showHasSeeSay ? View.VISIBLE : View.GONE);

        boolean showHasContinueSwitch = isWekup && engine == 2002;
        rootConsecutiveTalk.setVisibility(showHasContinueSwitch ? View.VISIBLE : View.GONE);

        // Applied last, so Bluetooth voice support hides both rows whatever the engine checks
        // above decided.
        if (EngineManager.getSettings().supportBluetoothVoice()) {
            rootSeeSay.setVisibility(View.GONE);
            rootConsecutiveTalk.setVisibility(View.GONE);
        }
    }

}
