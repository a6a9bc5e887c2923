package com.calrorel.camera.novatek.filemanager.remote;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.novatek.filemanager.NovatekFileManagerFragment;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;

/**
 * Novatek photos. The list puts the camera in playback mode; leaving puts it back in movie mode.
 */
public class NovatekPhotoFileActivity extends BaseActivity {

    public NovatekFileManagerFragment fragment;
    public TextView tvSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_photo_file);
        initView();
        setTitle(R.string.photo);
        // The download dialog is bound to this activity; onDestroy stops the download to match.
        DownloadStateManager.getInstance().initDialog(this);
        // Mode 32 is the camera photo list, in three columns. No folder is needed.
        fragment = NovatekFileManagerFragment.newInstance(3, 32, null);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        tvSelect = (TextView) findViewById(R.id.tv_select);
        fragment.setFileEditModeChangeListener(status -> tvSelect.setText(status ? R.string.cancel : R.string.select));
        tvSelect.setOnClickListener(v -> fragment.setEditMode(!fragment.isEditMode()));
    }

    @Override
    public void goBack() {
        // Back in edit mode only leaves edit mode and keeps the screen open.
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
            return;
        }
        showpDialog();
        // Mode 1 is movie mode. The screen closes whether or not the switch succeeds, so a camera
        // that does not answer cannot keep the user here.
        CameraUtils.changeMode(1, new CameraUtils.ModeChangeListener() {
            @Override
            public void success() {
                hidepDialog();
                finish();
            }

            @Override
            public void failure(Throwable throwable) {
                hidepDialog();
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The download is stopped before the activity is torn down.
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
