package com.pelsano.ranyoumotorcycle.ui.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Post detail (job 19): the post shows, and a like, a follow and a comment reach the backend. */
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
