package com.pelsano.ranyoumotorcycle.ui.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertFalse;

/** The community tab (jobs 13, 14): its channels, the recommend feed and the following feed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityFeedTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    private AppCompatActivity openTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CommunityFragment.Companion.newInstance()).commitNow();
        return host;
    }

    @Test
    public void channelsAndRecommendFeedShowOthersPosts() throws Exception {
        String author = rig.account("13900000001", "山路骑士");
        rig.post(author, "周末去千岛湖骑行，路况很好");
        String me = rig.account("13900000002", "rider");
        rig.signInApp(me, "13900000002");

        AppCompatActivity host = openTab();
        CommunityRig.waitFor("the channel tabs", () -> texts(host).contains("推荐") && texts(host).contains("关注"));
        CommunityRig.waitFor("the post in the recommend feed",
                () -> texts(host).contains("周末去千岛湖骑行，路况很好") && texts(host).contains("山路骑士"));
    }

    @Test
    public void followingFeedShowsOnlyFollowedAuthors() throws Exception {
        String followed = rig.account("13900000003", "followed");
        String other = rig.account("13900000004", "stranger");
        rig.post(followed, "关注的人发的动态");
        rig.post(other, "陌生人发的动态");
        String me = rig.account("13900000005", "rider");
        JsonObject follow = new JsonObject();
        follow.addProperty("id", rig.server.account("13900000003").id);
        rig.call(me, "user-center/followUser/insert", follow);
        rig.signInApp(me, "13900000005");

        AppCompatActivity host = openTab();
        CommunityRig.waitFor("the channel tabs", () -> texts(host).contains("关注"));
        clickText(host, "关注");
        CommunityRig.waitFor("the followed author's post", () -> texts(host).contains("关注的人发的动态"));
        // the recommend page keeps its own list; the following page holds only the followed author
        View page = findPageShowing(host.getWindow().getDecorView(), "关注的人发的动态");
        assertFalse(texts(page).contains("陌生人发的动态"));
    }

    static String texts(AppCompatActivity a) { return texts(a.getWindow().getDecorView()); }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    static void clickText(AppCompatActivity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The RecyclerView (a feed page) that shows the text. */
    private static View findPageShowing(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
