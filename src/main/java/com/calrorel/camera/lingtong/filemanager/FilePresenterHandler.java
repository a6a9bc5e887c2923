/*
 * Handles the file presenter's list results on this handler's thread. Each message code picks one
 * reaction, such as showing the loaded list, reporting that there are no files, or asking for the
 * list again.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.os.Handler;
import android.os.Message;

import com.calrorel.gkdnavi.utils.ToastUtil;
import com.garsavex.resource.R;

public final class FilePresenterHandler extends Handler {
    public final GPFilePresenter presenter;

    public FilePresenterHandler(GPFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 2 hides loading and shows the no-file toast. Code 3 passes the presenter's
        // fileDomains to the view, then hides loading. Code 12 requests the list again, code 14
        // shows the stop-download toast, and any other code does nothing.
        switch (msg.what) {
            case 2:
                ((GPFileContract.View) GPFilePresenter.getView(this.presenter)).hideLoading();
                ToastUtil.showShortToast(null, R.string.no_file);
                return;
            case 3:
                ((GPFileContract.View) GPFilePresenter.getViewRef(this.presenter)).respGetFileList(this.presenter.fileDomains);
                ((GPFileContract.View) GPFilePresenter.getAttachedView(this.presenter)).hideLoading();
                return;
            case 12:
                this.presenter.requestFileList();
                return;
            case 14:
                ToastUtil.showShortToast(null, R.string.please_stop_download);
                return;
            default:
                return;
        }
    }
}
