/*
 * Lets the user choose a 30 or 60 frame cap for the phone, with the value stored through SpUtil.
 * onCreate reads the stored value, defaulting to 30, and marks the matching row. A tap on the
 * other row stores the new value, redraws both rows through setCheckResource and shows a dialog
 * asking for an app restart. A tap on the row already chosen changes nothing.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 帧率设置(60帧, 30帧)
 *
 */
public class FpsAdjustLayer extends BaseLayer {
    private ImageView vSwitchFps30, vSwitchFps60;
    private LinearLayout vItemFps30, vItemFps60;
    private TextView vTvFps30, vTvFps60, vTvFpsDesc;

    @Override
    public String TAG() {
        return "FpsAdjustLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_fps_adjust;
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        vSwitchFps30 = rootView.findViewById(R.id.switch_fps_30);
        vItemFps30 = rootView.findViewById(R.id.item_fps_30);
        vTvFps30 = rootView.findViewById(R.id.tv_fps_30);

        vSwitchFps60 = rootView.findViewById(R.id.switch_fps_60);
        vItemFps60 = rootView.findViewById(R.id.item_fps_60);
        vTvFps60 = rootView.findViewById(R.id.tv_fps_60);
        vTvFpsDesc = rootView.findViewById(R.id.tv_fps_desc);

        vItemFps30.setOnClickListener(listener);
        vItemFps60.setOnClickListener(listener);

        OutlineProvider.clipRoundRect(vItemFps30, R.dimen.r_3);
        OutlineProvider.clipRoundRect(vItemFps60, R.dimen.r_3);

        // Any stored value other than 30, for example 60, marks the 60 row.
        int fps = SpUtil.getMaxFPSOnPhone(getContext(), 30);
        boolean is30 = fps == 30;
        setCheckResource(is30);
    }

    /**
     * 设置选中状态
     */
    private void setCheckResource(boolean fps30) {
        // The theme is fetched on each call, so every redraw also reapplies colours and
        // backgrounds; the only difference between the two rows is which one gets the selected
        // drawable and which gets null.
        Theme theme = ThemeManager.get().getTheme(getContext());
        vSwitchFps30.setImageDrawable(fps30 ? theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);
        vSwitchFps60.setImageDrawable(!fps30 ? theme.drawable(getContext(), R.drawable.theme_ivi_personal_setting_selected) : null);
        vItemFps30.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItemFps60.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vTvFps30.setTextColor(theme.color(R.color.c_t1));
        vTvFps60.setTextColor(theme.color(R.color.c_t1));
        vTvFpsDesc.setTextColor(theme.color(R.color.c_navy_w));
        vTvFpsDesc.setBackgroundColor(theme.color(R.color.c_w_bg));
    }

    /**
     * Attached to both rows; the single-click wrapper filters repeated taps.
     */
    OnSingleClickListener listener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Any view other than the 30 row is treated as the 60 row.
            boolean is30 = R.id.item_fps_30 == v.getId();
            // Compares the tapped choice with the stored value. With 60 stored, tapping 30 gives
            // true != false, so 30 is saved; tapping 60 again gives false != false and nothing
            // happens.
            if (is30 != (SpUtil.getMaxFPSOnPhone(getContext(), 30) == 30)) {
                L.d(TAG(), "setProjectQualityType is30 = " + is30);
                SpUtil.setMaxFPSOnPhone(getContext(), is30 ? 30 : 60);
                setCheckResource(is30);
                MirrorStandardDialog commonDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
                // The factory may return null, in which case the new value is still saved and
                // shown, just without the restart prompt.
                if (commonDialog != null) {
                    commonDialog.setContent(R.string.please_restart_app);
                    commonDialog.setCenterEnterText(R.string.custom_keywords_dialog_ok);
                    commonDialog.show();
                }
            }
        }
    };
}
