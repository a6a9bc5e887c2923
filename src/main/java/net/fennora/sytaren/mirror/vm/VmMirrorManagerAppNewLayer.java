/*
 * Shows the virtual machine's apps as cards in a paged grid, with a back button and a page
 * indicator. After the view is created, initPager sizes the grid from the pager's measured size,
 * registers with VmMirrorAppHelper for app list and download events, and builds the first cards;
 * onDestroy unregisters both listeners. Every event that changes the list goes through
 * updateAppList, which builds cards and swaps them into the shared cards list on the main thread,
 * where MirrorAdapter reads them. Card button presses come back through cardCallback and are
 * forwarded to the helper to install, uninstall, download or pause.
 */
package net.fennora.sytaren.mirror.vm;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.MirrorLoadingView;
import net.fennora.sytaren.view.PagerIndicatorView;
import net.fennora.sytaren.view.vm.VmHomeGridViewPager;

public class VmMirrorManagerAppNewLayer extends VmBaseLayer implements OnThemeChangedListener {


    private VmHomeGridViewPager pager;
    private PagerIndicatorView indicatorView;
    private MirrorAdapter adapter;
    /**
     * Card views in display order. The adapter's count and items come straight from this list, and
     * updateAppList only changes it inside its main-thread task.
     */
    private final List<VmMirrorAppManagerCard> cards = new ArrayList<>();
    private MirrorLoadingView loadingView;
    private ImageView backIcon;
    private TextView titleView;

    /**
     * Called once from onCreate through pager.post, so it reads the pager's width and height after
     * the view has been laid out; the cell ratio below depends on those sizes.
     */
    private void initPager() {
        adapter = new MirrorAdapter();
        // Indicator dots are rebuilt only when there is more than one page and a valid current
        // item; for a single page nothing is redrawn.
        pager.setOnLayoutChangedListener((pageCount, currentItem) -> {
            L.d(TAG(), "initPager: onLayoutChanged() pageCount:" + pageCount + " currentItem:" + currentItem);
            if (indicatorView != null) {
                indicatorView.post(() -> {
                    if (pageCount > 1 && currentItem >= 0) {
                        indicatorView.createIndicators(pageCount, currentItem);
                    }
                });
            }
        });

        // Grid size: an Activity context always gets 1 column by 5 rows. Otherwise a landscape
        // mirror takes its grid from calculateHomeCardGrid, and a portrait mirror uses 1 column by
        // 4 rows.
        int columns = 1;
        int rows;
        if (getContext() instanceof Activity) {
            columns = 1;
            rows = 5;
        } else {
            if (OrientationManager.get().isMirrorLand()) {
                Point point = calculateHomeCardGrid(pager.getWidth(), pager.getHeight());
                columns = point.x;
                rows = point.y;
            } else {
                columns = 1;
                rows = 4;
            }
        }
        L.d(TAG(), "initPager: rows=" + rows + " ,columns=" + columns);

        // Each cell's size is the pager size divided by the grid, and its width-to-height ratio
        // reaches all cards through a static setter. For example, a 1200 by 600 pager with 3
        // columns and 2 rows gives 400 by 300 cells and a ratio of about 1.33.
        int width = (int) ((pager.getWidth() * 1.0) / columns);
        int height = (int) ((pager.getHeight() * 1.0) / rows);
        float ratio = (width * 1.0f) / height;
        VmMirrorAppManagerCard.setRatio(ratio);
        int orientation;
        // Orientation 1 is used for portrait and hides the indicator; 0 shows it. The value goes
        // to setParams together with the grid size.
        if (OrientationManager.get().isPort(getContext())) {
            orientation = 1;
            indicatorView.setVisibility(View.GONE);
        } else {
            orientation = 0;
            indicatorView.setVisibility(View.VISIBLE);
        }

        L.d(TAG(), "initPager: rows=" + rows + " ,columns=" + columns + " ,orientation=" + orientation);
        pager.setParams(columns, rows, orientation);
        // Listeners are registered before the first list is read, so a change that arrives in
        // between still triggers a rebuild. The loading view stays visible until updateAppList's
        // main-thread task hides it.
        synchronized (cards) {
            loadingView.setVisibility(View.VISIBLE);
            VmMirrorAppHelper.getInstance().registerDownloadVmAppListener(appDownloadListener);
            VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(appListStatusCallback);
            updateAppList(VmMirrorAppHelper.getInstance().getVmAppList());
        }
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new VmHomeGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (indicatorView != null) {
                    indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the new cards on the calling thread, then swaps them into the list on the main
     * thread. An empty list also replaces the cards and hides the loading view, so cards of
     * removed apps do not stay on screen.
     */
    private void updateAppList(List<VMBridge.InstallAppInfo> appList) {
        L.d(TAG(), "onUpdateAppList: " + appList.size());
        final List<VmMirrorAppManagerCard> tempCardList = new ArrayList<>();
        for (VMBridge.InstallAppInfo appInfo : appList) {
            VmMirrorAppManagerCard card = new VmMirrorAppManagerCard(getContext());
            card.setAppInfo(appInfo, cardCallback);
            tempCardList.add(card);
        }
        L.d(TAG(), "onUpdateAppList, tempCardList.size(): " + tempCardList.size());
        // Only the swap runs on the main thread. Clearing and refilling in one task means
        // notifyDataSetChanged always sees the complete new list.
        CBThreadPoolExecutor.runOnMainThread(() -> {
                loadingView.setVisibility(View.GONE);
                cards.clear();
                cards.addAll(tempCardList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Install and uninstall events: state 2 rebuilds the cards from the given list, state 3 shows
     * a failure toast with the app name, and any other state is only logged. Power-on rebuilds the
     * cards, power-off does nothing, and a received channel list is only logged after the base
     * handling.
     */
    private final VmAppListStatusCallback appListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo currentApp, int state) {
            L.d(TAG() + ">>", "onInstallAppStatusChanged: >>>>>>>>>>>>>" + state + " ," + currentApp);
            switch (state) {
                case 2:
                    updateAppList(appList);
                    break;
                case 3:
                    MToast.show(getContext(), currentApp.appName + getContext().getString(R.string.vm_app_install_failed));
                    break;
            }
        }

        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo currentApp, int state) {
            L.d(TAG() + ">>", "onInstallAppStatusChanged: >>>>>>>>>>>>>" + state + " ," + currentApp);
            switch (state) {
                case 2:
                    updateAppList(appList);
                    break;
                case 3:
                    MToast.show(getContext(), currentApp.appName + getContext().getString(R.string.vm_app_uninstall_failed));
                    break;
            }
        }

        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
            L.d(TAG(), "onVmPowerOn: appList.size()=" + appList.size());
            updateAppList(appList);
        }

        @Override
        public void onVmPowerOff(List<VMBridge.InstallAppInfo> appList) {}

        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> appList) {
            super.onReceiveChannel(appList);
            for (VMBridge.InstallAppInfo appInfo : appList) {
                L.d(">>><<<onReceiveChannel:", appInfo.appName + " " + appInfo.vmInstallState);
            }
        }
    };

    /**
     * Progress, error and pause events rebuild every card from the helper's current list, so each
     * progress update recreates all cards. Begin and success events only log.
     */
    private VMBridge.VmAppDownloadListener appDownloadListener = new VMBridge.VmAppDownloadListener() {
        @Override
        public void onAppDownloadBegin(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG() + ">>", "onAppDownloadBegin: >>>" + appInfo);
        }

        @Override
        public void onAppDownloadProgress(VMBridge.InstallAppInfo appInfo, int progress) {
            L.d(TAG() + ">>", "onAppDownloadProgress: >>>" + appInfo);
            updateAppList(VmMirrorAppHelper.getInstance().getVmAppList());
        }

        @Override
        public void onAppDownloadSuccess(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG() + ">>", "onAppDownloadSuccess: " + appInfo);
        }

        @Override
        public void onAppDownloadError(VMBridge.InstallAppInfo appInfo, Throwable throwable) {
            L.d(TAG() + ">>", "onAppDownloadError: " + appInfo);
            updateAppList(VmMirrorAppHelper.getInstance().getVmAppList());
            MToast.show(getContext(), appInfo.appName + getResources().getString(net.fennora.sytaren.ec.R.string.down_load_error));
        }

        @Override
        public void onAppDownloadPaused(VMBridge.InstallAppInfo appInfo, int progress) {
            L.d(TAG() + ">>", "onAppDownloadPaused: " + appInfo);
            updateAppList(VmMirrorAppHelper.getInstance().getVmAppList());
        }
    };

    @Override
    public String TAG() {
        return "VmMirrorManagerAppNewLayer";
    }

    /**
     * Picks columns (x) and rows (y) from the ratio of the longer side to the shorter side. A
     * landscape 1920 by 720 canvas has ratio 2.67, which is at least 2.2, so it gets 3 by 2. A
     * 1280 by 720 canvas gives 1.78 and 2 by 2, and 1000 by 900 gives 1.11 and 2 by 3. A canvas
     * that is not wider than tall always gets one column: 720 by 1280 gives 5 rows, 1000 by 1150
     * gives 4, and a square gives 3.
     */
    public Point calculateHomeCardGrid(int canvasWidth, int canvasHeight) {
        boolean land = canvasWidth > canvasHeight;
        int W, H;
        W = Math.max(canvasWidth, canvasHeight);
        H = Math.min(canvasWidth, canvasHeight);
        Point ret = new Point();
        float ratio = W * 1.0f / H;
        if (land) {
            if (ratio >= 2.2f) {
                ret.x = 3;
                ret.y = 2;
            } else if (ratio > 1.3f) {
                ret.x = 2;
                ret.y = 2;
            } else {
                ret.x = 2;
                ret.y = 3;
            }
        } else {
            if (ratio >= 1.3f) {
                ret.x = 1;
                ret.y = 5;
            } else if (ratio > 1.1) {
                ret.x = 1;
                ret.y = 4;
            } else {
                ret.x = 1;
                ret.y = 3;
            }
        }
        L.d(TAG(), "calculateHomeCardGrid: width=" + canvasWidth + " ,height=" + canvasHeight + " ,land=" + land + " ,ret=" + ret);
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_vm_mirror_manage_app_new;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        ConstraintLayout rootLayout = view.findViewById(R.id.cl_root);
        backIcon = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        pager = view.findViewById(R.id.view_pager);
        indicatorView = view.findViewById(R.id.indicator_view);
        loadingView = view.findViewById(R.id.loading_view);
        // Tapping an indicator dot moves the pager to that page.
        if (indicatorView != null) {
            indicatorView.setOnSelectedIndexChanged((index) -> pager.setCurrentItem(index));
        }

        // Pager setup is posted so that initPager reads the pager's size after layout, not here in
        // onCreate.
        pager.post(new Runnable() {
            @Override
            public void run() {
                initPager();
            }
        });

        backIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VmMirrorAppHelper.getInstance().unRegisterDownloadVmAppListener(appDownloadListener);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(appListStatusCallback);
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the VM layer is on top, no hidden status is sent, so moving into the VM does not
        // report the inner page as closed.
        if (LayerManager.get().getTop() instanceof VirtualMachineLayer) {
            L.d(TAG(), "onPause: is to VirtualMachineLayer, don't change PageStatus");
            return;
        }
        VMBridge.onShowVmInnerPage(false);
        VMBridge.getImpl().sendPageStatus(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reports the inner page as shown, through both the static hook and the bridge
        // implementation.
        VMBridge.onShowVmInnerPage(true);
        VMBridge.getImpl().sendPageStatus(true);

    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Reapplies the themed back icon and title colour, then passes the theme to the indicator
        // and, under the cards lock, to every current card.
        backIcon.setImageResource(R.drawable.theme_ivi_common_title_ic_back);
        titleView.setTextColor(getResources().getColor(R.color.c_t1));
        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme, true);
        }
        synchronized (cards) {
            if (cards.size() > 0) {
                for (IMirrorCard card : cards) {
                    if (card != null) {
                        card.onThemeChanged(theme);
                    }
                }
            }
        }
    }

    /**
     * 应用卡片操作的回调
     */
    private VmMirrorAppManagerCard.ICallback cardCallback = new VmMirrorAppManagerCard.ICallback() {
        @Override
        public void unInstallApk(VMBridge.InstallAppInfo appInfo) {
            // 卸载虚拟机应用
            VmMirrorAppHelper.getInstance().unInstallApk(appInfo.packageName);
        }

        @Override
        public void pauseDownloadApp(VMBridge.InstallAppInfo appInfo) {
            VmMirrorAppHelper.getInstance().pauseDownloadVmApp(appInfo);
        }

        @Override
        public void installApk(VMBridge.InstallAppInfo appInfo) {
            VmMirrorAppHelper.getInstance().installApk(appInfo.packageName);
        }

        @Override
        public void downloadApp(VMBridge.InstallAppInfo appInfo) {

            // Apps whose type has bit 0x4000 set go through installAppByMarker; all others are
            // installed by download through the helper.
            if ((appInfo.type & 0x4000) == 0x4000) {
                installAppByMarker(appInfo);
            } else {
                VmMirrorAppHelper.getInstance().installAppByDownload(appInfo);
            }
        }
    };

    /**
     * 检测第三方 marker 是否安装
     * 没有安装，则跳转到浏览器下载页
     *
     * @param appInfo 应用信息
     */
    public void installAppByMarker(VMBridge.InstallAppInfo appInfo) {
        L.d(TAG(), "installAppByMarker: " + appInfo);
        // The same bit test is repeated here, so a direct call for any other app type does
        // nothing. A tip toast is always shown first, and installByBrowser with officialWeb runs
        // only when installByMarker returns false.
        if ((appInfo.type & 0x4000) == 0x4000) {
            MToast.show(getContext(), getContext().getString(R.string.vm_app_manager_download_tips) + appInfo.appName);
            if (!VmMirrorAppHelper.getInstance().installByMarker(appInfo.packageName, appInfo.appName)) {
                VmMirrorAppHelper.getInstance().installByBrowser(appInfo.officialWeb);
            }
        }
    }

    // ---------------------- Mirror Adapter
    class MirrorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count and items are read live from cards, so any change to the list must be followed
            // by notifyDataSetChanged.
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item IDs are positions, so they change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Returns the stored card view itself rather than inflating one or reusing
            // convertView, and adds it to the container first.
            View card = cards.get(position);
            container.addView(card);
            return card;
        }
    }
}
