/*
 * Shows third-party apps as pages of selectable icon tiles in a pager, with an indicator kept in
 * step both ways. After the first global layout the page geometry is computed and the presenter is
 * asked to load apps. Its onLoadAppInfoList callback may prepend an orientation-settings tile,
 * splits the flat list into pages by column and row counts, and installs a fresh PageAdapter. Each
 * page is a GridPageView backed by an ItemAdapter, whose tiles toggle an app's added state and
 * report it to the presenter. Selection lives on each PageAppInfo: initAdded comes from loading,
 * and clickAdded stays null until the user taps.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.inter.ThirdAppOrientationChangeListener;
import net.fennora.sytaren.layer.SettingAppOrientationLayer;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorManageAppNewPresenter;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;

/**
 * Serves as the presenter's IManagerAppUI, receiving loaded app lists, and as a theme listener
 * that restyles the indicator and rebuilds the pages.
 */
public class ThirdAppManagerView extends ConstraintLayout implements IManagerAppUI, OnThemeChangedListener {
    /** 管理第三方应用的Presenter */
    private final MirrorManageAppNewPresenter presenter;
    /** 应用管理的布局 */
    private final ManagerAppLayout appLayout;
    /** 指示器 */
    private final PalaceGridIndicatorView indicatorView;
    /** 页面切换的监听器 */
    private final OnPageChangeAdapter pageChangeAdapter;
    /** 当前正在使用的页面信息 */
    private ManagerAppLayout.PageInfo pageInfo;
    /** 页面的Adapter */
    private PageAdapter pageAdapter;
    /** 保存所有第三方应用的信息 */
    private final List<PageAppInfo> appInfoList = new ArrayList<>();
    /** 保存所有第三方应用的页面 */
    private final List<List<PageAppInfo>> pageList = new ArrayList<>();

    public ThirdAppManagerView(Context context) {
        this(context, null);
    }

    public ThirdAppManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdAppManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_third_app_manager, this);
        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // Indicator taps move the pager, and the page-change adapter below moves the indicator on
        // swipes, so the two stay in step.
        indicatorView.setOnSelectedIndexChanged(appLayout::setCurrentItem);
        pageChangeAdapter = new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeAdapter);
        presenter = new MirrorManageAppNewPresenter(this, context);
        // Page geometry depends on the laid-out size, so loading waits for the first global
        // layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once, so it runs only for the first layout pass;
                // later size changes do not recompute pageInfo.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ManagerAppLayout.PageInfo current = appLayout.calculatePageInfo();
                // Compared by reference: the load runs only if calculatePageInfo returns an object
                // other than the stored one, which on the first pass means any non-null result.
                if (current != pageInfo) {
                    L.d("ThirdAppManagerView", String.format("pageInfo:%s, mPageInfo:%s", current, pageInfo));
                    pageInfo = current;
                    presenter.loadAppInfoList();
                }
            }
        });
    }

    /**
     * The owner must call this when the view is discarded; it detaches the page listener and
     * forwards onDestroy to the presenter.
     */
    public void onDestroy() {
        appLayout.removeOnPageChangeListener(pageChangeAdapter);
        presenter.onDestroy();
    }

    /**
     * 加载当前所有应用
     * @param pageAppInfoList 封装后应用信息
     * @param packageNameList 所有应用包名
     * @param hasOrientationSettings 是否有Orientation设置按钮
     */
    @Override
    public void onLoadAppInfoList(List<PageAppInfo> pageAppInfoList, List<String> packageNameList, boolean hasOrientationSettings) {
        L.d("ThirdAppManagerView", String.format("onLoadAppInfoList2() appInfoList:%s", pageAppInfoList.size()));
        appInfoList.clear();
        // The orientation-settings tile goes first only when the host context is not an Activity,
        // split mirroring is unsupported, and the presenter reports that such settings exist.
        if (!(getContext() instanceof Activity) && !SplitMirrorManager.getInstance().supportSplitMirror() && hasOrientationSettings) {
            appInfoList.add(0, new PageAppInfo(PageAppInfo.TYPE_ORIENTATION));
        }
        appInfoList.addAll(pageAppInfoList);
        // Results that arrive before the first layout has set pageInfo, or an empty list, leave
        // the pages, indicator and adapter as they were, although appInfoList has already been
        // rebuilt.
        if (pageInfo == null || appInfoList.size() <= 0) {
            return;
        }
        if (pageInfo == null) {
            return;
        }
        // pageInfo.colCount and rowCount drive the split of the flat list into pages.
        List<List<PageAppInfo>> newPageList = appLayout.convertPageList(appInfoList, pageInfo.colCount, pageInfo.rowCount);
        L.d("ThirdAppManagerView", String.format("_notifyPage() pageList:%s", newPageList.size()));
        pageList.clear();
        pageList.addAll(newPageList);
        // The indicator is rebuilt from the new page count, keeping the pager's current item
        // selected.
        indicatorView.createIndicators(pageList.size(), appLayout.getCurrentItem());
        // A new adapter is set instead of notifying the old one, so the pager recreates every page
        // from the new pageList.
        pageAdapter = new PageAdapter();
        appLayout.setAdapter(pageAdapter);
    }

    /**
     * Package add and remove events are ignored; the grid changes only when the presenter delivers
     * a full list.
     */
    @Override
    public void onPackageAdd(AppInfo info) { }

    @Override
    public void onPackageRemove(AppInfo info) { }

    @Override
    public void onThemeChanged(Theme theme) {
        indicatorView.onThemeChanged(theme);
        // Because getItemPosition returns POSITION_NONE, notifying makes the pager rebuild every
        // page, so tiles pick up the new theme's colors and drawables.
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            L.d("ThirdAppManagerView", "destroyItem() position:" + position + ", object:" + object);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every object makes any notifyDataSetChanged destroy and
            // recreate all instantiated pages.
            return PagerAdapter.POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets its own ItemAdapter over this sub-list, so tile toggles write
            // straight into the PageAppInfo objects shared with pageList.
            List<PageAppInfo> data = pageList.get(position);
            L.d("ThirdAppManagerView", "instantiateItem() position:" + position + ", data:" + data.size());
            GridPageView pageView = new GridPageView(container.getContext());
            if (pageInfo != null) {
                pageView.setParams(pageInfo.colCount, pageInfo.rowCount, pageInfo.horizontalSpace, pageInfo.verticalSpace);
            }
            ItemAdapter adapter = new ItemAdapter(data);
            pageView.setAdapter(adapter);
            container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return pageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private class ItemAdapter extends BaseAdapter {
        /** 每个元素的数据 */
        private final List<PageAppInfo> items;
        /** 圆角处理数据 */
        private final ShapeAppearanceModel shapeModel;

        public ItemAdapter(List<PageAppInfo> items) {
            this.items = items;
            int radius = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_6);
            shapeModel = new ShapeAppearanceModel.Builder().setAllCorners(CornerFamily.ROUNDED, radius).build();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled views reuse the ViewHolder stored in the tag, so anything one branch sets
            // must be reset by the other; for example, the orientation tile hides the checkbox and
            // an app tile shows it again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_manager_app, parent, false);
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
            // This is the orientation-settings tile: it has no app, so it gets a fixed title and
            // icon, and its click is set on the icon instead of clickArea.
            if (pageAppInfo.type == 2 && pageAppInfo.app == null) {
                viewHolder.title.setText(R.string.app_land_setting);
                viewHolder.title.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
                viewHolder.icon.setImageResource(R.drawable.theme_ivi_app_ic_setting_orientation_selector);
                viewHolder.icon.setShapeAppearanceModel(shapeModel);
                viewHolder.checkBox.setVisibility(GONE);
                viewHolder.icon.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ArrayList<AppInfo> addedApps = getAddedApps(ThirdAppManagerView.this);
                        // Only apps currently added, whether from their initial state or toggled
                        // on, are passed to the orientation layer under the "addedApp" key; when
                        // there are none, a toast is shown instead.
                        if (addedApps.size() > 0) {
                            Bundle args = new Bundle();
                            args.putParcelableArrayList("addedApp", addedApps);
                            LayerManager.get().add(new SettingAppOrientationLayer(new ThirdAppOrientationChangeListener() {
                                @Override
                                public void onAppOrientationChange(List<AppInfo> appList) {
                                    // When the layer reports changes, matching tiles are marked as
                                    // initially added and their taps are cleared; no page is
                                    // redrawn here.
                                    syncAddedApps(ThirdAppManagerView.this, appList);
                                }
                            }), args);
                        } else {
                            MToast.show(net.fennora.sytaren.thirdapp.R.string.not_has_set_orientation_app_list);
                        }
                    }
                });
                return convertView;
            }
            viewHolder.title.setText(pageAppInfo.app.getName());
            viewHolder.title.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
            viewHolder.icon.setShapeAppearanceModel(shapeModel);
            final String icPackageName = pageAppInfo.app.getPackage_name();

            viewHolder.checkBox.setVisibility(VISIBLE);
            viewHolder.checkBox.setBackground(ThemeManager.get().getTheme(ThirdAppManagerView.this.getContext()).drawable(ThirdAppManagerView.this.getContext(), R.drawable.theme_ivi_third_ic_install_delete));
            // A null clickAdded means the user has not toggled this app, so the loaded state is
            // shown; otherwise the last toggle wins.
            if (pageAppInfo.clickAdded == null) {
                viewHolder.checkBox.setChecked(pageAppInfo.initAdded);
            } else {
                viewHolder.checkBox.setChecked(pageAppInfo.clickAdded);
            }
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(ThirdAppManagerView.this.getContext(), icPackageName, new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap bitmap) {
                    viewHolder.icon.setImageBitmap(bitmap);
                }
            }, false, null);
            final OnSingleClickListener clickListener = new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View view) {
                    // The new state is the inverse of what the checkbox shows, so it is read
                    // before the box is changed.
                    boolean newChecked = !viewHolder.checkBox.isChecked();
                    // 选中应用超过50后，提示不能继续选择
                    if (newChecked && getChangedApps(ThirdAppManagerView.this).size() >= 50) {
                        MToast.show(R.string.app_max_add_hint);
                        return;
                    }
                    // The box is checked and clickAdded stored only after the limit check; with 50
                    // apps already counted, a further check is refused, while unchecking is always
                    // allowed.
                    viewHolder.checkBox.setChecked(newChecked);
                    pageAppInfo.clickAdded = newChecked;
                    List<AppInfo> appInfoList = new ArrayList<>();
                    appInfoList.add(pageAppInfo.app);
                    ThirdAppManagerView.this.presenter.update(appInfoList, newChecked);
                }
            };
            viewHolder.clickArea.setOnClickListener(clickListener);
            return convertView;
        }
    }

    private static class ViewHolder {
        ShapeableImageView icon;
        CheckBox checkBox;
        TextView title;
        View clickArea;
    }

    /**
     * For each app in appList, the pages are scanned in order and only the first tile with the
     * same package name is updated, ending both inner loops once it is found; apps with no tile
     * are skipped, and tiles not in appList keep their state.
     */
    private static void syncAddedApps(ThirdAppManagerView self, List<AppInfo> appList) {
        for (AppInfo appInfo : appList) {
            boolean stop = false;
            for (List<PageAppInfo> list : self.pageList) {
                if (stop) break;
                for (PageAppInfo pageAppInfo : list) {
                    if (pageAppInfo.app != null && TextUtils.equals(pageAppInfo.app.getPackage_name(), appInfo.getPackage_name())) {
                        stop = true;
                        pageAppInfo.initAdded = true;
                        pageAppInfo.clickAdded = null;
                        break;
                    }
                }
            }
        }
    }

    /**
     * An app counts as added when clickAdded is null and initAdded is true, or when clickAdded is
     * true; for example, initAdded true with clickAdded false is excluded.
     */
    private static ArrayList<AppInfo> getAddedApps(ThirdAppManagerView self) {
        ArrayList<AppInfo> addedList = new ArrayList<>();
        for (List<PageAppInfo> list : self.pageList) {
            for (PageAppInfo pageAppInfo : list) {
                if ((pageAppInfo.clickAdded == null && pageAppInfo.initAdded) || (pageAppInfo.clickAdded != null && pageAppInfo.clickAdded)) {
                    addedList.add(pageAppInfo.app);
                }
            }
        }
        return addedList;
    }

    /**
     * Walks every tile. An initially added app is appended unless it was toggled off, in which
     * case any earlier entry for it is removed. An app not initially added is appended once
     * toggled on. The click listener compares the size of the result against 50.
     */
    private static ArrayList<AppInfo> getChangedApps(ThirdAppManagerView self) {
        ArrayList<AppInfo> addedList = new ArrayList<>();
        for (List<PageAppInfo> list : self.pageList) {
            for (PageAppInfo pageAppInfo : list) {
                if (pageAppInfo.initAdded) {
                    if (pageAppInfo.clickAdded != null && !pageAppInfo.clickAdded) {
                        addedList.remove(pageAppInfo.app);
                    } else {
                        addedList.add(pageAppInfo.app);
                    }
                }
                if (!pageAppInfo.initAdded && (pageAppInfo.clickAdded != null && pageAppInfo.clickAdded)) {
                    addedList.add(pageAppInfo.app);
                }
            }
        }
        return addedList;
    }
}
