/*
 * Defines the listener for protocol events, from the Bluetooth handshake and network-setup steps
 * to the data-packet notifications named in each Javadoc. Every method has an empty default body,
 * so an implementation overrides only the events it handles and the rest do nothing. No method
 * returns a value, so a listener cannot reply to the caller through this interface.
 */
package net.fennora.sytaren.hud.protocol.callback;

import java.util.HashMap;

import net.fennora.sytaren.hud.protocol.bean.AppMessageConfig;

/**
 * onBuildNetUsePhoneAp has two overloads, one with a DNS server count and one without; overriding
 * only one leaves the other as a no-op. onReceiveQueryTime and onReceiveSyncTime carry the same
 * packet name in their Javadoc, so only the method names tell them apart.
 */
public interface IReceiveCallback {
    /**
     * 蓝牙配网握手结果
     * @param uuid uuid
     * @param result 结果
     */
    default void onBleHandShakeResponse(String uuid, boolean result){};

    /**
     * 车机蓝牙通知配网完成
     */
    default void onReceiveEcBtpNotifyBuildNetFinish(){};

    /**
     * 车机蓝牙通知车机内网环境
     */
    default void onReceiveEcBtpNotifyCarNetInfo(String carNetName){};

    /**
     * 车机蓝牙通知AP信息
     */
    default void onReceiveEcBtpNotifyApInfo(){};

    /***
     * 配网授权等待中
     */
    default void onBuildNetAuthPending(String codeUrl){};

    /**
     * 配网授权失败
     */
    default void onBuildNetAuthFail(String msg){};

    /**
     * 配网授权需要手机端进行配网(车机无需操作等待连接)
     */
    default void onBuildNetNeedPhoneBuild(String uuid){};

    /**
     * 配网成功
     */
    default void onBuildNetSucceed(String ssid){};

    /**
     * 使用手机端ap配网
     */
    default void onBuildNetUsePhoneAp(int dnsServerCount){};

    /**
     * 使用手机端ap配网
     */
    default void onBuildNetUsePhoneAp(){};

    /**
     * 验证是否授权成功
     */
    default void verifyResult(boolean result, String token){};

    /**
     *  对应vanCustomize数据包
     */
    default void onReceiveVanCustomize() {};


    /**
     *  对应vanReportSupportMode数据包
     */
    default void onReceiveVanReportSupportMode() {};


    /**
     * 对应declareQueryWeather数据包
     */
    default void onReceiveQueryWeather(){};

    /**
     * 对应declareQueryWeather数据包
     */
    default void onReceiveQueryWeatherNew(){};

    /**
     * 对应declareVanRealtime数据包
     */
    default void onReceiveVanRealtime(HashMap<Byte, Integer> selectedFields){};


    /**
     *  对应declareVanRealtime数据包
     */
    default void onReceiveVanNonRealtime(HashMap<Byte, Integer> selectedFields){};


    /**
     * 对应appMessage数据包
     */
    default void onReceiveAppMessageConfig(AppMessageConfig config){};


    /**
     * 对应createConsumeOilHistory数据包
     */
    default void onReceiveConsumeOilHistory(String jsonStr){};


    /**
     * 对应declareEcNaviHUDInfo数据包
     */
    default void onReceiveNaviHud(boolean visble, int hudType, int oldHudType){};

    /**
     * 对应callConfig数据包
     */
    default void onReceiveCallConfig(boolean status){};


    /**
     * 对应declareCompass数据包
     */
    default void onReceiveCompass(){};


    /**
     * 对应querySyncTime数据包
     */
    default void onReceiveQueryTime(){};

    /**
     * 对应querySyncTime数据包
     */
    default void onReceiveSyncTime(){};


    /**
     * 对应queryEcNaviHUDGPS数据包
     */
    default void onReceiveQueryGps(){};


    /**
     * 对应queryEcNaviHUDLocation数据包
     */
    default void onReceiveLocation(){};


    /**
     * 对应queryEcNaviHUDCriseInfo数据包
     */
    default void onReceiveGuide(){};


    /**
     * 对应enableEcNaviHudCustomKeyboard数据包
     */
    default void onReceiveKeyboard(){};


    /**
     * 对应queryEcNaviHUDSupportTheme数据包
     */
    default void onReceiveTheme(){};


    /**
     * 对应queryAltitude数据包
     */
    default void onReceiveQueryAltitude(){};


    /**
     * 对应createVirtualView数据包
     */
    default void onReceiveCreateVirtualView(String jsonVirtualViewInfo){};


    /**
     * 对应destroyVirtualView数据包
     */
    default void onReceiveDestroyVirtualView(){};


}
