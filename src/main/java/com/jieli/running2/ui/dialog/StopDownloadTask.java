/*
 * Ends an active download: it asks the device to change playback state, resets and closes the
 * dialog, scans the recorded video file, broadcasts an album refresh, and finally notifies the
 * dialog's download listener.
 */
package com.jieli.running2.ui.dialog;

import android.content.Intent;

import com.calrorel.gkdnavi.utils.FileUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

import java.io.File;

public final class StopDownloadTask implements Runnable {
    public final DownloadDialog dialog;

    public StopDownloadTask(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Ask the device to change playback state (2) to end the recording
        ClientManager.getClient().tryToChangePlaybackState(2, new DownloadSendResponseLogger(dialog));
        Dbug.w(dialog.tag, "stop download");
        dialog.resetState();
        // Cancelling the pending progress runnable here stops progress updates once the download
        // has been stopped.
        dialog.handler.removeCallbacks(dialog.progressRunnable);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Make the recorded file visible to the media scanner and refresh the album
        File file = new File(BsdzApplication.getApplication().getDownloadPath(), AppUtils.getRecordVideoName());
        FileUtils.scanFile(BsdzApplication.getAppContext(), file, null);
        Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
        intent.putExtra("isVideo", true);
        // Setting the package limits delivery of the refresh broadcast to receivers inside this
        // app.
        intent.setPackage(BsdzApplication.getApplication().getPackageName());
        BsdzApplication.getAppContext().sendBroadcast(intent);
        // The listener is called last, after the dialog is closed and the album refresh has been
        // sent.
        dialog.downloadListener.onDownload();
    }
}
