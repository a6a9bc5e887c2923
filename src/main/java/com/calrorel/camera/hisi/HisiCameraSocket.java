/*
 * Receives event pushes from the camera over TCP and turns them into SocketCmd notifications for
 * the app. start() launches a ServerThread that binds port 9002, registers the phone's Wi-Fi
 * client IP with the camera, and starts one SocketThread per incoming connection. Each
 * SocketThread reads a single JSON StateMessage and passes it to handleStateMessage. That method
 * updates the static state in CameraState and HisiCameraState, then maps the event id to a command
 * for the receive listener on the main thread. close() unregisters the client and stops the
 * listener; a later start() builds a fresh ServerThread.
 */
package com.calrorel.camera.hisi;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calrorel.camera.base.CameraScoket;
import com.calrorel.camera.base.CameraState;
import com.calrorel.camera.bean.SocketCmd;
import com.calrorel.camera.hisi.data.StateMessage;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Map;

import timber.log.Timber;

public class HisiCameraSocket extends CameraScoket
{

    /**
     * Non-null while a listener is running; start() uses it to avoid launching a second
     * ServerThread, and close() sets it back to null.
     */
    public ServerThread serverThread;

    public HisiCameraSocket()
    {
    }

    /**
     * Read by ServerThread's accept loop before each accept; close() sets it true and start()
     * resets it to false.
     */
    public boolean closed = false;



    @Override
    public void close()
    {
        closed = true;
        try
        {
            // Unregistering is a network call, so it runs on the IO executor and close() does not
            // wait for it; a failure to submit is only printed.
            ArchTaskExecutor.getIOThreadExecutor().execute(() -> CameraCommand.unregisterClient(WifiUtil.getInstance().getClientIp()));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        try
        {
            if (serverThread != null)
            {
                // A blocked accept() does not wake on interrupt alone; closing the server socket
                // makes it throw, which ends run() through its catch.
                serverThread.interrupt();
                serverThread.close();
                serverThread = null;
                Timber.e("msg1 = socket 断开");
            }
        }
        catch (Exception e)
        {
            // Dropping the reference even on failure lets a later start() create a new
            // ServerThread.
            serverThread = null;
        }
    }

    /**
     * Runs on the SocketThread that read the message. The PREVIEW_CHANGE camera count is stored
     * here, before the main-thread dispatch, so the switch below already sees the new CAMERA_NUM.
     */
    public final void handleStateMessage(StateMessage msg)
    {
        if (msg.eventid.equals("PREVIEW_CHANGE"))
        {
            //双路
            if (!TextUtils.isEmpty(msg.camSum))
            {
                // camSum carries the camera count sent with the event: "2" sets CAMERA_NUM to 2,
                // and the dispatch then sends CMD_CAMERA_INSERT. A non-integer value falls back to
                // asking the camera over the network.
                try
                {
                    HisiCameraState.CAMERA_NUM = Integer.parseInt(msg.camSum);
                }
                catch (Exception e)
                {
                    HisiCameraState.CAMERA_NUM = CameraCommand.getCameraNum();
                }
            }
            else
            {
                HisiCameraState.CAMERA_NUM = CameraCommand.getCameraNum();
            }
        }

        //some msg needn`t handled by server state
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
            // One SocketCmd per event. An event id not matched below, or STATEMNG_START without
            // SUCCESS, still reaches the listener, with setCmd never called.
            SocketCmd socketCmd = new SocketCmd();
            switch (msg.eventid)
            {
                case "STORAGEMNG_FS_CHECKING":
                case "STORAGEMNG_DEV_CONNECTING":
                    // sdState 0 is the value used here for a present card and -1 for a removed
                    // one, the same codes refreshSdCardState writes.
                    CameraState.sdState = 0;
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_SDCARD_INSERT);
                    break;

                case "STORAGEMNG_DEV_UNPLUGED":
                    CameraState.sdState = -1;
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_SDCARD_REMOVE);
                    break;

                case "STATEMNG_STOP":
                    HisiCameraState.isRecording = false;
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_STOP_RECORD);
                    break;

                case "STATEMNG_EMR_BEGIN":
                    HisiCameraState.isRecording = true;
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_START_EMERGENCY_RECORD);
                    break;

                case "STATEMNG_START":
                    // Only a successful start marks recording; a failed start leaves isRecording
                    // as it was.
                    if (msg.result.equals("SUCCESS"))
                    {
                        HisiCameraState.isRecording = true;
                        socketCmd.setCmd(SocketCmd.Cmd.CMD_START_RECORD);
                    }
                    break;

                // The emergency end leaves isRecording unchanged; only STATEMNG_STOP clears it.
                case "STATEMNG_EMR_END":
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_STOP_EMERGENCY_RECORD);
                    break;

                case "PREVIEW_CHANGE":
                    // Any count above one is reported as a camera inserted, one or less as
                    // removed.
                    if (HisiCameraState.CAMERA_NUM > 1)
                        socketCmd.setCmd(SocketCmd.Cmd.CMD_CAMERA_INSERT);
                    else
                        socketCmd.setCmd(SocketCmd.Cmd.CMD_CAMERA_REMOVE);
                    break;

                case "STATEMNG_SD_AVAILABLE":
                    CameraState.sdState = 0;
                    socketCmd.setCmd(SocketCmd.Cmd.CMD_SDCARD_INSERT);
                    // The event sets an inserted state at once; the refresh then queries the real
                    // status and sizes in the background and may overwrite sdState.
                    refreshSdCardState();
                    break;

                // The count query is network I/O, so it runs on the IO executor. The return skips
                // the shared dispatch below, so the listener is called once, after the count is
                // known. A fresh count above the stored one sends INSERT; equal or lower sends
                // REMOVE. The fresh count is stored either way.
                case "PDT_PARAM_CHANGE":
                    ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
                        int i = CameraCommand.getCameraNum();
                        if (HisiCameraState.CAMERA_NUM < i)
                        {
                            HisiCameraState.CAMERA_NUM =  i;
                            socketCmd.setCmd(SocketCmd.Cmd.CMD_CAMERA_INSERT);
                        }
                        else
                        {
                            HisiCameraState.CAMERA_NUM =  i;
                            socketCmd.setCmd(SocketCmd.Cmd.CMD_CAMERA_REMOVE);
                        }

                        invokeSocketReceiveListener(socketCmd);
                    });
                    return;
            }
            invokeSocketReceiveListener(socketCmd);
        });
    }

    /**
     * Static, so it can be called without a socket instance. It queries the camera on the IO
     * executor and writes the results straight into CameraState's static fields; callers get no
     * completion signal.
     */
    public static void refreshSdCardState()
    {
        ArchTaskExecutor.getIOThreadExecutor().execute(() ->
        {
            Map<String, String> sdState = CameraCommand.getSdState();
            if (sdState != null && sdState.containsKey("sdstatus"))
            {
                String status = sdState.get("sdstatus");
                if (status != null)
                {
                    // sdstatus must be an integer string. Codes map as follows: 0 and 6 to -1, 1
                    // to 0, 4 to 1, and anything else, 2 and 5 included, to 3. For example, "4"
                    // sets sdState to 1.
                    int state = Integer.parseInt(status);
                    switch (state)
                    {
                        case 0:
                            CameraState.sdState = -1;
                            break;
                        case 1:
                            CameraState.sdState = 0;
                            break;
                        case 4:
                            CameraState.sdState = 1;
                            break;
                        case 6:
                            CameraState.sdState = -1;
                            break;
                        case 5:
                        case 2:
                        default:
                            CameraState.sdState = 3;
                            break;
                    }
                }
            }

            // A missing map or key resets the size to 0, while a key whose value is null leaves
            // the previous size in place.
            if (sdState != null && sdState.containsKey("sdfreespace"))
            {
                String freeSpace = sdState.get("sdfreespace");
                if (freeSpace != null)
                    CameraState.freeCardSize = Double.parseDouble(freeSpace);
            }
            else
            {
                CameraState.freeCardSize = 0;
            }

            if (sdState != null && sdState.containsKey("sdtotalspace"))
            {
                String totalSpace = sdState.get("sdtotalspace");
                if (totalSpace != null)
                    CameraState.totalCardSize = Double.parseDouble(totalSpace);
            }
            else
            {
                CameraState.totalCardSize = 0;
            }

        });
    }

    @Override
    public void start()
    {
        // Only one ServerThread at a time; a second start() while running does nothing.
        if (serverThread != null)
            return;

        closed = false;
        serverThread = new ServerThread();
        serverThread.start();
    }


    public class ServerThread extends Thread
    {
        /**
         * Created inside run() on the server thread and closed from close() on the caller's
         * thread.
         */
        public ServerSocket serverSocket = null;

        public void close()
        {
            if (serverSocket != null && !serverSocket.isClosed())
            {
                try
                {
                    serverSocket.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run()
        {
            try
            {
                // Any socket left from an earlier run of this thread object is closed before
                // binding again.
                if (serverSocket != null && !serverSocket.isClosed())
                    serverSocket.close();

                serverSocket = new ServerSocket(9002);
                serverSocket.setReuseAddress(true);
                // Registration happens after the bind, so the port is already listening when the
                // camera starts pushing events to this IP.
                CameraCommand.registerClient(WifiUtil.getInstance().getClientIp());
                while (!closed)
                {
                    if (Thread.currentThread().isInterrupted())
                    {
                        Timber.tag("HisiCameraSocket").i("Thread interrupted, stopping server...");
                        break;
                    }
                    Socket clientSocket = serverSocket.accept();
                    // Each connection gets a 5 s read timeout; a timeout surfaces as an
                    // IOException in SocketThread and ends that connection.
                    clientSocket.setSoTimeout(5000);
                    // Each connection is handled on its own thread, so a slow sender does not hold
                    // up accept().
                    new SocketThread(clientSocket).start();
                    SystemClock.sleep(10);
                }
            }
            catch (Exception e)
            {
                // Also reached when close() shuts the server socket during accept(); the thread
                // then ends.
                e.printStackTrace();
                Timber.tag("HisiCameraSocket").e(e);
            }
        }
    }

    public class SocketThread extends Thread
    {
        public Socket socket;
        /**
         * Cleared when the stream is missing or reading fails; run() itself never reads it.
         */
        public volatile boolean alive = true;

        public SocketThread(Socket socket)
        {
            SimpleDateFormat fileNameTimeFormat = CameraCommand.fileNameTimeFormat;
            this.socket = socket;
        }

        public void close()
        {
            alive = false;
            this.interrupt();

        }

        @Override
        public void finalize() throws IOException
        {
            alive = false;
            if (socket != null)
                socket.close();
            socket = null;
        }

        @Override
        public void run()
        {
            super.run();
            try
            {
                if (socket != null)
                {
                    InputStream inputStream = socket.getInputStream();
                    if (inputStream != null)
                    {
                        // The listener is told with event 0 that a connection arrived, before
                        // anything is read. It runs on the main thread, so it may fire after the
                        // message has been handled.
                        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                            if (mEventListener != null)
                                mEventListener.onEvent(0);
                        });
                        DataInputStream dataInputStream = new DataInputStream(inputStream);
                        byte[] src = new byte[1024];
                        // A single read of up to 1024 bytes, so the whole message must arrive at
                        // once. A longer or split message is decoded only in part and may fail to
                        // parse; it is then dropped.
                        int len = dataInputStream.read(src);
                        if (len <= 0)
                            return;
                        // The camera's bytes are decoded as GBK before JSON parsing.
                        String strmsg = new String(src, 0, len, "GBK");
                        Timber.tag("HisiCameraSocket").i("msg1 = %s",strmsg);
                        StateMessage msg = new Gson().fromJson(strmsg, StateMessage.class);
                        // Messages without an eventid are ignored.
                        if (msg.eventid != null)
                            handleStateMessage(msg);
                    }
                    else
                    {
                        alive = false;
                    }
                }
            }
            catch (IOException | JsonSyntaxException e)
            {
                alive = false;
                e.printStackTrace();
                Timber.tag("HisiCameraSocket").d("socket err:" + e.getMessage());
            }
            finally
            {
                // The socket is closed after one message, so every event needs its own connection.
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    socket = null;
                }
            }
        }
    }
}
