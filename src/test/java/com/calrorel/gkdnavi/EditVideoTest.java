package com.calrorel.gkdnavi;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.ipcamera.application.BsdzApplication;
import com.calrorel.gkdnavi.view.MaterialRangeSlider;
import com.garsavex.resource.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video editor on a video of the album: it shows the video's length, and the part that the
 * trim bar keeps (start, end and length) follows the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Drags the thumb at fraction from of the bar to fraction to. */
    private static void drag(MaterialRangeSlider slider, float from, float to) {
        // r is the bar's 10 dp inset at each end, in pixels, and w is the track between the
        // insets. At density 1 and width 300, a fraction of 0.25 lands at x = 10 + 280 × 0.25 =
        // 80.
        float r = 10 * slider.getResources().getDisplayMetrics().density;
        float w = slider.getWidth() - 2 * r;
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 50 ms apart. The y of 5 keeps the touch inside the bar.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r + w * from, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r + w * to, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r + w * to, 5, 0));
    }

    @Test
    public void theTrimBarChoosesThePartKept() throws Exception {
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        File video = folder.newFile("NO20240101-120000.MP4");
        // the host's player reads a 2-minute video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video), null),
                new ShadowMediaPlayer.MediaInfo(120_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra(EditVideoActivity.KEY_PATH, video.getAbsolutePath());
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        // One second of looper time lets the player report the video's length to the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("02:00", ((TextView) editor.findViewById(R.id.tv_duration)).getText().toString());
        // the rider drags the left thumb to a quarter and the right one to three quarters
        drag(editor.slider, 0.0f, 0.25f);
        drag(editor.slider, 1.0f, 0.75f);
        // 120 s × 0.25 = 30 s and 120 s × 0.75 = 90 s, so 60 s is kept.
        assertEquals("00:30", ((TextView) editor.findViewById(R.id.start_time)).getText().toString());
        assertEquals("01:30", ((TextView) editor.findViewById(R.id.end_time)).getText().toString());
        assertEquals("01:00", ((TextView) editor.findViewById(R.id.tv_total)).getText().toString());
    }
}
