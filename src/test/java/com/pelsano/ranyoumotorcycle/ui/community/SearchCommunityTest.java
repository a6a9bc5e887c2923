package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelsano.ranyoumotorcycle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

    /** A second search reuses the rows: the found post's topic opens that post, not the one the first search showed. */
    @Test
    public void topicOfASecondSearchOpensItsOwnPost() throws Exception {
        long topic = rig.server.community.addTopic("周末骑行", "晒出你的周末", 0, "");
        String author = rig.account("13900000024", "湖边骑手");
        rig.post(author, "千岛湖环湖一圈两百公里", topic);
        String second = rig.post(author, "西湖边的早骑", topic);
        String me = rig.account("13900000025", "rider");
        rig.signInApp(me, "13900000025");

        SearchCommunityActivity search = Robolectric.buildActivity(SearchCommunityActivity.class).setup().get();
        EditText input = search.findViewById(R.id.ac_search_community_input);
        for (String[] round : new String[][]{{"千岛湖", "千岛湖环湖一圈两百公里"}, {"西湖", "西湖边的早骑"}}) {
            input.setText(round[0]);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
            CommunityRig.waitFor("the post on " + round[0], () -> CommunityFeedTest.texts(search).contains(round[1])
                    && CommunityFeedTest.texts(search).contains(" 周末骑行"));
        }
        shadowOf(search).clearNextStartedActivities();
        CommunityFeedTest.clickText(search, " 周末骑行");
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second, opened.getStringExtra("dynamicId"));
    }
}
