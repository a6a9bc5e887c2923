/*
 * Wraps the EPSDK singleton in one process-wide manager. init sets SDK logging and registers this
 * object as the SDK callback; after that the MI service can be started or stopped and instrument
 * values read through typed getters. The SDK reports events back through the IEPCallBack methods
 * here. Most of them only log, while the three EPFTP status callbacks are forwarded to an optional
 * listener set by setIEPCallBack. File transfer uses sendFile to send a path, receiveFile to start
 * the receiving service into a save path, and stopFileTransfer to end it.
 */
package net.fennora.sytaren.ecmcu;

import android.content.Context;

import com.fennora.epsdk.EPMInstDataEnum;
import com.fennora.epsdk.EPMInstDataSet;
import com.fennora.epsdk.EPSDK;
import com.fennora.epsdk.EPTypes;
import com.fennora.epsdk.IEPCallBack;

import net.fennora.sytaren.utils.L;

/**
 * 用于连接easyMCU 获取数据用。
 *
 */
public class EcMcuManager implements IEPCallBack {
    private static EcMcuManager mcuManager;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static EcMcuManager getMcuManager() {
        if (mcuManager == null) {
            mcuManager = new EcMcuManager();
        }
        return mcuManager;
    }

    private static final String TAG = "EcMcuManager";

    /**
     * Registers this object with EPSDK as the receiver of every callback below, so nothing is
     * logged or forwarded before this runs. The config is passed freshly constructed, and SDK
     * logging is set to debug level.
     */
    public void init(Context context) {
        EPTypes.EPSDKConfig config = new EPTypes.EPSDKConfig();
        EPSDK.getInstance().setLogInfo(EPTypes.EPLogLevel.EP_LOG_LEVEL_DEBUG, 1, true);
        EPSDK.getInstance().initialize(context, config, this);
    }

    public void startMIService() {
        EPSDK.getInstance().startMIService();
    }

    public void stopMIService() {
        EPSDK.getInstance().stopMIService();
    }

    /**
     * These getters read the static EPMInstDataSet directly rather than going through
     * EPSDK.getInstance(), so they use no state of this instance.
     */
    public int getInt(EPMInstDataEnum epmInstDataEnum) {
        return EPMInstDataSet.getInt(epmInstDataEnum);
    }

    public String getString(EPMInstDataEnum epmInstDataEnum) {
        return EPMInstDataSet.getString(epmInstDataEnum);
    }

    public long getLong(EPMInstDataEnum epmInstDataEnum) {
        return EPMInstDataSet.getLong(epmInstDataEnum);
    }

    public double getDouble(EPMInstDataEnum epmInstDataEnum) {
        return EPMInstDataSet.getDouble(epmInstDataEnum);
    }

    @Override
    public void onLogPrint(int i, String s) {
        L.d(TAG, i + " - " + s);
    }

    @Override
    public void onRequestPXCPermission(String s) {
    }

    @Override
    public void onPXCConnectStatus(int i, EPTypes.EPClientInfo epClientInfo) {
        L.d(TAG, "onPXCConnectStatus: " + epClientInfo);
    }

    @Override
    public void onBtnCode(EPTypes.EPBtnCode epBtnCode, EPTypes.EPBtnEventType epBtnEventType) {
        L.d(TAG, "onBtnCode: " + "epBtnCode=" + epBtnCode);
    }

    @Override
    public void onAudioRecordData(byte[] bytes) {
        L.d(TAG, "onAudioRecordData: ");
    }

    /**
     * Optional EPFTP listener. While it is null, the three EPFTP callbacks only log.
     */
    private IEPCallBack mIEPCallBack;

    @Override
    public void onEPFTPClientStatus(int i, EPTypes.EPFTPClientInfo epftpClientInfo) {
        L.d(TAG, "onEPFTPClientStatus: " + i);
        if (mIEPCallBack != null) {
            mIEPCallBack.onEPFTPClientStatus(i, epftpClientInfo);
        }
    }

    @Override
    public void onEPFTPUploadFileStatus(EPTypes.EPFTPTransportInfo epftpTransportInfo) {
        L.d(TAG, "onEPFTPUploadFileStatus: " + epftpTransportInfo);
        if (mIEPCallBack != null) {
            mIEPCallBack.onEPFTPUploadFileStatus(epftpTransportInfo);
        }
    }

    @Override
    public void onEPFTPDownLoadFileStatus(EPTypes.EPFTPTransportInfo epftpTransportInfo) {
        L.d(TAG, "onEPFTPDownLoadFileStatus: " + epftpTransportInfo);
        if (mIEPCallBack != null) {
            mIEPCallBack.onEPFTPDownLoadFileStatus(epftpTransportInfo);
        }
    }

    public void sendFile(String path) {
        EPSDK.getInstance().sendFileByEPFTP(path);
        L.d(TAG, "EPSDK.sendFileByEPFTP: " + path);
    }

    public void receiveFile(String savePath) {
        EPSDK.getInstance().startEPFTPService(savePath);
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding.
     */
    public void setIEPCallBack(IEPCallBackImpl callback) {
        mIEPCallBack = callback;
    }

    public void stopFileTransfer() {
        EPSDK.getInstance().stopFileTransferByEPFTP();
    }
}
