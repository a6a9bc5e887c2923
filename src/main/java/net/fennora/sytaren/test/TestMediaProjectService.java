/*
 * Test driver that opens several local projection sessions over loopback and counts the video
 * bytes each one receives. For each display, a control socket on port 10921 sends a configuration
 * (command 16) and answers the service's commands. When command 113 arrives, a data socket on port
 * 10920 requests frames with command 114, skips each frame's payload and adds its length to a
 * per-display counter. testMutliProjectConnection starts displays 1 and 2, then display 3. It
 * stops display 3 after 100000 bytes and restarts it at another size, then stops display 1 after
 * 10000 bytes. Finally it sets the global quit flag and releases the service. Both loops of a
 * display check mQuit and that display's own flag in mQuitDefaultConnectMap.
 */
package net.fennora.sytaren.test;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.sdk_communication.NetSocket;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.RSAUtil;

public class TestMediaProjectService {
    private final Context mContext;
    /**
     * Per-display stop flags, looked up by display id on every pass of both the control and data
     * loops.
     */
    private final HashMap<Integer, AtomicBoolean> mQuitDefaultConnectMap = new HashMap<>();
    /**
     * Running byte totals per display, written by the data thread and polled by the test loop.
     */
    private final HashMap<Integer, Long> mReceiveDataLengthMap = new HashMap<>();
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    public TestMediaProjectService(Context mContext) {
        this.mContext = mContext;
    }

    public void testMutliProjectConnection() {
        TestPxc testPxc = new TestPxc(mContext);
        testPxc.startPxcClientConnect();
        new Thread() {
            @Override
            public void run() {
                // Displays 1 and 2 start at once with method 0; display 3 follows about 1 s later
                // with method 1.
                startMediaProjectConnection((byte) 1, (byte) 0, (short) 1024, (short) 600);
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                startMediaProjectConnection((byte) 2, (byte) 0, (short) 800, (short) 480);
            }
        }.start();
        TestPxc.safeSleep1s();
        new Thread() {
            @Override
            public void run() {
                startMediaProjectConnection((byte) 3, (byte) 1, (short) 1080, (short) 720);
            }
        }.start();
        while (!mQuit.get()) {
            TestPxc.safeSleep1s();
            // Once display 3 passes 100000 bytes, its flag ends both of its loops at their next
            // check.
            if (mReceiveDataLengthMap.get(3) > 100000) {
                mQuitDefaultConnectMap.get(3).set(true);
                break;
            }
        }
        mReceiveDataLengthMap.put(3, 0L);
        TestPxc.safeSleep1s();
        TestPxc.safeSleep1s();
        TestPxc.safeSleep1s();
        new Thread() {
            @Override
            public void run() {
                mQuitDefaultConnectMap.get(3).set(false);
                // Display 3 reconnects at 1024x600 after a pause of about 3 s;
                // startMediaProjectConnection resets its counter and flag again on entry.
                startMediaProjectConnection((byte) 3, (byte) 1, (short) 1024, (short) 600);
            }
        }.start();
        while (!mQuit.get()) {
            TestPxc.safeSleep1s();
            if (mReceiveDataLengthMap.get(1) > 10000) {
                mQuitDefaultConnectMap.get(1).set(true);
                break;
            }
        }
        TestPxc.safeSleep1s();
        TestPxc.safeSleep1s();
        mReceiveDataLengthMap.get(3).longValue();
        TestPxc.safeSleep1s();
        TestPxc.safeSleep1s();

        // The global flag stops every remaining loop. The service is then released and, about 2 s
        // later, its listener is started with false.
        mQuit.set(true);
        PXCService.getInstance(mContext).release();
        TestPxc.safeSleep1s();
        TestPxc.safeSleep1s();
        PXCService.getInstance(mContext).startListener(false);
    }

    /**
     * Ends on the quit flags, a nonzero receive result, an unknown command type or any Throwable.
     * The control socket is closed in finally on every path.
     */
    private void startMediaProjectConnection(byte displayId, byte displayMethod, short width, short height) {
        // The counter and flag are registered before connecting, so the test loop can read them
        // while the connect is still pending.
        mReceiveDataLengthMap.put((int) displayId, 0L);
        mQuitDefaultConnectMap.put((int) displayId, new AtomicBoolean(false));
        Socket pxcSocket = new Socket();
        try {
            // 12 s read timeout and 6 s connect timeout.
            pxcSocket.setSoTimeout(12000);
            pxcSocket.setTcpNoDelay(true);
            pxcSocket.connect(new InetSocketAddress("127.0.0.1", 10921), 6 * 1000);
            byte[] carUUID = RSAUtil.encryptHUID(mContext, "testonly").getBytes(StandardCharsets.UTF_8);
            ClientVerify.setCarUUID("testonly");
            // The buffer is ReqConfigCapture.size() plus the encrypted id length. The fixed fields
            // written below take 32 bytes, so a smaller size makes a put overflow and ends the
            // method via the catch.
            int capacity = Protocol.ReqConfigCapture.size() + carUUID.length;
            ByteBuffer buffer = ByteBuffer.wrap(new byte[capacity]);
            // All multi-byte fields are written little-endian.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            byte canvasType = 0;
            byte[] reserve = new byte[3];
            buffer.putShort(width);
            buffer.putShort(height);
            // The byte is widened and written as a 4-byte int.
            buffer.putInt(canvasType);
            buffer.putInt(2);
            buffer.putInt(2);

            buffer.putShort((short) 0);
            buffer.putShort((short) 0);
            buffer.putInt(0);

            buffer.put((byte) 0);
            buffer.put((byte) 0);
            buffer.put((byte) 0);
            buffer.put(displayId);
            buffer.put(displayMethod);
            // Three zero bytes follow the display id and method, then the encrypted id.
            buffer.put(reserve);
            buffer.put(carUUID);
            final AbstractSocket socket = new NetSocket(pxcSocket);
            socket.sendData("TestMediaPeojrctService", (short) 16, buffer.array());
            Protocol.ReqBase reqBase = new Protocol.ReqBase();
            int requestBaseSize = Protocol.ReqBase.size();
            final byte[] requestBaseBuffer = reqBase.toByteArray();
            byte[] dataBuffer = null;
            while (!mQuit.get() && !mQuitDefaultConnectMap.get((int) displayId).get()) {
                int ret = socket.receiveData(requestBaseBuffer, 0, requestBaseSize);
                if (ret != 0)
                    break;
                short len = reqBase.getCmdLength();
                if (len > 0) {
                    // The payload buffer grows only when a longer command arrives and is reused
                    // otherwise; the payload is read and not used.
                    if (dataBuffer == null || dataBuffer.length < len) {
                        dataBuffer = new byte[len];
                    }
                    socket.receiveData(dataBuffer, 0, len);
                }
                switch (reqBase.getCmdType()) {
                    // 113 starts the data thread and replies 64; 65 waits 1 s and replies 64; 17
                    // replies 112. Any other type returns, which closes the socket.
                    case 113:
                        startDataThread(displayId);
                        socket.sendData("TestMediaPeojrctService", (short) 64, null);
                        break;
                    case 65:
                        Thread.sleep(1000L);
                        socket.sendData("TestMediaPeojrctService", (short) 64, null);
                        break;
                    case 17:
                        socket.sendData("TestMediaPeojrctService", (short) 112, null);
                        break;
                    default:
                        return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                pxcSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startDataThread(final byte displayId) {
        new Thread("receiveVideo") {
            @Override
            public void run() {
                receiveVideoData(displayId);
                L.e("TestMediaPeojrctService", displayId + " displayId dataThread exit ");
            }
        }.start();
    }

    private void receiveVideoData(byte displayId) {
        byte[] requestMessage = null;
        // Display 0 sends its frame requests with no body; other displays send their id as one
        // byte.
        if (displayId != 0){
            requestMessage = new byte[]{displayId};
        }
        Socket videoDataSocket = new Socket();
        try {
            videoDataSocket.setSoTimeout(12000);
            videoDataSocket.setTcpNoDelay(true);
            videoDataSocket.connect(new InetSocketAddress("127.0.0.1", 10920), 6 * 1000);
            final AbstractSocket socket = new NetSocket(videoDataSocket);
            socket.sendData("TestMediaPeojrctService", (short) 114, requestMessage);
            byte[] dataHead = new byte[4];
            // Each pass reads a 4-byte length, adds it to the counter, skips that many bytes,
            // requests the next frame and sleeps 100 ms.
            while (!mQuit.get() && !mQuitDefaultConnectMap.get((int) displayId).get()) {
                int ret = socket.receiveData(dataHead, 0, dataHead.length);
                if (ret != 0)
                    break;
                int frameLen = ByteUtils.getInt(dataHead);
                L.v("TestMediaPeojrctService", displayId + " receive " + frameLen);
                // Read-modify-write of the shared total for this display.
                mReceiveDataLengthMap.put((int) displayId, mReceiveDataLengthMap.get((int) displayId) + frameLen);
                // 跳过帧数据
                int remaining = frameLen;
                while (remaining > 0) {
                    long toSkip = remaining;
                    // skip may consume fewer bytes than asked. For example, frameLen 5000 with
                    // 4096 skipped leaves 904 for the next pass.
                    long skipped = videoDataSocket.getInputStream().skip(toSkip);
                    if (skipped <= 0) {
                        // skip gives no end-of-stream signal, so read one byte to tell.
                        if (videoDataSocket.getInputStream().read() < 0) {
                            return;
                        }
                        skipped = 1;
                    }
                    remaining = (int) (toSkip - skipped);
                }
                // The next frame is requested only after the current payload has been fully
                // skipped.
                socket.sendData("TestMediaPeojrctService", (short) 114, requestMessage);
                Thread.sleep(100L);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                videoDataSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
