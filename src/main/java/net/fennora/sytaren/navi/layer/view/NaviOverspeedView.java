/*
 * Draws pulsing warning images at the left and right edges while the speed is at least 10% over
 * the highest speed-camera limit. updateSpeed only stores the speed. updateSpeedCamera stores the
 * limit, scales the bitmaps if they are missing, and then refreshStatus decides whether drawing
 * starts or stops. While drawing is on, each onDraw steps the alpha and schedules the next frame
 * 50 ms later, until canDraw turns false.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.navi.model.AMapNaviCameraInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * 代表超速的模糊提示
 */

public class NaviOverspeedView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private int currentSpeed;
    private int cameraSpeed;

    /**
     * Gate for the pulse loop: onDraw draws and schedules the next frame only while this is true.
     */
    private AtomicBoolean canDraw = new AtomicBoolean(false);

    /**
     * The alpha value and its direction persist across frames; updateSpeedCamera resets them when
     * the camera limit drops to 0.
     */
    private boolean alphaIncreasing = true;
    private int alpha;
    private Runnable invalidateRunnable = () -> postInvalidate();

    public NaviOverspeedView(Context context) {
        this(context, null);
    }

    public NaviOverspeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviOverspeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picks the horizontal or vertical source images by orientation, then scales each to the view
     * height while keeping its aspect ratio. For example, a 40x200 source in a 400px-high view
     * becomes 80x400.
     */
    private void scaleBitmaps(int vWidth, int vHeight) {
        Bitmap srcLeft;
        Bitmap srcRight;
        if (OrientationManager.get().isLand(getContext())) {
            srcLeft = BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_overspeed_left_horizontal);
            srcRight = BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_overspeed_right_horizontal);
        } else {
            srcLeft = BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_overspeed_left_vertical);
            srcRight = BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_overspeed_right_vertical);
        }
        int bWidth, bHeight;
        bWidth = srcLeft.getWidth();
        bHeight = srcLeft.getHeight();
        // A zero view height or a zero computed width skips scaling and leaves that bitmap as it
        // was, possibly null.
        if (bHeight != vHeight || leftBitmap == null) {
            int dWidth = (int) ((float) vHeight * bWidth / bHeight);
            L.d("NaviOverspeedView", String.format("scaleBitmap() view:(%s*%s) left:(%s*%s) dest:(%s*%s)", vWidth, vHeight, bWidth, bHeight, dWidth, vHeight));
            if (dWidth > 0 && vHeight > 0) {
                leftBitmap = Bitmap.createScaledBitmap(srcLeft, dWidth, vHeight, false);
            }
        }

        bWidth = srcRight.getWidth();
        bHeight = srcRight.getHeight();
        if (bHeight != vHeight || rightBitmap == null) {
            int dWidth = (int) ((float) vHeight * bWidth / bHeight);
            L.d("NaviOverspeedView", String.format("scaleBitmap() view:(%s*%s) right:(%s*%s) dest:(%s*%s)", vWidth, vHeight, bWidth, bHeight, dWidth, vHeight));
            if (dWidth > 0 && vHeight > 0) {
                rightBitmap = Bitmap.createScaledBitmap(srcRight, dWidth, vHeight, false);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDraw.get()) {
            return;
        }
        if (leftBitmap == null || rightBitmap == null) {
            L.w("NaviOverspeedView", "mLeftBitmap: " + leftBitmap + "  mRightBitmap: " + rightBitmap);
            return;
        }
        Paint p = paint;
        // Alpha moves by 26 per frame and bounces between 0 and 255: 0, 26, up to 234, then 260 is
        // clamped to 255 and the direction flips. One full pulse therefore takes about 20 frames,
        // roughly one second at the 50 ms delay.
        if (alphaIncreasing) {
            alpha += 26;
            if (alpha >= 255) {
                alpha = 255;
                alphaIncreasing = false;
            }
        } else {
            alpha -= 26;
            if (alpha <= 0) {
                alpha = 0;
                alphaIncreasing = true;
            }
        }
        //设置不透明度 范围0-255，按步长往复变化
        p.setAlpha(alpha);
        float left0 = 0;
        float top0 = 0;
        canvas.drawBitmap(leftBitmap, left0, top0, p);
        // The right image is aligned to the right edge using its own scaled width.
        float left1 = getWidth() - rightBitmap.getWidth();
        float top1 = 0;
        canvas.drawBitmap(rightBitmap, left1, top1, p);
        // Schedules the next frame; the loop ends at the first onDraw after canDraw turns false,
        // because that call returns before reaching here.
        postDelayed(invalidateRunnable, 50);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rescales only when a bitmap is missing or its height no longer matches the new view
        // height.
        if (leftBitmap == null || rightBitmap == null) {
            scaleBitmaps(w, h);
            return;
        }
        int bHeightLeft, bHeightRight;
        bHeightLeft = leftBitmap.getHeight();
        bHeightRight = rightBitmap.getHeight();
        if (bHeightLeft != h || bHeightRight != h) {
            scaleBitmaps(w, h);
            return;
        }
    }


    public void updateSpeed(float speed) {
        // Only stored here; the drawing state is re-evaluated on the next updateSpeedCamera call.
        currentSpeed = (int) speed;
    }

    private void refreshStatus() {
        if (cameraSpeed > 0 && currentSpeed > cameraSpeed) {
            // Drawing needs at least 10% over the limit to start, e.g. limit 80 gives margin 8, so
            // 87 returns early and 88 starts drawing. Once drawing, a speed back inside the margin
            // but still above the limit keeps drawing, because this branch returns without
            // clearing canDraw.
            float margin = cameraSpeed * 0.10f;
            if (currentSpeed - cameraSpeed < margin) {
                L.d("NaviOverspeedView", String.format("refreshStatus() return because speed:%s cameraSpeed:%s", currentSpeed, cameraSpeed));
                return;
            } else if (canDraw.get()) {
                return;
            } else {
                canDraw.set(true);
            }
        } else {
            // At or below the limit, or with no camera, drawing is switched off only if it was on;
            // otherwise nothing is posted.
            if (canDraw.get()) {
                canDraw.set(false);
            } else {
                return;
            }
        }
        L.d("NaviOverspeedView", "refreshStatus() canDraw.get(): " + canDraw.get());
        // Drops any queued frame and posts one invalidate, which either starts the pulse loop or
        // draws nothing and lets it end.
        removeCallbacks(invalidateRunnable);
        post(invalidateRunnable);
    }

    public void updateSpeedCamera(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        //找出摄像头中的最大速度
        int maxCameraSpeed = 0;
        if (aMapNaviCameraInfos != null && aMapNaviCameraInfos.length > 0) {
            for (AMapNaviCameraInfo info : aMapNaviCameraInfos) {
                maxCameraSpeed = Math.max(maxCameraSpeed, info.getCameraSpeed());
            }
        }
        cameraSpeed = maxCameraSpeed;
        // With no camera, the pulse is reset so that the next warning fades in from transparent.
        if (cameraSpeed == 0) {
            alpha = 0;
            alphaIncreasing = true;
        }
        // The bitmaps can still be missing when the view had no size during onSizeChanged; they
        // are scaled here once the view has a nonzero size.
        if (leftBitmap == null || rightBitmap == null) {
            int width = getWidth();
            int height = getHeight();
            L.w("NaviOverspeedView", "set bitmap ! width = " + width + ", height = " + height);
            if (width != 0 && height != 0) {
                scaleBitmaps(width, height);
            }
        }
        refreshStatus();
    }

}
