/*
 * Gives every IEPCallBack method an empty body, so a subclass can override only the events it
 * needs. EcMcuManager takes a listener of this type through setIEPCallBack and forwards only its
 * three EPFTP status callbacks to it, never the other events.
 */
package net.fennora.sytaren.ecmcu;

import com.fennora.epsdk.EPTypes;
import com.fennora.epsdk.IEPCallBack;

/**
 * receiveFile 文件传输时监听文件传输状态
 *
 */
public class IEPCallBackImpl implements IEPCallBack {

    @Override
    public void onLogPrint(int i, String s) {

    }

    @Override
    public void onRequestPXCPermission(String s) {

    }

    @Override
    public void onPXCConnectStatus(int i, EPTypes.EPClientInfo epClientInfo) {

    }

    @Override
    public void onBtnCode(EPTypes.EPBtnCode epBtnCode, EPTypes.EPBtnEventType epBtnEventType) {

    }

    @Override
    public void onAudioRecordData(byte[] bytes) {

    }

    @Override
    public void onEPFTPClientStatus(int i, EPTypes.EPFTPClientInfo epftpClientInfo) {

    }

    @Override
    public void onEPFTPUploadFileStatus(EPTypes.EPFTPTransportInfo epftpTransportInfo) {

    }

    @Override
    public void onEPFTPDownLoadFileStatus(EPTypes.EPFTPTransportInfo epftpTransportInfo) {

    }
}
