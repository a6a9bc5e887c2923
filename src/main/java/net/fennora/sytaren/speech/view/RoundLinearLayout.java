/*
 * Lays out children like a LinearLayout but clips everything they draw to a rounded rectangle the
 * size of the view. The corner radius comes from the roundCorner attribute, with a default of
 * 12dp.
 */
package net.fennora.sytaren.speech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fennora.sytaren.speech.R;
import net.fennora.sytaren.utils.ScreenUtils;

public class RoundLinearLayout extends LinearLayout {

    private float cornerRadius;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        cornerRadius = ta.getDimension(R.styleable.RoundLinearLayout_roundCorner, ScreenUtils.dp2px(context, 12));
        ta.recycle();
    }

    /**
     * 构建裁剪区域的path
     */
    private Path buildClipPath() {
        Path path = new Path();
        // Rebuilt on every draw from the measured size, so the clip follows any size change.
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping before super draws the children keeps their corners inside the rounded outline;
        // the layout's own background is drawn earlier and is not clipped.
        canvas.clipPath(buildClipPath());
        super.dispatchDraw(canvas);
    }
}
