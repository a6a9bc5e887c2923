// Stand-in for LoopView (com.weigan.loopview): a vertical wheel of text items. Dragging moves it an
// item at a time; on release it settles on the nearest item and tells the listener.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private OnItemSelectedListener listener;
    private int selected;
    private float offset; // drag distance not yet turned into whole items
    private float lastY;
    private int centerTextColor = Color.BLACK, outerTextColor = Color.GRAY, dividerColor = Color.LTGRAY;

    public LoopView(Context context) { this(context, null); }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        itemHeight = paint.getFontSpacing() * 2;
    }

    public void setListener(OnItemSelectedListener listener) { this.listener = listener; }

    public void setCenterTextColor(int color) { centerTextColor = color; invalidate(); }

    public void setOuterTextColor(int color) { outerTextColor = color; invalidate(); }

    public void setDividerColor(int color) { dividerColor = color; invalidate(); }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) items.addAll(list);
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Shows the item at this index without telling the listener. */
    public void setInitPosition(int index) {
        if (index >= 0 && index < items.size()) selected = index;
        invalidate();
    }

    /** Moves the wheel to this index (e.g. after new items) without telling the listener. */
    public void setCurrentPosition(int position) {
        if (items.isEmpty()) return;
        selected = Math.max(0, Math.min(position, items.size() - 1));
        offset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            paint.setColor(i == selected ? centerTextColor : outerTextColor);
            canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings earlier items to the middle
                while (offset > itemHeight / 2 && selected > 0) { selected--; offset -= itemHeight; }
                // The wheel stops at the first and last item and has no fling, so the selection
                // never wraps. The real LoopView wraps around by default and keeps spinning after
                // a fling.
                while (offset < -itemHeight / 2 && selected < items.size() - 1) { selected++; offset += itemHeight; }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(selected);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
