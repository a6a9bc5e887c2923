package net.fennora.sytaren.common.base.mirror;

import android.widget.TextView;

import net.fennora.sytaren.common.R;

/** Standard car screen toast that lets long texts use up to 90% of the screen width. */
public class MirrorStandardWideToast extends MirrorStandardToast {

    public MirrorStandardWideToast(ToastContainer container) {
        super(container);
    }

    @Override
    protected int getLandWidth() {
        // Example: on a 1920 px wide display the landscape toast may be up to 1728 px wide.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView text = findViewById(R.id.tv_toast);
        int width = getRootWidth();
        // With no text view or a root width of 0 or less, the text keeps its own max width.
        if (text != null && width > 0) {
            // The text gets 90% of the root, so a 1000 px root gives 900 px.
            text.setMaxWidth((int) (width * 0.9f));
        }
    }
}
