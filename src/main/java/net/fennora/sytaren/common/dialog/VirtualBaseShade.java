/*
 * Base for full-screen shade views shown by a VirtualShadeLayer. Unless initBySelf returns true,
 * the constructor inflates getShadeLayoutId, sizes and places it with getDialogWidth,
 * getDialogHeight and getGravity, adds it, and then calls initView and initListener. show,
 * dismiss, dismissAll and isShowing go to the layer. Because these hooks run inside the superclass
 * constructor, subclass field initializers have not yet run when the hooks are called.
 */
package net.fennora.sytaren.common.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class VirtualBaseShade extends FrameLayout {

    public VirtualBaseShade(@NonNull VirtualShadeLayer layer) {

        super(layer.getContext());
        this.layer = layer;
        // Returning true skips inflation and both init hooks, leaving the subclass to add its own
        // children; contentView() stays null until the subclass calls the two-argument addView.
        if (initBySelf()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(getShadeLayoutId(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = getGravity();
        addView(contentView, layoutParams);
        initView();
        initListener();
    }

    public abstract int getShadeLayoutId();

    public abstract void initView();

    public abstract void initListener();

    public boolean initBySelf() {

        return false;
    }

    // 默认是填充满父类
    public int getDialogWidth() {

        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    // 默认是填充满父类
    public int getDialogHeight() {

        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    protected int getGravity() {

        return Gravity.CENTER;
    }

    //-----------------------------内部实现----------------------------

    private VirtualShadeLayer layer = null;

    private View content;

    private static final int SHADE_ALPHA_INT = 200;

    private static final int SHADE_COLOR = Color.argb(SHADE_ALPHA_INT, 0, 0, 0);

    protected boolean mCancelable = true;

    protected boolean mCanceledOnTouchOutside = true;

    protected boolean isCancelAll() {

        return false;
    }

    public boolean cancelable() {

        return mCancelable;
    }

    public boolean canceledOnTouchOutside() {

        return mCanceledOnTouchOutside;
    }

    public void onShow() {

    }

    public View contentView() {

        return content;
    }

    public void dismiss() {

        layer.dismiss(this);
    }

    public void dismissAll() {

        layer.dismissAll();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        // This line is reached only when both classes are identical, so any two instances of the
        // same concrete subclass compare equal.
        return TextUtils.equals(getClass().getSimpleName(), obj.getClass().getSimpleName());
    }

    public boolean isShowing() {

        return layer.isShowing(this);
    }

    public void onDismiss() {

    }

    public void setCancelable(boolean mCancelable) {

        this.mCancelable = mCancelable;
    }

    public void setCanceledOnTouchOutside(boolean mCancelableOnTouchOutside) {

        this.mCanceledOnTouchOutside = mCancelableOnTouchOutside;
    }

    public void show() {

        layer.show(this);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

        // Only this two-argument overload records content, and the last child added through it
        // wins.
        content = child;
        super.addView(child, params);
    }
}
