package com.fennora.epsdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The link to the motorcycle's instrument, in Java. The MI service listens on TCP (port: system
 * property "fennora.epsdk.mi.port", 11036) for the instrument's lines of JSON: data items
 * ({"SPEED": 42, ...}, names of EPMInstDataEnum) and buttons ({"btn": "EP_BTN_MUSIC_NEXT",
 * "type": "EP_BTN_TYPE_CLICK"}). EPFTP moves files with the instrument over TCP (port
 * "fennora.epsdk.ftp.port", 11035): each file is its name (UTF), its size (long) and its bytes.
 */
public final class EPSDK {

    private static final EPSDK INSTANCE = new EPSDK();

    private Context context;
    private EPTypes.EPSDKConfig config;
    private volatile IEPCallBack callback;
    private int logLevel = EPTypes.EPLogLevel.EP_LOG_LEVEL_INFO.getValue();
    private boolean logEnabled = true;

    private ServerSocket miServer;
    private volatile Socket miPeer;
    private ServerSocket ftpServer;
    private volatile Socket ftpPeer;
    private volatile boolean transferStopped;

    private EPSDK() {
    }

    public static EPSDK getInstance() {
        return INSTANCE;
    }

    public void setLogInfo(EPTypes.EPLogLevel level, int modules, boolean enable) {
        logLevel = level.getValue();
        logEnabled = enable;
    }

    public int initialize(Context context, EPTypes.EPSDKConfig config, IEPCallBack callback) {
        if (context == null || config == null) {
            return EPTypes.EP_ERR_INVAL_PARAM;
        }
        this.context = context.getApplicationContext();
        this.config = config;
        this.callback = callback;
        log(EPTypes.EPLogLevel.EP_LOG_LEVEL_INFO, "initialize product " + config.productType);
        return EPTypes.EP_OK;
    }

    private void log(EPTypes.EPLogLevel level, String message) {
        IEPCallBack cb = callback;
        if (logEnabled && cb != null && level.getValue() >= logLevel) {
            cb.onLogPrint(level.getValue(), message);
        }
    }

    private static int port(String key, int def) {
        try {
            return Integer.parseInt(System.getProperty(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public synchronized int startMIService() {
        if (config == null) {
            return EPTypes.EP_ERR_INVAL_OP;
        }
        if (miServer != null) {
            return EPTypes.EP_OK;
        }
        try {
            miServer = new ServerSocket(port("fennora.epsdk.mi.port", 11036), 1, InetAddress.getByName("0.0.0.0"));
        } catch (IOException e) {
            log(EPTypes.EPLogLevel.EP_LOG_LEVEL_ERROR, "MI service: " + e);
            return EPTypes.EP_ERR_OP_FAIL;
        }
        ServerSocket server = miServer;
        new Thread(() -> acceptInstruments(server), "EPSDK-MI").start();
        log(EPTypes.EPLogLevel.EP_LOG_LEVEL_INFO, "MI service on " + server.getLocalPort());
        return EPTypes.EP_OK;
    }

    public synchronized int stopMIService() {
        closeQuietly(miServer);
        miServer = null;
        closeQuietly(miPeer);
        EPMInstDataSet.clear();
        return EPTypes.EP_OK;
    }

    private void acceptInstruments(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                miPeer = socket;
                IEPCallBack cb = callback;
                if (cb != null) {
                    cb.onPXCConnectStatus(1, new EPTypes.EPClientInfo(socket.getInetAddress().getHostAddress(), "", "", false, false));
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        onInstrumentLine(line);
                    }
                } finally {
                    if (cb != null) {
                        cb.onPXCConnectStatus(0, null);
                    }
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log(EPTypes.EPLogLevel.EP_LOG_LEVEL_WARN, "MI link: " + e);
                }
            }
        }
    }

    private void onInstrumentLine(String line) {
        try {
            JSONObject json = new JSONObject(line);
            if (json.has("btn")) {
                IEPCallBack cb = callback;
                if (cb != null) {
                    cb.onBtnCode(EPTypes.EPBtnCode.valueOf(json.getString("btn")),
                            EPTypes.EPBtnEventType.valueOf(json.optString("type", "EP_BTN_TYPE_CLICK")));
                }
                return;
            }
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    EPMInstDataSet.put(EPMInstDataEnum.valueOf(key), json.get(key));
                } catch (IllegalArgumentException e) {
                    log(EPTypes.EPLogLevel.EP_LOG_LEVEL_DEBUG, "unknown item " + key);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            log(EPTypes.EPLogLevel.EP_LOG_LEVEL_WARN, "bad instrument data: " + line);
        }
    }

    /**
     * Waits for the instrument to connect and saves the files it sends into savePath.
     */
    public synchronized int startEPFTPService(String savePath) {
        if (savePath == null) {
            return EPTypes.EP_ERR_INVAL_PARAM;
        }
        closeQuietly(ftpServer);
        transferStopped = false;
        try {
            ftpServer = new ServerSocket(port("fennora.epsdk.ftp.port", 11035), 1, InetAddress.getByName("0.0.0.0"));
        } catch (IOException e) {
            log(EPTypes.EPLogLevel.EP_LOG_LEVEL_ERROR, "EPFTP: " + e);
            return EPTypes.EP_ERR_OP_FAIL;
        }
        ServerSocket server = ftpServer;
        new Thread(() -> acceptFtp(server, new File(savePath)), "EPSDK-FTP").start();
        return EPTypes.EP_OK;
    }

    private void acceptFtp(ServerSocket server, File dir) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                ftpPeer = socket;
                IEPCallBack cb = callback;
                if (cb != null) {
                    cb.onEPFTPClientStatus(1, new EPTypes.EPFTPClientInfo(0, "*"));
                }
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!transferStopped) {
                    String name = in.readUTF();
                    long size = in.readLong();
                    receive(in, new File(dir, new File(name).getName()), size);
                }
            } catch (IOException e) {
                // peer closed or transfer stopped
            } finally {
                ftpPeer = null;
                IEPCallBack cb = callback;
                if (cb != null) {
                    cb.onEPFTPClientStatus(0, null);
                }
            }
        }
    }

    private void receive(DataInputStream in, File file, long size) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long done = 0;
        long start = System.currentTimeMillis();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            while (done < size && !transferStopped) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, size - done));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                done += n;
                report(false, EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_TRANSFERRING, file, size, done, start);
            }
        }
        report(false, done == size ? EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_SUCCESS
                : EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_FAILED, file, size, done, start);
    }

    /**
     * Sends a file to the connected instrument; progress goes to onEPFTPUploadFileStatus.
     */
    public int sendFileByEPFTP(String path) {
        File file = path == null ? null : new File(path);
        Socket peer = ftpPeer;
        if (file == null || !file.isFile()) {
            report(true, EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_FILE_NO_EXSIT, file, 0, 0, System.currentTimeMillis());
            return EPTypes.EP_ERR_INVAL_PARAM;
        }
        if (peer == null) {
            return EPTypes.EP_ERR_INVAL_OP;
        }
        transferStopped = false;
        new Thread(() -> {
            long start = System.currentTimeMillis();
            long done = 0;
            long size = file.length();
            try (FileInputStream in = new FileInputStream(file)) {
                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                synchronized (peer) {
                    out.writeUTF(file.getName());
                    out.writeLong(size);
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while (!transferStopped && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        report(true, EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_TRANSFERRING, file, size, done, start);
                    }
                    out.flush();
                }
            } catch (IOException e) {
                log(EPTypes.EPLogLevel.EP_LOG_LEVEL_WARN, "EPFTP send: " + e);
            }
            report(true, done == size ? EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_SUCCESS
                    : EPTypes.EPFTPTransportStatus.EP_FTP_TRANSPORT_STATUS_FAILED, file, size, done, start);
        }, "EPSDK-FTP-send").start();
        return EPTypes.EP_OK;
    }

    public synchronized int stopFileTransferByEPFTP() {
        transferStopped = true;
        closeQuietly(ftpPeer);
        closeQuietly(ftpServer);
        ftpServer = null;
        return EPTypes.EP_OK;
    }

    private void report(boolean upload, EPTypes.EPFTPTransportStatus status, File file, long size, long done, long start) {
        IEPCallBack cb = callback;
        if (cb == null) {
            return;
        }
        long ms = Math.max(1, System.currentTimeMillis() - start);
        int progress = size <= 0 ? 0 : (int) (done * 100 / size);
        EPTypes.EPFTPTransportInfo info = new EPTypes.EPFTPTransportInfo(status.getValue(),
                file == null ? null : file.getAbsolutePath(), size, progress, (int) (done * 1000 / ms));
        if (upload) {
            cb.onEPFTPUploadFileStatus(info);
        } else {
            cb.onEPFTPDownLoadFileStatus(info);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
