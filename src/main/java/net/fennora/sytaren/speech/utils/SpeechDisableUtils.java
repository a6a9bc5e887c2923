/*
 * Decides whether voice features are unavailable, using the car link from PXCService and whether
 * ConnectHelper reports a moto connection.
 */
package net.fennora.sytaren.speech.utils;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_STANDARD_PAGES;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ConnectHelper;

public class SpeechDisableUtils implements ECP_C2P_STANDARD_PAGES {

    /**
     * 检查车机未连接且不是摩托连接时，语音不可用。
     *
     * @return true时，语音不可用
     */
    public static boolean isSpeechDisableForCarOnPhone() {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Either a live car link or a moto connection keeps speech available.
        if (pxcForCar.isConnecting() || ConnectHelper.isMoto()) {
            return false;
        }
        return true;
    }


    /**
     * 判断当前的页面是否需要不要触发语音。
     *
     * @param standardPage 当前的page id
     * @return true时，当前的页面不应该开启语音
     */
    public static boolean isSpeechDisablePage(int standardPage) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Only the listed page ids can disable speech, and only when there is neither a car link
        // nor a moto connection. Any other id returns false.
        switch (standardPage) {
            case 14:
            case 13:
            case 12:
            case 11:
            case 103:
            case 4:
            case 17:
            case 125:
                if (!pxcForCar.isConnecting() && !ConnectHelper.isMoto()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
