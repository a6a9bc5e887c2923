/*
 * Routes messages, on the looper it is given, to the file presenter's view, which it looks up
 * through the presenter's static accessors. A what of 0 does no work itself: it schedules a what
 * of 12 after 300 ms, and 12 asks the view for the file list again. So a 0 causes a delayed
 * reload. A what of 2 hides loading and reports that there are no files, 14 asks the user to stop
 * downloading, and any other value is ignored.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsavex.resource.R;

public final class FileListHandler extends Handler {
    public final JieliFilePresenter presenter;

    public FileListHandler(JieliFilePresenter presenter, Looper looper) {
        super(looper);
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Request the file list again after a short delay
                sendEmptyMessageDelayed(12, 300L);
                break;
            case 2:
                ((JieliFileContract.View) JieliFilePresenter.getHandlerView(presenter)).hideLoading();
                ((JieliFileContract.View) JieliFilePresenter.getActivityView(presenter)).showToast(R.string.no_file);
                break;
            case 14:
                ((JieliFileContract.View) JieliFilePresenter.getListenerView(presenter)).showToast(R.string.please_stop_download);
                break;
            case 12:
                ((JieliFileContract.View) JieliFilePresenter.getFileView(presenter)).getFileList();
                break;
        }
    }
}
