/*
 * Shows a paged grid of twin-space app icons on a home card and keeps it in step with the VM app
 * list and its download and install events. On construction the grid is sized and a page indicator
 * is linked both ways to the holder's page. An add entry keyed "twinSpace_more" is created when
 * the VM is usable here, and one tile per main VM app is then inserted at that entry's position.
 * The two listeners move, add or remove tiles keyed by package name plus "-twin" and send progress
 * or state messages to them. A new tile is placed at the tile of the app that follows it in the
 * main list, or else at the add entry.
 */
package net.fennora.sytaren.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.LayerTextTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mirror.AbstractHomeCardView;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceApp;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceMore;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PalaceGridSizeUtil;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

public class TwinSpacePalaceGridView extends AbstractHomeCardView implements OnThemeChangedListener {
    /**
     * Used both as the log tag and as the page name passed to the MobclickAgent page start and end
     * calls.
     */
    public static final String TAG = "TwinSpacePalaceGridView";
    /**
     * Grid holder taken from the layout in initPalaceGridView; every other method reads it, so it
     * must be set before any tiles are added.
     */
    private PalaceGridHolder holder;
    /**
     * True while a page start reported through onDisplay has no matching onHidden; it stops
     * repeated calls from reporting twice.
     */
    private boolean displayed = false;
    private PalaceGridIndicatorView indicatorView;
    private ViewGroup rootView;
    private LayerTextTitleView titleView;
    /**
     * Returns to the first page, skipping the call when the grid is already there.
     */
    @Override
    public void resetPosition() {
        if (holder.getCurrentItem() != 0) {
            holder.setCurrentItem(0);
        }
    }
    /**
     * Receives VM app list and install status changes once refreshVmAppList has registered it;
     * onDestroy unregisters it.
     */
    private final VmAppListStatusCallback vmAppListStatusCallback = new VmAppListStatusCallback() {

        // Both the channel event and the list-init event rebuild tiles from the main VM app list
        // through refreshVmAppList, which adds tiles only when the add entry exists.
        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> vmAppList) {
            super.onReceiveChannel(vmAppList);
            L.d(TAG, "onReceiveChannel: ");
            refreshVmAppList();
        }

        @Override
        public void onVmListInited(List<VMBridge.InstallAppInfo> vmAppList) {
            super.onVmListInited(vmAppList);
            L.d(TAG, "onVmListInited: ");
            refreshVmAppList();
        }

        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> vmAppList, VMBridge.InstallAppInfo appInfo, int status) {
            super.onInstallAppStatusChanged(vmAppList, appInfo, status);
            L.d(TAG, "onInstallAppStatusChanged:" + appInfo + "  installStatus=" + status);

            // States 1, 6 and 2 keep or place a tile, and states 5 and 0 show a failure toast and
            // drop the tile; any other state leaves the grid unchanged.
            if (appInfo.vmInstallState == 1 ||
                    appInfo.vmInstallState == 6 ||
                    appInfo.vmInstallState == 2) {
                int targetPosition = getInsertPosition(appInfo);
                int currentPosition = holder.findPositionWithPalaceGrid(appInfo.packageName + "-twin");
                L.d(TAG, "onInstallAppStatusChanged currentPosition=" + currentPosition + " , targetPosition=" + targetPosition);
                if (targetPosition >= 0) {
                    // The tile is re-added only if it is missing or sits at or after the target.
                    // Example: currentPosition 5 and target 5 gives 6 > 5, so the tile is removed
                    // and inserted at 5; currentPosition 2 and target 5 gives 3 > 5, which is
                    // false, so it stays put; -1 means no tile, so one is added.
                    if (currentPosition + 1 > targetPosition || currentPosition == -1) {
                        // Removing first leaves a single tile per package key before the new one
                        // is inserted.
                        holder.removePalaceGrid(appInfo.packageName + "-twin");
                        PalaceGrid grid = new PalaceGrid(appInfo.packageName + "-twin", appInfo.appName
                                , PalaceGridItemTwinSpaceApp.class);
                        grid.setObject(appInfo);
                        holder.addPalaceGrid(targetPosition, grid);
                    }
                }
            } else if (appInfo.vmInstallState == 5 ||
                    appInfo.vmInstallState == 0) {
                MToast.show(getContext(), appInfo.appName + getContext().getString(R.string.vm_app_install_failed));
                holder.removePalaceGrid(appInfo.packageName + "-twin");
                return;
            }
        }

        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> vmAppList, VMBridge.InstallAppInfo appInfo, int status) {
            super.onUnInstallAppStatusChanged(vmAppList, appInfo, status);
            L.d(TAG, "onUnInstallAppStatusChanged:" + appInfo + "  installStatus=" + status);

            // Only states 0 and 5 remove the tile after an uninstall event; other states return
            // and leave the tile in place.
            if (appInfo.vmInstallState != 0 &&
                    appInfo.vmInstallState != 5) {
                return;
            }
            holder.removePalaceGrid(appInfo.packageName + "-twin");
        }
    };
    /**
     * Download events for VM apps, registered together with the status callback in
     * refreshVmAppList and unregistered in onDestroy.
     */
    private final VMBridge.VmAppDownloadListener vmAppDownloadListener = new VMBridge.VmAppDownloadListener() {
        @Override
        public void onAppDownloadBegin(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG, "onAppDownloadBegin:" + appInfo);
            // A tile is added when the download begins only if an insert position was found and no
            // tile for the package exists yet.
            int targetPosition = getInsertPosition(appInfo);
            if (targetPosition >= 0) {
                int i = holder.findPositionWithPalaceGrid(appInfo.packageName + "-twin");
                if (i < 0) {
                    PalaceGrid grid = new PalaceGrid(appInfo.packageName + "-twin", appInfo.appName
                            , PalaceGridItemTwinSpaceApp.class);
                    grid.setObject(appInfo);
                    holder.addPalaceGrid(targetPosition, grid);
                }
            }
        }

        @Override
        public void onAppDownloadProgress(VMBridge.InstallAppInfo appInfo, int progress) {
            L.d(TAG, "onAppDownloadProgress:" + appInfo.appName + "   progress=" + progress);
            // Message code 2 carries the progress in arg1 to that package's tile.
            final Message msg = new Message();
            msg.what = 2;
            msg.arg1 = progress;
            holder.sendMessage2Item(appInfo.packageName + "-twin", msg);
        }

        @Override
        public void onAppDownloadError(VMBridge.InstallAppInfo installAppInfo, Throwable throwable) {
            L.e(TAG, "onAppDownloadError:" + installAppInfo + ", throwable:" + throwable);
            MToast.show(R.string.down_load_error);
            // State 5 drops the tile outright; otherwise the tile gets code 4 for a
            // SocketException or UnknownHostException and code 3 for any other error, the same
            // code a pause sends.
            if (installAppInfo.vmInstallState == 5) {
                holder.removePalaceGrid(installAppInfo.packageName + "-twin");
                return;
            }
            final Message msg = new Message();
            msg.what = throwable instanceof SocketException || throwable instanceof UnknownHostException ? 4 : 3;
            holder.sendMessage2Item(installAppInfo.packageName + "-twin", msg);
        }

        @Override
        public void onAppDownloadPaused(VMBridge.InstallAppInfo appInfo, int reason) {
            L.d(TAG, "onAppDownloadPaused:" + appInfo.appName);
            final Message msg = new Message();
            msg.what = 3;
            holder.sendMessage2Item(appInfo.packageName + "-twin", msg);
        }

        // Success only logs; tile changes come from onInstallAppStatusChanged.
        @Override
        public void onAppDownloadSuccess(VMBridge.InstallAppInfo appInfo) {
            L.d(TAG, "onAppDownloadSuccess:" + appInfo);
        }
    };

    /**
     * Inserts one tile per main VM app at the add entry's position and then registers both
     * listeners. It returns early under the same conditions in which initPalaceGrids skips the add
     * entry.
     */
    private void refreshVmAppList() {
        boolean onPhone = getContext() instanceof Activity;
        boolean supportVM = VMBridge.getImpl().supportVM();
        L.d(TAG, "onPhone:" + onPhone + ",supportVM=" + supportVM);

        // && binds tighter than ||, so this reads (hosted in an Activity and phone-only use
        // disallowed) or VM unsupported.
        if (onPhone && !VMBridge.getImpl().isAllowUseVmPhoneOnly() || !supportVM) {
            return;
        }
        List<VMBridge.InstallAppInfo> vmAppInfoList = TwinSpaceMoreAppUtils.getVmMainAppList();
        List<PalaceGrid> list = new ArrayList<>();
        for (VMBridge.InstallAppInfo info : vmAppInfoList) {
            String pkgName = info.packageName;
            String appName = info.appName;
            PalaceGrid grid = new PalaceGrid(pkgName + "-twin", appName, PalaceGridItemTwinSpaceApp.class);
            grid.setObject(info);
            list.add(grid);
        }
        // Without the add entry there is no anchor: nothing is inserted and neither listener is
        // registered here.
        int targetPosition = holder.findPositionWithPalaceGrid("twinSpace_more");
        if (targetPosition >= 0) {
            holder.addPalaceGridList(targetPosition, list);
            VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(vmAppListStatusCallback);
            VmMirrorAppHelper.getInstance().registerDownloadVmAppListener(vmAppDownloadListener);

            L.d(TAG, "refreshVmList: size:" + list.size());
        } else {
            L.w(TAG, "twin manager app icon does not found, Cannot add twinSpace app icon");
        }

    }

    public TwinSpacePalaceGridView(Context context) {
        this(context, null);
    }

    public TwinSpacePalaceGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and picks the title string, with a separate string for the JSBD28
     * channel. The holder is set up first because the indicator callback and the tile setup both
     * use it.
     */
    public TwinSpacePalaceGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConstraintLayout.inflate(context, R.layout.view_twin_space_palace_grid, this);

        rootView = findViewById(R.id.cl_root);
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(getResources().getString(
                ChannelUtil.isJSBD28Channel() ?
                        R.string.vm_home_jsbd28 :
                        R.string.vm_home));

        initPalaceGridView();
        initIndicator();
        initPalaceGrids();
    }

    /**
     * Builds the add entry only when the VM is supported and the view is either not hosted in an
     * Activity or phone-only use is allowed; the list is handed to the holder even when it is
     * empty. It then fills the VM app tiles and subscribes to theme changes, which onDestroy
     * removes.
     */
    private void initPalaceGrids() {
        List<PalaceGrid> list = new ArrayList<>();
        if (!(getContext() instanceof Activity) || VMBridge.getImpl().isAllowUseVmPhoneOnly()) {
            if (VMBridge.getImpl().supportVM()) {
                PalaceGrid appMore = new PalaceGrid("twinSpace_more", AppCommonUtils.getMoreAppTitle(),
                        R.drawable.theme_ivi_home_ic_add, PalaceGridItemTwinSpaceMore.class);
                list.add(appMore);
            }
        }
        holder.addPalaceGridList(list);
        refreshVmAppList();
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    private void initIndicator() {
        indicatorView = findViewById(R.id.indicator_view);
        if (indicatorView != null) {
            // Selecting an indicator dot moves the grid to that page; onPageSelected below syncs
            // the other direction.
            indicatorView.setOnSelectedIndexChanged(position -> holder.setCurrentItem(position));
        }
    }

    private void initPalaceGridView() {
        PalaceGridLayout palaceGridLayout = findViewById(R.id.view_pager);
        holder = palaceGridLayout.getHolder();
        Rect size = PalaceGridSizeUtil.getPalaceGridSize(getContext());
        holder.setItemSize(size.width(), size.height());
        holder.setHorizontalMinPageOffset(0.01f);
        // After each layout change the indicator rebuilds its dots from the page count and current
        // page, posted to the indicator's queue rather than run inside the callback.
        holder.setOnLayoutChangedListener((pageCount, currentItem) -> {
            L.d(TAG, "onLayoutChanged() pageCount:" + pageCount + " currentItem:" + currentItem);
            if (indicatorView != null) {
                indicatorView.post(() -> indicatorView.createIndicators(pageCount, currentItem));
            }
        });
        holder.setOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                L.d(TAG, "onPageSelected() position:" + position);
                if (indicatorView != null) {
                    // The indicator update runs 50 ms after the page is selected.
                    indicatorView.postDelayed(() -> indicatorView.onPageSelected(position), 50L);
                }
            }
        });
    }

    @Override
    public int getPageSize() {
        return holder.getPageCount();
    }

    @Override
    public int getCurrentItem() {
        return holder.getCurrentItem();
    }

    /**
     * Finds where a tile for info belongs: at the tile of the app that follows it in the main VM
     * list. Example: with list A, B, C and info B, the next app is C, so the position of C's tile
     * is returned. For C, the last app, the loop never matches and the add entry's position is
     * used. Returns -1 when neither tile is found, and callers then skip the insert.
     */
    public int getInsertPosition(VMBridge.InstallAppInfo info) {
        List<VMBridge.InstallAppInfo> venSpaceAppsList = TwinSpaceMoreAppUtils.getVmMainAppList();
        VMBridge.InstallAppInfo installAppInfo = null;
        // The loop stops one short of the end because the last app has no successor; it does not
        // break, so with a duplicated package the last match wins. An empty list runs no
        // iterations.
        for (int i = 0; i < venSpaceAppsList.size() - 1; i++) {
            if (venSpaceAppsList.get(i).packageName.equals(info.packageName)) {
                installAppInfo = venSpaceAppsList.get(i + 1);
            }
        }
        int result;
        // 没有找到下个app，则放到增加按钮的位置
        if (installAppInfo == null ||
                (result = holder.findPositionWithPalaceGrid(installAppInfo.packageName + "-twin")) < 0) {
            // The add entry's position is also used when the next app has no tile yet.
            result = holder.findPositionWithPalaceGrid("twinSpace_more");
        }
        L.d(TAG, "getInsertPosition: " + info.appName + ",result=" + result + ", targetApp=" + installAppInfo);
        return result;
    }

    /**
     * Undoes the theme and VM registrations made in initPalaceGrids and refreshVmAppList, clears
     * the holder's listeners and releases the holder.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        ThemeManager.get().removeThemeChangeListener(this);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(vmAppListStatusCallback);
        VmMirrorAppHelper.getInstance().unRegisterDownloadVmAppListener(vmAppDownloadListener);
        holder.setOnPageChangeListener(null);
        holder.setOnLayoutChangedListener(null);
        holder.setOnLayerActionListener(null);
        holder.release();
    }

    /**
     * The displayed flag pairs onDisplay with onHidden, so each transition reports one page start
     * or end; onResume and onPause report without checking it.
     */
    @Override
    public void onDisplay() {
        if (!displayed) {
            displayed = true;
            L.d(TAG, "onDisplay()");
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    public void onHidden() {
        if (displayed) {
            displayed = false;
            L.d(TAG, "onHidden()");
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onResume() {
        L.d(TAG, "onResume()");
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onReceivePxcState(int state) {

    }

    @Override
    public void onPXCConnectStateChange(boolean connected) {

    }

    @Override
    public void onPause() {
        L.d(TAG, "onPause()");
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * The Ford channel uses a different background drawable. Afterwards the indicator is rethemed
     * and message 10960 is sent to every tile.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        if (ChannelUtil.isFordChannel(getContext())) {
            rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_img_launcher_bg));
        } else {
            rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_virhome_img_horizontalbg));
        }

        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme);
        }
        final Message message = Message.obtain(null, 10960);
        holder.sendMessage2AllItem(message);
    }

    @Override
    public void setOnPalaceGridClickListener(OnPalaceGridClickListener listener) {
        holder.setOnPalaceGridClickListener(listener);
    }

    @Override
    public void onPlayImStart(String type) {

    }

    @Override
    public void onPlayImEnd() {
    }

    @Override
    public void onPlayImPause() {

    }
}
