package com.galrevan.helper.widget.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. The host fills items, lays out one TabItemView per item with setUpTab and
 * selects a tab with selectTab, which tells tabSelectedListener.
 *
 * Modes: 0 default (chosen from the item count), 1 fixed, 2 shifting, 3 fixed without titles,
 * 4 shifting without titles. Background styles: 0 default, 1 static colour, 2 ripple.
 */
public class BottomNavigationBar extends FrameLayout {
    public int mode = 0;
    public int backgroundStyle = 0;
    public int backgroundColor = Color.WHITE;
    public int activeColor = Color.parseColor("#3F51B5");
    public int inactiveColor = Color.GRAY;
    public int tabItemStyle = 0;
    public int firstSelectedPosition = 0;
    public int selectedPosition = -1;
    public final List<TabItem> items = new ArrayList<>();
    public final List<TabItemView> tabs = new ArrayList<>();
    public OnTabSelectedListener tabSelectedListener;

    public final FrameLayout container;
    public final FrameLayout backgroundOverlay;
    public final LinearLayout tabContainer;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 56 dp height is shared by the container and both layers it stacks.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        container = new FrameLayout(context);
        backgroundOverlay = new FrameLayout(context);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        // Added before the tabs, so the overlay sits behind them.
        container.addView(backgroundOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        container.addView(tabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Binds the view to its item and adds it as the next tab; tapping it selects it.
     */
    public void setUpTab(boolean noTitle, TabItemView view, TabItem item, int inactiveWidth, int activeWidth) {
        if (noTitle) {
            // Set before bind, which reads itemStyle to hide the title.
            view.itemStyle = 1;
        }
        // The item must already be in items, or the position is -1 and the tab can never be
        // selected.
        view.position = items.indexOf(item);
        view.inactiveWidth = inactiveWidth;
        view.activeWidth = activeWidth;
        // Starts at the inactive width; applyState switches widths, but only once these layout
        // params exist.
        view.setLayoutParams(new LinearLayout.LayoutParams(inactiveWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        view.bind(item, activeColor, inactiveColor);
        // Copied into a final local so the click handler keeps this tab's position.
        final int position = view.position;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position, false, true, false);
            }
        });
        // Tabs must be added in items order, since selectTab indexes tabs by position.
        tabs.add(view);
        tabContainer.addView(view);
    }

    /**
     * Marks the tab at newPosition as selected. With callListener the listener hears about the
     * change (or a reselect, which forcedSelection reports as a new selection).
     */
    public void selectTab(int newPosition, boolean firstTab, boolean callListener, boolean forcedSelection) {
        int oldPosition = selectedPosition;
        if (oldPosition != newPosition) {
            // Out-of-range positions skip the view update but are still stored as selected.
            if (oldPosition >= 0 && oldPosition < tabs.size()) {
                tabs.get(oldPosition).unSelect();
            }
            if (newPosition >= 0 && newPosition < tabs.size()) {
                tabs.get(newPosition).select();
            }
            selectedPosition = newPosition;
            // With the static-colour style the container is repainted on each change of selection.
            if (backgroundStyle == 1) {
                container.setBackgroundColor(backgroundColor);
            }
        }
        if (callListener && tabSelectedListener != null) {
            // Tapping the selected tab gives onTabReselected; forcedSelection reports it as
            // onTabSelected with no unselect.
            if (oldPosition == newPosition && !forcedSelection) {
                tabSelectedListener.onTabReselected(newPosition);
            } else {
                tabSelectedListener.onTabSelected(newPosition);
                // Moving from 0 to 2 gives onTabSelected(2) then onTabUnselected(0); from -1 only
                // the select is reported.
                if (oldPosition != -1 && oldPosition != newPosition) {
                    tabSelectedListener.onTabUnselected(oldPosition);
                }
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
