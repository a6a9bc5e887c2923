package com.pelsano.ranyoumotorcycle.ui.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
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
import static org.junit.Assert.assertTrue;

/** The community tab: its channels, the recommend feed, the following feed, the picture viewer and the AI assistant. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityFeedTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    private org.robolectric.android.controller.ActivityController<?> tab, viewer;

    @After
    public void stop() {
        if (CommunityRig.dialog() != null) org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        if (viewer != null) viewer.destroy();
        if (tab != null) tab.destroy();
        rig.stop();
    }

    private AppCompatActivity openTab() {
        tab = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = (AppCompatActivity) tab.get();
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
        androidx.viewpager2.widget.ViewPager2 pages = host.findViewById(R.id.fg_community_viewPager);
        View[] page = new View[1];
        CommunityRig.waitFor("the followed author's post on the following page", () -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder shown =
                    ((androidx.recyclerview.widget.RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(pages.getCurrentItem());
            return shown != null && texts(page[0] = shown.itemView).contains("关注的人发的动态");
        });
        // the recommend page keeps its own list; the following page holds only the followed author
        assertFalse(texts(page[0]).contains("陌生人发的动态"));
    }

    @Test
    public void aPicturePostOpensFullScreenFromTheFeed() throws Exception {
        String author = rig.account("13900000006", "摄影骑士");
        JsonObject p = new JsonObject();
        p.addProperty("content", "湖边日落");
        p.addProperty("category", stubs.server.CommunityBackend.PICTURE);
        com.google.gson.JsonArray media = new com.google.gson.JsonArray();
        JsonObject picture = new JsonObject();
        String url = rig.server.baseUrl() + "image/business/bbs/dynamic/sunset.jpg";
        picture.addProperty("imgUrl", url);
        media.add(picture);
        p.add("dynamicUrlDTOList", media);
        rig.call(author, "bbs-center/dynamicTrackManage/insertV1", p);
        String me = rig.account("13900000007", "rider");
        rig.signInApp(me, "13900000007");

        AppCompatActivity host = openTab();
        CommunityRig.waitFor("the picture post", () -> texts(host).contains("湖边日落"));
        View cell = host.findViewById(R.id.item_community_topic_image).findViewById(R.id.widget_dynamic_image_1);
        cell.performClick();
        android.content.Intent open = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(java.util.List.of(url), open.getStringArrayListExtra("urls"));
        viewer = Robolectric.buildActivity(com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity.class, open).setup();
        android.app.Activity big = (android.app.Activity) viewer.get();
        assertEquals("1 / 1", ((TextView) big.findViewById(R.id.ac_big_image_page_text)).getText().toString());
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) big.findViewById(R.id.ac_big_image_page_vp)).getAdapter().getItemCount());
    }

    /** AI Q&A: the tab's AI button, shown when the server allows it, opens the assistant's H5 page. */
    @Test
    public void theAiButtonOpensTheQaPage() throws Exception {
        String me = rig.account("13900000008", "rider");
        rig.signInApp(me, "13900000008");
        AppCompatActivity host = openTab();
        View ai = host.findViewById(R.id.drag_ai);
        CommunityRig.waitFor("the AI button", () -> ai.getVisibility() == View.VISIBLE);
        ai.performClick();
        CommunityRig.waitFor("the Q&A page", () -> CommunityRig.inDialog(R.id.webView) != null);
        android.webkit.WebView web = CommunityRig.inDialog(R.id.webView);
        String loaded = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(com.pelsano.ranyoumotorcycle.app.H5Config.INSTANCE.getAI_QA() + "?"));
        assertTrue(loaded, loaded.contains("identifier=13900000008"));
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
}
