/*
 * Handles download results posted for CheckVersionTask: codes 2 and 3 both clear the global
 * mIsDownloadedAPK flag, and code 3 also shows a failure toast.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.ipcamera.application.BsdzApplication;

public final class UpdateHandler extends Handler {
    public final CheckVersionTask task;

    public UpdateHandler(CheckVersionTask task) {
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2) {
            BsdzApplication.mIsDownloadedAPK = false;
            return;
        }
        if (msg.what == 3) {
            // Code 3 is the checksum-mismatch case: after the flag is reset, the user sees the
            // download-failed message; any other code does nothing.
            System.out.println("down fial  md5  is not ok");
            BsdzApplication.mIsDownloadedAPK = false;
            Toast.makeText(this.task.activity.getApplicationContext(), this.task.activity.getString(com.garsavex.resource.R.string.download_newversion_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
