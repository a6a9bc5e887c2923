package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** User profile: a rider's page opened from a link shows the rider and posts; following from it reaches the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalHomeTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void showsTheRiderAndFollowsFromThePage() throws Exception {
        String other = rig.account("13900000051", "长途骑士");
        rig.post(other, "今天跑了三百公里");
        String me = rig.account("13900000052", "rider");
        rig.signInApp(me, "13900000052");
        String uid = rig.server.account("13900000051").id;

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalHomeActivity.class)
                .setData(Uri.parse("qjmotor://motorcycle/personalHome?uid=" + uid));
        PersonalHomeActivity page = Robolectric.buildActivity(PersonalHomeActivity.class, open).setup().get();
        CommunityRig.waitFor("the rider and the post", () -> CommunityFeedTest.texts(page).contains("长途骑士")
                && CommunityFeedTest.texts(page).contains("今天跑了三百公里"));
        TextView follow = page.findViewById(R.id.text_follow);
        assertEquals("关注TA", follow.getText().toString());

        follow.performClick();
        CommunityRig.waitFor("the followed state", () -> "已关注".contentEquals(follow.getText()));
        JsonObject query = new JsonObject();
        query.addProperty("type", 0);
        query.addProperty("pageNum", 1);
        query.addProperty("pageSize", 10);
        CommunityRig.waitFor("the follow on the server", () -> {
            try { return rig.call(me, "user-center/followUser/queryFollowPage", query).toString().contains(uid); }
            catch (Exception e) { throw new AssertionError(e); }
        });
    }
}
