/*
 * Configures the status bar of an Android window: a solid color with dark icons, or full
 * transparency with content drawn behind it, plus icon tint toggles. The Context overloads act
 * only when the context is an Activity and delegate to the Window versions. The inset helpers
 * register Material ViewUtils window-insets callbacks. These add the status or navigation bar
 * height to a view's padding or top margin when insets are dispatched, and the matching cancel
 * methods set the same edge back to zero.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public class TranslucentStatusUtil {
    private static final String TAG = "TranslucentStatusUtil";

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flags cleared for
     * setStatusBarColor to take effect. The visibility call replaces every existing flag with
     * LAYOUT_STABLE, so setTextDark must run afterwards; calling it first would lose the
     * light-status-bar flag.
     */
    public static void setColor(@NonNull Window window, int statusBarColor) {
        Window win = window;
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.setStatusBarColor(statusBarColor);
        setTextDark(window, true);
    }

    public static void setColor(Context context, int statusBarColor) {
        // Non-Activity contexts are ignored without error.
        if (!(context instanceof Activity)) return;
        setColor(((Activity) context).getWindow(), statusBarColor);
    }


    /**
     * Reads the current flags and sets or clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, keeping the
     * others. True gives dark status bar icons.
     */
    private static void setTextDark(@NonNull Window window, boolean isDark) {
        L.d(TAG, "setTextDark() isDark:" + isDark);
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (isDark) {
            decorView.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 使状态栏字体颜色黑色（设置状态栏文字颜色）
     */
    public static void setTextDark(Context context, boolean isDark) {
        if (!(context instanceof Activity)) return;
        setTextDark(((Activity) context).getWindow(), isDark);

    }

    /**
     * Toggles the same light-status-bar flag as setTextDark, but inverted: isLight true clears it
     * and false sets it.
     */
    public static void setNavigationIconColor(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (isLight) {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }


    /**
     * LAYOUT_FULLSCREEN lets the layout extend under the status bar. The flags are replaced rather
     * than combined, so any light-status-bar flag is dropped here.
     */
    public static void setTransparent(Window window) {
        Window win = window;
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparent(Context context) {
        if (!(context instanceof Activity)) return;
        setTransparent(((Activity) context).getWindow());
    }

    // Adds the status bar height to the view's top padding
    public static void applyStatusBarPadding(View view) {
        if (view == null) return;
        // The height is taken as the absolute difference of the inset's bottom and top. An inset
        // with top 72 and bottom 0 therefore adds 72 px to the top padding.
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            Insets statusBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());

            int realBarsInsetTop = Math.abs(statusBarsInsets.bottom - statusBarsInsets.top);
            padding.top += realBarsInsetTop;
            padding.applyToView(view);
            return windowInsets;
        });
    }

    public static void applyBottomPadding(View view) {
        if (view == null) return;
        // Same approach as applyStatusBarPadding, with the navigation bar inset added to the
        // bottom padding.
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            Insets navigationBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

            int realBarsInsetBottom = Math.abs(navigationBarsInsets.bottom - navigationBarsInsets.top);
            padding.bottom += realBarsInsetBottom;
            padding.applyToView(view);
            return windowInsets;
        });
    }

    public static void cancelBottomPadding(View view) {
        if (view == null) return;
        // Sets the bottom padding to 0 on inset dispatch, whatever padding the view had in its
        // layout.
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            padding.bottom = 0;
            padding.applyToView(view);
            return windowInsets;
        });
    }

    public static void cancelApplyStatusBarPadding(View view) {
        if (view == null) return;
        // Sets the top padding to 0 on inset dispatch, in the same way as cancelBottomPadding.
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            padding.top = 0;
            padding.applyToView(view);
            return windowInsets;
        });
    }

    // Sets the view's top margin to the status bar height plus the given distance
    public static void applyStatusBarMargin(View view, int distance) {
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException. The margin is set to the status bar height plus distance rather than
        // added to the existing margin.
        if (view == null) return;
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            Insets statusBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            int realBarsInsetTop = Math.abs(statusBarsInsets.bottom - statusBarsInsets.top);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = realBarsInsetTop + distance;
            return windowInsets;
        });
    }

    public static void cancelApplyStatusBarMargin(View view) {
        if (view == null) return;
        // Resets the top margin to 0, with the same MarginLayoutParams requirement as
        // applyStatusBarMargin.
        ViewUtils.doOnApplyWindowInsets(view, (v, windowInsets, padding) -> {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = 0;
            return windowInsets;
        });
    }
}
