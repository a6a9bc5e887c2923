package com.garsavex.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads frames of a video file or stream (local path or http URL), with the platform's
 * MediaMetadataRetriever.
 */
public class FFmpegMediaMetadataRetriever {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * @throws IllegalArgumentException when the source cannot be opened
     */
    public void setDataSource(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            retriever.setDataSource(path, new HashMap<>());
        } else {
            retriever.setDataSource(path);
        }
    }

    /**
     * The frame nearest to timeUs (microseconds), scaled to fit width × height with its aspect
     * kept; null when no frame can be read.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        // OPTION_CLOSEST_SYNC takes the nearest key frame, so the picture can come from some way
        // off timeUs.
        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null || width <= 0 || height <= 0) return frame;
        // Fit inside the box. For example, 1920×1080 into 320×240 gives scale min(0.167, 0.222) =
        // 0.167, so 320×180.
        float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
        // At least 1 pixel, so a very thin frame never asks createScaledBitmap for a zero size.
        int w = Math.max(1, Math.round(frame.getWidth() * scale));
        int h = Math.max(1, Math.round(frame.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, w, h, true);
        // createScaledBitmap can return the source itself when the size is unchanged, so recycle
        // only a distinct source.
        if (scaled != frame) frame.recycle();
        return scaled;
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
