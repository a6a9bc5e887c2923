/*
 * Shows a paged grid of virtual-machine apps that the user can tick for installation into the twin
 * space. The constructor builds one flat list of apps from VmMirrorAppHelper. After each size
 * change, a short delay later, the grid dimensions are measured, and notifyPage3 splits that list
 * into pages for the pager. PageAdapter builds one GridPageView per page, each backed by an
 * ItemAdapter. Taps flip the clickAdded flag on an app entry, and getTwinSelectList gathers the
 * ticked entries for the listener.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.VMBridge.InstallAppInfo;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;

public class TwinSpaceFirstInstallView extends ConstraintLayout implements OnThemeChangedListener {
    /**
     * Adapter whose page count is read straight from pageList, so pageList must be updated before
     * notifyDataSetChanged is called.
     */
    private final PageAdapter pagerAdapter;
    private final ManagerAppLayout appLayout;
    private final PalaceGridIndicatorView indicatorView;
    private final OnPageChangeAdapter pageChangeListener;

    /**
     * Every candidate app in display order, local downloads first, then mirror downloads; it is
     * filled once in the constructor and is the source for both paging and selection.
     */
    private final List<PageAppInfo> appInfoList = new ArrayList<>();
    /**
     * Current split of appInfoList into pages, rebuilt by notifyPage3 whenever the grid size or
     * indicator selection changes.
     */
    private final List<List<PageAppInfo>> pageList = new ArrayList<>();
    /**
     * Grid geometry measured from appLayout; while it is null no pages are built and the pager
     * stays empty.
     */
    private ManagerAppLayout.PageInfo pageInfo;
    /**
     * Main-thread handler used only to debounce grid measurement after size changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TwinSpaceCheckedListener checkedListener;

    public TwinSpaceFirstInstallView(@NonNull Context context) {
        this(context, null);
    }

    public TwinSpaceFirstInstallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceFirstInstallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_third_app_manager, this);

        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // The indicator can move the pager directly; the guard skips the jump when the pager is
        // already on that index, so a page selection that was pushed back to the indicator does
        // not cause a second jump and rebuild.
        indicatorView.setOnSelectedIndexChanged((index) -> {
            if (index == appLayout.getCurrentItem()) {
                return;
            }
            L.d(TAG, "vIndicatorView.setOnSelectedIndexChanged(index): index = " + index);
            // Jumps without animation and then rebuilds the pages and indicators for the new
            // position.
            appLayout.setCurrentItem(index, false);
            this.notifyPage3();
        });
        // Keeps the indicator in step when the user swipes the pager itself.
        pageChangeListener = new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PageAdapter();
        appLayout.setAdapter(pagerAdapter);

        // Apps are sorted into two buckets, so that local downloads come before mirror downloads
        // whatever their order in the helper's list.
        List<PageAppInfo> localAppInfo = new ArrayList<>();
        List<PageAppInfo> mirrorAppInto = new ArrayList<>();
        for (InstallAppInfo installApp : VmMirrorAppHelper.getInstance().getVmAppList()) {
            if (VmMirrorAppHelper.getInstance().isApkType360Download(installApp)) {
                mirrorAppInto.add(new PageAppInfo(installApp, false));
            } else if (VmMirrorAppHelper.getInstance().isApkTypeLocalDownload(installApp)
                    && installApp.vmInstallState == 0){
                localAppInfo.add(new PageAppInfo(installApp, false));
            }
        }
        appInfoList.clear();
        appInfoList.addAll(localAppInfo);
        appInfoList.addAll(mirrorAppInto);
    }

    /**
     * Rebuilds pageList from appInfoList using the latest grid geometry, then recreates the
     * indicators at the pager's current item and refreshes the pager.
     */
    private void notifyPage3() {
        L.d(TAG, String.format("notifyPage() appInfoList:%s, mPageInfo:%s", appInfoList.size(), pageInfo));
        // An empty app list or unmeasured grid leaves the previous pages untouched.
        if ((appInfoList.size() <= 0) || (pageInfo == null)) {
            return;
        }
        // The flat app list is split into pages of pageInfo.colCount by pageInfo.rowCount cells. For example, 10
        // apps with a 2 by 3 grid would give pages of 6 and 4.
        List<List<PageAppInfo>> pageList = appLayout.convertPageList(appInfoList, pageInfo.colCount, pageInfo.rowCount);
        L.d(TAG, String.format("notifyPage() pageList:%s", pageList.size()));
        this.pageList.clear();
        this.pageList.addAll(pageList);
        indicatorView.createIndicators(this.pageList.size(), appLayout.getCurrentItem());
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Walks appInfoList in display order, so the result keeps local apps before mirror apps; it is
     * a new list on every call, and it is empty when nothing is ticked.
     */
    public List<InstallAppInfo> getTwinSelectList() {
        List<InstallAppInfo> selectList = new ArrayList<>();
        for (PageAppInfo pageApp : appInfoList) {
            if (pageApp.clickAdded) {
                selectList.add(pageApp.app);
            }
        }
        return selectList;
    }

    /**
     * Detaches the indicator sync listener from the pager; call it when the view is torn down.
     */
    public void onDestroy() {
        appLayout.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Debounce: each size change cancels any pending measurement, so only the last change in a
        // 60 ms burst is measured. For example, three resizes 20 ms apart lead to a single
        // calculatePageInfo call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            ManagerAppLayout.PageInfo pageInfo = appLayout.calculatePageInfo();
            // The check compares object references, not field values, so a newly returned PageInfo
            // holding the same numbers still triggers a rebuild.
            if (pageInfo != this.pageInfo) {
                L.d(TAG, String.format("onSizeChanged() pageInfo:%s, mPageInfo:%s", pageInfo, this.pageInfo));
                this.pageInfo = pageInfo;
                this.notifyPage3();
            }
        }, 60L);
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        indicatorView.onThemeChanged(theme);
    }

    private static class PageAppInfo {
        public final InstallAppInfo app;
        /**
         * Selection flag toggled by taps in ItemAdapter and read by getTwinSelectList; entries
         * start unticked.
         */
        public boolean clickAdded;

        public PageAppInfo(InstallAppInfo app, boolean clickAdded) {
            this.app = app;
            this.clickAdded = clickAdded;
        }
    }

    private static class ViewHolder {
        ShapeableImageView icon;
        CheckBox checkBox;
        TextView title;
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page on
            // notifyDataSetChanged, so a new split of apps across pages always shows.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            List<PageAppInfo> data = pageList.get(position);
            L.d(TAG, "instantiateItem() position:" + position + ", data:" + data.size());
            GridPageView gridPageView = new GridPageView(container.getContext());
            // If the grid has not been measured yet, the page keeps GridPageView's own default
            // layout parameters.
            if (null != pageInfo) {
                gridPageView.setParams(pageInfo.colCount, pageInfo.rowCount, pageInfo.horizontalSpace, pageInfo.verticalSpace);
            }
            gridPageView.setAdapter(new ItemAdapter(data));
            container.addView(gridPageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return gridPageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            L.d(TAG, "destroyItem() position:" + position + ", object:" + object);
            container.removeView((View) object);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private final ShapeAppearanceModel shapeModel;
        private List<PageAppInfo> pageAppInfos;

        public ItemAdapter(List<PageAppInfo> pageAppInfos) {
            this.pageAppInfos = pageAppInfos;
            // Corner radius is resolved once per page adapter and shared by every icon on that
            // page.
            int radius = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_2);
            shapeModel = new ShapeAppearanceModel.Builder()
                    .setAllCorners(CornerFamily.ROUNDED, radius)
                    .build();
        }

        @Override
        public int getCount() {
            return pageAppInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return pageAppInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflated rows store their ViewHolder in the view tag so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_manager_app, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.iv_icon);
                viewHolder.checkBox = convertView.findViewById(R.id.cb_selected);
                viewHolder.title = convertView.findViewById(R.id.tv_title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder holder = viewHolder;

            final PageAppInfo appInfo = pageAppInfos.get(position);
            // Theme drawable and text colour are applied on every bind, so a recycled row always
            // shows the current theme.
            viewHolder.checkBox.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_app_ic_select));
            viewHolder.title.setText(appInfo.app.appName);
            viewHolder.title.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
            // The checkbox is set from clickAdded on every bind because a recycled row may still
            // show the previous app's state.
            if (appInfo.clickAdded) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // A non-empty iconPath is loaded through Glide as a bitmap; otherwise the icon comes
            // from the local app icon cache by package name.
            if (!TextUtils.isEmpty(appInfo.app.iconPath)) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(appInfo.app.iconPath)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                holder.icon.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            } else {
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.app.packageName, new AppIconLoadListener() {
                    @Override
                    public void onAppIconLoad(Bitmap bitmap) {
                        holder.icon.setImageBitmap(bitmap);
                    }
                }, true, appInfo.app.iconPath);
            }
            viewHolder.icon.setShapeAppearanceModel(shapeModel);

            // Only the icon is clickable; the new state is the inverse of the checkbox as shown,
            // and the same value is written to both the checkbox and the app entry.
            OnSingleClickListener clickListener = new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View v) {
                    boolean isAdded = !holder.checkBox.isChecked();
                    holder.checkBox.setChecked(isAdded);
                    appInfo.clickAdded = isAdded;
                    // The listener receives the full current selection rather than the single
                    // change.
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(getTwinSelectList());
                    }
                }
            };
            viewHolder.icon.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Clears the list this adapter held, then swaps in the given list; the cleared list is the
         * object that was passed in earlier, so anyone holding it sees it emptied.
         */
        public void setCurrentPageAppInfo(List<PageAppInfo> pageAppInfos) {
            this.pageAppInfos.clear();
            this.pageAppInfos = pageAppInfos;
        }
    }

    private static final String TAG = "TwinSpaceFirstInstallView";

    /**
     * Only one listener is kept; passing null stops the notifications.
     */
    public void setOnCheckedChangeListener(TwinSpaceCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface TwinSpaceCheckedListener {
        void onCheckedChanged(List<InstallAppInfo> appList);
    }
}
