/*
 * Shows installed apps as a paged grid of tiles, each with a checkbox for landscape orientation,
 * and reports the apps whose orientation the user changed. The presenter loads the list from the
 * bundle and returns it through onDataLoad. Pages are built only once both that list and the grid
 * size are known; the grid size is measured 60 ms after a size change. PageAdapter creates one
 * GridPageView per page, each backed by an ItemAdapter. Taps only record a pending choice on each
 * PageAppInfo. onDestroy writes those choices into the AppInfo objects, hands them to the
 * presenter and notifies the listener.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.ThirdAppOrientationChangeListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorSetAppOrientationPresenter;
import net.fennora.sytaren.thirdapp.ui.mirror.ISetAppOrientationUI;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;

/**
 * Implements ISetAppOrientationUI so the presenter can deliver results back through onDataLoad and
 * the package callbacks.
 */
public class ThirdAppSettingOrientationView extends ConstraintLayout
        implements ISetAppOrientationUI, OnThemeChangedListener {
    private static final String TAG = "ThirdAppSettingOrientationView";
    private final ManagerAppLayout pagerLayout;
    private final PalaceGridIndicatorView indicatorView;
    private final OnPageChangeAdapter pageChangeListener;
    private final PageAdapter pageAdapter;

    /**
     * Flat list of every tile; its whole contents are replaced on each onDataLoad.
     */
    private final List<PageAppInfo> appInfoList = new ArrayList<>();
    /**
     * The same tiles split into pages; each inner list backs one page, and onDestroy reads the
     * pending choices from these entries.
     */
    private final List<List<PageAppInfo>> pageList = new ArrayList<>();
    /**
     * May be null; onDestroy checks it before notifying.
     */
    ThirdAppOrientationChangeListener orientationChangeListener;

    private final MirrorSetAppOrientationPresenter presenter;

    /**
     * Main-looper handler used only for the delayed page-size measurement, so clearing all of its
     * callbacks affects nothing else.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first delayed measurement finishes; no pages are built before then.
     */
    private ManagerAppLayout.PageInfo pageInfo;

    /**
     * Commits the pending choices, so the owner must call it for any change to reach the presenter
     * or listener. It unhooks the page listener and ends the presenter, then gathers changed apps
     * from pageList.
     */
    public void onDestroy(){
        pagerLayout.removeOnPageChangeListener(pageChangeListener);
        presenter.onDestroy();
        List<AppInfo> changedList = new ArrayList<>();
        for (List<PageAppInfo> pageAppList: pageList){
            for (PageAppInfo item: pageAppList){
                // Only tiles tapped at least once are considered; isClicked stays 1 even if the
                // user toggles back.
                if (item.isClicked == 1){
                    // A tap that ends on the stored value is dropped: an app stored as 2 tapped
                    // twice goes clickLandSpace 1 then 2, equals the stored 2, and is skipped.
                    if (item.app.getIs_landscape_srceen() != item.clickLandSpace){
                        // isClicked is 1 here, so the app is marked as user-set with that value.
                        item.app.setIs_user_set(item.isClicked);
                        item.app.setIs_landscape_srceen(item.clickLandSpace);
                        L.d(TAG, "getChangedList() " + item.app);
                        changedList.add(item.app);
                    }
                }
            }
        }
        // Called even when nothing changed, with an empty list.
        presenter.update(changedList);
        if (null != orientationChangeListener) {
            orientationChangeListener.onAppOrientationChange(changedList);
        }
    }

    /**
     * Passes null attributes; the call goes through the four-argument constructor, which supplies
     * defStyleAttr 0.
     */
    public ThirdAppSettingOrientationView(Context context, Bundle bundle,ThirdAppOrientationChangeListener orientationChangeListener) {
        this(context,null, bundle, orientationChangeListener);
    }

    /**
     * Inflates the layout and links the pager and indicator in both directions before starting the
     * load. The listener is stored after the load starts, but it is read only in onDestroy.
     */
    public ThirdAppSettingOrientationView(Context context, AttributeSet attrs,int defStyleAttr,Bundle bundle,ThirdAppOrientationChangeListener orientationChangeListener) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_third_app_manager, this);
        pagerLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // A tap on an indicator moves the pager to that page.
        indicatorView.setOnSelectedIndexChanged(pagerLayout::setCurrentItem);

        pageChangeListener = new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        pagerLayout.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new PageAdapter();
        pagerLayout.setAdapter(pageAdapter);

        // The presenter gets this view as its UI and reports the loaded list through onDataLoad.
        presenter = new MirrorSetAppOrientationPresenter(this,context);
        presenter.loadAppInfoList(bundle);

        this.orientationChangeListener = orientationChangeListener;
    }

    public ThirdAppSettingOrientationView(Context context, AttributeSet attrs, Bundle bundle,ThirdAppOrientationChangeListener orientationChangeListener) {
        this(context, attrs, 0, bundle, orientationChangeListener);
    }

    /**
     * 创建分页数据
     */
    private void notifyPage2() {
        // Runs only when the list is non-empty and pageInfo is set, so the pages appear after
        // whichever of onDataLoad or the size measurement finishes last.
        L.d(TAG, String.format("notifyPage() appInfoList:%s, mPageInfo:%s",
                appInfoList.size(), pageInfo));
        // 判断数据不为空
        if (appInfoList.size() > 0 && pageInfo != null) {
            // 构建分页list
            List<List<PageAppInfo>> pageList = pagerLayout.convertPageList(appInfoList, pageInfo.colCount, pageInfo.rowCount);
            L.d(TAG, String.format("notifyPage() pageList:%s", pageList.size()));
            // 移除原来的数据
            this.pageList.clear();
            // Refills the final field in place, because PageAdapter reads this list directly.
            this.pageList.addAll(pageList);
            // Rebuilds the indicator dots for the new page count, keeping the pager's current
            // index selected.
            indicatorView.createIndicators(this.pageList.size(), pagerLayout.getCurrentItem());

            // Because getItemPosition returns POSITION_NONE, every live page is destroyed and
            // re-created with the new data.
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 应用数据加载完成
     *
     * @param list 返回数据
     */
    @Override
    public void onDataLoad(List<PageAppInfo> list) {
        // An empty list empties appInfoList, but notifyPage2 then skips the rebuild, so the pages
        // built earlier stay on screen.
        L.d(TAG, String.format("onLoadAppInfoList() appInfoList:%s", list.size()));
        appInfoList.clear();
        appInfoList.addAll(list);
        // 数据更新后，需要全部重绘
        notifyPage2();
    }

    /**
     * 有新应用安装
     */
    @Override
    public void onPackageAdd(AppInfo info) {
        // do nothing...
    }

    /**
     * 有应用卸载
     */
    @Override
    public void onPackageRemove(AppInfo info) {
        // do nothing...
    }

    /**
     * Debounces resizes: each call cancels the pending measurement, so only the last size in a
     * burst is measured.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        handler.removeCallbacksAndMessages(null);
        // 延迟一段时间，待布局稳定后再计算分页信息
        handler.postDelayed(() -> {
            ManagerAppLayout.PageInfo pageInfo = pagerLayout.calculatePageInfo();
            // Compares references, not fields, so any PageInfo object other than the stored one
            // triggers a rebuild.
            if (pageInfo != this.pageInfo) {
                L.d(TAG, String.format("onSizeChanged() pageInfo:%s, mPageInfo:%s", pageInfo, this.pageInfo));
                this.pageInfo = pageInfo;
                notifyPage2();
            }
        }, 60);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the indicator is updated here; the tiles read the theme again each time getView
        // binds them.
        indicatorView.onThemeChanged(theme);
    }

    /**
     * Caches a tile's child views in the view's tag so recycled views skip findViewById.
     */
    private static class ViewHolder {
        ShapeableImageView icon;
        CheckBox checkBox;
        View clickArea;
        TextView title;
    }

    /**
     * Binds one page's tiles and writes tap results straight into the PageAppInfo objects it was
     * given.
     */
    private class ItemAdapter extends BaseAdapter {
        private final List<PageAppInfo> items;
        private final ShapeAppearanceModel shapeModel;

        public ItemAdapter(List<PageAppInfo> items) {
            this.items = items;
            // The corner radius is resolved once per adapter, which means once per page instance.
            int cornerRadius = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_2);
            shapeModel = new ShapeAppearanceModel.Builder().setAllCorners(CornerFamily.ROUNDED, cornerRadius).build();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the ID, so IDs are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a fresh inflate; otherwise the holder is taken from the
            // recycled view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_item_manager_app, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.iv_icon);
                viewHolder.checkBox = convertView.findViewById(R.id.cb_selected);
                viewHolder.clickArea = convertView.findViewById(R.id.v_click);
                viewHolder.title = convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PageAppInfo pageAppInfo = items.get(position);
            viewHolder.title.setText(pageAppInfo.app.getName());
            // Theme colour and checkbox drawable are applied on every bind, so a rebound tile
            // reflects the current theme.
            viewHolder.title.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
            viewHolder.icon.setShapeAppearanceModel(shapeModel);
            viewHolder.checkBox.setBackground(ThemeManager.get().getTheme(getContext())
                    .drawable(getContext(), R.drawable.theme_ivi_third_ic_orientation));
            // A pending user choice of 2 shows checked and 1 unchecked. Otherwise the stored
            // orientation is used.
            if (pageAppInfo.clickLandSpace == 2) {
                viewHolder.checkBox.setChecked(true);
            }else{
                viewHolder.checkBox.setChecked(pageAppInfo.clickLandSpace != 1 && pageAppInfo.app.getIs_landscape_srceen() == 2);
            }

            String packageName = pageAppInfo.app.getPackage_name();
            // Loads the icon asynchronously; the callback sets the bitmap on the holder captured
            // in this bind.
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), packageName, new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap bitmap) {
                    viewHolder.icon.setImageBitmap(bitmap);
                }
            }, false, null);

            // Each bind sets a new listener, replacing the one bound to the previous item of a
            // recycled view.
            viewHolder.clickArea.setOnClickListener(new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View v) {
                    boolean isChecked = viewHolder.checkBox.isChecked();
                    L.d(TAG, "onSingleClick() isChecked=" + !isChecked);
                    viewHolder.checkBox.setChecked(!isChecked);
                    // Set once and never reset, which marks the tile for consideration in
                    // onDestroy.
                    if(pageAppInfo.isClicked == 0){
                        pageAppInfo.isClicked = 1;
                    }
                    // Based on the checkbox's state before the toggle: unchecked becomes checked
                    // and records 2, checked becomes unchecked and records 1.
                    pageAppInfo.clickLandSpace = !isChecked? 2 : 1;
                    L.d(TAG, "OnSingleClickListener() clickLandSpace=" + pageAppInfo.clickLandSpace + " " + pageAppInfo.app);
                }
            });
            return convertView;
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            L.d(TAG, "destroyItem() position:" + position + ", object:" + object);
            // Removes the GridPageView that instantiateItem added, which is also the key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }


        /**
         * 如果要立刻刷新页面请求该方法返回POSITION_NONE
         * 否则如果返回POSITION_UNCHANGED，则不会重新加载
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Expects position to be within pageList; the pager takes its page count from
            // getCount.
            List<PageAppInfo> data = pageList.get(position);

            L.d(TAG, "instantiateItem() position:" + position + ", data:" + data.size());
            GridPageView gridPageView = new GridPageView(container.getContext());
            // While pageInfo is null, the grid keeps its default column, row and spacing values.
            if (pageInfo != null) {
                gridPageView.setParams(pageInfo.colCount, pageInfo.rowCount, pageInfo.horizontalSpace, pageInfo.verticalSpace);
            }
            gridPageView.setAdapter(new ItemAdapter(data));
            container.addView(gridPageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return gridPageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key returned by instantiateItem is the page view itself.
            return view == object;
        }
    }
}
