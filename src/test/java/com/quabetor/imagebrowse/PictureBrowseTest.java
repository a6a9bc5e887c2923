package com.quabetor.imagebrowse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture viewers of the dashcam albums open on the list they are given, at the picture that
 * was tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowseTest {

    @Test
    public void localPicturesOpenAtTheTappedOne() {
        // as the Novatek/Yizhi albums open the phone's pictures (mode 3: a long press deletes)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowseActivity.class)
                .putExtra("key_mode", 3)
                .putStringArrayListExtra("total_list", new ArrayList<>(Arrays.asList("/a/IMG1.JPG", "/a/IMG2.JPG", "/a/IMG3.JPG")))
                .putExtra("key_postion", 2);
        PictureBrowseActivity browse = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        assertEquals(3, browse.pager.getAdapter().getCount());
        assertEquals(2, browse.pager.getCurrentItem());
        assertEquals("IMG3.JPG", browse.title.getText().toString());
        // No right-hand button for local pictures.
        assertEquals(View.GONE, browse.btn_right.getVisibility());
        browse.pager.setCurrentItem(0);
        assertEquals("IMG1.JPG", browse.title.getText().toString());
        // Toggling the frame hides the title bar.
        browse.toggleFrame();
        assertEquals(View.GONE, browse.rlTitle.getVisibility());
    }

    @Test
    public void cameraPicturesOpenAtTheTappedOneWithItsDownloadState() throws Exception {
        // Robolectric gives each test a new application, so the singleton is reset when missing or
        // bound to an earlier one.
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        ArrayList<FileDomain> files = new ArrayList<>();
        for (String name : new String[]{"A.JPG", "B.JPG"}) {
            FileDomain domain = new FileDomain();
            domain.name = name;
            domain.fpath = "/DCIM/PHOTO/" + name;
            domain.isPicture = true;
            domain.setDownloadPath("http://127.0.0.1:9/DCIM/PHOTO/" + name);
            files.add(domain);
        }
        File downloads = new File(BsdzApplication.getInstance().getDownloadPath());
        downloads.mkdirs();
        // An empty file of the same name in the download folder is what makes B count as already
        // on the phone.
        File kept = new File(downloads, "B.JPG");
        kept.createNewFile();
        // The file is removed even when an assertion fails, so no later test finds B downloaded.
        try {
            // the camera albums' entry: RemotePictureBrowseActivity.start(activity, 11, files, [], position, 2)
            Activity album = Robolectric.buildActivity(Activity.class).setup().get();
            RemotePictureBrowseActivity.start(album, 11, files, new ArrayList<>(), 1, 2);
            // start opens the viewer for a result from the album; that intent is replayed into a
            // real controller.
            Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
            ActivityController<RemotePictureBrowseActivity> controller = Robolectric.buildActivity(RemotePictureBrowseActivity.class, opened).setup();
            RemotePictureBrowseActivity browse = controller.get();
            // Position 1 is the second file, B.JPG.
            assertEquals(1, browse.pager.getCurrentItem());
            assertEquals("B.JPG", browse.title.getText().toString());
            assertEquals(View.GONE, browse.btn_right.getVisibility());      // B is on the phone already
            assertEquals(View.VISIBLE, browse.right_text.getVisibility());
            assertEquals(View.GONE, browse.checkBox.getVisibility());
            browse.pager.setCurrentItem(0);
            assertEquals("A.JPG", browse.title.getText().toString());
            assertEquals(View.VISIBLE, browse.btn_right.getVisibility());   // A can be downloaded
            controller.destroy();   // leaves the download manager's observers
        } finally {
            kept.delete();
        }
    }
}
