package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.theme.Theme;

/**
 * The nearby page of the phone map: a grid of categories (icon and name), a page at a time, and
 * a back button. A tap on a category asks the listener to search it.
 */
public class NearbyDriverView extends FrameLayout {

    /**
     * position is an index into the whole category list, not into the page shown.
     */
    public interface OnActionListener {
        void onBackClick();

        void onLeftDown(boolean complete);

        void onCenter(boolean complete);

        void onItemChecked(int position, boolean isSelected);

        void onItemClick(int position, NearbyBean nearbyBean, boolean isSelected);
    }

    /**
     * Eight cells fill two rows of COLUMNS (4) cells each.
     */
    static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final GridLayout grid;
    private final TextView wrcGuideView;
    private final TextView pageView;
    private final List<NearbyBean> items = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private OnActionListener actionListener;
    private int currentPage;
    private int textColor;

    /**
     * wrcGuide: whether the wheel-controller hint starts visible.
     */
    public NearbyDriverView(Context context, boolean wrcGuide) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(context);
        TextView backView = new TextView(context);
        backView.setText(R.string.navi_route_back);
        backView.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        });
        top.addView(backView);
        pageView = new TextView(context);
        pageView.setGravity(Gravity.END);
        // The page label also acts as a button. Tapping it on the last page wraps to the first;
        // with 3 pages the order is 1, 2, 0.
        pageView.setOnClickListener(v -> showPage(currentPage + 1 < pageCount() ? currentPage + 1 : 0));
        top.addView(pageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(top);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrcGuideView = new TextView(context);
        wrcGuideView.setText(R.string.navi_nearby_wrc_guide);
        wrcGuideView.setVisibility(wrcGuide ? VISIBLE : GONE);
        root.addView(wrcGuideView);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Until onThemeChanged runs, items take the default text color of the back button, so they
        // match the rest of the page.
        textColor = backView.getCurrentTextColor();
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setWrcGuideVisibility(boolean visible) {
        wrcGuideView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the categories, opening on the given page (kept in range).
     */
    public void onAddToMap(int page, List<NearbyBean> nearbyItems) {
        items.clear();
        if (nearbyItems != null) {
            items.addAll(nearbyItems);
        }
        // The page is clamped to 0 .. pageCount() - 1. With 10 items (2 pages), page 5 becomes 1,
        // and a null or empty list gives page 0.
        showPage(Math.max(0, Math.min(page, pageCount() - 1)));
    }

    private int pageCount() {
        // This is a ceiling division with a floor of 1, so an empty list still has page 0 and the
        // clamp in onAddToMap never reaches -1. For example, 17 items give (17 + 7) / 8 = 3 pages.
        return Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void showPage(int page) {
        currentPage = page;
        grid.removeAllViews();
        itemViews.clear();
        // Page 1 shows items 8 to 15, or fewer on the last page.
        int start = page * PAGE_SIZE;
        for (int i = start; i < Math.min(items.size(), start + PAGE_SIZE); i++) {
            // This is captured per cell so the click reports the item's index in the full list.
            final int position = i;
            NearbyBean bean = items.get(i);
            TextView item = new TextView(getContext());
            item.setText(bean.getName());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(textColor);
            if (bean.getIconResId() != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, bean.getIconResId(), 0, 0);
            }
            item.setOnClickListener(v -> {
                if (actionListener != null) {
                    // A tap from this page always reports isSelected as false.
                    actionListener.onItemClick(position, bean, false);
                }
            });
            // Width 0 with column weight 1 splits the grid width evenly among the four cells,
            // whatever the text lengths.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(item, params);
            itemViews.add(item);
        }
        // The label shows only when there is more than one page, for example "2/3". A single page
        // clears it.
        pageView.setText(pageCount() > 1 ? (currentPage + 1) + "/" + pageCount() : null);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void onThemeChanged(Theme theme) {
        // The color is stored so cells that showPage builds later use the theme color as well.
        textColor = theme.color(R.color.c_t1);
        for (TextView item : itemViews) {
            item.setTextColor(textColor);
        }
        pageView.setTextColor(textColor);
        wrcGuideView.setTextColor(theme.color(R.color.c_t2));
    }
}
