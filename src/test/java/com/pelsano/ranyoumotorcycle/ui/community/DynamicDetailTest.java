package com.pelsano.ranyoumotorcycle.ui.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;
import com.qjmotor.videoControlUI.component.PrepareView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Post detail: the post shows, and a like, a follow and a comment reach the backend; a video post shows its cover. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DynamicDetailTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void likeFollowAndCommentReachTheBackend() throws Exception {
        String author = rig.account("13900000011", "作者");
        String id = rig.post(author, "今天换了新轮胎");
        String me = rig.account("13900000012", "rider");
        rig.signInApp(me, "13900000012");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra(DynamicDetailActivity.DynamicId, id);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the post", () -> CommunityFeedTest.texts(detail).contains("今天换了新轮胎"));

        detail.findViewById(R.id.ac_dynamic_detail_like).performClick();
        CommunityRig.waitFor("the like", () -> seen(me, id).get("giveLike").getAsBoolean());

        detail.findViewById(R.id.title_follow).performClick();
        CommunityRig.waitFor("the follow", () -> seen(me, id).getAsJsonObject("accountInfoDTO").get("focusType").getAsInt() == 1);

        detail.findViewById(R.id.ac_dynamic_detail_say).performClick();
        CommunityRig.waitFor("the comment box", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_input_edit) != null);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_comment_input_edit)).setText("轮胎什么牌子？");
        box.findViewById(R.id.dialog_comment_input_send).performClick();
        CommunityRig.waitFor("the comment", () -> comments(me, id).size() == 1);
        assertEquals("轮胎什么牌子？", comments(me, id).get(0).getAsJsonObject().get("content").getAsString());
    }

    /** A video post: the post's cover, served as a picture, reaches the player's cover before playback. */
    @Test
    public void aVideoPostShowsItsCover() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        rig.server.rawRoute("cover/ride.png", (ex, r) -> {
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) { out.write(png.toByteArray()); }
        });
        String author = rig.account("13900000013", "视频骑士");
        String id = rig.videoPost(author, "山路视频", rig.server.baseUrl() + "cover/ride.png");
        String me = rig.account("13900000014", "rider");
        rig.signInApp(me, "13900000014");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra(DynamicDetailActivity.DynamicId, id);
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the post", () -> CommunityFeedTest.texts(detail).contains("山路视频"));
        PrepareView cover = detail.findViewById(R.id.child_dynamic_detail_prepare);
        assertTrue("no cover", CarTestSupport.waitUntil(Duration.ofMillis(50), () -> cover.getThumb().getDrawable() != null));
    }

    /** The post as the backend shows it to this account. */
    private JsonObject seen(String token, String id) {
        try {
            return rig.call(token, "bbs-center/dynamicTrackManage/findById?id=" + id, null).getAsJsonObject();
        } catch (Exception e) { throw new AssertionError(e); }
    }

    private JsonArray comments(String token, String id) {
        try {
            JsonObject q = new JsonObject();
            q.addProperty("sid", id);
            q.addProperty("pageNum", 1);
            q.addProperty("pageSize", 10);
            JsonObject body = rig.call(token, "bbs-center/socialComment/findSocialCommentFirst", q).getAsJsonObject();
            return body.getAsJsonObject("page").getAsJsonArray("resource");
        } catch (Exception e) { throw new AssertionError(e); }
    }
}
