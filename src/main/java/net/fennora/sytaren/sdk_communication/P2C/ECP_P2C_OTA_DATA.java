/*
 * Sends one chunk of OTA data. The body is a 16-byte field that starts with the sid's bytes,
 * followed by the chunk itself. setData must be called first with both values non-null. The
 * response is handled asynchronously with the runnable passed to setData.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_OTA_DATA  extends SendCmdProcessor {

    private Runnable mRunnable;

    public void setData(String sid, byte[] sendDataByte, Runnable runnable) {
        mSid = sid;
        mSendDataByte = sendDataByte;
        mRunnable = runnable;
    }

    private String mSid;
    private byte[] mSendDataByte;

    public ECP_P2C_OTA_DATA(Context ctx) {
        super(ctx);
    }

    @Override
    protected int preRequest() throws Exception {
        // If either value is null, no body is set here and the result comes entirely from
        // super.preRequest.
        if (mSid != null && mSendDataByte != null) {
            // Example: sid "A1" (2 bytes) with 100 data bytes gives a 116-byte buffer; bytes 0-1
            // hold the sid, bytes 2-15 stay zero, and the data starts at offset 16.
            byte[] buffer = new byte[16 + mSendDataByte.length];
            System.arraycopy(mSid.getBytes(), 0, buffer, 0, mSid.getBytes().length);
            System.arraycopy(mSendDataByte, 0, buffer, 16, mSendDataByte.length);

            this.mCmdBaseReq.setByteData(buffer);
            L.d(TAG, "send ota data: " + mSid + ", length: " + buffer.length);
        }
        return super.preRequest();
    }

    @Override
    public int getCMD() {
        return 132320;
    }

    /**
     * Pairs AsyncExecute with getResponseRunnable, which hands back the runnable stored by
     * setData.
     */
    @Override
    public ResponseExecute getResponseProcessType() {
        return SendCmdProcessor.ResponseExecute.AsyncExecute;
    }

    @Override
    public Runnable getResponseRunnable() {
        return mRunnable;
    }
}
