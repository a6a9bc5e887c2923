/*
 * Shows and edits navigation settings: four route-preference toggles, a restriction switch with a
 * car number, light/dark/auto map mode and voice broadcast mode. The constructor inflates the
 * layout and finds the views. onCreate restores values from SettingsDao, ThemeSetting and SpUtil,
 * then attaches most change listeners and registers with EventBus and ThemeManager. Each user
 * change is written to storage as it happens. Snapshots taken while restoring are compared in
 * onDestroy to tell the hosting BaseActivity what changed. onDestroy undoes the registrations made
 * in onCreate, so the two calls come as a pair.
 */
package net.fennora.sytaren.system.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import java.util.Map;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.NavigationSettingItemView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.NavigationLineSettingFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.IBaseSettingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviSettingView extends FrameLayout implements IBaseSettingView, OnThemeChangedListener {
    private NavigationSettingItemView congestionView, avoidHighSpeedView, costView, highSpeedView;
    private CheckBox vRestrictions;

    private View vItemStrategy, vItemRestrictions, vItemCarNumber, vItemMapMode, vItemBroadcast;
    private Group vGroupAddCarNumber;

    private RadioButton vBroadcastDetail, vBroadcastConcise, vBroadcastMute;
    /**
     * Strategy as restored in init. It is never edited afterwards, so onDestroy can compare the
     * edited strategy against it.
     */
    private final PathStrategy mInitPathStrategy = new PathStrategy();
    /**
     * Strategy as edited by the user. It starts as a copy of mInitPathStrategy, and
     * mStrategyChangedListener updates it.
     */
    private final PathStrategy mChangedPathStrategy = new PathStrategy();
    /**
     * Car number text (province prefix plus number, upper-cased) as first restored and after the
     * latest save. onDestroy compares the two.
     */
    private String initCarNumber = "";
    private String changedCarNumber = "";
    /**
     * State of the restriction switch right after init, compared with the switch again in
     * onDestroy.
     */
    private boolean initRestrictions;
    private TextView tvCarNumber, tvRestrictionsTitle, tvStrategyTitle, tvMapMode, tvBroadcastTitle, tvStandardSettingTitle;
    private RadioGroup mMapModeGroup, vBroadcastGroup;

    public NaviSettingView(Context context) {
        this(context, null);
    }

    public NaviSettingView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public NaviSettingView(Context context, AttributeSet attr, int styleId) {
        super(context, attr, styleId);
        inflate(context, R.layout.layout_navi_settings, this);
        initView();
    }

    private void initView() {
        congestionView = findViewById(R.id.cb_congestion);
        avoidHighSpeedView = findViewById(R.id.cb_avoidhightspeed);
        costView = findViewById(R.id.cb_cost);
        highSpeedView = findViewById(R.id.cb_hightspeed);

        vRestrictions = findViewById(R.id.cb_restrictions);
        // This listener is attached in the constructor, before init runs. So when init restores a
        // stored true value, the listener fires, writes navi_car_line back and sends the open
        // event. On each change it shows or hides the car-number group and stores navi_car_line.
        // It then logs an open or closed event with the upper-cased plate, or with an empty code
        // if either stored part is missing.
        vRestrictions.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vGroupAddCarNumber.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            SettingsDao.getInstance(getContext()).update(getContext(), "navi_car_line", isChecked);
            String code = "";
            String carNumber = SpUtil.getString(getContext(), "KEY_CAR_NUMBER", "");
            String carNumberProvince = SpUtil.getString(getContext(), "KEY_CAR_NUMBER_PROVINCE", "");
            if (!TextUtils.isEmpty(carNumber) && !TextUtils.isEmpty(carNumberProvince)) {
                String carNumberString = carNumberProvince + carNumber;
                code = carNumberString.toUpperCase();
            }
            if (isChecked) {
                MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, Motion.SYSTEM_XIANXING_OPEN.getCode(), code);

            } else {
                MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, Motion.SYSTEM_XIANXING_CLOSED.getCode(), code);
            }
        });
        vItemCarNumber = findViewById(R.id.v_car_number);
        vGroupAddCarNumber = findViewById(R.id.group_add_car_number);
        tvCarNumber = findViewById(R.id.tv_car_number);
        // Opens NavigationLineSettingFragment to edit the car number. onEventMainThread refreshes
        // the label when a SaveCarNumber event arrives.
        vItemCarNumber.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ActivityBridge.getImpl().addFragment(new NavigationLineSettingFragment());
            }
        });
        mMapModeGroup = findViewById(R.id.rg_map_mode);
        vBroadcastGroup = findViewById(R.id.rg_broadcast);
        vBroadcastDetail = findViewById(R.id.rb_broadcast_detail);
        vBroadcastConcise = findViewById(R.id.rb_broadcast_concise);
        vBroadcastMute = findViewById(R.id.rb_broadcast_mute);

        vItemStrategy = findViewById(R.id.v_strategy);
        vItemRestrictions = findViewById(R.id.v_restrictions);
        vItemMapMode = findViewById(R.id.v_map_mode);
        vItemBroadcast = findViewById(R.id.v_broadcast);

        tvStrategyTitle = findViewById(R.id.tv_strategy_title);
        tvRestrictionsTitle = findViewById(R.id.tv_restrictions_title);
        tvCarNumber = findViewById(R.id.tv_car_number);
        tvMapMode = findViewById(R.id.tv_map_mode);
        tvBroadcastTitle = findViewById(R.id.tv_broadcast_title);
        tvStandardSettingTitle = findViewById(R.id.tv_standard_setting_title);
    }

    /**
     * Takes a View visibility constant, such as View.VISIBLE or View.GONE, for the section title.
     */
    public void setTitleVisible(int visibly) {
        tvStandardSettingTitle.setVisibility(visibly);
    }

    /**
     * A missing setting counts as false for every toggle, so with nothing stored no route
     * preference is on. init runs before initCheckedChangeListener, so restoring the four toggles
     * and the broadcast radio writes nothing back to SettingsDao or NaviDataManager.
     */
    private void init() {
        Map<String, NativeSetting> map = SettingsDao.getInstance(getContext()).queryAllSettings(getContext());
        NativeSetting nativeSetting = map.get("navi_prefer_congestion");
        boolean checked = nativeSetting != null && nativeSetting.getBooleanValue();
        congestionView.setChecked(checked);
        mInitPathStrategy.setAvoidCongestion(checked);

        nativeSetting = map.get("navi_prefer_avoidhightspeed");
        checked = nativeSetting != null && nativeSetting.getBooleanValue();
        avoidHighSpeedView.setChecked(checked);
        mInitPathStrategy.setAvoidHighSpeed(checked);

        nativeSetting = map.get("navi_prefer_cost");
        checked = nativeSetting != null && nativeSetting.getBooleanValue();
        costView.setChecked(checked);
        mInitPathStrategy.setAvoidCost(checked);

        nativeSetting = map.get("navi_prefer_hightspeed");
        checked = nativeSetting != null && nativeSetting.getBooleanValue();
        highSpeedView.setChecked(checked);
        mInitPathStrategy.setPriorityHighSpeed(checked);

        // Copies the restored strategy, so both snapshots are equal until the user edits a toggle.
        mChangedPathStrategy.set(mInitPathStrategy);

        nativeSetting = map.get("navi_car_line");
        checked = nativeSetting != null && nativeSetting.getBooleanValue();
        vRestrictions.setChecked(checked);
        // The initial value is read back from the switch after it has been set.
        initRestrictions = vRestrictions.isChecked();

        // true records the current car number as the initial one and skips the upload and event.
        checkCarNumber(true);
        checkMapMode();

        nativeSetting = map.get("report_nav");
        // 1 = detailed, 2 = concise, 0 = mute; detailed when nothing is stored
        int broadcastMode = nativeSetting == null ? 1 : nativeSetting.getSetting_value();
        // Any other stored value leaves the three broadcast buttons as the layout sets them.
        switch (broadcastMode) {
            case 1:
                vBroadcastDetail.setChecked(true);
                break;
            case 2:
                vBroadcastConcise.setChecked(true);
                break;
            case 0:
                vBroadcastMute.setChecked(true);
                break;
        }
    }

    /**
     * Keeps route preferences consistent: priority-high-speed cannot be on together with
     * avoid-high-speed or avoid-cost. Turning on either avoid option clears priority; turning on
     * priority clears both avoid options. Example: with avoid-high-speed on and cost off, checking
     * priority stores it as true, then unchecks avoid-high-speed and stores false, and leaves cost
     * untouched. Avoid-congestion is independent of the others. Every cleared toggle is updated in
     * the view, in mChangedPathStrategy and in SettingsDao.
     */
    private final NavigationSettingItemView.OnCheckedChangeListener mStrategyChangedListener = (strategyView, checked) -> {
        if (strategyView.getId() == R.id.cb_congestion) {
            mChangedPathStrategy.setAvoidCongestion(checked);
            SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_congestion", checked);
        } else if (strategyView.getId() == R.id.cb_avoidhightspeed) {
            mChangedPathStrategy.setAvoidHighSpeed(checked);
            SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_avoidhightspeed", checked);
            if (checked && highSpeedView.isChecked()) {
                highSpeedView.setChecked(false);
                mChangedPathStrategy.setPriorityHighSpeed(false);
                SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_hightspeed", false);
            }
        } else if (strategyView.getId() == R.id.cb_cost) {
            mChangedPathStrategy.setAvoidCost(checked);
            SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_cost", checked);
            if (checked && highSpeedView.isChecked()) {
                highSpeedView.setChecked(false);
                mChangedPathStrategy.setPriorityHighSpeed(false);
                SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_hightspeed", false);
            }
        } else if (strategyView.getId() == R.id.cb_hightspeed) {
            mChangedPathStrategy.setPriorityHighSpeed(checked);
            SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_hightspeed", checked);
            if (checked) {
                if (costView.isChecked()) {
                    costView.setChecked(false);
                    mChangedPathStrategy.setAvoidCost(false);
                    SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_cost", false);
                }
                if (avoidHighSpeedView.isChecked()) {
                    avoidHighSpeedView.setChecked(false);
                    mChangedPathStrategy.setAvoidHighSpeed(false);
                    SettingsDao.getInstance(getContext()).update(getContext(), "navi_prefer_avoidhightspeed", false);
                }
            }
        }
    };

    /**
     * Any id other than light or night counts as auto. Each choice is logged as a status event and
     * then saved through ThemeSetting.
     */
    private final RadioGroup.OnCheckedChangeListener mMapModeGroupCheckedListener = (group, checkedId) -> {
        ThemeMode mode;
        if (checkedId == R.id.rb_light) {
            mode = ThemeMode.LIGHT;
            onStatus(Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_LIGHT);
        } else if (checkedId == R.id.rb_night) {
            mode = ThemeMode.DARK;
            onStatus(Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_NIGHT);
        } else {
            mode = ThemeMode.AUTO;
            onStatus(Motion.MAP_NAVIGATION_SETTING_CLICK_MAP_AUTO);
        }
        ThemeSetting.setMapMode(getContext(), mode);
    };

    /**
     * Maps the buttons to the numbers init reads back: detailed 1, concise 2, mute 0. Unknown ids
     * are ignored.
     */
    private final RadioGroup.OnCheckedChangeListener mBroadcastCheckedChangeListener = (group, checkedId) -> {
        if (checkedId == R.id.rb_broadcast_detail) {
            NaviDataManager.get().setBroadcastMode(1, ActionFrom.FROM_CLICK);
        } else if (checkedId == R.id.rb_broadcast_concise) {
            NaviDataManager.get().setBroadcastMode(2, ActionFrom.FROM_CLICK);
        } else if (checkedId == R.id.rb_broadcast_mute) {
            NaviDataManager.get().setBroadcastMode(0, ActionFrom.FROM_CLICK);
        }
    };

    /**
     * The map-mode group is not attached here; checkMapMode attaches its listener after selecting
     * the current mode.
     */
    private void initCheckedChangeListener() {
        congestionView.setOnCheckedChangeListener(mStrategyChangedListener);
        avoidHighSpeedView.setOnCheckedChangeListener(mStrategyChangedListener);
        costView.setOnCheckedChangeListener(mStrategyChangedListener);
        highSpeedView.setOnCheckedChangeListener(mStrategyChangedListener);
        vBroadcastGroup.setOnCheckedChangeListener(mBroadcastCheckedChangeListener);
    }

    @Override
    public void onCreate() {
        init();
        initCheckedChangeListener();
        // Registers for SaveCarNumber events and for both kinds of theme change; onDestroy removes
        // all three.
        EventBus.getDefault().register(this);
        ThemeManager.get().addMapThemeChangeListener(mSettingThemeChangedListener);
        ThemeManager.get().addPhoneThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ThemeManager.get().removeMapThemeChangeListener(mSettingThemeChangedListener);
        ThemeManager.get().removePhoneThemeChangeListener(this);

        // The strategy is passed only when it differs from the restored one, otherwise null. The
        // car number and restriction changes are passed as plain booleans.
        boolean strategyChanged = mChangedPathStrategy.different(mInitPathStrategy);
        boolean carNumberChanged = !TextUtils.equals(initCarNumber, changedCarNumber);
        boolean restrictionsChanged = initRestrictions != vRestrictions.isChecked();

        // Only a BaseActivity host is told about the changes; any other context gets nothing.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onNaviSettingChanged(strategyChanged ? mChangedPathStrategy : null, carNumberChanged, restrictionsChanged);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if ("SaveCarNumber".equals(event)) {
            checkCarNumber(false);
        }
    }

    /**
     * Builds province plus number, upper-cased, only when both stored parts are non-empty.
     * Otherwise changedCarNumber keeps its previous value. For example, province "a" and number
     * "b12" give "AB12". With init false, as after a save event, it uploads extra data to the
     * server and logs the open event with that plate.
     */
    private void checkCarNumber(boolean init) {
        String carNumber = SpUtil.getString(getContext(), "KEY_CAR_NUMBER", "");
        String carNumberProvince = SpUtil.getString(getContext(), "KEY_CAR_NUMBER_PROVINCE", "");
        if (!TextUtils.isEmpty(carNumber) && !TextUtils.isEmpty(carNumberProvince)) {
            String carNumberString = carNumberProvince + carNumber;
            changedCarNumber = carNumberString.toUpperCase();
        }
        if (TextUtils.isEmpty(changedCarNumber)) {
            tvCarNumber.setText(R.string.setting_navigation_car_number_add);
        } else {
            tvCarNumber.setText(changedCarNumber);
        }
        if (init) {
            initCarNumber = changedCarNumber;
        } else {
            HttpSyncBridge.getImpl().uploadExtraDataToServer();
            MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, Motion.SYSTEM_XIANXING_OPEN.getCode(), changedCarNumber);
        }
    }

    private void onStatus(Motion motion) {
        MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, motion.toString());
    }

    /**
     * Map theme changes only re-sync the map-mode radio group. Phone theme changes recolor the
     * view through onThemeChanged.
     */
    private final OnThemeChangedListener mSettingThemeChangedListener = theme -> checkMapMode();

    @Override
    public void onThemeChanged(Theme theme) {
        vItemStrategy.setBackground(theme.drawable(getContext(), R.color.C_List_Bg));
        vItemRestrictions.setBackground(theme.drawable(getContext(), R.color.C_List_Bg));
        vItemCarNumber.setBackground(theme.drawable(getContext(), R.color.C_List_Bg));
        vItemMapMode.setBackground(theme.drawable(getContext(), R.color.C_List_Bg));
        vItemBroadcast.setBackground(theme.drawable(getContext(), R.color.C_List_Bg));

        tvStrategyTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvRestrictionsTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvCarNumber.setTextColor(theme.color(R.color.C_Text_Main));
        tvMapMode.setTextColor(theme.color(R.color.C_Text_Main));
        tvBroadcastTitle.setTextColor(theme.color(R.color.C_Text_Main));
        tvStandardSettingTitle.setBackgroundColor(theme.color(R.color.C_List_Bg));
        tvStandardSettingTitle.setTextColor(theme.color(R.color.C_Text_Scend));
    }

    /**
     * The listener is removed while the stored mode is selected, so syncing the buttons neither
     * saves the mode again nor sends a status event. Buttons are picked by position (child 0
     * light, 1 dark, 2 auto), which must match the order in the layout.
     */
    private void checkMapMode() {
        mMapModeGroup.setOnCheckedChangeListener(null);
        ThemeMode mapMode = ThemeSetting.getMapMode(getContext());

        switch (mapMode) {
            case LIGHT:
                ((RadioButton) mMapModeGroup.getChildAt(0)).setChecked(true);
                break;
            case DARK:
                ((RadioButton) mMapModeGroup.getChildAt(1)).setChecked(true);
                break;
            case AUTO:
                ((RadioButton) mMapModeGroup.getChildAt(2)).setChecked(true);
                break;
        }
        mMapModeGroup.setOnCheckedChangeListener(mMapModeGroupCheckedListener);
    }

    /**
     * Connection callbacks from IBaseSettingView have no effect on this view.
     */
    @Override
    public void onEasyConnected(boolean isConnected) {

    }

    @Override
    public void onPXCConnectStateChange() {

    }

    @Override
    public void onWifiDirectChange(boolean wifiDirect) {

    }

    @Override
    public void onRepeatedly(boolean isConnected) {

    }
}
