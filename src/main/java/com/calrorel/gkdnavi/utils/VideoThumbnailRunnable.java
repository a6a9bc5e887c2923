/*
 * Produces a video thumbnail in run and hands it to a ThumbnailHandler created in the constructor.
 * That handler is bound to the constructing thread's Looper, so the constructor needs a Looper
 * thread and the ImageView is updated there, whichever thread runs the task. A null bitmap is sent
 * as code 1 so the default image is shown.
 */
package com.calrorel.gkdnavi.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * 缩略图运行任务
 */
public final class VideoThumbnailRunnable implements Runnable {
    public final String videoPath;
    public final ImageView imageView;
    public final ThumbnailHandler handler;
    public final VideoThumailLoadUtil thumbnailLoadUtil;

    public VideoThumbnailRunnable(VideoThumailLoadUtil thumbnailLoadUtil, ImageView imageView, String videoPath) {
        this.thumbnailLoadUtil = thumbnailLoadUtil;
        this.handler = new ThumbnailHandler(this);
        this.imageView = imageView;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        Bitmap videoThumbnail = thumbnailLoadUtil.getVideoThumbnail(videoPath);

        Message msg = new Message();
        if (videoThumbnail != null) {
            msg.what = 0;
            msg.obj = videoThumbnail;
        } else {
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }
}
