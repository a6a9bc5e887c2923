package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.ui.community.circle.CircleDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Interest circles: a circle's page shows its posts; joining it reaches the server and offers the circle when publishing. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CircleDetailTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void showsTheCirclesPostsAndJoins() throws Exception {
        long circle = rig.server.community.addCircle("复古车圈", "老车新玩法");
        String author = rig.account("13900000101", "author");
        JsonObject p = new JsonObject();
        p.addProperty("content", "我的老款CB翻新完成");
        p.addProperty("category", 0);
        JsonArray in = new JsonArray();
        in.add(circle);
        p.add("circleList", in);
        rig.call(author, "bbs-center/dynamicTrackManage/insertV1", p);
        rig.post(author, "圈子外的动态");
        String me = rig.account("13900000102", "rider");
        rig.signInApp(me, "13900000102");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class)
                .putExtra(CircleDetailActivity.CircleId, String.valueOf(circle));
        CircleDetailActivity page = Robolectric.buildActivity(CircleDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the circle and its post", () -> CommunityFeedTest.texts(page).contains("复古车圈")
                && CommunityFeedTest.texts(page).contains("我的老款CB翻新完成"));
        assertFalse(CommunityFeedTest.texts(page).contains("圈子外的动态"));

        page.findViewById(R.id.ll_join).performClick();
        CommunityRig.waitFor("the joined state", () -> page.findViewById(R.id.text_cancel_join).getVisibility() == android.view.View.VISIBLE);
        assertTrue(rig.server.community.inCircle(circle, rig.server.account("13900000102").id));
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        CommunityRig.waitFor("the circle offered when publishing", () -> CommunityFeedTest.texts(publish).contains("复古车圈"));
    }
}
