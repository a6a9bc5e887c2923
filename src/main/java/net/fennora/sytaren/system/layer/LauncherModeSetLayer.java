/*
 * Lets the user switch between two launcher modes by clicking one of two rows. A click stores a
 * settings flag and writes mode 1 for the group row or mode 2 for the wallpaper row through
 * LauncherUtils. setStatue then re-reads isLauncherWallpaper to move the checkbox icon and stroke
 * highlight. The layout and the preview images depend on whether OrientationManager reports
 * landscape.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.LauncherUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

public class LauncherModeSetLayer extends SettingBaseLayer {
    private LinearLayout llWallpaper;
    private TextView tvWallpaper;
    private LinearLayout llGroup;
    private ImageView ivGroup;
    private TextView tvGroup;
    private ImageView ivGroupStroke;
    private ImageView ivWallpaperStroke;
    private ImageView ivWallpaper;

    @Override
    public String TAG() {
        return "MirrorPolyLayer";
    }

    @Override
    public int getLayoutId() {
        // Landscape and portrait use different layouts; both must define every id initView looks
        // up, since the views are used without null checks.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_poly_mode;
        } else {
            return R.layout.layer_poly_mode_v;
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        initView(view);
        setStatue();
    }

    /**
     * Both branches set the same change flag before switching mode; a click on any other view does
     * nothing.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.ll_group) {
                SpUtil.put(getContext(), "sp_setting_launcher_change", true);
                LauncherUtils.getInstance().setLauncherMode(getContext(), 1);
                setStatue();
            } else if (v.getId() == R.id.ll_wallpaper) {
                SpUtil.put(getContext(), "sp_setting_launcher_change", true);
                LauncherUtils.getInstance().setLauncherMode(getContext(), 2);
                setStatue();
            }
        }
    };

    /**
     * Redraws from the stored mode rather than from the clicked row, so the screen matches what
     * LauncherUtils reports. One row gets the selected checkbox and the stroke background while
     * the other is cleared.
     */
    private void setStatue() {
        if (LauncherUtils.getInstance().isLauncherWallpaper(getContext())) {
            ivWallpaper.setImageResource(R.drawable.theme_ivi_third_ic_checkbox_selected);
            ivGroup.setImageResource(R.drawable.theme_ivi_third_ic_checkbox_unchecked);
            ivWallpaperStroke.setBackgroundResource(R.drawable.shape_launcher_mode_selected);
            ivGroupStroke.setBackground(null);
        } else {
            ivWallpaper.setImageResource(R.drawable.theme_ivi_third_ic_checkbox_unchecked);
            ivGroup.setImageResource(R.drawable.theme_ivi_third_ic_checkbox_selected);

            ivWallpaperStroke.setBackground(null);
            ivGroupStroke.setBackgroundResource(R.drawable.shape_launcher_mode_selected);
        }
    }

    private void initView(View view) {
        llWallpaper = view.findViewById(R.id.ll_wallpaper);
        tvWallpaper = view.findViewById(R.id.tv_wallpaper);
        llGroup = view.findViewById(R.id.ll_group);
        ivGroup = view.findViewById(R.id.iv_group);
        tvGroup = view.findViewById(R.id.tv_group);

        ivGroupStroke = view.findViewById(R.id.iv_group_stroke);
        ivWallpaperStroke = view.findViewById(R.id.iv_wallpaper_stroke);
        ivWallpaper = view.findViewById(R.id.iv_wallpaper);
        // In landscape the default preview images are replaced with the vertical variants.
        if (OrientationManager.get().isLand(getContext())) {
            ivGroup.setImageResource(R.drawable.theme_ivi_desktop_img_component_vertical);
            ivWallpaper.setImageResource(R.drawable.theme_ivi_desktop_img_wallpaper_vertical);
        }

        llWallpaper.setOnClickListener(clickListener);
        llGroup.setOnClickListener(clickListener);
    }

    /**
     * Only the two row labels are recolored when the theme changes.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        tvGroup.setTextColor(theme.color(R.color.c_t1));
        tvWallpaper.setTextColor(theme.color(R.color.c_t1));
    }
}
