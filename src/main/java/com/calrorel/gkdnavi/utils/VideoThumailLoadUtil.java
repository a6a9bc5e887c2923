package com.calrorel.gkdnavi.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the first frame of a local video in an ImageView: read on a worker thread
 * (VideoThumbnailRunnable) and kept in a small memory cache.
 */
public class VideoThumailLoadUtil {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * With the default sizeOf, LruCache counts entries: up to 32 bitmaps, whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    /** Must be called on the UI thread: the result is handed back to its looper. */
    public void display(ImageView imageView, String videoPath) {
        Bitmap cached = cache.get(videoPath);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new VideoThumbnailRunnable(this, imageView, videoPath));
    }

    public Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The default option takes the sync frame closest to time 0.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                // Only real frames are cached, so a failed path is read again next time.
                cache.put(videoPath, frame);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // release declares IOException on newer API levels, which is why it is caught
                // here.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
