// Stand-in for uCrop (fork, com.yalantis.ucrop): darkens everything outside the crop frame and
// draws the frame (and a 3x3 grid) over it.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    private final RectF cropViewRect = new RectF();
    private final Paint dim = new Paint(), line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showCropFrame = true, showCropGrid = true;

    public OverlayView(Context context) { this(context, null); }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x8C000000);
        line.setColor(0xFFFFFFFF);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public RectF getCropViewRect() { return cropViewRect; }

    public void setCropViewRect(RectF rect) {
        cropViewRect.set(rect);
        invalidate();
    }

    public void setShowCropFrame(boolean show) { showCropFrame = show; invalidate(); }
    public void setShowCropGrid(boolean show) { showCropGrid = show; invalidate(); }
    public void setDimmedColor(int color) { dim.setColor(color); invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropViewRect, Path.Direction.CW);
        canvas.drawPath(outside, dim);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / 3, y = cropViewRect.top + cropViewRect.height() * i / 3;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, line);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, line);
            }
        }
        if (showCropFrame) canvas.drawRect(cropViewRect, line);
    }
}
