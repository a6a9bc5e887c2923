package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;

/** Topic page: the topic's name and text, and only the posts filed under it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicDetailTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void showsTheTopicAndItsPosts() throws Exception {
        long topic = rig.server.community.addTopic("川藏线摩旅", "分享你的川藏线故事", 0, "");
        String author = rig.account("13900000031", "author");
        rig.post(author, "第三天到了然乌湖", topic);
        rig.post(author, "没有话题的动态");
        String me = rig.account("13900000032", "rider");
        rig.signInApp(me, "13900000032");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.TopicId, String.valueOf(topic));
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the topic and its post", () -> CommunityFeedTest.texts(page).contains("川藏线摩旅")
                && CommunityFeedTest.texts(page).contains("分享你的川藏线故事")
                && CommunityFeedTest.texts(page).contains("第三天到了然乌湖"));
        assertFalse(CommunityFeedTest.texts(page).contains("没有话题的动态"));
    }

    @Test
    public void anEmptyTabClearsThePostsOfTheOther() throws Exception {
        long topic = rig.server.community.addTopic("川藏线摩旅", "分享你的川藏线故事", 0, "");
        String author = rig.account("13900000033", "author");
        String post = rig.post(author, "第三天到了然乌湖", topic);
        String me = rig.account("13900000034", "rider");
        rig.signInApp(me, "13900000034");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.TopicId, String.valueOf(topic));
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the topic's post", () -> CommunityFeedTest.texts(page).contains("第三天到了然乌湖"));

        // the author deletes the post; the newest tab then has none, and the hot tab's post goes
        rig.call(author, "bbs-center/dynamicTrackManage/delete?id=" + post, null);
        CommunityFeedTest.clickText(page, "最新");
        CommunityRig.waitFor("the newest tab, empty", () -> !CommunityFeedTest.texts(page).contains("第三天到了然乌湖"));
    }
}
