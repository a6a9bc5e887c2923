package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows why a request for the floor failed (two lines: title and reason) for SHOW_MS, then tells
 * the dialog to take it away. The timer runs only while the view is shown.
 */
public class RequestErrorView extends TalkingBaseView {
    /**
     * How long the error stays, in milliseconds, before the listener is asked to remove it.
     */
    public static final long SHOW_MS = 3000;

    public interface OnActionListener {
        void onErrorViewTimerRemove();
    }

    protected final TextView tipView1;
    protected final TextView tipView2;
    private final OnActionListener listener;
    /**
     * The Runnable is kept in one field so removeCallbacks finds the same instance that
     * postDelayed queued.
     */
    private final Runnable removeTask = this::onTimerEnd;

    RequestErrorView(Context context, String tip1, String tip2, OnActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        tipView1 = new TextView(context);
        tipView1.setTextColor(Color.WHITE);
        tipView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipView1.setText(tip1);
        tipView2 = new TextView(context);
        tipView2.setTextColor(Color.LTGRAY);
        tipView2.setText(tip2);
        column.addView(tipView1);
        column.addView(tipView2);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAdd() {
        // A pending timer is dropped first, so a second onAdd restarts the full SHOW_MS instead of
        // firing twice.
        removeCallbacks(removeTask);
        postDelayed(removeTask, SHOW_MS);
    }

    @Override
    public void onRemove() {
        // Without this, the timer could fire after the dialog has already dropped the view.
        removeCallbacks(removeTask);
    }

    private void onTimerEnd() {
        // With a null listener the timer just lapses, and the view stays until it is removed some
        // other way.
        if (listener != null) {
            listener.onErrorViewTimerRemove();
        }
    }
}
