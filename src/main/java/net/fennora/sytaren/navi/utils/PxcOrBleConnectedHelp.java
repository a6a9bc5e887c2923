/*
 * Answers whether a motorcycle device is connected, either through the PXC connection or through a
 * BLE HUD whose data stream is open. Both motorcycle checks use isBleHudDeviceConnected. Whenever
 * that BLE check is true, both also record the NI connect type in preferences, and isConnectedMoto
 * reads that preference back on later calls.
 */
package net.fennora.sytaren.navi.utils;

import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;

public class PxcOrBleConnectedHelp {

    public static boolean isBleFord(){
        String channel = WifiHotspotUtils.getChannel();
        L.d("PxcOrBleConnectedHelp" , "isBleFord = "+channel);
        // True only for three fixed channel strings; a null channel returns false because equals
        // is called on the literals.
        if ("43501".equals(channel) || "43503".equals(channel) || "47501".equals(channel)) return true;
        return false;
    }

    public static boolean isBleHudDeviceConnected() {
        boolean canStartSendBleHudInfo = false;
        //为true时，说明数据流处于开启状态
        if (NaviBridge.getImpl().enableNavi()) {
            canStartSendBleHudInfo = NaviDataManager.get().isCanStartSendBleHudInfo();
        }
        if (NaviBridge.getImpl().enableBaidu()) {
            canStartSendBleHudInfo =  BMapDataController.get().isCanStartSendBleHudInfo();
        }
        L.d("PxcOrBleConnectedHelp", "isBleHudDeviceConnected canStartSendBleHudInfo:" + canStartSendBleHudInfo + " ,isHudConnected:" + BleDispatcher.get().isHudConnected());
        // Both the HUD link and the data stream flag must be true.
        return BleDispatcher.get().isHudConnected() && canStartSendBleHudInfo;
    }

    public static boolean isConnectedMoto() {
        // A missing preference defaults to STANDARD; the result is true if the recorded type
        // converts to NI, or Config.isMotorGy() or Config.isMotoOrEasyRide() is true.
        boolean isPxcMoto = ConnectType.convertType(SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value())) == ConnectType.NI ||
                Config.isMotorGy() || Config.isMotoOrEasyRide();
        boolean isBleMoto = isBleHudDeviceConnected();
        if (isBleMoto) {
            // Persisting NI makes later isConnectedMoto calls report a motorcycle from the
            // preference even after the BLE link drops.
            SpUtil.put(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.NI.value());
        }
        L.d("PxcOrBleConnectedHelp", "isPxcOrBleConnectedMoto isPxcMoto:" + isPxcMoto + " ,isBleMoto:" + isBleMoto);
        return isPxcMoto || isBleMoto;
    }

    public static boolean isPxcOrBleConnectedMoto() {
        boolean isPxcMoto = ConnectHelper.isMoto();
        boolean isBleMoto = isBleHudDeviceConnected();
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // While PXC is connecting in cover or mirror mode the answer is false whatever the BLE
        // state, and NI is not recorded.
        if (pxcForCar.isConnecting() && (pxcForCar.isCoverMode() || pxcForCar.isMirrorMode())) {
            L.d("PxcOrBleConnectedHelp", "isPxcOrBleConnectedMoto pxc isConnecting :" + isPxcMoto + " ,isBleMoto:" + isBleMoto);
            return false;
        }

        if (isBleMoto) {
            SpUtil.put(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.NI.value());
        }
        L.d("PxcOrBleConnectedHelp", "isPxcOrBleConnectedMoto isPxcMoto:" + isPxcMoto + " ,isBleMoto:" + isBleMoto);
        return isPxcMoto || isBleMoto;
    }
}
