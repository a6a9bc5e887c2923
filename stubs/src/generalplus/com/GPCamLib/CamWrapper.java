// Stand-in for the GeneralPlus camera SDK (generalplus.com.GPCamLib, JNI): command client of a GeneralPlus dashcam.
package generalplus.com.GPCamLib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Command client of the camera's socket protocol (port 8081). The stand-in has no transport for
 * that native protocol, so it acts as a client whose camera is not reachable: connecting fails
 * (GPCamGetStatus gives GPCAM_STATUS_CONNECT_FAILED), every command returns -1 and is answered on
 * the view handlers with an error reply "lost connection" (0xFFC0). No socket is opened.
 * <p>
 * Replies reach the view handlers as Message what = 0 whose Bundle holds "CmdIndex", "CmdType"
 * (2 reply, 3 error), "CmdMode", "CmdID", "DataSize" and "Data" (for errors, the 16-bit
 * little-endian error code).
 */
public class CamWrapper {
    /** Camera address; the app sets it from the Wi-Fi gateway. */
    public static String COMMAND_URL = "127.0.0.1";
    /** Set by the app when it falls back to its default menu file. */
    public static boolean bIsDefault;

    public static final int GPCAM_STATUS_IDLE = 0;
    public static final int GPCAM_STATUS_CONNECTED = 2;
    public static final int GPCAM_STATUS_CONNECTING = 3;
    public static final int GPCAM_STATUS_CONNECT_FAILED = 10;

    public static final int CMD_TYPE_REPLY = 2;
    public static final int CMD_TYPE_ERROR = 3;
    public static final int ERROR_LOST_CONNECTION = 0xFFC0;

    private static final int MODE_GENERAL = 0;
    private static final int MODE_RECORD = 1;
    private static final int MODE_CAPTURE_PICTURE = 2;
    private static final int MODE_PLAYBACK = 3;
    private static final int MODE_MENU = 4;
    private static final int MODE_VENDOR = 0xFF;

    private static CamWrapper instance;

    private final Handler[] viewHandlers = new Handler[3];
    private volatile int status = GPCAM_STATUS_IDLE;
    private String downloadPath;
    private String parameterFile;
    private String fileNameMapping;
    private boolean isNewFile;

    public static synchronized CamWrapper getComWrapperInstance() {
        if (instance == null) {
            instance = new CamWrapper();
        }
        return instance;
    }

    /** Registers the handler that gets replies for one screen slot (0, 1 or 2); null clears the slot. */
    public synchronized void SetViewHandler(Handler handler, int slot) {
        if (slot >= 0 && slot < viewHandlers.length) {
            viewHandlers[slot] = handler;
        }
    }

    /** Connects to the camera; here the attempt fails as with no camera present. */
    public void GPCamConnectToDevice(String ip, int port) {
        status = GPCAM_STATUS_CONNECT_FAILED;
    }

    public int GPCamGetStatus() {
        return status;
    }

    public void GPCamDisconnect() {
        status = GPCAM_STATUS_IDLE;
    }

    public void SetGPCamSetDownloadPath(String path) {
        downloadPath = path;
    }

    public void SetGPCamSendGetParameterFile(String fileName) {
        parameterFile = fileName;
        send(MODE_GENERAL, 2);
    }

    public void GPCamSetFileNameMapping(String mapping) {
        fileNameMapping = mapping;
    }

    public void setIsNewFile(boolean newFile) {
        isNewFile = newFile;
    }

    public void GPCamCheckFileMapping() {
        send(MODE_PLAYBACK, 6);
    }

    public void GPCamClearCommandQueue() {
    }

    public void GPCamAbort(int cmdIndex) {
    }

    public int GPCamSendSetMode(int mode) {
        return send(MODE_GENERAL, 0);
    }

    public int GPCamSendGetStatus() {
        return send(MODE_GENERAL, 1);
    }

    public int GPCamSendGetSetPIP(int pip) {
        return send(MODE_GENERAL, 3);
    }

    public int GPCamSendRestartStreaming() {
        return send(MODE_GENERAL, 4);
    }

    public int GPCamSendRecordCmd() {
        return send(MODE_RECORD, 0);
    }

    public int GPCamSendCapturePicture() {
        return send(MODE_CAPTURE_PICTURE, 0);
    }

    public int GPCamSendGetFullFileList() {
        return send(MODE_PLAYBACK, 1);
    }

    public int GPCamSendGetFileThumbnail(int fileIndex) {
        return send(MODE_PLAYBACK, 2);
    }

    public int GPCamSendGetFileRawdata(int fileIndex) {
        return send(MODE_PLAYBACK, 3);
    }

    public int GPCamSendDeleteFile(int fileIndex) {
        return send(MODE_PLAYBACK, 5);
    }

    public int GPCamSendGetParameter(int settingId) {
        return send(MODE_MENU, 0);
    }

    public int GPCamSendSetParameter(int settingId, int size, byte[] data) {
        return send(MODE_MENU, 1);
    }

    public int GPCamSendVendorCmd(byte[] data, int size) {
        return send(MODE_VENDOR, 0);
    }

    /** Name of a file of the last file list; null as no list was received. */
    public String GPCamGetFileName(int fileIndex) {
        return null;
    }

    /** Size of a file of the last file list; 0 as no list was received. */
    public int GPCamGetFileSize(int fileIndex) {
        return 0;
    }

    /** Fills time (year-2000, month, day, hour, minute, second) of a listed file; false as no list was received. */
    public boolean GPCamGetFileTime(int fileIndex, byte[] time) {
        return false;
    }

    /** Sends one command; with no camera connected it is refused (-1) and an error reply goes to the handlers. */
    private int send(int mode, int cmdId) {
        Bundle bundle = new Bundle();
        bundle.putInt("CmdIndex", -1);
        bundle.putInt("CmdType", CMD_TYPE_ERROR);
        bundle.putInt("CmdMode", mode);
        bundle.putInt("CmdID", cmdId);
        bundle.putInt("DataSize", 2);
        bundle.putByteArray("Data", new byte[]{(byte) (ERROR_LOST_CONNECTION & 0xFF), (byte) (ERROR_LOST_CONNECTION >> 8)});
        Handler[] targets;
        synchronized (this) {
            targets = viewHandlers.clone();
        }
        for (Handler handler : targets) {
            if (handler != null) {
                Message message = handler.obtainMessage(0);
                message.setData(new Bundle(bundle));
                handler.sendMessage(message);
            }
        }
        return -1;
    }
}
