/*
 * Offers three rows that select light, dark or automatic theme mode. A click maps the row to a
 * ThemeMode, stores it through ThemeSetting and highlights that row. setChecked activates exactly
 * one row per call, and setIsActivated draws one row's background and check icon from the current
 * theme. Because the highlight colors come from the theme, onThemeChanged re-runs setChecked with
 * the stored mode after recoloring the texts.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.L;

public class MirrorShowModeLayer extends SettingBaseLayer {

    private LinearLayout ll_root;
    private TextView tv_info, tv_mode_1, tv_mode_2, tv_mode_3;
    private RelativeLayout rl_mode_1, rl_mode_2, rl_mode_3;


    @Override
    public String TAG() {
        return "MirrorShowModeLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_theme_mode;
    }

    @Override
    public void onCreate(View contentView) {
        super.onCreate(contentView);
        initView(contentView);
        initData();
        registListener();
    }

    private void registListener() {
        rl_mode_1.setOnClickListener(clickListener);
        rl_mode_2.setOnClickListener(clickListener);
        rl_mode_3.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three rows and picks the mode from the clicked view's id.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            ThemeMode mode;
            if (v.getId() == R.id.rl_mode_1) {
                mode = ThemeMode.LIGHT;
            } else if (v.getId() == R.id.rl_mode_2) {
                mode = ThemeMode.DARK;
            } else if (v.getId() == R.id.rl_mode_3) {
                mode = ThemeMode.AUTO;
            } else {
                // Any id other than the three rows also falls back to AUTO, the same as row 3.
                mode = ThemeMode.AUTO;
            }
            // The mode is stored before the rows are redrawn, so later onThemeChanged calls read
            // back the same mode.
            ThemeSetting.setThemeMode(getContext(), mode);
            setChecked(mode);
        }
    };

    private void initData() {
        ThemeMode themeMode = ThemeSetting.getThemeMode(getContext());
        setChecked(themeMode);
    }

    private void initView(View contentView) {
        ll_root = contentView.findViewById(R.id.ll_root);
        tv_info = contentView.findViewById(R.id.tv_info);

        rl_mode_1 = contentView.findViewById(R.id.rl_mode_1);
        rl_mode_2 = contentView.findViewById(R.id.rl_mode_2);
        rl_mode_3 = contentView.findViewById(R.id.rl_mode_3);

        tv_mode_1 = contentView.findViewById(R.id.tv_mode_1);
        tv_mode_2 = contentView.findViewById(R.id.tv_mode_2);
        tv_mode_3 = contentView.findViewById(R.id.tv_mode_3);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        tv_info.setTextColor(theme.color(R.color.c_t13));
        tv_mode_1.setTextColor(theme.color(R.color.c_t12));
        tv_mode_2.setTextColor(theme.color(R.color.c_t12));
        tv_mode_3.setTextColor(theme.color(R.color.c_t12));
        // Reapplies the highlight, because setIsActivated takes the background color and check
        // drawable from the theme at call time.
        setChecked(ThemeSetting.getThemeMode(getContext()));
    }


    /**
     * LIGHT activates row 1 and DARK row 2, while AUTO and any other mode fall to the default
     * branch and activate row 3. Each branch sets all three rows, so earlier highlights are
     * cleared.
     */
    private void setChecked(ThemeMode mode) {
        switch (mode) {
            case LIGHT:
                setIsActivated(rl_mode_1, true);
                setIsActivated(rl_mode_2, false);
                setIsActivated(rl_mode_3, false);
                break;
            case DARK:
                setIsActivated(rl_mode_1, false);
                setIsActivated(rl_mode_2, true);
                setIsActivated(rl_mode_3, false);
                break;
            default:
                setIsActivated(rl_mode_1, false);
                setIsActivated(rl_mode_2, false);
                setIsActivated(rl_mode_3, true);
                break;
        }
    }

    /**
     * Casts the row's child at index 1 to ImageView and uses it as the check icon. If that child
     * is null, or the application info is null, the method logs and returns, leaving the row as it
     * was.
     */
    private void setIsActivated(RelativeLayout relativeLayout, boolean select) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        ImageView childAt = (ImageView) relativeLayout.getChildAt(1);
        if (childAt == null || getContext().getApplicationInfo() == null) {
            L.w(TAG(), "setIsActivated : 异常" + (childAt == null) + " " + (getContext().getApplicationInfo() == null));
            return;
        }
        if (select) {
            relativeLayout.setBackgroundColor(theme.color(R.color.c_navy_bg));
            childAt.setVisibility(View.VISIBLE);
        } else {
            // Unselected rows get a transparent background resource and a hidden icon.
            relativeLayout.setBackgroundResource(R.color.transparent);
            childAt.setVisibility(View.GONE);
        }
        // The check drawable is set in both branches, so a hidden icon already carries the current
        // theme's image when it is shown later.
        childAt.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_personal_list_checked));
    }
}
