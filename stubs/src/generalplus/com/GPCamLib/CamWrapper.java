// Stand-in for the GeneralPlus camera SDK (generalplus.com.GPCamLib, JNI): command client of a GeneralPlus dashcam.
package generalplus.com.GPCamLib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Command client of the camera (port 8081). The camera's native socket protocol is not available,
 * so this stand-in speaks a line form of it over TCP: each command goes out as
 * "index mode id hexdata" and each reply comes back as "index type mode id hexdata" (type 2 reply,
 * 3 error); a camera that speaks it is stubs.server.GpCameraServer. Replies reach the view
 * handlers as Message what = 0 whose Bundle holds "CmdIndex", "CmdType", "CmdMode", "CmdID",
 * "DataSize" and "Data". The reply to the menu-file request carries the file, which is saved in
 * the download path first; the reply to the file list carries "name|size|yyyyMMddHHmmss" lines.
 * Playback replies reach the handlers as the SDK gives them: the file list as "file count" (id 2:
 * count, 2 bytes) then "name list" (id 3: start 2 bytes, count 1 byte); a thumbnail (id 4: index,
 * path length, path) and a file's data (id 5: 1 = done, index, path length, path) saved in the
 * download path first; a delete as id 8.
 * With no camera connected every command returns -1 and is answered with the error reply "lost
 * connection" (0xFFC0). The setting "gp.cmd.port" (system property) replaces the port the app
 * names.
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
    private java.net.Socket socket;
    private java.io.PrintWriter out;
    private int nextIndex;
    private final java.util.List<String[]> fileList = new java.util.concurrent.CopyOnWriteArrayList<>();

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

    /** Connects to the camera on a thread of its own and reads its replies. */
    public void GPCamConnectToDevice(String ip, int port) {
        status = GPCAM_STATUS_CONNECTING;
        int target = Integer.getInteger("gp.cmd.port", port);
        Thread reader = new Thread(() -> {
            java.net.Socket s = new java.net.Socket();
            try {
                s.connect(new java.net.InetSocketAddress(ip, target), 3000);
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
                synchronized (this) {
                    socket = s;
                    out = new java.io.PrintWriter(new java.io.OutputStreamWriter(s.getOutputStream(), java.nio.charset.StandardCharsets.UTF_8), true);
                }
                status = GPCAM_STATUS_CONNECTED;
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split(" ", -1);
                    byte[] data = unhex(f.length > 4 ? f[4] : "");
                    int index = Integer.parseInt(f[0]), type = Integer.parseInt(f[1]), mode = Integer.parseInt(f[2]), id = Integer.parseInt(f[3]);
                    if (type == CMD_TYPE_REPLY) received(mode, id, data);
                    if (mode == MODE_PLAYBACK && type == CMD_TYPE_REPLY) playback(index, id, data);
                    else reply(index, type, mode, mode == MODE_PLAYBACK ? sdkId(id) : id, data);
                }
            } catch (java.io.IOException | RuntimeException e) {
                // no camera, or the connection broke
            }
            synchronized (this) {
                if (socket == s || socket == null) {
                    socket = null;
                    out = null;
                    status = status == GPCAM_STATUS_CONNECTING ? GPCAM_STATUS_CONNECT_FAILED : GPCAM_STATUS_IDLE;
                }
            }
        }, "gpcam-client");
        reader.setDaemon(true);
        reader.start();
    }

    /** Keeps what a reply carries for later calls: the menu file, the file list. */
    private void received(int mode, int id, byte[] data) throws java.io.IOException {
        if (mode == MODE_GENERAL && id == 2 && parameterFile != null && downloadPath != null) {
            try (java.io.FileOutputStream f = new java.io.FileOutputStream(new java.io.File(downloadPath, parameterFile))) {
                f.write(data);
            }
        } else if (mode == MODE_PLAYBACK && id == 1) {
            fileList.clear();
            for (String l : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                if (!l.isEmpty()) fileList.add(l.split("\\|"));
            }
        } else if (mode == MODE_PLAYBACK && id == 3 && downloadPath != null && lastRaw >= 0 && lastRaw < fileList.size()) {
            try (java.io.FileOutputStream f = new java.io.FileOutputStream(new java.io.File(downloadPath, fileList.get(lastRaw)[0]))) {
                f.write(data);
            }
        }
    }

    private volatile int lastRaw = -1;
    private volatile int lastThumb = -1;
    private volatile int lastDelete = -1;

    /** The SDK's id of a playback command (list, thumbnail, data, delete) sent here as 1, 2, 3, 5. */
    private static int sdkId(int id) {
        return id == 1 ? 3 : id == 2 ? 4 : id == 3 ? 5 : id == 5 ? 8 : id;
    }

    /** Hands a playback reply on as the SDK's callbacks; thumbnails and file data are saved first. */
    private void playback(int index, int id, byte[] data) throws java.io.IOException {
        if (id == 1) {
            int n = fileList.size();
            reply(index, CMD_TYPE_REPLY, MODE_PLAYBACK, 2, new byte[]{(byte) n, (byte) (n >> 8)});
            for (int start = 0; start < n; start += 255) {
                reply(index, CMD_TYPE_REPLY, MODE_PLAYBACK, 3, new byte[]{(byte) start, (byte) (start >> 8), (byte) Math.min(255, n - start)});
            }
        } else if (id == 2 || id == 3) {
            int file = id == 2 ? lastThumb : lastRaw;
            java.io.File saved = id == 3 && file >= 0 && file < fileList.size() ? new java.io.File(downloadPath, fileList.get(file)[0])
                    : new java.io.File(downloadPath, "thumb_" + file + ".jpg");
            if (id == 2) {
                try (java.io.FileOutputStream f = new java.io.FileOutputStream(saved)) {
                    f.write(data);
                }
            }
            byte[] path = saved.getAbsolutePath().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            if (id == 3) b.write(1);
            b.write(new byte[]{(byte) file, (byte) (file >> 8), (byte) path.length, (byte) (path.length >> 8)});
            b.write(path);
            reply(index, CMD_TYPE_REPLY, MODE_PLAYBACK, sdkId(id), b.toByteArray());
        } else if (id == 5) {
            if (lastDelete >= 0 && lastDelete < fileList.size()) fileList.remove(lastDelete);
            reply(index, CMD_TYPE_REPLY, MODE_PLAYBACK, 8, new byte[0]);
        } else {
            reply(index, CMD_TYPE_REPLY, MODE_PLAYBACK, id, data);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte x : data) b.append(String.format("%02x", x & 0xff));
        return b.toString();
    }

    private static byte[] unhex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public int GPCamGetStatus() {
        return status;
    }

    public void GPCamDisconnect() {
        status = GPCAM_STATUS_IDLE;
        java.net.Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        try {
            if (s != null) s.close();
        } catch (java.io.IOException ignored) {
            // closed already
        }
    }

    public void SetGPCamSetDownloadPath(String path) {
        downloadPath = path;
        new java.io.File(path).mkdirs();
    }

    public void SetGPCamSendGetParameterFile(String fileName) {
        parameterFile = fileName;
        send(MODE_GENERAL, 2, fileName.getBytes(java.nio.charset.StandardCharsets.UTF_8));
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
        return send(MODE_GENERAL, 0, new byte[]{(byte) mode});
    }

    public int GPCamSendGetStatus() {
        return send(MODE_GENERAL, 1);
    }

    public int GPCamSendGetSetPIP(int pip) {
        return send(MODE_GENERAL, 3, new byte[]{(byte) pip});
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
        lastThumb = fileIndex;
        return send(MODE_PLAYBACK, 2, le(fileIndex));
    }

    public int GPCamSendGetFileRawdata(int fileIndex) {
        lastRaw = fileIndex;
        return send(MODE_PLAYBACK, 3, le(fileIndex));
    }

    private static byte[] le(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public int GPCamSendDeleteFile(int fileIndex) {
        lastDelete = fileIndex;
        return send(MODE_PLAYBACK, 5, le(fileIndex));
    }

    public int GPCamSendGetParameter(int settingId) {
        return send(MODE_MENU, 0, le(settingId));
    }

    public int GPCamSendSetParameter(int settingId, int size, byte[] data) {
        byte[] b = java.util.Arrays.copyOf(le(settingId), 4 + size);
        System.arraycopy(data, 0, b, 4, Math.min(size, data.length));
        return send(MODE_MENU, 1, b);
    }

    public int GPCamSendVendorCmd(byte[] data, int size) {
        return send(MODE_VENDOR, 0, java.util.Arrays.copyOf(data, size));
    }

    /** Name of a file of the last file list; null when there is no such file. */
    public String GPCamGetFileName(int fileIndex) {
        return fileIndex >= 0 && fileIndex < fileList.size() ? fileList.get(fileIndex)[0] : null;
    }

    /** Size of a file of the last file list; 0 when there is no such file. */
    public int GPCamGetFileSize(int fileIndex) {
        return fileIndex >= 0 && fileIndex < fileList.size() ? Integer.parseInt(fileList.get(fileIndex)[1]) : 0;
    }

    /** Fills time (year-2000, month, day, hour, minute, second) of a listed file; false when there is no such file. */
    public boolean GPCamGetFileTime(int fileIndex, byte[] time) {
        if (fileIndex < 0 || fileIndex >= fileList.size()) return false;
        String t = fileList.get(fileIndex)[2];
        time[0] = (byte) (Integer.parseInt(t.substring(0, 4)) - 2000);
        for (int i = 1; i < 6 && i < time.length; i++) time[i] = (byte) Integer.parseInt(t.substring(2 + 2 * i, 4 + 2 * i));
        return true;
    }

    private int send(int mode, int cmdId) {
        return send(mode, cmdId, new byte[0]);
    }

    /** Sends one command; with no camera connected it is refused (-1) and an error reply goes to the handlers. */
    private int send(int mode, int cmdId, byte[] data) {
        java.io.PrintWriter writer;
        int index;
        synchronized (this) {
            writer = out;
            index = nextIndex++ & 0xFF;
        }
        if (writer != null && status == GPCAM_STATUS_CONNECTED) {
            synchronized (writer) {
                writer.println(index + " " + mode + " " + cmdId + " " + hex(data));
            }
            if (!writer.checkError()) return index;
        }
        reply(-1, CMD_TYPE_ERROR, mode, mode == MODE_PLAYBACK ? sdkId(cmdId) : cmdId, new byte[]{(byte) (ERROR_LOST_CONNECTION & 0xFF), (byte) (ERROR_LOST_CONNECTION >> 8)});
        return -1;
    }

    /** Hands one reply to the registered view handlers. */
    private void reply(int index, int type, int mode, int cmdId, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putInt("CmdIndex", index);
        bundle.putInt("CmdType", type);
        bundle.putInt("CmdMode", mode);
        bundle.putInt("CmdID", cmdId);
        bundle.putInt("DataSize", data.length);
        bundle.putByteArray("Data", data);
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
    }
}
