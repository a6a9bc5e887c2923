/*
 * Shared base for the app-grid mirror layers: it binds a ViewPager2 and a page indicator, works
 * out how many fixed-size app tiles fit across and down the available area, and slices a flat list
 * into pages of that grid. Subclasses must call one of the initPage overloads before
 * convertPageList, because the page size is rowCount times colCount and both stay zero until
 * initPage runs. convertPageList also writes pageCount, which subclasses then pass to the
 * indicator.
 */
package net.fennora.sytaren.thirdapp.ui.mirror;

import android.view.View;

import androidx.viewpager2.widget.MyViewPager2;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.SplitScreenStatusBarManager;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.PagerIndicatorView;

public abstract class MirrorManagerAppBaseNewLayer extends BaseLayer {

    protected MyViewPager2 viewPager;
    protected PagerIndicatorView vIndicator;


    protected int colCount;
    protected int rowCount;
    protected int horizontalSpace;
    protected int verticalSpace;
    /**
     * Number of pages made by the last convertPageList call; it is written there as a side effect
     * and is zero for an empty list.
     */
    protected int pageCount;

    protected int mAppIconRadius;

    protected int mAppIconSize;

    /**
     * Splits the list, in order, into chunks of rowCount*colCount, and only the last chunk can be
     * short. Example: 10 items on a 3x2 grid give a page size of 6, so pageCount is 1, plus 1 for
     * the remainder, giving pages of 6 and 4. An empty list yields no pages.
     */
    protected <T> List<List<T>> convertPageList(List<T> list) {
        List<List<T>> listPage = new ArrayList<>();
        int totalCount = list.size();
        int pageSize = rowCount * colCount;
        pageCount = totalCount / pageSize;
        if (totalCount % pageSize != 0) {
            pageCount = pageCount + 1;
        }
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            List<T> subList = new ArrayList<>();
            for (int j = 0; j < pageSize; j++) {
                if (index < totalCount) {
                    subList.add(list.get(index));
                    index++;
                } else {
                    break;
                }
            }
            listPage.add(subList);
        }
        return listPage;
    }

    /**
     * Keeps the indicator's highlighted dot in step with the page the user swipes to.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (vIndicator != null) {
                vIndicator.onPageSelected(position);
            }
            L.d(TAG(), "select position = " + position);
        }
    };

    protected void initPage() {
        initPage(-1, -1);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        viewPager = view.findViewById(R.id.view_pager2);
        vIndicator = view.findViewById(R.id.indicator_view);
        mAppIconRadius = getResources().getDimensionPixelSize(R.dimen.r_2);
        mAppIconSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_icon_size);
        viewPager.setOffscreenPageLimit(3);
        int minTouchSlop = DimenUtil.dp2PixelSize(getContext(), 5.0F);
        viewPager.setMinTouchSlop(minTouchSlop);
        // Registered here and unregistered in onDestroy, so the callback lives exactly as long as
        // the layer.
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vIndicator.onThemeChanged(theme);
    }

    /**
     * A width of -1 makes both dimensions come from the mirror size in OrientationManager. The
     * usable height subtracts the title margin, the indicator height and its margin, any
     * split-screen status bar height and the pager's vertical padding.
     */
    protected void initPage(int width, int height) {
        int constraintWidth = width == -1 ? OrientationManager.get().getMirrorWidth() : width;
        int constraintHeight = width == -1 ? OrientationManager.get().getMirrorHeight() : height;
        int titleMarginTop = getResources().getDimensionPixelSize(R.dimen.L_t);
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.manager_app_indicator_height);
        int indicatorMarginBottom = getResources().getDimensionPixelSize(R.dimen.manager_app_indicator_margin_bottom);
        int splitScreenTitleHeight = 0;
        int resId = SplitScreenStatusBarManager.get().getLayerStatusBarHeightResId();
        if (resId > 0) {
            splitScreenTitleHeight = getResources().getDimensionPixelSize(resId);
        }
        int viewPagerPaddingLeft = viewPager.getPaddingLeft();
        int viewPagerPaddingRight = viewPager.getPaddingRight();
        int viewPagerPaddingTop = viewPager.getPaddingTop();
        int viewPagerPaddingBottom = viewPager.getPaddingBottom();
        int validWidth = constraintWidth - viewPagerPaddingLeft - viewPagerPaddingRight;
        int validHeight = constraintHeight - titleMarginTop - indicatorHeight - indicatorMarginBottom - splitScreenTitleHeight - viewPagerPaddingTop - viewPagerPaddingBottom;
        int itemSize = getResources().getDimensionPixelSize(R.dimen.mirror_app_manager_item_size);
        L.d("MirrorManagerAppBaseLayer", String.format("onGlobalLayout() validWidth:%s validHeight:%s itemSize:%s", validWidth, validHeight, itemSize));
        // Fits as many tiles as the width allows, then drops one column when the leftover per gap
        // is 20 px or less, and clamps the result to 2..6. Example: width 920 and tile 180 give 5
        // columns with a leftover of 20, and 20/4 = 5, so 4 columns remain. The colCount > 1 test
        // also keeps the division from using a zero divisor.
        colCount = validWidth / itemSize;
        int doubleEdgeCount = colCount - 1;
        int interval = (validWidth - itemSize * colCount);
        if (colCount > 1
                && interval / doubleEdgeCount <= 20) {
            colCount = doubleEdgeCount;
        }
        if (colCount <= 1) {
            colCount = 2;
        }
        if (colCount > 6) {
            colCount = 6;
        }
        // Spreads the leftover over colCount+1 gaps, edges included. For 920 wide with 4 tiles of
        // 180 this is (920-720)/5 = 40. The value is negative when the two-column minimum does not
        // fit.
        horizontalSpace = (int) (((float) validWidth - colCount * itemSize) / (colCount + 1));
        // Rows follow the same rule with a 10 px threshold and a minimum of 2, but with no upper
        // cap.
        rowCount = validHeight / itemSize;
        doubleEdgeCount = rowCount - 1;
        interval = (validHeight - itemSize * rowCount);
        if (rowCount > 1
                && interval / doubleEdgeCount <= 10) {
            rowCount = doubleEdgeCount;
        }
        if (rowCount <= 1) {
            rowCount = 2;
        }
        verticalSpace = (int) (((float) validHeight - itemSize * rowCount) / (rowCount + 1));
    }

}
