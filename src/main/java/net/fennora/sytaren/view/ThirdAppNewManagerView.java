/*
 * Shows the app entries loaded by the presenter as a paged grid where the user picks which apps to
 * add, and opens layers for setting the orientation of the picked apps. On the first global layout
 * the view works out the columns and rows per page and asks the presenter for the list. The
 * presenter answers through onLoadAppInfoList, which splits the entries into pages for the pager
 * and rebuilds the indicator. Each entry keeps its state at load in initAdded and the user's
 * choice in clickAdded, where null means untouched, and the selection helpers combine the two.
 * onDestroy unhooks the page callback and passes destruction on to the presenter.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerButtonTitleView;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.SettingAppOrientationLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.MirrorManageAppNewPresenter;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.thirdapp.ui.mirror.MirrorSetAppOrientationNewLayer;
import net.fennora.sytaren.utils.L;

public class ThirdAppNewManagerView extends ConstraintLayout implements IManagerAppUI, OnThemeChangedListener {
    private final ManagerAppNewLayout appLayout;
    private final PalaceGridIndicatorView indicatorView;
    private final ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Entries shown, in order: the orientation entry when one is prepended, then the presenter's
     * list; pageList holds this list cut into pages.
     */
    private final List<PageAppInfo> appInfoList = new ArrayList<>();
    private final List<List<PageAppInfo>> pageList = new ArrayList<>();
    private final MirrorManageAppNewPresenter presenter;
    /**
     * Package names from the presenter whose already-added entries get the landscape flag in
     * onLoadAppInfoList.
     */
    private final List<String> landscapePackages = new ArrayList<>();
    private LayerButtonTitleView titleView;
    /**
     * Columns and rows per page from the first layout; null until then, and no pages are built
     * while it is null.
     */
    private ManagerAppNewLayout.PageInfo pageInfo;
    /**
     * Replaced by a new instance on every successful load; null until the first pages are built.
     */
    private PageAdapter adapter;

    public ThirdAppNewManagerView(@NonNull Context context) {
        this(context, null);
    }

    public ThirdAppNewManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdAppNewManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConstraintLayout.inflate(context, R.layout.view_third_app_manager, this);
        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // Indicator and pager drive each other: picking an indicator moves the pager, and the page
        // callback below moves the indicator.
        indicatorView.setOnSelectedIndexChanged(appLayout::setCurrentItem);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeCallback);
        presenter = new MirrorManageAppNewPresenter(this, context);
        // Runs once, because the listener removes itself on the first layout, so later size
        // changes neither recompute pageInfo nor reload the list.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ManagerAppNewLayout.PageInfo pageInfo = appLayout.calculatePageInfo();
                // Reference comparison; while the stored value is still null, any non-null result
                // triggers the first load.
                if (pageInfo != ThirdAppNewManagerView.this.pageInfo) {
                    L.d("ThirdAppManagerView", String.format("pageInfo:%s, mPageInfo:%s", pageInfo
                            , ThirdAppNewManagerView.this.pageInfo));
                    ThirdAppNewManagerView.this.pageInfo = pageInfo;
                    presenter.loadAppInfoList();
                }
            }
        });
    }

    @Override
    public void onLoadAppInfoList(@NonNull List<PageAppInfo> appInfoList, @Nullable List<String> pkList, boolean isCity) {
        L.d("ThirdAppManagerView", String.format("onLoadAppInfoList2() appInfoList:%s", appInfoList.size()));
        // Both lists are rebuilt from scratch on each call, so a repeated load replaces the
        // entries rather than appending to them.
        this.appInfoList.clear();
        this.landscapePackages.clear();
        if (null!=pkList){
            this.landscapePackages.addAll(pkList);
        }
        PXCForCar service = PXCService.getInstance(getContext()).getPXCForCar();
        // The orientation entry is prepended only when the context is not an Activity, split
        // mirroring is unsupported, isCity is true and isDAProduct() is false; the other two
        // branches only write a log line.
        if (getContext() instanceof Activity) {
            L.e("ThirdAppManagerView","onLoadAppInfoList2() 手机端不显示");
        }else if (!SplitMirrorManager.getInstance().supportSplitMirror()) {
            if (isCity && !service.isDAProduct()){
                // Index 0 of the just-cleared list, so this entry precedes the presenter's entries
                // appended below.
                this.appInfoList.add(0, new PageAppInfo(PageAppInfo.TYPE_ORIENTATION));
            }
        }else {
            L.e("ThirdAppManagerView","onLoadAppInfoList2() 支持叠加镜像不显示");
        }
        // Walks the parameter list, not the field; only entries added at load whose package is
        // listed get the flag, and others keep their value. Example: pkList [a] with a added and b
        // not added sets the flag to 1 on a only.
        if (!landscapePackages.isEmpty()) {
            for (PageAppInfo item : appInfoList) {
                if (null!=item && null!=item.app &&
                        landscapePackages.contains(item.app.getPackage_name())
                        && item.initAdded) {
                    item.app.setIs_landscape_srceen(1);
                }
            }
        }
        this.appInfoList.addAll(appInfoList);

        PXCForCar service1 = PXCService.getInstance(getContext()).getPXCForCar();
        if (titleView != null) {
            // Button 2 follows isCity only on a DA product that is neither Ni nor a virtual map;
            // otherwise it is INVISIBLE and still keeps its space.
            if (!service1.isNiProduct() && !service1.isVirtualMap() && service1.isDAProduct()) {
                titleView.setButton2Visibility(isCity?View.VISIBLE:View.GONE);
            } else {
                titleView.setButton2Visibility(View.INVISIBLE);
            }
        }
        // Without page dimensions or entries, the previous pages and adapter stay in place.
        if (pageInfo == null || this.appInfoList.isEmpty()) return;
        if (pageInfo != null) {
            // Pages are cut using the column and row counts taken from the layout.
            List<List<PageAppInfo>> pageList = this.appLayout.convertPageList(this.appInfoList, pageInfo.colCount
                    , pageInfo.rowCount);
            L.d("ThirdAppManagerView", String.format("_notifyPage() pageList:%s", pageList.size()));
            this.pageList.clear();
            this.pageList.addAll(pageList);
            // Indicators are rebuilt for the new page count, passing the pager's current item.
            indicatorView.createIndicators(this.pageList.size(), appLayout.getCurrentItem());
            // A new adapter rather than a change notification, so page holders are created for it
            // and read pageInfo in their constructor.
            adapter = new PageAdapter();
            appLayout.setAdapter(adapter);
        }
    }


    @Override
    public void onPackageAdd(AppInfo app) {
    }

    @Override
    public void onPackageRemove(AppInfo app) {
    }

    @Override
    public void onThemeChanged(Theme theme) {
        indicatorView.onThemeChanged(theme);
        // Setting the existing adapter again makes the pager bind its pages afresh, so page
        // content is drawn under the new theme.
        if (adapter != null) {
            appLayout.setAdapter(adapter);
        }
    }

    /**
     * One pager item per page; each item binds its slice of pageList into a grid.
     */
    private class PageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_third_app_page
                    , parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            List<PageAppInfo> pageData = pageList.get(position);
            L.d("ThirdAppManagerView", "instantiateItem() position:" + position + ", data:" + pageData.size());
            holder.bindData(pageData);
        }

        @Override
        public int getItemCount() {
            return pageList.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ThirdAppNewGridView gridView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.third_app_grid_view);
            // Grid size is applied only here, when the holder is created; pageInfo is already set,
            // since adapters are made only after onLoadAppInfoList passes its null check.
            if (pageInfo != null) {
                gridView.setParams(pageInfo);
            }
            gridView.setOnItemClickListener(new ThirdAppNewGridView.OnItemClickListenerImpl() {
                @Override
                public boolean onAddItemClick(boolean add, PageAppInfo data) {
                    // Adding is refused once 50 apps already count as added, and this check comes
                    // before the null check; removing is never capped. Example: with 50 added,
                    // tapping a 51st returns false and shows the hint.
                    if (add && collectAddedApps(ThirdAppNewManagerView.this).size() >= 50) {
                        MToast.show(R.string.app_max_add_hint);
                        return false;
                    }
                    if (data == null) return false;
                    ArrayList<AppInfo> appList = new ArrayList<>();
                    // Sends a one-app list with the add flag straight to the presenter.
                    appList.add(data.app);
                    presenter.update(appList, add);
                    return true;
                }



                @Override
                public void onSettingOrientationClick() {
                    // Opens the orientation layer with the apps that currently count as selected;
                    // the apps the layer reports back are then marked as added at load.
                    ArrayList<AppInfo> addedList = getSelectedApps();
                    if (!addedList.isEmpty()) {
                        SettingAppOrientationLayer settingOrientationLayer = new SettingAppOrientationLayer(appList -> markAppsAdded(ThirdAppNewManagerView.this, appList));
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("addedApp", addedList);
                        LayerManager.get().add(settingOrientationLayer, bundle);
                    } else {
                        MToast.show(net.fennora.sytaren.thirdapp.R.string.not_has_set_orientation_app_list);
                    }
                }
            });
        }

        public void bindData(List<PageAppInfo> data) {
            gridView.setData(data);
        }
    }

    /**
     * Lists the apps that count as added. An entry added at load stays unless clickAdded is false,
     * and then an equal AppInfo already in the list is removed. An entry not added at load counts
     * only when clickAdded is true. Example: added at load with null gives kept, with false gives
     * dropped; not added with true gives included.
     */
    private static ArrayList<AppInfo> collectAddedApps(ThirdAppNewManagerView view) {
        ArrayList<AppInfo> originAddedList = new ArrayList<>();
        for (List<PageAppInfo> pageList : view.pageList) {
            for (PageAppInfo data : pageList) {
                if (data.initAdded) {
                    if (data.clickAdded == null || data.clickAdded) {
                        originAddedList.add(data.app);
                    } else {
                        originAddedList.remove(data.app);
                    }
                }
                if (!data.initAdded && data.clickAdded != null && data.clickAdded) {
                    originAddedList.add(data.app);
                }
            }
        }
        return originAddedList;
    }

    // Marks the matching page entries as initially added and clears their click state.
    private static void markAppsAdded(ThirdAppNewManagerView view, List<AppInfo> appList) {
        for (AppInfo info : appList) {
            boolean found = false;
            for (List<PageAppInfo> pageList : view.pageList) {
                // After a match the remaining pages are skipped, so only the first entry with each
                // package name is updated.
                if (found) {
                    break;
                }
                for (PageAppInfo data : pageList) {
                    // TextUtils.equals treats two null package names as equal.
                    if (data.app != null && TextUtils.equals(data.app.getPackage_name(), info.getPackage_name())) {
                        found = true;
                        data.initAdded = true;
                        data.clickAdded = null;
                        break;
                    }
                }
            }
        }
    }

    public void onDestroy() {
        // The pager callback must be removed here because the constructor registered it.
        appLayout.removeOnPageChangeListener(pageChangeCallback);
        presenter.onDestroy();
    }


    public void setTittleView(final LayerButtonTitleView titleView) {
        this.titleView = titleView;
        if (this.titleView != null) {
            // Styling waits for attachment and then a post; the listener removes itself, so it
            // runs once per setTittleView call.
            titleView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    titleView.removeOnAttachStateChangeListener(this);
                    titleView.post(() -> {
                        // The first button is hidden; only button 2 is used, and it gets themed
                        // here.
                        titleView.setButtonVisibility(View.GONE);
                        Theme theme = ThemeManager.get().getTheme(getContext());
                        titleView.setButton2Background(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
                        titleView.setButton2TextColor(theme.color(R.color.c_t3));
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            this.titleView.setOnButton2ClickListener(this::onButton2Click);
        }
    }

    /**
     * Opens the orientation layer for the selected apps and, in the same click, sends the
     * presenter the difference from the state at load: apps switched on and apps switched off.
     */
    private void onButton2Click(View v) {
        ArrayList<AppInfo> addedList = getSelectedApps();
        if (!addedList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("addedApp", addedList);
            LayerManager.get().add(new MirrorSetAppOrientationNewLayer(), bundle);
            MirrorManageAppNewPresenter presenter = this.presenter;
            ArrayList<AppInfo> appInfoList = new ArrayList<>();
            for (List<PageAppInfo> appList : pageList) {
                for (PageAppInfo info : appList) {
                    // Switched on: not added at load and clickAdded true.
                    if (!info.initAdded && info.clickAdded != null && info.clickAdded) {
                        L.d("ThirdAppManagerView", "getAddAppInfoList() " + info.app);
                        appInfoList.add(info.app);
                    }
                }
            }
            ArrayList<AppInfo> delAppList = new ArrayList<>();
            for (List<PageAppInfo> appList : pageList) {
                for (PageAppInfo info : appList) {
                    // Switched off: added at load and clickAdded false; untouched entries
                    // (clickAdded null) appear in neither list.
                    if (info.initAdded && info.clickAdded != null && !info.clickAdded) {
                        L.d("ThirdAppManagerView", "getRemoveAppInfoList() " + info.app);
                        delAppList.add(info.app);
                    }
                }
            }
            presenter.update(appInfoList, delAppList);
        } else {
            // With nothing selected, no layer opens and no update is sent.
            MToast.show(R.string.not_has_set_orientation_app_list);
        }
    }

    /**
     * A user choice overrides the state at load, and with no choice an entry counts when initAdded
     * is true. Example: initAdded true with clickAdded false is left out; initAdded false with
     * clickAdded true is included.
     */
    @NonNull
    private ArrayList<AppInfo> getSelectedApps() {
        ArrayList<AppInfo> addedList = new ArrayList<>();
        for (List<PageAppInfo> appList : pageList) {
            for (PageAppInfo info : appList) {
                if ((info.clickAdded == null && info.initAdded) || (info.clickAdded != null && info.clickAdded)) {
                    addedList.add(info.app);
                }
            }
        }
        return addedList;
    }
}
