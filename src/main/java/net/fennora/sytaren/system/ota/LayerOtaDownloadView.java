package net.fennora.sytaren.system.ota;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fennora.sytaren.theme.Theme;

/**
 * The download button of an OTA row: a horizontal progress bar with the status text over it.
 */
public class LayerOtaDownloadView extends FrameLayout {
    private final ProgressBar vProgress;
    private final TextView vStatus;

    public LayerOtaDownloadView(Context context) {
        this(context, null);
    }

    public LayerOtaDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage, so setPbProgress takes values from 0 to 100.
        vProgress.setMax(100);
        addView(vProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vStatus = new TextView(context);
        // Added after the bar, so the text is drawn over it, centered.
        addView(vStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setStatusText(String text) {
        vStatus.setText(text);
    }

    public void setPbProgress(int progress) {
        // Clamped into the bar's range: -5 shows as 0, 130 as 100.
        vProgress.setProgress(Math.max(0, Math.min(100, progress)));
    }

    /**
     * Only the text colour follows the theme; the bar keeps its style.
     */
    public void onThemeChanged(Theme theme) {
        vStatus.setTextColor(theme.color(net.fennora.sytaren.system.R.color.C_Text_Main));
    }
}
