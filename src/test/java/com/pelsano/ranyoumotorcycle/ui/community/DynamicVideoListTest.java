package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

import com.pelsano.ranyoumotorcycle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Short-video feed: opened on a video post, the feed shows that video's post and the author's name; back leaves
 * full screen before it closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DynamicVideoListTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void showsTheOpenedVideoPost() throws Exception {
        String author = rig.account("13900000131", "视频骑士");
        String id = rig.videoPost(author, "盘山公路航拍", rig.server.baseUrl() + "image/business/bbs/dynamic/ride.jpg");
        String me = rig.account("13900000132", "rider");
        rig.signInApp(me, "13900000132");

        // the host's media player plays any source as an 8-second clip
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(8000, 0));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicVideoListActivity.class)
                .putExtra("dynamicId", id).putExtra("channelId", "recommend");
        DynamicVideoListActivity page = Robolectric.buildActivity(DynamicVideoListActivity.class, open).setup().get();
        CommunityRig.waitFor("the video post", () -> CommunityFeedTest.texts(page).contains("盘山公路航拍")
                && CommunityFeedTest.texts(page).contains("视频骑士"));

        // full screen, then back: full screen ends and the page stays; back again closes it
        VideoView player = ReflectionHelpers.getField(page, "mVideoView");
        CommunityRig.waitFor("the clip playing", player::isPlaying);
        page.findViewById(R.id.full_screen).performClick();
        assertTrue(player.isFullScreen());
        page.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
