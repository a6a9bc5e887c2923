/*
 * Bottom-anchored countdown popup that inflates its own layout and, through the base countdown's
 * visibility callback, shows the remaining seconds with an "s" suffix only near the end.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;

public class BottomCountdownView extends CountdownView {
    private TextView timeView;

    BottomCountdownView(Context context, String roomName, String roomMember, int countdownTime, OnActionListener listener) {
        super(context, countdownTime, listener);
        FrameLayout.inflate(context, R.layout.im_popup_view_bottom_countdown, this);
        timeView = findViewById(R.id.tv_time);
    }

    @Override
    protected void onTimeVisibility(boolean visibility, int countdownTime) {
        if (visibility) {
            // Example: a remaining time of 3 is shown as "3s".
            timeView.setText(String.format("%ss", countdownTime));
        }
        timeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
