/*
 * Shows a page of app entries as a grid of fixed-size cells and reports taps on them to a
 * listener. setParams installs a GridLayoutManager with the page's column count and one spacing
 * decoration. setData stores the list and attaches a fresh adapter, whose holders draw each entry
 * by its type: 2 is a landscape-setting tile, 1 an add/remove toggle, 3 an orientation toggle. The
 * list, sizes, spacing and listener are shared fields that the inner decoration, adapter and
 * holders read at layout, bind or click time, so holders created before setParams get the default
 * 15 px cell size.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI.PageAppInfo;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;

/**
 * 第三方应用表格界面
 */
public class ThirdAppNewGridView extends RecyclerView implements OnThemeChangedListener {
    /**
     * Shared by the adapter and the click handler; a null list shows no items, and a null entry is
     * logged and left blank by bindData and ignored on click.
     */
    private @Nullable List<PageAppInfo> appInfos;
    @Nullable
    private GridAdapter gridAdapter;
    @Nullable
    private OnItemClickListener itemClickListener;
    /**
     * Defaults until setParams runs; the decoration divides by mColCount, so it must not be zero.
     */
    protected int mColCount = 3;                   // 页面显示列数
    protected int mRowCount = 3;                   // 页面显示行数
    protected int mHorizontalSpacing = 8;           // 横向间隔
    protected int mVerticalSpacing = 8;             // 竖向间隔
    /**
     * Pixel size given to each new item's root ConstraintLayout when its holder is created;
     * changing it later does not resize existing holders.
     */
    protected int chWidth = 15;                     // 子view宽度
    protected int chHeight = 15;                     // 子view高度
    /**
     * Built once in the constructor and applied to every icon, so all icons share the same rounded
     * corners.
     */
    private final ShapeAppearanceModel shapeAppearance;

    public ThirdAppNewGridView(Context context) {
        this(context, null);
    }

    public ThirdAppNewGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdAppNewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The r_6 dimension in pixels becomes the radius of all four corners.
        int cornerSize = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_6);
        shapeAppearance = new ShapeAppearanceModel.Builder().setAllCorners(CornerFamily.ROUNDED, cornerSize).build();
    }


    /**
     * Setting the same adapter again makes RecyclerView drop its current item views and bind them
     * anew, so bindData reloads the theme colour and drawables.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (gridAdapter != null) {
            setAdapter(gridAdapter);
        }
    }

    public void setData(@Nullable List<PageAppInfo> appInfos) {
        this.appInfos = appInfos;
        // A new adapter on every call makes all rows rebind. A null list shows no items.
        gridAdapter = new GridAdapter();
        setAdapter(gridAdapter);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置页面参数
     */
    public void setParams(ManagerAppNewLayout.PageInfo pageInfo) {
        this.mColCount = pageInfo.colCount;
        this.mRowCount = pageInfo.rowCount;
        this.mHorizontalSpacing = pageInfo.horizontalSpace;
        this.mVerticalSpacing = pageInfo.verticalSpace;
        this.chWidth = pageInfo.childWidth;
        this.chHeight = pageInfo.childHeight;
        L.d("ThirdAppGridView", String.format("setParams() mPageInfo:%s", pageInfo));
        // A new GridLayoutManager is built on each call so that a changed column count takes
        // effect.
        setLayoutManager(new GridLayoutManager(getContext(), mColCount));
        // One decoration serves every call, as it reads the spacing and column count set here.
        if (getItemDecorationCount() == 0) {
            addItemDecoration(new GridItemDecoration());
        }
    }

    private class GridItemDecoration extends RecyclerView.ItemDecoration {
        public GridItemDecoration() {

        }

        @Override
        public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            // All four fields are reassigned below, so these values are only a starting point.
            rect.set(10, 10, 10, 10);
            final int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Insets are split so that each gap between neighbours adds up to mHorizontalSpacing
            // and the outer edges get the full spacing. With 3 columns and spacing 8: column 0
            // gets left 8, right 2; column 1 gets left 6, right 5; column 2 gets left 3, right 8.
            // So 2+6 and 5+3 both give 8.
            int column = childAdapterPosition % mColCount;
            int totalDivider = column * mHorizontalSpacing;
            rect.left = mHorizontalSpacing - totalDivider / mColCount;
            int spaceDivider = (column + 1) * mHorizontalSpacing;
            rect.right = spaceDivider / mColCount;
            // Every row, the first included, gets the vertical spacing above it and nothing below.
            rect.top = mVerticalSpacing;
            rect.bottom = 0;
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<GridViewHolder> {
        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent. The root is then forced to chWidth by
            // chHeight; if it has no layout params, its size is left as inflated.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_manager_app_new, parent, false);
            ConstraintLayout constraintLayout = view.findViewById(R.id.view_item_manager_root);
            ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();
            if (params != null) {
                params.height = chHeight;
                params.width = chWidth;
                constraintLayout.setLayoutParams(params);
            }
            return new GridViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
            // Positions come from getItemCount, so appInfos is non-null here, though the entry
            // itself may be null.
            holder.bindData(appInfos.get(position));
        }

        @Override
        public int getItemCount() {
            return appInfos == null ? 0 : appInfos.size();
        }
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        private final ShapeableImageView iconView;
        private final CheckBox selectCheckBox;
        private final TextView titleView;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            selectCheckBox = itemView.findViewById(R.id.cb_selected);
            View viewClick = itemView.findViewById(R.id.v_click);
            titleView = itemView.findViewById(R.id.tv_title);
            viewClick.setOnClickListener(new OnSingleClickListener(200) {
                @Override
                public void onSingleClick(View view) {
                    // The binding position is read at click time so it matches the current data.
                    // It is -1 while the holder is unbound; such a click is ignored.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PageAppInfo pageAppInfo = appInfos.get(getBindingAdapterPosition());
                    if (itemClickListener == null || pageAppInfo == null)
                        return;
                    // Type 2 needs no app. Types 1 and 3 act only when an app is present, and
                    // other types do nothing on click.
                    if (pageAppInfo.type == 2) {    // 横屏设置
                        itemClickListener.onSettingOrientationClick();
                    } else if (pageAppInfo.app != null) {
                        if (pageAppInfo.type == 1) {    // 添加/删除
                            // The proposed state is the inverse of the box. Only when the listener
                            // returns true are the box and clickAdded updated, so a refusal leaves
                            // both unchanged. For example, with the box unchecked the listener is
                            // asked with true, and on approval the box and clickAdded become true.
                            boolean checked = !selectCheckBox.isChecked();
                            if (itemClickListener != null && itemClickListener.onAddItemClick(checked, pageAppInfo)) {
                                selectCheckBox.setChecked(checked);
                                pageAppInfo.clickAdded = checked;
                            } else {
                                L.d("ThirdAppGridView", "onAddItemClick() position = " + getBindingAdapterPosition() + " checked = " + selectCheckBox.isChecked());
                            }
                        } else if (pageAppInfo.type == 3) {      // 横竖屏切换
                            // The box flips without asking the listener. clickLandSpace records
                            // the new state in bindData's terms: a box that was checked becomes
                            // unchecked and stores 1; an unchecked box becomes checked and stores
                            // 2. isClicked is set to 1 on the first such click only.
                            boolean checked = selectCheckBox.isChecked();
                            selectCheckBox.setChecked(!checked);
                            if (pageAppInfo.isClicked == 0) {
                                pageAppInfo.isClicked = 1;
                            }
                            pageAppInfo.clickLandSpace = checked ? 1 : 2;
                            itemClickListener.onChangeOrientationClick(pageAppInfo);
                            L.d("ThirdAppGridView", "OnSingleClickListener() clickLandSpace=" + pageAppInfo.clickLandSpace + " " + pageAppInfo.app);
                        }
                    }
                }
            });
        }

        public void bindData(PageAppInfo appInfo) {
            if (appInfo == null) {
                L.e("ThirdAppGridView", "bindData() appInfo == null position : " + getBindingAdapterPosition());
                return;
            }
            // The product check is used only to pick the type 1 checkbox background.
            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            // Landscape-setting tile: fixed title, themed text colour and selector icon, and no
            // checkbox.
            if (appInfo.type == 2) {
                titleView.setText(R.string.app_land_setting);
                titleView.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
                iconView.setImageResource(R.drawable.theme_ivi_app_ic_setting_orientation_selector);
                iconView.setShapeAppearanceModel(shapeAppearance);
                selectCheckBox.setVisibility(View.GONE);
            } else {
                AppInfo app = appInfo.app;
                // With no app, the views keep whatever an earlier binding left in them.
                if (app != null) {
                    titleView.setText(app.getName());
                    titleView.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
                    iconView.setShapeAppearanceModel(shapeAppearance);
                    // The box is shown for every non-2 type that has an app. Only types 1 and 3
                    // set its background and checked state here.
                    selectCheckBox.setVisibility(VISIBLE);
                    if (appInfo.type == 1) {
                        if (pxcForCar.isDAProduct()) {
                            selectCheckBox.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_select));
                        } else {
                            selectCheckBox.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_install_delete));
                        }
                        // clickAdded stays null until a user click is accepted, so initAdded sets
                        // the first state. After that, the user's choice survives rebinding, for
                        // example after a theme change.
                        if (appInfo.clickAdded == null) {
                            selectCheckBox.setChecked(appInfo.initAdded);
                        } else {
                            selectCheckBox.setChecked(appInfo.clickAdded);
                        }
                    } else if (appInfo.type == 3) {
                        selectCheckBox.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_orientation));
                        // When clickLandSpace is 2 the box shows checked and 1 unchecked. Any
                        // other value falls back to the app's own landscape field, where 2 means
                        // checked.
                        if (appInfo.clickLandSpace == 2) {
                            selectCheckBox.setChecked(true);
                        } else {
                            selectCheckBox.setChecked(appInfo.clickLandSpace != 1 && appInfo.app.getIs_landscape_srceen() == 2);
                        }
                    }
                    // The icon is looked up in the app icon cache by package name and handed to
                    // the icon view through setImageBitmap.
                    String packageName = appInfo.app.getPackage_name();
                    AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), packageName, iconView::setImageBitmap, false, null);
                }
            }
        }
    }

    /**
     * No-op base for listeners that handle only some callbacks. onAddItemClick returns false, so
     * the add/remove box never changes unless a subclass overrides it.
     */
    public static abstract class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public boolean onAddItemClick(boolean added, PageAppInfo appInfo) {
            return false;
        }

        @Override
        public void onChangeOrientationClick(PageAppInfo appInfo) {

        }

        @Override
        public void onSettingOrientationClick() {

        }
    }

    public interface OnItemClickListener {
        // 添加、删除，返回true时更新选中状态
        boolean onAddItemClick(boolean added, PageAppInfo appInfo);

        // 横竖屏选项
        void onChangeOrientationClick(PageAppInfo appInfo);

        // 横屏设置
        void onSettingOrientationClick();
    }
}
