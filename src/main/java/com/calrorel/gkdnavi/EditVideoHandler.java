/*
 * Handler that turns two message codes into editing steps on EditVideoActivity: what 0 merges the
 * checked music track into the current video, and what 1 separates the current video.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;
import android.os.Message;

public final class EditVideoHandler extends Handler {
    public final EditVideoActivity activity;

    public EditVideoHandler(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                EditVideoActivity activity = this.activity;
                // The checked radio button id selects the music file, and that path is passed with
                // video_path to mergeAudio.
                String path = activity.getMusicPath(activity.musics.getCheckedRadioButtonId());
                activity.mergeAudio(activity.video_path, path);
                return;
            }
            case 1: {
                EditVideoActivity activity = this.activity;
                // No return follows, but this is the last case, so control leaves the switch; any
                // other code is ignored.
                activity.seperateVideo(activity.video_path);
            }
        }
    }
}
