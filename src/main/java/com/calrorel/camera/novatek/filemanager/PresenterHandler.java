/*
 * Turns the numeric messages posted by the loaders and camera callbacks into view updates and
 * camera steps for the presenter. It runs on the looper of the thread that created it. Message 0
 * starts the camera mode switch, which continues in HandlerModeChangeListener; 12 fetches the list
 * again; 1 and 2 end the loading and give minuteFiles to the view; 3 handles the next pending
 * delete; 14 shows a stop-download toast. Other what values are ignored.
 */
package com.calrorel.camera.novatek.filemanager;

import android.os.Handler;
import android.os.Message;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

import java.util.ArrayList;

public final class PresenterHandler extends Handler {

    public final NovatekFileManagerPresenter presenter;

    public PresenterHandler(NovatekFileManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 14: { // 提示先停止下载
                NovatekFileManagerContract.View view =
                        NovatekFileManagerPresenter.getViewCopy16(presenter);
                view.showToast(R.string.please_stop_download);
                break;
            }
            case 0: // 切换相机模式
                // Mode 2 is requested here. On success, HandlerModeChangeListener carries on with
                // the SD card status check.
                CameraUtils.changeMode(2, new HandlerModeChangeListener(PresenterHandler.this));
                break;
            case 12: // 重新获取列表
                presenter.getFileList();
                break;
            case 1: { // 获取文件列表成功
                NovatekFileManagerContract.View view =
                        NovatekFileManagerPresenter.getViewCopy6(presenter);
                view.hideLoading();
                // 分组排序完成
                NovatekFileManagerContract.View view1 =
                        NovatekFileManagerPresenter.getViewCopy10(presenter);
                // minuteFiles was assigned by the grouping step before message 1 was posted.
                view1.sortFileEnd(presenter.minuteFiles);
                break;
            }
            case 2: { // 文件列表为空或获取失败
                NovatekFileManagerContract.View view =
                        NovatekFileManagerPresenter.getViewCopy4(presenter);
                view.hideLoading();
                // 文件为空
                NovatekFileManagerContract.View view1 =
                        NovatekFileManagerPresenter.getViewCopy5(presenter);
                view1.empty();
                // 排序完成
                NovatekFileManagerContract.View view2 =
                        NovatekFileManagerPresenter.getViewCopy9(presenter);
                // sortFileEnd is called on this path too, so the view receives it after both
                // outcomes.
                view2.sortFileEnd(presenter.minuteFiles);
                break;
            }
            case 3: { // 处理剩余的待删除文件
                NovatekFileManagerContract.View view =
                        NovatekFileManagerPresenter.getViewCopy7(presenter);
                view.hideLoading();
                ArrayList pendingDeleteList = presenter.pendingDeleteList;
                // A non-empty pending list is handed to deleteNextFile. A null or empty list means
                // nothing is left, so only the loading is hidden.
                if (null != pendingDeleteList && pendingDeleteList.size() > 0) {
                    presenter.deleteNextFile(pendingDeleteList);
                } else {
                    NovatekFileManagerContract.View view3 =
                            NovatekFileManagerPresenter.getViewCopy14(presenter);
                    view3.hideLoading();
                }
                break;
            }
        }
    }
}
