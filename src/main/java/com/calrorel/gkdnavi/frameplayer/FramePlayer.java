package com.calrorel.gkdnavi.frameplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Live-view player of a camera whose stream arrives frame by frame: setCodedId picks the decoder by
 * its codec id (8 MJPEG, anything else H.264, as ffmpeg numbers them), then start, offerFrame for
 * each received frame, and stop/release.
 */
public class FramePlayer extends FrameLayout {

    private static final int CODEC_MJPEG = 8;

    private H264HardView h264View;
    private PreviewMjpg mjpegView;
    /**
     * Any id but 8 selects the H.264 view, so by default it is used.
     */
    private int codecId = 28;

    public FramePlayer(Context context) {
        this(context, null);
    }

    public FramePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next start(). offerFrame also routes by this id, so frames go only to
     * the view of the current id and are dropped while that view does not exist.
     */
    public void setCodedId(int codecId) {
        this.codecId = codecId;
    }

    public void start() {
        // The other view is hidden and stopped first, so only one view is shown and fed at a time.
        if (codecId == CODEC_MJPEG) {
            if (h264View != null) {
                h264View.setVisibility(View.GONE);
                h264View.stop();
            }
            if (mjpegView == null) {
                // Each view is created once, on first use, and reused after that.
                mjpegView = new PreviewMjpg(getContext());
                addView(mjpegView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mjpegView.setVisibility(View.VISIBLE);
            mjpegView.start();
        } else {
            if (mjpegView != null) {
                mjpegView.setVisibility(View.GONE);
                mjpegView.stop();
            }
            if (h264View == null) {
                h264View = new H264HardView(getContext());
                addView(h264View, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            h264View.setVisibility(View.VISIBLE);
            h264View.start();
        }
    }

    public void offerFrame(byte[] data, int length) {
        if (codecId == CODEC_MJPEG) {
            if (mjpegView != null) {
                mjpegView.offerFrame(data, length);
            }
        } else if (h264View != null) {
            h264View.offerFrame(data, length);
        }
    }

    public void stop() {
        // Stops both views whatever the codec id is, since either may have been started before.
        if (h264View != null) {
            h264View.stop();
        }
        if (mjpegView != null) {
            mjpegView.stop();
        }
    }

    public void release() {
        if (h264View != null) {
            h264View.release();
        }
        if (mjpegView != null) {
            mjpegView.release();
        }
    }
}
