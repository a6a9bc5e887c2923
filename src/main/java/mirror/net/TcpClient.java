/*
 * Receives UDP datagrams on port 11111 and reassembles them into length-prefixed frames that are
 * handed to a MirrorMessageHandler. serverThread reads each datagram, copies it out of the shared
 * receive buffer and queues it in packetQueue; MirrorReceiveThread polls that queue and rebuilds
 * frames. A frame starts with a 12-byte header carrying a three-byte marker and, in bytes 8 to 11,
 * the payload length. Neither thread is started here, so callers must start both.
 */
package mirror.net;

import android.os.SystemClock;
import android.util.Log;

import app.agreement.DebugLog;
import app.connect.LogBuilder;
import app.log.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class TcpClient {
    public DatagramSocket socket = null;
    public final MirrorMessageHandler handler;
    public boolean expectingHeader = true;  // 是否在等待帧头
    public int frameLength = 0;       // 帧头中声明的数据长度（不含 12 字节帧头）
    public int writeIndex = 0;        // 当前写入位置
    public byte[] frameBuffer;                 // 当前接收的数据帧
    /**
     * Reused by every receive call; a datagram longer than this is truncated by DatagramSocket.
     */
    public byte[] receiveBuffer = new byte[1472];
    /**
     * Overwritten on each successful receive, so it holds the most recent sender only.
     */
    public InetAddress senderAddress;
    public Queue<byte[]> packetQueue = new LinkedBlockingDeque<byte[]>();

    /**
     * Registers this client with the handler so the two hold references to each other.
     */
    public TcpClient(MirrorMessageHandler handler) {
        this.handler = handler;
        handler.setClient(this);
    }

    public Thread serverThread = new Thread("ServerSocket") {
        @Override
        public void run() {
            try {
                // If binding or buffer setup throws, the error is printed and the thread exits at
                // the null check below.
                socket = new DatagramSocket(11111);
                socket.setReceiveBufferSize(1024 * 1024);
                socket.setSendBufferSize(1024 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socket == null) {
                return;
            }
            while (true) {
                DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                try {
                    socket.receive(packet);
                    senderAddress = packet.getAddress();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                DebugLog.logError("eryaLog", LogBuilder.create("receive ").append(packet.getLength()).toString());

                final int capacity = packet.getLength();
                final byte[] data = new byte[capacity];
                // A fresh copy is required because receiveBuffer is overwritten by the next
                // receive before the consumer reads the queued bytes.
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, capacity);
                synchronized (packetQueue) {
                    packetQueue.offer(data);
                }
            }
        }
    };

    public class MirrorReceiveThread extends Thread {
        public MirrorReceiveThread() {
            setName("MirrorReceiveThread");
        }

        @Override
        public void run() {
            while (true) {
                byte[] data = null;
                if (packetQueue.size()>0) {
                    synchronized (packetQueue) {
                        data = packetQueue.poll();
                    }
                }
                if (data == null) {
                    // Polls every 10 ms while the queue is empty instead of blocking.
                    SystemClock.sleep(10);
                    continue;
                }
                // A new header arriving mid-frame restarts parsing, so the partial frame's bytes
                // are abandoned.
                if (!expectingHeader && data.length >= 12
                        && data[0] == (byte) 0xAA && data[1] == (byte) 0xBB && data[2] == (byte) 0xCC) {
                    // 当前帧未收全就收到新帧头，丢弃未完成的帧
                    expectingHeader = true;
                }
                if (expectingHeader) {
                    // Datagrams under 12 bytes cannot hold a header and are skipped while waiting
                    // for one.
                    if (data.length < 12)
                        continue;
                    if (data[0] == (byte) 0xAA && data[1] == (byte) 0xBB && data[2] == (byte) 0xCC) {

                        byte[] temp = new byte[12];
                        System.arraycopy(data, 0, temp, 0, 12);
                        Log.e("eryaLog", "offer222 " + Arrays.toString(temp));

                        // 这里说明收到的是头
                        expectingHeader = false;


                        // 获取当前帧数据长度
                        byte[] lengthBytes = new byte[]{data[8], data[9], data[10], data[11]};

                        // Little-endian: bytes 8 to 11 of 0x10,0x00,0x00,0x00 give 16, so
                        // frameBuffer becomes 28 bytes.
                        frameLength = (lengthBytes[3] & 0xFF) << 24 | (lengthBytes[2] & 0xFF) << 16 |
                                (lengthBytes[1] & 0xFF) << 8 | (lengthBytes[0] & 0xFF);


                        Logger2.logAppended(LogBuilder.create("data = "), frameLength, "eryaLog");

                        // A set high bit in byte 11 makes the value negative; the upper bound
                        // keeps frameLength + 12 from overflowing.
                        if (frameLength < 0 || frameLength > Integer.MAX_VALUE - 12) {
                            expectingHeader = true;
                            continue;
                        }

                        // 分配当前帧的缓冲区
                        try {
                            frameBuffer = new byte[frameLength + 12]; // 加上 12 字节帧头的长度
                        } catch (OutOfMemoryError e) {
                            frameBuffer = null;
                            expectingHeader = true;
                            continue;
                        }
                        Logger2.logAppended(LogBuilder.create("data = "), frameBuffer.length, "eryaLog");
                        // 把首包整体拷贝到 frameBuffer 中

                        int firstLength = Math.min(data.length, frameBuffer.length);
                        // The header datagram is copied whole, so the 12 header bytes sit at the
                        // start of frameBuffer and any bytes past the frame's end are dropped.
                        System.arraycopy(data, 0, frameBuffer, 0, firstLength);
                        writeIndex = firstLength; // 从首包之后继续写数据
                    } else {
                        continue;
                    }
                } else {
                    // 追加数据到当前帧
                    int copyLength = Math.min(data.length, frameBuffer.length - writeIndex);
                    // Bytes beyond the declared frame size are discarded rather than carried into
                    // the next frame.
                    System.arraycopy(data, 0, frameBuffer, writeIndex, copyLength);
                    writeIndex += copyLength;
                }

                // Once writeIndex reaches frameBuffer.length the frame goes to the handler as
                // message 0, and the next header allocates a new array, so the delivered buffer is
                // not overwritten.
                Logger2.logAppended(LogBuilder.create("index ").append(writeIndex).append(" data.length "), frameBuffer.length, "eryaLog");

                // 判断当前帧是否完整
                if (writeIndex >= frameBuffer.length) {
                    // 当前帧完整，交给 handler 处理
                    handler.obtainMessage(0, frameBuffer).sendToTarget();

                    // 准备接收下一帧
                    expectingHeader = true;
                }
            }
        }
    }

}
