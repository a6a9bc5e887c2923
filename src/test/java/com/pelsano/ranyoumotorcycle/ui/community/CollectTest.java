package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;

/** Saved posts and news: the saved page lists what the user saved, posts on one tab and news on the other. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollectTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    private void save(String token, String id) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        rig.call(token, "bbs-center/collect/insert", o);
    }

    @Test
    public void listsSavedPostsAndNews() throws Exception {
        String author = rig.account("13900000081", "author");
        String kept = rig.post(author, "收藏的骑行攻略");
        rig.post(author, "没收藏的动态");
        String keptNews = rig.server.community.addNews("information", "本田", "CB400", "评测", "收藏的车型评测", "");
        rig.server.community.addNews("information", "本田", "CB400", "新闻", "没收藏的新闻", "");
        String me = rig.account("13900000082", "rider");
        save(me, kept);
        save(me, keptNews);
        rig.signInApp(me, "13900000082");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("type", CollectActivity.TYPE_DYNAMIC);
        CollectActivity page = Robolectric.buildActivity(CollectActivity.class, open).setup().get();
        CommunityRig.waitFor("the saved post", () -> CommunityFeedTest.texts(page).contains("收藏的骑行攻略"));
        assertFalse(CommunityFeedTest.texts(page).contains("没收藏的动态"));
        CommunityFeedTest.clickText(page, "资讯");
        CommunityRig.waitFor("the saved news", () -> CommunityFeedTest.texts(page).contains("收藏的车型评测"));
        assertFalse(CommunityFeedTest.texts(page).contains("没收藏的新闻"));
    }

    /** Everything saved is un-saved elsewhere: refreshing each tab drops the rows it showed. */
    @Test
    public void refreshAfterUnsavingAllClearsTheRows() throws Exception {
        String author = rig.account("13900000083", "author");
        String post = rig.post(author, "后来取消收藏的动态");
        String news = rig.server.community.addNews("information", "本田", "CB400", "评测", "后来取消收藏的评测", "");
        String me = rig.account("13900000084", "rider");
        save(me, post);
        save(me, news);
        rig.signInApp(me, "13900000084");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class).putExtra("type", CollectActivity.TYPE_DYNAMIC);
        CollectActivity page = Robolectric.buildActivity(CollectActivity.class, open).setup().get();
        CommunityRig.waitFor("the saved post", () -> CommunityFeedTest.texts(page).contains("后来取消收藏的动态"));
        CommunityFeedTest.clickText(page, "资讯");
        CommunityRig.waitFor("the saved news", () -> CommunityFeedTest.texts(page).contains("后来取消收藏的评测"));

        for (String id : new String[] {post, news}) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            rig.call(me, "bbs-center/collect/delete", o);
        }
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectDynamicFragment) ((CollectDynamicFragment) f).refresh();
            if (f instanceof CollectInformationFragment) ((CollectInformationFragment) f).refresh();
        }
        CommunityRig.waitFor("both tabs emptied", () -> !CommunityFeedTest.texts(page).contains("后来取消收藏的动态")
                && !CommunityFeedTest.texts(page).contains("后来取消收藏的评测"));
    }
}
