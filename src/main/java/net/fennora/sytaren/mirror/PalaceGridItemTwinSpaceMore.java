/*
 * Grid tile that shows twin-space ROM download and VM start-up state in its title and progress
 * bar, and opens the more-apps layer on tap. Download updates arrive through setProgress with a
 * byte state code and are applied on the main thread. VM lifecycle callbacks run the parent's
 * handler first, then go through setVmInstallState. onCreate sets the tile from whether the ROM is
 * installing or the VM is running, and onDestroy leaves it showing the paused label.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.ProgressStatus;

public class PalaceGridItemTwinSpaceMore extends PalaceGridItemTwinSpace {
    public static final String KEY_TWIN_SPACE = "twinSpace_more";

    public PalaceGridItemTwinSpaceMore(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public boolean performClick() {
        L.d("PalaceGridItemTwinSpaceMore", "performClick");
        // Stops the split mirror first. Then, depending on virtual-launcher support, it either
        // brings the layer to the top through topClick or replaces every layer with a new
        // instance. Finally it shows the VM background layer.
        SplitMirrorManager.getInstance().stopMirror();
        if (Config.supportVirtualLauncher()) {
            TwinSpaceMoreAppLayer.topClick();
        } else {
            LayerManager.get().replaceAll(new TwinSpaceMoreAppLayer());
        }
        MirrorVMCard.showVmBackGroundLayer();
        return false;
    }

    @Override
    public void setProgress(final float progress, final byte state) {
        // State codes are: above 0 downloading, -1 or -2 paused, -3 done, 0 idle, and any other
        // negative value is logged as an error. Progress is truncated by the int cast, so 42.9f
        // shows as 42.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d("PalaceGridItemTwinSpaceMore", "setProgress progress=" + progress + " status=" + state);
            int percent = (int) progress;
            if (state > 0) {
                setTitle(R.string.vm_app_manager_downloading_);
                setProgress(percent);
            } else if (state == -2 || state == -1) {
                // 下载暂停
                setTitle(R.string.vm_app_manager_download_paused_);
                setProgress(percent);
                setProgressStatus(ProgressStatus.PAUSE);
            } else if (state == -3) {
                // 下载完成
                setTitle(palaceGrid.title);
                setProgress(100);
                setProgressStatus(ProgressStatus.DEFAULT);
            } else if (state == 0) {
                // With state 0, only a ROM that is not yet installed resets the status; otherwise
                // the tile is left as it is.
                if (VMBridge.getImpl().isRomNotInstalled()) {
                    L.d("PalaceGridItemTwinSpaceMore", "ready download");
                    setProgressStatus(ProgressStatus.DEFAULT);
                } else {
                    L.d("PalaceGridItemTwinSpaceMore", "ROM installed");
                }
            } else {
                L.e("PalaceGridItemTwinSpaceMore", "download error: " + state);
            }
        });
    }

    /**
     * Install shows the installing label until progress is exactly 100, then restores the grid's
     * own title. Launch shows the starting label, and Running restores the title. Any other step
     * returns early without resetting the progress status.
     */
    private void setVmInstallState(final VMBridge.StartVmStep step, int progress) {
        L.d("PalaceGridItemTwinSpaceMore", "setVmInstallState  step:" + step);
        if (VMBridge.StartVmStep.Install == step) {
            if (progress == 100) {
                setTitle(palaceGrid.title);
            } else {
                setTitle(R.string.vm_app_manager_installing_);
            }
        } else if (VMBridge.StartVmStep.Launch == step) {
            setTitle(R.string.vm_app_manager_starting_);
        } else if (VMBridge.StartVmStep.Running == step) {
            setTitle(palaceGrid.title);
        } else {
            return;
        }
        setProgressStatus(ProgressStatus.DEFAULT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VMBridge.StartVmStep startVmStep;
        // Installing takes priority over running, and progress 0 makes an installing ROM show the
        // installing label. If neither holds, the tile keeps its current look.
        if (VMBridge.getImpl().isRomInstalling()) {
            startVmStep = VMBridge.StartVmStep.Install;
        } else if (VMBridge.getImpl().isRunning()) {
            startVmStep = VMBridge.StartVmStep.Running;
        } else {
            return;
        }
        setVmInstallState(startVmStep, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the tile showing the paused label and pause status after teardown.
        setTitle(R.string.vm_app_manager_download_paused_);
        setProgressStatus(ProgressStatus.PAUSE);
    }

    @Override
    public void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
        super.onStartVmProgress(step, progress);
        setVmInstallState(step, progress);
    }

    @Override
    public void onStartVmError(VMBridge.StartVmStep step, int errCode, String errMsg) {
        super.onStartVmError(step, errCode, errMsg);
        // Errors, boot completion and shutdown all map to Running, which restores the grid title
        // and the default status.
        setVmInstallState(VMBridge.StartVmStep.Running, 0);
    }

    @Override
    public void onBootCompleted() {
        super.onBootCompleted();
        setVmInstallState(VMBridge.StartVmStep.Running, 0);
    }

    @Override
    public void onVmShutDown() {
        super.onVmShutDown();
        setVmInstallState(VMBridge.StartVmStep.Running, 0);
    }


}
