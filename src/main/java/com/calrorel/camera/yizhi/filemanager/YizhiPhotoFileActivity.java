package com.calrorel.camera.yizhi.filemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.mstar.vm.SharedViewModel;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

/**
 * Yizhi photos (page type 32) in one list. The camera is put in playback mode while the screen is
 * open and back when it closes; the title bar switches edit mode and selects all photos.
 */
public class YizhiPhotoFileActivity extends BaseActivity {

    private static final int TYPE = 32;

    private final YizhiFileFragment fragment = YizhiFileFragment.newInstance(3, TYPE);
    private SharedViewModel sharedViewModel;
    private View back;
    private TextView startText;
    private TextView rightText;
    private boolean isSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_photo_file);
        initView();
        DownloadStateManager.getInstance().initDialog(this);
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // The dialog stays until the playback-mode request returns.
        showpDialog();
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            ApiMethods.getInstance().enterPlayBackMode();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                hidepDialog();
                // The photo list is asked for only after that request, whatever it returned.
                sharedViewModel.notifyRefresh(TYPE);
            });
        });
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.photo);
        back = findViewById(R.id.back);
        startText = findViewById(R.id.start_text);
        rightText = findViewById(R.id.right_text);
        rightText.setText(R.string.select);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(v -> fragment.setEditMode(!fragment.isEditMode()));
        startText.setOnClickListener(v -> {
            // The local flag flips here and is also overwritten by onAllSelect when the list
            // reports.
            isSelectAll = !isSelectAll;
            fragment.selectAll(isSelectAll);
            onAllSelect(isSelectAll);
        });
    }

    /** The list reports whether all its photos are selected. */
    public void onAllSelect(boolean select) {
        isSelectAll = select;
        startText.setText(select ? R.string.cancel_select_all : R.string.select_all);
    }

    /** The list went into or out of edit mode. */
    public void onModeChange(boolean isEditMode) {
        rightText.setText(isEditMode ? R.string.cancel : R.string.select);
        back.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        startText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            // Entering edit mode always starts with nothing marked as all selected.
            onAllSelect(false);
        }
    }

    /** Leaves edit mode first; leaving the screen takes the camera out of playback mode. */
    @Override
    public void goBack() {
        // In edit mode, back only leaves edit mode.
        if (fragment.isEditMode()) {
            fragment.setEditMode(false);
            return;
        }
        showpDialog();
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            // finish runs only after the camera has answered, so the dialog covers the wait.
            ApiMethods.getInstance().exitPlayBackMode();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                hidepDialog();
                finish();
            });
        });
    }

    @Override
    public void onDestroy() {
        // Downloads stop when the screen goes.
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
