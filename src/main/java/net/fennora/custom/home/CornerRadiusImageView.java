/*
 * Draws an image with rounded corners by clipping the canvas to a path before the normal image
 * draw. The radius comes from the styled attribute read in init, or from either setter. onLayout
 * caches the view size that onDraw uses to build the path. cornerRounded picks all four corners
 * (0) or one single corner (1 to 4). setCornerRadius instead installs an outline provider with
 * clip-to-outline, which is separate from the path clipping.
 */
package net.fennora.custom.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CornerRadiusImageView extends AppCompatImageView {
    private int radius;
    /**
     * Selects the corners to round: 0 rounds all four, and 1, 2, 3 and 4 round only the top-left,
     * top-right, bottom-right and bottom-left corner, as the switch in onDraw shows.
     */
    private int cornerRounded;
    /**
     * Stored by onLayout. Both stay 0 until the first layout pass, which onDraw treats as "draw
     * unclipped".
     */
    private float width,height;  //宽度和高度
    private int defaultRadius = 0;

    public CornerRadiusImageView(Context context) {
        this(context, null);
    }

    public CornerRadiusImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRadiusImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerRadiusImageView);
        // The radius is truncated to whole pixels, and defaultRadius (0) applies when the
        // attribute is absent. The TypedArray must be recycled after reading.
        radius = a.getDimensionPixelOffset(R.styleable.CornerRadiusImageView_radius, defaultRadius);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // For all-corner mode, a view too small for two radii is drawn unclipped. For example,
        // width 200, height 100 and radius 60 give 100 <= 120, so nothing is clipped.
        if ((width < radius * 2 || height <= radius * 2) && cornerRounded == 0) {
            super.onDraw(canvas);
            return;
        }
        // Covers drawing before onLayout has stored a size, or a view laid out with zero width or
        // height.
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }

        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());

        switch (cornerRounded) {
            case 0:
                //四个角
                if (width < radius * 2 || height <= radius * 2) break;

                // Each corner is a quadratic curve whose control point is the rectangle's corner,
                // so it only approximates a circular arc of the radius.
                path.moveTo(radius, 0);
                path.lineTo(width - radius, 0);
                path.quadTo(width, 0, width, radius);
                path.lineTo(width, height - radius);
                path.quadTo(width, height, width - radius, height);
                path.lineTo(radius, height);
                path.quadTo(0, height, 0, height - radius);
                path.lineTo(0, radius);
                path.quadTo(0, 0, radius, 0);
                break;
            // addRoundRect takes eight values as x/y radius pairs in the order top-left,
            // top-right, bottom-right, bottom-left, so the non-zero pair picks the single rounded
            // corner.
            case 1:
                //左上
                path.addRoundRect(rectF, new float[]{radius, radius, 0, 0, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case 2:
                //右上
                path.addRoundRect(rectF, new float[]{0, 0, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case 3:
                //右下
                path.addRoundRect(rectF, new float[]{0, 0, 0, 0, radius, radius, 0, 0}, Path.Direction.CW);
                break;
            case 4:
                //左下
                path.addRoundRect(rectF, new float[]{0, 0, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
                break;
        }
        canvas.clipPath(path);

        super.onDraw(canvas);
    }

    /**
     * 设置四个角全部圆角
     */
    public void setCornerRadius(int radius) {
        // The field is also updated, so a later onDraw with cornerRounded 0 clips by path as well.
        // The outline captures the parameter, not the field, so later setCornerRounded calls do
        // not change it.
        this.radius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 前4个参数表示上下左右四个方向截取，第5个参数表示圆角弧度
                outline.setRoundRect(0, 0,
                        view.getWidth(),
                        view.getHeight(), radius);
            }
        });

        // 裁剪到轮廓
        setClipToOutline(true);
    }

    /**
     * invalidate makes onDraw rebuild the clip path with the new values. Any outline installed by
     * setCornerRadius stays in effect.
     */
    public void setCornerRounded(int radius, int cornerRounded) {
        this.radius = radius;
        this.cornerRounded = cornerRounded;
        invalidate();
    }
}
