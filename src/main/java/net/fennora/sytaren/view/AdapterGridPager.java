package net.fennora.sytaren.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Pages of cards from an Adapter: every adapter view is a direct child, the children fill pages
 * of columns x rows cells (row by row), and the pages lie side by side (horizontal) or one under
 * the other (vertical); the pager scrolls page by page. Subclasses decide the grid from their
 * size in {@link #computeGrid(int, int)}.
 */
public abstract class AdapterGridPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnLayoutChangedListener {
        void onLayoutChanged(int pageCount, int currentItem);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Grid of one page, set by computeGrid. */
    protected int columns = 1, rows = 1;
    /** Horizontal and vertical gap between cells, px. */
    protected int horizontalSpace, verticalSpace;
    /** Share of the width (or height) kept free on both sides of a page. */
    protected float horizontalMinPageOffset, verticalMinPageOffset;
    protected boolean horizontal = true;

    private Adapter adapter;
    private int pageCount, currentItem;
    private int reportedPageCount = -1, reportedItem = -1;
    private OnPageChangeListener pageChangeListener;
    private OnLayoutChangedListener layoutChangedListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final Scroller scroller;
    private final int touchSlop, minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downPos, lastPos;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;

    public AdapterGridPager(Context context) {
        this(context, null);
    }

    public AdapterGridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    /** Sets columns and rows for a page of the given inner size. */
    protected abstract void computeGrid(int width, int height);

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    private void populate() {
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                if (child == null) {
                    continue;
                }
                // An adapter may add its view to the container itself.
                if (child.getParent() != this) {
                    if (child.getParent() instanceof ViewGroup) {
                        ((ViewGroup) child.getParent()).removeView(child);
                    }
                    addView(child);
                }
            }
        }
        requestLayout();
    }

    public void setHorizontalMinPageOffset(float offset) {
        horizontalMinPageOffset = offset;
        requestLayout();
    }

    public void setVerticalMinPageOffset(float offset) {
        verticalMinPageOffset = offset;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        layoutChangedListener = listener;
        reportedPageCount = -1;
        requestLayout();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smooth) {
        int target = Math.max(0, Math.min(item, Math.max(0, pageCount - 1)));
        int extent = pageExtent();
        int from = horizontal ? getScrollX() : getScrollY();
        int delta = target * extent - from;
        if (smooth && extent > 0 && delta != 0) {
            setScrollState(SCROLL_STATE_SETTLING);
            if (horizontal) scroller.startScroll(from, 0, delta, 0, 300);
            else scroller.startScroll(0, from, 0, delta, 300);
            postInvalidateOnAnimation();
        } else {
            scrollToPage(target);
        }
        if (target != currentItem) {
            currentItem = target;
            if (pageChangeListener != null) pageChangeListener.onPageSelected(target);
        }
    }

    private void scrollToPage(int page) {
        if (horizontal) scrollTo(page * pageExtent(), 0);
        else scrollTo(0, page * pageExtent());
    }

    private int pageExtent() {
        return horizontal ? getWidth() : getHeight();
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = (int) (width * (1 - 2 * horizontalMinPageOffset));
        int innerH = (int) (height * (1 - 2 * verticalMinPageOffset));
        computeGrid(innerW, innerH);
        columns = Math.max(1, columns);
        rows = Math.max(1, rows);
        int cellW = Math.max(0, (innerW - (columns - 1) * horizontalSpace) / columns);
        int cellH = Math.max(0, (innerH - (rows - 1) * verticalSpace) / rows);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        int perPage = columns * rows;
        pageCount = (getChildCount() + perPage - 1) / perPage;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int offX = (int) (width * horizontalMinPageOffset);
        int offY = (int) (height * verticalMinPageOffset);
        int perPage = columns * rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = i / perPage, index = i % perPage;
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            int left = offX + (index % columns) * (cw + horizontalSpace) + (horizontal ? page * width : 0);
            int top = offY + (index / columns) * (ch + verticalSpace) + (horizontal ? 0 : page * height);
            child.layout(left, top, left + cw, top + ch);
        }
        if (pageCount > 0 && currentItem >= pageCount) {
            currentItem = pageCount - 1;
        }
        if (scroller.isFinished() && !dragging) {
            scrollToPage(currentItem);
        }
        if (layoutChangedListener != null && (pageCount != reportedPageCount || currentItem != reportedItem)) {
            reportedPageCount = pageCount;
            reportedItem = currentItem;
            layoutChangedListener.onLayoutChanged(pageCount, currentItem);
        }
    }

    private float pos(MotionEvent ev) {
        return horizontal ? ev.getX() : ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos(ev);
                dragging = !scroller.isFinished();
                if (dragging) scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pageCount > 1 && Math.abs(pos(ev) - downPos) > touchSlop) {
                    dragging = true;
                    lastPos = pos(ev);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        int extent = pageExtent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos(ev) - downPos) > touchSlop) dragging = true;
                if (dragging) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    int max = Math.max(0, (pageCount - 1) * extent);
                    int cur = horizontal ? getScrollX() : getScrollY();
                    int next = (int) Math.max(0, Math.min(max, cur + lastPos - pos(ev)));
                    if (horizontal) scrollTo(next, 0);
                    else scrollTo(0, next);
                    lastPos = pos(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && extent > 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float v = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    int cur = horizontal ? getScrollX() : getScrollY();
                    int page = Math.round((float) cur / extent);
                    if (v < -minFlingVelocity) page = cur / extent + 1;
                    else if (v > minFlingVelocity) page = cur / extent;
                    dragging = false;
                    setCurrentItem(page, true);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int extent = pageExtent();
        if (pageChangeListener != null && extent > 0) {
            int cur = horizontal ? l : t;
            int position = cur / extent;
            int px = cur - position * extent;
            pageChangeListener.onPageScrolled(position, (float) px / extent, px);
        }
    }
}
