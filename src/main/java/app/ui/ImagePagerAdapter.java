package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import widget.CustomImageView;

/**
 * Pages that each show one image loaded from a URL with Glide.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public List<String> urls;
    public Context context;

    public ImagePagerAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }
    /**
     * 该适配器控制几个页面
     *
     * @return 要显示的页面的个数
     */
    @Override
    public int getCount() {
        // A null list shows no pages; other methods assume it is non-null.
        return urls != null ? urls.size() : 0;
    }

    @Override public int getItemPosition(Object object)
    {
        // every page is recreated on notifyDataSetChanged
        return POSITION_NONE;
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
    public Object instantiateItem(ViewGroup container, final int position) {
        // A fresh view is made for every call; views are never reused.
        String url = urls.get(position);
        ImageView imageView = new CustomImageView(context, null);
        // Loading is asynchronous; the view is returned before the image arrives.
        Glide.with(context).load(url).into(imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clicks only log a fixed message.
                Log.e("XYZ", "----------------------------------");
            }
        });

        return imageView;
    }

    /**
     * 当图片的view被移走的时候会调用这个方法，把显示的页面从container中移除掉
     *
     * @param container 需要显示的 container
     * @param position  当前需要显示的位置的页面
     * @param object    isViewFromObject 方法返回true 的对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the view itself as the key object.
        container.removeView((View) object);
    }

    /**
     * 用来对比是否为当前的页面，这个方法只是作为一个检测手段，你不能就此认为前一个显示和后一个创建一样的东西。只要使用
     * View 作为 obj，就返回 View == obj
     * 当 instantiateItem(ViewGroup, int) 函数调用的时候，Adapter 认为这个 View 是会用来展示的时候，
     * 会通过这个方法来询问 PagerAdapter ，view 对于某个特定的 object 来说是否是关联的。
     * 一般的实现为 return view == object
     *
     * @param view   需要去显示的view
     * @param object 对比的对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
