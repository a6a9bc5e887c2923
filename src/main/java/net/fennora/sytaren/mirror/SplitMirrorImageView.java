/*
 * Draws a supplied bitmap, such as a mirrored screen frame, directly on a canvas. onDraw picks how
 * to draw by comparing the bitmap size with the measured size and the margins, while
 * setOrientation sets those margins and the corner rounding, so the two work through the shared
 * layout params.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.OutlineProvider;

public class SplitMirrorImageView extends View {
    private Bitmap bitmap;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    @SuppressWarnings({"PointlessBooleanExpression"})
    private Boolean orientation = null;
    private final Matrix matrix = new Matrix();
    private final int horizontalMargin;

    public SplitMirrorImageView(Context context) {
        this(context, null);
    }

    public SplitMirrorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitMirrorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalMargin = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_4);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a bitmap or after it has been recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int leftMargin = layoutParams.leftMargin;
            int topMargin = layoutParams.topMargin;
            int rightMargin = layoutParams.rightMargin;
            int bottomMargin = layoutParams.bottomMargin;
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int vw = getMeasuredWidth();
            int vh = getMeasuredHeight();
            // An exact size match is drawn 1:1 at the origin.
            if (bw == vw && bh == vh) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else if (bw == vw + leftMargin + rightMargin && bh == vh + topMargin + bottomMargin) {
                matrix.reset();
                matrix.setScale((float) vw / bw, (float) vh / vh);
                canvas.drawBitmap(bitmap, matrix, null);
            } else {
                // Otherwise the top-left vw by vh part of the bitmap is drawn unscaled, because
                // both rects keep left and top at 0; a larger bitmap is cropped.
                srcRect.right = vw;
                srcRect.bottom = vh;
                dstRect.right = vw;
                dstRect.bottom = vh;
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        }
    }

    /**
     * postInvalidate lets callers hand in frames from any thread.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    /**
     * True gives left and right margins of horizontalMargin with rounded corners; false gives no
     * margins and no rounding. Repeating the current value returns early. The layout params must
     * already be MarginLayoutParams.
     */
    public void setOrientation(boolean orientation) {
        if (this.orientation != null && this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (orientation) {
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = horizontalMargin;
            layoutParams.bottomMargin = 0;
            OutlineProvider.clipRoundRect(this, R.dimen.r_2);
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            OutlineProvider.clipRoundRect(this, 0.0F);
        }
        setLayoutParams(layoutParams);
    }
}
