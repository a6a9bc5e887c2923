/*
 * Hosts the preview player that the connected camera's previewVM supplies, adding it as a child
 * view and forwarding playback, rotation, audio, aspect ratio, transport and snapshot calls to it,
 * most of them guarded against a null player. It also keeps an overlay point and value mapped from
 * video to view coordinates, which a handler message wipes one second after the last update. As a
 * SurfaceHolder callback it starts a RingDrawThread on an IO executor when a surface appears and
 * stops it when the surface goes away. renderLock and surfaceReady keep those two paths
 * consistent.
 */
package com.calrorel.gkdnavi.widget.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.calrorel.camera.base.BaseCamera;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import timber.log.Timber;

public class LigoPreviewView extends FrameLayout implements SurfaceHolder.Callback {

    public PreviewPlayer player;

    public RingDrawThread renderThread;

    /**
     * Guards surfaceReady and renderThread, which both the surface callbacks and the IO-executor
     * task that starts the render thread read and write.
     */
    private final Object renderLock = new Object();

    private boolean surfaceReady = false;

    public LigoPreviewView(Context context) {
        super(context);
        createPlayer();
    }

    public LigoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createPlayer();

    }

    public LigoPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createPlayer();
    }


    public void addInfoListener(PreviewPlayer.InfoListener listener) {
        if (player != null) {
            player.addInfoListener(listener);
        }
    }

    public void removeInfoListener(PreviewPlayer.InfoListener listener) {
        if (player != null) {
            player.removeInfoListener(listener);
        }
    }


    /**
     * Adds the player's view without removing existing children, and startPreview calls it only
     * while player is null. During construction netType still holds its initializer 0 when it is
     * passed on.
     */
    public final void createPlayer() {
        BaseCamera mCamera = DeviceConnectManager.currentCamera;
        if (mCamera == null) {
            Timber.tag("LigoPreviewView").e("camera is null");
            return;
        }
        Timber.tag("LigoPreviewView").e("camera preview init::%s", mCamera.product);
        player = mCamera.previewVM.getPreviewPlayer(this.getContext());
        player.setNetType(netType);
        if (player instanceof View) {
            this.addView((View) player);
        } else {
            Timber.tag("LigoPreviewView").e("camera preview not view err::%s", mCamera.product);
        }

    }

    public void resetPlayer() {
        BaseCamera mCamera = DeviceConnectManager.currentCamera;
        if (mCamera == null) {
            Timber.tag("LigoPreviewView").e("camera is null");
            return;
        }
        // Removes every child, including any surface added by openAdasMode; this method replaces
        // the previous player without calling stop or release on it.
        this.removeAllViews();
        player = mCamera.previewVM.getPreviewPlayer(this.getContext());
        player.setNetType(netType);
        if (player instanceof View) {
            this.addView((View) player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Timber.tag("LigoPreviewView").e("camera preview not view err:: %s", mCamera.product);
        }
    }

    public PreviewPlayer getPlayer() {
        return player;
    }

    public void changeShowType(int index) {
        if (player != null) {
            player.changeShowType(index);
        }
    }

    public boolean rotateYEnabled = false;
    public boolean rotateXEnabled = false;

    /**
     * Each call toggles between 0 and 180 degrees. The flag flips only when a player exists, so it
     * matches what the player was last told.
     */
    public void setRotateX() {
        if (player != null) {
            rotateXEnabled = !rotateXEnabled;
            player.setRotateX(rotateXEnabled ? 180 : 0);
        }
    }

    public void setRotateY() {
        if (player != null) {
            rotateYEnabled = !rotateYEnabled;
            player.setRotateY(rotateYEnabled ? 180 : 0);
        }
    }


    /**
     * With a null or non-playing player the callback is never invoked, so callers get no result
     * rather than an error.
     */
    public void getCurrentBitmap(OnBitmapGetListener callback) {

        if (player != null && player.isPlay()) {
            player.getNowFrameBitmap(callback);
        }
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    public void setAspectRatio(int ratio) {
        if (player != null) {
            player.setAspectRatio(ratio);
        }
    }

    /**
     * Pixel sizes converted from dp once, at construction; surfaceChanged later sets circleRadius
     * to maxRadius and textSize to minRadius.
     */
    public final int maxRadius = SizeUtils.dp2px(24);
    public final int minRadius = SizeUtils.dp2px(15);
    public int circleRadius = SizeUtils.dp2px(12);
    public int textSize = SizeUtils.dp2px(10);
    public int netType = 0;

    /**
     * Stored even without a player so createPlayer and resetPlayer can pass it to the next player.
     */
    public void setNetType(int netType) {
        this.netType = netType;
        if (player != null)
            player.setNetType(netType);
    }

    public void stopPreview() {
        if (player != null) {
            player.stop();
        }

    }

    public void release() {
        if (player != null) {
            player.release();

        }
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public boolean isPlay() {
        return player.isPlay();
    }

    public boolean isVoice() {
        if (player != null) {
            return player.isAudioState();
        }
        return false;
    }

    public void setVoice() {
        if (player != null) {
            player.setAudio(!player.isAudioState());
        }
    }

    /**
     * The surface fills this layout, and setZOrderOnTop places it above the window, so it overlays
     * the player view.
     */
    public void openAdasMode(SurfaceView surfaceView) {
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(surfaceView);
        surfaceView.setZOrderOnTop(true);
    }


    /**
     * Creates the player lazily here when no camera was connected at construction time.
     */
    public void startPreview() {
        if (player == null) {
            createPlayer();
        }
        if (player != null) {
            player.start();
        }
    }

    public int drawX = 0, drawY = 0, displayValue = 0;
    public final int clearMessage = 131;

    /**
     * Scales each axis separately from video pixels to view pixels, then clamps the point to the
     * view bounds. Example: a 1080x608 view and a 1920x1080 video turn (960,540) into drawX
     * round(960*0.5625)=540 and drawY round(540*0.563)=304. The pending clear is cancelled and
     * re-posted for 1000 ms, so the point survives only while updates keep arriving at least once
     * a second.
     */
    public void drawViewByVideoLocation(Integer x1, Integer y1, int centreDistance) {
        handler.removeMessages(clearMessage);
        this.displayValue = centreDistance;
        int w = this.getWidth();
        int h = this.getHeight();
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        drawX = Math.round(x1 * (w / (float) videoWidth));
        drawY = Math.round(y1 * (h / (float) videoHeight));
        drawX = Math.max(0, Math.min(drawX, w));
        drawY = Math.max(0, Math.min(drawY, h));
        handler.sendEmptyMessageDelayed(clearMessage, 1000);

    }

    /**
     * Bound to the looper of the thread that builds the view, this handler zeroes the overlay
     * point and value on clearMessage. Returning false lets the message also reach
     * Handler.handleMessage.
     */
    public final Handler handler = new Handler(message -> {
        if (message.what == clearMessage) {
            drawX = 0;
            displayValue = 0;
            drawY = 0;
        }
        return false;
    });

    /**
     * Clears every pixel to transparent, then draws a circle and the value at (100,100) with
     * transparent paints, which under the default blend mode leave the cleared pixels unchanged.
     */
    public void clearDraw(Canvas canvas) {
        //清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int radius = SizeUtils.dp2px(12);
        int circleX = 100;
        int circleY = 100;
        //重绘圆圈
        Paint circlePaint = new Paint();
        // 设置画笔属性
        circlePaint.setColor(Color.TRANSPARENT);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4.0F);

        canvas.drawCircle(circleX, circleY, radius, circlePaint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(Color.TRANSPARENT);
        textPaint.setTextSize(SizeUtils.dp2px(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = displayValue + "";
        Rect bound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bound);
        canvas.drawText(text, circleX, circleY, textPaint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.getSurface();
        Log.e("surface", "surface_carete");
        synchronized (renderLock) {
            surfaceReady = true;
        }
        // The flag is set first and checked again inside the executor task under the same lock. A
        // surface destroyed before the task runs therefore starts no thread, and a repeated
        // creation starts no duplicate.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            synchronized (renderLock) {
                if (!surfaceReady || renderThread != null) {
                    return;
                }
                renderThread = new RingDrawThread(LigoPreviewView.this, holder);
                renderThread.start();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("surface", "surface_changed:" + width + ":" + height);
        circleRadius = maxRadius;
        textSize = minRadius;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("surface", "destoryed");
        // Clearing the flag and the reference under renderLock lets a later surfaceCreated start a
        // fresh thread. The old thread is asked to stop through running and interrupt, without
        // waiting for it.
        synchronized (renderLock) {
            surfaceReady = false;
            if (renderThread != null) {
                renderThread.running = false;
                renderThread.interrupt();
                renderThread = null;
            }
        }
    }

    /**
     * Touches are never consumed here, so any that a child does not take pass back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


}
