/*
 * Switches an activity's status bar to dark icons and text over a theme-colored background, trying
 * hooks reached by reflection before the standard flag. StatusBarLightMode first tries
 * MIUISetStatusBarLightMode, then FlymeSetStatusBarLightMode. Only if both report false does it
 * use SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. In StatusBarLightMode each path also sets the status bar
 * color from getBackgroundColor. The reflective methods swallow their exceptions and signal
 * failure by returning false.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * StatusBar 小米魅族品牌字体变色，若非小米、魅族则默认为黑色
 */
@SuppressWarnings("unused")
public class StatusBarUtil {
    private static final String TAG = "StatusBarUtil";

    /**
     * This method is used to alter the status bar color for images.
     *
     * @param activity current activity
     * @return {@code 1:MIUI 2:Flyme 3:android6.0}
     */
    public static int StatusBarLightMode(Activity activity) {
        // Every branch below returns 1, 2 or 3 in that order of preference, so the starting 0 is
        // never returned.
        int result = 0;
        if (MIUISetStatusBarLightMode(activity, true)) {
            result = 1;
        } else if (FlymeSetStatusBarLightMode(activity, true)) {
            result = 2;
        } else {
            Window window = activity.getWindow();
            window.setStatusBarColor(getBackgroundColor());
            //在一些情况下，Girl首页会展示白色字体，这里统一将通知栏字体设置为黑色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            result = 3;
        }
        return result;
    }

    /**
     * Sets the status bar to dark-font for Flyme
     * @param activity 需要设置的 activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean dark) {
        // Reads the bit value from the static MEIZU_FLAG_DARK_STATUS_BAR_ICON field, then sets or
        // clears it in the meizuFlags instance field of the window attributes. setAttributes is
        // needed for the window to pick up the changed copy. Where these fields do not exist,
        // getDeclaredField throws and false is returned without touching the window.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the flag is a static field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                window.setStatusBarColor(getBackgroundColor());
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Sets the status bar to dark-font for MIUI
     * @param activity 需要设置的 activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        // setExtraFlags takes a value and a mask: passing the flag as both sets it, and passing 0
        // with the flag as the mask clears it.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag;
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception ignored) {
            }

            // Runs only after the reflective call succeeded. In light mode it resets system UI
            // visibility to 0, which also clears the fullscreen layout flag set in dark mode.
            try {
                if (result && dark) {
                    window.setStatusBarColor(getBackgroundColor());
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (result) {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Takes c_bg from the forced dark theme; if the theme lookup throws, it logs the exception and
     * returns R.color.c_bg instead.
     */
    private static int getBackgroundColor() {
        try {
            return ThemeManager.get().forceGetDarkTheme().color(R.color.c_bg);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return R.color.c_bg;
    }
}
