package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The music pages' loading indicator: not a window but a view the page adds to its container
 * (MusicBaseFragment.showLoadingDialog) — a spinner with an optional message.
 */
public class MusicProgressDialog extends LinearLayout {
    private final TextView messageView;
    /**
     * Only onShow and onDismiss change this flag, so a setVisibility call from outside leaves it
     * stale.
     */
    private boolean showing;

    public MusicProgressDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Clickable, so taps on the overlay do not reach the views under it.
        setClickable(true);
    }

    public void setMsg(String msg) {
        messageView.setText(msg);
        // An empty or null message hides the text and leaves only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
    }

    public void onShow() {
        showing = true;
        setVisibility(View.VISIBLE);
    }

    public void onDismiss() {
        showing = false;
        setVisibility(View.GONE);
    }

    public boolean isDialogShow() {
        return showing;
    }
}
