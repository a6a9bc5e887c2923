/*
 * Declares the full contract that VM2Bridge implements and forwards. It inherits the app, surface
 * and input operations from VM2CommonBridgeInterface and adds Carbox connection and install
 * control, VM enabling, switch-status callbacks, device-level and upload checks, and the
 * attachBaseContext(Application) and onCreate lifecycle hooks.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;

/**
 * a subset interface for VM2Bridge {@link VM2Bridge}
 */
public interface VM2BridgeInterface extends VM2CommonBridgeInterface {
    void setCarboxConnectListener(VM2Bridge.CarboxConnectListener listener);

    boolean isCarboxAppConnected();

    boolean isCarboxAppHasUpdate();

    void installCarboxApp();

    void uninstallCarboxApp();

    boolean enableVm();

    /**
     * 判断有没有VM2功能
     */
    boolean supportVM();

    /**
     * Pairs with unregisterVmSwitchStatusCallback; VM2Bridge forwards both without keeping its own
     * list.
     */
    void registerVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback vmSwitchStatusCallback);

    void unregisterVmSwitchStatusCallback(VM2Bridge.VmSwitchStatusCallback vmSwitchStatusCallback);

    void loadSupportVmSwitch(String carSystem);

    void checkDeviceLevel(String carSystem);

    /**
     * 获取接口获取的车机等级
     */
    int getVmDeviceServerLevel();

    void checkUpload();

    void attachBaseContext(Application application);

    void onCreate(Application application);
}
