/*
 * Decides whether the phone's phantom-process limits still need raising, raises them by sending
 * shell commands over the PXC connection, and shows a guide dialog about USB debugging. Checks and
 * changes run one at a time on a private HandlerThread. Each shell command goes out through
 * pxcForCar, and the worker blocks on a CountDownLatch for at most 2 s per reply. The result of
 * each check is cached in needShowAdbGuide and saved to shared preferences, so getNeedShowAdbGuide
 * can answer without a new query. updateNeedShowAdbGuideSP links these steps: it checks after a
 * delay, changes the limits if needed, then checks again to refresh the stored flag.
 */
package net.fennora.sytaren.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class AdbGuideManager {
    /**
     * Worker for all checks and changes. Because they share this one looper they never overlap,
     * and their latch waits block only this thread.
     */
    private final Handler handler;
    private final PXCForCar pxcForCar;
    private MirrorStandardDialog dialog;
    private boolean needShowAdbGuide;

    private AdbGuideManager() {
        pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Restores the last saved result so the flag survives restarts; it is true when nothing
        // has been stored yet.
        needShowAdbGuide = SpUtil.getBoolean(MainApplication.getInstance(), SP_NEED_SHOW_ADB_GUIDE, true);
    }

    private static final String TAG = "AdbGuideManager";

    private static final String SP_NEED_SHOW_ADB_GUIDE = "sp_need_show_adb_guide";

    private static class AdbGuideManagerHolder {
        /**
         * Holder idiom: the instance and its worker thread are created on the first getInstance
         * call.
         */
        private static final AdbGuideManager instance = new AdbGuideManager();
    }

    public static AdbGuideManager getInstance() {
        return AdbGuideManagerHolder.instance;
    }

    /* Checks on the worker thread whether the phantom process limit needs modifying; the result goes to the callback. */
    public void checkNeedModifyPhantomProcess(Callback callback) {
        checkNeedModifyDelayed(callback, 0);
    }

    /**
     * Both hooks are empty no-ops, so callers override only the one they need. Both are invoked on
     * the worker thread, not the main thread.
     */
    public static class Callback {
        public void modifyFinished() {

        }

        public void checkNeedModify(boolean need) {

        }
    }

    private void checkNeedModifyDelayed(Callback callback, int delayMillis) {
        // Drops any check or change that is queued but not started, so only the newest request
        // runs; one already running is not interrupted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            evaluateNeedModify(callback);
        }, delayMillis);
    }

    private void evaluateNeedModify(Callback callback) {
        // Without VM support the method returns before touching the flag or the callback, so the
        // caller never hears back.
        if (!VMBridge.getImpl().supportVM()) {
            L.d(TAG, "checkNeedModifyPhantomProcess: not supportVM, return!");
            return;
        }
        boolean need = needModifyPhantomProcess();
        L.d(TAG, "checkNeedModifyPhantomProcess: needModify=" + need);
        // The flag is saved before the callback runs, so anything the callback triggers already
        // sees the new value.
        setNeedShowAdbGuide(need);
        if (callback != null) {
            callback.checkNeedModify(need);
        }
    }

    private boolean needModifyPhantomProcess() {
        // Below API 31 (S) no query is made and a change is always reported as needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return needModifyPhantomProcessSubThread();
        }
        return true;
    }

    private boolean needModifyPhantomProcessSubThread() {
        L.d(TAG, "checkNeedModifyPhantomProcessSubThread: ");
        ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD cmd = new ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD(MainApplication.getInstance());
        // API 31 itself and the devices matched by needBeAndroid12 read device_config values;
        // every newer release takes the settings-based path further down.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || needBeAndroid12()) {
            String childCmd = "/system/bin/dumpsys activity settings | grep max_phantom_processes";
            // Defaults to needed, so a missing, empty or late reply (past the 2 s wait) counts as
            // not yet changed.
            AtomicBoolean needModify = new AtomicBoolean(true);
            CountDownLatch processPhantomLatch = new CountDownLatch(1);
            cmd.setShellCmd(childCmd, result -> {
                // 2147483647 is Integer.MAX_VALUE, the value modifyPhantomProcessSubThread writes;
                // only output containing it counts as already raised.
                if (!TextUtils.isEmpty(result) && result.contains("2147483647")) {
                    needModify.set(false);
                }
                processPhantomLatch.countDown();
            });
            pxcForCar.addSendCmdIfConnected(cmd);
            try {
                processPhantomLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A raised limit alone is not enough, so the sync-disabled state is checked too; a
            // limit that is not raised returns true straight away.
            if (!needModify.get()) {
                // max_phantom_process is ok, check device_config
                AtomicBoolean isSyncDisabled = new AtomicBoolean(true);
                CountDownLatch syncLatch = new CountDownLatch(1);
                String cmdPut = "/system/bin/device_config is_sync_disabled_for_tests";
                cmd.setShellCmd(cmdPut, result -> {
                    // When the first form is rejected, the same cmd object gets a second command
                    // and is sent again. syncLatch is released only by that second reply, so the
                    // outer wait covers both round trips within one 2 s limit.
                    if (!TextUtils.isEmpty(result) && result.contains("Invalid command")) {
                        // is_sync_disabled_for_tests is not supported, use get_sync_disabled_for_tests
                        cmd.setShellCmd("/system/bin/device_config get_sync_disabled_for_tests",
                                new ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD.ICallback() {
                                    @Override
                                    public void onResult(String result) {
                                        // In this form the value counts only if the output
                                        // contains "persistent", the mode that
                                        // modifyPhantomProcessSubThread sets.
                                        if (!TextUtils.isEmpty(result) && result.contains("persistent")) {
                                            isSyncDisabled.set(false);
                                        }
                                        syncLatch.countDown();
                                    }
                                });
                        pxcForCar.addSendCmdIfConnected(cmd);
                        return;
                    }

                    if (!TextUtils.isEmpty(result) && result.contains("true")) {
                        isSyncDisabled.set(false);
                    }
                    syncLatch.countDown();
                });
                pxcForCar.addSendCmdIfConnected(cmd);
                try {
                    syncLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return isSyncDisabled.get();
            } else {
                return true;
            }
        }

        // API 32 and later: monitoring counts as off only when the global setting reads "false";
        // empty or late output leaves the answer at true.
        String childCmd = "settings get global settings_enable_monitor_phantom_procs";
        AtomicBoolean needModify = new AtomicBoolean(true);
        CountDownLatch processPhantomLatch = new CountDownLatch(1);
        cmd.setShellCmd(childCmd, result -> {
            if (!TextUtils.isEmpty(result) && result.contains("false")) {
                needModify.set(false);
            }
            processPhantomLatch.countDown();
        });
        pxcForCar.addSendCmdIfConnected(cmd);
        try {
            processPhantomLatch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return needModify.get();
    }

    public void modifyPhantomProcess(Callback callback) {
        // Same cancel-then-post rule as checkNeedModifyDelayed. The callback fires once the
        // commands were sent and waited on, whatever their results.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            this.modifyPhantomProcessSubThread();
            L.d(TAG, "modifyPhantomProcess: finish");
            if (callback != null) {
                callback.modifyFinished();
            }
        });
    }

    private void modifyPhantomProcessSubThread() {
        // Below API 31 nothing is sent, but modifyPhantomProcess still calls modifyFinished
        // afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            L.d(TAG, "modifyPhantomProcessSubThread: ");
            ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD cmd = new ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD(MainApplication.getInstance());
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S || needBeAndroid12()) {
                // The limit is written first, then sync-disabled mode is set. The check reads
                // both, so it reports no need only after both steps took effect. Each reply is
                // awaited for up to 2 s and its content is ignored.
                CountDownLatch lockLatch = new CountDownLatch(1);
                String cmdPut = "/system/bin/device_config put activity_manager max_phantom_processes 2147483647";
                cmd.setShellCmd(cmdPut, result -> {
                    lockLatch.countDown();
                });
                pxcForCar.addSendCmdIfConnected(cmd);
                try {
                    lockLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                CountDownLatch syncLatch = new CountDownLatch(1);
                String cmdSet = "/system/bin/device_config set_sync_disabled_for_tests persistent";
                cmd.setShellCmd(cmdSet, result -> {
                    syncLatch.countDown();
                });
                pxcForCar.addSendCmdIfConnected(cmd);
                try {
                    syncLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                CountDownLatch lockLatch = new CountDownLatch(1);
                // This is the same setting the check reads on API 32 and later; writing "false"
                // makes that check return false.
                String childCmd = "settings put global settings_enable_monitor_phantom_procs false";
                cmd.setShellCmd(childCmd, result -> {
                    lockLatch.countDown();
                });
                pxcForCar.addSendCmdIfConnected(cmd);
                try {
                    lockLatch.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 这两款机型需按安卓12处理, 使用device_config而非settings.
     */
    private boolean needBeAndroid12() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        // Exact, case-sensitive match of manufacturer, brand and model against two fixed device
        // combinations; any other device returns false.
        boolean need = (TextUtils.equals(manufacturer, "OnePlus") &&
                TextUtils.equals(brand, "OnePlus") && TextUtils.equals(model, "MT2110"))
                || (TextUtils.equals(manufacturer, "realme") && TextUtils.equals(brand, "realme") &&
                TextUtils.equals(model, "RMX3366"));
        if (need) {
            L.d(TAG, "needBeAndroid12: " + true
                    + " ,manufacture=" + manufacturer
                    + " ,brand=" + brand
                    + " ,model=" + model
                    + " ,sdkVersion=" + version);
        }
        return need;
    }

    private void setNeedShowAdbGuide(boolean need) {
        // Memory and shared preferences are updated together, so a restart restores the latest
        // result.
        this.needShowAdbGuide = need;
        SpUtil.put(MainApplication.getInstance(), SP_NEED_SHOW_ADB_GUIDE, need);
        L.d(TAG, "setNeedShowAdbGuide: " + needShowAdbGuide);
    }

    public boolean getNeedShowAdbGuide() {
        // False whenever Config disallows ADB verification or the OS is below API 31, whatever the
        // cached flag says.
        if (!Config.supportVerifyADB()) {
            return false;
        }
        boolean need = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && needShowAdbGuide;
        L.d(TAG, "getNeedShowAdbGuide: version=" + Build.VERSION.SDK_INT
                + " ,need=" + need);
        return need;
    }

    public void updateNeedShowAdbGuideSP(int transportType) {
        L.d(TAG, "updateNeedShowAdbGuideSP: transportType=" + transportType);
        // Only transport type 0 triggers anything; any other value is just logged.
        if (transportType == 0) {
            boolean isHuawei30 = Config.isSdk()
                    || ChannelUtil.isJSBD30Channel() || ChannelUtil.isJSBD28Channel();
            // When no guide is needed and one of the channel conditions holds, a dialog is shown.
            // It cannot be dismissed by back or an outside touch and stays up on connection
            // events. A dialog that is already visible is reused rather than stacked.
            if (!getNeedShowAdbGuide() && isHuawei30) {
                if (dialog == null || !dialog.isShowing()) {
                    dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                    if (dialog != null) {
                        dialog.setTitle(null);
                        dialog.setContent("为了您的隐私安全和互联体验，请关闭手机USB调试模式");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setDismissOnProjectionConnected(false);
                        dialog.setDismissOnPXCConnected(false);
                        dialog.setEnterText("去关闭");
                        dialog.setCancelText("跳过");
                        dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                            @Override
                            public void onEnterClick() {
                                startDevelopmentActivity();
                            }
                        });
                        dialog.show();
                    }
                }
            } else {
                // Otherwise the check waits for the custom-made response, whose content is not
                // read here, and then 2 s more. If a change is needed it runs, and a final check
                // with no callback refreshes the stored flag.
                CustomMadeManager.get().getCustomMade(new CustomMadeManager.OnGetCustomMadeListener() {
                    @Override
                    public void onResponse(CustomMadeResponse response) {
                        getInstance().checkNeedModifyDelayed(new Callback() {
                            @Override
                            public void checkNeedModify(boolean need) {
                                if (need) {
                                    getInstance().modifyPhantomProcess(new Callback() {
                                        @Override
                                        public void modifyFinished() {
                                            getInstance().checkNeedModifyPhantomProcess(null);
                                        }
                                    });
                                }
                            }
                        }, 2000);
                    }
                });
            }
        }
    }

    public void dismissDialog() {
        // While ADB is enabled (a value above 0) the dialog is kept. Otherwise it is dismissed and
        // the reference is cleared so the next call can build a new one.
        int adbEnabled = Settings.Secure.getInt(MainApplication.getInstance().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0);
        if (adbEnabled > 0) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startDevelopmentActivity() {
        L.d(TAG, "startDevelopmentActivity: ");
        Context context = MainApplication.getInstance();
        // Tries three ways to open developer settings in turn. Each starts from the application
        // context and so needs FLAG_ACTIVITY_NEW_TASK. If all three fail, only the last error is
        // logged.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                ComponentName componentName = new ComponentName("com.android.settings",
                        "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.View");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ee) {
                try {
                    Intent intent = new Intent(
                            "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception eee) {
                    L.d(TAG, "startDevelopmentActivity: " + eee.getMessage());
                }
            }
        }
    }

}
