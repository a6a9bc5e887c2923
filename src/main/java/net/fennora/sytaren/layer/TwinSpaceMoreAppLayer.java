/*
 * Shows one of three child views inside a ViewAnimator: a ROM download/install view, a VM booting
 * view, or the more-apps list, picked in onCreate from the current VM and ROM state. The app-list
 * status callback, registered for the whole life of the layer, swaps these views when the VM
 * powers on or off. The ROM download listener and VM message callback forward progress to the
 * download view and are registered only while that view exists. Page status is sent out through
 * PXCService on create and on destroy.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceBootingView;
import net.fennora.sytaren.ec.twinspace.TwinSpaceDownloadView;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.TwinSpaceMoreAppView;

/**
 * 分屏更多应用Layer
 * 该页面有三个状态： 1.虚拟机未安装或需更新，下载安装页面 download view
 * 2.虚拟机开机中，虚拟机开机动画gif view
 * 3.虚拟机已开机，小件应用列表 more App view
 */
public class TwinSpaceMoreAppLayer extends VmBaseLayer {
    public static final String TAG = "TwinSpaceMoreAppLayer";
    private ViewGroup rootLayout;
    private ViewAnimator viewAnimator;
    private TwinSpaceMoreAppView moreAppView;
    private TwinSpaceDownloadView downloadView;
    private TwinSpaceBootingView bootingView;


    private Map<String, Integer> statusMap = new HashMap<>();
    private List<VMBridge.InstallAppInfo> appList = new ArrayList<>();

    /**
     * Wraps the page and status pair into a command and hands it to the PXCService car channel via
     * addSendCmdIfConnected; this layer only ever sends page 102, with status 1 on create and 2 on
     * destroy.
     */
    private void sendPageStatus(int page, int status) {
        L.d(TAG, "sendPageStatus: page="+page +" ,status="+status);
        ECP_P2C_PAGE_STATUS twinSpaceStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        twinSpaceStatus.setPageStatus(page, status);
        PXCService.getInstance(MainApplication.getInstance())
                .getPXCForCar().addSendCmdIfConnected(twinSpaceStatus);
    }

    /**
     * Each event is passed straight to downloadView; the null checks cover the time after
     * onVmPowerOn has removed and cleared that view.
     */
    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void completed(VMBridge.VmRomInfoBean vmRomInfoBean) {
            if (downloadView != null) {
                downloadView.completed(vmRomInfoBean);
            }
        }

        @Override
        public void error(VMBridge.VmRomInfoBean vmRomInfoBean, int i) {
            if (downloadView != null) {
                downloadView.error(vmRomInfoBean, i);
            }
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean vmRomInfoBean, int i, int i1) {
            if (downloadView != null) {
                downloadView.onProgress(vmRomInfoBean, i, i1);
            }
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean vmRomInfoBean, int i, int i1) {
            if (downloadView != null) {
                downloadView.paused(vmRomInfoBean, i, i1);
            }
        }
    };

    private VMBridge.VmMessageCallback vmMessageCallback = new VMBridge.VmMessageCallback() {
        @Override
        public String TAG() {
            return null;
        }

        @Override
        public void onStartVmError(VMBridge.StartVmStep startVmStep, int i, String s) {
            super.onStartVmError(startVmStep, i, s);
            L.d(TAG(), "onStartVmError");
        }

        @Override
        public void onStartVmProgress(VMBridge.StartVmStep startVmStep, int i) {
            super.onStartVmProgress(startVmStep, i);
            // Only the Install and Launch steps reach the download view, and the update is posted
            // to the main thread because it touches a view.
            if (startVmStep == VMBridge.StartVmStep.Install || startVmStep == VMBridge.StartVmStep.Launch) {
                if (downloadView != null) {
                    CBThreadPoolExecutor.runOnMainThread(() ->
                            downloadView.onStartVmProgress(startVmStep, i));
                }
            }
        }
    };

    /**
     * Install and uninstall changes go to moreAppView only while it exists; power-on and power-off
     * events rebuild which child view the animator holds.
     */
    private final VmAppListStatusCallback appListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> appList) {
            L.d(TAG(), "onReceiveChannel:" + appList.size());
            L.d(TAG(), "appList" + appList);
        }

        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo app, int status) {
            if (moreAppView != null) {
                moreAppView.onInstallAppStatusChanged(appList, app, status);
            }
        }

        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo app, int status) {
            L.d(TAG, "onUnInstallAppStatusChanged: " + app);
            if (moreAppView != null) {
                moreAppView.onUnInstallAppStatusChanged(appList, app, status);
            }
        }

        @Override
        public void onVmPowerOff(List<VMBridge.InstallAppInfo> appList) {
            L.d(TAG, "onVmPowerOff()");
            // With a virtual launcher the layer closes itself on power-off instead of showing a
            // booting view.
            if (Config.supportVirtualLauncher()) {
                TwinSpaceMoreAppLayer.this.finish();
                return;
            }
            // On power-off the app list is dropped and a booting view is added, reusing one that
            // already exists.
            if (moreAppView != null) {
                viewAnimator.removeView(moreAppView);
                moreAppView = null;
            }
            if (bootingView == null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                bootingView = new TwinSpaceBootingView(getContext());
                viewAnimator.addView(bootingView, layoutParams);
            }
        }

        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
            L.d(TAG, "onVmPowerOn()");
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (moreAppView == null) {
                moreAppView = new TwinSpaceMoreAppView(getContext());
                viewAnimator.addView(moreAppView, layoutParams);
            }
            // The download view is discarded once the VM is up, and its two listeners are removed
            // here because onDestroy only removes them while downloadView is non-null; skipping
            // this would leave them registered after the layer is gone.
            if (downloadView != null) {
                viewAnimator.removeView(downloadView);
                downloadView = null;
                VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
                VmFlowManager.getInstance().removeMessageCallback(vmMessageCallback);
            }
            if (bootingView != null) {
                viewAnimator.removeView(bootingView);
                bootingView = null;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layer_twin_space_more_app;
    }

    /**
     * Finishes the first layer found under this tag; does nothing if none is open.
     */
    public static void popClick() {
        Layer layer = LayerManager.get().findLayerByTag(TwinSpaceMoreAppLayer.TAG);
        if (layer != null) {
            layer.finish();
        }
    }

    /**
     * A new instance is added unless one is already the top layer; an instance further down the
     * stack does not prevent a second one from being added.
     */
    public static void topClick() {
        if (LayerManager.get().getTop() instanceof TwinSpaceMoreAppLayer) {
            L.d(TwinSpaceMoreAppLayer.TAG, "TwinSpaceMoreAppLayer already at the top level");
            return;
        }
        TwinSpaceMoreAppLayer moreAppLayer = new TwinSpaceMoreAppLayer();
        LayerManager.get().add(moreAppLayer);
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void onCreate(View layer) {
        super.onCreate(layer);
        rootLayout = layer.findViewById(R.id.ll_root);
        viewAnimator = layer.findViewById(R.id.view_animator);
        //注册代理app监听，因为要两种页面都需要app信息。所以一开始lauoncher就注册，
        // 这样moreAppView不管何时初始化都会有数据
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(appListStatusCallback);

        //判断是否更新过， 开始有三种ui，
        // 1.虚拟机未启动，无虚拟机, 显示更新页面
        // 2.虚拟机未启动，已经有虚拟机 ，判断是否开机完成，未开机完成，开机中，显示开机动画，
        //   已经开机，显示小件应用
        // 3.虚拟机已启动。显示小件应用

        boolean forceRomUpdate = TwinSpaceLauncherLayer.isForceRomUpdate();
        // The VM is auto-started only without a virtual launcher, when it is supported and either
        // the config allows it or the context is an Activity, and then only if the ROM is
        // installed, the VM is not running or launching, and no forced ROM update is pending; the
        // start runs on a worker thread.
        if (!Config.supportVirtualLauncher()) {
            boolean isActivity = (getContext() instanceof Activity);
            boolean isLaunching = VMBridge.getImpl().isLaunching();
            boolean isSupportVM = VMBridge.getImpl().supportVM();
            //如果是在activity中，就应该加载
            if (isSupportVM && (Config.onlyStartupVmWhenShowIn() || isActivity)) {
                if (VmFlowManager.getInstance().isRomInstalled() && !VMBridge.getImpl().isRunning()
                        && !forceRomUpdate && !isLaunching) {
                    L.d(TAG(), "onCreate: start VM");
                    CBThreadPoolExecutor.runOnSubThread(() -> VmFlowManager.getInstance().startVMWithLastSize());
                }
            }
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        boolean isRomInstalling = VmFlowManager.getInstance().isRomInstalling();
        boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
        boolean isBootCompleted = VmFlowManager.getInstance().isBootCompleted();
        boolean isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate();

        L.d(TAG(), "isRomInstalled=" + isRomInstalled + " isBootCompleted=" + isBootCompleted
                + " isVmUpdate=" + isVmUpdate);
        // Example: forceRomUpdate true gives the download view whatever else holds; ROM not
        // installed and isVmUpdate false gives the download view; ROM installed, not installing,
        // boot completed and isVmUpdate false gives the app list; any other case, including not
        // installed while isVmUpdate is true, gives the booting view.
        if (forceRomUpdate ||
                ((!isRomInstalled || isRomInstalling) && !isVmUpdate)) {//下载安装更新页面
            downloadView = new TwinSpaceDownloadView(getContext());
            viewAnimator.addView(downloadView, layoutParams);

            //注册更新回调
            VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().addMessageCallback(vmMessageCallback);
            L.d(TAG(), "addView(mTwinSpaceDownloadView)");
        } else {
            //安装成功或者升级成功
            if (isBootCompleted && !isVmUpdate) {//更多应用
                moreAppView = new TwinSpaceMoreAppView(getContext());
                viewAnimator.addView(moreAppView, layoutParams);
            } else {//开机loading
                bootingView = new TwinSpaceBootingView(getContext());
                viewAnimator.addView(bootingView, layoutParams);
                L.d(TAG(), "addView(mTwinSpaceLoadingNewView)");
            }
        }

        // Reported only after a child view has been chosen and added.
        sendPageStatus(102, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy()");
        // Only the more-apps and download views get onDestroy; the listener removal is paired with
        // the registration made when the download view was created.
        if (moreAppView != null) moreAppView.onDestroy();
        if (downloadView != null) {
            downloadView.onDestroy();
            VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().removeMessageCallback(vmMessageCallback);
        }
        // Pairs with the registration at the start of onCreate.
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(appListStatusCallback);
        statusMap.clear();
        appList.clear();
        sendPageStatus(102, 2);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Relies on rootLayout having been set in onCreate.
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
    }
}
