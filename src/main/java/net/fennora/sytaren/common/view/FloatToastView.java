/*
 * Floating toast-style message view. It inflates a layout, clips the root to a rounded rectangle,
 * caps the text width at 80% of the screen, and applies the current theme's toast colours once at
 * construction. updateText replaces the message.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenUtils;

public class FloatToastView extends ConstraintLayout {

    private final TextView toastText;
    private final ViewGroup rootLayout;

    public FloatToastView(Context context) {
        this(context, null);
    }

    public FloatToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.mirrot_toast_common_car, this);
        toastText = findViewById(R.id.tv_toast);
        rootLayout = findViewById(R.id.cl_root);
        if (rootLayout != null) {
            OutlineProvider.clipRoundRect(rootLayout, R.dimen.r_2);
        }
        // Width stays uncapped when the screen width is 0 or less; for example, a 1920px screen
        // caps the text at 1536px.
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        if (screenWidth > 0) {
            toastText.setMaxWidth((int)(screenWidth * 0.8f));
        }
        applyTheme();
    }

    private void applyTheme() {
        // Colours are read once from the current theme and no listener is kept, so a later theme
        // change does not reach this view.
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (toastText != null) {
            toastText.setTextColor(theme.color(R.color.P_Text_tst));
        }
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(theme.color(R.color.P_Tst_bg));
        }
    }

    public void updateText(String text) {
        toastText.setText(text);
    }
}
