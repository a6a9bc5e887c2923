/*
 * Handler that maps message codes from the video file presenter to calls on the file view. Each
 * code reaches the view through a different static accessor on the presenter.
 */
package com.jieli.running2.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.garsavex.resource.R;

public final class PresenterHandler extends Handler {

    public final JieliVideoFilePresenter presenter;

    public PresenterHandler(JieliVideoFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Code 0 schedules code 12 after 300 ms. Code 2 hides the loading state and shows a
        // no-file toast. Code 12 asks the view to fetch the file list. Code 14 shows a
        // stop-download toast. Any other code is ignored.
        int i = msg.what;
        if (i != 0) {
            if (i != 2) {
                if (i != 12) {
                    if (i != 14) {
                        return;
                    }
                    ((JieliFileContract.View) JieliVideoFilePresenter.getViewForToast(presenter)).showToast(R.string.please_stop_download);
                    return;
                } else {
                    ((JieliFileContract.View) JieliVideoFilePresenter.getView(presenter)).getFileList();
                    return;
                }
            }
            ((JieliFileContract.View) JieliVideoFilePresenter.getViewForActivity(presenter)).hideLoading();
            ((JieliFileContract.View) JieliVideoFilePresenter.getViewForHandler(presenter)).showToast(R.string.no_file);
            return;
        }
        // So a 0 leads, about 300 ms later, to the same getFileList call that code 12 makes.
        sendEmptyMessageDelayed(12, 300L);
    }
}
