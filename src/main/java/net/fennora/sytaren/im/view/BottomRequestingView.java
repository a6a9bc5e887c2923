package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Requesting view of the bottom-bar talkie style: a line of text whose dots cycle while waiting.
 */
public class BottomRequestingView extends RequestingView {
    private static final String TEXT = "正在请求发言";
    private final TextView textView;
    private int dots;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The count cycles 0, 1, 2, 3 and back to 0, so the text shows no dots, then one, two
            // and three, one step every 400 ms.
            dots = (dots + 1) % 4;
            textView.setText(TEXT + "...".substring(0, dots));
            postDelayed(this, 400);
        }
    };

    BottomRequestingView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(TEXT);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void startRequestingAnimation() {
        // The guard keeps a second start from posting a second tick, which would make the dots
        // cycle twice as fast.
        if (!running) {
            running = true;
            post(tick);
        }
    }

    @Override
    protected void stopRequestingAnimation() {
        // removeCallbacks drops a queued tick. Clearing running first also stops a tick that is
        // already running from posting itself again.
        running = false;
        removeCallbacks(tick);
    }
}
