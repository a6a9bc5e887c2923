/*
 * Extends the logging listener so that each finished or failed download updates the stored task
 * record and then asks the download manager to start the next waiting task. On completion it also
 * asks the media scanner to index the saved file. Both callbacks call the superclass first, so the
 * log line is written before any side effect.
 */
package net.fennora.sytaren.carRecorder.listener;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import net.fennora.sytaren.carRecorder.CRecorderDownManager;
import net.fennora.sytaren.carRecorder.database.CRecorderData;
import net.fennora.sytaren.carRecorder.download.DownloadHttpException;
import net.fennora.sytaren.carRecorder.download.DownloadInfo;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

class BaseFileDownloadListener extends SimpleFileDownloadListener {
    @Override
    public void onCompleted(DownloadInfo info, long totalBytes) {
        super.onCompleted(info, totalBytes);
        // The broadcast carries a file URI built from the save path, so the system media scanner
        // adds the new file to the media database.
        File file = new File(info.getSavePath());
        MainApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        // Stores state 15 together with the final byte count for the task identified by the info's
        // integer tag.
        CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), info.getIntTag(), 15, totalBytes);
        L.d(TAG, "downNext: ");
        // Advancing the queue here means no caller has to do it; without this call, later tasks
        // would stay waiting.
        CRecorderDownManager.getInstance().startNextWait();
    }

    @Override
    public void onError(DownloadInfo info, Exception e) {
        super.onError(info, e);
        // HTTP failures store their status code as a string alongside state 4, while any other
        // exception stores state 4 with no code.
        if (e instanceof DownloadHttpException) {
            DownloadHttpException exception = (DownloadHttpException) e;
            int code = exception.getCode();
            L.e(TAG, "error: code = " + code);
            CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), info.getIntTag(), 4, null, String.valueOf(code));
        } else {
            CRecorderData.getInstance().setTaskState(MainApplication.getInstance(), info.getIntTag(), 4, null);
        }
        L.d(TAG, "downNext: ");
        // This also runs on every error, so one failed task does not stall the queue.
        CRecorderDownManager.getInstance().startNextWait();
    }

}
