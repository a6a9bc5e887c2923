/*
 * Builds a custom-protocol request for command 0x202F0 whose payload is a 16-byte header followed
 * by caller data. The constructor lays out the array once and wraps it in CustomDataHead, and the
 * setters and getters reach the header fields through that object. Error, unsupported and removal
 * notifications first run the base handling and then go to an optional IOnCustomDataResponse.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.CustomDataHead;
import net.fennora.sytaren.sdk_communication.IOnCustomDataResponse;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/*
 * 自定义协议,数据前预留16字节的CustomDataHead头
 */
public class ECP_P2C_CUSTOM_PROTOCOL extends SendCmdProcessor {

    private CustomDataHead customDataHead;

    private IOnCustomDataResponse responseCallBack;

    public final static String TAG = ECP_P2C_CUSTOM_PROTOCOL.class.getSimpleName();

    public ECP_P2C_CUSTOM_PROTOCOL(Context context, byte[] data) {
        super(context);
        // The header is four ints, or 16 bytes. With 10 bytes of data the array is 26 bytes and
        // the data starts at index 16; null data gives a header-only array of 16 bytes.
        int length = Integer.BYTES * 4;
        if (data != null)
            length += data.length;
        byte[] b = new byte[length];
        mCmdBaseReq.setByteData(b);
        if (data != null)
            System.arraycopy(data, 0, b, Integer.BYTES * 4, data.length);
        // CustomDataHead gets the whole array b, header and payload together, and every header
        // setter and getter below goes through it.
        customDataHead = new CustomDataHead(b);
    }

    public void setSendReq(int requestReq) {
        customDataHead.setSendReq(requestReq);
    }

    public void setResponseSeq(int requestSeq) {
        customDataHead.setResponseSeq(requestSeq);
    }

    public void setSubCmd(int subCmd) {
        customDataHead.setCmdType(subCmd);
    }

    public void setChannel(int channel) {
        customDataHead.setChannel(channel);
    }

    public int getSendReq() {
        return customDataHead.getSendReq();
    }

    public int getSubCmd() {
        return customDataHead.getCmdType();
    }

    /**
     * The callback is optional: each forwarding override checks for null, so without a callback
     * only the base class reacts.
     */
    public void setResponseCallBack(IOnCustomDataResponse callBack) {
        this.responseCallBack = callBack;

    }

    @Override
    public void onError(Throwable e) {
        // Base handling runs first and the callback second, and unsupported and onRemove keep the
        // same order.
        super.onError(e);
        if (responseCallBack != null)
            responseCallBack.onError(e);
    }

    @Override
    public void unsupported() {
        super.unsupported();
        if (responseCallBack != null)
            responseCallBack.unsupported();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (responseCallBack != null)
            responseCallBack.onRemove();
    }

    @Override
    public String toString() {
        // Shows the sub-command in hex and the send sequence in decimal, for example " subCmd
        // :0x1a,requestReq:5".
        return super.toString() + " subCmd :0x" + Integer.toHexString(customDataHead.getCmdType()) + ",requestReq:" + customDataHead.getSendReq();
    }

    @Override
    public final int getCMD() {
        return 0x202F0;
    }
}
