package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubActivityFragment;
import com.pelsano.ranyoumotorcycle.ui.community.club.ClubDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Clubs: a club's page shows its posts, its rides (ongoing apart from ended) and its members; joining needs a bound motorcycle. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClubDetailTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void showsPostsRidesMembersAndAsksForAMotorcycleToJoin() throws Exception {
        String leader = rig.account("13900000091", "俱乐部会长");
        String club = rig.server.community.addClub("杭州摩友会", "每周末一起跑山", rig.server.account("13900000091").id);
        JsonObject p = new JsonObject();
        p.addProperty("content", "俱乐部周末集合啦");
        p.addProperty("category", 0);
        p.addProperty("clubId", club);
        rig.call(leader, "bbs-center/dynamicTrackManage/insertV1", p);
        rig.post(leader, "不在俱乐部里的动态");
        long now = System.currentTimeMillis(), day = 86_400_000L;
        rig.server.community.addClubActivity(club, "下周安吉骑行", "安吉", now + day, now + 2 * day);
        rig.server.community.addClubActivity(club, "上月千岛湖骑行", "淳安", now - 30 * day, now - 29 * day);
        String me = rig.account("13900000092", "rider");
        rig.signInApp(me, "13900000092");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra(ClubDetailActivity.ClubId, club);
        ClubDetailActivity page = Robolectric.buildActivity(ClubDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the club", () -> CommunityFeedTest.texts(page).contains("杭州摩友会")
                && CommunityFeedTest.texts(page).contains("每周末一起跑山") && CommunityRig.dialog() != null);
        CommunityRig.clickInDialog("以后再说"); // no location: the tabs load without distances
        CommunityRig.waitFor("the club's post", () -> CommunityFeedTest.texts(page).contains("俱乐部周末集合啦"));
        assertFalse(CommunityFeedTest.texts(page).contains("不在俱乐部里的动态"));

        CommunityFeedTest.clickText(page, "活动");
        CommunityRig.waitFor("the ongoing ride", () -> CommunityFeedTest.texts(page).contains("下周安吉骑行"));
        assertFalse(CommunityFeedTest.texts(CommunityRig.listShowing(page.getWindow().getDecorView(), "下周安吉骑行")).contains("上月千岛湖骑行"));
        // swiped over to the ended rides, a tap on the ongoing tab brings those back
        View rides = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof ClubActivityFragment) rides = f.getView();
        ViewPager2 ridePages = rides.findViewById(R.id.view_pager);
        ridePages.setCurrentItem(1, false);
        CommunityRig.waitFor("the ended ride", () -> CommunityFeedTest.texts(page).contains("上月千岛湖骑行"));
        RecyclerView tabs = rides.findViewById(R.id.recycler);
        tabs.scrollToPosition(0); // the strip followed the swipe to the second tab
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1080, 200);
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, ridePages.getCurrentItem());
        CommunityFeedTest.clickText(page, "成员");
        CommunityRig.waitFor("the leader among the members", () -> CommunityFeedTest.texts(page).contains("俱乐部会长"));

        // no motorcycle bound: joining asks for one first, and nothing reaches the club
        page.findViewById(R.id.text_join).performClick();
        CommunityRig.waitFor("the motorcycle prompt", () -> CommunityRig.dialog() != null
                && CommunityFeedTest.texts(CommunityRig.dialog()).contains("加入俱乐部需要进行车主认证"));
        assertEquals(0, rig.server.community.clubJoinState(club, rig.server.account("13900000092").id));
    }

    @Test
    public void scrollTopOnTheRidesTakesTheShownListToItsFirstRide() throws Exception {
        rig.account("13900000091", "俱乐部会长");
        String club = rig.server.community.addClub("杭州摩友会", "每周末一起跑山", rig.server.account("13900000091").id);
        long now = System.currentTimeMillis(), day = 86_400_000L;
        for (int i = 1; i <= 12; i++) rig.server.community.addClubActivity(club, "第" + i + "次骑行", "安吉", now + i * day, now + (i + 1) * day);
        rig.signInApp(rig.account("13900000092", "rider"), "13900000092");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra(ClubDetailActivity.ClubId, club);
        ClubDetailActivity page = Robolectric.buildActivity(ClubDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the club", () -> CommunityRig.dialog() != null);
        CommunityRig.clickInDialog("以后再说");
        CommunityFeedTest.clickText(page, "活动");
        CommunityRig.waitFor("the rides", () -> CommunityFeedTest.texts(page).contains("第1次骑行"));
        ClubActivityFragment rides = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof ClubActivityFragment) rides = (ClubActivityFragment) f;
        RecyclerView list = (RecyclerView) CommunityRig.listShowing(page.getWindow().getDecorView(), "第1次骑行");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        CommunityRig.waitFor("the last ride", () -> !CommunityFeedTest.texts(list).contains("第1次骑行"));
        rides.scrollTop(); // the current page is one of the channel pages
        CommunityRig.waitFor("the first ride again", () -> CommunityFeedTest.texts(list).contains("第1次骑行"));
    }
}
