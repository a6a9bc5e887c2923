/*
 * Draws a horizontal row of oval page dots, with a larger dot for the selected page.
 * createIndicators builds the dots and shrinks spacing and sizes to fit the screen width.
 * onPageSelected swaps which dot is large, and onThemeChanged recolors the two drawables shared by
 * all dots and reapplies sizes. Tapping a dot other than the selected one only reports its
 * position to the OnSelectedIndexChanged listener; the caller then moves the selection.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class DarkIndicatorView extends LinearLayout implements OnThemeChangedListener {


    /**
     * All four start at -1, so the constructor fills them with dp defaults of 8, 6, 8 and 4.
     * createIndicators may shrink them, and the smaller values carry over to later calls.
     */
    private int selectedSize = -1;// 页码点大小
    private int normalSize = -1;
    private int selectedSpacing = -1;//左右间距
    private int indicatorSpacing = -1;


    /**
     * One shared instance per state: every dot in that state uses the same drawable, so a color
     * change on it shows on all those dots.
     */
    private final ShapeDrawable selectedDrawable = new ShapeDrawable();
    private final ShapeDrawable normalDrawable = new ShapeDrawable();

    /**
     * -1 means nothing is selected; createIndicators sets both fields even when it builds no dots.
     */
    private int selectedIndex = -1;
    private int pageCount = -1;


    public DarkIndicatorView(Context context) {
        this(context, null);
    }

    public DarkIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarkIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        if (selectedSize < 0) {
            selectedSize = dpToPx(8);
        }
        if (normalSize < 0) {
            normalSize = dpToPx(6);
        }
        if (selectedSpacing < 0) {
            selectedSpacing = dpToPx(8);
        }
        if (indicatorSpacing < 0) {
            indicatorSpacing = dpToPx(4);
        }
        selectedDrawable.setShape(new OvalShape());
        normalDrawable.setShape(new OvalShape());

    }

    /**
     * 将dp值转换成pix值
     *
     * @param dp 要转换的dp值
     *
     * @return 转化后的int类型的pix单位值
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds count dots with firstSelected large, and fewer than two pages or a negative
     * selection leaves the row empty. The room is the screen width minus 80 dp; if count normal
     * dots plus 2*(count-1) spacings exceed it, spacing is cut. For example, at 1 px per dp, 480
     * px wide and 40 pages: 40*6+78*4=552 > 400, so spacing becomes (400-240)/78=2, and since 8-6
     * >= 2*2-2, the selected size drops to 6.
     */
    public void createIndicators(int count, int firstSelected) {
        removeAllViews();
        this.pageCount = count;
        this.selectedIndex = firstSelected;
        if (pageCount <= 1 || selectedIndex < 0) {
            return;
        }

        //横坐标可用宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        int paddingWidth = dpToPx(80);//左右各40
        int proposedWidth = width - paddingWidth;
        if (proposedWidth < pageCount * normalSize + 2 * (pageCount - 1) * indicatorSpacing) {
            //如果最小的宽度已经禁止不住，直接减少间距
            indicatorSpacing = (proposedWidth - pageCount * normalSize) / (2 * (pageCount - 1));

            //如果选择的按钮太大，直接设置为普通大小
            if ((selectedSize - normalSize) >= (2 * indicatorSpacing - dpToPx(2))) {
                selectedSize = normalSize;
            }
        }


        //如果indicatorSpacing间距极小，两端尺寸保持和整体比例一致
        if (indicatorSpacing < dpToPx(1)) {
            indicatorSpacing = dpToPx(1);
            normalSize = (proposedWidth - 2 * (pageCount - 1) * indicatorSpacing) / pageCount;
            selectedSize = (int) (normalSize / 0.84f);
            selectedSpacing = selectedSize;
        }
        for (int i = 0; i < count; i++) {
            if (firstSelected == i) {
                addIndicatorView(selectedDrawable, selectedSize, selectedSize, i);
            } else {
                addIndicatorView(normalDrawable, normalSize, normalSize, i);
            }
        }


    }

    /**
     * Shrinks the old selected dot and enlarges the new one; a position with no child is skipped,
     * but selectedIndex still moves to it.
     */
    public void onPageSelected(int index) {
        Log.d("DarkIndicatorView", "onPageSelected:" + index);
        if (selectedIndex != index) {
            //上一个当前位置 小，新位置那个大
            if (selectedIndex >= 0) {
                View view = getChildAt(selectedIndex);
                if (view != null) {
                    updateIndicatorView(view, normalDrawable, normalSize, normalSize);
                }
            }
            View view = getChildAt(index);
            if (view != null) {
                updateIndicatorView(view, selectedDrawable, selectedSize, selectedSize);
            }
            selectedIndex = index;
        }
    }

    /**
     * Each dot gets spacing on both sides and a fixed id for positions 0 to 10; later positions
     * share home_page_index. The click listener reads selectedIndex and listener at tap time, so
     * it ignores taps on the current dot and uses a listener set after creation.
     */
    private void addIndicatorView(ShapeDrawable drawable, int width, int height, int position) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = indicatorSpacing;
        layoutParams.rightMargin = indicatorSpacing;
        layoutParams.gravity = Gravity.CENTER;
        View indicatorView = new View(getContext());
        indicatorView.setBackground(drawable);
        addView(indicatorView, layoutParams);
        int id;
        switch (position) {
            case 0:
                id = R.id.home_page_index0;
                break;
            case 1:
                id = R.id.home_page_index1;
                break;
            case 2:
                id = R.id.home_page_index2;
                break;
            case 3:
                id = R.id.home_page_index3;
                break;
            case 4:
                id = R.id.home_page_index4;
                break;
            case 5:
                id = R.id.home_page_index5;
                break;
            case 6:
                id = R.id.home_page_index6;
                break;
            case 7:
                id = R.id.home_page_index7;
                break;
            case 8:
                id = R.id.home_page_index8;
                break;
            case 9:
                id = R.id.home_page_index9;
                break;
            case 10:
                id = R.id.home_page_index10;
                break;
            default:
                id = R.id.home_page_index;
        }
        indicatorView.setId(id);
        indicatorView.setOnClickListener(view -> {
            if (selectedIndex != position) {
                if (listener != null) {
                    listener.onSelectIndex(position);
                }
            }
        });
    }

    /**
     * Changes the dot's existing LinearLayout params in place, so it needs a dot added by
     * addIndicatorView.
     */
    private void updateIndicatorView(View indicatorView, ShapeDrawable drawable, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        indicatorView.setLayoutParams(layoutParams);
        indicatorView.setBackground(drawable);
    }

    private OnSelectedIndexChanged listener;

    /**
     * Colors come from resources, not from the theme argument. Setting them on the two shared
     * drawables recolors every dot, and the loop then reapplies each dot's size and drawable.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        selectedDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_l_inverse));
        normalDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_r_inverse));
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view;
            ShapeDrawable shapeDrawable;
            int size;
            if (selectedIndex == i) {
                view = getChildAt(i);
                shapeDrawable = selectedDrawable;
                size = selectedSize;
            } else {
                view = getChildAt(i);
                shapeDrawable = normalDrawable;
                size = normalSize;
            }
            updateIndicatorView(view, shapeDrawable, size, size);
        }
    }

    public void setOnSelectedIndexChanged(OnSelectedIndexChanged listener) {
        this.listener = listener;
    }

    public interface OnSelectedIndexChanged {
        void onSelectIndex(int index);
    }
}
