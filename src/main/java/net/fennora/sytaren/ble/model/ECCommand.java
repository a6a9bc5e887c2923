/*
 * Constants for network build-up over the HUD link: result codes, supported-function flags and
 * Wi-Fi modes.
 */
package net.fennora.sytaren.ble.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ECCommand.EC_BTP_REQUEST_BUILD_NET_AUTH_PENDING, ECCommand.EC_BTP_REQUEST_BUILD_NET_AUTH_FAIL,
        ECCommand.EC_BTP_REQUEST_BUILD_NET_SUCCEED, ECCommand.EC_BTP_REQUEST_BUILD_NET_NEED_PHONE_BUILD,
        ECCommand.EC_BTP_REQUEST_BUILD_NET_USE_PHONE_AP, ECCommand.EC_BTP_REQUEST_BUILD_NET_NONE})
@Retention(RetentionPolicy.SOURCE)
public @interface ECCommand {
    //建连中
    int EC_BTP_REQUEST_BUILD_NET_AUTH_PENDING = -1;
    //建连授权失败
    int EC_BTP_REQUEST_BUILD_NET_AUTH_FAIL = -2;
    //不支持hud
    int EC_BTP_REQUEST_BUILD_NET_NONE = -3;

    //TODO：车机声音：成功&车机已联网，建连成功（这里手机不需要管了）
    int EC_BTP_REQUEST_BUILD_NET_SUCCEED = 0;
    //TODO：车机声音：车机准备中，请在APP上选择设置车机网络（手机需要起AP）
    int EC_BTP_REQUEST_BUILD_NET_NEED_PHONE_BUILD = 1;
    //TODO：车机声音 车机没网&车机配置热点=手机热点&手机已联网 开启手机热点，车机接入热点，建连成功（这里手机不需要管）
    int EC_BTP_REQUEST_BUILD_NET_USE_PHONE_AP = 2;


    //1字节
    byte EC_BTP_SUPPORT_FUNCTION_HUD = 0x01;
    //建連
    byte EC_BTP_SUPPORT_FUNCTION_BUILD_NET = 0x02;


    /**
     * wifi模式
     */
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_DEFAULT = 0x00;
    // Mode values 0x01, 0x02 and 0x08 each set a different single bit. The default mode is 0x00.
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_AP_CUSTOMIZED = 0x01;
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_AP_ACCESS_INTERNET = 0x02;
    byte EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_P2P = 0x08;
}
