/*
 * Presents the navigation settings panel: four action rows (preview, replan, map mode, traffic),
 * four route-preference toggles and a three-way voice broadcast choice, each restyled from the
 * active Theme. Clicks are forwarded to an OnActionListener. Toggle changes edit a PathStrategy
 * that the layer keeps, then redraw all four toggles from it, so that strategy alone decides what
 * the toggles show. Owners push state in through onUpdateNaviSetting, onUpdatePathStrategy and
 * setTrafficEnabled, and read the edited strategy back through getChangedPathStrategy.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.common.MapLayerActionItemView;
import net.fennora.sytaren.navi.driver.view.common.MapPathStrategyItemView;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;

public class NavigationSettingLayer extends LinearLayout implements OnThemeChangedListener {
    /**
     * Final and never replaced; incoming strategies are applied to it with set, so a reference
     * returned by getChangedPathStrategy keeps seeing later edits.
     */
    private final PathStrategy pathStrategy = new PathStrategy();
    /**
     * Local view of the traffic overlay state; flipped on each traffic click and overwritten by
     * setTrafficEnabled.
     */
    private boolean trafficEnabled = false;
    /**
     * May be null; each callback below checks it before calling.
     */
    private OnActionListener actionListener;

    private MapLayerActionItemView previewItem;
    private MapLayerActionItemView replanItem;
    private MapLayerActionItemView mapModeItem;
    private MapLayerActionItemView trafficItem;

    private MapPathStrategyItemView avoidCongestionItem;
    private MapPathStrategyItemView avoidHighSpeedItem;
    private MapPathStrategyItemView avoidCostItem;
    private MapPathStrategyItemView priorityHighSpeedItem;

    private TextView broadcastTitle;
    private RadioGroup broadcastGroup;
    private RadioButton broadcastDetailButton;
    private RadioButton broadcastConciseButton;
    private RadioButton broadcastMuteButton;

    private View divider1;
    private View divider2;
    private View divider3;

    public NavigationSettingLayer(Context context) {
        this(context, null);
    }

    public NavigationSettingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here; views must be bound before listeners are attached, since
     * setListeners dereferences the bound fields.
     */
    public NavigationSettingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.setting_layer_navigation, this);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        previewItem = findViewById(R.id.ll_preview);
        replanItem = findViewById(R.id.ll_replan);
        mapModeItem = findViewById(R.id.ll_map_mode);
        trafficItem = findViewById(R.id.ll_traffic);

        avoidCongestionItem = findViewById(R.id.item_avoid_congestion);
        avoidHighSpeedItem = findViewById(R.id.item_avoid_high_speed);
        avoidCostItem = findViewById(R.id.item_avoid_cost);
        priorityHighSpeedItem = findViewById(R.id.item_priority_high_speed);

        broadcastTitle = findViewById(R.id.tv_broadcast_title);
        broadcastGroup = findViewById(R.id.rg_broadcast);
        broadcastDetailButton = findViewById(R.id.rb_broadcast_detail);
        broadcastConciseButton = findViewById(R.id.rb_broadcast_concise);
        broadcastMuteButton = findViewById(R.id.rb_broadcast_mute);

        divider1 = findViewById(R.id.v_divider1);
        divider2 = findViewById(R.id.v_divider2);
        divider3 = findViewById(R.id.v_divider3);
    }

    private void setListeners() {
        previewItem.setOnClickListener(previewClickListener);
        replanItem.setOnClickListener(replanClickListener);
        mapModeItem.setOnClickListener(mapModeClickListener);
        trafficItem.setOnClickListener(trafficClickListener);
        avoidCongestionItem.setOnCheckedChangeListener(congestionChangeListener);
        avoidHighSpeedItem.setOnCheckedChangeListener(highSpeedChangeListener);
        avoidCostItem.setOnCheckedChangeListener(avoidCostChangeListener);
        priorityHighSpeedItem.setOnCheckedChangeListener(priorityChangeListener);
        broadcastGroup.setOnCheckedChangeListener(broadcastChangeListener);
    }

    /**
     * Returns the kept field itself, so it reflects every toggle change made since the last
     * strategy was pushed in.
     */
    public PathStrategy getChangedPathStrategy() {
        return pathStrategy;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Action rows take only the main text color, while the strategy toggles also receive the
        // focus color.
        int textColor = theme.color(R.color.C_SysmodeText_Main);
        int focusTextColor = theme.color(R.color.C_Text_Focus);
        int dividerColor = theme.color(R.color.C_Sysmode_Line);

        previewItem.onUpdateTextColor(textColor);
        replanItem.onUpdateTextColor(textColor);
        mapModeItem.onUpdateTextColor(textColor);
        trafficItem.onUpdateTextColor(textColor);

        avoidCongestionItem.onUpdateColor(textColor, focusTextColor);
        avoidHighSpeedItem.onUpdateColor(textColor, focusTextColor);
        avoidCostItem.onUpdateColor(textColor, focusTextColor);
        priorityHighSpeedItem.onUpdateColor(textColor, focusTextColor);

        divider1.setBackgroundColor(dividerColor);
        divider2.setBackgroundColor(dividerColor);
        divider3.setBackgroundColor(dividerColor);

        broadcastTitle.setTextColor(textColor);
        broadcastDetailButton.setTextColor(textColor);
        broadcastConciseButton.setTextColor(textColor);
        broadcastMuteButton.setTextColor(textColor);

        // The map mode icon shows the mode a click would switch to: a light icon while the map is
        // at night, matching the choice made in mapModeClickListener.
        if (theme.isMapNight()) {
            mapModeItem.onUpdateDrawable(R.drawable.general_icon_navigation_setting_light);
        } else {
            mapModeItem.onUpdateDrawable(R.drawable.general_icon_navigation_setting_night);
        }
    }

    public void onUpdateNaviSetting(NavigationSetting setting) {
        // The group's listener is detached while a radio button is checked from code, so syncing
        // to the stored mode does not report a broadcast change back to the listener; it is
        // reattached afterwards.
        broadcastGroup.setOnCheckedChangeListener(null);

        // Mode 1 is detailed, 2 concise and 0 mute, the same codes broadcastChangeListener sends;
        // any other value leaves the current selection untouched.
        switch (setting.broadcastMode()) {
            case 1:
                broadcastDetailButton.setChecked(true);
                break;
            case 2:
                broadcastConciseButton.setChecked(true);
                break;
            case 0:
                broadcastMuteButton.setChecked(true);
                break;
        }

        broadcastGroup.setOnCheckedChangeListener(broadcastChangeListener);

        onUpdatePathStrategy(setting.pathStrategy());
    }

    public void onUpdatePathStrategy(PathStrategy pathStrategy) {
        // Applies the incoming strategy to the kept instance through set instead of replacing the
        // field, then redraws the toggles.
        this.pathStrategy.set(pathStrategy);
        onUpdatePathStrategy();
    }

    /**
     * Redraws all four toggles from the kept strategy; each toggle listener ends here, so a
     * cleared opposing option also shows as unchecked.
     */
    public void onUpdatePathStrategy() {
        avoidCongestionItem.setChecked(pathStrategy.isAvoidCongestion());
        avoidHighSpeedItem.setChecked(pathStrategy.isAvoidHighSpeed());
        avoidCostItem.setChecked(pathStrategy.isAvoidCost());
        priorityHighSpeedItem.setChecked(pathStrategy.isPriorityHighSpeed());
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets the traffic state from outside without notifying the listener, unlike a traffic click.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        updateTrafficIcon();
    }

    private void updateTrafficIcon() {
        if (trafficEnabled) {
            trafficItem.onUpdateDrawable(R.drawable.general_icon_navigation_setting_traffic_on);
        } else {
            trafficItem.onUpdateDrawable(R.drawable.general_icon_navigation_setting_traffic_off);
        }
    }

    private final OnSingleClickListener previewClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null)
                actionListener.onPreviewClick();
        }
    };

    private final OnSingleClickListener replanClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null)
                actionListener.onRePlanClick();
        }
    };

    private final OnSingleClickListener mapModeClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The target mode is read from the current map theme at click time rather than stored:
            // a night map requests LIGHT, a day map requests DARK.
            ThemeMode mode = ThemeManager.get().getMapTheme().isMapNight() ? ThemeMode.LIGHT : ThemeMode.DARK;
            if (actionListener != null)
                actionListener.onMapModeClick(mode);
        }
    };

    private final OnSingleClickListener trafficClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The flag is flipped before the callback so the listener gets the new state, e.g. off
            // becomes true and onTrafficClick(true) is sent; the icon then follows the flag.
            trafficEnabled = !trafficEnabled;
            if (actionListener != null)
                actionListener.onTrafficClick(trafficEnabled);
            updateTrafficIcon();
        }
    };

    /**
     * Avoid-congestion is independent of the other preferences and changes nothing else.
     */
    private final MapPathStrategyItemView.OnCheckedChangeListener congestionChangeListener = checked -> {
        pathStrategy.setAvoidCongestion(checked);
        onUpdatePathStrategy();
    };

    /**
     * Avoiding highways and preferring highways exclude each other: checking this clears
     * priority-high-speed, while unchecking leaves it alone.
     */
    private final MapPathStrategyItemView.OnCheckedChangeListener highSpeedChangeListener = checked -> {
        pathStrategy.setAvoidHighSpeed(checked);
        if (checked) pathStrategy.setPriorityHighSpeed(false);
        onUpdatePathStrategy();
    };

    /**
     * Avoiding tolls likewise clears priority-high-speed when checked.
     */
    private final MapPathStrategyItemView.OnCheckedChangeListener avoidCostChangeListener = checked -> {
        pathStrategy.setAvoidCost(checked);
        if (checked) pathStrategy.setPriorityHighSpeed(false);
        onUpdatePathStrategy();
    };

    /**
     * Checking priority clears both avoid-high-speed and avoid-cost; e.g. with both avoid options
     * on, turning this on leaves only priority, plus congestion if it was set, checked after the
     * redraw.
     */
    private final MapPathStrategyItemView.OnCheckedChangeListener priorityChangeListener = checked -> {
        pathStrategy.setPriorityHighSpeed(checked);
        if (checked) {
            pathStrategy.setAvoidHighSpeed(false);
            pathStrategy.setAvoidCost(false);
        }
        onUpdatePathStrategy();
    };

    private final RadioGroup.OnCheckedChangeListener broadcastChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button id to the numeric mode codes that onUpdateNaviSetting also
            // uses; nothing is sent when no listener is set.
            if (actionListener != null) {
                if (checkedId == R.id.rb_broadcast_detail) {
                    actionListener.onBroadcastClick(1);
                } else if (checkedId == R.id.rb_broadcast_concise) {
                    actionListener.onBroadcastClick(2);
                } else if (checkedId == R.id.rb_broadcast_mute) {
                    actionListener.onBroadcastClick(0);
                }
            }
        }
    };

    /**
     * Callbacks toward the owner; onDismiss receives the edited strategy when the containing
     * NavigationSettingNewView closes with notification.
     */
    public interface OnActionListener {

        void onPreviewClick();

        void onRePlanClick();

        void onMapModeClick(ThemeMode mode);

        void onTrafficClick(boolean enabled);

        void onContinueClick();

        void onDismiss(PathStrategy pathStrategy);

        void onBroadcastClick(int mode);

    }

}
