package com.calrorel.gkdnavi;

import android.content.Intent;
import android.os.Looper;

import com.calrorel.gkdnavi.adapter.FileGroupNewAdapter;
import com.calrorel.gkdnavi.fragment.FileGridNewFragment1;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album of a local folder by minute: the photos and videos under their day, and deleting the
 * selected ones from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamAlbumTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listsTheFolderByDayAndDeletesTheSelectedFile() throws Exception {
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        File video = folder.newFile("NO20240101-120000.MP4");
        File photo = folder.newFile("NO20240101-120500.JPG");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        folder.newFile("notes.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileGridNewActivity.class)
                .putExtra("type", 1).putExtra("file_path", folder.getRoot().getAbsolutePath());
        FileGridNewActivity album = Robolectric.buildActivity(FileGridNewActivity.class, intent).setup().get();
        idle();

        FileGroupNewAdapter adapter = album.fragment.adapter;
        assertEquals(3, adapter.getItemCount());   // one day title, then the two files (not the text file)
        assertTrue(adapter.files.get(0).isTitle);

        album.setEditMode(true);
        adapter.files.get(1).isChecked = true;
        String chosen = adapter.files.get(1).fileDomains.get(0).fpath;
        album.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();

        assertFalse(new File(chosen).exists());
        assertTrue(video.exists() != photo.exists());
        assertFalse(album.fragment.isEditMode());
        assertEquals(2, album.fragment.adapter.getItemCount());
    }

    @Test
    public void theAlbumStaysWholeWhenThePhoneIsTurned() throws Exception {
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        File video = folder.newFile("NO20240101-120000.MP4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileGridNewActivity.class)
                .putExtra("type", 1).putExtra("file_path", folder.getRoot().getAbsolutePath());
        ActivityController<FileGridNewActivity> controller = Robolectric.buildActivity(FileGridNewActivity.class, intent).setup();
        controller.recreate();   // the phone is turned: the screen is built again from its saved state
        FileGridNewActivity album = controller.get();
        waitUntil("the album listed again", () -> album.fragment.adapter != null && album.fragment.adapter.getItemCount() == 2);

        assertEquals(1, album.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FileGridNewFragment1).count());
        album.setEditMode(true);
        album.fragment.adapter.files.get(1).isChecked = true;
        album.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitUntil("the file deleted", () -> !video.exists() && !album.fragment.isEditMode());
    }
}
