/*
 * Base for home grid tiles that drive a virtual machine ROM: it shows download progress and relays
 * machine start events. onCreate reads the locally known ROM to record its size and paint the
 * current status, then registers a download listener and a message callback that onDestroy
 * removes, so the two must stay paired. Download events become status codes for the abstract
 * setProgress: positive while downloading, -2 paused, -1 error, -3 completed. Start events are
 * posted to the main thread and forwarded to empty hooks that subclasses override.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public abstract class PalaceGridItemTwinSpace extends PalaceGridThemeItem {

    /**
     * Whole megabytes of the ROM, or 0 when no ROM info is known.
     */
    private int romSizeMb = 0;

    public PalaceGridItemTwinSpace(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(() -> {
            if (clickEnable()) {
                performClick();
            }
            return true;
        });
        //从本地获取ROM信息.
        VMBridge.VmRomInfoBean romInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        // Integer division truncates: 1,610,612,736 bytes gives 1536, and anything under 1 MiB
        // gives 0, which callers treat the same as unknown.
        if (null == romInfoBean) {
            romSizeMb = 0;
            L.e("PalaceGridItemTwinSpace", "getToUpdateRomInfo romInfoBean is null");
        } else {
            romSizeMb = romInfoBean.totalBytes / 1024 / 1024;
        }
        // The bean may be null here, and both lookups still receive it. The progress is scaled by
        // 100 so it matches the 0 to 100 value that the listener callbacks pass.
        byte downloadStatus = VmFlowManager.getInstance().getDownloadStatus(romInfoBean);
        float progress = VmFlowManager.getInstance().getDownloadProgress(romInfoBean);
        L.d("PalaceGridItemTwinSpace", "onCreate: status: " + downloadStatus + ", progress: " + progress);
        setProgress(progress * 100, downloadStatus);
        VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
        VmFlowManager.getInstance().addMessageCallback(messageCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VmFlowManager.getInstance().removeMessageCallback(messageCallback);
        VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
    }

    /**
     * Without a network it only shows a toast. Otherwise it fetches the ROM to update through a
     * callback and acts as a toggle: a positive status means a download is running, so it is
     * paused; otherwise the download starts unless phone storage is too low, which shows a storage
     * toast instead. A null ROM result only logs a warning.
     */
    public void startRomDownload() {
        L.d("PalaceGridItemTwinSpace", "startRomDownload");
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean romInfoBean) {
                if (null == romInfoBean) {
                    L.w("PalaceGridItemTwinSpace", "get rom download url failed!!");
                } else {
                    byte status = VmFlowManager.getInstance().getDownloadStatus(romInfoBean);
                    float progress = VmFlowManager.getInstance().getDownloadProgress(romInfoBean);
                    setProgress(progress * 100, status);
                    if (status > 0) {
                        VmFlowManager.getInstance().pauseDownload();
                    } else {
                        boolean notEnough = VmMirrorAppHelper.getInstance().isPhoneStorageNotEnough();
                        if (notEnough) {
                            MToast.show(getContext(), R.string.download_vm_check_storage_tips, 3000);
                        } else {
                            VmFlowManager.getInstance().startDownload(romInfoBean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the value captured in onCreate; it is not refreshed when startRomDownload fetches
     * newer ROM info.
     */
    public int getRomSize() {
        return romSizeMb;
    }

    @Override
    public abstract boolean performClick();

    /**
     * Receives progress as a percentage from 0 to 100 plus a status code. The download listener
     * calls it directly and does not post it to the main thread.
     */
    public abstract void setProgress(float progress, byte downloadStatus);

    /**
     * VM启动完成.
     */
    public void onBootCompleted() {

    }

    /**
     * Empty hooks: the message callback below calls them on the main thread, and subclasses
     * override the ones they need.
     */
    public void onVmShutDown() {

    }

    public void onStartVmError(VMBridge.StartVmStep step, int resultCode, String message) {

    }

    /**
     * 启动VM的进度.
     */
    public void onStartVmProgress(VMBridge.StartVmStep startVmStep, int progress) {

    }

    /**
     * Status codes sent to setProgress are -3 on completion with progress 0, -2 when paused, -1 on
     * error and 3 while downloading. For example, current 30 of total 120 gives 25.0 percent,
     * which is passed as 25 with status 3.
     */
    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void completed(VMBridge.VmRomInfoBean vmRomInfoBean) {
            setProgress(0, (byte) -3);
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean vmRomInfoBean, int current, int total) {
            float progress = current / (float) total * 100;
            setProgress((int) progress, (byte) -2);
        }

        @Override
        public void error(VMBridge.VmRomInfoBean vmRomInfoBean, int errCode) {
            // Unlike the paused and progress callbacks, the error path carries no byte counts, so
            // it reads progress from the flow manager and scales it by 100.
            float progress = VmFlowManager.getInstance().getDownloadProgress(vmRomInfoBean);
            setProgress(progress * 100, (byte) -1);
            // Only the inherited out-of-space code selects the storage message; every other code
            // falls through to the network message.
            if (ERROR_DOWNLOAD_EXCEPTION_OUT_OF_SPACE == errCode) {
                MToast.show(R.string.download_vm_check_storage_tips);//存储空间不足
            } else {
                MToast.show(R.string.down_load_net_exception);//网络
            }
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean vmRomInfoBean, int current, int total) {
            float progress = current / (float) total * 100;
            setProgress((int) progress, (byte) 3);
        }
    };

    //======================= 虚拟机启动各阶段回调. =======================
    private final VMBridge.VmMessageCallback messageCallback = new VMBridge.VmMessageCallback() {

        // Each override calls the callback's own super default and logs under TAG(). It then posts
        // the matching outer hook to the main thread, so subclass hooks run there.
        @Override
        public void onBootCompleted() {
            super.onBootCompleted();
            String tag = TAG();
            L.d(tag, "onBootCompleted");
            CBThreadPoolExecutor.runOnMainThread(PalaceGridItemTwinSpace.this::onBootCompleted);
        }

        @Override
        public void onVmShutDown() {
            super.onVmShutDown();
            String tag = TAG();
            L.d(tag, "onVmShutDown");
            CBThreadPoolExecutor.runOnMainThread(PalaceGridItemTwinSpace.this::onVmShutDown);
        }

        @Override
        public void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
            super.onStartVmProgress(step, progress);
            String tag = TAG();
            L.d(tag, "onStartVmProgress step:" + step + " , progress=" + progress);
            CBThreadPoolExecutor.runOnMainThread(() -> PalaceGridItemTwinSpace.this.onStartVmProgress(step, progress));
        }

        @Override
        public void onStartVmError(VMBridge.StartVmStep step, int resultCode, String message) {
            super.onStartVmError(step, resultCode, message);
            String tag = TAG();
            L.d(tag, "onStartVmError step:" + step + " , error=" + resultCode + " ,message=" + message);
            CBThreadPoolExecutor.runOnMainThread(() -> PalaceGridItemTwinSpace.this.onStartVmError(step, resultCode, message));
        }

        // Log tag used by the overrides above.
        @Override
        public String TAG() {
            return "PalaceGridItemTwinSpace";
        }
    };
}
