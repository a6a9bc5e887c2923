/*
 * Builds the outgoing OTA data packet: callers store a resource sid, an optional byte chunk and an
 * end flag, and preRequest() later packs them into an ECTinyPlus.OTAData protobuf as the request's
 * byte data.
 */
package net.fennora.sytaren.sdk_communication.mcu.P2C;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

import java.util.Arrays;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_START_OTA;
import net.fennora.sytaren.utils.L;

public class MCU_P2C_OTA_DATA extends SendCmdProcessor {
    private String mSid;
    private byte[] mSendDataByte;
    private boolean mEnd;

    public MCU_P2C_OTA_DATA(Context context) {
        super(context);
    }

    public void setData(String sid, byte[] data) {
        setData(sid, data, false);
    }

    public void setData(String sid, byte[] data, boolean end) {
        mSid = sid;
        mSendDataByte = data;
        mEnd = end;
    }

    /**
     * Only the sid and the flag change, so a chunk stored by an earlier setData call stays in
     * place and is sent with the end packet.
     */
    public void setEndData(String sid) {
        mSid = sid;
        mEnd = true;
    }

    /**
     * Without a sid no payload is set, but 0 is still returned.
     */
    protected int preRequest() throws Exception {
        if (mSid != null) {
            ECTinyPlus.OTAData.Builder builder = ECTinyPlus.OTAData.newBuilder();
            builder.setSid(mSid);
            if(mSendDataByte != null){
                builder.setData(ByteString.copyFrom(mSendDataByte));
            }else{
                L.d("MCU_P2C_OTA_DATA", "data is null");
            }
            // The end flag travels in the message's tag field.
            builder.setTag(mEnd);
            GeneratedMessageV3 data = builder.build();
            // Only the first four bytes are logged; Arrays.copyOf pads shorter chunks with zeros,
            // so a two-byte chunk {0xAB, 0xCD} logs as "abcd0000".
            byte[] dst = mSendDataByte != null ? Arrays.copyOf(mSendDataByte, 4) : new byte[0];
            L.d("MCU_P2C_OTA_DATA", "send ota data : "+mSid + ", end: " + mEnd + ", " + MCU_C2P_START_OTA.byteArrayToHex(dst));
            mCmdBaseReq.setByteData(data.toByteArray());
        }
        return 0;
    }
    
    public int getCMD() {
        return 17367072;
    }
}
