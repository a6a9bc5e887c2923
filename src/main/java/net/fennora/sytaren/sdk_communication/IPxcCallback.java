/*
 * Declares the callbacks an implementer provides for commands and events from the connected side:
 * page install, update, open and close, GPS and weather queries, OTA over FTP and through the MCU,
 * car and vehicle info, rear-view mirroring and touch, text input, phone audio and HUD downloads,
 * Bluetooth, and connection changes. Most methods are abstract. A few have default bodies, so an
 * implementer may leave them out. A handful return values, so the implementer answers a query
 * rather than just being notified.
 */
package net.fennora.sytaren.sdk_communication;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.M2P.MI_M2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public interface IPxcCallback {
    void setAllowMirror(boolean allow);

    /**
     * The overloads are picked at compile time from the argument's static type, so each
     * client-info source reaches its own method.
     */
    int onReceiveClientInfo(ECP_C2P_CLIENT_INFO clientInfo);

    int onReceiveClientInfo(MCU_C2P_CLIENT_INFO clientInfo);

    void onReceiveClientInfoEnd(ECP_C2P_CLIENT_INFO clientInfo);

    void onClientInfoConnectionDisconnect();

    void onDeviceNotSupport5G();

    void openPage(int pageId);

    void onReceiveInstallPage(int[] pageIds);

    void onReceiveUpdatePage(int[] pageIds);

    void onReceiveUnInstallPage(int[] pageIds);

    void onReceiveClosePage(int pageId, int openEntry, int vehicleSt);

    /**
     * Besides the two onReceiveClientInfo overloads, this is the only callback that returns data,
     * a String-keyed map; the others that return anything give booleans.
     */
    Map<String, Object> onReceiveQueryGps();
    void onReceiveQueryVrTips();

    void onReceiveQueryWeather();

    void onReceiveSimilarSoundingWords(String words);

    void onReceiveAudioPlayEnd(ECP_AUDIO_TYPE type);

    void onReceiveUploadGpsInfo();

    void onReceiveStartOtaFtpService(String url, String user, int port,
                                     int upload_interval);

    void onReceiveNotifyOtaFtpFile(JSONObject status);

    void onReceiveNotifyOtaFtpFileDownload(JSONObject status);

    void onReceiveNotifyRunningLog(String log);

    void onReceiveCarInfo(JSONObject carInfo);

    void onReceiveCarSupportCmds(JSONObject carSupportCmds);

    void onReceiveCarVehicleInfo(String vehicleInfo);

    void onReceiveCarInfoNightMode(Boolean nightModel);

    void getUserInfo();

    void getDriveMode();

    void onRVSetMirrorStateOn(int width, int height);

    void onRVSetMirrorStateOff();

    void onStartMicRecordSucceed();

    void onReceiveSendBtnEventToPhone(int event, int status);

    void onReceiveControlCommand();

    void onReceiveGetPageList();

    void onReceiveGetPageIcon(int[] pageIds);

    void onReceiveSwitchToMainPage();

    void onReceiveStopService();

    void onReceiveSwitchFront();

    void onActivateResultCode(String msg);

    void onNotSupport5G();

    /**
     * Still abstract despite the deprecation, so every implementer must define it.
     */
    @Deprecated
    void onReceiveRoundScreenPos(ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos roundPos);

    void onReceiveInputSelection(int start, int end);

    void onReceiveInputTextAction(int cursorPos, int action);

    void onReceiveInputTextChange(String msg);

    void onReceiveNotifyBleHidStatus(int status);

    void onReceiveSwitchToAppPage(int appType, int param);

    void onPxcQueueTooBig();

    void onPxcCloseByQueueTooBig();

    /**
     * One flag per audio kind, letting the implementer enable each download stream on its own.
     */
    void onReceiveEnabledDownloadPhoneAudio(boolean isHigh, boolean isMiddle, boolean isCallOut, boolean isMusic, boolean isTTS);

    void onReceiveDisableDownloadPhoneAudio();


    void onReceiveEnabledDownloadPhoneHud(boolean hasBitmap, boolean hasText, boolean hasSpeed);

    void onReceiveDisableDownloadPhoneHud();


    void onReceiveDownloadFromRemote(JSONObject obj);

    void installApk(String path);

    void exitVM();

    void onReceiveStatistics(String page, String index);

    boolean onReceiveCheckAppNetworkingCapability();

    /**
     * Empty default, so implementers handle car JSON only if they override it.
     */
    default void onReceiveCarJsonString(String json) {}

    /**
     * The default logs the whole received text at debug level under the tag "IPxcBack".
     */
    default void onReceiveSendClipboardData(String data) {
        L.d("IPxcBack", "receive:" + data);
    }

    void onReceiveUploadCarTheme(int theme);

    void onVmReceiveGetPageList();

    void onVmReceiveGetPageIcon(int[] pageIds);

    void onCustomDataReceive(ECP_C2P_CUSTOM_PROTOCOL cmd);

    void onReceiveMCUCheckOTA(List<JSONObject> pkgs);

    /**
     * Empty default; the raw bytes are handed over without parsing.
     */
    default void onReceiveMCUUploadMXCData(byte[] jsonData) {}

    default void onReceiveMCUUploadTyrePress(byte[] data) {}

    /**
     * Abstract, unlike the OTA callbacks below it, so every implementer must handle the MCU OTA
     * start.
     */
    void onMCUStartOTA(List<JSONObject> pkgs, int allpkgsize, int is_backup);

    default void onReceiveMCUClientInfo(MI_M2P_CLIENT_INFO cli) {}

    default void onReceiveCheckOTA(List<JSONObject> pkgs) {}

    /**
     * FirmwareSize is a long while allpkgsize is an int, so only the firmware size can exceed the
     * int range.
     */
    default void onReceiveStartOTA(List<JSONObject> pkgs, int allpkgsize, long FirmwareSize) {}

    void onReceiveFtpSpeed(int upload, int download);

    void onReceiveHudIconMax(int max);

    void onReceiveBluetoothInfo(String name, String addr, String pin);

    void onReceiveBluetoothConnected(String name, String addr, String mode, String status);

    default void onPxcForMCUConnectChanged(boolean isConnect) {}

    /**
     * Queried, not notified: the implementer reports whether the mDNS connection is ready.
     */
    boolean isMdnsConnectReady();

    void onReceiveUploadNetLinkInfo(boolean is4G, int netType);

    void onReceiveStopNavigation();

    void onPxcForCarConnectChanged(boolean isConnect);

    void onPxcForRvConnectChanged(boolean isConnect);

    void onMdnsFindEntry();

    default void onPxcForMCULiteConnectChanged(boolean isConnect) {}

    void onReceiveRvInfo(int width, int height);

    /**
     * Every field is a short, which keeps the coordinates within -32768 to 32767.
     */
    void onReceiveRvScreenTouch(short x, short y, short phase, short toggleId, short padding);

    void onReceiveRvMirrorStart(int width, int height);

    void onReceiveRvMirrorStop();

    void onVerifyFlavorFailure(String result, int code);

    void onReceiveStopVR();

    void onPxcForCarReceiveTTS(String tts, int priority);

    /**
     * Another query; the boolean the implementer returns is the network check result.
     */
    boolean onReceiveCheckNetwork();

    void onReceiveOpenAndroidAppVirtualMachine(int type, int value);
}
