/*
 * Builds and drives one grid cell: onViewCreate creates a PalaceGridItemLayout and looks up its
 * child views, onCreate then styles them from the PalaceGrid data (icon, corner radii, title), and
 * subclasses change the cell afterwards through the protected setters. onViewCreate must run
 * before onCreate, because initDefault uses the looked-up views directly. The holder injected by
 * setPalaceGridHolder is the way out of the cell: clicks go to its grid click listener, messages
 * go to its handler, and layer operations are delegated to it. onDestroy pauses the wave progress
 * animation.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import net.fennora.custom.home.CornerRadiusImageView;
import net.fennora.custom.home.GridImageView;
import net.fennora.custom.home.LogUtil;
import net.fennora.custom.home.R;
import net.fennora.custom.home.utils.OutlineProvider;

/**
 * 单个宫格 UI
 * 创建不同的宫格View
 * 包括宫格的初始化和点击事件
 */
public abstract class PalaceGridItem implements PalaceGridLifecycle {

    private static final String TAG = "PalaceGridItem";

    /**
     * Stored at construction; getContext and getResources read from it, so every resource and
     * density lookup below uses this context.
     */
    protected final Context pageContext;
    protected Context getContext() { return pageContext; }
    protected Resources getResources() { return pageContext.getResources(); }
    /**
     * Supplies iconResId, mDrawable, title and isShowShadow during view creation and initDefault,
     * and is passed to the grid click listener.
     */
    protected final PalaceGrid palaceGrid;

    public PalaceGridItem(Context context, PalaceGrid palaceGrid) {
        this.pageContext = context;
        this.palaceGrid = palaceGrid;
    }

    /**
     * Null until setPalaceGridHolder is called. Access through getHolder fails loudly, while
     * sendMessage2Holder and the icon click handler check it and skip the work instead.
     */
    private IPalaceGridHolder mHolder;

    void setPalaceGridHolder(IPalaceGridHolder holder) {
        this.mHolder = holder;
    }

    /**
     * Throws a RuntimeException when no holder is set, so the layer methods below cannot silently
     * do nothing.
     */
    protected IPalaceGridHolder getHolder() {
        if (mHolder == null) {
            throw new RuntimeException("mHolder null");
        }
        return mHolder;
    }

    // SECTION - View 相关的方法
    private PalaceGridItemLayout vLayout;
    private CornerRadiusImageView vIcon;
    private TextView vTitle;
    private CornerRadiusImageView vHintPoint;// 焦点
    private CornerRadiusImageView vNewSubscript; //  右下角，默认NEW角标
    private CornerRadiusImageView vNewSubscriptHalf; //  左下角，默认NEW角标 半径一半
    private CornerRadiusImageView vIcon_Bottom_Right; //  右下角，默认编辑角标 左上、右下、左下 圆形角
    private CornerRadiusImageView vIconTopRight; // 右上角角标（收藏、删除、编辑）
    private CornerRadiusImageView vSubscript; // 下载角标
    private WaveProgressView vProgress; //  进度
    private CornerRadiusImageView vIconPause; // 暂停图标（镂空）
    private GridImageView iv_grid_view;

    /**
     * The layout is built in code, so inflater and parent are not used. When the grid asks for a
     * shadow, the plain title is hidden and vTitle is pointed at the tv_title_bg view inside the
     * now-visible cl_title container.
     */
    public final View onViewCreate(LayoutInflater inflater, ViewGroup parent) {
        vLayout = new PalaceGridItemLayout(getContext());
        vIcon = vLayout.findViewById(R.id.iv_icon);
        vTitle = vLayout.findViewById(R.id.tv_title);
        vHintPoint = vLayout.findViewById(R.id.iv_hint_point);
        vNewSubscript = vLayout.findViewById(R.id.iv_new_subscript);
        vNewSubscriptHalf = vLayout.findViewById(R.id.iv_new_subscript_half);
        vIcon_Bottom_Right = vLayout.findViewById(R.id.iv_subscript_bottom_right);
        vIconTopRight = vLayout.findViewById(R.id.iv_top_right);
        vSubscript = vLayout.findViewById(R.id.iv_subscript);
        vProgress = vLayout.findViewById(R.id.iv_progress);
        vIconPause = vLayout.findViewById(R.id.iv_pause);
        iv_grid_view = vLayout.findViewById(R.id.iv_grid_view);
        if(palaceGrid.isShowShadow()){
            vTitle.setVisibility(View.GONE);
            // After this reassignment every title setter, including setTitleBackground's parent
            // lookup, targets the shadowed title view.
            vTitle = vLayout.findViewById(R.id.tv_title_bg);
            ConstraintLayout cl_title = vLayout.findViewById(R.id.cl_title);
            cl_title.setVisibility(View.VISIBLE);
        }
        return vLayout;
    }

    /**
     * initDefault dereferences the views found in onViewCreate, so this throws if onViewCreate has
     * not run.
     */
    @Override public void onCreate() {
        initDefault();
    }

    /**
     * Empty by default; subclasses override it to react to messages.
     */
    public void onReceiveMessage(Message msg) {}

    /**
     * The message is delivered only when the holder is a PalaceGridHolder with a non-null handler;
     * otherwise it is dropped without notice.
     */
    public final void sendMessage2Holder(Message msg) {
        if (mHolder instanceof PalaceGridHolder) {
            Handler handler = ((PalaceGridHolder) mHolder).getMessageHandler();
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // !SECTION - View 相关的方法

    public boolean performClick() {
        // By default the click is reported as not handled.
        return false;
    }

    /**
     * The null check covers a destroy that comes before onViewCreate has created the progress
     * view.
     */
    @Override public void onDestroy() {
        if (vProgress != null) {
            vProgress.pause();
        }
    }

    /**
     * 初始化，设置默认属性
     * 初始化drawable、文字
     */
    private void initDefault() {
        // setProgressStatus later toggles pressed and selected on these same two views, so their
        // tints follow those states.
        vIcon.setImageTintList(PalaceGridUtil.getImageTintList(getResources()));
        vIcon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        vSubscript.setImageTintList(PalaceGridUtil.getImageTintList(getResources()));
        vSubscript.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        Drawable d = null;
        // The icon is chosen in this order: the resource when iconResId is positive, then
        // palaceGrid.mDrawable. A missing resource is logged and falls through to the drawable. If
        // neither gives an icon, the result is only logged and the icon view keeps whatever the
        // layout gave it.
        try {
            if (palaceGrid.iconResId > 0) {
                d = ResourcesCompat.getDrawable(getResources(), palaceGrid.iconResId, null);
            }
        } catch (Resources.NotFoundException e) {
            LogUtil.INSTANCE.e(TAG, e);
        }
        if(d == null && palaceGrid.mDrawable != null){
            d = palaceGrid.mDrawable;
        }
        if (d != null) {
            setIcon(d);
        } else {
            LogUtil.INSTANCE.d(TAG, "iconResId:" + palaceGrid.iconResId + ", mDrawable: null !! ");
        }
        // 圆角 16dp
        int cornerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // cornerSize is 16dp truncated to whole pixels; for example, at density 2.75 it is 44 px.
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder();
        ShapeAppearanceModel shapeAppearanceModel = builder
                .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                .build();
        // The current setter implementations use only the pixel radius and ignore the model
        // argument.
        setIconShapeAppearanceModel(shapeAppearanceModel, cornerSize);
        // 圆形
        shapeAppearanceModel = new ShapeAppearanceModel.Builder()
                .setAllCorners(new RoundedCornerTreatment())
                .setAllCornerSizes(new RelativeCornerSize(0.5f))
                .build();
        // This half-size circular model is built and passed on, but the subscript and hint point
        // setters apply the same 16dp radius as the icon.
        setSubscriptShapeAppearanceModel(shapeAppearanceModel, cornerSize);
        setHintPointShapeAppearanceModel(shapeAppearanceModel, cornerSize);
        setTitleColor(Color.WHITE);
        // 字号 16sp
        setTitleSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setTitle(palaceGrid.title);
        // Clips the progress view to the icon's rounded rectangle so the wave stays inside the
        // corners.
        OutlineProvider.clipRoundRect(vProgress, cornerSize);
    }

    /**
     * The same radius goes to the icon, the pause overlay and both corner badges so that their
     * rounded edges line up.
     */
    protected void setIconShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel, int radius) {
        vIcon.setCornerRadius(radius);
        vIconPause.setCornerRadius(radius);
        vNewSubscriptHalf.setCornerRounded(radius,2);
        vIcon_Bottom_Right.setCornerRounded(radius,3);
    }

    protected void setSubscriptShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel, int radius) {
        vSubscript.setCornerRadius(radius);
    }

    protected void setHintPointShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel, int radius) {
        vHintPoint.setCornerRadius(radius);
    }

    // <<setter>>

    protected void setIconClickListener(OnIconClickListener clickListener) {
        // Passing null clears both the icon and the top-right badge listeners.
        if (clickListener == null) {
            vIcon.setOnClickListener(null);
            vIconTopRight.setOnClickListener(null);
        } else {
            // The item's own callback runs first, then the holder's grid listener, which is
            // reached only when the holder is a PalaceGridHolder with a listener set.
            vIcon.setOnClickListener(view -> {
                clickListener.onClick();
                if (mHolder instanceof PalaceGridHolder) {
                    OnPalaceGridClickListener li = ((PalaceGridHolder) mHolder).mPalaceGridClickListener;
                    if (li != null) {
                        li.onPalaceGridClick(palaceGrid);
                    }
                }
            });
            // The top-right badge goes through vIcon.performClick, so tapping either view runs the
            // same sequence.
            vIconTopRight.setOnClickListener(view -> vIcon.performClick());
        }
    }

    protected void setIconBackgroundColor(@ColorInt int color) {
        vIcon.setBackgroundColor(color);
    }

    protected void setIconBackgroundResource(@DrawableRes int iconResId) { vIcon.setBackgroundResource(iconResId); }

    protected void setIconBackground(Drawable d) { vIcon.setBackground(d); }

    protected void setIcon(Drawable d) {
        vIcon.setImageDrawable(d);
    }

    public void setIcon(Bitmap bitmap) {
        vIcon.setImageBitmap(bitmap);
    }

    protected void setImageDrawables(List<Drawable> drawables) {
        iv_grid_view.setImages(drawables);
    }

    /**
     * Each bitmap is wrapped in list order, so the grid image view shows them in the same order as
     * the input list.
     */
    protected void setImageBitmaps(List<Bitmap> bitmaps) {
        List<Drawable> drawables = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            drawables.add(new BitmapDrawable(bitmap));
        }
        iv_grid_view.setImages(drawables);
    }

    protected void setHintPoint(@DrawableRes int resId) { vHintPoint.setImageResource(resId); }
    protected void setHintPoint(Drawable d) {vHintPoint.setImageDrawable(d); }
    protected void setHintPoint(Bitmap b) { vHintPoint.setImageBitmap(b); }

    protected void setNewSubscript(@DrawableRes int resId) { vNewSubscript.setImageResource(resId); }
    protected void setNewSubscript(Drawable d) {vNewSubscript.setImageDrawable(d); }
    protected void setNewSubscript(Bitmap b) { vNewSubscript.setImageBitmap(b); }

    protected void setNewSubscriptHalf(@DrawableRes int resId) { vNewSubscriptHalf.setImageResource(resId); }
    protected void setNewSubscriptHalf(Drawable d) {vNewSubscriptHalf.setImageDrawable(d); }
    protected void setNewSubscriptHalf(Bitmap b) { vNewSubscriptHalf.setImageBitmap(b); }

    /**
     * 设置右下角编辑按钮
     */
    protected void setBottomRightHalf(@DrawableRes int resId) { vIcon_Bottom_Right.setImageResource(resId); }
    protected void setBottomRightHalf(Drawable d) {vIcon_Bottom_Right.setImageDrawable(d); }
    protected void setBottomRightHalf(Bitmap b) { vIcon_Bottom_Right.setImageBitmap(b); }

    /**
     * 设置右上角角标（收藏、删除、编辑）
     */
    protected void setTopRightResource(@DrawableRes int resId) {
        vIconTopRight.setImageResource(resId);
    }

    protected void setTopRightResource(Drawable d) {
        vIconTopRight.setImageDrawable(d);
    }

    /**
     * 设置下载角标
     */
    public void setSubscript(@DrawableRes int resId) {
        vSubscript.setImageResource(resId);
    }

    protected void setSubscript(Drawable d) {
        vSubscript.setImageDrawable(d);
    }

    protected void setSubscript(Bitmap b) {
        vSubscript.setImageBitmap(b);
    }

    /**
     * Same as setSubscriptGravity(Gravity.TOP | Gravity.END).
     */
    @Deprecated protected void setSubscriptTop() {
        vLayout.setSubscriptGravity(Gravity.TOP | Gravity.END);
    }

    /**
     * 设置角标的位置
     */
    protected void setSubscriptGravity(int gravity) {
        // Passed straight to the layout, which positions the subscript badge.
        vLayout.setSubscriptGravity(gravity);
    }

    /**
     * 设置标题
     */
    protected void setTitle(String str) {
        // requestLayout makes the cell re-measure for the new text length.
        vTitle.setText(str);
        vTitle.requestLayout();
    }

    protected void setTitle(@StringRes int strId) {
        vTitle.setText(getResources().getString(strId));
        vTitle.requestLayout();
    }

    protected void setTitleColor(@ColorInt int color) {
        vTitle.setTextColor(color);
    }


    protected void setTitleBackground(@ColorInt int color) {
        // Has an effect only when vTitle is a ShadeTittleTextView; for any other title view the
        // call is ignored.
        if(vTitle instanceof ShadeTittleTextView){
            ((ShadeTittleTextView) vTitle).setBorderColor(color);
        }
    }

    /**
     * With needSetting, the title gets 8dp horizontal and 5dp vertical padding, a single line and
     * a 1dp bottom margin, and its parent gets 8dp horizontal padding. This expects
     * ConstraintLayout params and a ConstraintLayout parent.
     */
    protected void setTitleBackground(Drawable d, boolean needSetting) {
        vTitle.setBackground(d);
        if(needSetting){
            int dx = dip2px(8);
            int dy = dip2px(5);
            vTitle.setPadding(dx,dy,dx,dy);//左、上、右、下
            vTitle.setMaxLines(1);
            ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams)vTitle.getLayoutParams();
            mLayoutParams.bottomMargin = dip2px(1);
            vTitle.setLayoutParams(mLayoutParams);
            ConstraintLayout cl_title = (ConstraintLayout)vTitle.getParent();
            cl_title.setPadding(dx,0,dx,0);
        }
    }

    /**
     * dp 转 px（四舍五入）
     */
    private int dip2px(float dpValue) {
        // Rounds to the nearest pixel; at density 2.75, 8dp gives 22.5 and becomes 22, and 5dp
        // gives 14.25 and becomes 14.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scale = dm.density;
        return (int) (dpValue * scale + 0.5f);
    }


    protected void setTitleSize(float size) {
        // The size is taken as raw pixels, so callers convert first; initDefault passes 16sp,
        // which is 48 px at a scaled density of 3.
        vTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    protected void setProgressStatus(ProgressStatus status) {
        if (vProgress == null) {
            Log.e(TAG, "setProgressStatus null");
        }
        // DEFAULT clears pressed and selected and hides both the wave and the pause overlay.
        // PROGRESS shows the wave without touching its animation. WAIT marks the icon and
        // subscript as selected and hides the overlays. PAUSE shows the wave with the pause
        // overlay. Every state except PROGRESS freezes the animation.
        switch (status) {
            case DEFAULT:
                vIcon.setPressed(false);
                vIcon.setSelected(false);
                vSubscript.setPressed(false);
                vSubscript.setSelected(false);
                vProgress.setVisibility(View.INVISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                setProgressPause();
                break;
            case PROGRESS:
                vIcon.setPressed(false);
                vProgress.setVisibility(View.VISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                break;
            case WAIT:
                vIcon.setSelected(true);
                vSubscript.setSelected(true);
                vProgress.setVisibility(View.INVISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                setProgressPause();
                break;
            case PAUSE:
                vIcon.setPressed(false);
                vProgress.setVisibility(View.VISIBLE);
                vIconPause.setVisibility(View.VISIBLE);
                setProgressPause();
                break;
        }
    }

    protected void setProgress(int p) {
        // Every call forces the PROGRESS state. The animation is started only when it is not
        // already running, so repeated updates do not restart it.
        setProgressStatus(ProgressStatus.PROGRESS);
        vProgress.setProgress(p);
        if (!vProgress.isRunning()) {
            vProgress.start();
        }
    }

    private void setProgressPause() {
        // Pauses only a running animation, then invalidates so the frozen frame is redrawn.
        if (vProgress.isRunning()) {
            vProgress.pause();
        }
        vProgress.invalidate();
    }

    protected void addLayer(Class<?> clz) {
        // All layer operations go through getHolder and so require a holder. The overloads without
        // a Bundle pass null arguments.
        getHolder().addLayer(clz, null);
    }

    protected void addLayer(Class<?> clz, Bundle args) {
        getHolder().addLayer(clz, args);
    }

    protected void replaceLayer(Class<?> clz) {
        getHolder().replaceLayer(clz, null);
    }

    protected void replaceLayer(Class<?> clz, Bundle args) {
        getHolder().replaceLayer(clz, args);
    }

    protected void replaceAllLayer(Class<?> clz) {
        getHolder().replaceAllLayer(clz, null);
    }

    protected void replaceAllLayer(Class<?> clz, Bundle args) {
        getHolder().replaceAllLayer(clz, args);
    }
}
