/*
 * Hosts one full-size ManagerAppPager inside a ConstraintLayout, chooses the pager's minimum page
 * offset at construction, and forwards adapter, current-item and page-listener calls to it.
 * Separately, calculatePageInfo derives grid columns, rows and gaps from the measured size and a
 * grid cell size, and convertPageList splits any list into pages of colCount * rowCount items.
 * Neither of those two methods touches the pager. PageInfo carries the grid result with value
 * equality and a JSON text form.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PalaceGridSizeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAppLayout extends ConstraintLayout {

    /**
     * Created in the constructor and added as the only child filling the whole layout; every
     * paging method here delegates to it.
     */
    private final ManagerAppPager pager;

    public ManagerAppLayout(Context context) {
        this(context, null);
    }

    public ManagerAppLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so the pager exists and has its offset set on every
     * construction path.
     */
    public ManagerAppLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pager = new ManagerAppPager(context);
        addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Minimum page offset depends on orientation, mirror ratio and the hosting context
        float minPageOffset;
        // Landscape gives 0.1; portrait with a mirror ratio at or below the threshold gives 0.15;
        // otherwise 0.1 when hosted by an Activity and 0.4 in any other context.
        if (OrientationManager.get().isLand(getContext())) {
            minPageOffset = 0.1f;
        } else {
            if (OrientationManager.get().getMirrorRatio() <= 0.82191783f) {
                minPageOffset = 0.15f;
            } else {
                if (context instanceof Activity) {
                    minPageOffset = 0.1f;
                } else {
                    minPageOffset = 0.4f;
                }
            }
        }
        pager.setMinPageOffset(minPageOffset);
    }

    public void addOnPageChangeListener(ManagerAppPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /**
     * Returns null while the view is unmeasured (width or height zero) or when not even one cell
     * fits in a row or column, so callers must handle null before the first layout.
     */
    public PageInfo calculatePageInfo() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w > 0 && h > 0) {
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();
            int validWidth = w - pl - pr;
            int validHeight = h - pt - pb;

            Rect rect = PalaceGridSizeUtil.getPalaceGridSize(getContext());

            int itemWidth = rect.width();
            int itemHeight = rect.height();

            int colCount = validWidth / itemWidth;
            int rowCount = validHeight / itemHeight;
            if (colCount > 0 && rowCount > 0) {
                // Leftover space is shared by colCount + 1 gaps, including both edges; e.g.
                // validWidth 1000 and itemWidth 300 give 3 columns, 100 left over and a gap of 25,
                // with any remainder dropped by integer division.
                int horizontalSpace = (validWidth - itemWidth * colCount) / (colCount + 1);
                int verticalSpace = (validHeight - itemHeight * rowCount) / (rowCount + 1);
                L.d("ManagerAppLayout", String.format("initPage() validWidth:%s validHeight:%s itemWidth:%s, itemHeight:%s, colCount:%s, rowCount:%s, horizontalSpace:%s, verticalSpace:%s", validWidth, validHeight, itemWidth, itemHeight, colCount, rowCount, horizontalSpace, verticalSpace));
                return new PageInfo(colCount, rowCount, horizontalSpace, verticalSpace);
            }
        }
        return null;
    }

    /**
     * Splits the list into pages of colCount * rowCount items each; the last page may be shorter.
     */
    public <T> List<List<T>> convertPageList(List<T> list, int colCount, int rowCount) {
        List<List<T>> pageList = new ArrayList<>();
        // colCount * rowCount must be positive or the division throws ArithmeticException.
        // Example: 10 items on a 3x3 grid give 9 per page, 1 full page plus 1 for the remainder,
        // so 2 pages, the second holding one item. An empty list yields an empty result.
        int totalNearCount = list.size();
        int totalCount = colCount * rowCount;
        int pageCount = totalNearCount / totalCount;
        if (totalNearCount % totalCount != 0) {
            pageCount++;
        }

        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            List<T> sList = new ArrayList<>();
            // Runs totalCount times even after the list is exhausted; the index check stops
            // adding, which is what shortens the last page.
            for (int j = 0; j < totalCount; j++) {
                if (index < totalNearCount) {
                    sList.add(list.get(index));
                    index++;
                }
            }
            pageList.add(sList);
        }
        return pageList;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only logs the new size; nothing here recomputes the grid, so callers must call
        // calculatePageInfo again after a size change.
        super.onSizeChanged(w, h, oldw, oldh);
        L.d("ManagerAppLayout", String.format("onSizeChanged() w:%s, h:%s, oldw:%s, oldh:%s", w, h, oldw, oldh));
    }

    public void removeOnPageChangeListener(ManagerAppPager.OnPageChangeListener listener) {
        pager.removeOnPageChangeListener(listener);
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    /**
     * Fields are package-private and set only by the constructor; equals and hashCode cover all
     * four, so two calculations of the same grid compare equal.
     */
    public static class PageInfo {
        int colCount;
        int rowCount;
        int horizontalSpace;
        int verticalSpace;

        public PageInfo(int colCount, int rowCount, int horizontalSpace, int verticalSpace) {
            this.colCount = colCount;
            this.rowCount = rowCount;
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PageInfo pageInfo = (PageInfo) o;
            return colCount == pageInfo.colCount &&
                    rowCount == pageInfo.rowCount &&
                    horizontalSpace == pageInfo.horizontalSpace &&
                    verticalSpace == pageInfo.verticalSpace;
        }

        @Override
        public int hashCode() {
            return Objects.hash(colCount, rowCount, horizontalSpace, verticalSpace);
        }

        public JSONObject toJSONObject() {
            JSONObject object = new JSONObject();
            // On a JSONException the stack trace is printed and the possibly partly filled object
            // is still returned.
            try {
                object.put("colCount", colCount);
                object.put("rowCount", rowCount);
                object.put("horizontalSpace", horizontalSpace);
                object.put("verticalSpace", verticalSpace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public String toString() {
            // Gives JSON text holding the four grid values instead of the default identity string.
            return toJSONObject().toString();
        }
    }
}
