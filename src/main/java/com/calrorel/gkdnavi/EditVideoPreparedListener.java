/*
 * Runs once the edit screen's player is prepared. It sets the volume from the voice toggle and
 * takes the bitrate from the first track of type 1. It writes the duration as mm:ss into the
 * video, end and total time labels, with the start label at 00:00. After seeking to the start, it
 * hands the duration to the slider and to initFmmr.
 */
package com.calrorel.gkdnavi;

import android.util.Log;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Applies the volume, reads the video bitrate and fills in the time labels once the video is prepared.
 */
public final class EditVideoPreparedListener implements IMediaPlayer.OnPreparedListener {
    public final EditVideoActivity activity;

    public EditVideoPreparedListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(IMediaPlayer iMediaPlayer) {
        // Selected means full volume on both channels; unselected mutes both channels without
        // stopping playback.
        if (this.activity.voice.isSelected()) {
            iMediaPlayer.setVolume(1.0f, 1.0f);
        } else {
            iMediaPlayer.setVolume(0.0f, 0.0f);
        }
        ITrackInfo[] trackInfo = iMediaPlayer.getTrackInfo();
        if (trackInfo != null && trackInfo.length > 0) {
            for (ITrackInfo info : trackInfo) {
                Log.e(this.activity._TAG_, "trackinfo="
						+ info.getInfoInline());
                // Only the first track of type 1 is parsed; the break below ends the loop after it
                // even when parsing fails.
                if (info.getTrackType() == 1) {
                    String infoInline = info.getInfoInline();
                    try {
                        String[] split = infoInline.split(",");
                        if (split != null && split.length > 2) {
                            // Takes the third comma-separated field and its first space-separated
                            // word, so a field " 1200 kb/s" gives 1200; a non-numeric word throws,
                            // is logged, and leaves bitrate unchanged.
                            this.activity.bitrate = Integer.parseInt(split[2]
									.trim().split(" ")[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        long duration = iMediaPlayer.getDuration();
        Log.e(this.activity._TAG_, "duration=" + duration);
        TextView textView = this.activity.video_time;
        Object[] timeArgs = new Object[2];
        // Minutes are not wrapped at 60, so a duration of 3725000 ms shows as 62:05.
        timeArgs[0] = Long.valueOf(duration / 60000);
        timeArgs[1] = Long.valueOf((duration / 1000) % 60);
        textView.setText(String.format("%02d:%02d", timeArgs));
        this.activity.start_time.setText(String.format("%02d:%02d", new Object[] {
				Integer.valueOf(0), Integer.valueOf(0)
		}));
        textView = this.activity.end_time;
        timeArgs = new Object[2];
        timeArgs[0] = Long.valueOf(duration / 60000);
        timeArgs[1] = Long.valueOf((duration / 1000) % 60);
        textView.setText(String.format("%02d:%02d", timeArgs));
        textView = this.activity.total_time;
        timeArgs = new Object[2];
        timeArgs[0] = Long.valueOf(duration / 60000);
        timeArgs[1] = Long.valueOf((duration / 1000) % 60);
        textView.setText(String.format("%02d:%02d", timeArgs));

        this.activity.slider.setDuration(duration);
        this.activity.videoView.seekTo(0);
        this.activity.initFmmr(duration);
    }
}
