package com.fennora.epsdk;

/**
 * What the instrument SDK (EPSDK) reports: its log, the link to the instrument (PXC), the
 * instrument's buttons and microphone, and the EPFTP file transfers.
 */
public interface IEPCallBack {

    /**
     * Every callback is made on the SDK's worker threads, not the main thread.
     */
    void onLogPrint(int level, String message);

    void onRequestPXCPermission(String permission);

    /**
     * Status 1 comes with the instrument's address; status 0 comes with null info.
     */
    void onPXCConnectStatus(int status, EPTypes.EPClientInfo clientInfo);

    void onBtnCode(EPTypes.EPBtnCode code, EPTypes.EPBtnEventType type);

    void onAudioRecordData(byte[] data);

    /**
     * A transfer peer connected (1) or left (0).
     */
    void onEPFTPClientStatus(int status, EPTypes.EPFTPClientInfo clientInfo);

    /**
     * Upload means this side sends to the instrument; download means it receives from it.
     */
    void onEPFTPUploadFileStatus(EPTypes.EPFTPTransportInfo info);

    void onEPFTPDownLoadFileStatus(EPTypes.EPFTPTransportInfo info);
}
