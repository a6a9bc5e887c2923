package com.calrorel.gkdnavi;

/**
 * Base of a camera's live-view screen: a BaseActivity whose waiting dialog (shown while the stream
 * comes up, which can take long) may be made cancellable with the back key.
 */
public class PreViewActivity extends BaseActivity {

    /**
     * Remembered because the dialog may not exist yet. showpDialog applies it again every time the
     * base class shows one.
     */
    private boolean progressCancelable;

    public void setProgressCanCancelable(boolean cancelable) {
        progressCancelable = cancelable;
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void showpDialog(String msg) {
        super.showpDialog(msg);
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(progressCancelable);
        }
    }
}
