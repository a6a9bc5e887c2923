/*
 * Base layer for mirror-screen app managers that show apps as a paged grid in a view pager with a
 * page indicator. onCreate finds the pager and indicator and sets the pager's page offset.
 * initPage then fits column and row counts and spacing to the mirror area left after the title,
 * indicator and status bar. convertPageList uses those counts to split a flat list into pages, and
 * page selection is forwarded to the indicator.
 */
package net.fennora.sytaren.thirdapp.ui.mirror;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.ui.view.ThirdAppViewPager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.PagerIndicatorView;

public abstract class MirrorManagerAppBaseLayer extends BaseLayer implements ThirdAppViewPager.OnPageChangeListener {

    protected ThirdAppViewPager viewPager;
    protected PagerIndicatorView vIndicator;

    protected int mAppIconRadius;
    protected int mAppIconSize;


    protected int pageCount;
    protected int colCount;
    protected int rowCount;

    protected int horizontalSpace;
    protected int verticalSpace;

    protected void initPage() {
        initPage(-1, -1);
    }

    protected void initPage(int mirrorWidth, int mirrorHeight) {
        // a width of -1 selects the current mirror size for both dimensions
        boolean useMirrorSize = mirrorWidth == -1;
        mirrorWidth = useMirrorSize ? OrientationManager.get().getMirrorWidth() : mirrorWidth;
        mirrorHeight = useMirrorSize ? OrientationManager.get().getMirrorHeight() : mirrorHeight;
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.L_t);
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.manager_app_indicator_height);
        int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.manager_app_indicator_margin_bottom);
        int layerHeightId = SplitScreenStatusBarManager.get().getLayerStatusBarHeightResId();
        // A non-positive resource id means no status bar height applies, so 0 is subtracted.
        int statusBarHeight = layerHeightId > 0 ? getResources().getDimensionPixelSize(layerHeightId) : 0;
        // Reads the pager's padding, so onCreate must already have set viewPager.
        int validWidth = mirrorWidth - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        int validHeight = mirrorHeight - titleHeight - indicatorHeight - indicatorMargin - statusBarHeight - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
        int minItemSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_size);
        L.d("MirrorManagerAppBaseLayer", String.format("onGlobalLayout() validWidth:%s validHeight:%s itemSize:%s", validWidth, validHeight, minItemSize));
        // Example: validWidth 1000 and minItemSize 200 give 5 columns with 0 px left over; 0 per
        // gap is at most 20, so one column is dropped to give 4, and horizontalSpace becomes
        // (1000-800)/5 = 40.
        colCount = validWidth / minItemSize;
        int remainWidth = validWidth - colCount * minItemSize;
        // A column is dropped when the leftover width, split over the gaps between columns, is 20
        // px or less, which leaves room for spacing.
        if (colCount > 1 && remainWidth / (colCount - 1) <= 20) {
            colCount -= 1;
        }
        // Columns are clamped to the range 2 to 6, while rows below get only the lower bound of 2.
        if (colCount <= 1) colCount = 2;
        if (colCount > 6) colCount = 6;
        // Divides by colCount+1 so the gap applies on both outer edges as well as between columns.
        horizontalSpace = (int) ((validWidth - colCount * minItemSize) / (colCount + 1.0f));
        rowCount = validHeight / minItemSize;
        int remainHeight = validHeight - rowCount * minItemSize;
        // Same rule as for columns but with a 10 px threshold. For example, validHeight 700 with
        // item size 200 gives 3 rows and 100 px left over, which is 50 per gap, so 3 rows stay and
        // verticalSpace is (700-600)/4 = 25.
        if (rowCount > 1 && remainHeight / (rowCount - 1) <= 10) {
            rowCount -= 1;
        }
        if (rowCount <= 1) rowCount = 2;
        verticalSpace = (int) ((validHeight - rowCount * minItemSize) / (float) (rowCount + 1));
    }

    @Override public void onCreate(View root) {
        super.onCreate(root);
        viewPager = root.findViewById(R.id.view_pager2);
        vIndicator = root.findViewById(R.id.indicator_view);
        mAppIconRadius = getResources().getDimensionPixelSize(R.dimen.r_2);
        mAppIconSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_icon_size);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        // Landscape uses an offset of 0.1; in portrait, a mirror ratio at or below the fixed
        // threshold uses 0.15 and a higher ratio uses 0.4.
        if (OrientationManager.get().isLand(getContext())) {
            viewPager.setMinPageOffset(0.1f);
        } else {
            if (OrientationManager.get().getMirrorRatio() <= 0.82191783f) {
                viewPager.setMinPageOffset(0.15f);
            } else {
                viewPager.setMinPageOffset(0.4f);
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        if (vIndicator != null) {
            vIndicator.onPageSelected(position);
        }
        L.d(TAG(), "select position = " + position);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onThemeChanged(Theme pTheme) {
        super.onThemeChanged(pTheme);
        vIndicator.onThemeChanged(pTheme);
    }

    protected <T> List<List<T>> convertPageList(List<T> sourceList) {
        List<List<T>> pageList = new ArrayList<>();
        int count = sourceList.size();
        // Requires initPage to have set rowCount and colCount, which it keeps at 2 or more, so the
        // product is never zero; pageCount is rounded up and stored as a side effect.
        pageCount = count / (rowCount * colCount);
        if (count % (rowCount * colCount) != 0) {
            pageCount += 1;
        }
        pageList.clear();
        // m runs through the source list across all pages. For example, 11 items with 2 rows and 3
        // columns give pageCount 2, with pages of 6 and 5 items; an empty list yields no pages.
        for (int i = 0, m = 0; i < pageCount; i++) {
            List<T> objects = new ArrayList<>();
            for (int j = 0; j < rowCount * colCount; j++) {
                if (m < count) {
                    objects.add(sourceList.get(m));
                    m++;
                }
            }
            pageList.add(objects);
        }
        return pageList;
    }
}
