/*
 * Shows a hint while the HUD scan runs; show and hide only toggle visibility, and onThemeChanged
 * recolors the hint text, doing nothing when given a null theme.
 */
package net.fennora.sytaren.system.view.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;

public class HudScanHintView extends FrameLayout {

    public HudScanHintView(@NonNull Context context) {
        this(context, null);
    }

    public HudScanHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HudScanHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the hint layout and attaches it to this FrameLayout as its children.
        inflate(context, R.layout.view_hud_scan_hint, this);
        ImageView ivDeviceIcon = findViewById(R.id.iv_device_icon);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void onThemeChanged(Theme theme) {
        if(null != theme){
            // The hint TextView is looked up again on each theme change and not kept in a field.
            TextView tvHint = findViewById(R.id.tv_scan_hint);
            tvHint.setTextColor(theme.color(R.color.P_Text_scend));
        }
    }
}
