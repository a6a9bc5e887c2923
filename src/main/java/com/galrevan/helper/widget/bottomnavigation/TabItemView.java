package com.galrevan.helper.widget.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The view of one tab: icon above title. Selecting it switches to the active icon, colour and
 * width.
 */
public abstract class TabItemView extends FrameLayout {
    public int position;
    /** 0 icon and title, 1 icon only. */
    public int itemStyle;
    public int activeColor;
    public int inactiveColor;
    public int activeWidth;
    public int inactiveWidth;
    public Drawable activeIcon;
    public Drawable inactiveIcon;
    public boolean selected;
    public final ImageView iconView;
    public final TextView titleView;

    public TabItemView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        // Icon is 24 dp square, e.g. 48 px at density 2.
        column.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        column.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public final int dp(int value) {
        // The pixel value is truncated, so 24 dp at density 1.5 gives 36 and fractions drop.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Fills the view from the item; colours default to the given ones. */
    public void bind(TabItem item, int defaultActiveColor, int defaultInactiveColor) {
        Context context = getContext();
        // A colour resource of 0 falls back to the bar's colour passed in.
        activeColor = item.activeColorResource != 0
                ? ContextCompat.getColor(context, item.activeColorResource) : defaultActiveColor;
        inactiveColor = item.inactiveColorResource != 0
                ? ContextCompat.getColor(context, item.inactiveColorResource) : defaultInactiveColor;
        activeIcon = ContextCompat.getDrawable(context, item.iconResource);
        inactiveIcon = item.inactiveIconAvailable
                ? ContextCompat.getDrawable(context, item.inactiveIconResource) : activeIcon;
        titleView.setText(item.title);
        // itemStyle must be set before bind, since the title's visibility is decided here.
        titleView.setVisibility(itemStyle == 1 ? GONE : VISIBLE);
        // Called last, so the icon, colour and width reflect the current selected flag.
        applyState();
    }

    public void select() {
        selected = true;
        applyState();
    }

    public void unSelect() {
        selected = false;
        applyState();
    }

    public void applyState() {
        iconView.setImageDrawable(selected ? activeIcon : inactiveIcon);
        titleView.setTextColor(selected ? activeColor : inactiveColor);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params there is no width to change, so only icon and colour
        // update.
        if (params != null) {
            params.width = selected ? activeWidth : inactiveWidth;
            // Setting the params again makes the row lay itself out with the new width.
            setLayoutParams(params);
        }
    }
}
