package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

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

/** News: the news channel lists brands and each brand's news; a model's page lists its news by type. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InformationTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void newsByBrandModelAndType() throws Exception {
        rig.server.community.addChannel("0", "information", "资讯");
        rig.server.community.addNews("information", "本田", "CB400", "评测", "CB400长测一万公里", "油耗与保养");
        rig.server.community.addNews("information", "本田", "CB400", "新闻", "CB400新配色上市", "三种颜色");
        rig.server.community.addNews("information", "雅马哈", "MT-07", "评测", "MT-07山路体验", "弯道表现");
        String me = rig.account("13900000071", "rider");
        rig.signInApp(me, "13900000071");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommunityFragment.Companion.newInstance()).commitNow();
        CommunityRig.waitFor("the news channel", () -> CommunityFeedTest.texts(host).contains("资讯"));
        CommunityFeedTest.clickText(host, "资讯");
        CommunityRig.waitFor("the brands and the first brand's news", () -> CommunityFeedTest.texts(host).contains("雅马哈")
                && CommunityFeedTest.texts(host).contains("CB400长测一万公里") && CommunityFeedTest.texts(host).contains("CB400新配色上市"));
        assertFalse(CommunityFeedTest.texts(CommunityRig.listShowing(host.getWindow().getDecorView(), "CB400长测一万公里")).contains("MT-07山路体验"));

        // the brand page's model grid opens the model's page, which lists its news one type at a time
        CommunityFeedTest.clickText(host, "CB400");
        Intent model = shadowOf(host).getNextStartedActivity();
        assertEquals(InformationNavigationActivity.class.getName(), model.getComponent().getClassName());
        InformationNavigationActivity page = Robolectric.buildActivity(InformationNavigationActivity.class, model).setup().get();
        CommunityRig.waitFor("the model's first type", () -> CommunityFeedTest.texts(page).contains("新闻")
                && CommunityFeedTest.texts(page).contains("CB400长测一万公里"));
        assertFalse(CommunityFeedTest.texts(page).contains("CB400新配色上市"));
        CommunityFeedTest.clickText(page, "新闻");
        CommunityRig.waitFor("the other type's news", () -> CommunityFeedTest.texts(page).contains("CB400新配色上市")
                && !CommunityFeedTest.texts(page).contains("CB400长测一万公里"));
    }
}
