package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import net.fennora.custom.home.R;

/**
 * Pages of grid items: every item is a direct child in adapter order; the children are laid out
 * row by row in pages of columns x rows cells, side by side (or, with horizontal false, one under
 * the other), and the pager scrolls page by page. The grid fits the items' size, unless a subclass
 * sets columns and rows in {@link #computeGrid(int, int)}; then the cells fill the page, with the
 * steps as the gaps between them.
 */
public class PalaceGridPager extends ViewGroup {

    /**
     * Items of the pager; the notify calls add, remove or move the matching children.
     */
    public abstract static class Adapter {
        private PalaceGridPager pager;

        public abstract int getCount();

        public abstract Object getItem(int position);

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public abstract long getItemId(int position);

        public void notifyDataSetChanged() {
            if (pager != null) pager.rebuild();
        }

        public void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public void notifyItemRangeInserted(int position, int count) {
            if (pager != null) pager.insert(position, count);
        }

        public void notifyItemRemoved(int position) {
            if (pager != null) pager.remove(position);
        }

        public void notifyItemMoved(int fromPosition, int toPosition) {
            if (pager != null) pager.move(fromPosition, toPosition);
        }
    }

    private Adapter adapter;
    private android.widget.Adapter platformAdapter;
    private final DataSetObserver platformObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private int itemWidth, itemHeight;
    protected int horizontalStep, verticalStep;
    private float horizontalMinPageOffset, verticalMinPageOffset;
    protected boolean horizontal = true;
    private boolean fixedGrid;
    protected int columns = 1, rows = 1;
    private int pageCount, currentItem;
    private int lastReportedPageCount = -1, lastReportedItem = -1;
    private OnLayoutChangedListener layoutChangedListener;
    private OnPageChangeListener pageChangeListener;

    private final Scroller scroller;
    private final int touchSlop, minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downPos, lastPos;
    private boolean dragging;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public PalaceGridPager(Context context) {
        this(context, null);
    }

    public PalaceGridPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.pager = null;
        this.adapter = adapter;
        if (adapter != null) adapter.pager = this;
        rebuild();
    }

    /**
     * Items from a platform Adapter (a BaseAdapter): its views are the items, and each data change
     * rebuilds them.
     */
    public void setAdapter(final android.widget.Adapter items) {
        if (platformAdapter != null) platformAdapter.unregisterDataSetObserver(platformObserver);
        platformAdapter = items;
        if (items == null) {
            setAdapter((Adapter) null);
            return;
        }
        items.registerDataSetObserver(platformObserver);
        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                return items.getCount();
            }

            @Override
            public Object getItem(int position) {
                return items.getItem(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return items.getView(position, convertView, parent);
            }

            @Override
            public long getItemId(int position) {
                return items.getItemId(position);
            }
        });
    }

    /**
     * Sets columns and rows for a page of the given inner size and returns true, or returns false
     * (the default) to fit the grid to the items' size.
     */
    protected boolean computeGrid(int width, int height) {
        return false;
    }

    public void setGridSize(int itemWidth, int itemHeight, int horizontalStep, int verticalStep) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.horizontalStep = horizontalStep;
        this.verticalStep = verticalStep;
        requestLayout();
    }

    public void setHorizontalMinPageOffset(float offset) {
        this.horizontalMinPageOffset = offset;
        requestLayout();
    }

    public void setVerticalMinPageOffset(float offset) {
        this.verticalMinPageOffset = offset;
        requestLayout();
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        this.layoutChangedListener = listener;
        lastReportedPageCount = -1;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smooth) {
        int target = Math.max(0, Math.min(item, Math.max(0, pageCount - 1)));
        int from = scrollPos();
        int delta = target * pageExtent() - from;
        if (smooth && pageExtent() > 0 && delta != 0) {
            setScrollState(ViewPager.SCROLL_STATE_SETTLING);
            if (horizontal) scroller.startScroll(from, 0, delta, 0, 300);
            else scroller.startScroll(0, from, 0, delta, 300);
            postInvalidateOnAnimation();
        } else {
            scrollToPos(target * pageExtent());
        }
        selectPage(target);
    }

    private int pageExtent() {
        return horizontal ? getWidth() : getHeight();
    }

    private int scrollPos() {
        return horizontal ? getScrollX() : getScrollY();
    }

    private void scrollToPos(int pos) {
        if (horizontal) scrollTo(pos, 0);
        else scrollTo(0, pos);
    }

    private float pos(MotionEvent ev) {
        return horizontal ? ev.getX() : ev.getY();
    }

    private void selectPage(int page) {
        if (page != currentItem) {
            currentItem = page;
            if (pageChangeListener != null) pageChangeListener.onPageSelected(page);
        }
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    // children <-> adapter

    private void rebuild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            removeViewAt(i);
            dispatchItem(child, false);
        }
        if (adapter != null) insert(0, adapter.getCount());
        requestLayout();
    }

    private void insert(int position, int count) {
        for (int i = position; i < position + count; i++) {
            View child = adapter.getView(i, null, this);
            if (child == null) continue;
            // an adapter may add its view to the pager itself
            if (child.getParent() instanceof ViewGroup) ((ViewGroup) child.getParent()).removeView(child);
            addView(child, Math.min(i, getChildCount()));
            dispatchItem(child, true);
        }
    }

    private void remove(int position) {
        if (position < 0 || position >= getChildCount()) return;
        View child = getChildAt(position);
        removeViewAt(position);
        dispatchItem(child, false);
    }

    private void move(int from, int to) {
        if (from < 0 || from >= getChildCount()) return;
        View child = getChildAt(from);
        removeViewAt(from);
        addView(child, Math.min(to, getChildCount()));
    }

    private static void dispatchItem(View child, boolean create) {
        Object tag = child.getTag(R.id.tag_palace_grid);
        if (tag instanceof PalaceGridLifecycle) {
            if (create) ((PalaceGridLifecycle) tag).onCreate();
            else ((PalaceGridLifecycle) tag).onDestroy();
        }
    }

    // measure and layout

    private int cellWidth() {
        return itemWidth > 0 ? itemWidth : (getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0);
    }

    private int cellHeight() {
        return itemHeight > 0 ? itemHeight : (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerW = (int) (width * (1 - 2 * horizontalMinPageOffset));
        int innerH = (int) (MeasureSpec.getSize(heightMeasureSpec) * (1 - 2 * verticalMinPageOffset));
        fixedGrid = computeGrid(innerW, innerH);
        if (fixedGrid) {
            columns = Math.max(1, columns);
            rows = Math.max(1, rows);
            int cellW = Math.max(0, (innerW - (columns - 1) * horizontalStep) / columns);
            int cellH = Math.max(0, (innerH - (rows - 1) * verticalStep) / rows);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
            }
            pageCount = (getChildCount() + columns * rows - 1) / (columns * rows);
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ws = itemWidth > 0 ? MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int hs = itemHeight > 0 ? MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, hs);
        }
        int cw = cellWidth(), ch = cellHeight();
        int usable = (int) (width * (1 - 2 * horizontalMinPageOffset));
        columns = cw > 0 ? Math.max(1, (usable + horizontalStep) / (cw + horizontalStep)) : 1;
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            int needRows = (getChildCount() + columns - 1) / columns;
            rows = Math.max(1, needRows);
            height = rows * ch + (rows + 1) * verticalStep;
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
            rows = ch > 0 ? Math.max(1, (height + verticalStep) / (ch + verticalStep)) : 1;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                int needRows = Math.max(1, Math.min(rows, (getChildCount() + columns - 1) / columns));
                height = Math.min(height, needRows * ch + (needRows + 1) * verticalStep);
            }
        }
        int perPage = columns * rows;
        pageCount = (getChildCount() + perPage - 1) / perPage;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int cw = cellWidth(), ch = cellHeight();
        int offset = (int) (width * horizontalMinPageOffset);
        int usable = width - 2 * offset;
        int hGap = Math.max(0, (usable - columns * cw) / (columns + 1));
        int vGap = Math.max(0, (height - rows * ch) / (rows + 1));
        int perPage = columns * rows;
        int offY = (int) (height * verticalMinPageOffset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = i / perPage, index = i % perPage;
            int left, top;
            if (fixedGrid) {
                left = offset + (index % columns) * (child.getMeasuredWidth() + horizontalStep) + (horizontal ? page * width : 0);
                top = offY + (index / columns) * (child.getMeasuredHeight() + verticalStep) + (horizontal ? 0 : page * height);
            } else {
                left = (horizontal ? page * width : 0) + offset + hGap + (index % columns) * (cw + hGap);
                top = vGap + (index / columns) * (ch + vGap) + (horizontal ? 0 : page * height);
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (currentItem >= pageCount && pageCount > 0) {
            currentItem = pageCount - 1;
        }
        if (scroller.isFinished() && !dragging) {
            scrollToPos(currentItem * pageExtent());
        }
        if (layoutChangedListener != null && (pageCount != lastReportedPageCount || currentItem != lastReportedItem)) {
            lastReportedPageCount = pageCount;
            lastReportedItem = currentItem;
            layoutChangedListener.onLayoutChanged(pageCount, currentItem);
        }
    }

    // touch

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
                    getParent().requestDisallowInterceptTouchEvent(true);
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(pos(ev) - downPos) > touchSlop) dragging = true;
                if (dragging) {
                    setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
                    int max = Math.max(0, (pageCount - 1) * pageExtent());
                    scrollToPos((int) Math.max(0, Math.min(max, scrollPos() + lastPos - pos(ev))));
                    lastPos = pos(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && pageExtent() > 0) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float v = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    int page = Math.round((float) scrollPos() / pageExtent());
                    if (v < -minFlingVelocity) page = (int) Math.floor((float) scrollPos() / pageExtent()) + 1;
                    else if (v > minFlingVelocity) page = (int) Math.floor((float) scrollPos() / pageExtent());
                    dragging = false;
                    setCurrentItem(page, true);
                } else {
                    dragging = false;
                }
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
        } else if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageChangeListener != null && pageExtent() > 0) {
            int cur = horizontal ? l : t;
            int position = cur / pageExtent();
            int px = cur - position * pageExtent();
            pageChangeListener.onPageScrolled(position, (float) px / pageExtent(), px);
        }
    }
}
