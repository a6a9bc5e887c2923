/*
 * A RelativeLayout that clips everything its children draw to a rounded rectangle with a 12dp
 * corner radius, spanning its measured width and height.
 */
package net.fennora.sytaren.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.fennora.sytaren.utils.ScreenUtils;

public class RoundRelativeLayout extends RelativeLayout {
    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping before super.dispatchDraw confines the children; the layout's own background is
        // drawn earlier in draw() and stays unclipped.
        canvas.clipPath(getClipPath());
        super.dispatchDraw(canvas);
    }
    private Path getClipPath() {
        Path path = new Path();
        int radius = ScreenUtils.dp2px(getContext(), 12);

        // The path is rebuilt on every draw from the measured size, so it follows resizes; a 0x0
        // layout yields an empty clip.
        RectF rectF = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);

        return path;
    }
}
