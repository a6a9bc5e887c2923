// Stand-in for XPopup (com.lxj.xpopup): an attached popup drawn as a speech bubble whose arrow
// points at the anchor.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lxj.xpopup.util.XPopupUtils;

public class BubbleAttachPopupView extends AttachPopupView {
    private final Bubble bubble = new Bubble();

    public BubbleAttachPopupView(Context context) {
        super(context);
        bubble.radius = XPopupUtils.dp2px(context, 6);
        bubble.arrowWidth = XPopupUtils.dp2px(context, 12);
        bubble.arrowHeight = XPopupUtils.dp2px(context, 7);
        contentContainer.setBackground(bubble);
        updatePadding();
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) { bubble.paint.setColor(color); return redraw(); }
    public BubbleAttachPopupView setBubbleShadowColor(int color) { bubble.shadowColor = color; return redraw(); }
    public BubbleAttachPopupView setBubbleShadowSize(int size) { bubble.shadowSize = size; updatePadding(); return redraw(); }
    public BubbleAttachPopupView setBubbleRadius(int radius) { bubble.radius = radius; return redraw(); }
    public BubbleAttachPopupView setArrowWidth(int width) { bubble.arrowWidth = width; return redraw(); }
    public BubbleAttachPopupView setArrowHeight(int height) { bubble.arrowHeight = height; updatePadding(); return redraw(); }

    private void updatePadding() {
        int p = bubble.shadowSize + bubble.arrowHeight;
        contentContainer.setPadding(bubble.shadowSize, p, bubble.shadowSize, p);
    }

    private BubbleAttachPopupView redraw() {
        bubble.invalidateSelf();
        return this;
    }

    @Override
    protected void positionContent() {
        super.positionContent();
        bubble.arrowUp = !isShowUp;
        bubble.arrowX = anchorRect.centerX() - contentContainer.getLeft();
        bubble.invalidateSelf();
    }

    /** A rounded box with a triangle on the side facing the anchor. */
    private static final class Bubble extends Drawable {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int shadowColor, shadowSize, radius, arrowWidth, arrowHeight;
        boolean arrowUp = true;
        float arrowX = -1;

        Bubble() { paint.setColor(0xFFFFFFFF); }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float s = shadowSize;
            RectF box = new RectF(b.left + s, b.top + s + arrowHeight, b.right - s, b.bottom - s - arrowHeight);
            if (shadowSize > 0) paint.setShadowLayer(shadowSize / 2f, 0, 0, shadowColor);
            Path path = new Path();
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
            float ax = arrowX < 0 ? box.centerX() : Math.max(box.left + radius + arrowWidth / 2f,
                    Math.min(arrowX, box.right - radius - arrowWidth / 2f));
            Path arrow = new Path();
            if (arrowUp) {
                arrow.moveTo(ax - arrowWidth / 2f, box.top);
                arrow.lineTo(ax, box.top - arrowHeight);
                arrow.lineTo(ax + arrowWidth / 2f, box.top);
            } else {
                arrow.moveTo(ax - arrowWidth / 2f, box.bottom);
                arrow.lineTo(ax, box.bottom + arrowHeight);
                arrow.lineTo(ax + arrowWidth / 2f, box.bottom);
            }
            arrow.close();
            path.op(arrow, Path.Op.UNION);
            canvas.drawPath(path, paint);
        }

        @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
