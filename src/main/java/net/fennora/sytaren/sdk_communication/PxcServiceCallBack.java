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
 * Sits between the connection layer and an optional outer IPxcCallback. A few events also act on
 * local state (mirror state, media projection, notifications); the rest are passed on unchanged.
 * When no outer callback is set, void events are dropped and queries return defaults. It is
 * abstract, so the full callback needs a concrete subclass.
 */
public abstract class PxcServiceCallBack implements IPxcCallback {
    private IPxcCallback mOuterPxcCallback;
    private PXCForRV mPXCForRV;
    private PXCForCar mPXCForCar;

    /**
     * This may be replaced or cleared at any time. Each forwarding method reads the field once for
     * its null check and then again for the call, with no synchronization.
     */
    void setOuterPxcCallBack(IPxcCallback mOuterPxcCallback) {
        this.mOuterPxcCallback = mOuterPxcCallback;
    }

    /**
     * Must be set before any RV mirror, touch or info event, or before an RV disconnect arrives.
     */
    void setPxcForRV(PXCForRV pxcForRV) {
        this.mPXCForRV = pxcForRV;
    }

    /**
     * This is optional; only onReceiveRoundScreenPos uses it, and that method null-checks it.
     */
    void setPxcForCar(PXCForCar pxcForCar) {
        this.mPXCForCar = pxcForCar;
    }

    /**
     * On connect, the mirroring dialog is closed and auto-connect is turned on. On disconnect, the
     * image reader and encoding data are released and an interface search is started. The outer
     * callback is told last, after local state has settled.
     */
    @Override
    public void onPxcForCarConnectChanged(boolean b) {
        L.d("PxcServiceCallBack", "onPxcForCarConnectChanged: " + b);
        if (b) {
            WifiNetworkOwner.getInstance().dismissMirroringDialog(true);
            WifiDirectService.setAutoConnect(true, "onPxcForCarConnectChanged");
        } else {
            // The reader is released before encoding data is cleared. Both steps are repeated on
            // the MCU-lite disconnect path.
            MediaProjectService.getInstance().releaseImageReader();
            MediaProjectService.getInstance().clearEncodingData("onPxcForCarConnectChanged disconnect");
            MDNSClient.findValidInterface(true);
        }
        // System connect and disconnect notifications are skipped in pipe-SDK builds.
        if (!BuildConfigBridge.getImpl().isPipeSdk()) {
            if (b) {
                SystemNotifyManager.getInstance().onEcConnected();
            } else {
                SystemNotifyManager.getInstance().onEcDisconnected();
            }
        }

        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcForCarConnectChanged(b);
    }

    /**
     * On disconnect the RV mirror state is cleared before the outer callback is told, so the outer
     * listener never sees a mirror still marked on. This needs mPXCForRV to be set, while a
     * connect event does not touch it.
     */
    @Override
    public void onPxcForRvConnectChanged(boolean b) {
        if (!b) {
            mPXCForRV.setMirrorState(false);
        }
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcForRvConnectChanged(b);
    }

    @Override
    public void onPxcForMCUConnectChanged(boolean b) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcForMCUConnectChanged(b);
    }

    /**
     * Handles connect and disconnect like the car link, but without the dialog, auto-connect or
     * interface search steps. Here the outer callback is told before the system notification,
     * which is the reverse of the car path.
     */
    @Override
    public void onPxcForMCULiteConnectChanged(boolean b) {
        L.d("PxcServiceCallBack", "onPxcForMCULiteConnectChanged: " + b);
        if (!b){
            MediaProjectService.getInstance().releaseImageReader();
            MediaProjectService.getInstance().clearEncodingData("onPxcForMCULiteConnectChanged disconnect");
        }
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcForMCULiteConnectChanged(b);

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
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveControlCommand();
    }

    @Override
    public void onVerifyFlavorFailure(String flavor, int errorCode) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onVerifyFlavorFailure(flavor, errorCode);
    }

    @Override
    public void onNotSupport5G() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onNotSupport5G();
    }

    @Override
    public void onReceiveAudioPlayEnd(ECP_AUDIO_TYPE audioType) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveAudioPlayEnd(audioType);
    }

    @Override
    public void onReceiveBluetoothConnected(String name, String remark, String address, String devId) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveBluetoothConnected(name, remark, address, devId);
    }

    @Override
    public void onReceiveStopService() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStopService();
    }

    /**
     * The round-screen position is stored on mPXCForCar when it is set, and is forwarded to the
     * outer callback either way.
     */
    @Override
    @Deprecated
    public void onReceiveRoundScreenPos(ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenPos pos) {
        if (mPXCForCar != null) mPXCForCar.setRoundScreenPos(pos);
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveRoundScreenPos(pos);
    }

    @Override
    public void onReceiveBluetoothInfo(String address, String devId, String pairKey) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveBluetoothInfo(address, devId, pairKey);
    }

    @Override
    public void onReceiveClosePage(int opType, int pageListCount, int pageId) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveClosePage(opType, pageListCount, pageId);
    }

    @Override
    public void onReceiveInstallPage(int[] ids) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveInstallPage(ids);
    }

    @Override
    public void onReceiveUpdatePage(int[] ids) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveUpdatePage(ids);
    }

    @Override
    public void onReceiveUnInstallPage(int[] ids) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveUnInstallPage(ids);
    }

    @Override
    public void onReceiveCarInfo(JSONObject jsonObject) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCarInfo(jsonObject);
    }

    @Override
    public void onReceiveCarSupportCmds(JSONObject jsonObject) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCarSupportCmds(jsonObject);
    }

    @Override
    public void onReceiveCarInfoNightMode(Boolean isNight) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCarInfoNightMode(isNight);
    }

    @Override
    public void onReceiveNotifyBleHidStatus(int info) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveNotifyBleHidStatus(info);
    }

    @Override
    public void onReceiveUploadCarTheme(int theme) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveUploadCarTheme(theme);
    }

    @Override
    public void onReceiveCarVehicleInfo(String vehicle) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCarVehicleInfo(vehicle);
    }

    @Override
    public void onReceiveOpenAndroidAppVirtualMachine(int continentId, int savedCustomAndroidAppIndex) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveOpenAndroidAppVirtualMachine(continentId, savedCustomAndroidAppIndex);
    }

    /**
     * With no outer callback, reports that the network is not available.
     */
    @Override
    public boolean onReceiveCheckNetwork() {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.onReceiveCheckNetwork();
        return false;
    }

    /**
     * With no outer callback, reports that networking capability is not available.
     */
    @Override
    public boolean onReceiveCheckAppNetworkingCapability() {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.onReceiveCheckAppNetworkingCapability();
        return false;
    }

    /**
     * Returns 0 when no outer callback is set; the caller decides what 0 means.
     */
    @Override
    public int onReceiveClientInfo(ECP_C2P_CLIENT_INFO ecp_c2p_client_info) {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.onReceiveClientInfo(ecp_c2p_client_info);
        return 0;
    }

    @Override
    public void onReceiveClientInfoEnd(ECP_C2P_CLIENT_INFO ecp_c2p_client_info) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveClientInfoEnd(ecp_c2p_client_info);
    }

    @Override
    public void onClientInfoConnectionDisconnect() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onClientInfoConnectionDisconnect();
    }

    @Override
    public void onReceiveDisableDownloadPhoneAudio() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveDisableDownloadPhoneAudio();
    }

    @Override
    public void onReceiveDisableDownloadPhoneHud() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveDisableDownloadPhoneHud();
    }

    @Override
    public void onReceiveEnabledDownloadPhoneHud(boolean nav_temporary_consuming, boolean nav_continuous_consuming, boolean tel_temporary_consuming) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveEnabledDownloadPhoneHud(nav_temporary_consuming, nav_continuous_consuming, tel_temporary_consuming);
    }

    @Override
    public void onReceiveHudIconMax(int totalLength) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveHudIconMax(totalLength);
    }

    @Override
    public void onReceiveEnabledDownloadPhoneAudio(boolean nav_temporary_consuming, boolean nav_continuous_consuming, boolean ai_temporary_consuming, boolean ai_continuous_consuming, boolean tel_temporary_consuming) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveEnabledDownloadPhoneAudio(nav_temporary_consuming, nav_continuous_consuming, ai_temporary_consuming, ai_continuous_consuming, tel_temporary_consuming);
    }

    @Override
    public void onReceiveStartOtaFtpService(String ftpAddress, String ftpPort, int maxSpeedInbound, int maxSpeedOutbound) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStartOtaFtpService(ftpAddress, ftpPort, maxSpeedInbound, maxSpeedOutbound);
    }

    @Override
    public void onReceiveNotifyOtaFtpFile(JSONObject jsonObject) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveNotifyOtaFtpFile(jsonObject);
    }

    @Override
    public void onReceiveNotifyOtaFtpFileDownload(JSONObject jsonObject) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveNotifyOtaFtpFileDownload(jsonObject);
    }

    /**
     * Returns null when no outer callback is set, so callers must handle a missing GPS map.
     */
    @Override
    public Map<String, Object> onReceiveQueryGps() {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.onReceiveQueryGps();
        return null;
    }

    @Override
    public void onReceiveSendBtnEventToPhone(int type, int info) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSendBtnEventToPhone(type, info);
    }

    @Override
    public void onReceiveStatistics(String statisticsType, String statisticsStr) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStatistics(statisticsType, statisticsStr);
    }

    @Override
    public void onReceiveStopNavigation() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStopNavigation();
    }

    @Override
    public void onReceiveStopVR() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStopVR();
    }

    @Override
    public void onReceiveSwitchFront() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSwitchFront();
    }

    @Override
    public void onReceiveSwitchToAppPage(int pageIndex, int pageId) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSwitchToAppPage(pageIndex, pageId);
    }

    @Override
    public void onReceiveSwitchToMainPage() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSwitchToMainPage();
    }

    /**
     * Unlike most events here, this one is handled locally and never reaches the outer callback.
     * It requires setPxcForRV to have been called, because mPXCForRV is used without a null check.
     */
    @Override
    public void onReceiveRvMirrorStart(int mirror_width, int mirror_state) {
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStart() width :" + mirror_width + ",controlType:" + mirror_state);
        // The size is stored before the state turns on, so anything that reacts to the mirror
        // being on already sees the new size.
        mPXCForRV.setMirrorSize(mirror_width, mirror_state);
        mPXCForRV.setMirrorState(true);
    }

    /**
     * Handled locally only; the outer callback is not told. It requires mPXCForRV to be set.
     */
    @Override
    public void onReceiveRvMirrorStop() {
        L.d("PxcServiceCallBack", "onReceiveRvMirrorStop()");
        mPXCForRV.setMirrorState(false);
    }

    /**
     * Handled locally only, and mPXCForRV must be set. Version and control type are stored
     * whatever the version is.
     */
    @Override
    public void onReceiveRvInfo(int version, int controlType) {
        L.d("PxcServiceCallBack", "onReceiveRvInfo() version :" + version + ",controlType:" + controlType);
        mPXCForRV.setVersion(version);
        mPXCForRV.setControlType(controlType);

        // Only RV versions of 5000 and above start the old-RV listener. Lower versions keep just
        // the version and control type set above.
        if (version >= 5000) {
            // start listening for the old RV mirror on a pool thread
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                // Checked inside the task rather than before queuing, because the application may
                // exit between submission and execution; in that case no listener is started.
                if (CBThreadPoolExecutor.isApplicationExit()) {
                    return;
                }
                MediaProjectService.getInstance().startOldRVStartListen();
            });
        }
    }

    /**
     * Handled locally only. It requires mPXCForRV to be set.
     */
    @Override
    public void onReceiveRvScreenTouch(short pontX, short pontY, short eventType, short keyValue, short instance) {
        // Touch coordinates are sent to dispatch together with the mirror size last stored by
        // onReceiveRvMirrorStart, so a touch that arrives before any mirror start uses whatever
        // size mPXCForRV holds at that point.
        int width = mPXCForRV.getMirrorWidth();
        int height = mPXCForRV.getMirrorHeight();

        L.d("PxcServiceCallBack", "onReceiveRvScreenTouch() width :" + width + ",height:" + height + ",pointX:" + pontX +
                ",pointY:" + pontY + ",eventType:" + eventType + ",keyValue:" + keyValue);

        MediaProjectService.getInstance().dispatchTouchEventForRV(width, height, pontX, pontY, eventType, keyValue, instance);
    }

    @Override
    public void onRVSetMirrorStateOn(int interval, int compress_percent) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onRVSetMirrorStateOn(interval, compress_percent);
    }

    @Override
    public void onRVSetMirrorStateOff() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onRVSetMirrorStateOff();
    }

    @Override
    public void onReceiveSendClipboardData(String content) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSendClipboardData(content);
    }

    @Override
    public void onPxcForCarReceiveTTS(String content, int type) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcForCarReceiveTTS(content, type);
    }

    @Override
    public void onReceiveInputSelection(int start, int end) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveInputSelection(start, end);
    }

    @Override
    public void onReceiveInputTextChange(String text) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveInputTextChange(text);
    }

    @Override
    public void onReceiveInputTextAction(int actionEditor, int options) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveInputTextAction(actionEditor, options);
    }

    @Override
    public void onReceiveUploadNetLinkInfo(boolean available, int networkType) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveUploadNetLinkInfo(available, networkType);
    }

    @Override
    public void onReceiveGetPageList() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveGetPageList();
    }

    @Override
    public void onReceiveGetPageIcon(int[] pageIds) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveGetPageIcon(pageIds);
    }

    @Override
    public void onReceiveQueryWeather() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveQueryWeather();
    }

    @Override
    public void onCustomDataReceive(ECP_C2P_CUSTOM_PROTOCOL ecp_c2p_custom_protocol) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onCustomDataReceive(ecp_c2p_custom_protocol);
    }

    @Override
    public void onReceiveQueryVrTips() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveQueryVrTips();
    }

    @Override
    public void onReceiveDownloadFromRemote(JSONObject jsonObject) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveDownloadFromRemote(jsonObject);
    }

    @Override
    public void onReceiveUploadGpsInfo() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveUploadGpsInfo();
    }

    @Override
    public void onPxcCloseByQueueTooBig() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcCloseByQueueTooBig();
    }

    @Override
    public void onPxcQueueTooBig() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onPxcQueueTooBig();
    }

    @Override
    public void onDeviceNotSupport5G() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onDeviceNotSupport5G();
    }

    @Override
    public void onReceiveSimilarSoundingWords(String words) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveSimilarSoundingWords(words);
    }

    /**
     * Defaults to true, unlike the other boolean queries. mDNS connecting is treated as ready when
     * no outer callback can say otherwise.
     */
    @Override
    public boolean isMdnsConnectReady() {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.isMdnsConnectReady();
        return true;
    }

    @Override
    public void setAllowMirror(boolean b) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.setAllowMirror(b);
    }

    @Override
    public void onMdnsFindEntry() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onMdnsFindEntry();
    }

    @Override
    public void onStartMicRecordSucceed() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onStartMicRecordSucceed();
    }

    @Override
    public void onActivateResultCode(String resultCode) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onActivateResultCode(resultCode);
    }

    @Override
    public void installApk(String path) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.installApk(path);
    }

    @Override
    public void onVmReceiveGetPageList() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onVmReceiveGetPageList();
    }

    @Override
    public void onVmReceiveGetPageIcon(int[] pageIds) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onVmReceiveGetPageIcon(pageIds);
    }

    @Override
    public void exitVM() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.exitVM();
    }

    @Override
    public void getUserInfo() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.getUserInfo();
    }

    @Override
    public void openPage(int pageId) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.openPage(pageId);
    }

    @Override
    public void getDriveMode() {
        if (mOuterPxcCallback != null) mOuterPxcCallback.getDriveMode();
    }

    @Override
    public void onReceiveFtpSpeed(int speedInbound, int speedOutbound) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveFtpSpeed(speedInbound, speedOutbound);
    }

    @Override
    public void onReceiveMCUClientInfo(MI_M2P_CLIENT_INFO info) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveMCUClientInfo(info);
    }

    @Override
    public void onReceiveMCUUploadMXCData(byte[] data) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveMCUUploadMXCData(data);
    }

    @Override
    public void onReceiveMCUUploadTyrePress(byte[] data) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveMCUUploadTyrePress(data);
    }

    @Override
    public void onReceiveMCUCheckOTA(List<JSONObject> otaList) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveMCUCheckOTA(otaList);
    }

    @Override
    public void onMCUStartOTA(List<JSONObject> otaList, int flag, int value) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onMCUStartOTA(otaList, flag, value);
    }

    /**
     * This is the MCU overload of onReceiveClientInfo and returns 0 when no outer callback is set.
     */
    @Override
    public int onReceiveClientInfo(MCU_C2P_CLIENT_INFO mcu_c2p_client_info) {
        if (mOuterPxcCallback != null) return mOuterPxcCallback.onReceiveClientInfo(mcu_c2p_client_info);
        return 0;
    }

    @Override
    public void onReceiveNotifyRunningLog(String msg) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveNotifyRunningLog(msg);
    }

    @Override
    public void onReceiveCheckOTA(List<JSONObject> otaList) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCheckOTA(otaList);
    }

    @Override
    public void onReceiveStartOTA(List<JSONObject> otaList, int flag, long size) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveStartOTA(otaList, flag, size);
    }

    @Override
    public void onReceiveCarJsonString(String jsonString) {
        if (mOuterPxcCallback != null) mOuterPxcCallback.onReceiveCarJsonString(jsonString);
    }
}
