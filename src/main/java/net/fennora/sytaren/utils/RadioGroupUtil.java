/*
 * Makes a fixed set of views act as a radio group in which at most one view carries the selected
 * state. Each constructor collects the views (given directly, as the direct children of a
 * ViewGroup, or by looking up ids under a parent) and then calls init to attach a click listener
 * to each. Clicks and both selectedView overloads go through refreshSelectedView. That method
 * clears the previous view, marks the new one and tells the listener whether a click caused the
 * change.
 */
package net.fennora.sytaren.utils;

import android.view.View;
import android.view.ViewGroup;

public class RadioGroupUtil {

    private final View[] views;
    private View selectedView;
    private OnViewSelected onViewSelected;

    public RadioGroupUtil(View... views) {
        this.views = views;
        init();
    }

    public RadioGroupUtil(ViewGroup parent) {
        int childCount = parent.getChildCount();
        views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            views[i] = parent.getChildAt(i);
        }
        init();
    }

    public RadioGroupUtil(View parent, int... ids) {
        views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = parent.findViewById(ids[i]);
        }
        init();
    }

    private void init() {
        for (View view : views) {
            // View.setOnClickListener replaces any listener the view already had, so callers
            // should not set their own click listeners on these views.
            view.setOnClickListener(this::onClick);
        }
    }

    public View getView(int index) {
        return views[index];
    }

    public View[] getViews() {
        return views;
    }

    public void selectedView(View view) {
        refreshSelectedView(view, false);
    }

    public void selectedView(int index) {
        View view = views[index];
        refreshSelectedView(view, false);
    }

    private void onClick(View v) {
        refreshSelectedView(v, true);
    }

    private void refreshSelectedView(View v, boolean fromOnClick) {
        // Selecting the view that is already selected does nothing and fires no callback, so
        // clicking the same view twice notifies only once.
        if (selectedView != v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // v can be null through selectedView(null); the old view is then cleared, selectedView
            // becomes null, and the listener still gets (null, false).
            if (v != null) {
                v.setSelected(true);
            }
            selectedView = v;
            if (onViewSelected != null) {
                onViewSelected.onViewSelected(v, fromOnClick);
            }
        }
    }

    /**
     * Unlike selectedView(null), this clears the selection without notifying the listener.
     */
    public void removeSelected() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = null;
    }

    public void setOnViewSelected(OnViewSelected onViewSelected) {
        this.onViewSelected = onViewSelected;
    }

    public interface OnViewSelected {
        void onViewSelected(View view, boolean fromOnClick);
    }

    public int indexOf(View view) {
        for (int i = 0; i < views.length; i++) {
            // Matches by reference, not equals, and returns the first position the view is stored
            // at.
            if (views[i] == view) return i;
        }
        return -1;
    }
}
