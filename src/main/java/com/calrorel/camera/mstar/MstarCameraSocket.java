/*
 * Keeps a TCP connection to the camera on port 2020 and turns its KEY=VALUE text messages into
 * Event codes for a single EventListener. start() creates and starts one SocketThread. That thread
 * connects, posts CONNECTED to the main thread, then reads chunks of bytes. It passes each chunk
 * containing "=" to dispatchMessage, which parses it on the main thread and may update
 * MstarCamera.IS_RECORDING and HAS_SDCARD. close() only signals the thread; the thread itself
 * closes the socket and reports DISCONNECT when its loop ends.
 */
package com.calrorel.camera.mstar;

import android.net.Network;
import android.text.TextUtils;

import com.calrorel.gkdnavi.net.NetWorkClient4G;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class MstarCameraSocket {


    /**
     * Only start() sets this and nothing here clears it, so calling start() again after close()
     * returns without opening a new connection.
     */
    public SocketThread socketThread;

    /**
     * Read on both the main thread and the socket thread; while it is null, events are dropped.
     */
    public EventListener eventListener;

    //获得消息后的回调，在主线程对消息进行解析并通知监听者。
    public final void dispatchMessage(final String message) {

        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {

            // Example: "VideoRecord=ON" splits into ["VideoRecord", "ON"]; the first part picks
            // the branch and the second gives the state.
            String[] split = message.split("=");

            if ("POWER".equals(split[0])) {

                if (eventListener != null)
                    eventListener.onEvent(Event.CAMERA_POWER);

            } else if ("WIFI".equals(split[0])) {

                if (eventListener != null)
                    eventListener.onEvent(Event.CLOSE_WIFI);

            } else if ("VideoRecord".equals(split[0])) {
                // ON marks recording and also records that an SD card is present; OFF clears only
                // the recording flag.
                if ("ON".equalsIgnoreCase(split[1])) {
                    MstarCamera.IS_RECORDING = true;
                    MstarCamera.HAS_SDCARD = true;

                    if (eventListener != null)
                        eventListener.onEvent(Event.START_RECORD);

                } else if ("OFF".equalsIgnoreCase(split[1])) {
                    MstarCamera.IS_RECORDING = false;

                    if (eventListener != null)
                        eventListener.onEvent(Event.STOP_RECORD);
                }

            } else if ("SoundRecord".equals(split[0])) {

                if ("ON".equalsIgnoreCase(split[1])) {

                    if (eventListener != null)
                        eventListener.onEvent(Event.START_MIC);

                } else if ("OFF".equalsIgnoreCase(split[1])) {

                    if (eventListener != null)
                        eventListener.onEvent(Event.STOP_MIC);
                }

            } else if ("VoiceControl".equals(split[0])) {

                if ("ON".equalsIgnoreCase(split[1])) {

                    if (eventListener != null)
                        eventListener.onEvent(Event.START_VOICE_CONTROL);

                } else if ("OFF".equalsIgnoreCase(split[1])) {

                    if (eventListener != null)
                        eventListener.onEvent(Event.STOP_VOICE_CONTROL);

                }

            }
        });
    }

    /**
     * Returns at once; the socket is closed and DISCONNECT is sent later, when run() leaves its
     * loop.
     */
    public void close() {
        if (socketThread != null)
            socketThread.close();
    }


    public void setOnEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * Guarded by the null check, so repeated calls reuse the first thread.
     */
    public void start() {

        if (socketThread != null)
            return;
        socketThread = new SocketThread();
        socketThread.start();
    }

    public class SocketThread extends Thread {

        public Socket socket;

        public final String host = MstarCamera.CAM_IP == null ? null : MstarCamera.CAM_IP.split(":")[0];  // the address may carry the HTTP port

        /**
         * Cleared by close(), by a failure, or at end of stream; the loop checks it after every
         * read or read timeout.
         */
        public volatile boolean alive = true;

        public SocketThread() {
            try {
                // The Wi-Fi Network's socket factory binds traffic to Wi-Fi even when another
                // network is the default; a plain Socket is the fallback.
                Network network = NetWorkClient4G.getInstance().getWifiNetwork();
                if (network != null) {
                    socket = network.getSocketFactory().createSocket();
                } else {
                    socket = new Socket();
                }
                // Reads block at most 5 s, so the loop sees close() even when the camera is quiet.
                socket.setSoTimeout(5000);
            } catch (Exception e) {
                // The socket may be missing or half set up, so the thread is marked dead before it
                // runs.
                alive = false;
                e.printStackTrace();
            }
        }

        public void close() {
            alive = false;
            this.interrupt();
        }

        @Override
        public void finalize() throws IOException {
            alive = false;
            if (socket != null)
                socket.close();
            socket = null;
        }

        @Override
        public void run() {
            super.run();

            try {
                // The connect timeout is 5000 ms. Any failure lands in catch and then finally, so
                // DISCONNECT is reported even when no connection was ever made.
                socket.connect(new InetSocketAddress(host, 2020), 5000);

                InputStream inputStream = socket.getInputStream();

                if (inputStream == null) {
                    alive = false;
                    return;
                }
                // Posted to the main thread, the same thread dispatchMessage delivers on.
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    if (eventListener != null)
                        eventListener.onEvent(Event.CONNECTED);

                });
                while (alive && !interrupted() && !socket.isClosed()) {
                    // Blocks for the first byte (up to the read timeout), then takes whatever else
                    // is already buffered.
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    int first;
                    try {
                        first = dataInputStream.read();
                    } catch (SocketTimeoutException quiet) {
                        // A camera with nothing to report is still connected; the loop checks alive again.
                        continue;
                    }
                    // read() returns -1 when the camera closes its side of the connection.
                    if (first < 0) {
                        alive = false;
                        break;
                    }
                    // Example: first byte 'P' with 6 more bytes buffered gives a 7-byte array,
                    // such as "POWER=1".
                    int size = dataInputStream.available();

                    byte[] bytes = new byte[size + 1];
                    bytes[0] = (byte) first;

                    if (size > 0) {
                        dataInputStream.readFully(bytes, 1, size);
                    }

                    // The bytes are decoded as GBK, so the keys compared in dispatchMessage must
                    // survive that decoding.
                    String msg = new String(bytes, "GBK");
                    LogUtils.e("msg1 = " + msg);

                    // Chunks without "=" are logged and then dropped.
                    if (TextUtils.isEmpty(msg) || (!msg.contains("="))) {
                        continue;
                    }

                    dispatchMessage(msg);

                }
            } catch (Exception e) {
                alive = false;
                e.printStackTrace();
            } finally {
                // Runs on every exit path, whether normal end, exception or failed connect, so the
                // socket is always released here.
                if (socket != null)
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                socket = null;

                // 断开事件直接在当前线程回调
                if (eventListener != null)
                    eventListener.onEvent(Event.DISCONNECT);

            }



        }
    }

    /**
     * Receives one of the Event constants.
     */
    public interface EventListener {
        void onEvent(@Event int event);
    }

    /**
     * Source-only int annotation marking which int values onEvent expects; the constants are
     * distinct but not consecutive, so code must not rely on their order.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {

        int CAMERA_POWER = 10;

        int CLOSE_WIFI = 9;

        int CHANGE_TO_MOVIE_MODE = 12;

        int CONNECTED = 0;

        int DISCONNECT = 6;


        int START_RECORD = 1;

        int STOP_RECORD = 2;

        int START_MIC = 4;

        int STOP_MIC = 5;

        int START_VOICE_CONTROL = 7;

        int STOP_VOICE_CONTROL = 8;
    }

}
