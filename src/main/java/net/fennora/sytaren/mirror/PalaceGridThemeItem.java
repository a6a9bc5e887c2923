/*
 * Base grid tile that paints its icon, title colour and title background from the current theme.
 * It does this when created and again whenever it receives the theme-changed message. It also
 * offers a click debounce for subclasses.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridItem;

public abstract class PalaceGridThemeItem extends PalaceGridItem {
    public PalaceGridThemeItem(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.w("PalaceGridThemeItem", "onCreate() " + this + ", " + palaceGrid);
        applyTheme(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.w("PalaceGridThemeItem", "onDestroy() " + this + ", " + palaceGrid);
    }

    public static final int MESSAGE_WHAT_THEME_CHANGED = 10000 + 960;

    private void applyTheme(Theme theme) {
        // A zero or negative resource id leaves the icon untouched.
        if (palaceGrid.iconResId > 0) {
            setIcon(theme.drawable(getContext(), palaceGrid.iconResId));
        }
        setTitleColor(theme.color(R.color.c_t1));
        // The shadow background is applied only when the tile is not hosted in an Activity and the
        // grid asks for a shadow.
        if (!(getContext() instanceof Activity)) {
            if (palaceGrid.isShowShadow()) {
                setTitleBackground(theme.color(R.color.c_s_t));
            }
        }
    }

    @Override
    public void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        if (msg.what == MESSAGE_WHAT_THEME_CHANGED) {
            applyTheme(ThemeManager.get().getTheme(getContext()));
        }
    }

    private long lastClickTime = 0L;

    // Debounces clicks: only true if more than 600 ms passed since the previous call.
    protected boolean clickEnable() {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // The timestamp updates even on rejected clicks, so taps every 400 ms keep returning
        // false. The first call compares against 0 and passes.
        lastClickTime = now;
        return diff > 600L;
    }
}
