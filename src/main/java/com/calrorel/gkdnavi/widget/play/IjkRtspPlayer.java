/*
 * Adapts the low-latency stream view to the PreviewPlayer interface so that preview code can drive
 * it. Playback starts from the URL that the attached PreviewVM supplies. Every stop-style call
 * releases the underlying player. Numeric status codes passed to onInfoUpdate are turned into
 * PlayerState values for the info listeners, and frames can be copied from the drawing surface
 * with PixelCopy.
 */
package com.calrorel.gkdnavi.widget.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.PixelCopy;

import androidx.annotation.NonNull;

import com.calrorel.camera.base.PreviewVM;
import com.garsavex.medialib.PanoCamViewOnline;

import timber.log.Timber;

public class IjkRtspPlayer extends IjkCamViewOnline implements PreviewPlayer {


    public PreviewVM previewVM;


    /**
     * Delegates to the two-argument parent constructor, so no player is built until playback
     * starts.
     */
    public IjkRtspPlayer(@NonNull Context context) {
        super(context,null);
    }

    public IjkRtspPlayer(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void setRotateX(float rotateX) {

    }

    @Override
    public void setRotateY(float rotateY) {

    }

    @Override
    public void setAudio(boolean enable) {

    }

    @Override
    public boolean isAudioState() {
        return false;
    }

    /**
     * A value of 2 selects UDP and 1 selects TCP; other values leave the transport unchanged. The
     * choice applies to the player built on the next start.
     */
    @Override
    public void setNetType(int type) {
        switch (type) {
            case 2:
                setRtspTransport("udp");
                break;

            case 1:

                setRtspTransport("tcp");
                break;
        }
    }

    /**
     * Must be called before start(), which dereferences this field.
     */
    public void setPreviewVM(@NonNull PreviewVM previewVM) {
        this.previewVM = previewVM;
    }


    @Override
    public void start() {
        startPlay(previewVM.getPreviewUrl());
    }

    @Override
    public void stop() {
        stopPlay();
    }


    /**
     * Stop, reset and release all release the player the same way; the next start builds a new
     * one.
     */
    @Override
    public void reset() {
        stopPlay();
    }

    @Override
    public void release() {
        stopPlay();
    }

    @Override
    public void onInfoUpdate(int what, String msg) {
        super.onInfoUpdate(what, msg);

        PanoCamViewOnline.States state = PanoCamViewOnline.States.valueOf(what);

        // States other than the four handled leave this null, so no listener is notified for them.
        PlayerState playerState = null;
        switch (state) {
            case STATUS_STOP:
            case STATUS_PAUSE:
                playerState = PlayerState.play_end;
                break;
            case STATUS_PLAY:
                playerState = PlayerState.play_start;
                break;
            case STATUS_ERROR:
                playerState = PlayerState.play_error;
                break;
        }

        if (playerState != null) {
            for (InfoListener onInfoListener : infoListeners) {
                onInfoListener.onInfo(playerState);
            }
        }

    }

    @Override
    public boolean isPlay() {
        return isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void getNowFrameBitmap(@NonNull OnBitmapGetListener onBitmapGetListener) {
        // The bitmap is sized to the view, not the video, so the view must be laid out with a
        // non-zero size or bitmap creation fails.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        // The result is delivered on the main looper; on failure the copy is only logged and the
        // listener is never called.
        PixelCopy.request(surface, bitmap, i -> {
            if (i == PixelCopy.SUCCESS) {
                onBitmapGetListener.onBitmapGet(bitmap);
            } else {
                Timber.tag("bitmap").e("get bitmap  faild：");
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void enableScale(boolean b) {
        if (previewVM != null) {
            // Scaling is handed to the player that the PreviewVM returns, not to this view.
            if (previewVM.getPreviewPlayer(getContext()) != null) {
                previewVM.getPreviewPlayer(getContext()).enableScale(b);
            }
        }
    }
}
