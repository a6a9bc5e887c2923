package net.fennora.sytaren.mirror.vm;

import java.util.List;

import net.fennora.sytaren.bridge.VMBridge;

/**
 * Changes of the twin-space (VM) app list, each with the whole current list; override the ones
 * needed.
 */
public abstract class VmAppListStatusCallback {

    /**
     * Every hook defaults to doing nothing; a subclass overrides only what it needs, and each hook
     * gets the whole current list.
     */
    public void onVmListInited(List<VMBridge.InstallAppInfo> appList) {
    }

    public void onVmPowerOn(List<VMBridge.InstallAppInfo> appList) {
    }

    public void onVmPowerOff(List<VMBridge.InstallAppInfo> appList) {
    }

    public void onReceiveChannel(List<VMBridge.InstallAppInfo> appList) {
    }

    public void onInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo app, int status) {
    }

    public void onUnInstallAppStatusChanged(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo app, int status) {
    }
}
