package com.calrorel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.calrorel.camera.lingtong.filemanager.GPFileFragmentPresenter;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.garsavex.resource.R;

import java.lang.ref.WeakReference;

/**
 * The progress dialog of a batch download from the camera: "file n of total" with the percent of
 * the current file, and a cancel button. Downloads of MinuteFileDownloadManager move it along by
 * themselves; the GeneralPlus list reports through next() and updateProgress().
 */
public class DownloadStateManager implements MinuteFileDownloadManager.DownloadObserver {

    /**
     * Created once for the whole process, so the counters and the dialog are shared by every
     * screen that downloads.
     */
    private static final DownloadStateManager instance = new DownloadStateManager();

    /**
     * Weak so this long-lived object never holds a closed screen; it starts empty, so get() is
     * null until initDialog.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ProgressDialog dialog;
    private GPFileFragmentPresenter.CancleDownload cancleDownload;
    public int total;
    public int finished;

    public static DownloadStateManager getInstance() {
        return instance;
    }

    /**
     * The screen the dialog shows over.
     */
    public void initDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // A dialog of the previous screen is closed and dropped; the next startDownload builds one
        // for this screen.
        dismiss();
        dialog = null;
        MinuteFileDownloadManager.getInstance().addObserver(this);
    }

    public void setCancleDownload(GPFileFragmentPresenter.CancleDownload cancleDownload) {
        this.cancleDownload = cancleDownload;
    }

    /**
     * A batch of total files starts; nothing is shown for an empty batch.
     */
    public void startDownload(int total) {
        this.total = total;
        this.finished = 0;
        // The counters are still reset, and onDownloadStateChanged ignores every event while total
        // is 0 or less.
        if (total <= 0) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MinuteFileDownloadManager.getInstance().addObserver(this);
        if (dialog == null || dialog.getOwnerActivity() != activity) { // a dialog of an earlier screen can't show here
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back does not close it; only the cancel button or the end of the batch does.
            dialog.setCancelable(false);
            // Progress is a percent of the current file, 0 to 100.
            dialog.setMax(100);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (d, which) -> cancel());
        }
        dialog.setProgress(0);
        dialog.setMessage(activity.getString(R.string.downloading) + " 1/" + total);
        dialog.show();
    }

    /**
     * The next file of the batch starts.
     */
    public void next() {
        // The message names the file now starting: with 2 of 5 done it shows "3/5"; min keeps the
        // last call at "5/5", not "6/5".
        finished++;
        if (dialog != null && activityRef.get() != null) {
            dialog.setProgress(0);
            dialog.setMessage(activityRef.get().getString(R.string.downloading) + " " + Math.min(finished + 1, total) + "/" + total);
        }
    }

    /**
     * Progress of the current file; remaining is the number of files still to come.
     */
    public void updateProgress(String name, int progress, int remaining) {
        if (dialog == null || activityRef.get() == null) {
            return;
        }
        dialog.setProgress(progress);
        // E.g. total 5 and remaining 3 give "2/5"; max keeps it at 1 when remaining is total or
        // more.
        dialog.setMessage(activityRef.get().getString(R.string.downloading) + " " + Math.max(total - remaining, 1) + "/" + total + "\n" + name);
    }

    public void stopDownload() {
        // With total at 0, observer events still queued are dropped.
        total = 0;
        finished = 0;
        dismiss();
    }

    public void cancel() {
        // Both download paths are stopped before the dialog goes.
        MinuteFileDownloadManager.getInstance().cancle();
        if (cancleDownload != null) {
            cancleDownload.stopDowmload(true);
        }
        stopDownload();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw once the owning screen's window is gone.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the screen is gone
            }
        }
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo info) {
        // Checked here to skip the post, and again on the main thread because a stop may run in
        // between.
        if (total <= 0) {
            return;
        }
        UIUtils.post(() -> {
            if (total <= 0) {
                return;
            }
            // 2 is progress of the current file, 4 one file done, 5 failure of the batch.
            switch (info.state) {
                case 2:
                    if (dialog != null) {
                        dialog.setProgress(info.progress);
                    }
                    break;
                case 4:
                    next();
                    // The last file closes the dialog and shows success.
                    if (finished >= total) {
                        stopDownload();
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            ToastUtil.showShortToast(activity, R.string.download_cuccess);
                        }
                    }
                    break;
                case 5:
                    stopDownload();
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        ToastUtil.showShortToast(activity, R.string.download_failed);
                    }
                    break;
                default:
                    break;
            }
        });
    }
}
