/*
 * Shows the virtual machine's app list as pages of icon grids and keeps each cell's install state
 * in step with install and uninstall callbacks. initData fills appInfoList on a worker thread, and
 * notifyPage then splits it into pageList on the main thread. PageAdapter builds one GridPageView
 * per page, each bound to an ItemAdapter that reads its slice of pageList. A single status change
 * goes through notifyPageItem to PageAdapter.notifyItemChanged, which redraws the cell at once if
 * its page is current. Otherwise the cell waits in pendingPageUpdates until setPrimaryItem shows
 * that page.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerTextTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.custom.home.palace_grid.PalaceGridUtil;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;

/**
 * Grid of virtual-machine apps split into pages of a ViewPager-like layout; each page is a grid
 * whose cell count is pageInfo.colCount * pageInfo.rowCount. The page list is rebuilt only on
 * the main thread, and only once both the app list is non-empty and pageInfo is known.
 */
public class TwinSpaceMoreAppView extends ConstraintLayout implements OnThemeChangedListener {

    private static final String TAG = "TwinSpaceMoreAppView";

    /**
     * Kept so ItemAdapter can load strings and app names through the outer view in handleItemClick
     * and installAppByMarker.
     */
    Context context;
    MirrorLoadingView loadingView;
    private ViewGroup rootLayout;
    private LayerTextTitleView titleView;
    private final ManagerAppLayout appLayout;
    private final PalaceGridIndicatorView indicatorView;
    private final OnPageChangeAdapter pageChangeListener;
    private final PageAdapter pageAdapter;
    /**
     * Written by worker-thread tasks (getAppList, updateAppListOnUninstall) and iterated on the
     * main thread; the copy-on-write list gives each iteration a fixed snapshot even while a
     * worker changes it.
     */
    private List<VMBridge.InstallAppInfo> appInfoList = new CopyOnWriteArrayList<>();
    /**
     * appInfoList cut into chunks of colCount * rowCount entries; it is replaced only inside
     * notifyPage's main-thread task, and every ItemAdapter indexes into it by its pageIndex.
     */
    private final List<List<VMBridge.InstallAppInfo>> pageList = new ArrayList<>();

    /**
     * Maps a page index to cell indices whose state changed while that page was not current;
     * notifyPage clears it because the indices belong to the old pagination, and setPrimaryItem
     * drains a page's entry when it is shown.
     */
    private final HashMap<Integer, CopyOnWriteArraySet<Integer>> pendingPageUpdates = new HashMap<>();
    /**
     * Null until the first global layout; until then notifyPage does nothing and notifyPageItem
     * returns early, because no cell position can be computed.
     */
    private ManagerAppLayout.PageInfo pageInfo;
    /**
     * Holds the last removal dialog so onDestroy can dismiss it if it is still showing.
     */
    private MirrorStandardDialog standardDialog;

    public TwinSpaceMoreAppView(@NonNull Context context) {
        this(context, null);
    }

    public TwinSpaceMoreAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinSpaceMoreAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Handler(Looper.getMainLooper());
        this.context = context;
        inflate(context, R.layout.view_twin_space_more_app, this);
        loadingView = findViewById(R.id.mirrorLoadingView);
        rootLayout = findViewById(R.id.ll_root);
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(AppCommonUtils.getMoreAppTitle());
        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // Keeps the indicator's selected dot on the page the user swipes to.
        pageChangeListener = new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
                L.d(TwinSpaceMoreAppView.TAG, "onPageSelected: position=" + position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new PageAdapter();
        appLayout.setAdapter(pageAdapter);
        // Loading may finish before layout; notifyPage then does nothing for lack of pageInfo, and
        // the global-layout callback below renders the list instead.
        initData();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the page geometry is computed once, from the first
                // layout only.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ManagerAppLayout.PageInfo newPageInfo = appLayout.calculatePageInfo();
                // Compared by reference; because pageInfo starts as null, any non-null first
                // result is accepted.
                if (null != newPageInfo && newPageInfo != pageInfo) {
                    L.d(TwinSpaceMoreAppView.TAG, String.format("onSizeChanged() mAppInfoList.size()=%d, mPageInfo:%s", appInfoList.size(), pageInfo));
                    pageInfo = newPageInfo;
                    // If the list is not loaded yet, the notifyPage at the end of initData's task
                    // renders it once it arrives.
                    if (appInfoList.size() > 0) {
                        notifyPage();
                    }
                }
            }
        });
    }

    /**
     * 卸载成功后根据应用的安装状态更新列表并重新排序。
     */
    private void updateAppListOnUninstall(VMBridge.InstallAppInfo installAppInfo, List<VMBridge.InstallAppInfo> appList) {
        // The package is searched in appInfoList. If the list is not whitelist-only, the entry is
        // removed and the view redrawn, and the method returns without re-sorting. If the list is
        // whitelist-only, the entry stays and control falls through to the sort at the end. If the
        // package is absent, the method returns with no sort.
        if (installAppInfo.vmInstallState == 5) {// 真机没有安装app，虚拟机卸载app成功
            L.d(TwinSpaceMoreAppView.TAG, "onUnInstallAppStatusChanged: 真机没有安装app，虚拟机卸载app成功");
            boolean found = false;
            for (int i = 0; i < appInfoList.size(); ++i) {
                if (TextUtils.equals(appInfoList.get(i).packageName, installAppInfo.packageName)) {
                    if (!VmMirrorAppHelper.getInstance().vmAppListOnlyFromWhiteList()) {
                        appInfoList.remove(i);
                        notifyPage();
                        return;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        } else if (installAppInfo.vmInstallState != 2) {
            // Neither state 5 nor 2. An app already in the list only gets the final sort; an
            // absent one is inserted at the place it would take in display order.
            boolean haveSamePackage = false;
            for (int i = 0; i < appInfoList.size(); ++i) {
                if (appInfoList.get(i).packageName.equals(installAppInfo.packageName)) {
                    L.d(TwinSpaceMoreAppView.TAG, "onUnInstallAppStatusChanged: 虚拟机未安装,真机没有安装");
                    haveSamePackage = true;
                    break;
                }
            }
            if (!haveSamePackage) {
                L.d(TwinSpaceMoreAppView.TAG, "onUnInstallAppStatusChanged: 虚拟机未安装,真机已安装");
                if (!VmMirrorAppHelper.getInstance().vmAppListOnlyFromWhiteList()) {
                    // The caller's list plus the new app is sorted only to learn the new app's
                    // sortIndex. The copy shares its elements, so sortAppsForDisplay also
                    // renumbers the non-recommended objects that the caller passed in.
                    List<VMBridge.InstallAppInfo> newAppList = new ArrayList<>(appList);
                    newAppList.add(installAppInfo);
                    int newAppSortIndex = -1;
                    List<VMBridge.InstallAppInfo> sortedAppList = sortAppsForDisplay(newAppList);

                    for (VMBridge.InstallAppInfo installAppAdapter : sortedAppList) {
                        if (TextUtils.equals(installAppAdapter.packageName, installAppInfo.packageName)) {
                            newAppSortIndex = installAppAdapter.sortIndex;
                            L.d(TwinSpaceMoreAppView.TAG, "setSortIndex=" + newAppSortIndex);
                            break;
                        }
                    }

                    // update the adapter sort index
                    if (newAppSortIndex != -1) {
                        // Opens a gap at the new index so indices stay unique; for example, with
                        // newAppSortIndex 4, entries holding 4 and 5 become 5 and 6 before the new
                        // app takes 4.
                        for (int i = 0; i < appInfoList.size(); i++) {
                            VMBridge.InstallAppInfo installAppAdapter = appInfoList.get(i);
                            if (installAppAdapter.sortIndex >= newAppSortIndex) {
                                installAppAdapter.sortIndex += 1;
                            }
                        }

                        // add new appInfo to mAppInfoList
                        VMBridge.InstallAppInfo newApp = new VMBridge.InstallAppInfo(installAppInfo);
                        L.d(TwinSpaceMoreAppView.TAG, "addNewAppAndResetSortIndex: " + newApp);
                        // The added entry is a copy set to state 3, so updateAppStatus gives its
                        // cell the exporting label and a selected icon.
                        newApp.sortIndex = newAppSortIndex;
                        newApp.vmInstallState = 3;
                        appInfoList.add(0, newApp);
                    }
                } else {
                    L.d(TwinSpaceMoreAppView.TAG, "addNewAppAndResetSortIndex: return");
                }
                // Runs even when nothing was added (whitelist-only, or the index was not found),
                // so the pages are simply re-cut from the unchanged list.
                notifyPage();
            }
        }

        // Reached by every path except the two early returns in the state-5 branch.
        TwinSpaceMoreAppUtils.sortAppsWithAppInstallState(this, appInfoList, installAppInfo);
    }

    /**
     * Splits apps on the 0x80 type bit. Recommended apps are ordered by index, and the rest by
     * name, then renumbered to continue after the last recommended sortIndex. For example, with
     * recommended indices 1, 2 and 5 and others named B and A, A gets 6 and B gets 7. With no
     * recommended apps, numbering starts at 1. A new list is returned, but the input objects are
     * changed.
     */
    private List<VMBridge.InstallAppInfo> sortAppsForDisplay(List<VMBridge.InstallAppInfo> appList) {
        List<VMBridge.InstallAppInfo> sortedApps = new ArrayList<>();
        List<VMBridge.InstallAppInfo> appRecommendList = new ArrayList<>();
        List<VMBridge.InstallAppInfo> appExperienceList = new ArrayList<>();

        for (VMBridge.InstallAppInfo app : appList) {
            boolean isRecommendApp = (app.type & 0x80) == 0x80;
            if (isRecommendApp) {
                appRecommendList.add(app);
            } else {
                appExperienceList.add(app);
            }
        }

        TwinSpaceMoreAppUtils.sortAppsWithIndexAscending(appRecommendList);
        TwinSpaceMoreAppUtils.sortAppsWithNameAscending(appExperienceList);

        int sortIndex = 0;
        if (appRecommendList.size() > 0) {
            sortIndex = appRecommendList.get(appRecommendList.size() - 1).sortIndex;
        }

        for (VMBridge.InstallAppInfo installAppInfo : appExperienceList) {
            installAppInfo.sortIndex = ++sortIndex;
        }

        sortedApps.addAll(appRecommendList);
        sortedApps.addAll(appExperienceList);

        L.d(TwinSpaceMoreAppView.TAG, "setSortIndex: sort app done mPageInfo=" + pageInfo + "\nappRecommendList="
                + appRecommendList + "\nappExperienceList=" + appExperienceList);
        return sortedApps;
    }

    private void initData() {
        L.d(TwinSpaceMoreAppView.TAG, "initDataAndRegistListeners");

        // The fetch and sort run on a worker; notifyPage moves its own page rebuild onto the main
        // thread. onVmPowerOn calls this again to reload.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            getAppList(VmMirrorAppHelper.getInstance().getVmAppList());
            notifyPage();
        });
    }

    private void notifyPageItem(VMBridge.InstallAppInfo appInfo) {// 刷新单个应用条目的状态
        L.d(TwinSpaceMoreAppView.TAG, "notifyPageItem: " + appInfo);
        // Without pageInfo the per-page count is unknown; the full notifyPage after layout covers
        // this case.
        if (pageInfo == null) {
            return;
        }
        // Posted to the main thread with an 80 ms delay, so the list walk and the cell redraw
        // happen on the same thread as PageAdapter's bookkeeping.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (int i = 0; i < appInfoList.size(); i++) {
                VMBridge.InstallAppInfo appInfoAdapter = appInfoList.get(i);
                if (appInfoAdapter.packageName.equals(appInfo.packageName)) {
                    // The single combination left unchanged is a cell at state 0 receiving state
                    // 3; every other incoming state overwrites the cell's state in place.
                    if (appInfoAdapter.vmInstallState != 0 || appInfo.vmInstallState != 3) {
                        appInfoAdapter.vmInstallState = appInfo.vmInstallState;
                        // For example, with 4 columns and 2 rows there are 8 cells per page, so
                        // list index 13 maps to page 1, cell 5.
                        int countOfPerPage = pageInfo.colCount * pageInfo.rowCount;
                        int pageIndex = i / countOfPerPage;
                        int itemIndexOfPage = i % countOfPerPage;
                        L.d(TAG, "notifyPageItem: " + appInfoAdapter.appName + " vmInstallState=" + appInfoAdapter.vmInstallState);
                        pageAdapter.notifyItemChanged(pageIndex, itemIndexOfPage);
                    }
                    // Stops at the first matching package; a package not in the list changes
                    // nothing.
                    return;
                }
            }
        }, 80L);
    }

    public void getAppList(List<VMBridge.InstallAppInfo> vmAppList) {
        L.d(TwinSpaceMoreAppView.TAG, "getAppList: vmAppList=" + vmAppList.size());
        // Replaces the whole list but does not redraw; callers such as initData follow it with
        // notifyPage.
        appInfoList.clear();
        if (VmMirrorAppHelper.getInstance().vmAppListOnlyFromWhiteList()) {
            List<VMBridge.InstallAppInfo> appList = new ArrayList<>();
            // In whitelist-only mode the caller's list is sorted in place by index, and the
            // display split of sortAppsForDisplay is not used.
            TwinSpaceMoreAppUtils.sortAppsWithIndexAscending(vmAppList);
            appList.addAll(vmAppList);
            appInfoList.addAll(TwinSpaceMoreAppUtils.sortApps(appList));
        } else {
            List<VMBridge.InstallAppInfo> appList = sortAppsForDisplay(vmAppList);
            appInfoList.addAll(TwinSpaceMoreAppUtils.sortApps(appList));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the theme manager holds this view
        // only while it is attached.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    public void onDestroy() {
        // Dismisses only a removal dialog that is still showing; the listeners are released in
        // onDetachedFromWindow.
        if (standardDialog != null && standardDialog.isShowing()) {
            standardDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        appLayout.removeOnPageChangeListener(pageChangeListener);
        ThemeManager.get().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo appInfo, int status) {
        // Status 2 re-sorts on a worker. Status 3 shows a toast on the calling thread and then
        // refreshes the cell. Statuses 1 and 6 only refresh the cell. Any other status is just
        // logged. notifyPageItem posts to the main thread itself, so the worker hop only adds a
        // step.
        switch (status) {
            case 2:
                L.d(TAG, "onInstallAppStatusChanged: INSTALL_STATUS_SUCCESS sortIndex=" + appInfo.sortIndex + ", appInfo=" + appInfo);
                CBThreadPoolExecutor.runOnSubThread(() -> TwinSpaceMoreAppUtils.sortAppsWithAppInstallState(this, appInfoList, appInfo));
                break;

            case 3:
                L.d(TAG, "onInstallAppStatusChanged: INSTALL_STATUS_FAILED sortIndex=" + appInfo.sortIndex + ", appInfo=" + appInfo);
                MToast.show(getContext(), appInfo.appName + getContext().getString(net.fennora.sytaren.thirdapp.R.string.vm_app_install_failed));
                CBThreadPoolExecutor.runOnSubThread(() -> notifyPageItem(appInfo));
                break;

            case 6:
            case 1:
                L.d(TAG, "onInstallAppStatusChanged: INSTALL_STATUS_START sortIndex=" + appInfo.sortIndex + ", appInfo=" + appInfo);
                CBThreadPoolExecutor.runOnSubThread(() -> notifyPageItem(appInfo));
                break;

            default:
                L.d(TAG, "onInstallAppStatusChanged: installStatus=" + status);
                break;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        indicatorView.onThemeChanged(theme);

        // A background image is used for one channel check and one host package name; otherwise a
        // plain theme color is used.
        if (ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) {
            rootLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_img_horizontalbg));
        } else {
            rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        }

        L.d(TAG, "onThemeChanged: notifyDataSetChanged()");
        // Rebuilds every page, and getView reads the title color from the current theme on each
        // bind, so all cells pick up the new theme.
        pageAdapter.notifyDataSetChanged();
        loadingView.setBackgroundColor(theme.color(R.color.c_bg));
        loadingView.onThemeChanged(theme);
    }

    public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo appInfo, int installStatus) {
        // On success the list update handles its own redraws and the method returns. Failure shows
        // a toast, and any other status first turns state 0 into 3 on the passed object. Both of
        // these then refresh the cell.
        switch (installStatus) {
            case 2:
                L.d(TAG, "onUnInstallAppStatusChanged: list size equal -> INSTALL_STATUS_SUCCESS sortIndex=" + appInfo.sortIndex + " ,appInfo=" + appInfo);
                CBThreadPoolExecutor.runOnSubThread(() -> updateAppListOnUninstall(appInfo, appList));
                return;
            case 3:
                L.d(TAG, "onUnInstallAppStatusChanged: INSTALL_STATUS_FAILED sortIndex=" + appInfo.sortIndex + " ,appInfo=" + appInfo);
                MToast.show(getContext(), appInfo.appName + getContext().getString(net.fennora.sytaren.thirdapp.R.string.vm_app_uninstall_failed));
                break;
            default:
                if (appInfo.vmInstallState == 0) {
                    appInfo.vmInstallState = 3;
                }
                L.d(TAG, "onUnInstallAppStatusChanged: INSTALL_STATUS_START sortIndex=" + appInfo.sortIndex + " ,appInfo=" + appInfo);
                break;
        }

        CBThreadPoolExecutor.runOnSubThread(() -> notifyPageItem(appInfo));
    }

    public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
        // The supplied list is only logged; the data is loaded again from VmMirrorAppHelper
        // through initData.
        L.d(TAG, "onVmPowerOn: appList.size()=" + appList.size());
        for (VMBridge.InstallAppInfo info : appList) {
            L.d(TAG, "appInfo" + info);
        }
        initData();
    }

    public void notifyPage() {
        L.d(TwinSpaceMoreAppView.TAG, String.format("notifyPage() appInfoList:%s, mPageInfo:%s", appInfoList.size(), pageInfo));
        // Safe to call from any thread: only the loading-view hide and the page rebuild touch
        // views, and both are posted to the main thread.
        if (appInfoList.size() > 0 && pageInfo != null) {
            if (loadingView.getVisibility() == View.VISIBLE && loadingView != null) {
                loadingView.post(() -> loadingView.setVisibility(View.GONE));
            }

            CBThreadPoolExecutor.runOnMainThread(() -> {
                List<List<VMBridge.InstallAppInfo>> list = appLayout.convertPageList(appInfoList, pageInfo.colCount, pageInfo.rowCount);
                L.d(TwinSpaceMoreAppView.TAG, String.format("notifyPage() pageList.size=%s", list.size()));
                // Queued cell updates are dropped because their page and cell indices refer to the
                // old pagination.
                pendingPageUpdates.clear();
                pageList.clear();
                pageList.addAll(list);
                // The indicator is rebuilt for the new page count, keeping the pager's current
                // item selected.
                indicatorView.createIndicators(pageList.size(), appLayout.getCurrentItem());
                // Because getItemPosition returns POSITION_NONE, this destroys and re-creates
                // every page, so no page keeps a stale chunk.
                pageAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Cached on each cell view through setTag, so a recycled view is rebound without repeated
     * findViewById calls.
     */
    private static class ViewHolder {

        ShapeableImageView icon;
        ImageView statusIcon;
        TextView titleText;
        View clickView;

        public void onThemeChanged() {
            titleText.setTextColor(ThemeManager.get().getTheme(titleText.getContext()).color(R.color.c_t1));
        }
    }

    /**
     * Binds the cells of one page. pageIndex is public because setPrimaryItem resets it to the
     * position the pager reports.
     */
    private class ItemAdapter extends BaseAdapter {

        public int pageIndex;

        /**
         * Built once per adapter from the r_6 dimension and applied to every icon in getView.
         */
        private final ShapeAppearanceModel shapeModel;

        public ItemAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
            L.d(TAG, "ItemAdapter  pageIndex:" + pageIndex);
            int radius = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_6);
            shapeModel = new ShapeAppearanceModel.Builder().setAllCorners(CornerFamily.ROUNDED, radius).build();
        }

        @Override
        public int getCount() {
            return pageList.get(pageIndex).size();
        }

        @Override
        public Object getItem(int i) {
            return pageList.get(pageIndex).get(i);
        }

        @Override
        public long getItemId(int i) {
            // The cell position doubles as its id, so ids are unique only within a page.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            L.d(TAG, "ItemAdapter  getView: this.pageIndex = " + pageIndex + " position = " + position);
            ViewHolder holder;
            // The cell layout is inflated only when there is no view to reuse; otherwise the
            // holder comes back from the view's tag.
            if (convertView == null) {
                L.d(TAG, "getView() convertView == null");
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_twin_space_more_app, parent, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.iv_icon);
                holder.statusIcon = convertView.findViewById(R.id.iv_status);
                holder.clickView = convertView.findViewById(R.id.v_click);
                holder.titleText = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                L.d(TAG, "getView() convertView != null");
                holder = (ViewHolder) convertView.getTag();
            }

            // Read fresh from pageList on every bind, so a rebind through notifyItemChanged shows
            // the latest vmInstallState.
            final VMBridge.InstallAppInfo info = pageList.get(pageIndex).get(position);
            holder.titleText.setText(info.appName);
            holder.titleText.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
            holder.icon.setShapeAppearanceModel(shapeModel);
            holder.icon.setImageTintList(PalaceGridUtil.getImageTintList(getResources()));
            holder.icon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            if (!TextUtils.isEmpty(info.packageName)) {
                // The icon arrives through a listener that writes into this holder's image view;
                // the tint set above stays on the image view as well.
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), info.packageName, new AppIconLoadListener() {
                    @Override
                    public void onAppIconLoad(Bitmap bitmap) {
                        holder.icon.setImageBitmap(bitmap);
                    }
                }, true, info.iconPath);
            }
            updateAppStatus(holder, info);
            holder.clickView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    L.d(TAG, "onSingleClick: " + info);
                    // Dispatch by state: 0 installs on a worker unless an install is already
                    // queued, 2 or 4 asks for removal, 8 pauses the download, and 9 or 5 go
                    // through handleItemClick. Other states ignore the click.
                    if (info.vmInstallState == 0 && !VmMirrorAppHelper.getInstance().isToInstall(info.packageName)) {// 点击进行安装
                        L.d(TAG, info.appName + " 安装");
                        CBThreadPoolExecutor.runOnSubThread(() -> VmMirrorAppHelper.getInstance().installApk(info.packageName));
                    } else if (2 == info.vmInstallState && !VmMirrorAppHelper.getInstance().isToUnInstall(info.packageName)
                            || 4 == info.vmInstallState) {// 点击进行移除
                        // Reached for state 2 when no uninstall is pending, or for state 4
                        // whatever isToUnInstall returns, since && binds before ||. The dialog is
                        // stored in the field for onDestroy, and the uninstall runs on a worker
                        // only after confirmation; if createDialog returns null, the click does
                        // nothing.
                        standardDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                        if (standardDialog != null) {
                            standardDialog.setTitle(null);
                            standardDialog.setContent("确认移除此应用？");
                            standardDialog.setCanceledOnTouchOutside(false);
                            standardDialog.setEnterText("移除");
                            standardDialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                                @Override
                                public void onEnterClick() {
                                    L.d(TAG, info.appName + " 卸载");
                                    CBThreadPoolExecutor.runOnSubThread(() -> VmMirrorAppHelper.getInstance().unInstallApk(info.packageName));
                                }
                            });
                            standardDialog.show();
                        }
                    } else if (8 == info.vmInstallState) {// 点击暂停下载
                        L.d(TAG, info.appName + " 暂停下载");
                        VmMirrorAppHelper.getInstance().pauseDownloadVmApp(info);
                    } else if (9 == info.vmInstallState) {//点击继续下载
                        L.d(TAG, info.appName + " 继续下载");
                        handleItemClick(ItemAdapter.this, info);
                    } else if (5 == info.vmInstallState) {// 点击进行下载
                        handleItemClick(ItemAdapter.this, info);
                    }
                }
            });
            return convertView;
        }

        /**
         * Lets handleItemClick reach the enclosing view's context through the adapter it is given.
         */
        private TwinSpaceMoreAppView getOuterView() {
            return TwinSpaceMoreAppView.this;
        }

        /**
         * Apps with the 0x4000 type bit go through the checks below; all others are installed from
         * their download path. The screen-off-or-locked check comes first. Both toasts require
         * isSupportWhiteAppToMarket, so with that flag off the app goes straight to
         * installAppByMarker.
         */
        private void handleItemClick(ItemAdapter itemAdapter, VMBridge.InstallAppInfo appInfo) {
            if ((appInfo.type & 0x4000) == 0x4000) {
                boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
                if (ScreenBrightnessUtils.isScreenOffOrLocked() && KeyConfig.sdkConfig().isSupportWhiteAppToMarket()) {
                    MToast.show(itemAdapter.getOuterView().getContext(), String.format(itemAdapter.getOuterView().context.getString(R.string.unlock_phone_and_open_app), AppInfoUtil.getSelfAppName(itemAdapter.getOuterView().context)));
                } else if (!isAppStarted && KeyConfig.sdkConfig().isSupportWhiteAppToMarket()) {
                    MToast.show(itemAdapter.getOuterView().getContext(), String.format(itemAdapter.getOuterView().context.getString(R.string.please_keep_app_open), AppInfoUtil.getSelfAppName(itemAdapter.getOuterView().context)));
                } else {
                    itemAdapter.installAppByMarker(appInfo);
                }
            } else {
                L.d(TAG, "appName: " + appInfo.appName + " downloadPath: " + appInfo.downloadPath);
                VmMirrorAppHelper.getInstance().installAppByDownload(appInfo);
            }
        }

        public void installAppByMarker(VMBridge.InstallAppInfo appInfo) {
            L.d(TwinSpaceMoreAppView.TAG, "installAppByMarker: " + appInfo);
            // Repeats the 0x4000 check, so a call for any other app does nothing.
            if ((appInfo.type & 0x4000) == 0x4000) {
                List<VMBridge.VmAppLimitInfo> limitInfoList = VMBridge.getImpl().getVmLimitWhiteList();
                // The continue skips non-matching packages. It also skips a match when
                // isSupportWhiteAppToMarket is on and Config.isNeutral() is false. So the
                // information dialog appears only for a whitelisted package with the flag off or
                // neutral config on, and then the method returns without opening a store.
                for (VMBridge.VmAppLimitInfo vmAppLimitInfo : limitInfoList) {
                    L.d(TwinSpaceMoreAppView.TAG, "whitelist app:" + vmAppLimitInfo.appName);
                    if (!vmAppLimitInfo.packageName.equals(appInfo.packageName)
                            || KeyConfig.sdkConfig().isSupportWhiteAppToMarket() && !Config.isNeutral()) {
                        continue;
                    }
                    MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                    if (dialog != null) {
                        dialog.setTitle(null);
                        dialog.setContent(context.getString(R.string.down_app_name, appInfo.appName.isEmpty() ? "" : appInfo.appName));
                        dialog.setCenterEnterText(R.string.i_know);
                        dialog.setActionListener(new StandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    return;
                }

                // The store is tried first, then the browser with officialWeb; a toast reports
                // which path started or that both failed.
                if (VmMirrorAppHelper.getInstance().installByMarker(appInfo.packageName, appInfo.appName)) {
                    MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_goto_market_toast));
                } else if (VmMirrorAppHelper.getInstance().installByBrowser(appInfo.officialWeb)) {
                    MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_goto_browser_toast));
                } else {
                    MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_failed));
                }
            }
        }

        /**
         * Passes the existing child as convertView, so getView refills that same view in place;
         * the returned view is not added anywhere, so the child must already exist, which
         * PageAdapter.notifyItemChanged checks.
         */
        public void notifyItemChanged(int position, GridPageView gridPageView) {
            L.d(TwinSpaceMoreAppView.TAG, "ItemAdapter  notifyItemChanged: position = " + position);
            View convertView = gridPageView.getChildAt(position);
            getView(position, convertView, gridPageView);
        }

        /**
         * Recolors titles through each child's ViewHolder tag and skips null children.
         */
        public void onThemeChanged() {
            View childView;
            ViewHolder holder;
            for (int i = 0; i < (getCount()); i++) {
                childView = TwinSpaceMoreAppView.this.getChildAt(i);
                if (childView != null) {
                    holder = (ViewHolder) childView.getTag();
                    holder.onThemeChanged();
                }
            }
        }

    }

    /**
     * Maps vmInstallState to the status icon, title and icon selection; a null info changes
     * nothing. The in-progress states 1, 3 and 6 hide the status icon and select the icon.
     */
    public void updateAppStatus(ViewHolder holder, VMBridge.InstallAppInfo appInfoAdapter) {
        L.d(TwinSpaceMoreAppView.TAG, "updateAppStatus: " + appInfoAdapter);
        if (appInfoAdapter != null) {
            int vmInstallState = appInfoAdapter.vmInstallState;
            if (vmInstallState == 0) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_install));
                holder.titleText.setText(appInfoAdapter.appName);
                holder.icon.setSelected(false);
            } else if (1 == vmInstallState) {
                // State 1 shows the updating label when appInstallingIsUpdating holds, and the
                // importing label otherwise.
                holder.titleText.setText(!VmMirrorAppHelper.getInstance().appInstallingIsUpdating(appInfoAdapter) ? R.string.vm_app_manager_importing_ : R.string.vm_app_manager_updating_);
                holder.statusIcon.setVisibility(View.GONE);
                holder.icon.setSelected(true);
            } else if (7 == vmInstallState) {
                // For state 7 with no pending uninstall, only the status icon is shown; the title
                // and background stay as the previous bind set them.
                holder.statusIcon.setVisibility(View.VISIBLE);
                if (VmMirrorAppHelper.getInstance().isToUnInstall(appInfoAdapter.packageName)) {
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.titleText.setText(R.string.vm_app_manager_to_export_);
                    holder.icon.setSelected(true);
                }
            } else if (2 == vmInstallState || 4 == vmInstallState) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_delete));
                holder.titleText.setText(appInfoAdapter.appName);
                holder.icon.setSelected(false);
            } else if (3 == vmInstallState) {
                holder.statusIcon.setVisibility(View.GONE);
                holder.titleText.setText(R.string.vm_app_manager_exporting_);
                holder.icon.setSelected(true);
            } else if (6 == vmInstallState) {
                holder.statusIcon.setVisibility(View.GONE);
                // State 6 shows the to-import label when no installed path is known, and the
                // to-update label otherwise.
                holder.titleText.setText(TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfoAdapter.packageName)) ? R.string.vm_app_manager_to_import_ : R.string.vm_app_manager_to_update_);
                holder.icon.setSelected(true);
            } else if (5 == vmInstallState) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_download));
                holder.titleText.setText(appInfoAdapter.appName);
                holder.icon.setSelected(false);
            }
        }
    }

    private class PageAdapter extends PagerAdapter {
        /**
         * currentPageIndex, currentPage and currentItemAdapter describe the page most recently
         * passed to setPrimaryItem, which notifyItemChanged treats as the visible page.
         */
        private int currentPageIndex = 0;
        private GridPageView currentPage;
        private ItemAdapter currentItemAdapter;
        /**
         * Indexed by page position; destroyItem nulls a slot instead of removing it, so the
         * positions of later slots do not shift.
         */
        private ArrayList<ItemAdapter> itemAdapters = new ArrayList<>();

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            L.d(TwinSpaceMoreAppView.TAG, "PageAdapter  instantiateItem position:" + position);
            // A new grid is made for each page; its geometry is set only when pageInfo is known.
            GridPageView page = new GridPageView(container.getContext());
            if (pageInfo != null) {
                page.setParams(pageInfo.colCount, pageInfo.rowCount, pageInfo.horizontalSpace, pageInfo.verticalSpace);
            }
            // Also becomes currentItemAdapter here, but setPrimaryItem replaces it with the
            // adapter of the page actually shown.
            currentItemAdapter = new ItemAdapter(position);
            page.setAdapter(currentItemAdapter);
            // Stored in the slot for its position, padding any gap, so each slot holds the
            // adapter of the live page at that position.
            while (itemAdapters.size() <= position) {
                itemAdapters.add(null);
            }
            itemAdapters.set(position, currentItemAdapter);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            L.d(TwinSpaceMoreAppView.TAG, "PageAdapter  destroyItem: position=" + position + ", object:" + object);
            // The bounds check keeps a destroy for a position never stored from throwing.
            if (position < itemAdapters.size()) {
                itemAdapters.set(position, null);
            }
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            L.d(TwinSpaceMoreAppView.TAG, "PageAdapter  setPrimaryItem: " + position);
            super.setPrimaryItem(container, position, object);
            currentPage = (GridPageView) object;
            currentPageIndex = position;
            // Takes the adapter stored by instantiateItem for this position, so that page must
            // have been instantiated first.
            currentItemAdapter = itemAdapters.get(position);
            currentItemAdapter.pageIndex = position;
            // Replays the queued cell indices now that this page is current; each call goes past
            // the off-page check in notifyItemChanged and redraws directly. The entry is removed
            // afterwards, so each change is replayed once.
            if (pendingPageUpdates.containsKey(position)) {
                CopyOnWriteArraySet<Integer> removeIndices = pendingPageUpdates.get(position);
                if (removeIndices != null && !removeIndices.isEmpty()) {
                    for (int index : removeIndices) {
                        L.d(TAG, "setPrimaryItem: notifyItemChanged: page=" + position + " ,index=" + index);
                        pageAdapter.notifyItemChanged(position, index);
                    }
                    pendingPageUpdates.remove(position);
                    L.d(TAG, "setPrimaryItem:  mNeedUpdateViewItems.remove page=" + position);
                }
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tells the pager that no page survives a data change, so every notifyDataSetChanged
            // rebuilds all pages.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * For a page other than the current one, the cell index is queued, and the set ignores
         * repeats. For the current page, the cell is redrawn in place.
         */
        public void notifyItemChanged(int page, int indexInPage) {
            L.d(TAG, "PageAdapter  notifyItemChanged: item=" + page + " currentPage=" + currentPageIndex + " position=" + indexInPage);
            if (page != currentPageIndex) {// 刷新的不是当前view，加入刷新列表在切换view后刷新
                L.d(TAG, "notifyItemChanged: item != currentPage -> return");
                if (!pendingPageUpdates.containsKey(page)) {
                    pendingPageUpdates.put(page, new CopyOnWriteArraySet<>());
                }
                pendingPageUpdates.get(page).add(indexInPage);
                L.d(TAG, "notifyItemChanged: mNeedUpdateViewPage=" + page + " ,mNeedUpdateViewIndex=" + indexInPage);
                return;
            }

            // The last page can hold fewer cells than colCount * rowCount, so the index is checked
            // against the actual child count.
            if (indexInPage < 0 || indexInPage >= currentPage.getChildCount()) {
                L.e(TAG, "notifyItemChanged: invalid position =" + indexInPage + " ,currentView.getChildCount()=" + currentPage.getChildCount());
                return;
            }

            currentItemAdapter.notifyItemChanged(indexInPage, currentPage);
        }

        public void onThemeChanged() {
            // Slots nulled by destroyItem are skipped, so only live pages are recolored.
            for (int index = 0; index < itemAdapters.size(); ++index) {
                ItemAdapter itemAdapter = itemAdapters.get(index);
                if (itemAdapter != null) {
                    itemAdapter.onThemeChanged();
                }
            }
        }
    }
}
