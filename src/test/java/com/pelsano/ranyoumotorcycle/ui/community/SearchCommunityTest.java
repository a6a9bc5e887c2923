package com.pelsano.ranyoumotorcycle.ui.community;

import android.widget.EditText;

import com.pelsano.ranyoumotorcycle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;

/** Search: a typed word finds the posts that hold it, and the users tab finds people by name. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchCommunityTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void findsPostsAndUsers() throws Exception {
        String author = rig.account("13900000021", "湖边骑手");
        rig.account("13900000023", "千岛湖车友");
        rig.post(author, "千岛湖环湖一圈两百公里");
        rig.post(author, "今天在家保养链条");
        String me = rig.account("13900000022", "rider");
        rig.signInApp(me, "13900000022");

        SearchCommunityActivity search = Robolectric.buildActivity(SearchCommunityActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ac_search_community_input)).setText("千岛湖");
        search.findViewById(R.id.ac_search_community_search).performClick();
        CommunityRig.waitFor("the matching post", () -> CommunityFeedTest.texts(search).contains("千岛湖环湖一圈两百公里"));
        assertFalse(CommunityFeedTest.texts(search).contains("今天在家保养链条"));

        CommunityFeedTest.clickText(search, "用户");
        CommunityRig.waitFor("the matching user", () -> CommunityFeedTest.texts(search).contains("千岛湖车友"));
    }
}
