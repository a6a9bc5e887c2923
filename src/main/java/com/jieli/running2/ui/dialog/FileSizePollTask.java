/*
 * Watches DownloadDialog's output file, checking its size every 2000 ms through the dialog's
 * handler, and ends the download through the dialog.
 */
package com.jieli.running2.ui.dialog;

import android.util.Log;

import java.io.File;

public final class FileSizePollTask implements Runnable {
    public final DownloadDialog dialog;

    public FileSizePollTask(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    // Treats the download as finished once the file size stops growing between polls
    @Override
    public final void run() {
        File outFile =new File(dialog.filePath);
        dialog.fileSize =  outFile.length();
        Log.e("9527", "outFile  size = "+dialog.fileSize+"   lastsize = "+dialog.lastFileSize);
        // Equal but zero sizes keep polling. For example, 0 then 0 continues, while 500 then 500
        // sets progress to 100 and calls downloadEnd.
        if(dialog.lastFileSize == dialog.fileSize && dialog.fileSize != 0){
            dialog.updateNumberPb(100);
            dialog.downloadEnd();
        }else{
            dialog.lastFileSize = dialog.fileSize;
            // The dialog's shared task instance is reposted, so removing it from the handler stops
            // the loop.
            dialog.handler.postDelayed(dialog.fileSizePollTask,2000);
        }

    }
}
