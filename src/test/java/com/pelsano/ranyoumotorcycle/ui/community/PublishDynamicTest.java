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
 * Publishing a post: a picked picture goes up through the OSS stand-in, and the post with its topic reaches
 * the server; a picked video opens in the player screen. AI writing: the draft goes to the AI stream, whose answer replaces the draft and marks the post.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishDynamicTest {
    private CommunityRig rig;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    private org.robolectric.android.controller.ActivityController<?> page;

    @After
    public void stop() {
        if (CommunityRig.dialog() != null) org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        if (page != null) page.destroy();
        Gallery.file = null;
        rig.stop();
    }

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

    /** The video viewer: a picked video, tapped in the grid, opens the player screen's link on that file. */
    @Test
    public void aPickedVideoOpensInThePlayer() throws Exception {
        String me = rig.account("13900000063", "rider");
        rig.signInApp(me, "13900000063");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ride.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) { out.write(new byte[2048]); }
        Gallery.file = clip;
        Robolectric.setupContentProvider(Gallery.class, "gallery.stand.in");
        Uri picked = Uri.parse("content://gallery.stand.in/ride.mp4");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(clip));

        page = Robolectric.buildActivity(PublishDynamicActivity.class).setup();
        PublishDynamicActivity publish = (PublishDynamicActivity) page.get();
        RecyclerView media = publish.findViewById(R.id.ac_publish_dynamic_recycler);
        CommunityRig.waitFor("the add tile", () -> media.getChildCount() == 1);
        media.getChildAt(0).performClick();
        CommunityRig.waitFor("the picture sheet", () -> CommunityRig.dialog() != null && CommunityRig.dialog().findViewById(R.id.tvChoosePic) != null);
        CommunityRig.dialog().findViewById(R.id.tvChoosePic).performClick();
        ShadowActivity shadow = shadowOf(publish);
        CommunityRig.waitFor("the album", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // a video fills the grid (no add tile); its tile has no height until the thumbnail loads, so give the grid one
        CommunityRig.waitFor("the picked video", () -> media.getAdapter().getItemCount() == 1
                && ((com.pelsano.ranyoumotorcycle.adapter.community.PhotoOrVideoSelectAdapter) media.getAdapter()).isHaveVideo());
        media.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(270, android.view.View.MeasureSpec.EXACTLY));
        media.layout(0, 0, 1080, 270);
        media.getChildAt(0).performClick();
        Intent open = shadow.getNextStartedActivity();
        String path = open.getData().getQueryParameter(com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity.URL);
        assertTrue(path, path.endsWith("ride.mp4") && new File(path).length() == 2048);
        // the system hands the link to the screen that takes it
        android.content.pm.ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(com.pelsano.ranyoumotorcycle.ui.common.VideoFullActivity.class.getName(), to == null ? null : to.activityInfo.name);
    }

    /** The phone's gallery: names the picked video and its type (its bytes are registered with the resolver). */
    public static class Gallery extends android.content.ContentProvider {
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{file.getName()});
            return c;
        }
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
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
