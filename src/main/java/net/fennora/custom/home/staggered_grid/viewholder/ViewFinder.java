package net.fennora.custom.home.staggered_grid.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 便捷的ViewHoder 控制器的具体实现类
 *
 */
public class ViewFinder extends RecyclerView.ViewHolder implements IViewFinder {

    /**
     * Caches lookups by id so findViewById runs once per id. A null result is cached too, but it
     * is searched again on the next call because get returns null.
     */
    private SparseArray<View> mViews;

    private final View mConvertView;

    public ViewFinder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
        mConvertView = itemView;
    }

  
    /**
     * The view must be non-null, since the RecyclerView.ViewHolder constructor rejects null.
     */
    public static IViewFinder create(View view) {
        return new ViewFinder(view);
    }
 

    @Override
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取当前View的上下文对象
     */
    @Override
    public Context getContext() {
        return mConvertView.getContext();
    }

 
    /**
     * 获取对应 viewId 的 View, 不做为空判断
     * @param viewId 要获取的View 的viewId
     * @param <T> 要获取View的范型定义
     * @return 获取到的View
     */
    @Override
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T causes a ClassCastException at the caller, not here.
        return (T) view;
    }

    /**
     * 根据TextView 的viewId获取该TextView 的 text文本
     */
    @Override
    public CharSequence getText(int viewId) {
        // Throws a NullPointerException if the id is not in this view.
        TextView textView = getView(viewId);
        return textView.getText();
    }

    /**
     * 获取当前 viewId对应View的可见性
     */
    @Override
    public int getVisibility(int viewId) {
        View view = getView(viewId);
        return view.getVisibility();
    }

    /**
     * 设置当前 viewId 的可见性
     * @param viewId View 的viewId
     * @param visibility View 的可见性
     * @see View#VISIBLE
     * @see View#INVISIBLE
     * @see View#GONE
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        // Skips the call when the visibility already matches, to avoid needless relayout requests.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 设置当前 viewId 启用禁用
     */
    @Override
    public IViewFinder setEnabled(int viewId, boolean enable){
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }


    @Override
    public IViewFinder setCheckBox(int viewId, boolean check) {
        View view = getView(viewId);
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setChecked(check);
        }
        return this;
    }

    /**
     * 根据 viewId 找到对应的 TextView 对象设置 resId 对应的内容
     * @param viewId TextView 的 viewId
     * @param resId 字符串资源的 resId
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setText(int viewId, int resId) {
        // Goes through the CharSequence overload, so a missing view is ignored.
        return setText(viewId, this.mConvertView.getContext().getString(resId));
    }

    /**
     * 根据 viewId 找到对应的 TextView 对象设置 text 字符串 对应的内容
     * @param viewId TextView 的 viewId
     * @param text 需要填充的 字符串文本
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        // A null text is ignored and leaves the old text as it was, rather than clearing it.
        if (textView != null && text != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * 根据 viewId 获取对应的 TextView 对象设置 textColor 对应的字体颜色
     * @param viewId TextView 的 viewId
     * @param textColor 文本内容的 textColor
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setTextColor(int viewId, int textColor) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 根据 textView 的 viewId 获取对应的 TextView 对象设置 textColor 对应的资源 ID 的字体颜色
     * @param viewId TextView 的 viewId
     * @param resId textColor 对应资源的资源 ID
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setTextColorRes(int viewId, int resId) {
        TextView textView = getView(viewId);
        if (textView != null) {
            // Resources.getColor(int) without a theme is deprecated on newer APIs, but it still
            // resolves the color here.
            textView.setTextColor(mConvertView.getResources().getColor(resId));
        }
        return this;
    }

    /**
     * 根据 viewId 找到对应的 TextView 对象设置 hint 字符串 对应的内容
     * @param viewId TextView 的 viewId
     * @param resId 字符串资源的 resId
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setHint(int viewId, int resId) {
        return setHint(viewId, this.mConvertView.getContext().getString(resId));
    }

    /**
     * 根据 viewId 找到对应的 TextView 对象设置 hint 字符串 对应的内容
     * @param viewId TextView 的 viewId
     * @param text 需要填充的 字符串文本
     * @return 返回 ViewFinder 控制器
     */
    @Override
    public IViewFinder setHint(int viewId, CharSequence text) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setHint(text);
        }
        return this;
    }

    /**
     * 为 viewId 对应的 View 注册监听器 clickListener 实现的监听器
     * @param viewId 注册对象的 viewId
     * @param clickListener 用于监听点击事件的监听器
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * 为 viewId 对应的 View 注册监听器 clickListener 和 Tag对应的监听器
     * @param viewId 被注册对象的viewId
     * @param tag 和被注册对象关联的tag对象
     * @param clickListener 用于监听点击事件的监听器
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setOnClickListener(int viewId, Object tag, View.OnClickListener clickListener) {
        View view = getView(viewId);
        if (view != null) {
            // The tag is set on the child view, not on the root view whose tag holds the item key.
            view.setTag(tag);
            view.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * 为 viewId 对应的 View 注册监听器 longClickListener 所对应的监听器
     * @param viewId View 的 viewId
     * @param longClickListener 长按点击事件的监听器
     * @return 返回当前ViewHolder的控制器
     */
    @Override
    public IViewFinder setOnLongClickListener(int viewId, View.OnLongClickListener longClickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(longClickListener);
        }
        return this;
    }

    /**
     * 为 viewId 对应的 View 注册监听器 longClickListener 所对应的监听器
     * @param viewId View 的 viewId
     * @param tag 和被注册对象相关联的tag对象
     * @param longClickListener 长按点击事件的监听器
     * @return 返回当前ViewHolder的控制器
     */
    @Override
    public IViewFinder setOnLongClickListener(int viewId, Object tag, View.OnLongClickListener longClickListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setTag(tag);
            view.setOnLongClickListener(longClickListener);
        }
        return this;
    }

    @Override
    public IViewFinder setOnTouchListener(int viewId, View.OnTouchListener touchListener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnTouchListener(touchListener);
        }
        return this;
    }

    /**
     * 添加对 viewId 对象所对应的 TextView 中的内容进行监听
     * @param viewId 要监听的View的viewId
     * @param textWatcher 用于监听数据变化的监听器 textWatcher
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder addTextChangedListener(int viewId, TextWatcher textWatcher) {
        View view = getView(viewId);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Watchers are added, never replaced, so calling this on every bind builds up
            // listeners on a recycled view.
            textView.addTextChangedListener(textWatcher);
        }
        return this;
    }

    /**
     * 设置当前 viewId 对应View的背景为 resId资源对应的背景
     * @param viewId 被设置背景的View的视图ID
     * @param resId 用于设置背景的资源ID
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * 设置当前 viewId 对应的 View 的背景色为resId对应的颜色
     * @param viewId 被设置背景色的View的视图Id
     * @param resId 用于设置背景的颜色的资源resId
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setBackgroundColor(int viewId, int resId) {
        View view = getView(viewId);
        if (view != null) {
            // resId must be a color resource id, not a raw color value.
            view.setBackgroundColor(mConvertView.getResources().getColor(resId));
        }
        return this;
    }

    /**
     * 为viewId对应的 ImageView 设置 resId 对应资源的图片
     * @param viewId ImageView 的视图ID
     * @param resId 对应资源的资源resId
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setImageResource(int viewId, int resId) {
        // The cast is unchecked; an id that points to a view that is not an ImageView throws at
        // this assignment.
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    /**
     * 为viewId对应的 ImageView 设置 Drawable 所对应的图片
     * @param viewId ImageView 的视图ID
     * @param drawable 图片对应的Drawable
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setImageResource(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * 为viewId对应的 ImageView 设置 Bitmap 对应的图片
     * @param viewId ImageView 的视图ID
     * @param bitmap 图片对应的Bitmap
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setImageResource(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return this;
    }

    /**
     * 为viewId对应的 ImageView 设置 URI 对应的图片
     * @param viewId ImageView 的视图ID
     * @param uri 图片对应的URI地址
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setImageURI(int viewId, Uri uri) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageURI(uri);
        }
        return this;
    }

    /**
     * 为viewId对应的 ImageView 设置颜色
     * @param viewId ImageView 的视图ID
     * @param color 着色用的颜色值
     * @return 返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder setColorFilter(int viewId, int color) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ((ImageView)view).setColorFilter(color);
        }
        return this;
    }

    /**
     * 为viewId对应ViewStub 延迟加载对应的布局 layout 或者 显示ViewStub 所对应的View
     * @param viewId ViewStub 的视图ID
     * @return  返回 ViewHolder 控制器
     */
    @Override
    public IViewFinder inflate(int viewId) {
        View view = getView(viewId);
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            try {
                // A ViewStub can be inflated only once. Once inflated it is detached and throws,
                // so the catch shows the stub view instead. The cached entry still points at the
                // stub, not at the inflated layout.
                stub.inflate();
            } catch (Exception e) {
                view.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public IViewFinder recycle() {
        // After this, mViews is null, so any further getView call on this holder throws a
        // NullPointerException.
        mViews.clear();
        mViews = null;
        return this;
    }
}
