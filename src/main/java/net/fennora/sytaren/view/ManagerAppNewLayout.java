/*
 * Hosts one full-size pager and works out how many fixed-size grid cells fit in the measured area.
 * calculatePageInfo subtracts padding from the measured size and divides the rest by the cell size
 * from PalaceGridSizeUtil, giving column and row counts plus even gaps. convertPageList cuts a
 * flat list into one chunk per page, ready for the adapter passed to setAdapter. The other public
 * methods forward to the pager, so callers steer paging only through this layout.
 * calculatePageInfo reads measured size, so it only gives a result after a measure pass.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MyViewPager2;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PalaceGridSizeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 ViewPager2 分页展示宫格内容的布局
 */
public class ManagerAppNewLayout extends ConstraintLayout {

    /**
     * Created and added in the constructor, filling this layout in both directions; every paging
     * method here forwards to it.
     */
    private final MyViewPager2 viewPager;

    public ManagerAppNewLayout(Context context) {
        this(context, null);
    }

    public ManagerAppNewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerAppNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        viewPager = new MyViewPager2(context);
        addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps up to three pages on each side of the current one built, so nearby grid pages are
        // ready before a swipe reaches them.
        viewPager.setOffscreenPageLimit(3);
        // Passes 5 dp, converted to pixels, as the pager's minimum touch slop.
        viewPager.setMinTouchSlop(DimenUtil.dp2PixelSize(getContext(),5));
    }


    public void addOnPageChangeListener(ViewPager2.OnPageChangeCallback listener){
        viewPager.registerOnPageChangeCallback(listener);
    }

    /**
     * Returns null before the view has been measured, when either size is zero. It also returns
     * null when not even one cell fits across or down, so callers must handle null.
     */
    public PageInfo calculatePageInfo(){
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if(viewWidth<=0||viewHeight<=0){
            return null;
        }

        //获取padding
        int paddingStart = this.getPaddingLeft();
        int paddingEnd = this.getPaddingRight();

        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        //减去padding
        int validWidth = viewWidth - paddingStart - paddingEnd;
        int validHeight = viewHeight - paddingTop - paddingBottom;

        Rect baseGridSize = PalaceGridSizeUtil.getPalaceGridSize(getContext());

        int itemWidth = baseGridSize.width();
        int itemHeight = baseGridSize.height();

        // Integer division floors, so leftover pixels become spacing. Example: validWidth 1000 and
        // itemWidth 300 give colCount 3 with 100 px left over.
        int colCount = validWidth / itemWidth;
        int rowCount = validHeight / itemHeight;

        // 防错
        if(colCount<=0||rowCount<=0){
            return null;
        }


        //计算横竖两个方向的间距
        int horizontalSpace = (validWidth - (itemWidth * colCount))/ (colCount + 1);
        int verticalSpace = (validHeight- (itemHeight * rowCount)) / (rowCount + 1);
        L.d("ManagerThirdAppLayout", String.format("initPage() validWidth:%s validHeight:%s itemWidth:%s, itemHeight:%s, colCount:%s, rowCount:%s, horizontalSpace:%s, verticalSpace:%s", validWidth, validHeight, itemWidth, itemHeight, colCount, rowCount, horizontalSpace, verticalSpace));


        // The cell size is passed through unchanged as childWidth and childHeight.
        return new PageInfo(colCount,rowCount,horizontalSpace,verticalSpace,itemWidth,itemHeight);

    }

    /**
     * 按每页 childCountInPage * pageSize 个元素，将数据划分为多页
     * @param appList 需要进行页面划分的数据
     * @return 按页划分后的数据
     * @param <T>
     */
    public <T> List<List<T>> convertPageList(List<T> appList, int childCountInPage, int pageSize) {
        List<List<T>> result = new ArrayList<>();
        int appCount = appList.size();
        // Page capacity is childCountInPage * pageSize, and the product must be above zero or the
        // division throws ArithmeticException. Example: 10 items with 2 * 4 = 8 per page give
        // pageCount 1, plus 1 for the remainder, so pages of 8 and 2 items. An empty list yields
        // an empty result.
        int pageCount = appCount / (childCountInPage * pageSize);
        if (appCount % (childCountInPage * pageSize) != 0) {
            pageCount++;
        }
        int appIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            List<T> innerPageList = new ArrayList<>();
            // The inner loop keeps counting past the end of the data without adding, so only the
            // last page can be short and no page is padded.
            for (int j = 0; j<(childCountInPage * pageSize); j++) {
                if(appIndex<appCount){
                    innerPageList.add(appList.get(appIndex));
                    appIndex++;
                }
            }
            result.add(innerPageList);
        }
        return result;
    }

    public int getCurrentItem(){
        return viewPager.getCurrentItem();
    }




    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only logs the new and old sizes; grid values are not recomputed here.
        L.d("ManagerThirdAppLayout", "onSizeChanged() w:"+w+", h:"+h+", oldw:"+oldw+", oldh:"+oldh);
    }


    public void removeOnPageChangeListener(ViewPager2.OnPageChangeCallback callback){
        viewPager.unregisterOnPageChangeCallback(callback);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int page){
        viewPager.setCurrentItem(page);
    }

    /**
     * The boolean reaches ViewPager2 as its smoothScroll flag, so true animates the move and false
     * jumps straight to the page.
     */
    public void setCurrentItem(int pageIndex,boolean isRight){
        viewPager.setCurrentItem(pageIndex,isRight);
    }

    /**
     * Snapshot of one computed grid: counts, gaps and cell size, all in pixels except the counts.
     */
    public static class PageInfo{

        int colCount;
        int rowCount;
        int horizontalSpace;
        int verticalSpace;

        int childWidth;
        int childHeight;

        public PageInfo(int colCount, int rowCount, int horizontalSpace, int verticalSpace, int childWidth, int childHeight) {
            this.colCount = colCount;
            this.rowCount = rowCount;
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
            this.childWidth = childWidth;
            this.childHeight = childHeight;
        }

        @Override
        public boolean equals(Object obj) {

            if(this==obj){
                return true;
            }
            if(obj==null||getClass()!=obj.getClass()){
                return false;
            }
            PageInfo pageInfo = (PageInfo) obj;

            // Only the counts and gaps are compared, and childWidth and childHeight are left out,
            // so two infos that differ only in cell size are equal. hashCode uses the same four
            // fields to stay consistent with this.
            return colCount == pageInfo.colCount && rowCount == pageInfo.rowCount && horizontalSpace == pageInfo.horizontalSpace && verticalSpace == pageInfo.verticalSpace;
        }

        @Override
        public int hashCode() {
            return Objects.hash(colCount, rowCount, horizontalSpace, verticalSpace);
        }

        /**
         * Writes all six fields. A JSONException from put is logged, and the object built so far
         * is still returned; toString relies on this.
         */
        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("colCount",colCount);
                jsonObject.put("rowCount",rowCount);
                jsonObject.put("horizontalSpace",horizontalSpace);
                jsonObject.put("verticalSpace",verticalSpace);
                jsonObject.put("childWidth",childWidth);
                jsonObject.put("childHeight",childHeight);
            } catch (JSONException e) {
                L.e("ManagerThirdAppLayout", e);
            }

            return jsonObject;
        }

        @Override
        public String toString() {
            return toJSONObject().toString();
        }



    }


}
