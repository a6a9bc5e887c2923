package com.pelsano.ranyoumotorcycle.ui.community;

import android.content.Intent;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and report: without WeChat a share is refused and not counted; report opens the report page for the post. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareAndReportTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void shareNeedsWeChatAndReportOpensTheReportPage() throws Exception {
        String author = rig.account("13900000111", "author");
        String post = rig.post(author, "山顶的日出");
        String me = rig.account("13900000112", "rider");
        rig.signInApp(me, "13900000112");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra(DynamicDetailActivity.DynamicId, post);
        DynamicDetailActivity page = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        CommunityRig.waitFor("the post", () -> CommunityFeedTest.texts(page).contains("山顶的日出"));

        page.findViewById(R.id.title_operate).performClick();
        CommunityRig.waitFor("the operations sheet", () -> CommunityRig.dialog() != null
                && CommunityRig.dialog().findViewById(R.id.dialog_community_operate_share_friend) != null);
        CommunityRig.dialog().findViewById(R.id.dialog_community_operate_share_friend).performClick();
        CommunityRig.waitFor("the sheet closed", () -> CommunityRig.dialog() == null);
        assertEquals(0, rig.call(me, "bbs-center/dynamicTrackManage/findById?id=" + post, null)
                .getAsJsonObject().get("sharingCount").getAsInt());

        Thread.sleep(250); // the button takes one tap per 200 ms
        page.findViewById(R.id.title_operate).performClick();
        CommunityRig.waitFor("the operations sheet", () -> CommunityRig.dialog() != null);
        CommunityRig.dialog().findViewById(R.id.dialog_community_operate_report).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertNotNull(report);
        String url = report.getData().toString();
        assertTrue(url, url.contains("user/report") && url.contains("id=" + post) && url.contains("reportType=1"));
    }
}
