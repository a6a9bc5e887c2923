/*
 * Shows the device's photo list. It collects file records from the connected camera client one
 * camera at a time, merges them and hands them to JieliFilePresenter, then publishes the
 * FileDomain result to a shared repository list and to the remote-file fragment it hosts. A
 * request round starts at camera 0, goes on to camera 1 only when the device settings report a
 * rear view, and ends by sorting the merged list. The notify listener is registered only between
 * onStart and onStop, and the presenter is detached when back closes the screen and again on
 * destroy.
 */
package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.calrorel.DownloadStateManager;
import com.calrorel.camera.FileRepository;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.widget.dialog.NoticeDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.bean.FileInfo;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.IActions;
import com.jieli.running2.util.IConstant;
import com.jieli.running2.util.json.JSonManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JieliPhotoFileActivity extends BaseActivity implements JieliFileContract.View, IActions, IConstant {


        /**
         * Index of the camera whose list is being requested; it is 0 at the start of each round
         * and becomes 1 only while the rear view's list is pending.
         */
        int currentCamera = 0;
    DeviceSettingInfo deviceSettingInfo;
    String TAG = "JieliPhotoFileActivity";

    private JieliFilePresenter mPresenter;
    JieliRemoteFileFragment mJieliRemoteFileFragment;
    private final OnNotifyListener onNotifyResponse = new PhotoFileNotifyListener(this);


    /**
     * Holds records from every camera in the current round; getFileList clears it, so an earlier
     * round's records are not carried over.
     */
    private List<FileInfo> totalList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garsavex.resource.R.layout.bsdz_activity_jieli_photo_file);
        BsdzApplication.getInstance().setAllowDownloads(true);
        DownloadStateManager.getInstance().initDialog(this);
        deviceSettingInfo = BsdzApplication.getApplication().getDeviceSettingInfo();
        // init must run before initFile, because initFile calls the presenter that init creates
        // and attaches.
        init();
        initView();
        initFile();
    }

    private void initFile() {
        mPresenter.initFile(32);
    }

    @Override
    public void goBack() {
        // Back first leaves edit mode; only a back press outside edit mode can close the screen.
        if (mJieliRemoteFileFragment.isEditMode()) {
            mJieliRemoteFileFragment.setEditMode(false);
        } else {
            // While a download runs, closing needs confirmation; cancelling keeps both the screen
            // and the download.
            if (MinuteFileDownloadManager.isDownloading) {
                new NoticeDialog(this)
                        .setTitle(getString(com.garsavex.resource.R.string.notice))
                        .setMessage(com.garsavex.resource.R.string.downloading_exit)
                        .setOnConfirmClickListener(getString(com.garsavex.resource.R.string.ok), () -> {
                            mPresenter.detachView();
                            finish();
                        }).setOnCancelClickListener(getString(com.garsavex.resource.R.string.cancel), null)
                        .show();
            } else {
                mPresenter.detachView();
                super.goBack();
            }
        }
    }

    @Override
    public void init() {
        super.init();

        mPresenter = new JieliFilePresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(com.garsavex.resource.R.string.photo);
        // One column and file type 32, the same type that initFile passes to the presenter.
        mJieliRemoteFileFragment = JieliRemoteFileFragment.newInstance(1, 32);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(com.garsavex.resource.R.id.content, mJieliRemoteFileFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK starts a fresh request round from the front camera.
        if (resultCode == RESULT_OK) {
            getFileList();
        }
    }

    @Override
    public void respGetFileList(List<FileDomain> files) {
        // The shared repository list is replaced rather than appended to, so it holds only the
        // latest result; an empty result switches the fragment to its empty view.
        FileRepository.ALL_PHOTO_LIST.clear();
        FileRepository.ALL_PHOTO_LIST.addAll(files);
        if (FileRepository.ALL_PHOTO_LIST.size() > 0) {
            mJieliRemoteFileFragment.setData(FileRepository.ALL_PHOTO_LIST);
        } else {
            mJieliRemoteFileFragment.empty();
        }
    }


    @Override
    public Context getAttachedContext() {
        return this;
    }

    @Override
    public void deleteResult(boolean result) {
    }

    @Override
    public Activity getAttachedActivity() {
        return this;
    }

    @Override
    public void showLoading(String message) {
        showpDialog(message);
    }

    @Override
    public void hideLoading() {
        hidepDialog();
    }

    @Override
    public void showShortToast(String status) {
        showpDialog(status);
    }

    @Override
    public void showToast(String message) {
        super.showShortToast(message);
    }

    @Override
    public void showLoading(int resId) {
        showpDialog(resId);
    }

    @Override
    public void showShortToast(int resId) {
        super.showShortToast(resId);
    }

    @Override
    public void showToast(int resId) {
        super.showShortToast(resId);
    }

    private void requestFileMsgText(int cameraId) {
        // Each request covers one camera; the next camera is requested from updateDeviceFileList
        // once this reply is merged.
        ClientManager.getClient().tryToRequestMediaFiles(cameraId, new PhotoFileResponse(this));
    }


    final void tryToParseData(String desc) {
        // An empty reply logs and returns without calling updateDeviceFileList, so the round stops
        // before reaching the presenter.
        if (TextUtils.isEmpty(desc)) {
            Dbug.e(TAG, "tryToParseData: desc is empty!!");
            return;
        }
        JSonManager.getInstance().parseJSonData(desc, aBoolean -> {
            // A failed parse adds nothing and also ends the round; a successful one appends the
            // parsed records and then decides what to request next.
            if (aBoolean) {
                List<FileInfo> list = JSonManager.getInstance().getInfoList();
                totalList.addAll(list);
                Log.e(TAG,"9527========requestFile = " + totalList.size()+"requestFile " + currentCamera);
                updateDeviceFileList();
            }
        });
    }

    final void updateDeviceFileList() {
        // With a rear view, the first pass (camera 0) switches to camera 1 and requests again; the
        // second pass, now at camera 1, falls through to sorting. Without a rear view the first
        // pass falls through at once.
        if (currentCamera == 0) {
            if (deviceSettingInfo.isExistRearView()) {
                currentCamera = 1;
                requestFileMsgText(currentCamera);

                return;
            }
        }
        if (null != totalList && totalList.size() >= 0) {
            // Records from both cameras are sorted together by AppUtils.descSortWay before the
            // presenter sees them.
            AppUtils.descSortWay(totalList);
            mPresenter.getFileList(totalList);
        }
    }

    @Override
    public void getFileList() {
        if (null != totalList) {
            totalList.clear();
        }
        // The round always restarts at camera 0, whatever camera the previous round ended on.
        currentCamera = 0;
        LogUtils.e("-----------requestFileMsgText----------------0000");
        requestFileMsgText(currentCamera);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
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
        // Unregistering here balances the registration in onStart, so notifications reach the
        // activity only while it is started.
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
    }

}
