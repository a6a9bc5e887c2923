/*
 * Passes upload results from Handler messages to the UploadController's listener on this handler's
 * thread. A what of 1 delivers the result file list, 2 reports failure and 3 reports progress.
 */
package com.calrorel.gkdnavi.utils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class UploadMessageHandler extends Handler {
    public final UploadController uploadController;

    public UploadMessageHandler(UploadController controller) {
        this.uploadController = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1: completed, 2: failed, 3: progress
        switch(msg.what){
            case 1:
                ArrayList resultFiles = (ArrayList) msg.obj;
                uploadController.uploadListener.onUploadComplete(resultFiles);
                break;
            case 2:
                uploadController.uploadListener.onUploadFail();
                break;
            case 3:
                // The progress arrives boxed as an Integer in obj and is unboxed here. Any what
                // other than 1, 2 or 3 is ignored.
                int progress = (int)msg.obj;
                uploadController.uploadListener.onUploading(progress);
                break;
        }
    }
}
