/*
 * Countdown view for the mirror centre popup: it inflates its layout, sets the room name and
 * member text once, and renders the countdown seconds and recording volume when its two overrides
 * are called.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;

public class MirrorCenterCountdownView extends CountdownView {

    private TalkingVolumeView volumeView;
    private TextView timeView;
    private TextView roomNameView;
    private TextView roomMemberView;


    MirrorCenterCountdownView(Context context, String roomName, String roomMember, int maxTime,  OnActionListener listener) {
        super(context, maxTime, listener);
        FrameLayout.inflate(context, R.layout.mirror_im_popup_view_countdown, this);
        roomNameView = findViewById(R.id.tv_room_name);
        roomMemberView = findViewById(R.id.tv_room_member);
        volumeView = findViewById(R.id.volume_view);
        timeView = findViewById(R.id.tv_time);
        roomNameView.setText(roomName);
        roomMemberView.setText(roomMember);
    }

    @Override
    protected void onTimeVisibility(boolean visible, int time) {
        // The text is refreshed only while visible, and GONE makes the hidden time take no space.
        if (visible) {
            String text = String.format("%s", time);
            timeView.setText(text);
        }
        timeView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void refreshVolume(float volume) {
        volumeView.refreshVolume(volume);
    }
}
