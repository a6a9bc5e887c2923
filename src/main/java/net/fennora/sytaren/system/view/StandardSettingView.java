/*
 * Settings panel view that inflates a fixed layout of rows and keeps each control in step with
 * stored preferences: theme mode, card, information and navigation screens, screen-always-on,
 * voice wake-up and its keywords, music prompts and a TTS volume slider. The host drives its
 * lifecycle. The constructor binds views. onCreate loads stored values, then attaches change
 * listeners and registers for EventBus strings, a keywords broadcast and theme changes, and
 * onDestroy undoes those registrations. User changes are written back to SpUtil, SpMusicUtil or
 * SettingsDao and pushed to the speech engine, the activity or the connected side, while
 * connection callbacks enable or disable rows and refresh which wake-up rows are visible.
 */
package net.fennora.sytaren.system.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ReceiverUtils;
import java.util.Map;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_SET_VOLUME;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.MVWWordUtils;
import net.fennora.sytaren.system.EcDebugActivity;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.CommonInformationSettingFragment;
import net.fennora.sytaren.system.fragment.FixCardFragment;
import net.fennora.sytaren.system.fragment.NaviSettingFragment;
import net.fennora.sytaren.system.fragment.personal.CustomKeyWordsFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.IBaseSettingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StandardSettingView extends FrameLayout implements IBaseSettingView, OnThemeChangedListener {
    private static final String TAG = "StandardSettingView";

    private SeekBar vTtsVolumeSeeBar;
    private CheckBox vMvm;
    private CheckBox vKeepScreenAlwaysOn;
    private RadioGroup vThemeModeGroup;
    private CheckBox vPlayingMobileTips;
    private CheckBox vAutoSyncQQMusic;
    private View vItemThemeMode;
    private View vItemFixCard;
    private View vInformationSetting;
    private View vNaviSetting;
    private View vItemAlwaysOn;
    private View vItemMvm;
    private View vItemMvmKeywords;
    private View vItemTtsVolume;
    private TextView tvThemeMode;
    private TextView tvThemeContent;
    private TextView tvFixTitle;
    private TextView tvInformationSettingTitle;
    private TextView tvNaviSettingTitle;
    private TextView tvScreenAlwaysOnTitle;
    private TextView tvMvmTitle;
    private TextView tvMvmKeywordsTitle;
    private TextView tvTtsVolumeTitle;
    private TextView tvFixContent;
    private TextView tvInformationSettingContent;
    private TextView tvScreenAlwaysOnContent;
    private TextView tvMvmContent;
    private TextView tvMvmKeywordsContent;
    private TextView tvTtsVolumeContent;
    private TextView tvStandardSettingTitle;
    /**
     * Non-null only while the keywords broadcast receiver is registered; registerReceiver and
     * unRegisterReceiver both rely on this to avoid registering twice or unregistering nothing.
     */
    private Receiver mReceiver;

    /**
     * Debounces volume pushes on the main thread. Message what=1 is the only one handled, and the
     * seek bar listener removes and reposts it, so only the last change in a burst is sent.
     */
    private Handler mDelaySendVolumeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ECP_P2C_AUDIO_SET_VOLUME.sendCurrentVolume(MainApplication.getInstance());
                    break;
            }
        }
    };

    /**
     * Maps the checked radio id to a mode and stores it. Any id other than rb_light or rb_dark,
     * including -1 when the group is cleared, falls through to AUTO.
     */
    private RadioGroup.OnCheckedChangeListener mThemeModeGroupCheckedListener = (group, checkedId) -> {
        ThemeMode themeMode;
        if (checkedId == R.id.rb_light) {
            themeMode = ThemeMode.LIGHT;
        } else if (checkedId == R.id.rb_dark) {
            themeMode = ThemeMode.DARK;
        } else {
            themeMode = ThemeMode.AUTO;
        }
        ThemeSetting.setThemeMode(getContext(), themeMode);
    };

    /**
     * Shared by the four checkboxes and dispatched on view id. It is attached in initListener,
     * after init has set the stored states, so loading values does not write them back or log
     * analytics events.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (buttonView.getId() == R.id.cb_mvm) {
                //语音唤醒设置
                if (getContext() instanceof BaseActivity) {
                    vItemMvmKeywords.setVisibility(isChecked ? VISIBLE : GONE);
                    if (isConnecting()) {
                        EngineManager.getInstance().setMvwState(isChecked, true, true);
                    }
                    SpUtil.put(getContext(), "key_mwv", isChecked);
                    EngineManager.getSettings().setSpeechWakeup(isChecked);
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, isChecked ? Motion.PERSON_SETTING_CLICK_SPEECH_AWAKEN_OPEN.toString() : Motion.PERSON_SETTING_CLICK_SPEECH_AWAKEN_CLOSE.toString());
                }
            } else if (buttonView.getId() == R.id.cb_screen_always_on) {
                //屏幕常亮
                SettingsDao.getInstance(getContext()).update(getContext(), "screen_always_light", isChecked);
                // The value is saved under the same screen_always_light key that init reads, and
                // the activity is told 1 for on and 0 for off.
                Context context = getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).onSettingChangeListener("screen_always_light", isChecked ? 1 : 0);
                }
                if (isChecked)
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_SCREEN_ALWAYS_LIGHT_OPEN.toString());
                else
                    MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, Motion.PERSON_SETTING_CLICK_SCREEN_ALWAYS_LIGHT_CLOSE.toString());
            } else if (buttonView.getId() == R.id.cb_playing_mobile) {
                // The analytics label is the view path plus the new state, e.g. the path followed
                // by -true when ticked. The flag is stored where init reads it with default true.
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS,
                        OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
                SpMusicUtil.put(StandardSettingView.this.getContext(), "isShowMusicMobileDialog", isChecked);
            } else if (buttonView.getId() == R.id.cb_auto_sync_qqmusic) {
                // Labelled the same way as the prompt checkbox; the stored flag is read back by
                // init with default false.
                MobclickAgent.onAction(NewMotion.GLOBAL_STATUS,
                        OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
                SpUtil.put(StandardSettingView.this.getContext(), "isAutoConnectQQMusic", isChecked);
            }

        }
    };

    /**
     * Opens a new fragment through ActivityBridge for each of the four navigable rows; clicks on
     * any other view do nothing.
     */
    private OnSingleClickListener mItemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.v_fix_setting) {
                ActivityBridge.getImpl().addFragment(new FixCardFragment());
            }else if (v.getId() == R.id.v_mvm_keywords){
                ActivityBridge.getImpl().addFragment(new CustomKeyWordsFragment());
            }else if (v.getId() == R.id.v_information_setting){
                ActivityBridge.getImpl().addFragment(new CommonInformationSettingFragment());
            }else if (v.getId() == R.id.v_navi_setting){
                ActivityBridge.getImpl().addFragment(new NaviSettingFragment());
            }
        }
    };

    /**
     * Chains to the three-argument constructor with no attributes and no default style.
     */
    public StandardSettingView(Context context) {
        this(context, null);
    }

    public StandardSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this frame and binds views. Checkbox listeners, stored values and
     * all registrations wait for onCreate.
     */
    public StandardSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_standard_settings, this);
        initView();
    }

    /**
     * Looks up every row and label in the inflated layout and attaches the click, seek and
     * debug-tap handlers. The casts assume the layout ids name those widget types.
     */
    private void initView() {
        vItemThemeMode = findViewById(R.id.v_theme_mode);
        vThemeModeGroup = (RadioGroup) findViewById(R.id.rg_theme_mode);
        vItemFixCard = findViewById(R.id.v_fix_setting);
        vItemFixCard.setOnClickListener(mItemClickListener);
        vKeepScreenAlwaysOn = (CheckBox) findViewById(R.id.cb_screen_always_on);
        vInformationSetting = findViewById(R.id.v_information_setting);
        vInformationSetting.setOnClickListener(mItemClickListener);
        tvInformationSettingTitle = (TextView)findViewById(R.id.tv_information_title);
        tvInformationSettingContent = (TextView)findViewById(R.id.tv_information_content);
        vNaviSetting = findViewById(R.id.v_navi_setting);
        vNaviSetting.setOnClickListener(mItemClickListener);
        tvNaviSettingTitle = (TextView)findViewById(R.id.tv_navi_setting_title);
        vItemMvm = findViewById(R.id.v_mvm);
        vMvm = (CheckBox) findViewById(R.id.cb_mvm);
        vItemAlwaysOn = findViewById(R.id.v_screen_always_on_setting);
        vItemMvmKeywords = findViewById(R.id.v_mvm_keywords);
        vItemMvmKeywords.setOnClickListener(mItemClickListener);
        vPlayingMobileTips = (CheckBox) findViewById(R.id.cb_playing_mobile);
        vAutoSyncQQMusic = (CheckBox) findViewById(R.id.cb_auto_sync_qqmusic);
        vItemTtsVolume = findViewById(R.id.v_tts_volume);
        vTtsVolumeSeeBar = (SeekBar) findViewById(R.id.sb_tts_volume);
        tvThemeMode = (TextView) findViewById(R.id.tv_theme_mode);
        tvThemeContent = (TextView) findViewById(R.id.tv_theme_content);
        tvFixTitle = (TextView) findViewById(R.id.tv_fix_title);
        tvScreenAlwaysOnTitle = (TextView) findViewById(R.id.tv_screen_always_on_title);
        tvMvmTitle = (TextView) findViewById(R.id.tv_mvm_title);
        tvMvmKeywordsTitle = (TextView) findViewById(R.id.tv_mvm_keywords_title);
        tvTtsVolumeTitle = (TextView) findViewById(R.id.tv_tts_volume_title);
        tvFixContent = (TextView) findViewById(R.id.tv_fix_content);
        tvScreenAlwaysOnContent = (TextView) findViewById(R.id.tv_screen_always_on_content);
        tvMvmContent = (TextView) findViewById(R.id.tv_mvm_content);
        tvMvmKeywordsContent = (TextView) findViewById(R.id.tv_mvm_keywords_content);
        tvTtsVolumeContent = (TextView) findViewById(R.id.tv_tts_volume);
        tvStandardSettingTitle = (TextView) findViewById(R.id.tv_standard_setting_title);
        vTtsVolumeSeeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step updates the percent label, e.g. 45 shows 45%, and stores the value at
                // once. The send to the connected side waits 600 ms after the latest step, so
                // dragging from 40 to 60 over 300 ms sends once, 600 ms after reaching 60.
                tvTtsVolumeContent.setText(String.format("%s%%", progress));
                SpUtil.put(getContext(), "tts_setting_volume", progress);
                mDelaySendVolumeHandler.removeMessages(1);
                mDelaySendVolumeHandler.sendEmptyMessageDelayed(1, 600);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Repeated taps on the title within 3 seconds open the debug page
        tvStandardSettingTitle.setOnClickListener(new OnSingleClickListener(0) {
            // Holds the last ten tap times in uptime milliseconds, oldest at index 0. It starts
            // all zero, so early taps are compared against 0 and do not trigger.
            long[] mHints = new long[10];

            @Override
            public void onSingleClick(View v) {
                // Shifts everything one slot left and writes the new tap at index 9, so index 5
                // holds the tap four before this one. Five taps within 3000 ms open the debug
                // page, e.g. taps at 50000, 50500, 51000, 51500 and 52000 give 52000 - 50000 =
                // 2000.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                long now = SystemClock.uptimeMillis();
                if (now - mHints[5] > 3000) {
                    return;
                } else {
                    // Clearing the history means the next launch needs five fresh taps rather than
                    // one more.
                    mHints = new long[10];
                    EcDebugActivity.startSelfByBroadcast();
                }
            }
        });

        // The TTS volume row is always hidden here, although its seek bar stays wired up and init
        // still loads its value.
        vItemTtsVolume.setVisibility(View.GONE);
        /// 如果是福特项目，则该模块入口不显示
        if(Config.isFord()){
            vItemThemeMode.setVisibility(View.GONE);
        }else{
            vItemThemeMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate only after init, so the stored states set there do not reach
     * mCheckedChangeListener.
     */
    private void initListener() {
        vMvm.setOnCheckedChangeListener(mCheckedChangeListener);
        vKeepScreenAlwaysOn.setOnCheckedChangeListener(mCheckedChangeListener);
        vPlayingMobileTips.setOnCheckedChangeListener(mCheckedChangeListener);
        vAutoSyncQQMusic.setOnCheckedChangeListener(mCheckedChangeListener);
    }

    private void checkThemeMode() {
        // Detaching the listener keeps the programmatic setChecked calls below from writing the
        // mode straight back through ThemeSetting.
        vThemeModeGroup.setOnCheckedChangeListener(null);
        ThemeMode themeMode = ThemeSetting.getThemeMode(getContext());
        switch (themeMode) {
            // Child positions 0, 1 and 2 are taken to be the light, dark and auto buttons, in
            // layout order.
            case LIGHT:
                ((RadioButton) vThemeModeGroup.getChildAt(0)).setChecked(true);
                break;
            case DARK:
                ((RadioButton) vThemeModeGroup.getChildAt(1)).setChecked(true);
                break;
            case AUTO:
                ((RadioButton) vThemeModeGroup.getChildAt(2)).setChecked(true);
                break;
        }
        vThemeModeGroup.setOnCheckedChangeListener(mThemeModeGroupCheckedListener);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        int textColor = theme.color(R.color.C_Text_Main);
        int textScendColor = theme.color(R.color.C_Text_Scend);
        int listBgColor = theme.color(R.color.C_List_Bg);
        tvStandardSettingTitle.setTextColor(textScendColor);
        tvStandardSettingTitle.setBackgroundColor(listBgColor);
        tvThemeMode.setTextColor(textColor);
        tvFixTitle.setTextColor(textColor);
        tvInformationSettingTitle.setTextColor(textColor);
        tvNaviSettingTitle.setTextColor(textColor);
        tvScreenAlwaysOnTitle.setTextColor(textColor);
        tvMvmTitle.setTextColor(textColor);
        tvMvmKeywordsTitle.setTextColor(textColor);
        tvTtsVolumeTitle.setTextColor(textColor);
        tvThemeContent.setTextColor(textScendColor);
        tvFixContent.setTextColor(textScendColor);
        tvInformationSettingContent.setTextColor(textScendColor);
        tvScreenAlwaysOnContent.setTextColor(textScendColor);
        tvMvmContent.setTextColor(textScendColor);
        tvMvmKeywordsContent.setTextColor(textScendColor);
        tvTtsVolumeContent.setTextColor(textScendColor);
        vItemThemeMode.setBackgroundColor(listBgColor);
        vItemAlwaysOn.setBackgroundColor(listBgColor);
        vItemFixCard.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vInformationSetting.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vNaviSetting.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        vItemMvm.setBackgroundColor(listBgColor);
        vItemMvmKeywords.setBackgroundColor(listBgColor);
        vItemTtsVolume.setBackgroundColor(listBgColor);
    }

    private boolean isConnecting() {
        // True when a media projection is connected or the car link reports it is connecting. The
        // wake-up toggle pushes its state to the engine only then.
        return MediaProjectService.getInstance().isProjectionConnected() || PXCService.getInstance(getContext()).getPXCForCar().isConnecting();
    }

    /**
     * Reads stored values into the controls. A missing screen_always_light or key_speech_weak
     * entry counts as on, the mobile prompt defaults to on, auto-sync defaults to off and volume
     * defaults to 100.
     */
    private void init() {
        checkThemeMode();
        Map<String, NativeSetting> settingMap = SettingsDao.getInstance(getContext()).queryAllSettings(getContext());
        NativeSetting setting = settingMap.get("screen_always_light");
        NativeSetting kwvSetting = settingMap.get("key_speech_weak");
        boolean isScreenAlwaysOn = setting == null || setting.getBooleanValue();
        vKeepScreenAlwaysOn.setChecked(isScreenAlwaysOn);
        boolean isMwv = kwvSetting == null || kwvSetting.getBooleanValue();
        vMvm.setChecked(isMwv);
        boolean isShowMobileDialog = SpMusicUtil.getBoolean(getContext(), "isShowMusicMobileDialog", true);
        vPlayingMobileTips.setChecked(isShowMobileDialog);
        boolean isAutoSyncQQMusic = SpUtil.getBoolean(getContext(), "isAutoConnectQQMusic", false);
        vAutoSyncQQMusic.setChecked(isAutoSyncQQMusic);
        int volume = SpUtil.getInt(getContext(), "tts_setting_volume", 100);
        // If the stored value differs from the current progress, this fires the seek bar listener,
        // which stores the same value again and schedules a volume send.
        vTtsVolumeSeeBar.setProgress(volume);
        tvTtsVolumeContent.setText(String.format("%s%%", volume));
    }

    /**
     * Decides wake-up row visibility from the stored engine type (default 2) and engine support,
     * then refreshes the keyword summary. It returns early if the rows are not bound.
     */
    private void setMvwState() {
        if (vItemMvm == null || vItemMvmKeywords == null) {
            return;
        }
        int engineType = SpUtil.getInt(getContext(), "KEY_SPEECH_ENGINE", 2);
        final boolean isSupportMvw = EngineManager.getSupportSettings().supportGlobalMVW();
        final boolean isWakeUp = EngineManager.getSupportSettings().supportSpeechWakeup();
        L.d(TAG, "engineType = " + engineType + ", isSupportMVW = " + isSupportMvw + ", isWakeUp = " + isWakeUp);
        // Only engine type 1 counts as not a back engine. For example, type 2 with global MVW
        // support shows the wake-up row, and its keyword row appears only if speech wake-up is
        // also supported.
        boolean isBackEngine = (engineType != 1);
        if (!isSupportMvw || !isBackEngine) {
            vItemMvm.setVisibility(GONE);
            vItemMvmKeywords.setVisibility(GONE);
        } else {
            vItemMvm.setVisibility(VISIBLE);
            if (isWakeUp) {
                vItemMvmKeywords.setVisibility(VISIBLE);
            } else {
                vItemMvmKeywords.setVisibility(GONE);
            }
        }
        // Shows the stored keywords, or the built default phrase when none are stored, after the
        // available-keywords label.
        final String keywords = SettingsDao.getInstance(getContext()).getMvwKeywords(String.format("你好%s", SpeechConstant.DEFAULT_WVW_WORDS));
        tvMvmKeywordsContent.setText(String.format("%s%s", getContext().getString(R.string.custom_keywords_available), keywords));
    }

    @Override
    public void onCreate() {
        init();
        initListener();
        EventBus.getDefault().register(this);
        registerReceiver();
        ThemeManager.get().addThemeChangeListener(mSettingThemeChangedListener, getContext());
        onThemeChanged(ThemeManager.get().getPhoneTheme());
    }


    /**
     * Registered with ThemeManager in onCreate and removed in onDestroy; a theme change only
     * re-selects the matching radio button.
     */
    private OnThemeChangedListener mSettingThemeChangedListener = theme -> checkThemeMode();

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unRegisterReceiver();
        ThemeManager.get().removeThemeChangeListener(mSettingThemeChangedListener);
    }

    @Override
    public void onEasyConnected(boolean connect) {
        setGroupEnabled(vItemMvm, !connect);
        setGroupEnabled(vItemFixCard, !connect);
        setGroupEnabled(vItemMvmKeywords, !connect);
        if (vItemFixCard != null && PXCService.getInstance(getContext()).getPXCForCar().isMirrorMode()) {
            setGroupEnabled(vItemFixCard, !connect);
        }
        setMvwState();
    }

    /**
     * Sets the state on the group and its direct children only, not on deeper descendants. A view
     * that is not a ViewGroup, including null, is left unchanged.
     */
    private void setGroupEnabled(View v, boolean enabled) {
        if (v instanceof ViewGroup) {
            v.setEnabled(enabled);
            ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = group.getChildAt(i);
                if (view != null) {
                    view.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so views can be touched here. Any string other than
     * speech_change_mvw is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("speech_change_mvw".equals(event)) {
            setMvwState();
        }
    }

    @Override
    public void onWifiDirectChange(boolean isWiFiDirectWorked) {

    }

    @Override
    public void onPXCConnectStateChange() {

    }

    /**
     * The null check keeps a repeated onCreate from registering a second receiver. The filter
     * accepts only the keywords action, and the receiver is registered as not exported.
     */
    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_settings_mvw_keywords");
            ReceiverUtils.registerReceiver(getContext(), mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unRegisterReceiver() {
        // Clearing the field lets a later onCreate register again.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onRepeatedly(boolean isRepeatedly) {

    }

    /**
     * Reacts to keyword updates by making sure wake-up is on and refreshing the wake-up rows.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_settings_mvw_keywords".equalsIgnoreCase(intent.getAction())) {
                if (vItemMvmKeywords == null) {
                    return;
                }
                String[] keywords;
                final String custom = SettingsDao.getInstance(context).getMvwKeywords();
                // An empty or missing custom keyword list leaves every control as it is.
                if (!TextUtils.isEmpty(custom)) {
                    boolean isChecked = SpUtil.getBoolean(context, "custom_keywords_cb", true);
                    if (isChecked) {
                        keywords = MVWWordUtils.buildWVMNames(getContext(), custom);
                        StringBuilder sb = new StringBuilder();
                        for (String keyword : keywords) {
                            sb.append(keyword).append(',');
                        }
                        sb.setLength(sb.length() - 1);
                    }
                    // When wake-up was off, ticking the box also runs mCheckedChangeListener,
                    // which stores the new state and shows the keyword row. The activity is then
                    // told key_speech_weak is 1.
                    if (vMvm.isChecked()) {
                        vItemMvmKeywords.setVisibility(View.VISIBLE);
                    } else {
                        vItemMvmKeywords.setVisibility(View.GONE);
                        vMvm.setChecked(true);
                        ((BaseActivity) getContext()).onSettingChangeListener("key_speech_weak", 1);
                    }
                    // Recomputing visibility may still hide both rows if the engine type or its
                    // support rules them out.
                    setMvwState();
                }
            }
        }
    }
}
