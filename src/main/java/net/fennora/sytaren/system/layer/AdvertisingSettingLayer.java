/*
 * Drives one settings switch that stores a boolean under "SP_SHWO_ADVERTISING", defaulting to true
 * when nothing is saved. The switch is restored from that preference in onCreate, and every toggle
 * writes the new state straight back, so the preference is the only state.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.SpUtil;

public class AdvertisingSettingLayer extends SettingBaseLayer {

    private View rootView;
    private TextView keep_screen_light;
    private CheckBox vSwitch_keep_screen_light;
    private View item_keep_screen_light;
    private LayerStandardTitleView layerStandardTitleView;

    /**
     * Only the switch with id switch_keep_screen_light is acted on; its checked state is written
     * as-is to the preference.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = (buttonView, isChecked) -> {
        if (buttonView.getId() == R.id.switch_keep_screen_light) {
            if (isChecked) {
                SpUtil.put(getContext(), "SP_SHWO_ADVERTISING", true);
            } else {
                SpUtil.put(getContext(), "SP_SHWO_ADVERTISING", false);
            }
        }
    };

    @Override
    public String TAG() {
        return "AdvertisingSettingLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_advertising_settings;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Uses the views found in onCreate, so it relies on onCreate having run.
        rootView.setBackgroundColor(theme.color(R.color.P_Scend_bg));
        item_keep_screen_light.setBackground(theme.drawable(getContext(), R.drawable.theme_advertising_bg));
        keep_screen_light.setTextColor(theme.color(R.color.P_Text_main));
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        layerStandardTitleView = root.findViewById(R.id.title_view);
        item_keep_screen_light = root.findViewById(R.id.item_keep_screen_light);
        rootView = root.findViewById(R.id.root);
        keep_screen_light = (TextView) root.findViewById(R.id.keep_screen_light);
        vSwitch_keep_screen_light = (CheckBox) root.findViewById(R.id.switch_keep_screen_light);
        // The listener is attached before the stored state is applied, so restoring it may fire
        // the listener, which only writes the same value back.
        vSwitch_keep_screen_light.setOnCheckedChangeListener(changeListener);
        vSwitch_keep_screen_light.setChecked(SpUtil.getBoolean(getContext(), "SP_SHWO_ADVERTISING", true));
    }
}
