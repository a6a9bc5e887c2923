package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles one kind of request the car sends on the control pipe (C2P, and the V2P/M2P/MCU
 * variants). One instance per command is registered with the PXC pair; for each request the
 * receiving thread, holding mLock, calls init with the frame and then handleCmd.
 * <p>
 * handleCmd runs process(). On success (0) the reply, command + 1 with whatever process() put
 * into mCmdResp, is written back at once; a non-zero result is answered by the receiving thread
 * with an error frame (see ServerCtrlExecuteThread). Stream commands that the car expects no
 * reply to get none.
 */
public abstract class ReceiveCmdProcessor {
    public static final String TAG = "ReceiveCmdProcessor";

    /**
     * Held by the receiving thread around init, handleCmd and the error reply.
     */
    public final ReentrantLock mLock = new ReentrantLock();

    protected final IPxcCallback mPxcCallback;
    protected Context mContext;
    /**
     * The request frame: header plus payload (usually UTF-8 JSON).
     */
    protected CmdBaseHead mCmdBaseReqWithData;
    /**
     * The reply frame; process() sets its payload when the reply carries data.
     */
    protected CmdBaseHead mCmdResp = new CmdBaseHead();
    /**
     * Set by process() when it failed on an exception, so the error reply can carry its message.
     */
    protected Throwable mProcessException;

    public ReceiveCmdProcessor(IPxcCallback callback) {
        mPxcCallback = callback;
    }

    public abstract int getCMD();

    /**
     * Acts on the request in mCmdBaseReqWithData.
     *
     * @return 0 on success, otherwise the error code sent back to the car
     */
    protected abstract int process();

    /**
     * Called with mLock held before every handleCmd. One processor instance serves many requests.
     */
    public void init(Context context, CmdBaseHead cmdBaseReqWithData, OutputStream os) {
        mContext = context;
        mCmdBaseReqWithData = cmdBaseReqWithData;
        // Cleared so an error reply never carries the previous request's exception.
        mProcessException = null;
        // A fresh reply frame per request, so a payload from an earlier reply is never sent again.
        mCmdResp = new CmdBaseHead();
        mCmdResp.setOutputStream(os);
    }

    public int handleCmd() throws Exception {
        int rst = process();
        // Written only on success, and only when the car expects a reply. The caller answers
        // failures.
        if (rst == 0 && needReceiveReply()) {
            // Example: request 0x00030050 gets reply 0x00030051.
            mCmdResp.setCmdType(getCMD() + 1);
            mCmdResp.write();
        }
        return rst;
    }

    /**
     * Whether the car waits for a reply to this command: not for the audio/data streams and the
     * few one-way notifications.
     */
    public boolean needReceiveReply() {
        int cmd = getCMD();
        // The listed values get no reply, and neither does any command from 0x60000000 to
        // 0x60FFFFFF.
        return !(cmd == 0x40010
                || cmd == 0x30020
                || cmd == 0x30030
                || cmd == 0x30040
                || cmd == 0x01060020
                || cmd == 0x01060030
                || cmd == 0x60000050
                || cmd == 0x01090020
                || (cmd & 0xFF000000) == 0x60000000);
    }

    /**
     * The valid part of a payload buffer: the receive buffer is reused and may be longer than
     * the frame, so parsers get exactly len bytes.
     */
    protected static byte[] getWrappedData(byte[] data, int len) {
        if (data == null) {
            return new byte[0];
        }
        // When the length already matches, the array itself is returned, not a copy. A negative
        // len gives an empty array, and a len past the end pads with zero bytes. Example: a
        // 4096-byte buffer with len 120 gives 120 bytes.
        return data.length == len ? data : Arrays.copyOf(data, Math.max(0, len));
    }

    public Throwable getException() {
        return mProcessException;
    }

    @Override
    public String toString() {
        // Example: "0x00030010:ECP_R2A_AUTH_HUID".
        return String.format("0x%08X", getCMD()) + ":" + getClass().getSimpleName();
    }
}
