package com.pelsano.ranyoumotorcycle.ui.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.CommunityBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a post (job 21): a picked picture goes up through the OSS stand-in, and the post with its topic reaches
 * the server. AI writing (job 23): the draft goes to the AI stream, whose answer replaces the draft and marks the post.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishDynamicTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() { rig.stop(); }

    @Test
    public void publishesAPictureUnderATopic() throws Exception {
        long topic = rig.server.community.addTopic("周末骑行", "晒出你的周末", 0, "");
        String me = rig.account("13900000061", "rider");
        rig.signInApp(me, "13900000061");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ride.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PublishDynamicActivity page = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        CommunityRig.waitFor("the recommended topic", () -> CommunityFeedTest.texts(page).contains("周末骑行"));
        // the "add" tile opens the picture sheet; the album answers with the picture
        RecyclerView media = page.findViewById(R.id.ac_publish_dynamic_recycler);
        CommunityRig.waitFor("the add tile", () -> media.getChildCount() == 1);
        media.getChildAt(0).performClick();
        CommunityRig.waitFor("the picture sheet", () -> CommunityRig.dialog() != null && CommunityRig.dialog().findViewById(R.id.tvChoosePic) != null);
        CommunityRig.dialog().findViewById(R.id.tvChoosePic).performClick();
        ShadowActivity shadow = shadowOf(page);
        CommunityRig.waitFor("the album", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CommunityRig.waitFor("the picked picture", () -> media.getAdapter().getItemCount() == 2);

        ((EditText) page.findViewById(R.id.ac_publish_dynamic_content)).setText("周末去山里跑了一圈");
        CommunityFeedTest.clickText(page, "周末骑行");
        page.findViewById(R.id.publish).performClick();
        CommunityRig.waitFor("the post on the server", () -> !rig.server.community.posts().isEmpty());

        JsonObject post = rig.server.community.posts().get(0);
        assertEquals("周末去山里跑了一圈", post.get("content").getAsString());
        assertEquals(topic, post.getAsJsonArray("topicIdsList").get(0).getAsLong());
        assertEquals(CommunityBackend.PICTURE, post.get("category").getAsInt());
        String url = post.getAsJsonArray("dynamicUrlDTOList").get(0).getAsJsonObject().get("imgUrl").getAsString();
        String key = url.substring(url.indexOf(CommunityBackend.BUCKET + "/") + CommunityBackend.BUCKET.length() + 1);
        assertNotNull("uploaded " + key, rig.server.community.object(key));
        assertTrue(rig.server.community.object(key).length > 0);
        // the server keeps the post before it answers; the page closes when the answer is handled
        CommunityRig.waitFor("the page to close", page::isFinishing);
    }

    @Test
    public void aiRewritesTheDraftFromTheStream() throws Exception {
        String me = rig.account("13900000062", "rider");
        rig.signInApp(me, "13900000062");
        PublishDynamicActivity page = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        EditText draft = page.findViewById(R.id.ac_publish_dynamic_content);
        draft.setText("今天骑了一百公里。\n\n  风很大");
        page.findViewById(R.id.image_ai_help).performClick();
        CommunityRig.waitFor("the streamed answer", () -> {
            android.view.View replace = CommunityRig.dialog() == null ? null : CommunityRig.dialog().findViewById(R.id.text_replace);
            return replace != null && replace.getVisibility() == android.view.View.VISIBLE;
        });
        CommunityRig.dialog().findViewById(R.id.text_replace).performClick();
        CommunityRig.waitFor("the draft replaced", () -> "今天骑了一百公里。风很大".contentEquals(draft.getText()));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.checkbox_ai).getVisibility());
    }
}
