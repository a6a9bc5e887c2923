/*
 * Base type for commands queued for the connection thread. sendCmd writes a header typed with
 * getCMD() after the preRequest hook, and waitResponse reads the reply into mCmdResp unless the
 * command's response type is None. The sender then calls onResponse, unsupported, onResponseError,
 * onError or onRemove according to the outcome. Subclasses override these hooks and getCMD, and
 * each instance reuses its own request and response headers across sends.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.utils.L;

/**
 * 发送命令控制命令处理类
 * 将CMD命令和入参封装到该对象中，加入到队列进行有序发送
 */
public abstract class SendCmdProcessor {
    public static final String TAG = SendCmdProcessor.class.getSimpleName();

    protected CmdBaseHead mCmdBaseReq = new CmdBaseHead();
    protected CmdBaseHead mCmdResp = new CmdBaseHead();
    protected Context mContext;

    public SendCmdProcessor(Context context) {
        this.mContext = context;
    }

    public abstract int getCMD();

    /**
     * A reply type is the command type plus one; for example, 0x30010 expects 0x30011.
     */
    final public int getResponseCMD() {
        return getCMD() + 1;
    }

    public enum ResponseExecute {
        None,
        SyncExecute,
        AsyncExecute,
    }

    public int sendCmd(OutputStream outputStream) throws Exception {
        mCmdBaseReq.setOutputStream(outputStream);
        mCmdBaseReq.setCmdType(getCMD());
        // Runs after the type is set and before write, so subclasses can adjust the request header
        // before it is written.
        preRequest();
        mCmdBaseReq.write();

        return 0;
    }

    protected int preRequest() throws Exception {
        return 0;
    }

    public ResponseExecute getResponseProcessType() {
        // Defaults to SyncExecute. The listed types, and any type whose top byte is 0x60 such as
        // 0x60123456, return None, so no reply is read for them.
        int cmd = getCMD();
        // commands that are sent without waiting for a response
        if (cmd == 0x40010
                || cmd == 0x30030
                || cmd == 0x30020
                || cmd == 0x30040
                || cmd == 0x01060020
                || cmd == 0x01060030
                || cmd == 0x60000050
                || cmd == 0x01090020
                || (cmd & 0xFF000000) == 0x60000000
                ) {
            return ResponseExecute.None;
        }
        return ResponseExecute.SyncExecute;
    }

    public int onResponse() {
        // The payload is decoded as UTF-8 and logged only when it is non-empty.
        if (mCmdResp.getByteDataLength() > 0 && mCmdResp.getByteData() != null) {
            String message = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive:" + message);
        }
        return 0;
    }

    public void onError(Throwable t) {
        L.e(TAG, t);
    }

    @Override
    public String toString() {
        return String.format("0x%08X", getCMD()) + ":" + this.getClass().getSimpleName();
    }

    /**
     * Reads only when a response is expected; for None types it returns OK without touching the
     * stream.
     */
    public final Status waitResponse(InputStream inputStream) {
        mCmdResp.setInputStream(inputStream);
        if (getResponseProcessType() != ResponseExecute.None) {
            return mCmdResp.read();
        }
        return Status.OK;
    }

    public Runnable getResponseRunnable() {
        return null;
    }

    public void unsupported() {
        L.d(TAG, "unsupported:" + this);
    }

    public int getResponseCmdType() {
        return mCmdResp.getCmdType();
    }

    public void onRemove() {
        L.d(TAG, "remove:" + this);
    }

    public void onResponseError() {
        String message = null;
        if (mCmdResp.getByteDataLength() > 0 && mCmdResp.getByteData() != null) {
            message = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive:" + message);
        }
        // With no payload the exception message is null; the error is routed through onError so
        // subclass overrides apply.
        onError(new Exception(message));
    }
}
