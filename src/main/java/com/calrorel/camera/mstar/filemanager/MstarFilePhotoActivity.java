package com.calrorel.camera.mstar.filemanager;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorel.DownloadStateManager;
import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;

/**
 * MStar photos. The camera is put in playback mode while the screen is open and back in
 * recording mode when it closes.
 */
public class MstarFilePhotoActivity extends BaseActivity implements MstarFilePhotoContract.View {

    public MstarFilePhotoContract.Presenter mPresenter;
    public MstarFileFragment photoFragment;
    public TextView tvSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_mstar_file_photo);
        initView();
        setTitle(R.string.photo);
        DownloadStateManager.getInstance().initDialog(this);
        photoFragment = MstarFileFragment.newInstance(32);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, photoFragment).commitNow();
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelect.setOnClickListener(v -> photoFragment.setEditMode(!photoFragment.isEditMode()));
        mPresenter = new MstarFilePhotoPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
    }

    /** the list went into or out of edit mode */
    public void onModeChange(boolean isEditMode) {
        tvSelect.setText(isEditMode ? R.string.cancel : R.string.select);
    }

    @Override
    public void goBackPlaySuccess() {
        hidepDialog();
        photoFragment.load();
    }

    @Override
    public void goBack() {
        if (photoFragment.isEditMode()) {
            photoFragment.setEditMode(false);
            return;
        }
        mPresenter.exit();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void showLoading() {
        showpDialog();
    }

    @Override
    public void showLoading(String msg) {
        showpDialog(msg);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showToast(int msg) {
        showShortToast(msg);
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        DownloadStateManager.getInstance().stopDownload();
        super.onDestroy();
    }
}
