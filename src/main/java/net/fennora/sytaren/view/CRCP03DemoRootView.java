/*
 * Plays the demo video paths returned by VideoUtil one after another in a single VideoView,
 * looping back to the first. The index is static, so it is shared by all instances: a new view
 * resumes at the last index if it is still in range, otherwise at 0. It holds -1 when the list is
 * empty, and then nothing plays. Completion and onReceiveNext both advance the index and start the
 * next file; the owner forwards its lifecycle calls to this view.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.VideoUtil;

public class CRCP03DemoRootView extends ConstraintLayout {

    private VideoView videoView;
    private List<String> videoPaths;
    private static int videoIndex;

    public CRCP03DemoRootView(Context context) {
        this(context, null);
    }

    public CRCP03DemoRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CRCP03DemoRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_crcp03_demo, this);
        videoView = findViewById(R.id.video_view);

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.d("CRCP03DemoRootView", "onError() what:" + what + ", extra:" + extra);
                // Returning false lets VideoView apply its default error handling, which then
                // calls the completion listener, so a failing file moves playback on to the next
                // path.
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                checkIndex();
                playCurrentVideo();
            }
        });
        this.videoPaths = VideoUtil.getCRCP03VideoPathList(context.getApplicationContext());
        // With 3 paths and a stored index of 5, the index is reset to 0. With no paths it becomes
        // -1, which playCurrentVideo's range check refuses.
        if (videoPaths.size() <= 0) {
            videoIndex = -1;
        } else if (videoIndex < 0 || videoIndex >= videoPaths.size()) {
            videoIndex = 0;
        }
        playCurrentVideo();
    }

    private void checkIndex() {
        videoIndex++;
        // With 3 paths, index 2 becomes 3 and wraps to 0. With an empty list it becomes 0, which
        // the range check in playCurrentVideo still refuses.
        if (videoIndex >= videoPaths.size()) {
            videoIndex = 0;
        }
    }

    private void playCurrentVideo() {
        L.d("CRCP03DemoRootView", "checkPlay() videoIndex:"+ videoIndex);
        if (videoIndex >= 0 && videoIndex < videoPaths.size()) {
            videoView.setVideoPath(videoPaths.get(videoIndex));
            videoView.start();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Sets the same path again and starts it, so the current video restarts from its
        // beginning.
        playCurrentVideo();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        videoView.suspend();
        videoView.stopPlayback();
    }

    public void onReceiveNext() {
        // Stops the current file before advancing, so the skip works even in the middle of
        // playback.
        videoView.suspend();
        videoView.stopPlayback();
        checkIndex();
        playCurrentVideo();
    }
}
