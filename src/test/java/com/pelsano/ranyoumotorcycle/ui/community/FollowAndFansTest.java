package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;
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

/** Follows and fans: the follow list shows whom the user follows, the fans list who follows the user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowAndFansTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void listsFollowsAndFans() throws Exception {
        rig.account("13900000041", "被我关注的车友");
        String fan = rig.account("13900000042", "我的粉丝");
        String me = rig.account("13900000043", "rider");
        JsonObject follow = new JsonObject();
        follow.addProperty("id", rig.server.account("13900000041").id);
        rig.call(me, "user-center/followUser/insert", follow);
        JsonObject fanOf = new JsonObject();
        fanOf.addProperty("id", rig.server.account("13900000043").id);
        rig.call(fan, "user-center/followUser/insert", fanOf);
        rig.signInApp(me, "13900000043");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowAndFansActivity.class)
                .putExtra("type", FollowAndFansActivity.TYPE_FOLLOW);
        FollowAndFansActivity page = Robolectric.buildActivity(FollowAndFansActivity.class, open).setup().get();
        CommunityRig.waitFor("the followed rider", () -> CommunityFeedTest.texts(page).contains("被我关注的车友"));
        Intent fans = new Intent(open).putExtra("type", FollowAndFansActivity.TYPE_FANS);
        FollowAndFansActivity fansPage = Robolectric.buildActivity(FollowAndFansActivity.class, fans).setup().get();
        CommunityRig.waitFor("the fan", () -> CommunityFeedTest.texts(fansPage).contains("我的粉丝"));
    }

    /** Following a fan back from the fans list: the fan's row turns to followed. */
    @Test
    public void followingAFanBackMarksTheRow() throws Exception {
        String fan = rig.account("13900000044", "回关的粉丝");
        String me = rig.account("13900000045", "rider");
        JsonObject fanOf = new JsonObject();
        fanOf.addProperty("id", rig.server.account("13900000045").id);
        rig.call(fan, "user-center/followUser/insert", fanOf);
        rig.signInApp(me, "13900000045");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowAndFansActivity.class)
                .putExtra("type", FollowAndFansActivity.TYPE_FANS);
        FollowAndFansActivity page = Robolectric.buildActivity(FollowAndFansActivity.class, open).setup().get();
        CommunityRig.waitFor("the fan", () -> CommunityFeedTest.texts(page).contains("回关的粉丝"));
        android.view.View fans = CommunityRig.listShowing(page.getWindow().getDecorView(), "回关的粉丝");
        TextView state = fans.findViewById(R.id.item_follow_fans_state);
        assertEquals("关注", state.getText().toString());
        state.performClick();
        CommunityRig.waitFor("the fan's row followed",
                () -> "已关注".contentEquals(((TextView) fans.findViewById(R.id.item_follow_fans_state)).getText()));
    }
}
