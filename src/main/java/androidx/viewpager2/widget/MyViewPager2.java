package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own horizontal pager on a RecyclerView (ViewPager2 is final): full-size pages that
 * snap, ViewPager2's page callbacks, an offscreen page limit, and a settable touch slop so that a
 * short swipe already turns the page.
 */
public class MyViewPager2 extends FrameLayout {

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private int offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private int currentItem;
    private int scrollState = ViewPager2.SCROLL_STATE_IDLE;

    public MyViewPager2(@NonNull Context context) {
        this(context, null);
    }

    public MyViewPager2(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                if (offscreenPageLimit == ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                    return;
                }
                int space = pageWidth() * offscreenPageLimit;
                extraLayoutSpace[0] = space;
                extraLayoutSpace[1] = space;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    throw new IllegalStateException("Pages must fill the whole MyViewPager2 (use match_parent)");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                int state = newState == RecyclerView.SCROLL_STATE_DRAGGING ? ViewPager2.SCROLL_STATE_DRAGGING
                        : newState == RecyclerView.SCROLL_STATE_SETTLING ? ViewPager2.SCROLL_STATE_SETTLING
                        : ViewPager2.SCROLL_STATE_IDLE;
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    selectPage(snappedPosition());
                }
                if (state != scrollState) {
                    scrollState = state;
                    for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                        c.onPageScrollStateChanged(state);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int width = pageWidth();
                if (width <= 0) {
                    return;
                }
                int offset = rv.computeHorizontalScrollOffset();
                int position = offset / width;
                int pixels = offset - position * width;
                for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageScrolled(position, (float) pixels / width, pixels);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int pageWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private int snappedPosition() {
        int width = pageWidth();
        if (width <= 0) {
            return currentItem;
        }
        return Math.round((float) recyclerView.computeHorizontalScrollOffset() / width);
    }

    private void selectPage(int position) {
        if (position != currentItem) {
            currentItem = position;
            for (ViewPager2.OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                c.onPageSelected(position);
            }
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        currentItem = 0;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        offscreenPageLimit = limit;
        recyclerView.requestLayout();
    }

    /**
     * Sets the distance a touch must move before the pager takes it as a swipe.
     */
    public void setMinTouchSlop(int touchSlop) {
        try {
            Field field = RecyclerView.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            field.setInt(recyclerView, touchSlop);
        } catch (ReflectiveOperationException e) {
            recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_DEFAULT);
        }
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(target);
        } else {
            layoutManager.scrollToPositionWithOffset(target, 0);
        }
        selectPage(target);
    }

    public int getScrollState() {
        return scrollState;
    }
}
