/*
 * Receives an upload command whose payload is opaque bytes and hands a copy of those bytes to the
 * callback's onReceiveMCUUploadMXCData.
 */
package net.fennora.sytaren.sdk_communication.M2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

public class MI_C2P_UPLOAD_MXC_DATA extends ReceiveCmdProcessor {

    private byte[] data;

    public MI_C2P_UPLOAD_MXC_DATA(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        byte[] byteData = mCmdBaseReqWithData.getByteData();
        int byteDataLength = mCmdBaseReqWithData.getByteDataLength();
        if (byteData != null && byteDataLength > 0) {
            // Copies only the first byteDataLength bytes, so the callback gets an array sized
            // exactly to the payload even when byteData is longer.
            data = new byte[byteDataLength];
            System.arraycopy(byteData, 0, data, 0, byteDataLength);
        }

        if (data != null && data.length > 0)
            mPxcCallback.onReceiveMCUUploadMXCData(data);
        return 0;
    }

    @Override
    public int getCMD() {
        return 17170464;
    }
}
