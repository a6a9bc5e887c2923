/*
 * Centred countdown popup that shows a room name and member text fixed at construction, the
 * remaining seconds as a bare number during the final stretch, and a volume meter fed from the
 * base class's refreshVolume hook.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;

public class CenterCountdownView extends CountdownView {
    private TextView roomNameView;
    private TextView roomMemberView;
    private TextView timeView;
    private TalkingVolumeView volumeView;

    CenterCountdownView(Context context, String roomName, String roomMember, int countdownTime, OnActionListener listener) {
        super(context, countdownTime, listener);
        FrameLayout.inflate(context, R.layout.im_popup_view_countdown, this);
        roomNameView = findViewById(R.id.tv_room_name);
        roomMemberView = findViewById(R.id.tv_room_member);
        volumeView = findViewById(R.id.volume_view);
        timeView = findViewById(R.id.tv_time);
        roomNameView.setText(roomName);
        roomMemberView.setText(roomMember);
    }

    @Override
    protected void onTimeVisibility(boolean visibility, int countdownTime) {
        if (visibility) {
            // Unlike the bottom variant there is no unit suffix, so 3 is shown as "3".
            timeView.setText(String.format("%s", countdownTime));
        }
        timeView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshVolume(float volumePercent) {
        // Forwards the percentage unchanged to the meter view.
        volumeView.refreshVolume(volumePercent);
    }
}
