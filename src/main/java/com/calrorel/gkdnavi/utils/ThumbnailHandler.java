/*
 * Applies a thumbnail result on the thread whose Looper it was created on. Code 0 puts the Bitmap
 * carried in obj into the task's ImageView, code 1 shows the default video image, and any other
 * code is ignored.
 */
package com.calrorel.gkdnavi.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.garsavex.resource.R;

public final class ThumbnailHandler extends Handler {
    public final VideoThumbnailRunnable task;

    public ThumbnailHandler(VideoThumbnailRunnable task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bitmap thumbnail = (Bitmap) msg.obj;
                task.imageView.setImageBitmap(thumbnail);
                break;
            case 1:
                task.imageView.setImageResource(R.drawable.bsdz_video_default);
                break;
            default:
                break;
        }
    }
}
