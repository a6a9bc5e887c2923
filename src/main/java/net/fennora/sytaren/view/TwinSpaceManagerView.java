/*
 * Shows the apps of a virtual machine as a paged grid, with one tile per app that shows its
 * install or download state and acts on a tap. The constructor inflates the layout, wires the
 * pager to the page indicator and registers for VM app-list events, showing a loading view until
 * the VM is booted and not updating. The sorted app list is split into pages only once a page size
 * (`pageInfo`) is known from `onSizeChanged`, and `notifyPages` then rebuilds every page. Status
 * and download callbacks change one app's state and redraw only its tile through `refreshAppItem`,
 * which maps a list index to a page and a cell. Listeners registered in the constructor and in
 * `initData` are removed in `onDetachedFromWindow`.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceLoadingView;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.custom.home.palace_grid.PalaceGridUtil;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;

/**
 * Custom view that is also a theme listener and passes theme changes on to the indicator and the
 * loading view; the pager (`ManagerAppLayout`) and indicator come from the inflated layout and
 * stay in step in both directions.
 */
@Deprecated
public class TwinSpaceManagerView extends ConstraintLayout implements OnThemeChangedListener {

    /**
     * Kept from the constructor argument; the loading view and the dialog and toast strings use
     * it.
     */
    Context context;

    /**
     * Master list of apps in display order, sorted by `TwinSpaceMoreAppUtils`; a list index maps
     * to a page and a cell through `pageInfo`.
     */
    private List<VMBridge.InstallAppInfo> appInfoList = new ArrayList<>();
    /**
     * Pager that shows one `GridPageView` per entry of `pageList` and works out the page size from
     * its own measured size.
     */
    private final ManagerAppLayout appLayout;

    /**
     * Columns, rows and spacing of one page, set by the delayed task in `onSizeChanged`; while it
     * is null no pages are built and `refreshAppItem` does nothing.
     */
    private ManagerAppLayout.PageInfo pageInfo;

    /**
     * `appInfoList` cut into pages of `colCount * rowCount` apps; both adapters read it, so it is
     * cleared and refilled in place, not replaced.
     */
    private final List<List<VMBridge.InstallAppInfo>> pageList = new ArrayList<>();

    /**
     * Page indicator; selecting a dot moves the pager and a pager swipe moves the selected dot.
     */
    private final PalaceGridIndicatorView indicatorView;

    /**
     * Single pager adapter; its `notifyItemChanged` redraws one cell of the page on screen.
     */
    private final PageAdapter pageAdapter;

    /**
     * Kept in a field so the same listener instance can be removed in `onDetachedFromWindow`.
     */
    private final OnPageChangeAdapter pageChangeAdapter;

    /**
     * Main-thread handler used only to debounce page-size work in `onSizeChanged`.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Covers the grid while the VM is not ready; non-null exactly while it is added to this view.
     */
    private TwinSpaceLoadingView loadingView;

    public TwinSpaceManagerView(Context context) {
        this(context, null);
    }

    public TwinSpaceManagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the view and picks between the loading view and the app grid, so a view created
     * before the VM has booted waits for `onVmPowerOn` to load data.
     */
    public TwinSpaceManagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_twin_space_manager, this);
        appLayout = findViewById(R.id.manager_app_layout);
        indicatorView = findViewById(R.id.indicator_view);
        // Lets a tap on an indicator dot switch the pager to that page.
        indicatorView.setOnSelectedIndexChanged(appLayout::setCurrentItem);
        // Forwards swipes to the indicator so the highlighted dot follows the shown page.
        pageChangeAdapter = new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
            }
        };
        appLayout.addOnPageChangeListener(pageChangeAdapter);
        pageAdapter = new PageAdapter();
        appLayout.setAdapter(pageAdapter);
        // Registered before the loading check so that power-on and power-off events arrive even
        // while the loading view is shown.
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(appListStatusCallback);
        // When the VM is not booted, or is being updated, the grid stays empty and `initData`
        // waits for `onVmPowerOn`.
        if (shouldShowLoading()) {
            loadingView = new TwinSpaceLoadingView(this.context);
            this.addView(loadingView);
        } else {
            initData();
        }
        // Being hosted in an Activity context is taken as being shown on the mirror screen, which
        // is one of the two conditions that allow starting the VM here.
        boolean isOnTheMirror = getContext() instanceof Activity;
        // The VM is started only if the platform supports it, its ROM is installed, and it is
        // neither running nor starting, so repeated construction does not start it twice.
        if (VMBridge.getImpl().supportVM() && (Config.onlyStartupVmWhenShowIn() || isOnTheMirror)) {
            if (VmFlowManager.getInstance().isRomInstalled() && !VMBridge.getImpl().isRunning() && !VMBridge.getImpl().isLaunching()) {
                L.d("TwinSpaceManagerView", "TwinSpaceManagerView: start VM");
                VmFlowManager.getInstance().startVMWithLastSize();
            }
        }
    }

    /**
     * Loads the VM app list, sorts it, rebuilds the pages and subscribes to download and package
     * events; the pages appear only if `pageInfo` is already known, otherwise the next
     * `onSizeChanged` task builds them.
     */
    private void initData() {
        L.d("TwinSpaceManagerView", "initDataAndRegistListeners");
        List<VMBridge.InstallAppInfo> list = VmMirrorAppHelper.getInstance().getVmAppList();
        L.d("TwinSpaceManagerView", "initDataAndRegistListeners 列表原始值 list：" + list);
        // Sorting is done once here; later install and uninstall events re-sort the same list in
        // place rather than reloading it.
        appInfoList = TwinSpaceMoreAppUtils.sortApps(list);
        notifyPages();
        // These listeners are subscribed here and not in the constructor, so they start only once
        // data is loaded.
        VmMirrorAppHelper.getInstance().registerDownloadVmAppListener(downloadListener);
        InstallAppBroadcastReceiver.registInstallPackageListener(installPackageAction);
    }

    /**
     * Reacts to VM app events: a completed install or uninstall re-sorts the list and rebuilds all
     * pages, since the app may move, while other statuses only redraw the one tile.
     */
    private final VmAppListStatusCallback appListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> allList, VMBridge.InstallAppInfo appInfo, int status) {
            L.d("TwinSpaceManagerView", "onInstallAppStatusChanged: appInfos.size()=" + allList.size() + " installStatus=" + status +
                    " ," + appInfo);
            // Status 2 is treated as completion and 3 as failure; any other status only refreshes
            // the tile.
            if (status == 2) {
                TwinSpaceMoreAppUtils.sortAppsWithAppInstalled(appInfoList, appInfo);
                notifyPages();
            } else {
                if (status == 3) {
                    MToast.show(getContext(), appInfo.appName +
                            getContext().getString(R.string.vm_app_install_failed));
                }
                // Runs for failures too, so the tile shows the state carried in `appInfo` after
                // the toast.
                refreshAppItem(TwinSpaceManagerView.this, appInfo);
            }
        }

        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> list) {
            L.d("TwinSpaceManagerView", "onReceiveChannel:" + list.size());
            for (VMBridge.InstallAppInfo appInfo : list) {
                L.d("TwinSpaceManagerView", "appInfo" + appInfo);
            }
            for (VMBridge.InstallAppInfo info : list) {
                L.d("onReceiveChannel:", info.appName + " " + info.vmInstallState);
            }
        }

        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> allList, VMBridge.InstallAppInfo appInfo, int status) {
            L.d("TwinSpaceManagerView", "onUnInstallAppStatusChanged: appInfos.size()=" + allList.size() + " installStatus=" + status +
                    " ," + appInfo);
            // As with installs, only status 2 changes the order of the list; 3 shows a failure
            // toast and then every non-2 status refreshes the tile.
            if (status == 2) {
                // An app whose state is still 2 after its uninstall completes is reset to 0 before
                // the list is re-sorted, so its tile shows the install action.
                if (appInfo.vmInstallState == 2) {
                    appInfo.vmInstallState = 0;
                }
                TwinSpaceMoreAppUtils.sortAppsWithAppUninstalled(appInfoList, appInfo);
                notifyPages();
            } else {
                if (status == 3) {
                    MToast.show(getContext(), appInfo.appName +
                            getContext().getString(R.string.vm_app_uninstall_failed));
                }
                refreshAppItem(TwinSpaceManagerView.this, appInfo);
            }
        }

        // Puts the loading view back over the grid when the VM powers off; the null check keeps a
        // second one from being added.
        @Override
        public void onVmPowerOff(List<VMBridge.InstallAppInfo> list) {
            L.d("TwinSpaceManagerView", "onVmPowerOff");
            if (loadingView == null) {
                loadingView = new TwinSpaceLoadingView(TwinSpaceManagerView.this.context);
                TwinSpaceManagerView.this.addView(loadingView);
            }
        }

        // Loads the data with `initData` before the loading view is removed, so the grid is filled
        // as the cover goes away.
        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> recommendedAppList) {
            L.d("TwinSpaceManagerView", "onVmPowerOn: appList.size()=" + recommendedAppList.size());
            for (VMBridge.InstallAppInfo info : recommendedAppList) {
                L.d("TwinSpaceManagerView", "appInfo" + info);
            }
            initData();
            if (loadingView != null) {
                TwinSpaceManagerView.this.removeView(loadingView);
                loadingView = null;
            }
        }
    };

    /**
     * Download events redraw the tile through `refreshAppItem`; begin and success only log, so the
     * tile changes on those only when a later progress or status event arrives.
     */
    private VMBridge.VmAppDownloadListener downloadListener = new VMBridge.VmAppDownloadListener() {

        @Override
        public void onAppDownloadBegin(VMBridge.InstallAppInfo appInfo) {
            L.d("TwinSpaceManagerView", "onAppDownloadBegin: " + appInfo);
        }

        // Refreshes the tile first, then picks the toast: a no-network message when no network is
        // open, otherwise a per-app download error.
        @Override
        public void onAppDownloadError(VMBridge.InstallAppInfo appInfo, Throwable throwable) {
            L.d("TwinSpaceManagerView", "onAppDownloadError: " + appInfo);
            refreshAppItem(TwinSpaceManagerView.this, appInfo);
            if (!NetUtils.isOpenNetWork(getContext())) {
                MToast.show(R.string.stander_network_avoid);
            } else {
                MToast.show(getContext(), appInfo.appName + getResources().getString(R.string.down_load_error));
            }
        }

        @Override
        public void onAppDownloadPaused(VMBridge.InstallAppInfo appInfo, int i) {
            L.d("TwinSpaceManagerView", "onAppDownloadPaused: " + appInfo);
            refreshAppItem(TwinSpaceManagerView.this, appInfo);
        }

        @Override
        public void onAppDownloadProgress(VMBridge.InstallAppInfo appInfo, int i) {
            L.d("TwinSpaceManagerView", "onAppDownloadProgress: " + appInfo);
            refreshAppItem(TwinSpaceManagerView.this, appInfo);
        }

        @Override
        public void onAppDownloadSuccess(VMBridge.InstallAppInfo appInfo) {
            L.d("TwinSpaceManagerView", "onAppDownloadSuccess: " + appInfo);
        }
    };

    //-----------------------第三方应用的安装、卸载、更新状态回调---------------------------//
    private final InstallPackageAction installPackageAction = new InstallPackageAction() {

        @Override
        public int getInstallActionOrder() {
            return 0;
        }

        @Override
        public void onPackageAdd(AppInfo appInfo) {
            L.d("TwinSpaceManagerView", ">>onPackageAdd() appInfo:" + appInfo);
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            L.d("TwinSpaceManagerView", ">>onPackageRemove() appInfo:" + appInfo);
        }
    };

    /**
     * Loading is shown when the VM has not finished booting or a VM update is in progress; both
     * must be clear for the grid to load.
     */
    private boolean shouldShowLoading() {
        boolean ready = VmFlowManager.getInstance().isBootCompleted();
        boolean isUpdating = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
        L.d("TwinSpaceManagerView", "isBootCompleted:" + ready + " isVmUpdate:" + isUpdating);
        return !ready || isUpdating;
    }

    /**
     * Rebuilds every page from `appInfoList`; it does nothing when the list is empty or the page
     * size is unknown, so the earlier pages stay on screen.
     */
    private void notifyPages() {//gridView 数据刷新，从这里开始
        L.d("TwinSpaceManagerView", String.format("notifyPage() appInfoList:%s, mPageInfo:%s",
                appInfoList.size(), pageInfo));
        if (appInfoList.size() > 0 && pageInfo != null) {
            // For example, 11 apps with 4 columns and 2 rows give pages of 8 and 3 apps.
            List<List<VMBridge.InstallAppInfo>> pageList = appLayout.convertPageList(appInfoList, pageInfo.colCount, pageInfo.rowCount);
            L.d("TwinSpaceManagerView", String.format("notifyPage() pageList.size=:%s", pageList.size()));
            this.pageList.clear();
            this.pageList.addAll(pageList);
            // The indicator is rebuilt with the new page count while keeping the pager's current
            // page selected.
            indicatorView.createIndicators(pageList.size(), appLayout.getCurrentItem());
            // Together with `getItemPosition` returning `POSITION_NONE`, this makes the pager drop
            // and re-create every page.
            pageAdapter.notifyDataSetChanged();//从这里开始同步刷新
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void onDestroy() {

    }

    /**
     * Undoes each registration made in the constructor and in `initData`, so a detached view gets
     * no more VM or package events.
     */
    @Override
    protected void onDetachedFromWindow() {
        appLayout.removeOnPageChangeListener(pageChangeAdapter);
        VmMirrorAppHelper.getInstance().unRegisterDownloadVmAppListener(downloadListener);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(appListStatusCallback);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageAction);
        super.onDetachedFromWindow();
    }

    /**
     * Waits 60 ms after the last size change before computing the page size, so a burst of size
     * changes leads to one page rebuild.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drops any task still pending from an earlier size change; this handler has no other
        // messages.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            ManagerAppLayout.PageInfo pageInfo = appLayout.calculatePageInfo();
            // The check compares references, not contents, so pages are rebuilt whenever
            // `calculatePageInfo` returns a different object.
            if (pageInfo != this.pageInfo) {
                L.d("TwinSpaceManagerView", String.format("onSizeChanged() pageInfo:%s, mPageInfo:%s",
                        pageInfo, this.pageInfo));
                this.pageInfo = pageInfo;
                notifyPages();
            }
        }, 60);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        indicatorView.onThemeChanged(theme);
        if (loadingView != null) {
            loadingView.onThemeChanged(theme);
        }
    }

    /**
     * Creates one grid page per entry in `pageList` and tracks the page on screen, so that a
     * single cell can be redrawn later without rebuilding the pager.
     */
    private class PageAdapter extends PagerAdapter {

        /**
         * Index of the page last set as primary; `notifyItemChanged` ignores changes for any other
         * page.
         */
        private int currentPage = 0;
        private GridPageView currentGridPage;
        /**
         * Item adapters indexed by page position, filled in `instantiateItem` and read in
         * `setPrimaryItem`.
         */
        private ArrayList<TwinSpaceManagerView.ItemAdapter> itemAdapters = new ArrayList<>();
        // 当前适配器
        private ItemAdapter itemAdapter;

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Builds a fresh grid page with its own `ItemAdapter`; the grid takes the column, row and
         * spacing values from `pageInfo` when it is known.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            L.d("TwinSpaceManagerView", "PageAdapter  instantiateItem position:" + position);
            GridPageView gridPage = new GridPageView(container.getContext());
            if (TwinSpaceManagerView.this.pageInfo != null) {
                gridPage.setParams(pageInfo.colCount, pageInfo.rowCount,
                        pageInfo.horizontalSpace, pageInfo.verticalSpace);
            }
            itemAdapter = new ItemAdapter(position);
            gridPage.setAdapter(itemAdapter);
            // The adapter is stored at position. setPrimaryItem later looks it up with
            // get(position). The list is never cleared or trimmed in destroyItem, so after a page
            // is re-created, the earlier entry at that index is replaced.
            while (itemAdapters.size() <= position) {
                itemAdapters.add(null);
            }
            itemAdapters.set(position, itemAdapter);
            container.addView(gridPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return gridPage;
        }

        /**
         * Only detaches the page view; its adapter stays in `itemAdapters` until a page at the
         * same position replaces it.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            L.d("TwinSpaceManagerView", "PageAdapter  destroyItem: position=" + position + ", object:" +
                    object);
            container.removeView((View) object);
        }

        /**
         * Records the page, its view and its adapter as current, so a tile on the shown page can
         * be redrawn in place.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            L.d("TwinSpaceManagerView", "PageAdapter  setPrimaryItem: " + position);
            super.setPrimaryItem(container, position, object);
            currentGridPage = (GridPageView) object;
            currentPage = position;
            // Re-sets `pageIndex` so the adapter reads the row of `pageList` at the position now
            // shown.
            itemAdapter = itemAdapters.get(position);
            itemAdapter.pageIndex = position;
        }

        /**
         * Every page is reported as gone, so `notifyDataSetChanged` always re-creates all pages
         * rather than keeping stale ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Redraws the cell at `position` on page `item`, but only when that page is the one on
         * screen.
         */
        public void notifyItemChanged(int item, int position) {
            L.d("TwinSpaceManagerView", "PageAdapter  notifyItemChanged: " + "item=" + item + " currentPage=" + currentPage + " " +
                    "position=" + position);
            // Off-screen pages are skipped; they get fresh data when they are instantiated again.
            if (item != currentPage) {
                return;
            }
            itemAdapter.notifyItemChanged(position, currentGridPage);
        }
    }


    /**
     * Grid adapter for one page; each cell shows the app at `pageList[pageIndex][position]` and
     * handles taps on that app.
     */
    private class ItemAdapter extends BaseAdapter {

        /**
         * Page whose apps this adapter shows; public so that `setPrimaryItem` can re-point it.
         */
        public int pageIndex;
        /**
         * Rounded-corner shape built once per adapter, using the `r_2` dimension as the radius of
         * every corner, and shared by the icon and subscript of each cell.
         */
        private final ShapeAppearanceModel cornerModel;

        public ItemAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
            L.d("TwinSpaceManagerView", "ItemAdapter  pageIndex:" + pageIndex);
            int r2 = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.r_2);
            cornerModel = new ShapeAppearanceModel.Builder()
                    .setAllCorners(CornerFamily.ROUNDED, r2)
                    .build();
        }

        /**
         * Number of apps on this page, which can be fewer than `colCount * rowCount` on the last
         * page.
         */
        @Override
        public int getCount() {
            return pageList.get(pageIndex).size();
        }

        @Override
        public Object getItem(int position) {
            return pageList.get(pageIndex).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws one cell in place by passing the existing child view as `convertView`, so
         * `getView` reuses its holder instead of inflating a new one.
         */
        public void notifyItemChanged(int position, GridPageView gridPageView) {// 刷新数据点
            L.d("TwinSpaceManagerView", "ItemAdapter  notifyItemChanged: position = " + position);
            getView(position, gridPageView.getChildAt(position), gridPageView);
        }

        /**
         * Binds one app to a cell: the title, tinted rounded icon, status badge and tap action all
         * come from the app's current `vmInstallState`.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {//刷新数据点
            L.d("TwinSpaceManagerView", "ItemAdapter  getView: this.pageIndex = " + this.pageIndex + " position" +
                    " = " + position);
            TwinSpaceManagerView.ViewHolder holder;
            // A new cell keeps its child views in a `ViewHolder` tag so that later redraws skip
            // `findViewById`.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_manager_twin_space_app, parent, false);
                holder = new TwinSpaceManagerView.ViewHolder();
                holder.icon = convertView.findViewById(R.id.iv_icon);
                holder.subscript = convertView.findViewById(R.id.iv_subscript);
                holder.progress = convertView.findViewById(R.id.tv_progress);
                holder.status = convertView.findViewById(R.id.iv_status);
                holder.clickArea = convertView.findViewById(R.id.v_click);
                holder.title = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (TwinSpaceManagerView.ViewHolder) convertView.getTag();
            }
            //item图标赋值
            VMBridge.InstallAppInfo appInfo = pageList.get(pageIndex).get(position);
            holder.title.setText(appInfo.appName);
            holder.title.setTextColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t1));
            // Style is set again on each bind, since the theme may have changed since the cell was
            // created.
            holder.icon.setShapeAppearanceModel(cornerModel);
            holder.icon.setImageTintList(PalaceGridUtil.getImageTintList(getResources()));
            holder.icon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            holder.subscript.setShapeAppearanceModel(cornerModel);
            holder.status.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_third_ic_select));

            // A non-empty `iconPath` is loaded as a bitmap through Glide; otherwise the icon comes
            // from the local icon cache by package name.
            if (!TextUtils.isEmpty(appInfo.iconPath)) {
                Glide.with(getContext())
                        .asBitmap()
                        .load(appInfo.iconPath)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                holder.icon.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            } else {
                // The callback writes into the captured holder, so the bitmap lands on whichever
                // app the cell is showing when the load finishes.
                AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.packageName, new AppIconLoadListener() {
                    @Override
                    public void onAppIconLoad(Bitmap bitmap) {
                        holder.icon.setImageBitmap(bitmap);
                    }
                }, true, appInfo.iconPath);
            }
            // Sets the badge, title, selection and progress text for the current state; it runs
            // after the icon so the title may be replaced by a state label.
            updateAppStatus(holder, appInfo);
            // The listener reads `vmInstallState` when tapped, not when bound, so a state change
            // through `refreshAppItem` takes effect even before the cell is redrawn.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d("TwinSpaceManagerView", "onClick: " + appInfo);

                    // States 0 and 4 start an install unless the package is already queued; a
                    // queued package falls through and matches none of the later checks, so the
                    // tap does nothing.
                    if (0 == appInfo.vmInstallState ||
                            4 == appInfo.vmInstallState) {
                        if (!VmMirrorAppHelper.getInstance().isToInstall(appInfo.packageName)) {
                            L.d("TwinSpaceManagerView", appInfo.appName + " 安装");
                            VmMirrorAppHelper.getInstance().installApk(appInfo.packageName);
                            return;
                        }
                    }

                    // An installed app (state 2) that is not already waiting to be uninstalled
                    // asks for confirmation first; the uninstall runs only from the confirm
                    // button.
                    if (2 == appInfo.vmInstallState &&
                            !VmMirrorAppHelper.getInstance().isToUnInstall(appInfo.packageName)) {
                        // The factory can return null, in which case the tap does nothing, but the
                        // method still returns.
                        MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                        if (dialog != null) {
                            dialog.setTitle(null);
                            dialog.setContent("确认卸载此应用？");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setEnterText(R.string.vm_app_manager_uninstall);
                            dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                                @Override
                                public void onEnterClick() {
                                    L.d("TwinSpaceManagerView", appInfo.appName + " 卸载");
                                    VmMirrorAppHelper.getInstance().unInstallApk(appInfo.packageName);
                                }
                            });
                            dialog.show();
                        }
                        return;
                    }

                    // State 5 starts an install, 8 pauses the download and 9 resumes it through
                    // the same path as 5.
                    if (5 == appInfo.vmInstallState) {
                        startAppInstall(TwinSpaceManagerView.this, appInfo);
                    } else if (8 == appInfo.vmInstallState) {
                        L.d("TwinSpaceManagerView", appInfo.appName + " 暂停下载");
                        VmMirrorAppHelper.getInstance().pauseDownloadVmApp(appInfo);
                    } else if (9 == appInfo.vmInstallState) {
                        L.d("TwinSpaceManagerView", appInfo.appName + " 继续下载");
                        startAppInstall(TwinSpaceManagerView.this, appInfo);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Maps `vmInstallState` onto the cell's views; states it does not list leave the views as they
     * were, and since cells are reused they may show values from an earlier bind.
     */
    public void updateAppStatus(TwinSpaceManagerView.ViewHolder holder, VMBridge.InstallAppInfo appInfo) {
        L.d("TwinSpaceManagerView", "updateAppAction: " + appInfo);
        // A null app leaves the cell unchanged.
        if (appInfo == null) {
            return;
        }
        if (0 == appInfo.vmInstallState) {//未安装
            holder.status.setVisibility(VISIBLE);
            holder.status.setImageResource(R.drawable.theme_ivi_third_ic_install);
            holder.title.setText(appInfo.appName);
            holder.clickArea.setSelected(false);
            holder.progress.setVisibility(GONE);
        } else if (1 == appInfo.vmInstallState) {//安装中
            if (!VmMirrorAppHelper.getInstance().appInstallingIsUpdating(appInfo)) {
                holder.title.setText(R.string.vm_app_manager_importing_);
            } else {
                holder.title.setText(R.string.vm_app_manager_updating_);
            }
            holder.status.setVisibility(GONE);
            holder.clickArea.setSelected(true);
        } else if (7 == appInfo.vmInstallState) {
            holder.status.setVisibility(VISIBLE);
            if (VmMirrorAppHelper.getInstance().isToUnInstall(appInfo.packageName)) {
                holder.status.setVisibility(GONE);
                holder.title.setText(R.string.vm_app_manager_to_export_);
                holder.clickArea.setSelected(true);
                holder.progress.setVisibility(GONE);
            }
        } else if (2 == appInfo.vmInstallState) {// 已安装可卸载
            holder.status.setVisibility(VISIBLE);
            holder.status.setImageResource(R.drawable.theme_ivi_third_ic_delete);
            holder.title.setText(appInfo.appName);
            holder.clickArea.setSelected(false);
            holder.progress.setVisibility(GONE);
        } else if (3 == appInfo.vmInstallState) {
            holder.status.setVisibility(GONE);
            holder.title.setText(R.string.vm_app_manager_exporting_);
            holder.clickArea.setSelected(true);
            holder.progress.setVisibility(GONE);
        } else if (6 == appInfo.vmInstallState) {//待安装
            holder.status.setVisibility(GONE);
            // State 6 shows a pending-import label when the VM has no installed path for the
            // package, and a pending-update label when it has one.
            if (TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName))) {
                holder.title.setText(R.string.vm_app_manager_to_import_);
            } else {
                holder.title.setText(R.string.vm_app_manager_to_update_);
            }
            holder.clickArea.setSelected(true);
            holder.progress.setVisibility(GONE);
        } else if (4 == appInfo.vmInstallState) {//可更新
            holder.status.setVisibility(GONE);
            holder.title.setText(R.string.vm_app_manager_has_update);
            holder.clickArea.setSelected(false);
            holder.progress.setVisibility(GONE);
        } else if (5 == appInfo.vmInstallState) {//未下载
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageResource(R.drawable.theme_ivi_third_ic_download);
            holder.title.setText(appInfo.appName);
            holder.clickArea.setSelected(false);
            holder.progress.setVisibility(GONE);
        } else if (8 == appInfo.vmInstallState) {//下载中
            holder.status.setVisibility(GONE);
            holder.title.setText(R.string.vm_app_manager_downloading_);
            holder.clickArea.setSelected(true);
            holder.progress.setVisibility(VISIBLE);
            int progress = VmMirrorAppHelper.getInstance().getDownloadVmAppProgress(appInfo);
            holder.progress.setText(String.valueOf(progress));
        } else if (9 == appInfo.vmInstallState) {//暂停下载
            holder.status.setVisibility(GONE);
            holder.title.setText(R.string.vm_app_manager_download_paused_);
            holder.clickArea.setSelected(true);
            holder.progress.setVisibility(INVISIBLE);
            int progress = VmMirrorAppHelper.getInstance().getDownloadVmAppProgress(appInfo);
            holder.progress.setText(String.valueOf(progress));
        }
    }

    /**
     * Handles install for apps with the 0x4000 bit in `type`; other apps are ignored. It first
     * checks a whitelist, then tries the app market, then the browser, and shows a toast for the
     * outcome.
     */
    public void installAppByMarker(VMBridge.InstallAppInfo appInfo) {
        L.d("TwinSpaceManagerView", "installAppByMarker: " + appInfo);
        // Without the 0x4000 bit nothing happens, so callers route other apps to download install
        // themselves.
        if ((appInfo.type & 0x4000) == 0x4000) {
            List<VMBridge.VmAppLimitInfo> vmLimitWhiteList = VMBridge.getImpl().getVmLimitWhiteList();
            for (VMBridge.VmAppLimitInfo infoWhite : vmLimitWhiteList) {
                L.d("TwinSpaceManagerView", "whitelist app:" + infoWhite.appName);
                // Only whitelisted packages are checked further; an app not on the list goes
                // straight to the market attempt.
                if (infoWhite.packageName.equals(appInfo.packageName)) {
                    // For a whitelisted app, when market install is not supported for whitelist
                    // apps or the build is neutral, an info dialog with the app name is shown and
                    // no install is tried.
                    if (!KeyConfig.sdkConfig().isSupportWhiteAppToMarket() || Config.isNeutral()) {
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
                }
            }
            // The market is tried first; on success the browser is not tried.
            boolean result = VmMirrorAppHelper.getInstance().installByMarker(appInfo.packageName, appInfo.appName);
            if (result) {
                MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_goto_market_toast));
                return;
            }
            // The browser fallback opens `officialWeb`; if that also fails a general failure toast
            // is shown.
            if (VmMirrorAppHelper.getInstance().installByBrowser(appInfo.officialWeb)) {
                MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_goto_browser_toast));
                return;
            }
            MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_failed));
        }
    }

    /**
     * Views of one grid cell, cached in the cell's tag by `getView`.
     */
    private static class ViewHolder {

        ShapeableImageView icon;
        ShapeableImageView subscript;
        TextView progress;
        ImageView status;
        View clickArea;
        TextView title;
    }

    // 轻点处理事件
    static void startAppInstall(TwinSpaceManagerView view, VMBridge.InstallAppInfo appInfo) {
        // Apps with the 0x4000 bit go through `installAppByMarker`; all others are installed by
        // download.
        if ((appInfo.type & 0x4000) == 0x4000) {
            boolean isHmiForeground = ActivityStackManager.getInstance().isAppStarted();
            // When market install for whitelist apps is supported, the phone must be unlocked with
            // the screen on, and the app must be in the foreground; otherwise a toast names this
            // app and nothing is installed.
            if (ScreenBrightnessUtils.isScreenOffOrLocked() && KeyConfig.sdkConfig().isSupportWhiteAppToMarket()) {
                MToast.show(view.getContext(), String.format(view.context.getString(R.string.unlock_phone_and_open_app),
                        AppInfoUtil.getSelfAppName(view.context)));
                return;
            } else if (!isHmiForeground && KeyConfig.sdkConfig().isSupportWhiteAppToMarket()) {
                MToast.show(view.getContext(), String.format(view.context.getString(R.string.please_keep_app_open),
                        AppInfoUtil.getSelfAppName(view.context)));
                return;
            }
            // Reached when the phone is unlocked and the app is in the foreground, or when market
            // install for whitelist apps is not supported.
            view.installAppByMarker(appInfo);
            return;
        }
        L.d("TwinSpaceManagerView", "appName: " + appInfo.appName + " downloadPath: " + appInfo.downloadPath);
        // Download install takes the whole info object, including `downloadPath`, which the log
        // line above records.
        VmMirrorAppHelper.getInstance().installAppByDownload(appInfo);
    }

    /**
     * Copies one app's new state into `appInfoList` and redraws its cell if that cell is on the
     * current page; nothing happens before `pageInfo` is known or when the package is not in the
     * list.
     */
    static void refreshAppItem(TwinSpaceManagerView view, VMBridge.InstallAppInfo appInfo) {
        L.d("TwinSpaceManagerView", "updateItems: " + appInfo);
        // Without a page size, an index cannot be mapped to a page and cell.
        if (view.pageInfo != null) {
            for (int i = 0; i < view.appInfoList.size(); i++) {
                VMBridge.InstallAppInfo info = view.appInfoList.get(i);
                if (info.packageName.equals(appInfo.packageName)) {
                    // Only the state is copied, so the list order and the object in `pageList`
                    // both stay the same; `pageList` holds the same objects, so the new state
                    // shows on the next bind.
                    info.vmInstallState = appInfo.vmInstallState;//这个地方需要注意了，以后如果要刷新整个info实体类，这里这个地方就需要注意了，不要误刷新了app的位置顺序.
                    // With 4 columns and 2 rows, 8 apps fit a page; list index 11 gives page 11 /
                    // 8 = 1 and cell 11 % 8 = 3.
                    int x = view.pageInfo.rowCount * view.pageInfo.colCount;
                    int item = i / x;
                    int position = i % (view.pageInfo.rowCount * view.pageInfo.colCount);
                    L.d("TwinSpaceManagerView", "updateItem: index = " + i + "  x*y = " + view.pageInfo.rowCount * view.pageInfo.colCount);
                    L.d("TwinSpaceManagerView", "updateItem: index = " + i + "  item = " + item + "  position = " + position);
                    // The first match ends the loop, so a package that appears twice updates only
                    // its first entry.
                    view.pageAdapter.notifyItemChanged(item, position);
                    break;
                }
            }
        }
    }
}
