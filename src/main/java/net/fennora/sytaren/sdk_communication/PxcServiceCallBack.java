/*
 * Relays IPxcCallback events from the SDK's protocol layer to an application callback held in a
 * volatile field, adding local handling for a few events first. Connection changes for the car and
 * MCU-lite links release or reset MediaProjectService state, adjust Wi-Fi Direct and mDNS, and
 * raise system notifications. Rear-view (RV) mirror events update a PXCForRV object and are not
 * forwarded at all. When no outer callback is set, void events are dropped and queries return
 * fixed defaults (false, 0, null, or true for isMdnsConnectReady). The PXCForRV and PXCForCar
 * objects must be supplied through the package-private setters before the events that use them
 * arrive.
 */
package net.fennora.sytaren.sdk_communication;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.M2P.MI_M2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SystemNotifyManager;
import net.fennora.sytaren.utils.WifiNetworkOwner;

import org.json.JSONObject;

/**
 * Each interface method is overridden here, so a subclass only needs to override what it wants to
 * change; the class cannot be instantiated directly.
 */
public abstract class PxcServiceCallBack implements IPxcCallback {
    /**
     * Marked volatile so that a callback set or cleared on one thread is visible to the threads
     * delivering events, without any locking.
     */
    private volatile IPxcCallback mOuterPxcCallback;
    /**
     * RV mirror session state. The RV handlers below dereference it without a null check, so it
     * has to be set before the first RV event arrives.
     */
    private PXCForRV mPXCForRV;
    /**
     * Only onReceiveRoundScreenPos uses this, and it checks for null first, so leaving it unset
     * just means the position is not stored.
     */
    private PXCForCar mPXCForCar;

    /**
     * This may be replaced or cleared at any time. Each forwarding method reads the field once into
     * a local and uses that for both its null check and the call.
     */
    void setOuterPxcCallBack(IPxcCallback mOuterPxcCallback) {
        this.mOuterPxcCallback = mOuterPxcCallback;
    }

    /**
     * This field is not volatile, so it should be set before events start arriving on other
     * threads; otherwise those threads may not see the value.
     */
    void setPxcForRV(PXCForRV pxcForRV) {
        this.mPXCForRV = pxcForRV;
    }

    void setPxcForCar(PXCForCar pxcForCar) {
        this.mPXCForCar = pxcForCar;
    }

    /**
     * The local side effects run before the outer callback is invoked, so by the time the
     * application learns of the change, the dialog, encoder and network state have already been
     * updated.
     */
    @Override
    public void onPxcForCarConnectChanged(boolean b) {
        L.d("PxcServiceCallBack", "onPxcForCarConnectChanged: " + b);
        // On connect, any mirroring dialog is dismissed and Wi-Fi Direct auto-connect is turned
        // on; the string argument tags the caller.
        if (b) {
            WifiNetworkOwner.getInstance().dismissMirroringDialog(true);
            WifiDirectService.setAutoConnect(true, "onPxcForCarConnectChanged");
        } else {
            // On disconnect, the image reader and any pending encoding data are released, and then
            // MDNSClient.findValidInterface(true) runs so discovery can start again.
            MediaProjectService.getInstance().releaseImageReader();
            MediaProjectService.getInstance().clearEncodingData("onPxcForCarConnectChanged disconnect");
            MDNSClient.findValidInterface(true);
        }
        // System connect and disconnect notifications are skipped in pipe-SDK builds; the rest of
        // this handler runs in both kinds of build.
        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            if (b) {
                SystemNotifyManager.getInstance().onEcConnected();
            } else {
                SystemNotifyManager.getInstance().onEcDisconnected();
            }
        }

        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcForCarConnectChanged(b);
    }

    /**
     * On disconnect, the mirror state is cleared before the application is told. On connect, the
     * event is only forwarded, and mirroring is switched on later by onReceiveRvMirrorStart.
     */
    @Override
    public void onPxcForRvConnectChanged(boolean b) {
        if (!b) {
            mPXCForRV.setMirrorState(false);
        }
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcForRvConnectChanged(b);
    }

    /**
     * Pure relay with no local handling. If no outer callback is set, the MCU connection change is
     * dropped.
     */
    @Override
    public void onPxcForMCUConnectChanged(boolean b) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcForMCUConnectChanged(b);
    }

    /**
     * Same release steps as the car handler, but with no Wi-Fi Direct or mDNS step. Here the outer
     * callback is invoked before the system notification, which is the reverse of the car
     * handler's order.
     */
    @Override
    public void onPxcForMCULiteConnectChanged(boolean b) {
        L.d("PxcServiceCallBack", "onPxcForMCULiteConnectChanged: " + b);
        if (!b){
            MediaProjectService.getInstance().releaseImageReader();
            MediaProjectService.getInstance().clearEncodingData("onPxcForMCULiteConnectChanged disconnect");
        }
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcForMCULiteConnectChanged(b);

        if (!BuildConfigBridge.getImpl().isPipeSdk()) {

            if (b) {
                SystemNotifyManager.getInstance().onEcConnected();
            } else {
                SystemNotifyManager.getInstance().onEcDisconnected();
            }
        }
    }

    @Override
    public void onReceiveControlCommand() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveControlCommand();
    }

    @Override
    public void onVerifyFlavorFailure(String flavor, int errorCode) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onVerifyFlavorFailure(flavor, errorCode);
    }

    @Override
    public void onNotSupport5G() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onNotSupport5G();
    }

    @Override
    public void onReceiveAudioPlayEnd(ECP_AUDIO_TYPE audioType) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveAudioPlayEnd(audioType);
    }

    @Override
    public void onReceiveBluetoothConnected(String name, String remark, String address, String devId) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveBluetoothConnected(name, remark, address, devId);
    }

    @Override
    public void onReceiveStopService() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStopService();
    }

    /**
     * The position is stored on the car connection object, if one is set, before the event is
     * forwarded, so the application can read the stored value from inside its callback.
     */
    @Override
    @Deprecated
    public void onReceiveRoundScreenPos(ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos pos) {
        if (mPXCForCar != null) mPXCForCar.setRoundScreenPos(pos);
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveRoundScreenPos(pos);
    }

    @Override
    public void onReceiveBluetoothInfo(String address, String devId, String pairKey) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveBluetoothInfo(address, devId, pairKey);
    }

    @Override
    public void onReceiveClosePage(int opType, int pageListCount, int pageId) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveClosePage(opType, pageListCount, pageId);
    }

    /**
     * The array reference is handed over as-is, so the caller and the outer callback share the
     * same array.
     */
    @Override
    public void onReceiveInstallPage(int[] ids) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveInstallPage(ids);
    }

    @Override
    public void onReceiveUpdatePage(int[] ids) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveUpdatePage(ids);
    }

    @Override
    public void onReceiveUnInstallPage(int[] ids) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveUnInstallPage(ids);
    }

    @Override
    public void onReceiveCarInfo(JSONObject jsonObject) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCarInfo(jsonObject);
    }

    @Override
    public void onReceiveCarSupportCmds(JSONObject jsonObject) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCarSupportCmds(jsonObject);
    }

    /**
     * The boxed Boolean is passed through unchanged, so a null value reaches the outer callback as
     * null.
     */
    @Override
    public void onReceiveCarInfoNightMode(Boolean isNight) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCarInfoNightMode(isNight);
    }

    @Override
    public void onReceiveNotifyBleHidStatus(int info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveNotifyBleHidStatus(info);
    }

    @Override
    public void onReceiveUploadCarTheme(int theme) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveUploadCarTheme(theme);
    }

    @Override
    public void onReceiveCarVehicleInfo(String vehicle) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCarVehicleInfo(vehicle);
    }

    @Override
    public void onReceiveOpenAndroidAppVirtualMachine(int continentId, int savedCustomAndroidAppIndex) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveOpenAndroidAppVirtualMachine(continentId, savedCustomAndroidAppIndex);
    }

    /**
     * With no outer callback, the network check reports false.
     */
    @Override
    public boolean onReceiveCheckNetwork() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.onReceiveCheckNetwork();
        return false;
    }

    /**
     * Same rule as the network check: no outer callback means false.
     */
    @Override
    public boolean onReceiveCheckAppNetworkingCapability() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.onReceiveCheckAppNetworkingCapability();
        return false;
    }

    /**
     * With no outer callback, the client info is not examined and 0 is returned. The overload for
     * MCU_C2P_CLIENT_INFO further down follows the same rule, and which overload runs is decided
     * by the argument's static type.
     */
    @Override
    public int onReceiveClientInfo(ECP_C2P_CLIENT_INFO ecp_c2p_client_info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.onReceiveClientInfo(ecp_c2p_client_info);
        return 0;
    }

    @Override
    public void onReceiveClientInfoEnd(ECP_C2P_CLIENT_INFO ecp_c2p_client_info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveClientInfoEnd(ecp_c2p_client_info);
    }

    @Override
    public void onClientInfoConnectionDisconnect() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onClientInfoConnectionDisconnect();
    }

    @Override
    public void onReceiveDisableDownloadPhoneAudio() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveDisableDownloadPhoneAudio();
    }

    @Override
    public void onReceiveDisableDownloadPhoneHud() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveDisableDownloadPhoneHud();
    }

    @Override
    public void onReceiveEnabledDownloadPhoneHud(boolean nav_temporary_consuming, boolean nav_continuous_consuming, boolean tel_temporary_consuming) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveEnabledDownloadPhoneHud(nav_temporary_consuming, nav_continuous_consuming, tel_temporary_consuming);
    }

    @Override
    public void onReceiveHudIconMax(int totalLength) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveHudIconMax(totalLength);
    }

    @Override
    public void onReceiveEnabledDownloadPhoneAudio(boolean nav_temporary_consuming, boolean nav_continuous_consuming, boolean ai_temporary_consuming, boolean ai_continuous_consuming, boolean tel_temporary_consuming) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveEnabledDownloadPhoneAudio(nav_temporary_consuming, nav_continuous_consuming, ai_temporary_consuming, ai_continuous_consuming, tel_temporary_consuming);
    }

    @Override
    public void onReceiveStartOtaFtpService(String ftpAddress, String ftpPort, int maxSpeedInbound, int maxSpeedOutbound) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStartOtaFtpService(ftpAddress, ftpPort, maxSpeedInbound, maxSpeedOutbound);
    }

    @Override
    public void onReceiveNotifyOtaFtpFile(JSONObject jsonObject) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveNotifyOtaFtpFile(jsonObject);
    }

    @Override
    public void onReceiveNotifyOtaFtpFileDownload(JSONObject jsonObject) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveNotifyOtaFtpFileDownload(jsonObject);
    }

    /**
     * Returns null when no outer callback is set, so any caller that uses the map must handle
     * null.
     */
    @Override
    public Map<String, Object> onReceiveQueryGps() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.onReceiveQueryGps();
        return null;
    }

    @Override
    public void onReceiveSendBtnEventToPhone(int type, int info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSendBtnEventToPhone(type, info);
    }

    @Override
    public void onReceiveStatistics(String statisticsType, String statisticsStr) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStatistics(statisticsType, statisticsStr);
    }

    @Override
    public void onReceiveStopNavigation() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStopNavigation();
    }

    @Override
    public void onReceiveStopVR() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStopVR();
    }

    @Override
    public void onReceiveSwitchFront() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSwitchFront();
    }

    @Override
    public void onReceiveSwitchToAppPage(int pageIndex, int pageId) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSwitchToAppPage(pageIndex, pageId);
    }

    @Override
    public void onReceiveSwitchToMainPage() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSwitchToMainPage();
    }

    /**
     * Handled entirely here and never forwarded. The size is stored before the state is set to
     * true, so the width and second value are already in place when the mirror is marked active.
     */
    @Override
    public void onReceiveRvMirrorStart(int mirror_width, int mirror_state) {
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStart() width :" + mirror_width + ",controlType:" + mirror_state);
        mPXCForRV.setMirrorSize(mirror_width, mirror_state);
        mPXCForRV.setMirrorState(true);
    }

    /**
     * Only local state changes here; the outer callback is not told. By contrast,
     * onRVSetMirrorStateOff below is forwarded and leaves mPXCForRV alone.
     */
    @Override
    public void onReceiveRvMirrorStop() {
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStop()");
        mPXCForRV.setMirrorState(false);
    }

    /**
     * The version and control type are stored first, so they are already set when the listener
     * task reads them.
     */
    @Override
    public void onReceiveRvInfo(int version, int controlType) {
        L.d("PxcServiceCallBack", "onReceiveRvInfo() version :" + version + ",controlType:" + controlType);
        mPXCForRV.setVersion(version);
        mPXCForRV.setControlType(controlType);

        // The threshold is inclusive: version 5000 schedules the listener task, while 4999 only
        // stores the values.
        if (version >= 5000) {
            // start listening for the old RV mirror on a pool thread
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                // The task may run after application shutdown has begun; in that case it returns
                // without starting the listener.
                if (CBThreadPoolExecutor.isApplicationExit()) {
                    return;
                }
                MediaProjectService.getInstance().startOldRVStartListen();
            });
        }
    }

    /**
     * The mirror width and height are read fresh for each touch and passed with the raw short
     * coordinates, which widen implicitly to int. The event is not forwarded to the outer
     * callback.
     */
    @Override
    public void onReceiveRvScreenTouch(short pontX, short pontY, short eventType, short keyValue, short instance) {
        int width = mPXCForRV.getMirrorWidth();
        int height = mPXCForRV.getMirrorHeight();

        L.d("PxcServiceCallBack", "onReceiveRvScreenTouch() width :" + width + ",height:" + height + ",pointX:" + pontX +
                ",pointY:" + pontY + ",eventType:" + eventType + ",keyValue:" + keyValue);

        MediaProjectService.getInstance().dispatchTouchEventForRV(width, height, pontX, pontY, eventType, keyValue, instance);
    }

    /**
     * Forwarded only, with no change to mPXCForRV; local mirror state is driven solely by
     * onReceiveRvMirrorStart and onReceiveRvMirrorStop.
     */
    @Override
    public void onRVSetMirrorStateOn(int interval, int compress_percent) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onRVSetMirrorStateOn(interval, compress_percent);
    }

    @Override
    public void onRVSetMirrorStateOff() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onRVSetMirrorStateOff();
    }

    @Override
    public void onReceiveSendClipboardData(String content) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSendClipboardData(content);
    }

    @Override
    public void onPxcForCarReceiveTTS(String content, int type) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcForCarReceiveTTS(content, type);
    }

    @Override
    public void onReceiveInputSelection(int start, int end) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveInputSelection(start, end);
    }

    @Override
    public void onReceiveInputTextChange(String text) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveInputTextChange(text);
    }

    @Override
    public void onReceiveInputTextAction(int actionEditor, int options) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveInputTextAction(actionEditor, options);
    }

    @Override
    public void onReceiveUploadNetLinkInfo(boolean available, int networkType) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveUploadNetLinkInfo(available, networkType);
    }

    @Override
    public void onReceiveGetPageList() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveGetPageList();
    }

    @Override
    public void onReceiveGetPageIcon(int[] pageIds) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveGetPageIcon(pageIds);
    }

    @Override
    public void onReceiveQueryWeather() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveQueryWeather();
    }

    /**
     * The protocol object is forwarded without being inspected; any decoding of the custom payload
     * belongs to the outer callback.
     */
    @Override
    public void onCustomDataReceive(ECP_C2P_CUSTOM_PROTOCOL ecp_c2p_custom_protocol) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onCustomDataReceive(ecp_c2p_custom_protocol);
    }

    @Override
    public void onReceiveQueryVrTips() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveQueryVrTips();
    }

    @Override
    public void onReceiveDownloadFromRemote(JSONObject jsonObject) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveDownloadFromRemote(jsonObject);
    }

    @Override
    public void onReceiveUploadGpsInfo() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveUploadGpsInfo();
    }

    /**
     * This close notice and the queue-size warning below are separate events. Both are forwarded
     * unchanged, with no local cleanup here.
     */
    @Override
    public void onPxcCloseByQueueTooBig() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcCloseByQueueTooBig();
    }

    @Override
    public void onPxcQueueTooBig() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onPxcQueueTooBig();
    }

    @Override
    public void onDeviceNotSupport5G() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onDeviceNotSupport5G();
    }

    @Override
    public void onReceiveSimilarSoundingWords(String words) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveSimilarSoundingWords(words);
    }

    /**
     * The only query here that defaults to a positive answer: with no outer callback, mDNS is
     * reported ready.
     */
    @Override
    public boolean isMdnsConnectReady() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.isMdnsConnectReady();
        return true;
    }

    /**
     * Despite the setter-style name, this only forwards; nothing is stored here, so the current
     * value cannot be read back from this object.
     */
    @Override
    public void setAllowMirror(boolean b) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.setAllowMirror(b);
    }

    @Override
    public void onMdnsFindEntry() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onMdnsFindEntry();
    }

    @Override
    public void onStartMicRecordSucceed() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onStartMicRecordSucceed();
    }

    @Override
    public void onActivateResultCode(String resultCode) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onActivateResultCode(resultCode);
    }

    /**
     * The path is forwarded without any check; whether and how the APK is installed is decided
     * entirely by the outer callback.
     */
    @Override
    public void installApk(String path) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.installApk(path);
    }

    @Override
    public void onVmReceiveGetPageList() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onVmReceiveGetPageList();
    }

    @Override
    public void onVmReceiveGetPageIcon(int[] pageIds) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onVmReceiveGetPageIcon(pageIds);
    }

    @Override
    public void exitVM() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.exitVM();
    }

    @Override
    public void getUserInfo() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.getUserInfo();
    }

    @Override
    public void openPage(int pageId) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.openPage(pageId);
    }

    @Override
    public void getDriveMode() {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.getDriveMode();
    }

    @Override
    public void onReceiveFtpSpeed(int speedInbound, int speedOutbound) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveFtpSpeed(speedInbound, speedOutbound);
    }

    @Override
    public void onReceiveMCUClientInfo(MI_M2P_CLIENT_INFO info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveMCUClientInfo(info);
    }

    /**
     * The byte array is passed by reference with no length check; any parsing of its contents
     * belongs to the outer callback.
     */
    @Override
    public void onReceiveMCUUploadMXCData(byte[] data) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveMCUUploadMXCData(data);
    }

    @Override
    public void onReceiveMCUUploadTyrePress(byte[] data) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveMCUUploadTyrePress(data);
    }

    @Override
    public void onReceiveMCUCheckOTA(List<JSONObject> otaList) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveMCUCheckOTA(otaList);
    }

    /**
     * The MCU variant takes an int as its third argument, whereas onReceiveStartOTA takes a long
     * size, so the two OTA start paths are not interchangeable.
     */
    @Override
    public void onMCUStartOTA(List<JSONObject> otaList, int flag, int value) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onMCUStartOTA(otaList, flag, value);
    }

    /**
     * With no outer callback, this returns 0, matching the ECP_C2P_CLIENT_INFO overload above.
     */
    @Override
    public int onReceiveClientInfo(MCU_C2P_CLIENT_INFO mcu_c2p_client_info) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) return outer.onReceiveClientInfo(mcu_c2p_client_info);
        return 0;
    }

    @Override
    public void onReceiveNotifyRunningLog(String msg) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveNotifyRunningLog(msg);
    }

    @Override
    public void onReceiveCheckOTA(List<JSONObject> otaList) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCheckOTA(otaList);
    }

    /**
     * The size is a long, so values above Integer.MAX_VALUE pass through without truncation.
     */
    @Override
    public void onReceiveStartOTA(List<JSONObject> otaList, int flag, long size) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveStartOTA(otaList, flag, size);
    }

    /**
     * Raw JSON text is forwarded without being parsed, unlike onReceiveCarInfo, which already
     * receives a JSONObject.
     */
    @Override
    public void onReceiveCarJsonString(String jsonString) {
        IPxcCallback outer = mOuterPxcCallback;
        if (outer != null) outer.onReceiveCarJsonString(jsonString);
    }
}
