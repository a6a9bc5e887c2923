package com.calrorel.camera.lingtong;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.lingtong.adapter.GpSettingItemAdapter;
import com.calrorel.camera.lingtong.filemanager.GPFileFragment;
import com.calrorel.camera.lingtong.filemanager.GPPhotoFileActivity;
import com.calrorel.camera.lingtong.preview.GPPreviewActivity;
import com.calrorel.camera.lingtong.setting.GpNewCameraSettingActivity;
import com.calrorel.camera.product.IGPCamera;
import com.garsavex.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import generalplus.com.GPCamDemo.FileViewController;
import generalplus.com.GPCamLib.CamWrapper;
import stubs.server.GpCameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GeneralPlus dashcam (a camera stand-in on this machine): its photos, opened from its live
 * screen (only the photos of the card are listed with their thumbnails, they are downloaded to the
 * phone's photo folder, a downloaded one opens in the viewer, and a selected one is deleted); and
 * its Wi-Fi password, opened from its settings (too short or unconfirmed it stays, then it is set).
 */
@RunWith(RobolectricTestRunner.class)
public class GpPhotosAndPasswordTest {
    private GpCameraServer camera;
    /**
     * Every opened screen is recorded so disconnectCamera can close it and wait for its threads.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        camera = GpScreensTest.connectCamera();
    }

    @After
    public void disconnect() throws Exception {
        GpScreensTest.disconnectCamera(camera, screens);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        GpScreensTest.waitFor(camera, condition);
    }

    @Test
    public void thePhotosAreListedDownloadedViewedAndDeleted() throws Exception {
        // A video on the card is kept out of the photo list and must survive the delete.
        camera.files.put("MOVI0001.avi", new byte[]{1, 2, 3});
        camera.files.put("PICT0001.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("PICT0002.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9});

        // the live screen's photo button (it stops the recording it started, then opens the list)
        ActivityController<GPPreviewActivity> live = Robolectric.buildActivity(GPPreviewActivity.class).setup();
        screens.add(live);
        TextView record = live.get().findViewById(R.id.tv_record);
        // the screen has the camera's answer (a photo tap before it is ignored)
        waitFor(() -> camera.recording && live.get().getString(R.string.stop_record).contentEquals(record.getText()));
        live.get().findViewById(R.id.ll_photo).performClick();
        waitFor(() -> shadowOf(live.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(live.get()).getNextStartedActivity();
        assertEquals(GPPhotoFileActivity.class.getName(), next.getComponent().getClassName());
        // The recording stops on the camera once the photo list opens.
        waitFor(() -> !camera.recording);

        // The intent the live screen started builds the list screen.
        ActivityController<GPPhotoFileActivity> controller = Robolectric.buildActivity(GPPhotoFileActivity.class, next).setup();
        screens.add(controller);
        GPPhotoFileActivity screen = controller.get();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        GPFileFragment photos = (GPFileFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        RecyclerView list = photos.getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);  // a half-hour title, two photos (no video)
        waitFor(() -> camera.commands.stream().filter(c -> c.startsWith("3 2 ")).count() >= 2);  // each photo's thumbnail

        screen.findViewById(R.id.right_text).performClick();  // select
        screen.findViewById(R.id.start_text).performClick();  // all
        photos.downloadButton.performClick();
        // Saved names carry a prefix before the card's name; both photos must arrive with all five
        // bytes.
        File saved = new File(Constant.FilePath.PHOTO_PATH, "240101120000-PICT0002.jpg");
        waitFor(() -> saved.length() == 5 && new File(Constant.FilePath.PHOTO_PATH, "240101120000-PICT0001.jpg").length() == 5);

        // a downloaded photo opens in the viewer from the phone
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the title row, so position 1 is the first photo.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileViewController.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("FileFlag", 0));
        // The viewer gets a path to the file on the phone.
        assertTrue(new File(viewer.getStringExtra("FilePath")).isFile());

        // a long press selects one photo, which is deleted on the card
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        photos.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Three files before and one photo deleted leaves two, the video among them.
        waitFor(() -> camera.files.size() == 2);
        assertTrue(camera.files.containsKey("MOVI0001.avi"));
    }

    @Test
    public void theWifiPasswordFromTheSettingsIsCheckedThenSet() throws Exception {
        // the menu file the hub fetches once connected (GPCamera.connectGpWifi)
        CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
        // The settings screen builds its rows from this file, so it must be saved before the
        // screen opens.
        waitFor(() -> new File(IGPCamera.strSaveDirectory, "Menu.xml").length() > 0);
        ActivityController<GpNewCameraSettingActivity> settings = Robolectric.buildActivity(GpNewCameraSettingActivity.class).setup();
        screens.add(settings);
        RecyclerView rows = (RecyclerView) find(settings.get().getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> rows.getChildCount() > 0);  // (shown once the camera's values are read)
        GpSettingItemAdapter adapter = (GpSettingItemAdapter) rows.getAdapter();
        int row = 0;
        while (!"0x0301".equalsIgnoreCase(adapter.settings.get(row).strXMLSettingID)) row++;
        // Scrolling and draining the looper make sure a view holder exists for the row; an
        // off-screen row has none.
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(GpWifiPasswordActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<GpWifiPasswordActivity> controller = Robolectric.buildActivity(GpWifiPasswordActivity.class, next).setup();
        screens.add(controller);
        GpWifiPasswordActivity screen = controller.get();
        EditText password = screen.findViewById(R.id.et_password), confirm = screen.findViewById(R.id.et_confirm_password);
        // Five characters are rejected as too short.
        password.setText("short");
        confirm.setText("short");
        screen.findViewById(R.id.right_text).performClick();
        assertEquals(screen.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
        // Passwords that differ are rejected, and the camera keeps its value, 12345678.
        password.setText("87654321");
        confirm.setText("87654320");
        screen.findViewById(R.id.right_text).performClick();
        assertEquals(screen.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals("12345678", camera.text(0x0301));

        confirm.setText("87654321");
        screen.findViewById(R.id.right_text).performClick();
        // The new password is sent only after the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "87654321".equals(camera.text(0x0301)));
    }

    /**
     * Depth-first search for the first view of the type; null when there is none.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View v = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
