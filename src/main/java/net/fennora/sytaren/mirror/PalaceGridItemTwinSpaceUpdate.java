/*
 * Grid tile that downloads a twin-space ROM update and, once the ROM is on disk, asks the user to
 * reboot into it. onCreate reads whether the pending download is forced and starts the download.
 * Download progress is posted to the main thread and turned into title and progress changes. A tap
 * either starts the download again or, when the ROM exists, shows a reboot dialog. Confirming it
 * installs the VM on a sub thread and removes this tile.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.ProgressStatus;

@Deprecated
public class PalaceGridItemTwinSpaceUpdate extends PalaceGridItemTwinSpace {
    public static final String KEY_TWIN_SPACE = "twinSpace_update";
    /**
     * Copied from the ROM info being downloaded in onCreate. When true, a completed download
     * triggers performClick automatically.
     */
    private boolean forceUpdate;

    private void applyProgress(float progress, byte state) {
        L.d("PalaceGridItemTwinSpaceUpdate", "setProgress progress=" + progress + " status=" + state);
        // Progress arrives as a fraction and is scaled to a percentage, so 0.42 becomes 42 after
        // the int cast. Paused and completed states change only the title and status, not the bar
        // value.
        progress *= 100;
        if (state > 0) {
            setTitle(getResources().getString(R.string.vm_app_manager_downloading_));
            setProgress((int) progress);
        } else if (state == -2 || state == -1) {
            // 下载暂停
            setTitle("已暂停");
            setProgressStatus(ProgressStatus.PAUSE);
        } else if (state == -3) {
            // 下载完成
            setTitle("下载完成");
            setProgressStatus(ProgressStatus.DEFAULT);
            // With a forced update, completion opens the reboot dialog at once if the ROM is found
            // on disk.
            if (forceUpdate) {
                performClick();
            }
        } else if (state == 0) {
            L.d("PalaceGridItemTwinSpaceUpdate", "ready download");
            setTitle(getResources().getString(R.string.vm_app_manager_downloading_));
            setProgress(0);
        } else {
            L.e("PalaceGridItemTwinSpaceUpdate", "download error: " + state);
        }
    }

    @Override
    public void setProgress(final float progress, final byte state) {
        CBThreadPoolExecutor.runOnMainThread(() -> applyProgress(progress, state));
    }

    public PalaceGridItemTwinSpaceUpdate(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    /**
     * Always returns false, so onCreate always starts a download and onBootCompleted always
     * removes the tile.
     */
    public static boolean isVmUpdate() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VMBridge.VmRomInfoBean downloadingRomInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        if (downloadingRomInfoBean != null) {
            forceUpdate = downloadingRomInfoBean.forceUpdate;
        }

        if (!isVmUpdate()) {
            startRomDownload();
        }
        // A ROM that is already present shows the completed label at once.
        if (VmFlowManager.getInstance().isRomExist()) {
            setTitle("下载完成");
            setProgressStatus(ProgressStatus.DEFAULT);
        }
    }

    @Override
    public void onBootCompleted() {
        super.onBootCompleted();
        if (!isVmUpdate()) {
            getHolder().removePalaceGrid(KEY_TWIN_SPACE);
        }
    }

    @Override
    public boolean performClick() {
        if (VmFlowManager.getInstance().isRomExist()) {
            MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            // If the factory returns no dialog, the tap does nothing.
            if (dialog != null) {
                dialog.setTitle("");
                dialog.setContent(R.string.vm_rom_update_label);
                dialog.setEnterText(R.string.vm_rom_reboot);
                dialog.setCancelText(R.string.easy_conn_dialog_cancel);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        CBThreadPoolExecutor.runOnSubThread(() -> VmFlowManager.getInstance().installVM());
                        getHolder().removePalaceGrid(KEY_TWIN_SPACE);
                    }
                });
                dialog.show();
            }
        } else {
            startRomDownload();
        }
        return false;
    }
}
