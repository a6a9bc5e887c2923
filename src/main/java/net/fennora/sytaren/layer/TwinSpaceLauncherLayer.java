/*
 * Chooses which screen the virtual-machine space shows and switches screens as the VM's state
 * changes. onCreate may first start the VM, then adds one of three screens to a ViewAnimator: a
 * download view, a booting view or the launcher grid, based on the ROM install, boot, update and
 * forced-update checks. The app-list status callback is registered in onCreate and unregistered in
 * onDestroy. On power-off it drops the grid and shows the booting view; on power-on it adds the
 * grid and removes the download and booting views. Download and VM-start progress reach the
 * download view through two listeners that are registered only while that view exists. Static
 * helpers close the layer or bring it to the top.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.twinspace.TwinSpaceBootingView;
import net.fennora.sytaren.ec.twinspace.TwinSpaceDownloadView;
import net.fennora.sytaren.ec.twinspace.TwinSpaceMoreAppUtils;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.mirror.PalaceGridItemTwinSpaceUpdate;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.mirror.vm.VmWhiteAppListHelper;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.TwinSpacePalaceGridView;

/**
 * 虚拟机空间的应用桌面图层
 */

public class TwinSpaceLauncherLayer extends VmBaseLayer {
    public static final String TAG = "TwinSpaceLauncherLayer";

    private ViewGroup rootLayout;
    private ViewAnimator viewAnimator;
    /**
     * Each of these screen fields is null while its screen is not shown, so every callback checks
     * for null before using it.
     */
    private TwinSpacePalaceGridView palaceGridView;
    private TwinSpaceDownloadView downloadView;
    private TwinSpaceBootingView bootingView;
    /**
     * 虚拟机镜像的下载状态回调
     */
    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void completed(VMBridge.VmRomInfoBean info) {
            if (downloadView != null) {
                downloadView.completed(info);
            }
        }

        @Override
        public void error(VMBridge.VmRomInfoBean info, int errorCode) {
            if (downloadView != null) {
                downloadView.error(info, errorCode);
            }
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean info, int progress, int currentBytes) {
            if (downloadView != null) {
                downloadView.onProgress(info, progress, currentBytes);
            }
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean info, int errorCode, int progress) {
            if (downloadView != null) {
                downloadView.paused(info, errorCode, progress);
            }
        }
    };
    /**
     * Registered together with the download view and removed with it, so its progress reaches that
     * view only.
     */
    private VMBridge.VmMessageCallback messageCallback = new VMBridge.VmMessageCallback() {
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
        public void onStartVmProgress(final VMBridge.StartVmStep startVmStep, final int i) {
            super.onStartVmProgress(startVmStep, i);
            L.d(TwinSpaceLauncherLayer.TAG, "onStartVmProgress  step=" + startVmStep + " ,progress=" + i);
            // Only the Install and Launch steps are passed on. The view update is posted to the
            // main thread through runOnMainThread.
            if ((startVmStep == VMBridge.StartVmStep.Install || startVmStep == VMBridge.StartVmStep.Launch) && downloadView != null) {
                CBThreadPoolExecutor.runOnMainThread(() -> downloadView.onStartVmProgress(startVmStep, i));
            }
        }
    };
    private final VmAppListStatusCallback appListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> appList) {
            // Only logs the list; the screens are not changed here.
            L.d(TwinSpaceLauncherLayer.this.TAG(), "onReceiveChannel:" + appList.size());
            L.d(TwinSpaceLauncherLayer.this.TAG(), "appList" + appList);
        }

        @Override
        public void onVmPowerOff(List<VMBridge.InstallAppInfo> appList) {
            L.d(TwinSpaceLauncherLayer.TAG, "onVmPowerOff()");
            // The grid is removed and nulled so that a later power-on makes addLauncherView build
            // a new one.
            if (palaceGridView != null) {
                viewAnimator.removeView(palaceGridView);
                palaceGridView = null;
            }
            ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A booting view is added only if none is present, so repeated power-off events do not
            // stack booting views.
            if (bootingView == null) {
                bootingView = new TwinSpaceBootingView(TwinSpaceLauncherLayer.this.getContext());
                viewAnimator.addView(bootingView, mParam);
            }
        }

        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
            L.d(TwinSpaceLauncherLayer.TAG, "onVmPowerOn()");
            // The grid is added before the download and booting views are removed. The two
            // download listeners are dropped with the download view because they exist only to
            // feed it.
            addLauncherView();
            if (downloadView != null) {
                viewAnimator.removeView(downloadView);
                downloadView = null;
                VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
                VmFlowManager.getInstance().removeMessageCallback(messageCallback);
            }
            if (bootingView != null) {
                viewAnimator.removeView(bootingView);
                bootingView = null;
            }
        }
    };

    private void addLauncherView() {
        // viewAnimator is set in onCreate; before that this method logs and adds nothing.
        if (viewAnimator == null) {
            L.e(TAG(), "onAddLauncherView error ,viewAnimator is NULL");
            return;
        }
        // The grid is built at most once while it is attached; a second call only logs the current
        // view.
        if (palaceGridView == null) {
            ViewGroup.LayoutParams mParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            palaceGridView = new TwinSpacePalaceGridView(getContext());
            viewAnimator.addView(palaceGridView, mParam);
            // The flag defaults to true, so the first launch enters here. The toast appears only
            // when the app list is not whitelist-only and the phone has a whitelisted app
            // installed. The flag is cleared either way, so this branch runs once for as long as
            // the stored preference stays.
            if (SpUtil.getBoolean(getContext(), "IS_FIRST_START_LAUNCHER", true)) {
                if (!VmMirrorAppHelper.getInstance().vmAppListOnlyFromWhiteList() && TwinSpaceMoreAppUtils.havePhoneInstalledAppInWhiteList()) {
                    MToast.show(R.string.vm_first_import_label);
                }
                SpUtil.put(getContext(), "IS_FIRST_START_LAUNCHER", Boolean.FALSE);
            }
        } else {
            L.d(TAG(), "Launcher view is exists,viewAnimator getCurrentView：" + viewAnimator.getCurrentView());
        }
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        rootLayout = (ViewGroup) root.findViewById(R.id.ll_root);
        viewAnimator = (ViewAnimator) root.findViewById(R.id.view_animator);
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(appListStatusCallback);
        // Only an Activity context counts as a reason to start the VM here.
        boolean needStartVm = (getContext() instanceof Activity);

        boolean isForceUpdate = isForceRomUpdate();
        // The VM is started only when VMs are supported, the config or an Activity context allows
        // it, the ROM is installed, the VM is neither running nor launching, and no forced ROM
        // update is pending.
        if (VMBridge.getImpl().supportVM() && (Config.onlyStartupVmWhenShowIn() || needStartVm)
                && VmFlowManager.getInstance().isRomInstalled()
                && !VMBridge.getImpl().isRunning()
                && !VMBridge.getImpl().isLaunching()
                && !isForceUpdate) {
            L.d(TAG(), "onCreate: start VM");
            VmFlowManager.getInstance().startVMWithLastSize();
        }
        ViewGroup.LayoutParams mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean isRomInstalling = VmFlowManager.getInstance().isRomInstalling();
        boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
        boolean isVmBootCompleted = VmFlowManager.getInstance().isBootCompleted();
        boolean isVmUpdate = PalaceGridItemTwinSpaceUpdate.isVmUpdate();
        L.d(TAG(), "isRomInstalled=" + isRomInstalled + " isRomInstalling=" + isRomInstalling + ",isBootCompleted=" + isVmBootCompleted + " isVmUpdate=" + isVmUpdate + " ,isForceRomUpdate=" + isForceUpdate);
        /*
         * 显示下载界面：需要强制更新，或未安装/正在安装镜像且无需更新VM；
         * 未开机完成或需要更新VM时显示启动界面；
         * 否则显示桌面。
         */
        if (isForceUpdate || (!isRomInstalled || isRomInstalling) && !isVmUpdate) {
            // Because && binds tighter than ||, a forced update shows this view even when
            // isVmUpdate is true. For example, installed, not installing and not forced falls
            // through to the booting view, or to the grid once boot is complete.
            downloadView = new TwinSpaceDownloadView(getContext());
            viewAnimator.addView(downloadView, mParam);
            // These listeners are added only here. They are removed in onVmPowerOn when the
            // download view goes away, or in onDestroy.
            VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().addMessageCallback(messageCallback);
            L.d(TAG(), "addView(mTwinSpaceDownloadView)");
        } else if (!isVmBootCompleted || isVmUpdate) {
            bootingView = new TwinSpaceBootingView(getContext());
            viewAnimator.addView(bootingView, mParam);
            L.d(TAG(), "addView(mTwinSpaceBootingView)");

        } else {
            addLauncherView();
        }
    }

    /**
     * 是否需要强制更新镜像
     */
    public static boolean isForceRomUpdate() {
        // A forced update is possible only when the ROM is installed but the VM has not finished
        // booting; otherwise the result is false. Example: installed, not booted, no forced
        // download info, backup file missing and key file missing gives true; with the backup file
        // present it gives false.
        boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
        boolean isVmBootCompleted = VmFlowManager.getInstance().isBootCompleted();
        if (isRomInstalled && !isVmBootCompleted) {
            // This version is only logged and does not affect the result.
            float realVmRomVersion = VMBridge.getImpl().getInstalledRomVersionCode();
            VMBridge.VmRomInfoBean romInfo = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
            L.d(TAG, "isForceRomUpdate realVmRomVersion=" + realVmRomVersion + " ,romInfo=" + romInfo);
            if (romInfo != null && romInfo.forceUpdate) {
                L.e(TAG, "isForceRomUpdate TRUE  111");
                return true;
            }
            boolean isApkExist = VmFlowManager.getInstance().isRomBackupFileExist();
            boolean isKeysLost = VmFlowManager.getInstance().isRomKeyFileMissing();
            L.d(TAG, "isForceRomUpdate isRomBackupFileExist=" + isApkExist + " ,isRomKeyFileMissing=" + isKeysLost);
            if (!isApkExist && isKeysLost) {
                L.e(TAG, "isForceRomUpdate TRUE  222");
                return true;
            }
        }
        L.d(TAG, "isForceRomUpdate FALSE");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is removed first so that no power event touches views that are being
        // destroyed.
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(appListStatusCallback);
        if (palaceGridView != null) {
            palaceGridView.onDestroy();
        }
        // The download listeners are removed only when the download view still exists, because
        // onVmPowerOn already removed them when it dropped the view.
        if (downloadView != null) {
            downloadView.onDestroy();
            VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().removeMessageCallback(messageCallback);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // rootLayout is assigned in onCreate.
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_twin_space_launcher;
    }

    public static void popClick() {
        // Finishes the layer found by this tag; nothing happens if no such layer exists.
        Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer != null) {
            layer.finish();
        }
    }


    public static void topClick(boolean includeNaviSwitch) {
        // Returns early when this layer is already on top. It also stops with a network-error
        // toast until the whitelist app list has loaded. Otherwise it stops the split mirror,
        // replaces the whole layer stack with a new launcher layer, and then shows the VM
        // background layer.
        Layer topLayer = LayerManager.get().getTop();
        if (topLayer instanceof TwinSpaceLauncherLayer) {
            L.d(TAG, "TwinSpaceLauncherLayer already at the top level");
            return;
        }

        if (!VmWhiteAppListHelper.getInstance().isWhiteAppListSuccess()) {
            MToast.show(R.string.im_network_error);
            return;
        }

        SplitMirrorManager.getInstance().stopMirror();
        LayerManager.get().replaceAll(new TwinSpaceLauncherLayer());

        MirrorVMCard.showVmBackGroundLayer();
    }

}
