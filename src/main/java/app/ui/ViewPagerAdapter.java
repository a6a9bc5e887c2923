package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The {@link androidx.viewpager.widget.ViewPager} adapter.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Pre-built pages; each view must appear once and have no other parent.
     */
    public List<View> pages;

    public ViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    /**
     * 该适配器控制几个页面
     *
     * @return 要显示的页面的个数
     */
    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * 将要显示的页面添加到 container 中，并要返回展示的页面对象 Object。在{@link #isViewFromObject(View, Object)} 方法中，
     * 通过比较 view 和 object 来唯一判断是不是此次请求的view。
     *
     * @param container 需要显示的 container
     * @param position  当前需要显示的位置的页面
     * @return 用来对比是否为当前的页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserted at index 0; the view is also its own key object.
        container.addView(pages.get(position), 0);
        return pages.get(position);
    }

    /**
     * 当前需要移除位置的页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position, so pages must not be reordered while shown.
        container.removeView(pages.get(position));
    }

    /**
     * 用来对比是否为当前的页面，这个方法只是作为一个检测手段，你不能就此认为前一个显示和后一个创建一样的东西。只要使用
     * View 作为 obj，就返回 View == obj
     * 当 instantiateItem(ViewGroup, int) 函数调用的时候，Adapter 认为这个 View 是会用来展示的时候，
     * 会通过这个方法来询问 PagerAdapter ，view 对于某个特定的 object 来说是否是关联的。
     * 一般的实现为 return view == object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
