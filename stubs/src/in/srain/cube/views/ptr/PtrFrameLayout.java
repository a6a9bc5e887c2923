// Stand-in for ultra-ptr with load-more (in.srain.cube.views.ptr): pull the content down past the
// header to refresh, or (with a PtrHandler2) up past its end to load more. The mode says which of
// the two are allowed; refreshComplete() closes the header or footer again.
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    private Mode mode = Mode.BOTH;
    private View header, footer, content;
    private PtrHandler handler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private float resistance = 1.7f;
    private float ratioOfHeaderToRefresh = 1.2f;
    private int durationToClose = 200;
    private boolean keepHeaderWhenRefresh = true;
    private boolean pullToRefresh;
    /** > 0: the header is pulled out by that much; < 0: the footer is. */
    private int offset;
    private boolean refreshing, loadingMore, dragging, prepared;
    private float downY, lastY;
    private final int touchSlop;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) { this(context, null); }

    public PtrFrameLayout(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    private void findContent() {
        if (content != null && content.getParent() == this) return;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) { content = v; return; }
        }
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (footer != null) removeView(footer);
        footer = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() { return header; }
    public View getFooterView() { return footer; }
    public View getContentView() { findContent(); return content; }

    public void setPtrHandler(PtrHandler handler) { this.handler = handler; }
    public void addPtrUIHandler(PtrUIHandler ui) { if (ui != null && !uiHandlers.contains(ui)) uiHandlers.add(ui); }
    public void removePtrUIHandler(PtrUIHandler ui) { uiHandlers.remove(ui); }
    public void setMode(Mode mode) { this.mode = mode; }
    public Mode getMode() { return mode; }
    public void setResistance(float resistance) { this.resistance = Math.max(1f, resistance); }
    public void setRatioOfHeaderHeightToRefresh(float ratio) { ratioOfHeaderToRefresh = ratio; }
    public void setDurationToClose(int duration) { durationToClose = duration; }
    public void setKeepHeaderWhenRefresh(boolean keep) { keepHeaderWhenRefresh = keep; }
    /** Refresh as soon as the trigger distance is reached, without waiting for the release. */
    public void setPullToRefresh(boolean pullToRefresh) { this.pullToRefresh = pullToRefresh; }
    public boolean isRefreshing() { return refreshing || loadingMore; }

    private boolean refreshAllowed() { return mode == Mode.REFRESH || mode == Mode.BOTH; }

    private boolean loadMoreAllowed() {
        return (mode == Mode.LOAD_MORE || mode == Mode.BOTH) && handler instanceof PtrHandler2;
    }

    private int headerHeight() { return header == null ? 0 : header.getMeasuredHeight(); }

    private int footerHeight() { return footer == null ? 0 : footer.getMeasuredHeight(); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) continue;
            int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), v.getLayoutParams().width);
            int childHeight = v == content
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findContent();
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        if (header != null) {
            header.layout(left, top + offset - headerHeight(), left + header.getMeasuredWidth(), top + offset);
        }
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
        if (footer != null) {
            footer.layout(left, bottom + offset, left + footer.getMeasuredWidth(), bottom + offset + footerHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        findContent();
        if (!isEnabled() || content == null || mode == Mode.NONE) return super.dispatchTouchEvent(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                if (animator != null && animator.isRunning() && !isRefreshing()) animator.cancel();
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    if (Math.abs(y - downY) < touchSlop) return super.dispatchTouchEvent(ev);
                    if (offset != 0 && !isRefreshing()) {
                        dragging = true;
                    } else if (dy > 0 && offset >= 0 && !isRefreshing() && refreshAllowed() && handler != null
                            && handler.checkCanDoRefresh(this, content, header)) {
                        dragging = true;
                    } else if (dy < 0 && offset <= 0 && !isRefreshing() && loadMoreAllowed()
                            && ((PtrHandler2) handler).checkCanDoLoadMore(this, content, footer)) {
                        dragging = true;
                    }
                    if (dragging) cancelChildTouch(ev);
                }
                if (!dragging) return super.dispatchTouchEvent(ev);
                moveTo(offset + dy / resistance);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void cancelChildTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private int trigger(boolean top) {
        int h = top ? headerHeight() : footerHeight();
        return Math.max(1, (int) (h * ratioOfHeaderToRefresh));
    }

    private void moveTo(float to) {
        int target = (int) to;
        if (offset > 0 && target < 0 || offset < 0 && target > 0) target = 0;
        if (target > 0 && !refreshAllowed() && !refreshing) target = 0;
        if (target < 0 && !loadMoreAllowed() && !loadingMore) target = 0;
        if (target == offset) return;
        if (offset == 0 && target != 0 && !prepared) {
            prepared = true;
            for (PtrUIHandler ui : uiHandlers) ui.onUIRefreshPrepare(this);
        }
        offset = target;
        boolean over = Math.abs(offset) >= trigger(offset > 0);
        for (PtrUIHandler ui : uiHandlers) ui.onUIPositionChange(this, offset, over);
        if (pullToRefresh && over && dragging) begin(offset > 0);
        requestLayout();
    }

    private void release() {
        if (!isRefreshing() && offset != 0 && Math.abs(offset) >= trigger(offset > 0)) begin(offset > 0);
        if (refreshing) {
            animateTo(keepHeaderWhenRefresh ? headerHeight() : 0, durationToClose, null);
        } else if (loadingMore) {
            animateTo(keepHeaderWhenRefresh ? -footerHeight() : 0, durationToClose, null);
        } else {
            animateTo(0, durationToClose, this::reset);
        }
    }

    private void begin(boolean top) {
        if (isRefreshing() || handler == null) return;
        if (top) refreshing = true; else loadingMore = true;
        for (PtrUIHandler ui : uiHandlers) ui.onUIRefreshBegin(this);
        if (top) handler.onRefreshBegin(this); else ((PtrHandler2) handler).onLoadMoreBegin(this);
    }

    /** Starts a refresh as if the header had been pulled out. */
    public void autoRefresh() {
        if (isRefreshing() || handler == null) return;
        post(() -> {
            if (!prepared) {
                prepared = true;
                for (PtrUIHandler ui : uiHandlers) ui.onUIRefreshPrepare(this);
            }
            begin(true);
            animateTo(keepHeaderWhenRefresh ? headerHeight() : 0, durationToClose, null);
        });
    }

    /** The refresh or load-more is done: the header/footer closes. */
    public void refreshComplete() {
        if (!isRefreshing()) return;
        for (PtrUIHandler ui : uiHandlers) ui.onUIRefreshComplete(this);
        refreshing = false;
        loadingMore = false;
        animateTo(0, durationToClose, this::reset);
    }

    private void reset() {
        if (offset != 0 || isRefreshing()) return;
        prepared = false;
        for (PtrUIHandler ui : uiHandlers) ui.onUIReset(this);
    }

    private void animateTo(int target, int duration, Runnable end) {
        if (animator != null) animator.cancel();
        if (offset == target) {
            if (end != null) end.run();
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> {
            offset = (int) a.getAnimatedValue();
            requestLayout();
            if (a.getAnimatedFraction() >= 1f && end != null) end.run();
        });
        animator.start();
    }
}
