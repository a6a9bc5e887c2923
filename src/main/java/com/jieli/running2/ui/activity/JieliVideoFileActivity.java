package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.calrorel.DownloadStateManager;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.bean.FileInfo;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.json.JSonManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The Jieli dashcam's videos: asks the device for the media list of its front camera and, when a
 * rear camera is attached, of the rear one (each list arrives as a notification with the list's
 * path, fetched over HTTP and parsed by JSonManager), then shows them grouped by half hour in one
 * remote-file fragment where they can be played, downloaded and deleted.
 */
public class JieliVideoFileActivity extends BaseActivity implements JieliFileContract.View {

    /** Listing files type of this screen: the device's videos. */
    private static final int FILE_TYPE = 8;
    /** How long the list request may take before the loading dialog is hidden (message 1). */
    private static final long LIST_TIMEOUT = 10_000;

    final String TAG = "JieliVideoFileActivity";
    /** Camera whose list is being fetched: 0 front, 1 rear. */
    int currentCamera = 0;
    final VideoFileHandler mHandler = new VideoFileHandler(this, Looper.getMainLooper());
    /** The files of every camera of this round; getFileList starts a new round. */
    final List<FileInfo> totalList = new ArrayList<>();
    JieliRemoteFileFragment mCyclicVideoFragment;

    private DeviceSettingInfo deviceSettingInfo;
    private JieliVideoFilePresenter mPresenter;
    private final OnNotifyListener onNotifyResponse = new ActivityNotifyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_jieli_photo_file);
        BsdzApplication.getInstance().setAllowDownloads(true);
        DownloadStateManager.getInstance().initDialog(this);
        deviceSettingInfo = BsdzApplication.getApplication().getDeviceSettingInfo();
        init();
        initView();
        mPresenter.initFile(FILE_TYPE);
    }

    @Override
    public void init() {
        super.init();
        mPresenter = new JieliVideoFilePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.video);
        mCyclicVideoFragment = JieliRemoteFileFragment.newInstance(3, FILE_TYPE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mCyclicVideoFragment).commit();
    }

    @Override
    public void goBack() {
        if (mCyclicVideoFragment.isEditMode()) {
            mCyclicVideoFragment.setEditMode(false);
        } else if (MinuteFileDownloadManager.isDownloading) {
            new NoticeDialog(this)
                    .setTitle(getString(R.string.notice))
                    .setMessage(R.string.downloading_exit)
                    .setOnConfirmClickListener(getString(R.string.ok), () -> {
                        mPresenter.detachView();
                        finish();
                    }).setOnCancelClickListener(getString(R.string.cancel), null)
                    .show();
        } else {
            mPresenter.detachView();
            super.goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getFileList();
        }
    }

    /** Starts a round: the front camera's list first. */
    @Override
    public void getFileList() {
        totalList.clear();
        currentCamera = 0;
        showLoading(R.string.getting_filelist);
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, LIST_TIMEOUT);
        requestFileMsgText(currentCamera);
    }

    private void requestFileMsgText(int cameraType) {
        ClientManager.getClient().tryToRequestMediaFiles(cameraType, result -> {
            if (result != 1) {
                Dbug.e(TAG, "Send failed");
                mHandler.removeMessages(1);
                hideLoading();
                showShortToast(R.string.get_filelist_fail);
            }
        });
    }

    /** Called with the text of a fetched list; the parsed files join this round (JsonParseCallback). */
    final void tryToParseData(String desc) {
        if (TextUtils.isEmpty(desc)) {
            Dbug.e(TAG, "tryToParseData: desc is empty!!");
            return;
        }
        JSonManager.getInstance().parseJSonData(desc, new JsonParseCallback(this));
    }

    /** After the front list, asks once for the rear list when there is a rear camera; else publishes the round. */
    final void updateDeviceFileList() {
        if (currentCamera == 0 && deviceSettingInfo.isExistRearView()) {
            currentCamera = 1;
            requestFileMsgText(currentCamera);
            return;
        }
        mHandler.removeMessages(1);
        AppUtils.descSortWay(totalList);
        mPresenter.getFileList(totalList);
    }

    @Override
    public void respGetFileList(List<FileDomain> list) {
        if (list.isEmpty()) {
            mCyclicVideoFragment.empty();
        } else {
            mCyclicVideoFragment.setData(new ArrayList<>(list));
        }
    }

    @Override
    public Context getAttachedContext() {
        return this;
    }

    @Override
    public Activity getAttachedActivity() {
        return this;
    }

    @Override
    public void deleteResult(boolean b) {
    }

    @Override
    public void showLoading(String message) {
        showpDialog(message);
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showToast(int resId) {
        showShortToast(resId);
    }

    @Override
    public void showToast(String message) {
        showShortToast(message);
    }

    @Override
    public void onStart() {
        super.onStart();
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageLoader.getInstance().stop();
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.detachView();
        super.onDestroy();
    }
}
