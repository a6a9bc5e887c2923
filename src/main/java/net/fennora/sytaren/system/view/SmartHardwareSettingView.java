package net.fennora.sytaren.system.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.fragment.personal.TPMSAutoStudyTyreFragment;
import net.fennora.sytaren.system.fragment.personal.TPMSChangeTyreFragment;
import net.fennora.sytaren.system.fragment.personal.TPMSSettingFragment;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.view.IBaseSettingView;

/**
 * Smart hardware section of the settings page: entries of the tyre pressure monitor's pages
 * (its settings, the sensor swap and the sensor learning), opened like the other BLE pages.
 */
public class SmartHardwareSettingView extends FrameLayout implements IBaseSettingView, OnThemeChangedListener {
    /**
     * The layout must contain every id looked up in the constructor, or findViewById returns null
     * and setting the click listener throws.
     */
    private final TextView tvTitle;
    private final View[] vItems;
    private final TextView[] tvItemTitles;

    /**
     * One listener serves all three entries, told apart by view id; every tap adds a new fragment
     * instance through ActivityBridge.
     */
    private final OnSingleClickListener mItemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.v_tpms_setting) {
                ActivityBridge.getImpl().addFragment(new TPMSSettingFragment());
            } else if (v.getId() == R.id.v_tpms_change_tyre) {
                ActivityBridge.getImpl().addFragment(new TPMSChangeTyreFragment());
            } else if (v.getId() == R.id.v_tpms_study_tyre) {
                ActivityBridge.getImpl().addFragment(new TPMSAutoStudyTyreFragment());
            }
        }
    };

    public SmartHardwareSettingView(Context context) {
        this(context, null);
    }

    public SmartHardwareSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartHardwareSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated first, because the lookups below search its views.
        inflate(context, R.layout.layout_smart_hardware_settings, this);
        tvTitle = findViewById(R.id.tv_smart_hardware_title);
        // Items and their titles are built in the same order; onThemeChanged paints both arrays by
        // position.
        vItems = new View[]{findViewById(R.id.v_tpms_setting), findViewById(R.id.v_tpms_change_tyre), findViewById(R.id.v_tpms_study_tyre)};
        tvItemTitles = new TextView[]{findViewById(R.id.tv_tpms_setting_title), findViewById(R.id.tv_tpms_change_tyre_title), findViewById(R.id.tv_tpms_study_tyre_title)};
        for (View item : vItems) {
            item.setOnClickListener(mItemClickListener);
        }
    }

    @Override
    public void onCreate() {
        // Paired with the removal in onDestroy; the two calls must stay balanced.
        ThemeManager.get().addPhoneThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        ThemeManager.get().removePhoneThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Nothing in this class calls this at construction, so colours come only from theme
        // callbacks.
        tvTitle.setBackgroundColor(theme.color(R.color.C_Main_BG));
        tvTitle.setTextColor(theme.color(R.color.C_Text_Scend));
        for (View item : vItems) {
            // A drawable is fetched for each item rather than one being shared across them.
            item.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_list_item));
        }
        for (TextView title : tvItemTitles) {
            title.setTextColor(theme.color(R.color.C_Text_Main));
        }
    }
}
