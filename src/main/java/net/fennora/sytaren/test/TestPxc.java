/*
 * Opens loopback TCP connections to a local service on one port and runs a framed binary protocol
 * over them: each SendThread owns one socket, queues outgoing frames, writes each one and waits
 * for one reply, and sends heartbeats when idle, while a ReceiveThread owns another socket,
 * announces its direction, then reads incoming frames, passes them to handlers in this instance's
 * shared table and writes replies. Every frame is a 16-byte little-endian header of command, total
 * length and a check word (length XOR command), followed by a body. A sender accepts queued frames
 * only after its connection-type exchange is answered, so callers must wait before queuing.
 */
package net.fennora.sytaren.test;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.sdk_communication.CustomDataHead;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.Status;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPxc {
    /**
     * Static, so every instance and thread draws from one counter; getAndIncrement hands each
     * custom message a distinct send sequence, starting at 1.
     */
    private static AtomicInteger mSendIndex = new AtomicInteger(1);
    /**
     * Handlers keyed by exact command type, filled by registerReceiveCommand and read by every
     * ReceiveThread of this instance; append with a key already present replaces the earlier
     * handler.
     */
    private final SparseArray<CmdBaseHead> mCMDProcessors = new SparseArray<>();
    private final Context mContext;

    public TestPxc(Context context) {
        mContext = context;
    }
    /**
     * The interrupt is printed and swallowed, so the caller's thread does not keep its interrupt
     * status.
     */
    public static void safeSleep1s() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects a sender first, then a receiver, to the same loopback port, each with a 6 s connect
     * timeout; any exception is printed and skips the later steps, so a failed second connect
     * leaves the sender running alone.
     */
    public void startPxcClientConnect() {
        final String pxcIp = "127.0.0.1";
        final int pxcPort = 10922;
        L.d("TestPxc","connect to " + pxcIp + ":" + pxcPort);
        try {
            Socket socket = new Socket();
            // A 12 s read timeout makes a slow reply surface as Status.TimeOut in
            // CmdBaseHead.read, which ends the SendThread; its 3 s heartbeat keeps replies
            // arriving well inside this limit.
            socket.setSoTimeout(12000);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(pxcIp, pxcPort), 6 * 1000);
            SendThread sendThread1 = new SendThread(mContext, socket);
            sendThread1.start();

            // The receiver socket gets no read timeout, so its reads block until data or close and
            // the TimeOut case in ReceiveThread.run is not reached on it.
            socket = new Socket();
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(pxcIp, pxcPort), 6 * 1000);

            ReceiveThread receiveThread1 = new ReceiveThread(mContext, socket);
            receiveThread1.start();
            L.d("TestPxc","startPXCThread");
            // Runs right after the threads are started, while their handshakes may still be in
            // progress.
            PXCService.getInstance(mContext).getPXCForCar().inferProjectionScreenType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1 s, opens two senders and one receiver, registers a handler for the custom
     * peer-to-client type, then queues a burst of requests; requests queued before a sender's
     * handshake succeeds are refused by addSendCmdIfConnect and lost.
     */
    public void testPxc() {
        safeSleep1s();
        final String pxcIp = "127.0.0.1";
        final int pxcPort = 10922;
        L.d("TestPxc","connect to " + pxcIp + ":" + pxcPort);
        try {
            Socket socket = new Socket();
            socket.setSoTimeout(12000);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(pxcIp, pxcPort), 6 * 1000);
            SendThread tmpSendThread = new SendThread(mContext, socket);
            tmpSendThread.start();

            socket = new Socket();
            socket.setSoTimeout(12000);
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(pxcIp, pxcPort), 6 * 1000);
            SendThread tmpSendThread1 = new SendThread(mContext, socket);
            tmpSendThread1.start();

            socket = new Socket();
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(pxcIp, pxcPort), 6 * 1000);

            ReceiveThread receiveThread1 = new ReceiveThread(mContext, socket);
            receiveThread1.start();
            // Key is 0x00020000 | 0x2F0 = 0x000202F0; only frames of exactly that type reach this
            // handler, and its return of 0 makes handleRequest answer with 0x000202F1 and an empty
            // body, since needReplay is true for this type.
            receiveThread1.registerReceiveCommand(new CmdBaseHead(CmdBaseHead.ECP_CONN_TYPE_P2C | 0x000002F0, "ECP_P2C_CUSTOM_PROTOCOL") {
               @Override
               public int handleCmd(CmdBaseHead req) {
                   CustomDataHead header = new CustomDataHead(req.getByteData());
                   // The first 16 body bytes are the custom header and the rest is decoded as
                   // text; a body shorter than 16 bytes makes this throw, and handleRequest then
                   // stops the receive loop.
                   String body = new String(req.getByteData(), 16, req.getByteDataLength() - 16, Charset.defaultCharset());
                   L.d("TestPxc", "cmd:0x" + Integer.toHexString(header.getCmdType())
                           + ",responseSeq:" + header.getResponseSeq() + ",:" + body);
                   // A request of inner type 0x02000020 is answered on the first sender, echoing
                   // the request's send sequence so the peer can pair reply with request.
                   if (header.getCmdType() == 0x02000020) {
                       //返回车载信息
                       replayCarInfo(tmpSendThread, header.getSendReq());
                   }
                   return 0;
               }
           });
           L.d("TestPxc","startPXCThread");
           // The 5 s pause gives each SendThread time to finish its connection-type exchange,
           // before which every queued request would be refused.
           Thread.sleep(5000);
           // Queues 198 requests, alternating senders; with both connected the first gets sequence
           // 1, the second 2, and so on, unless a car-info reply from the receive thread takes a
           // number in between.
           for(int i = 0; i < 99; i++) {
               sendCustomC2PVrCmd(tmpSendThread);
               sendCustomC2PVrCmd(tmpSendThread1);
           }
           // Only delays the return; the threads keep running afterwards.
           Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frames are outer type 0x00010600 (the C2P bit OR 0x600); the body reserves its first 16
     * bytes for a CustomDataHead placed over the same array, with the JSON from offset 16 on.
     */
    private static void sendCustomC2PVrCmd(SendThread sendThread) {
       CmdBaseHead cmdBase = new CmdBaseHead(CmdBaseHead.ECP_CONN_TYPE_C2P | (0x00000600), "ECP_C2P_CUSTOM_PROTOCOL");
       //发送消息
       JSONObject jo = new JSONObject();
       try {
           jo.put("cmd", "今天的天气");
       } catch (JSONException e) {
           e.printStackTrace();
       }
       String requestJsonBody = jo.toString();
       // Encoded with the default charset, the same one the registered handler uses to decode
       // incoming bodies.
       byte[] bodyBuffer = requestJsonBody.getBytes();
       byte[] headBuffer = new byte[16 + bodyBuffer.length];

       //填写body内容
       System.arraycopy(bodyBuffer, 0, headBuffer, 16, bodyBuffer.length);
       //get head
       CustomDataHead customHead = new CustomDataHead(headBuffer);
       customHead.setCmdType(0x01000020);
       customHead.setSendReq(mSendIndex.getAndIncrement());//app send index
       cmdBase.setByteData(headBuffer);
       // The boolean result is ignored, so a request made while the sender is not connected is
       // silently dropped.
       sendThread.addSendCmdIfConnect(cmdBase);
    }

    /**
     * Builds the answer to inner type 0x02000020 as inner type 0x02000021 with a fixed JSON body
     * of speed 100 and gas 0.7, a fresh send sequence of its own and the request's sequence as the
     * response sequence.
     */
    private static void replayCarInfo(SendThread sendThread, int req) {
        //发送消息
        CmdBaseHead cmdBase = new CmdBaseHead(CmdBaseHead.ECP_CONN_TYPE_C2P | (0x00000600), "CUSTOM_C2P_CAR_INFO_RLY");
        JSONObject jo = new JSONObject();
        try {
            jo.put("speed", 100);
            jo.put("gas", 0.7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJsonBody = jo.toString();
        byte[] bodyBuffer = requestJsonBody.getBytes();
        byte[] headBuffer = new byte[16 + bodyBuffer.length];
        //填写body内容
        System.arraycopy(bodyBuffer, 0, headBuffer, 16, bodyBuffer.length);
        //get head
        CustomDataHead customHead = new CustomDataHead(headBuffer);
        customHead.setCmdType(0x02000021);
        customHead.setSendReq(mSendIndex.getAndIncrement());
        customHead.setResponseSeq(req);
        cmdBase.setByteData(headBuffer);
        sendThread.addSendCmdIfConnect(cmdBase);
    }

    /**
     * One protocol frame: a 16-byte header array read and written through a little-endian view at
     * offsets 0 (command), 4 (total length) and 8 (check word), plus a separately held body. One
     * instance can be read repeatedly from its stream, reusing the body array, and subclasses
     * override handleCmd to act on incoming requests or on replies to frames they sent.
     */
    public static class CmdBaseHead {
        public final static int HEAD_SIZE = 16;
        public final static int OFFSET_CMD = 0;
        public final static int OFFSET_LENGTH = OFFSET_CMD + 4;
        public final static int OFFSET_MAGIC = OFFSET_LENGTH + 4;
        public final static int ECP_CONN_TYPE_C2P = 0x00010000;     //CMD's direction is C2P
        public final static int ECP_CONN_TYPE_P2C = 0x00020000;     //CMD's direction is P2C
        private byte[] mRealByteBuffer = new byte[HEAD_SIZE];
        /**
         * Only absolute get and put are used, so the view's position never moves and every put
         * lands directly in the array that write sends.
         */
        ByteBuffer mByteBuffer = ByteBuffer.wrap(mRealByteBuffer).order(ByteOrder.LITTLE_ENDIAN);
        public String mFriendlyName;
        private byte[] mByteData;
        /**
         * May be smaller than mByteData.length after read reuses a larger array; only the first
         * mByteDataLength bytes are valid.
         */
        private int mByteDataLength;
        protected InputStream mInputStream;
        protected OutputStream mOutputStream;

        public CmdBaseHead() {

        }

        /**
         * Only the command is set here; length and check word are computed at write time.
         */
        public CmdBaseHead(int cmd, String friendlyName) {
            setCmdType(cmd);
            mFriendlyName = friendlyName;
        }

        public int getCmdType() {
            return mByteBuffer.getInt(OFFSET_CMD);
        }

        public void setCmdType(int cmd) {
            mByteBuffer.putInt(OFFSET_CMD, cmd);
        }

        public int getLength() {
            return mByteBuffer.getInt(OFFSET_LENGTH);
        }

        public void setLength(int len) {
            mByteBuffer.putInt(OFFSET_LENGTH, len);
        }

        public int getMagic() {
            return mByteBuffer.getInt(OFFSET_MAGIC);
        }

        public byte[] getByteData() {
            return mByteData;
        }

        public int getByteDataLength() {
            return mByteDataLength;
        }

        public void setInputStream(InputStream inputStream) {
            mInputStream = inputStream;
        }

        public void setOutputStream(OutputStream outputStream) {
            mOutputStream = outputStream;
        }

        /**
         * Reads the header, checks the check word, then reads exactly length - 16 body bytes.
         * Example: length 0x1A with command 0x000202F0 needs magic 0x000202EA and yields a 10-byte
         * body. A timeout maps to TimeOut only during the header; during the body it is an
         * IOException and gives ReadDataError.
         */
        public Status read() {
            try {
                if (!receiveByteArray(mInputStream, HEAD_SIZE, mRealByteBuffer)) {
                    return Status.ReadHeadError;
                }
            } catch (SocketTimeoutException e) {
                return Status.TimeOut;
            } catch (IOException e) {
                e.printStackTrace();
                return Status.ReadHeadError;
            }
            // heartbeat and heartbeat reply are not logged
            if (getCmdType() != 0x70000000 && getCmdType() != 0x70000001) {
                L.d("TestPxc", "read"
                        + " length:0x" + Integer.toHexString(getLength()) + ",cmd:0x" + Integer.toHexString(getCmdType()) + ",magic:0x" + Integer.toHexString(getMagic()));
            }
            if ((getLength() ^ getCmdType()) != getMagic()) {
                return Status.MagicError;
            }
            mByteDataLength = getLength() - HEAD_SIZE;
            // A declared length under 16 gives LengthError; exactly 16 gives OK with an empty
            // body, as receiveByteArray then reads nothing.
            if (mByteDataLength < 0) {
                return Status.LengthError;
            } else {
                // The body array grows only when too small, so a frame following a larger one
                // leaves stale bytes past mByteDataLength.
                if (mByteData == null || mByteData.length < mByteDataLength) {
                    mByteData = new byte[mByteDataLength];
                }
                try {
                    if (!receiveByteArray(mInputStream, mByteDataLength, mByteData)) {
                        return Status.ReadDataError;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return Status.ReadDataError;
                }
            }
            return Status.OK;
        }

        /**
         * Sets length to 16 plus body length and the check word to length XOR command, then sends
         * header and body and flushes. Example: a heartbeat 0x70000000 with no body goes out with
         * length 0x10 and magic 0x70000010.
         */
        public void write() throws IOException {
            if (mByteData != null && mByteDataLength > 0) {
                setLength(HEAD_SIZE + mByteDataLength);
            } else {
                setLength(HEAD_SIZE);
            }
            mByteBuffer.putInt(OFFSET_MAGIC, getLength() ^ getCmdType());
            mOutputStream.write(mRealByteBuffer);
            if (mByteData != null && mByteData.length > 0) {
                mOutputStream.write(mByteData, 0, mByteDataLength);
            }
            if (getCmdType() != 0x70000000 && getCmdType() != 0x70000001) {
                L.d("TestPxc", "write: cmd:0x" + Integer.toHexString(getCmdType()) + " length:0x" + Integer.toHexString(getLength()));
            }
            mOutputStream.flush();
        }

        /**
         * Keeps the caller's array itself rather than a copy, so it must not be changed before the
         * frame is written.
         */
        public void setByteData(byte[] byteData) {
            mByteData = byteData;
            if (mByteData != null) {
                mByteDataLength = mByteData.length;
            } else {
                mByteDataLength = 0;
            }
        }

        /**
         * Only the first length bytes of the array count as body when written or copied.
         */
        public void setByteData(byte[] byteData, int length) {
            mByteData = byteData;
            mByteDataLength = length;
        }

        /**
         * Returns true only after exactly length bytes arrive, asking for at most 8 KiB per call;
         * end of stream returns false. Example: 20000 bytes take reads of 8192, 8192 and 3616 at
         * most.
         */
        public static boolean receiveByteArray(InputStream is, int length, byte[] out) throws IOException {
            int readedLen = 0;
            while (readedLen < length) {
                int tryReadLength = length - readedLen;
                if(tryReadLength > 8 * 1024) {
                    tryReadLength = 8 * 1024;
                }
                int curReceivedLen = is.read(out, readedLen, tryReadLength);
                if (curReceivedLen <= 0) {
                    L.e("TestPxc","readed:"+curReceivedLen);
                    return false;
                }
                readedLen += curReceivedLen;
            }
            return true;
        }
        /**
         * Copies the full 16-byte header and a trimmed new copy of the body; with no body the
         * destination keeps whatever body it already had.
         */
        public void cloneTo(CmdBaseHead dst) {
            System.arraycopy(mRealByteBuffer, 0, dst.mRealByteBuffer, 0, HEAD_SIZE);
            if (getByteDataLength() > 0) {
                dst.setByteData(Arrays.copyOf(mByteData, getByteDataLength()));
            }
        }

        /**
         * ReceiveThread sends an automatic reply only when this is true: false for the four listed
         * types and for every type whose top byte is 0x60.
         */
        public final boolean needReplay() {
            final int cmd = getCmdType();
            return cmd != 0x00040010 && cmd != 0x00030030 && cmd != 0x00030020 && cmd != 0x00030040 && (cmd & 0xff000000) != 0x60000000;
        }

        @Override
        public String toString() {
            return (mFriendlyName == null || mFriendlyName.length() == 0) ? (super.toString() + "  0x" + Integer.toHexString(getCmdType())) : (mFriendlyName + "  0x" + Integer.toHexString(getCmdType()));
        }

        /**
         * The default reports success (0), so a registered handler that does not override this
         * gets a plain type + 1 reply.
         */
        public int handleCmd(CmdBaseHead req) {
            return 0;
        }
    }

    /**
     * An inner class, so each thread shares the outer instance's handler table. It first sends a
     * P2C frame and needs one well-formed reply, then serves incoming frames until an error
     * status, a handler failure or quit.
     */
    class ReceiveThread extends Thread {
        private Socket clientSocket;
        private AtomicBoolean mQuit = new AtomicBoolean(false);
        /**
         * Reply frames built once and pointed at this socket's output stream in run, then reused
         * for every answer.
         */
        private CmdBaseHead mUnsupportedCmd;
        private CmdBaseHead mConnectType;
        private CmdBaseHead mHeartResponse;
        private CmdBaseHead mCmdResponse;

        ReceiveThread(Context context, Socket socket) {
            super("ServerCtrlExecuteThread");
            clientSocket = socket;
            clientSocket.getInetAddress().getHostAddress();
            mUnsupportedCmd = new CmdBaseHead(0x80000010, "unSupport");//非法字
            new CmdBaseHead(0x80000030, "authFail");//非法字
            mConnectType = new CmdBaseHead(CmdBaseHead.ECP_CONN_TYPE_P2C, "P2C");
            mHeartResponse = new CmdBaseHead(0x70000001, "heardBeat");
            mCmdResponse = new CmdBaseHead();
            L.d("TestPxc", "ReceiveThread " + clientSocket.getLocalSocketAddress() + " connected to " + clientSocket.getRemoteSocketAddress());
        }

        public void registerReceiveCommand(CmdBaseHead cmd) {
            mCMDProcessors.append(cmd.getCmdType(), cmd);
        }

        /**
         * Closing the socket makes a blocked read fail so the loop ends; the flag being set also
         * skips the 2 s delay in run's finally.
         */
        public void quit() { //主动退出
            mQuit.set(true);
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            mQuit.set(false);
            try {
                InputStream inputStream = clientSocket.getInputStream();
                OutputStream outputStream = clientSocket.getOutputStream();
                mConnectType.setOutputStream(outputStream);
                mConnectType.setInputStream(inputStream);
                // Handshake: any status other than OK for the one reply frame skips the loop and
                // closes the socket; the reply's content beyond framing is not checked.
                mConnectType.write();
                mHeartResponse.setOutputStream(outputStream);
                Status status = mConnectType.read();
                if (status == Status.OK) {
                    mCmdResponse.setOutputStream(outputStream);
                    mUnsupportedCmd.setOutputStream(outputStream);
                    CmdBaseHead head = new CmdBaseHead();
                    head.setInputStream(inputStream);
                    // A timeout or any error status returns, running the finally that closes the
                    // socket; a Throwable inside one iteration is printed and the loop carries on.
                    while (!mQuit.get()) {
                        try {
                            status = head.read();
                            switch (status) {
                                case TimeOut://超时
                                    L.e("TestPxc", "read timeout:" + status);
                                    return;
                                case OK:
                                    if (!handleRequest(head)) {
                                        return;
                                    }
                                    break;
                                default:
                                    L.e("TestPxc", "read error:" + status);
                                    return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (clientSocket != null) {
                        clientSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When the thread ends without quit, it waits 2 s before finishing.
                if (!mQuit.get()) {
                    try {
                        // 线程出错，不快速重启
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns false when the receive loop must stop. Odd command types, which are replies
         * (request type + 1), are discarded; this also holds for negative types such as
         * 0x80000011, where % 2 gives -1.
         */
        private boolean handleRequest(CmdBaseHead incomingHead) throws IOException {
            boolean continueHandleRequest = true;
            if (incomingHead.getCmdType() % 2 != 0) {//单数丢弃，直接读完
                L.e("TestPxc", "ReceiveThread drop cmd 0x" + Integer.toHexString(incomingHead.getCmdType()));
                return true;
            }
            switch (incomingHead.getCmdType()) {
                // A heartbeat 0x70000000 is answered with 0x70000001 and no body.
                case 0x70000000://心跳，回复HEARTBEAT_REPLY
                    mHeartResponse.write();
                    break;
                case 0x80000010://非法字
                    break;
                default:
                    L.d("TestPxc", "ReceiveThread" + " <<<<<<<< " + "CMD:0x" + Integer.toHexString(incomingHead.getCmdType()));
                    final CmdBaseHead cmd = mCMDProcessors.get(incomingHead.getCmdType());
                    if (cmd != null) {
                        try {
                            final int errCode = cmd.handleCmd(incomingHead);
                            // needReplay is asked of the registered handler, whose type equals the
                            // incoming one.
                            if (cmd.needReplay()) {
                                if (errCode == 0) {
                                    // Success is answered with the request type + 1 and no body; a
                                    // nonzero code gives type 0x80000020 with a body such as
                                    // {"errCode":3}.
                                    mCmdResponse.setCmdType(cmd.getCmdType() + 1);
                                    mCmdResponse.setByteData(null);
                                } else {
                                    final JSONObject replyJson = new JSONObject();
                                    mCmdResponse.setCmdType(0x80000020);
                                    replyJson.put("errCode", errCode);
                                    final String replyJsonStr = replyJson.toString();
                                    final byte[] replyJsonStrBuffer = replyJsonStr.getBytes();//ACP size 为byte数组数量，非body长度
                                    mCmdResponse.setByteData(replyJsonStrBuffer);
                                }
                                mCmdResponse.write();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            final JSONObject replyJson = new JSONObject();
                            try {
                                mCmdResponse.setCmdType(0x80000020);
                                replyJson.put("errCode", -1);
                                replyJson.put("errMsg", e.getMessage());
                                final String replyJsonStr = replyJson.toString();
                                final byte[] replyJsonStrBuffer = replyJsonStr.getBytes();//ACP size 为byte数组数量，非body长度
                                mCmdResponse.setByteData(replyJsonStrBuffer);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // An exception from the handler or from writing the reply ends the
                            // receive loop and closes the socket.
                            continueHandleRequest = false;
                        }
                    } else {
                        // With no handler registered for the type, the unsupported frame
                        // 0x80000010 is sent; a write failure ends the loop.
                        try {
                            mUnsupportedCmd.write();
                        } catch (IOException e) {
                            e.printStackTrace();
                            continueHandleRequest = false;
                        }
                    }
            }
            return continueHandleRequest;
        }
    }

    /**
     * Keeps strictly one request in flight on its socket: take a queued frame, write it, read one
     * reply into mResponse and hand that to the frame's handleCmd. The queue starts with the C2P
     * connection-type frame, whose handler sets mIsConnectSucceed on an OK reply; until then
     * addSendCmdIfConnect refuses every frame, heartbeats included.
     */
    class SendThread extends Thread {
        private Socket clientSocket;
        private LinkedBlockingQueue<CmdBaseHead> mCmdQueue = new LinkedBlockingQueue<>();
        private AtomicBoolean mQuit = new AtomicBoolean(false);
        private CmdBaseHead mHeartBeat;
        private boolean mIsConnectSucceed;
        private CmdBaseHead mConnectType;
        /**
         * One reply frame reused for every read, reusing its body array when large enough.
         */
        private CmdBaseHead mResponse;

        public SendThread(Context context, Socket socket) {
            clientSocket = socket;
            clientSocket.getLocalPort();
            mHeartBeat = new CmdBaseHead(0x70000000, "heartBeat");
            mConnectType = new CmdBaseHead(CmdBaseHead.ECP_CONN_TYPE_C2P, "C2P") {
                @Override
                public int handleCmd(CmdBaseHead req) {
                    //connect type ok
                    mIsConnectSucceed = true;
                    return 0;
                }
            };
            mResponse = new CmdBaseHead();
            // Queued first so the connection-type frame is the first thing written on the socket.
            mCmdQueue.add(mConnectType);
        }

        @Override
        public void run() {
            mQuit.set(false);
            try {
                CmdBaseHead head;
                OutputStream outputStream = clientSocket.getOutputStream();
                InputStream inputStream = clientSocket.getInputStream();
                mHeartBeat.setOutputStream(outputStream);
                mHeartBeat.setInputStream(inputStream);
                mConnectType.setOutputStream(outputStream);
                mConnectType.setInputStream(inputStream);
                mResponse.setInputStream(inputStream);
                L.d("TestPxc", "SendThread " + clientSocket.getLocalSocketAddress() + " connected to " + clientSocket.getRemoteSocketAddress());
                while (!mQuit.get()) {
                    Status status = null;
                    try {
                        // After 3 s with nothing queued, the heartbeat is queued and sent on the
                        // next pass; before the handshake succeeds it is refused and the thread
                        // just keeps polling.
                        head = mCmdQueue.poll(3000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        head = null;
                    }
                    if (head != null) {
                        head.getCmdType();
                        head.setInputStream(inputStream);
                        head.setOutputStream(outputStream);
                        head.write();
                        // Each reply goes to the sent frame's handleCmd; for plain custom requests
                        // the default returns 0 and the reply is not used further.
                        status = mResponse.read();//获取回复
                        if (status == Status.OK) {
                            head.handleCmd(mResponse);
                        }
                    } else if (mHeartBeat != null) {
                        addSendCmdIfConnect(mHeartBeat);
                        continue;
                    }
                    // A failed or timed-out reply header ends the thread through the outer catch;
                    // magic, length and body errors let the loop go on.
                    if (status == Status.ReadHeadError || status == Status.TimeOut) {
                        throw new IOException("Status = " + status + ", need restart pxc");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reset so that later addSendCmdIfConnect calls return false once this connection
                // is gone.
                mIsConnectSucceed = false;
                try {
                    if (clientSocket != null) {
                        clientSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the flag, closes the socket to break a blocked write or read, and drops all frames
         * not yet sent.
         */
        public void quit() { //主动退出
            mQuit.set(true);
            try {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mCmdQueue != null) {
                mCmdQueue.clear();
            }
        }

        /**
         * 用之前检查是否连接上
         */
        public boolean addSendCmdIfConnect(CmdBaseHead cmd) {
            // The queue has no practical bound, so add does not block or fail; the only gate is
            // the handshake flag.
            if (mIsConnectSucceed) {
                mCmdQueue.add(cmd);
                return true;
            }
            return false;
        }
    }
}
