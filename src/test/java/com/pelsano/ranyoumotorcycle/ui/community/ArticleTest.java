package com.pelsano.ranyoumotorcycle.ui.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.CommunityBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rich-text article: a kept draft goes on to the publish page; its cover and its HTML go up to storage and the article reaches the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ArticleTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void publishesTheDraftWithItsCover() throws Exception {
        String me = rig.account("13900000121", "rider");
        JsonObject bike = new JsonObject();
        bike.addProperty("vid", "v121");
        bike.addProperty("fuel", 1);
        rig.server.bindVehicle("13900000121", bike);
        rig.signInApp(me, "13900000121");
        MMKVDataUtils.INSTANCE.saveCommunityArticle("<p>川西小环线三天攻略</p>");
        MMKVDataUtils.INSTANCE.saveCommunityArticleTitle("川西小环线");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ArticleEditActivity edit = Robolectric.buildActivity(ArticleEditActivity.class).setup().get();
        edit.findViewById(R.id.ac_article_edit_next).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(PublishArticleActivity.class.getName(), next.getComponent().getClassName());
        PublishArticleActivity page = Robolectric.buildActivity(PublishArticleActivity.class, next).setup().get();

        page.findViewById(R.id.ac_publish_article_camera).performClick();
        CommunityRig.waitFor("the picture sheet", () -> CommunityRig.dialog() != null && CommunityRig.dialog().findViewById(R.id.tvChoosePic) != null);
        CommunityRig.dialog().findViewById(R.id.tvChoosePic).performClick();
        ShadowActivity shadow = shadowOf(page);
        CommunityRig.waitFor("the album", () -> shadow.peekNextStartedActivityForResult() != null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        CommunityRig.waitFor("the cover", () -> page.findViewById(R.id.publish).isEnabled());
        page.findViewById(R.id.publish).performClick();
        CommunityRig.waitFor("the article on the server", () -> !rig.server.community.posts().isEmpty());

        JsonObject post = rig.server.community.posts().get(0);
        assertEquals(CommunityBackend.ARTICLE, post.get("category").getAsInt());
        assertEquals("川西小环线", post.get("content").getAsString());
        String url = JsonParser.parseString(post.get("article").getAsString()).getAsJsonObject().get("thirdContent").getAsString();
        String key = url.substring(url.indexOf(CommunityBackend.BUCKET + "/") + CommunityBackend.BUCKET.length() + 1);
        assertTrue(new String(rig.server.community.object(key), StandardCharsets.UTF_8).contains("川西小环线三天攻略"));
        // the server keeps the post before it answers; the page closes when the answer is handled
        CommunityRig.waitFor("the page to close", page::isFinishing);
    }

    /** Published from the preview with no event chosen: the article goes up with no event, not event 0. */
    @Test
    public void thePreviewPublishesWithoutAnEvent() throws Exception {
        String me = rig.account("13900000122", "rider");
        JsonObject bike = new JsonObject();
        bike.addProperty("vid", "v122");
        bike.addProperty("fuel", 1);
        rig.server.bindVehicle("13900000122", bike);
        rig.signInApp(me, "13900000122");
        MMKVDataUtils.INSTANCE.saveCommunityArticle("<p>环湖一日</p>");
        MMKVDataUtils.INSTANCE.saveCommunityArticleTitle("环湖");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover2.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ArticleEditActivity edit = Robolectric.buildActivity(ArticleEditActivity.class).setup().get();
        edit.findViewById(R.id.ac_article_edit_next).performClick();
        PublishArticleActivity page = Robolectric.buildActivity(PublishArticleActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.ac_publish_article_camera).performClick();
        CommunityRig.waitFor("the picture sheet", () -> CommunityRig.dialog() != null && CommunityRig.dialog().findViewById(R.id.tvChoosePic) != null);
        CommunityRig.dialog().findViewById(R.id.tvChoosePic).performClick();
        ShadowActivity shadow = shadowOf(page);
        CommunityRig.waitFor("the album", () -> shadow.peekNextStartedActivityForResult() != null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        CommunityRig.waitFor("the cover", () -> page.findViewById(R.id.publish).isEnabled());

        page.findViewById(R.id.ac_publish_article_preview).performClick();
        CommunityRig.waitFor("the preview", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent preview = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PreviewArticleActivity.class.getName(), preview.getComponent().getClassName());
        PreviewArticleActivity previewPage = Robolectric.buildActivity(PreviewArticleActivity.class, preview).setup().get();
        previewPage.findViewById(R.id.widget_title_right_text).performClick();
        CommunityRig.waitFor("the article on the server", () -> !rig.server.community.posts().isEmpty());
        JsonObject post = rig.server.community.posts().get(0);
        assertTrue(post.toString(), !post.has("activityId") || post.get("activityId").isJsonNull());
    }
}
