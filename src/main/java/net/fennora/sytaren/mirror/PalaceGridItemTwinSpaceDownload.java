/*
 * Deprecated tile that downloads, installs and opens a virtual machine ROM. onCreate adds to the
 * base setup by showing an install or running state when the bridge reports one. The first tap
 * shows a notice dialog, guarded by a stored flag; after that, a tap opens the guide layer if the
 * machine runs, or starts the ROM download if no ROM exists. setProgress turns status codes into
 * titles and progress states on the main thread and starts the machine install when a download
 * completes. The guide layer's callbacks remove this tile and store a flag so the guide is skipped
 * afterwards.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmGuideInstallLayer;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.mirror.vm.VmNoticeDialog;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.ProgressStatus;

@Deprecated
public class PalaceGridItemTwinSpaceDownload extends PalaceGridItemTwinSpace {

    public static final String KEY_TWIN_SPACE = "twinSpace_download";

    public PalaceGridItemTwinSpaceDownload(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installing takes priority over running. When neither holds, the state painted by the
        // base class's setProgress stays.
        boolean romInstalling = VMBridge.getImpl().isRomInstalling();
        if (romInstalling) {
            updateVmInstallState(VMBridge.StartVmStep.Install);
        } else {
            boolean runningState = VMBridge.getImpl().isRunning();
            if (runningState) {
                updateVmInstallState(VMBridge.StartVmStep.Running);
            }
        }
    }

    @Override
    public boolean performClick() {
        // The flag defaults to true, so the first tap shows the notice. It is cleared only in the
        // OK handler, so the notice appears again on later taps until OK is pressed.
        boolean firstDetect = SpUtil.getBoolean(getContext(), "IS_FIRST_START_VM", true);
        if (firstDetect) {
            VmNoticeDialog vmNoticeDialog = DialogFactory.createDialog(VmNoticeDialog.class);
            int romSize = getRomSize();
            // A size of 0 means unknown, so the perform text is left unset instead of showing a
            // size.
            if (romSize != 0) {
                vmNoticeDialog.setPerformText(getContext().getString(R.string.vm_notice_perform, romSize));
            }
            vmNoticeDialog.setOnOkClickListener(v -> {
                SpUtil.put(getContext(), "IS_FIRST_START_VM", false);
                openOrDownloadRom();
            });
            vmNoticeDialog.show();
        } else {
            openOrDownloadRom();
        }
        return false;
    }

    /**
     * Install shows the installing title with progress 99, and Running resets the status to
     * DEFAULT and shows the home title; every other step is ignored.
     */
    private void updateVmInstallState(VMBridge.StartVmStep vmStep) {
        L.d("PalaceGridItemTwinSpaceDownload", "setVmInstallState  step:" + vmStep);
        if (VMBridge.StartVmStep.Install == vmStep) {
            setTitle("安装中...");
            setProgress(99);
        } else if (VMBridge.StartVmStep.Running == vmStep) {
            setProgressStatus(ProgressStatus.DEFAULT);
            setTitle(getResources().getString(R.string.vm_home));
        }
    }

    @Override
    public void onBootCompleted() {
        updateVmInstallState(VMBridge.StartVmStep.Running);
    }

    @Override
    public void onStartVmProgress(VMBridge.StartVmStep startVmStep, int progress) {
        super.onStartVmProgress(startVmStep, progress);
        updateVmInstallState(startVmStep);
    }

    /**
     * Does nothing while a ROM install runs, and nothing when the machine is stopped but the ROM
     * already exists. A download starts only when the machine is stopped and no ROM exists.
     */
    private void openOrDownloadRom() {
        boolean running = VMBridge.getImpl().isRunning();
        boolean romExist = VmFlowManager.getInstance().isRomExist();
        boolean romInstalling = VMBridge.getImpl().isRomInstalling();
        L.d("PalaceGridItemTwinSpaceDownload", "open and Download isRunning:" + running + " , isRomExist:" + romExist + " , isRomInstalling:" + romInstalling);
        if (romInstalling) {
            L.d("PalaceGridItemTwinSpaceDownload", "ROM is installing");
        } else {
            if (running) {
                LayerManager.get().replaceAll(new VmGuideInstallLayer(firstInstallCallback));
            } else {
                //只检测到ROM不存在，即未开始下载ROM.
                if (!romExist) {
                    startRomDownload();
                }
            }
        }
    }

    /**
     * 跳过首次引导，不再显示.
     *
     * @return true 表示已跳过首次安装.
     */
    public static boolean isFirstInstallSkip() {
       return SpUtil.getBoolean(MainApplication.getInstance(), "IS_FIRST_INSTALL_SKIP", false);
    }

    public static void setSkipFirstInstall() {
        SpUtil.put(MainApplication.getInstance(), "IS_FIRST_INSTALL_SKIP", true);
    }

    /**
     * Local-download entries install by package name only while their vmInstallState is 0. Entries
     * matching the second type check install from their download URL, and anything else is
     * ignored.
     */
    public void installApkDownloadAndLocal(VMBridge.InstallAppInfo installedPackage) {
        if (VmMirrorAppHelper.getInstance().isApkTypeLocalDownload(installedPackage)) {
            if (installedPackage.vmInstallState == 0) {
                VmMirrorAppHelper.getInstance().installApk(installedPackage.packageName);
            }
        } else if (VmMirrorAppHelper.getInstance().isApkType360Download(installedPackage)) {
            VmMirrorAppHelper.getInstance().installByDownloadUrl(installedPackage);
        }
    }

    /**
     * Both choices remove this tile from the holder by key and set the skip flag. Entering also
     * installs each imported app in list order, and a null list would throw in the loop.
     */
    private final VmGuideInstallLayer.FirstInstallCallback firstInstallCallback = new VmGuideInstallLayer.FirstInstallCallback() {

        @Override
        public void onSkipInstall() {
            getHolder().removePalaceGrid(KEY_TWIN_SPACE);
            setSkipFirstInstall();
        }

        @Override
        public void onEnterInstall(List<VMBridge.InstallAppInfo> importApkList) {
            getHolder().removePalaceGrid(KEY_TWIN_SPACE);
            setSkipFirstInstall();//不再显示安装引导.
            for (VMBridge.InstallAppInfo needToInstall : importApkList) {
                L.d("PalaceGridItemTwinSpaceDownload", "first install, import: " + needToInstall);
                installApkDownloadAndLocal(needToInstall);
            }
        }
    };

    /**
     * 设置下载进度.
     */
    @Override
    public void setProgress(float progress, byte downloadStatus) {
        // Posted to the main thread because the base class calls this directly from download
        // callbacks.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d("PalaceGridItemTwinSpaceDownload", "setProgress progress=" + progress + " status=" + downloadStatus);
            if (downloadStatus > 0) {
                setTitle("下载中...");
                // The base class already passes a value from 0 to 100.
                setProgress((int) progress);
            } else if (downloadStatus == -2 || downloadStatus == -1) {
                setTitle("已暂停");
                setProgressStatus(ProgressStatus.PAUSE);
            } else if (downloadStatus == -3) {
                // Completion (-3) starts the machine install instead of changing the title or
                // progress.
                VmFlowManager.getInstance().installVM();
            } else if (downloadStatus == 0) {
                // Status 0 shows WAIT only when the bridge reports the ROM as not installed;
                // otherwise the tile is left unchanged.
                boolean romNotInstalled = VMBridge.getImpl().isRomNotInstalled();
                if (romNotInstalled) {
                    L.d("PalaceGridItemTwinSpaceDownload", "ready download");
                    setProgressStatus(ProgressStatus.WAIT);
                } else {
                    L.d("PalaceGridItemTwinSpaceDownload", "ROM installed");
                }
            } else {
                L.e("PalaceGridItemTwinSpaceDownload", "download error: " + downloadStatus);
            }
        });
    }

}
