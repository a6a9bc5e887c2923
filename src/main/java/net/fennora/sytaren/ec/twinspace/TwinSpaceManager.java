/*
 * Connects a host UI to a virtual twin-space system. ROM download, install, power and app-install
 * requests go out to VmFlowManager, VmMirrorAppHelper and VMBridge, and the listener events that
 * come back are turned into calls on host-supplied TwinSpace*Callback objects. Most events are
 * posted to the main thread with CBThreadPoolExecutor.runOnMainThread, and the callback field is
 * null-checked there, at delivery time. Many events are also reported to the connected car through
 * PXCService commands or VmMirrorAppHelper.sendRomStatus2Car. Setting a callback registers the
 * matching internal listeners, and release() unregisters all five of them. Cache accounting shares
 * mTotalUsedSize and mRemindSize between the storage checks, the cache-clear flow and the car
 * notifications.
 */
package net.fennora.sytaren.ec.twinspace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.music.IMusicControlManager;
import net.fennora.sytaren.ec.music.MusicControlManager;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmAppListStatusCallback;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_INSTALL_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TwinSpaceCacheUtils;

public class TwinSpaceManager implements ITwinSpaceManager {

    /**
     * Host callbacks, all null until set. Most deliveries read these fields inside the posted
     * main-thread runnable, so a callback cleared by release() before delivery is simply skipped.
     */
    private TwinSpaceRomDownloadCallback mRomDownloadCallback = null;
    private TwinSpaceRunStatusCallback mRunStatusCallback = null;
    private TwinSpaceAppStatusCallback mAppStatusCallback = null;
    private TwinSpaceAppRunningCallback mAppRunningCallback = null;
    private TwinSpaceCarEventCallback mCarEventCallback = null;
    private TwinSpaceCacheWarningCallback mCacheWarningCallback = null;

    /**
     * 已用缓存大小
     */
    private long mTotalUsedSize;
    /**
     * 提醒大小，超出后提醒用户
     */
    private long mRemindSize;

    /**
     * Ignores any payload and re-queries supportVm(), then forwards the result to the app-status
     * callback through onSupportVm. Registered with VMBridge by setAppStatusCallback and
     * unregistered by release().
     */
    private final VMBridge.VmSwitchStatusCallback vmSwitchStatusCallback = () -> {
        boolean support = this.supportVm();
        L.d("TwinSpaceManager", "VmSwitchStatusCallback: supportVm=" + support + " ,mAppStatusCallback=" + mAppStatusCallback);
        onSupportVm(support);
    };

    /**
     * 双空间下载安装包监听器
     */
    private VMBridge.VmAppDownloadListener mVmAppDownloadListener = new VMBridge.VmAppDownloadListener() {

        // App download listener registered by setAppStatusCallback. Begin reports progress 0
        // through this listener's own onAppDownloadProgress, so the host sees the start as an
        // ordinary progress update. It then sends the car an install result for the app's page
        // with status 10, whether or not a host callback is set.
        @Override
        public void onAppDownloadBegin(VMBridge.InstallAppInfo appInfo) {
            String packageName = appInfo.packageName;
            TwinSpaceApp twinSpaceApp = new TwinSpaceApp(appInfo);
            L.d("TwinSpaceManager", "onAppDownloadBegin: " + packageName);
            onAppDownloadProgress(appInfo, 0);
            // 反馈车机
            ECP_P2C_PAGE_INSTALL_RESULT ecp_p2c_page_install_result = new ECP_P2C_PAGE_INSTALL_RESULT(MainApplication.getInstance());
            ArrayList<ECP_P2C_PAGE_INSTALL_RESULT.InstallResult> list = new ArrayList<>();
            list.add(new ECP_P2C_PAGE_INSTALL_RESULT.InstallResult(VMBridge.InstallAppInfo.getEcpAppPage(packageName), twinSpaceApp.getType(), 10, ""));
            ecp_p2c_page_install_result.setInstallResultList(list);
            PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(ecp_p2c_page_install_result);
        }

        // Success is only logged here; no host or car notification is sent from this event.
        @Override
        public void onAppDownloadSuccess(VMBridge.InstallAppInfo appInfo) {
            L.d("TwinSpaceManager", "onAppDownloadSuccess: " + appInfo.packageName);
        }

        // Posts the host error event with a snapshot of the VM app list taken when the runnable
        // runs. Independently of the host callback, it sends the car status 4 for the same page.
        @Override
        public void onAppDownloadError(VMBridge.InstallAppInfo appInfo, Throwable error) {
            String packageName = appInfo.packageName;
            TwinSpaceApp twinSpaceApp = new TwinSpaceApp(appInfo);
            L.e("TwinSpaceManager", "onAppDownloadPaused: " + packageName);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
                    mAppStatusCallback.onAppDownloadError(convertToTwinSpaceApps(vmAppList), twinSpaceApp);
                }
            });
            // 反馈到车机
            ECP_P2C_PAGE_INSTALL_RESULT ecp_p2c_page_install_result = new ECP_P2C_PAGE_INSTALL_RESULT(MainApplication.getInstance());
            ArrayList<ECP_P2C_PAGE_INSTALL_RESULT.InstallResult> list = new ArrayList<>();
            list.add(new ECP_P2C_PAGE_INSTALL_RESULT.InstallResult(VMBridge.InstallAppInfo.getEcpAppPage(packageName), twinSpaceApp.getType(), 4, ""));
            ecp_p2c_page_install_result.setInstallResultList(list);
            PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(ecp_p2c_page_install_result);
        }

        // Paused reuses the same onAppDownloadStatusChanged call as progress, passing the progress
        // reached at the pause. Unlike begin and error, nothing is sent to the car.
        @Override
        public void onAppDownloadPaused(VMBridge.InstallAppInfo appInfo, int progress) {
            String packageName = appInfo.packageName;
            TwinSpaceApp twinSpaceApp = new TwinSpaceApp(appInfo);
            L.d("TwinSpaceManager", "onAppDownloadPaused: " + packageName + " " + progress);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
                    mAppStatusCallback.onAppDownloadStatusChanged(convertToTwinSpaceApps(vmAppList), twinSpaceApp, progress);
                }
            });
        }

        @Override
        public void onAppDownloadProgress(VMBridge.InstallAppInfo appInfo, int progress) {
            String packageName = appInfo.packageName;
            TwinSpaceApp twinSpaceApp = new TwinSpaceApp(appInfo);
            L.d("TwinSpaceManager", "onAppDownloadProgress: " + packageName + " " + progress);
            // The app list is fetched inside the runnable, so it reflects the helper's state at
            // delivery time, which may be later than the event itself.
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    List<VMBridge.InstallAppInfo> vmAppList = VmMirrorAppHelper.getInstance().getVmAppList();
                    mAppStatusCallback.onAppDownloadStatusChanged(convertToTwinSpaceApps(vmAppList), twinSpaceApp, progress);
                }
            });
        }
    };

    /**
     * Host hook for supplying ROM update info. Given the current ROM and SDK version codes, the
     * host answers through the TwinSpaceRomUpdateCallback with a TwinSpaceRomInfo or null.
     * Installed by setCustomRomDownLoadCallback.
     */
    public interface RomDownLoadCallback {
        void getRomInfo(float romVersionCode, float sdkVersionCode, TwinSpaceRomUpdateCallback callback);
    }

    /**
     * Only a non-null callback registers the VM message callback and the ROM download listener.
     * Passing null clears the field but leaves both registered; their events then find a null
     * field and are dropped. setTwinSpaceRunStatusCallback and setTwinSpaceAppRunningCallback
     * register the same objects, so whether repeated registration is collapsed depends on
     * VmFlowManager.
     */
    @Override
    public void setRomDownloadCallback(TwinSpaceRomDownloadCallback romDownloadCallback) {
        this.mRomDownloadCallback = romDownloadCallback;
        L.d("TwinSpaceManager", "setRomDownloadCallback: " + mRomDownloadCallback);
        if (this.mRomDownloadCallback != null) {
            VmFlowManager.getInstance().addMessageCallback(vmMessageCallback);
            VmFlowManager.getInstance().addRomDownloadListener(vmRomDownloadListener);
        }
    }

    /**
     * ROM download listener. Completed, paused, error and progress each send a status to the car
     * before posting the host callback, so the car is updated even when no host callback is set.
     * Connected only informs the host, passing the total size.
     */
    private final VMBridge.VmRomDownloadListener vmRomDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void connected(VMBridge.VmRomInfoBean vmRomInfoBean, boolean support, int downloaded, int total) {
            L.e("TwinSpaceManager", "connected() totalBytes:" + total);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRomDownloadCallback) {
                    mRomDownloadCallback.onRomDownloadStart(total);
                }
            });
        }

        @Override
        public void completed(VMBridge.VmRomInfoBean vmRomInfoBean) {
            // Car status 14 goes out on the listener's thread, before the host's
            // onRomDownloadComplete is posted. Installation progress arrives separately through
            // vmMessageCallback.
            super.completed(vmRomInfoBean);
            L.d("TwinSpaceManager", "completed: ");
            // 反馈车机 下载完成
            VmMirrorAppHelper.getInstance().sendRomStatus2Car(14);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRomDownloadCallback) {
                    mRomDownloadCallback.onRomDownloadComplete();
                }
            });
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean vmRomInfoBean, int downloaded, int total) {
            L.d("TwinSpaceManager", "paused: " + downloaded);
            // 反馈车机 下载暂停
            VmMirrorAppHelper.getInstance().sendRomStatus2Car(1, "pause");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRomDownloadCallback) {
                    mRomDownloadCallback.onRomDownloadPause();
                }
            });
        }

        @Override
        public void error(VMBridge.VmRomInfoBean vmRomInfoBean, int errorCode) {
            L.d("TwinSpaceManager", "error: " + errorCode);
            // 反馈车机 下载失败
            VmMirrorAppHelper.getInstance().sendRomStatus2Car(1, "error");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRomDownloadCallback) {
                    mRomDownloadCallback.onRomDownloadError(errorCode);
                }
            });
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean vmRomInfoBean, int downloaded, int total) {
            L.d("TwinSpaceManager", "onProgress: " + downloaded);
            // 反馈车机 下载中 完成进度
            VmMirrorAppHelper.getInstance().sendRomStatus2Car(10, "", (float) downloaded / total);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRomDownloadCallback) {
                    mRomDownloadCallback.onRomDownloadProgress(downloaded, total);
                }
            });
        }
    };

    @Override
    public void startDownloadRom() {
        L.d("TwinSpaceManager", "startDownloadRom");
        // Below the free-space threshold, the car is told with notify type 2, the same type
        // dispatchStorageNotEnough sends. The download is not started and no host callback fires.
        if (isStorageNotEnough()) {
            notifyParallelWorldCache(2);
            return;
        }
        // The update query is asynchronous. A null bean ends the request with only a warning log;
        // otherwise the returned bean is handed straight to startDownload.
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
                if (vmRomInfoBean == null) {
                    L.w("TwinSpaceManager", "get rom download url failed!!");
                    return;
                }
                VmFlowManager.getInstance().startDownload(vmRomInfoBean);
            }
        });
    }

    @Override
    public void checkUpdateRom(TwinSpaceRomUpdateCallback callback) {
        // The local package size is read before the asynchronous query, so the comparison below
        // uses the size at call time. The bean is converted field by field on the main thread.
        // callback must be non-null, because it is called without a check.
        long romPackageSize = VmFlowManager.getInstance().getRomPackageSize();
        VmFlowManager.getInstance().getToUpdateRomInfo(new VMBridge.UpdateRomCallback() {
            @Override
            public void toUpdateRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
                L.d("TwinSpaceManager", "roomInfoBean:" + vmRomInfoBean);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    TwinSpaceRomInfo romInfo = null;
                    long fileSize = 0L;
                    if (vmRomInfoBean != null) {
                        romInfo = new TwinSpaceRomInfo();
                        romInfo.setRomName(vmRomInfoBean.romName);
                        romInfo.setRomPath(vmRomInfoBean.romPath);
                        romInfo.setCategory(vmRomInfoBean.category);
                        romInfo.setMd5Num(vmRomInfoBean.md5Num);
                        romInfo.setVersionCode(vmRomInfoBean.versionCode);
                        romInfo.setFileSize(vmRomInfoBean.totalBytes);
                        romInfo.setForceUpdate(vmRomInfoBean.forceUpdate);
                        romInfo.setDescription(vmRomInfoBean.description);
                        fileSize = romInfo.getFileSize();
                    }
                    callback.onRomUpdate(romInfo);
                    // 固件大小与本地不同时刷新车机页面列表
                    if (fileSize != 0L && fileSize != romPackageSize) {
                        DisplayService.sendPageList(MainApplication.getInstance());
                    }
                });
            }
        });
    }

    @Override
    public void pauseDownloadRom() {
        L.d("TwinSpaceManager", "pauseDownloadRom");
        VmFlowManager.getInstance().pauseDownload();
    }

    @Override
    public boolean isRomDownloading() {
        return VmFlowManager.getInstance().isRomDownloading();
    }

    @Override
    public boolean isRomInstall() {
        return VmFlowManager.getInstance().isRomInstalled();
    }

    @Override
    public void dispatchReachRemindSize() {
        // The host receives mRemindSize as read when the runnable runs. The car always receives
        // notify type 1 with the current used and free space in MiB, even when no warning callback
        // is set.
        L.d("TwinSpaceManager", "dispatchReachRemindSize mRemindSize is: " + mRemindSize);
        if (null != mCacheWarningCallback) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                mCacheWarningCallback.onReachRemindSize(mRemindSize);
            });
        }
        notifyParallelWorldCache(1);
    }

    @Override
    public void dispatchStorageNotEnough(boolean checkFront) {
        L.d("TwinSpaceManager", "dispatchStorageNotEnough");
        // With checkFront true, the warning is suppressed unless the topmost layer other than
        // speech is a VmBaseLayer. For example, checkFront true while another layer is on top
        // returns before both the host callback and the car notification. With checkFront false,
        // both are always sent.
        boolean isFront = LayerManager.get().getTopExcludeSpeech() instanceof VmBaseLayer;
        L.d("TwinSpaceManager", "checkFront: " + checkFront + ", isVmFront: " + isFront);
        if (checkFront && !isFront) {
            L.d("TwinSpaceManager", "skip dispatchStorageNotEnough");
            return;
        }
        if (null != mCacheWarningCallback) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                mCacheWarningCallback.onStorageNotEnough();
            });
        }
        notifyParallelWorldCache(2);
    }

    /**
     * 自定义固件下载
     */
    @Override
    public void setCustomRomDownLoadCallback(RomDownLoadCallback callback) {
        L.d("TwinSpaceManager", "setCustomRomDownLoadCallback: " + callback);
        if (callback != null) {
            // Adapts the host RomDownLoadCallback to RomDownLoadManager's callback. Each ROM query
            // is forwarded with its version codes. The host's answer is rebuilt as a
            // VMBridge.VmRomInfoBean, in the constructor's argument order, before being passed to
            // vmCallback. A null host answer is passed through as null, and a null callback
            // removes the adapter from RomDownLoadManager.
            RomDownLoadManager.getInstance().setRomDownLoadCallback((romVersionCode, sdkVersionCode, vmCallback) -> {
                TwinSpaceRomUpdateCallback callback1 = romInfo -> {
                    L.d("TwinSpaceManager", "setCustomRomDownLoadCallback: callback1 romInfo=" + romInfo);
                    if (romInfo == null) {
                        vmCallback.toVmRomInfo(null);
                    } else {
                        VMBridge.VmRomInfoBean bean = new VMBridge.VmRomInfoBean(romInfo.getRomName(),
                                romInfo.getRomPath(),
                                romInfo.getCategory(),
                                romInfo.getVersionCode(),
                                romInfo.getFileSize(),
                                romInfo.isForceUpdate(),
                                romInfo.getMd5Num(),
                                romInfo.getDescription());
                        vmCallback.toVmRomInfo(bean);
                    }
                };
                L.d("TwinSpaceManager", "setCustomRomDownLoadCallback: " + "call.getRomInfo: romVersionCode=" + romVersionCode + " ,sdkVersionCode=" + sdkVersionCode);
                callback.getRomInfo(romVersionCode, sdkVersionCode, callback1);
            });
        } else {
            RomDownLoadManager.getInstance().setRomDownLoadCallback(null);
        }
    }

    @Override
    public void getTwinSpaceRemindList(TwinSpaceRemindCallback callback) {
        // Builds a fixed list of four reminder options synchronously and hands it to the callback;
        // a null callback discards it. Sizes are in bytes, with the long multiplier last. They
        // still fit because the int prefix is at most 50 × 1024 × 1024 = 52428800. For example,
        // 10G is 10 × 1073741824 = 10737418240.
        ArrayList<TwinSpaceRemind> remindList = new ArrayList<>();
        TwinSpaceRemind remind = new TwinSpaceRemind();
        remind.setSize(10 * 1024 * 1024 * 1024L);
        remind.setShowSize("10G");
        remindList.add(remind);
        remind = new TwinSpaceRemind();
        remind.setSize(30 * 1024 * 1024 * 1024L);
        remind.setShowSize("30G");
        remindList.add(remind);
        remind = new TwinSpaceRemind();
        remind.setSize(50 * 1024 * 1024 * 1024L);
        remind.setShowSize("50G");
        remindList.add(remind);
        remind = new TwinSpaceRemind();
        // The size-0 option matches the mRemindSize <= 0 checks elsewhere, which disable both the
        // overflow test and the display text.
        remind.setSize(0);
        remind.setShowSize("\u4e0d\u63d0\u9192");
        remindList.add(remind);

        if (null != callback) {
            callback.onTwinSpaceRemindList(remindList);
        }
    }

    @Override
    public void setTwinSpaceRemindSize(long remindSize) {
        L.d("TwinSpaceManager", "setTwinSpaceRemindSize: " + remindSize);
        // Updates memory and persists under the same key loadTwinSpaceRemindSize reads, so the
        // choice survives a restart once load is called again.
        mRemindSize = remindSize;
        SpUtil.put(MainApplication.getInstance(), "twin_space_remind_size", remindSize);
    }

    @Override
    public void loadTwinSpaceRemindSize() {
        // Until this runs, mRemindSize is 0, which disables isTotalStorageOverflow and makes
        // getTwinSpaceRemindShowSize return null. The default 32212254720 is 30 × 1073741824, the
        // 30G option of getTwinSpaceRemindList.
        mRemindSize = SpUtil.getLong(MainApplication.getInstance(),
                "twin_space_remind_size", 32212254720L);
        L.d("TwinSpaceManager", "loadTwinSpaceRemindSize: " + mRemindSize);
    }

    @Override
    public long getTwinSpaceRemindSize() {
        return mRemindSize;
    }

    @Override
    public String getTwinSpaceRemindShowSize() {
        if (mRemindSize <= 0) {
            return null;
        }
        // Integer division truncates to whole units of 1073741824: 32212254720 gives "30G", but a
        // 1.5-unit value would show "1G". Non-positive sizes return null before this line.
        String size = (mRemindSize / (1024 * 1024 * 1024)) + "G";
        L.d("TwinSpaceManager", "getTwinSpaceRemindShowSize: " + size);
        return size;
    }

    @Override
    public void getTwinSpaceCacheInfo(TwinSpaceCacheCallback callback) {
        // Runs on the thread pool because it walks folder trees. For each installed app, it copies
        // the icon path from an equal entry in the full VM app list; if several entries are equal,
        // the last one wins. It then sums the sizes of the two per-package folders from
        // resolveDataFile. The finished list is posted to the main thread, and a null callback
        // still pays for the scan.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            long start = System.currentTimeMillis();
            List<VMBridge.InstallAppInfo> installAppInfoList = VmMirrorAppHelper.getInstance().getVmInstalledAppList();
            List<VMBridge.InstallAppInfo> appInfoList = VmMirrorAppHelper.getInstance().getVmAppList();
            List<TwinSpaceApp> cacheSizeList = new ArrayList<>();
            for (VMBridge.InstallAppInfo installAppInfo : installAppInfoList) {
                TwinSpaceApp twinSpaceApp = new TwinSpaceApp(installAppInfo);
                for (VMBridge.InstallAppInfo appInfo : appInfoList) {
                    if (installAppInfo.equals(appInfo)) {
                        twinSpaceApp.setIconPath(appInfo.iconPath);
                    }
                }
                File androidDataDir = resolveDataFile("/osimg/r/ot01/mnt/sdcard/Android/data/", installAppInfo.packageName);
                File dataDir = resolveDataFile("/osimg/r/ot01/data/data/", installAppInfo.packageName);
                long androidDataSize = TwinSpaceCacheUtils.getFolderSize(androidDataDir);
                long dataSize = TwinSpaceCacheUtils.getFolderSize(dataDir, true);
                L.d("TwinSpaceManager", androidDataDir + " size: " + androidDataSize + ", " + dataDir + " size: " + dataSize);
                twinSpaceApp.setCacheSize(androidDataSize + dataSize);
                cacheSizeList.add(twinSpaceApp);
            }
            L.d("TwinSpaceManager", "getTwinSpaceCacheInfo cost: " + (System.currentTimeMillis() - start));
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != callback) {
                    callback.onTwinSpaceCacheInfo(cacheSizeList);
                }
            });
        });
    }

    @Override
    public void clearTwinSpaceCacheInfo(List<String> packageNameList, TwinSpaceCacheCallback callback) {
        // Null or empty input returns at once, without calling the callback.
        if (packageNameList == null || packageNameList.isEmpty()) {
            return;
        }
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            long start = System.currentTimeMillis();
            for (String packageName : packageNameList) {
                // Each package is force-stopped before its folders are deleted. The result is only
                // logged, and deletion proceeds either way.
                boolean ret = VMBridge.getImpl().forceStopApp(packageName);
                L.d("TwinSpaceManager", "forceStopApp: " + ret);

                File androidDataDir = resolveDataFile("/osimg/r/ot01/mnt/sdcard/Android/data/", packageName);
                File dataDir = resolveDataFile("/osimg/r/ot01/data/data/", packageName);

                TwinSpaceCacheUtils.deleteFolder(androidDataDir, true);
                TwinSpaceCacheUtils.deleteFolder(dataDir, false);
            }
            L.d("TwinSpaceManager", "clearTwinSpaceCacheInfo cost: " + (System.currentTimeMillis() - start));
            // The used total is zeroed before the schedule rescans. Until setTotalUsedSize is
            // called again, isTotalStorageOverflow reports false and car notifications report 0
            // MiB used.
            mTotalUsedSize = 0;
            TwinSpaceSchedule.getInstance().startCheckCache();
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != callback) {
                    callback.onTwinSpaceCacheClear();
                }
            });
        });
    }

    /**
     * Concatenates parentPath and packageName and resolves the result under the app's own data
     * directory. File appends a child that starts with a slash to the parent rather than treating
     * it as absolute. For package com.example.app, the result is
     * <dataDir>/osimg/r/ot01/data/data/com.example.app.
     */
    private File resolveDataFile(String parentPath, String packageName) {
        File parentDir = MainApplication.getInstance().getDataDir();
        StringBuilder sb = new StringBuilder();
        sb.append(parentPath);
        sb.append(packageName);
        File file = new File(parentDir, sb.toString());
        return file;
    }

    /**
     * VM lifecycle callback registered by three setters. Progress and error build a runnable only
     * for the Install and Launch steps; any other step leaves the runnable null, so nothing is
     * posted.
     */
    private final VMBridge.VmMessageCallback vmMessageCallback = new VMBridge.VmMessageCallback() {
        @Override
        public void onStartVmProgress(VMBridge.StartVmStep state, int progress) {
            super.onStartVmProgress(state, progress);
            L.d(TAG(), "onStartVmProgress: state=" + state + " ,progress=" + progress);
            Runnable runnable = null;
            switch (state) {
                case Install:
                    // Both the host progress and car status 2 are sent only when a ROM download
                    // callback is set. The ratio is progress/100, so 40 gives 0.4. At exactly 100,
                    // the car also gets status 3, and the host gets onRomInstallComplete after the
                    // final progress call.
                    runnable = () -> {
                        if (null != mRomDownloadCallback) {
                            mRomDownloadCallback.onRomInstallProgress(progress);
                            VmMirrorAppHelper.getInstance().sendRomStatus2Car(2, "", (float) progress / 100);
                            if (progress == 100) {
                                // 反馈车机 安装完成
                                VmMirrorAppHelper.getInstance().sendRomStatus2Car(3);
                                mRomDownloadCallback.onRomInstallComplete();
                            }
                        }
                    };
                    break;
                case Launch:
                    runnable = () -> {
                        // Only the progress-0 launch event counts as power-on start; later launch
                        // progress values are ignored. Car status 8192 is sent only when a
                        // run-status callback is set.
                        if (null != mRunStatusCallback && progress == 0) {
                            // 反馈车机 开机阶段
                            VmMirrorAppHelper.getInstance().sendRomStatus2Car(8192);
                            mRunStatusCallback.onPowerOnStart();
                        }
                    };
                    break;
            }

            if (runnable != null) {
                CBThreadPoolExecutor.runOnMainThread(runnable);
            }
        }

        @Override
        public void onStartVmError(VMBridge.StartVmStep state, int error, String msg) {
            super.onStartVmError(state, error, msg);
            L.w("TwinSpaceManager", "onStartVmError: " + "step=" + state + " ,error=" + error + " ,msg=" + msg);
            Runnable runnable = null;
            switch (state) {
                case Install:
                    // Install errors go to the ROM download callback with code and message. Launch
                    // errors go to the run-status callback without them.
                    runnable = () -> {
                        if (null != mRomDownloadCallback) {
                            mRomDownloadCallback.onRomInstallError(error, msg);
                        }
                    };
                    break;
                case Launch:
                    runnable = () -> {
                        if (null != mRunStatusCallback) {
                            mRunStatusCallback.onPowerOnError();
                        }
                    };
                    break;
            }

            if (runnable != null) {
                CBThreadPoolExecutor.runOnMainThread(runnable);
            }
        }

        @Override
        public void onAppResume(String packageName) {
            super.onAppResume(packageName);
            // Any package name beginning with com.android.launcher3 counts as the launcher coming
            // forward. Unlike most events, this call is made directly on the invoking thread, not
            // posted.
            if (packageName.startsWith("com.android.launcher3") && null != mAppRunningCallback) {
                mAppRunningCallback.onLauncher2Foreground();
            }
        }

        @Override
        public String TAG() {
            return "TwinSpaceManager" + "-" + "VmMessageCallback";
        }
    };

    @Override
    public void setTwinSpaceRunStatusCallback(TwinSpaceRunStatusCallback runStatusCallback) {
        // Registers only the message callback. Power-on complete and power-off come through
        // vmAppListStatusCallback, which only setAppStatusCallback registers, so full run-status
        // updates need both setters.
        this.mRunStatusCallback = runStatusCallback;
        L.d("TwinSpaceManager", "setTwinSpaceRunStatusCallback: " + mRunStatusCallback);
        if (this.mRunStatusCallback != null) {
            VmFlowManager.getInstance().addMessageCallback(vmMessageCallback);
        }
    }

    @Override
    public void setAppStatusCallback(TwinSpaceAppStatusCallback appStatusCallback) {
        // Registers the app-list, app-download and switch-status listeners even when the argument
        // is null; events then find a null field and are dropped.
        this.mAppStatusCallback = appStatusCallback;
        L.d("TwinSpaceManager", "setAppStatusCallback: " + mAppStatusCallback);
        VmMirrorAppHelper.getInstance().registerVmAppListStatusCallback(vmAppListStatusCallback);
        VmMirrorAppHelper.getInstance().registerDownloadVmAppListener(mVmAppDownloadListener);
        VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchStatusCallback);
    }

    @Override
    public void setTwinSpaceAppRunningCallback(TwinSpaceAppRunningCallback appRunningCallback) {
        // Registers the same message callback and ROM listener as setRomDownloadCallback. Among
        // those events, only the launcher-resume event uses this callback.
        this.mAppRunningCallback = appRunningCallback;
        L.d("TwinSpaceManager", "setTwinSpaceAppRunningCallback: " + mAppRunningCallback);
        if (mAppRunningCallback != null) {
            VmFlowManager.getInstance().addMessageCallback(vmMessageCallback);
            VmFlowManager.getInstance().addRomDownloadListener(vmRomDownloadListener);
        }
    }

    @Override
    public void setTwinSpaceCacheWarningCallback(TwinSpaceCacheWarningCallback cacheWarningCallback) {
        // Only stored. It is read by the two dispatch methods, and release() does not clear it.
        this.mCacheWarningCallback = cacheWarningCallback;
    }

    @Override
    public float getTwinSpaceRomVersion() {
        float version = VmFlowManager.getInstance().getLastVmVersion();
        return version;
    }

    @Override
    public void powerOnTwinSpace() {
        L.d("TwinSpaceManager", "powerOnTwinSpace: ");
        powerOnTwinSpace(null);
    }

    @Override
    public void powerOnTwinSpace(TwinSpacePowerOnParams p) {
        // A null params object starts the VM at its last size. Otherwise the params' width, height
        // and dpi are used, with false as the third argument.
        if (p == null) {
            VmFlowManager.getInstance().startVMWithLastSize();
            return;
        }
        Size size = new Size(p.getWidth(), p.getHeight());
        VmFlowManager.getInstance().startVM(size, p.getDpi(), false);
    }

    @Override
    public void powerOffTwinSpace() {
        L.d("TwinSpaceManager", "powerOffTwinSpace: ");
        // The string passed to shutdown identifies the caller.
        VmFlowManager.getInstance().shutdown("powerOffTwinSpace");
    }

    /**
     * Power-on and power-off also start and stop TwinSpaceSchedule on the calling thread, whether
     * or not a run-status callback is set. Each host call converts the event's list to
     * TwinSpaceApp wrappers on the main thread.
     */
    private final VmAppListStatusCallback vmAppListStatusCallback = new VmAppListStatusCallback() {
        @Override
        public void onVmPowerOn(List<VMBridge.InstallAppInfo> list) {
            L.d("TwinSpaceManager", "onVmPowerOn:");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                L.d("TwinSpaceManager", "mRunStatusCallback:" + mRunStatusCallback);
                if (null != mRunStatusCallback) {
                    mRunStatusCallback.onPowerOnComplete(convertToTwinSpaceApps(list));
                }
            });
            TwinSpaceSchedule.getInstance().start();
        }

        @Override
        public void onVmPowerOff(List<VMBridge.InstallAppInfo> list) {
            L.d("TwinSpaceManager", "onVmPowerOff:");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mRunStatusCallback) {
                    mRunStatusCallback.onPowerOff();
                }
            });

            TwinSpaceSchedule.getInstance().stop();
        }

        @Override
        public void onReceiveChannel(List<VMBridge.InstallAppInfo> list) {
            L.d("TwinSpaceManager", "onReceiveChannel:");
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    // A channel event is reported to the host as a full app-list change.
                    mAppStatusCallback.onAppListChanged(convertToTwinSpaceApps(list));
                }
            });
        }

        @Override
        public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> list, VMBridge.InstallAppInfo appInfo, int installStatus) {
            L.d("TwinSpaceManager", "onInstallAppStatusChanged: installStatus=" + installStatus + " ,appInfo=" + appInfo);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    // The raw install status is mapped through TwinSpaceInstallStatus.convert. The
                    // same mapping is used for uninstall below.
                    mAppStatusCallback.onInstallAppStatusChanged(convertToTwinSpaceApps(list), new TwinSpaceApp(appInfo), TwinSpaceInstallStatus.convert(installStatus));
                }
            });
        }

        @Override
        public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> list, VMBridge.InstallAppInfo appInfo, int installStatus) {
            L.d("TwinSpaceManager", "onUnInstallAppStatusChanged: installStatus=" + installStatus + " ,appInfo=" + appInfo);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (null != mAppStatusCallback) {
                    mAppStatusCallback.onUninstallAppStatusChanged(convertToTwinSpaceApps(list), new TwinSpaceApp(appInfo), TwinSpaceInstallStatus.convert(installStatus));
                }
            });
        }
    };

    /**
     * The list must be non-null. getVmAppList is the variant that maps a null source list to null.
     */
    private List<TwinSpaceApp> convertToTwinSpaceApps(List<VMBridge.InstallAppInfo> list) {
        List<TwinSpaceApp> appList = new ArrayList<>();
        for (VMBridge.InstallAppInfo appInfo : list) {
            appList.add(new TwinSpaceApp(appInfo));
        }
        return appList;
    }

    @Override
    public List<TwinSpaceApp> getVmAppList() {
        // Returns a fresh wrapper list on each call, or null when the helper has no list.
        List<VMBridge.InstallAppInfo> appInfoList = VmMirrorAppHelper.getInstance().getVmAppList();
        if (appInfoList != null) {
            List<TwinSpaceApp> appList = new ArrayList<>();
            for (VMBridge.InstallAppInfo appInfo : appInfoList) {
                appList.add(new TwinSpaceApp(appInfo));
            }
            return appList;
        }
        return null;
    }

    @Override
    public SurfaceView createRunningSurfaceView(Context context) {
        // Returns the VMBridge surface view without keeping a reference. Preparing and releasing
        // it are separate calls to VmFlowManager and VMBridge.
        SurfaceView surfaceView = VMBridge.getImpl().getVMSurfaceView(context);
        return surfaceView;
    }

    @Override
    public void prepareRunningSurfaceView() {
        VmFlowManager.getInstance().prepareVMSurfaceView();
    }

    @Override
    public void releaseSurfaceView() {
        VMBridge.getImpl().releaseSurfaceView();
    }

    @Override
    public boolean supportVm() {
        // Queried live on each call. vmSwitchStatusCallback calls this to refresh the host's
        // support state.
        boolean ret = VMBridge.getImpl().supportVM();
        L.d("TwinSpaceManager", "supportVm: " + ret);
        return ret;
    }

    @Override
    public boolean isTwinSpaceRunning() {
        boolean ret = VMBridge.getImpl().isRunning();
        L.d("TwinSpaceManager", "isTwinSpaceRunning: " + ret);
        return ret;
    }

    @Override
    public boolean isTwinSpaceLaunching() {
        boolean ret = VMBridge.getImpl().isLaunching();
        L.d("TwinSpaceManager", "isTwinSpaceLaunching: " + ret);
        return ret;
    }

    @Override
    public boolean isStorageNotEnough() {
        long availableSize = TwinSpaceCacheUtils.getAvailableStorageSize();
        L.d("TwinSpaceManager", "isStorageNotEnough-> " + availableSize);
        // The threshold 524288000 is 500 × 1048576, the same divisor notifyParallelWorldCache uses
        // to convert to MiB. This check gates ROM download, installApp and installAppByDownload.
        return availableSize < 524288000L;
    }

    @Override
    public boolean isTotalStorageOverflow() {
        // A non-positive reminder size means no reminder, so overflow is never reported.
        // Otherwise, for example, 35 × 1073741824 used against a 30G reminder returns true, while
        // equal values return false.
        if (mRemindSize <= 0) {
            return false;
        }
        boolean overflow = (mTotalUsedSize > mRemindSize);
        L.d("TwinSpaceManager", "isTotalStorageOverflow-> " + mTotalUsedSize + ", mRemindSize: " + mRemindSize + ", " + overflow);
        return overflow;
    }

    /**
     * 通知车机平行世界空间
     */
    private void notifyParallelWorldCache(int notifyType) {
        // Sends the car a notify type together with used and free space, each divided by 1048576
        // and cast to int. For example, 32212254720 used becomes 30720. The command is sent only
        // if the car is connected.
        L.d("TwinSpaceManager", "notifyParallelWorldCache: " + notifyType);
        Application app = MainApplication.getInstance();
        ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE cmd = new ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE(app, notifyType);
        cmd.setParallelWorldUsedCache((int) (mTotalUsedSize / 1048576L));
        cmd.setPhoneLeftSpace((int) (TwinSpaceCacheUtils.getAvailableStorageSize() / 1048576L));
        PXCService.getInstance(app).getPXCForCar().addSendCmdIfConnected(cmd);
    }

    /**
     * Package-private writer for the shared used total, which is read by isTotalStorageOverflow
     * and notifyParallelWorldCache and zeroed after a cache clear.
     */
    void setTotalUsedSize(long totalUsedSize) {
        mTotalUsedSize = totalUsedSize;
    }

    @Override
    public void launchApp(TwinSpaceApp app) {
        VMBridge.getImpl().launchApp(app.getPackageName());
    }

    @Override
    public void installApp(TwinSpaceApp app) {
        // Storage is checked before installing. On shortage, the install is skipped and the user
        // or car is informed through handleInstallStorageNotEnough.
        L.d("TwinSpaceManager", "installApp: " + app);
        boolean storageNotEnough = isStorageNotEnough();
        if (storageNotEnough) {
            handleInstallStorageNotEnough(app);
            return;
        }

        VmMirrorAppHelper.getInstance().installApk(app.getPackageName());
    }

    @Override
    public void installAppByDownload(TwinSpaceApp app) {
        L.d("TwinSpaceManager", "installAppByDownload: " + app);
        if (isStorageNotEnough()) {
            handleInstallStorageNotEnough(app);
            return;
        }

        // Only apps whose type has bit 0x2000 set are installed from their download URL. For other
        // types, the call does nothing once storage passes.
        if ((app.getType() & 0x2000) == 0x2000) {
            VMBridge.InstallAppInfo appInfo = app.getInstallAppInfo();
            VmMirrorAppHelper.getInstance().installByDownloadUrl(appInfo);
        }
    }

    @Override
    public void pauseDownloadApp(TwinSpaceApp app) {
        // Pauses by the app's full install info, not just its package name.
        VmMirrorAppHelper.getInstance().pauseDownloadVmApp(app.getInstallAppInfo());
    }

    @Override
    public void installAppByMarker(TwinSpaceApp app) {
        L.d("TwinSpaceManager", "installAppByMarker: " + app);
        // Only types with bit 0x4000 set are handled. When installByMarker returns false, the
        // app's official web address is opened through installByBrowser instead. No storage check
        // is made on this path.
        if ((app.getType() & 0x4000) == 0x4000) {
            boolean ret = VmMirrorAppHelper.getInstance().installByMarker(app.getPackageName(), app.getAppName());
            if (!ret) {
                VmMirrorAppHelper.getInstance().installByBrowser(app.getOfficialWeb());
            }
        }
    }

    @Override
    public void unInstallApp(TwinSpaceApp app) {
        L.d("TwinSpaceManager", "unInstallApp: " + app);
        // The package is removed from the pre-install list before the APK is uninstalled.
        VmMirrorAppHelper.getInstance().removePreInstallApp(app.getPackageName());

        VmMirrorAppHelper.getInstance().unInstallApk(app.getPackageName());
    }

    @Override
    public void unInstallTwinSpace(TwinSpaceUninstallCallback callback) {
        L.d("TwinSpaceManager", "unInstallTwinSpace: " + callback);
        // The EC session is switched to the background before deletion starts. callback must be
        // non-null, since both events call it without a check.
        PXCService service = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar pxcForCar = service.getPXCForCar();
        pxcForCar.switchEc2Background("unInstallTwinSpace");
        VmFlowManager.getInstance().deleteVMOS(new VMBridge.VmDeleteStatusCallback() {
            @Override
            public void onDeleteStart() {
                L.d("TwinSpaceManager", "onDeleteStart: ");
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    callback.onUninstallStart();
                });
            }

            @Override
            public void onDeleteComplete() {
                L.d("TwinSpaceManager", "onDeleteComplete: ");
                // After deletion, the music manager is told only when it is the concrete
                // MusicControlManager. The car page list is resent, and only then is the host
                // completion posted.
                IMusicControlManager musicControlManager = EcManager.getMusicControlManager();
                if (musicControlManager instanceof MusicControlManager) {
                    MusicControlManager mgr = (MusicControlManager) musicControlManager;
                    mgr.onTwinSpaceDelete();
                }
                DisplayService.sendPageList(MainApplication.getInstance());
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    callback.onUninstallComplete();
                });
            }
        });
    }

    @Override
    public boolean isLauncherForeground() {
        return VMBridge.getImpl().isLauncherForeground();
    }

    @Override
    public void dispatchKeyEvent(int keyEvent) {
        VMBridge.getImpl().dispatchKeyEvent(keyEvent);
    }

    @Override
    public Bitmap getAppIcon(TwinSpaceApp app) {
        L.d("TwinSpaceManager", "getAppIcon: " + app);
        // Only types with bit 0x4000 set get an icon, loaded from the cache container using the
        // app's icon path. Every other type returns null.
        if ((app.getType() & 0x4000) == 0x4000) {
            return AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(MainApplication.getInstance(),
                    app.getPackageName(), true, app.getIconPath());
        }
        return null;
    }

    @Override
    public void setCarEventCallback(TwinSpaceCarEventCallback carEventCallback) {
        // Stored only. Read by callbackDownloadInstallRom and callbackUninstallRom.
        this.mCarEventCallback = carEventCallback;
        L.d("TwinSpaceManager", "setCarEventCallback: " + mCarEventCallback);
    }

    public void callbackCarInstallAppByDownload(TwinSpaceApp app) {
        // Posts to the main thread and needs both an app-status callback and a current top
        // activity; if either is missing, the request is dropped. The field is copied to a local
        // so the check and the call use the same reference.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            L.d("TwinSpaceManager", "callbackCarInstallAppByDownload() mAppStatusCallback:" + mAppStatusCallback + ", topActivity:" + activity + ", installApp:" + app);
            TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
            if (null != appStatusCallback && null != activity) {
                appStatusCallback.onReceiveInstallAppByDownload(activity, app);
            }
        });
    }

    public void callbackCarInstallApp(TwinSpaceApp app) {
        // Unlike the download and marker variants, no activity is required here.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d("TwinSpaceManager", "callbackCarInstallApp() mAppStatusCallback:" + mAppStatusCallback + ", installApp:" + app);
            TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
            if (null != appStatusCallback) {
                appStatusCallback.onReceiveInstallApp(app);
            }
        });
    }

    public void callbackCarInstallAppByMarker(TwinSpaceApp app) {
        // Same rule as callbackCarInstallAppByDownload: both the callback and a top activity must
        // exist.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            L.d("TwinSpaceManager", "callbackCarInstallAppByMarker() mAppStatusCallback:" + mAppStatusCallback + ", topActivity:" + activity + ", installApp:" + app);
            TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
            if (null != appStatusCallback && null != activity) {
                appStatusCallback.onReceiveInstallAppByMarker(activity, app);
            }
        });
    }

    public void callbackDownloadInstallRom() {
        // Forwards a ROM download-and-install request to the car-event callback on the main
        // thread, or drops it when none is set.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d("TwinSpaceManager", "callbackDownloadInstallRom() mCarEventCallback:" + mCarEventCallback);
            TwinSpaceCarEventCallback carEventCallback = mCarEventCallback;
            if (null != carEventCallback) {
                carEventCallback.onReceiveDownloadInstallTwinSpace();
            }
        });
    }

    public void callbackUninstallRom() {
        // Forwards a ROM uninstall request to the car-event callback on the main thread, or drops
        // it when none is set.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            L.d("TwinSpaceManager", "callbackUninstallRom() mCarEventCallback:" + mCarEventCallback);
            TwinSpaceCarEventCallback carEventCallback = mCarEventCallback;
            if (null != carEventCallback) {
                carEventCallback.onReceiveUninstallTwinSpace();
            }
        });
    }

    public void onAppClosePage(TwinSpaceApp app) {
        // Called synchronously on the caller's thread, unlike the posted callbacks. The local copy
        // keeps the null check and the call on one reference.
        TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
        if (null != appStatusCallback) {
            appStatusCallback.onAppClosePage(app);
        }
    }

    public void onAppOpenPage(TwinSpaceApp app) {
        // Same synchronous pattern as onAppClosePage.
        TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
        if (null != appStatusCallback) {
            appStatusCallback.onAppOpenPage(app);
        }
    }

    public void onSupportVm(boolean isSupported) {
        // Also called from vmSwitchStatusCallback, on whatever thread VMBridge uses.
        TwinSpaceAppStatusCallback appStatusCallback = mAppStatusCallback;
        if (null != appStatusCallback) {
            appStatusCallback.onSupportVm(isSupported);
        }
    }

    /**
     * 处理安装应用时存储空间不足的情况
     */
    private void handleInstallStorageNotEnough(TwinSpaceApp app) {
        L.d("TwinSpaceManager", "handleInstallStorageNotEnough-> " + app.getPackageName());
        PXCService service = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar pxcForCar = service.getPXCForCar();

        // On the product type that isDAProduct checks, the car receives install result 13 for the
        // app's page, including the app's size. Otherwise the phone shows a storage-insufficient
        // toast.
        if (pxcForCar.isDAProduct()) {
            // 反馈车机 下载空间不足
            ECP_P2C_PAGE_INSTALL_RESULT ecp_p2c_page_install_result = new ECP_P2C_PAGE_INSTALL_RESULT(
                    MainApplication.getInstance());
            ArrayList<ECP_P2C_PAGE_INSTALL_RESULT.InstallResult> list = new ArrayList<>();
            list.add(new ECP_P2C_PAGE_INSTALL_RESULT.InstallResult(VMBridge.InstallAppInfo.getEcpAppPage(app.getPackageName()),
                    app.getType(), 13, "",
                    0f, app.getSize()));
            ecp_p2c_page_install_result.setInstallResultList(list);
            pxcForCar.addSendCmdIfConnected(ecp_p2c_page_install_result);
        } else {
            MToast.show(MainApplication.getInstance(), R.string.phone_storage_insufficient, 1000);
        }
    }

    @Override
    public void release() {
        // Clears the ROM download, run-status and app-status callbacks and unregisters all five
        // internal listeners. Setting a callback again re-registers the listeners its setter
        // covers.
        L.d("TwinSpaceManager", "release:");
        mRomDownloadCallback = null;
        mRunStatusCallback = null;
        mAppStatusCallback = null;
        VmFlowManager.getInstance().removeRomDownloadListener(vmRomDownloadListener);
        VmFlowManager.getInstance().removeMessageCallback(vmMessageCallback);
        VmMirrorAppHelper.getInstance().unregisterVmAppListStatusCallback(vmAppListStatusCallback);
        VmMirrorAppHelper.getInstance().unRegisterDownloadVmAppListener(mVmAppDownloadListener);
        VMBridge.getImpl().unregisterVmSwitchStatusCallback(vmSwitchStatusCallback);
    }
}
