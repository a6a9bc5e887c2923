/*
 * Lazily created single manager for one lock-screen floating layout. The layout is made visible
 * only while the car connection is active, the float-button setting is on and the SDK config
 * supports lock-screen floating. All visibility changes are posted to the main thread. Until
 * initView supplies the layout, every method that touches it does nothing.
 */
package net.fennora.sytaren;

import android.view.View;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.NiLockFloatLayout;

/**
 * 锁屏悬浮球控制
 */
public class NiLockFloatManager {

    private static NiLockFloatManager instance;

    private NiLockFloatLayout lockFloatLayout;

    /**
     * Stored only for callers to query; nothing in this class acts on it.
     */
    private boolean needResetByKeyBoardHide;

    /**
     * Starts from the saved preference in initView; onShowFloatButtonSettingChanged changes it in
     * memory only.
     */
    private boolean floatButtonEnabled; //  是否启用悬浮球


    /**
     * 单例模式
     */
    private NiLockFloatManager() {
    }


    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static NiLockFloatManager get() {
        if (null == instance) {
            synchronized (NiLockFloatManager.class) {
                if (null == instance) {
                    instance = new NiLockFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 隐藏锁屏界面
     */
    public void hideLockView() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (lockFloatLayout != null) {
                lockFloatLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 初始化悬浮球 View
     *
     * @param lockFloatLayout 锁屏界面
     */
    public void initView(NiLockFloatLayout lockFloatLayout) {
        this.lockFloatLayout = lockFloatLayout;
        // Defaults to enabled when the preference was never written.
        floatButtonEnabled = SpUtil.getBoolean(MainApplication.getInstance(), "KEY_LOCK_FLOAT_BUTTON", true);
        // Without an active connection the layout is left as it is; visibility is refreshed only
        // when connected.
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            onRefreshLayoutVisibility();
        }
    }

    /**
     * 是否需要在键盘隐藏时重置
     *
     * @return true 需要重置
     */
    public boolean isNeedResetByKeyBoardHide() {
        return needResetByKeyBoardHide;
    }

    /**
     * 当前是否正在显示锁屏界面
     *
     * @return true 正在显示
     */
    public boolean isShowingLockView() {
        // False until initView has supplied a layout.
        if (lockFloatLayout != null) {
            return lockFloatLayout.isShowingLockView();
        }
        return false;
    }


    /**
     * 界面唤醒时需要调用
     */
    public void onActivityResume() {
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            onRefreshLayoutVisibility();
        }
        if (lockFloatLayout != null) {
            // Resume is called on the layout directly, while the visibility refresh above is
            // posted to the main thread.
            lockFloatLayout.Resume();
        }
    }


    public void onPxcDisconnected() {
        // Same effect as hideLockView: the layout is hidden whatever the setting is.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (lockFloatLayout != null) {
                lockFloatLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新悬浮球显示状态
     */
    public void onRefreshLayoutVisibility() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (lockFloatLayout != null) {
                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                // All three conditions are read when the posted task runs, not when it was posted.
                if (floatButtonEnabled && pxcForCar.isConnecting() && KeyConfig.sdkConfig().supportLockscreenFloating()) {
                    lockFloatLayout.setVisibility(View.VISIBLE);
                } else {
                    lockFloatLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    public void onShowFloatButtonSettingChanged(boolean enabled) {
        floatButtonEnabled = enabled;
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            onRefreshLayoutVisibility();
        }
    }

    /**
     * 设置是否需要在键盘隐藏时重置
     *
     * @param reset 是否需要重置
     */
    public void setNeedResetByKeyBoardHide(boolean reset) {
        needResetByKeyBoardHide = reset;
    }

    /**
     * 显示锁屏界面
     */
    public void showLockView() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // 只有连接才能显示
            if (lockFloatLayout != null && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                lockFloatLayout.setVisibility(View.VISIBLE);
                lockFloatLayout.showLockView();
            }
        });
    }
}
