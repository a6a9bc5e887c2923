/*
 * A FrameLayout that shows exactly one child at a time, in the manner of ViewAnimator, and saves
 * the displayed index in SpUtil under "KEY_WHICH_CHILD" so it is restored when the view is created
 * again. setDisplayedChild does all switching: it wraps the index, saves it, sets visibility,
 * starts the in and out animations and calls the listener for every child. The add and remove
 * overrides adjust the index and call setDisplayedChild so it keeps pointing at a child. The
 * listener is also called once for every child when it is attached.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SplitScreenViewAnimator extends FrameLayout {

    /**
     * 选中子视图发生变化时回调
     */
    public interface OnActionListener {

        /**
         * 选中子视图时回调
         */
        void onDisplay(View childView);

        /**
         * 从显示到隐藏子视图时回调
         */
        void onHidden(View childView);
    }

    private OnActionListener actionListener;

    /**
     * displayedChild is the visible index. firstDisplay stays true until a child is first shown
     * and is reset when all children are removed. animateFirstView decides whether that first
     * showing animates.
     */
    Animation inAnimation;
    Animation outAnimation;
    int displayedChild = 0;
    boolean firstDisplay = true;
    boolean animateFirstView = true;

    /**
     * Replays the current state to a new listener: onDisplay for the child at displayedChild and
     * onHidden for every other child. A null listener just stops the callbacks.
     */
    public void setActionListener(OnActionListener listener) {
        actionListener = listener;

        if (actionListener != null) {
            // 设置新的监听器后回调一次
            int children = getChildCount();

            for (int i = 0; i < children; i++) {
                View childView = getChildAt(i);

                if (i == displayedChild) {
                    if (actionListener != null) {
                        actionListener.onDisplay(childView);
                    }
                } else {
                    if (actionListener != null) {
                        actionListener.onHidden(childView);
                    }
                }
            }
        }
    }

    public SplitScreenViewAnimator(Context context) {
        this(context, null);
    }

    public SplitScreenViewAnimator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitScreenViewAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMeasureAllChildren(true);
        // The saved index is read before any child exists (default 1), so children appended later
        // become visible only if their position matches it.
        displayedChild = SpUtil.getInt(context, "KEY_WHICH_CHILD", 1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Children appended with index -1, as during layout inflation, keep the saved index.
        // Inserting at or before the displayed position shifts it by one: with displayedChild 1,
        // an insert at 0 moves the shown child to 2, and setDisplayedChild(2) follows it.
        boolean needToMakeVisible = (indexOfChild(child) == displayedChild);
        child.setVisibility(needToMakeVisible ? VISIBLE : GONE);
        L.d("SplitScreenViewAnimator", "addView() index: " + index + " mWhichChild: " + displayedChild);
        if (index >= 0 && displayedChild >= index) {
            setDisplayedChild(displayedChild + 1);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ViewAnimator.class.getName();
    }

    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    @Override
    public int getBaseline() {
        // getChildAt returns null for an index with no child, so the baseline falls back to the
        // FrameLayout's own.
        if(getCurrentView() != null) {
            return getCurrentView().getBaseline();
        }
        return super.getBaseline();
    }

    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    public int getDisplayedChild() {
        return displayedChild;
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
        firstDisplay = true;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        int childCount = getChildCount();

        // With no children left, state resets to the first-display defaults. If the index is now
        // past the end, the last child is shown: with three children showing 2, removing 2 shows
        // 1. If the displayed child itself was removed, the child that moved into its slot is
        // shown.
        if (childCount == 0) {
            displayedChild = 0;
            firstDisplay = true;
        } else if (displayedChild >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (displayedChild == index) {
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so the index bookkeeping in removeViewAt also runs for
        // in-layout removals.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            firstDisplay = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    public void setAnimateFirstView(boolean animate) {
        animateFirstView = animate;
    }

    public void setInAnimation(Context context, int resourceID) {
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public void setInAnimation(Animation animation){
        inAnimation = animation;
    }

    public void setOutAnimation(Context context, int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public void setOutAnimation(Animation animation) {
        outAnimation = animation;
    }

    public void showNext() {
        // Wraps past the last child back to 0 through setDisplayedChild.
        setDisplayedChild(displayedChild + 1);
    }

    public void showPrevious() {
        setDisplayedChild(displayedChild - 1);
    }

    /**
     * Out-of-range indexes wrap around: getChildCount() or more goes to 0, and below 0 goes to the
     * last child. With 3 children, showNext from 2 gives 0. The value stored in SpUtil is the
     * wrapped index, and it is stored only when it differs from the previous index.
     */
    public void setDisplayedChild(int whichChild) {
        int previousChild = displayedChild;
        displayedChild = whichChild;
        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        }
        else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        if (previousChild != displayedChild) {
            SpUtil.put(getContext(), "KEY_WHICH_CHILD", displayedChild);
        }

        // Focus is checked before the visibility changes so it can be moved on to the new child
        // afterwards.
        boolean hasFocus = getFocusedChild() != null;
        // This will clear old focus if we had it
        int visibleIndex = displayedChild;
        // animateFirstView applies only to the first display after creation or after all children
        // were removed; later switches always animate when an animation is set.
        boolean animate = firstDisplay ? animateFirstView : true;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (i == visibleIndex) {
                if (animate && inAnimation != null) {
                    child.startAnimation(inAnimation);
                }
                child.setVisibility(VISIBLE);
                firstDisplay = false;

                if (actionListener != null) {
                    actionListener.onDisplay(child);
                }
            } else {
                // Only a child that was visible plays the out animation; a hidden child still
                // holding the in animation has it cleared.
                if (animate && outAnimation != null && child.getVisibility() == VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation)
                    child.clearAnimation();
                child.setVisibility(GONE);

                // onHidden fires for every child that is not displayed, on every call, not only
                // for the child that was visible before.
                if (actionListener != null) {
                    actionListener.onHidden(child);
                }
            }
        }
        if (hasFocus) {
            requestFocus(FOCUS_FORWARD);
        }
    }
}
