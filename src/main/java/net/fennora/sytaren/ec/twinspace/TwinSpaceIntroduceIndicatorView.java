/*
 * A horizontal row of oval page-indicator dots. createIndicators builds one child view per
 * position, setCurrentIndex grows the chosen dot and shrinks the previous one, and onPageSelected
 * maps a page number onto at most three dot slots. Two shared drawables carry the colors, so a
 * theme change recolors every dot at once. Clicking an unselected dot reports its position to the
 * listener.
 */
package net.fennora.sytaren.ec.twinspace;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class TwinSpaceIntroduceIndicatorView extends LinearLayout implements OnThemeChangedListener {

    /**
     * Each size starts at -1 and is replaced in the constructor by a dp default: 8 for selected, 6
     * for unselected, 4 for the spacing.
     */
    private int selectedWidth = -1;
    private int unselectedWidth = -1;
    private int selectedHeight = -1;
    private int indicatorSpacing = -1;

    /**
     * One instance of each drawable is shared by all matching dots, so changing its paint color
     * affects all of them.
     */
    private final ShapeDrawable selectedDrawable;
    private final ShapeDrawable unselectedDrawable;

    // 记录当前选中的位置
    private int currentIndex = -1;
    private int indicatorCount = -1;

    public TwinSpaceIntroduceIndicatorView(Context context) {
        this(context, null);
    }

    public TwinSpaceIntroduceIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceIntroduceIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedWidth = (selectedWidth < 0) ? dipToPx(8) : selectedWidth;
        unselectedWidth = (unselectedWidth < 0) ? dipToPx(6) : unselectedWidth;
        selectedHeight = (selectedHeight < 0) ? dipToPx(8) : selectedHeight;
        indicatorSpacing = (indicatorSpacing < 0) ? dipToPx(4) : indicatorSpacing;
        selectedDrawable =  new ShapeDrawable();
        selectedDrawable.setShape(new OvalShape());
        unselectedDrawable = new ShapeDrawable();
        unselectedDrawable.setShape(new OvalShape());
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private int dipToPx(int dipSize) {
        // Converts dp to pixels for the screen density and drops the fraction; at density 1.5, 6dp
        // gives 9px and 8dp gives 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize, getResources().getDisplayMetrics());
    }

    /**
     * Dots are square, with width used for both sides. The margin is set on both sides, so
     * neighbouring dots are 2 × indicatorSpacing apart. Positions 0 to 10 get their own ids; any
     * higher position shares home_page_index.
     */
    private void addIndicator(ShapeDrawable shapeDrawable, int width, int height, int position) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = layoutParams.rightMargin = indicatorSpacing;
        layoutParams.gravity = Gravity.CENTER;
        View view = new View(getContext());
        view.setBackground(shapeDrawable);
        this.addView(view, layoutParams);
        int id;
        switch(position){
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
                break;
        }
        view.setId(id);
        // A click does not change the selection itself; currentIndex is read at click time, and
        // the listener decides what to select.
        view.setOnClickListener(v -> {
            if(currentIndex != position){
                if(onSelectedIndexChanged != null){
                    onSelectedIndexChanged.onSelectIndex(position);
                }
            }
        });
    }

    private void updateIndicatorView(View view, ShapeDrawable shapeDrawable, int width, int height){
        LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        view.setBackground(shapeDrawable);
    }

    /**
     * getChildAt returns null for a position with no child, so nothing is redrawn then, but
     * currentIndex still takes the new value.
     */
    private void setCurrentIndex(int position){
        if(currentIndex != position){
            // 取消上一个选中状态
            if(currentIndex >= 0){
                View view = getChildAt(currentIndex);
                if(view != null){
                    updateIndicatorView(view, unselectedDrawable, unselectedWidth, unselectedWidth);
                }
            }
            // 设置当前选中状态
            View view = getChildAt(position);
            if(view != null){
                updateIndicatorView(view, selectedDrawable, selectedWidth, selectedWidth);
            }
            currentIndex = position;
        }
    }

    /**
     * All old dots are removed first. Count and position are stored before the early return, so a
     * count of 0 or 1 or a negative position leaves the row empty. For count 5 and position 2,
     * five dots are built and the third is the larger selected one.
     */
    public void createIndicators(int count, int position){
        this.removeAllViews();
        indicatorCount = count;
        currentIndex = position;
        if(indicatorCount <= 1 || currentIndex < 0){
            return;
        }
        for(int i=0 ; i < indicatorCount ; i++){
            ShapeDrawable shapeDrawable;
            int width;
            if(position == i){
                shapeDrawable = selectedDrawable;
                width = selectedWidth;
            } else {
                shapeDrawable = unselectedDrawable;
                width = unselectedWidth;
            }
            addIndicator(shapeDrawable, width, width,i);
        }

    }

    /**
     * Maps pages onto three slots: pages 0 and 1 keep their own slot, the last page goes to slot
     * 2, and every other page goes to slot 1. With indicatorCount 5, pages 2 and 3 both light slot
     * 1 and page 4 lights slot 2. The first check comes first, so with two pages, page 1 stays on
     * slot 1.
     */
    public void onPageSelected(int position) {
        if(position == 0 || position == 1){
            setCurrentIndex(position);
            return;
        }
        if(position == indicatorCount-1){
            setCurrentIndex(2);
            return;
        }
        setCurrentIndex(1);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Theme listener entry point; it always takes colors from the given theme.
        onThemeChanged(theme, false);
    }

    /**
     * 换肤
     *
     * @param theme        新的主题
     * @param useSameColor 是否使用从当前 view context 获得相同颜色
     */
    public void onThemeChanged(Theme theme, boolean useSameColor) {
        // With useSameColor set, the colors come from this view's own resources rather than from
        // the theme object.
        if(useSameColor){
            selectedDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_l));
            unselectedDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_r));
        } else {
            selectedDrawable.getPaint().setColor(theme.color(R.color.c_page_l));
            unselectedDrawable.getPaint().setColor(theme.color(R.color.c_page_r));
        }

        // Every child is redrawn with the selected or unselected drawable and size according to
        // currentIndex, so the new colors are applied to existing dots.
        for(int i=0 ; i < this.getChildCount();i++){
            View view;
            ShapeDrawable shapeDrawable;
            int width;
            if(currentIndex == i){
                view = this.getChildAt(i);
                shapeDrawable = selectedDrawable;
                width = selectedWidth;
            } else {
                view = this.getChildAt(i);
                shapeDrawable = unselectedDrawable;
                width = unselectedWidth;
            }
            updateIndicatorView(view, shapeDrawable, width, width);
        }
    }

    public void setOnSelectedIndexChanged(OnSelectedIndexChanged listener){
        this.onSelectedIndexChanged = listener;
    }

    /**
     * While this is null, clicks on dots are ignored.
     */
    private OnSelectedIndexChanged onSelectedIndexChanged;

    public interface OnSelectedIndexChanged{
        void onSelectIndex(int position);
    }
}
