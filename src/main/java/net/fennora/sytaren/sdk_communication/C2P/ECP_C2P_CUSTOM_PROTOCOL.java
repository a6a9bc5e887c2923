/*
 * Carries a custom-protocol command from the car. init parses a CustomDataHead from the request
 * bytes to get the sequence number and sub-command. process then passes the whole object to the
 * custom-protocol handler of the shared PXCBasePair. The handler reads the payload through the
 * body accessors, which all skip a 16-byte header. cloneSelf gives the handler a separate object
 * with its own head instances.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.content.Context;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import net.fennora.sytaren.sdk_communication.CmdBaseHead;
import net.fennora.sytaren.sdk_communication.CustomDataHead;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCBasePair;
import net.fennora.sytaren.sdk_communication.PxcCustomProtocolHandler;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * 自定义协议命令，来自于车机
 */
public class ECP_C2P_CUSTOM_PROTOCOL extends ReceiveCmdProcessor {
    /**
     * Passed on by cloneSelf, so a clone reaches the same handler.
     */
    private PXCBasePair mPxcBasePair;

    /**
     * Both values are filled in init and cloneSelf; before either runs they are 0.
     */
    private int mRequestSeq;
    private int mSubCmd;

    public ECP_C2P_CUSTOM_PROTOCOL(PXCBasePair pxcBasePair, IPxcCallback callback) {
        super(callback);
        mPxcBasePair = pxcBasePair;
    }

    @Override
    public void init(Context context, CmdBaseHead cmdBaseReqWithData, OutputStream os) {
        super.init(context, cmdBaseReqWithData, os);
        // The sequence number and sub-command come from a CustomDataHead built over the request's
        // byte data.
        CustomDataHead customDataHead = new CustomDataHead(mCmdBaseReqWithData.getByteData());
        mRequestSeq = customDataHead.getSendReq();
        mSubCmd = customDataHead.getCmdType();
    }

    public int getSubCmd() {
        return mSubCmd;
    }

    @Override
    public final int getCMD() {
        return 0x10600;
    }

    @Override
    public final int process() {
        // The handler receives this object itself, and 0 is returned whatever the handler does.
        mPxcBasePair.getCustomProtocolHandler().onReceiveCmd(this);
        return 0;
    }

    public ECP_C2P_CUSTOM_PROTOCOL cloneSelf() {
        // The clone shares the pair and callback but gets new CmdBaseHead objects filled by
        // cloneTo. Its sequence and sub-command are parsed again from the copied bytes. init is
        // not called on the clone, and a null request or response head stays null there.
        ECP_C2P_CUSTOM_PROTOCOL cloneOne = new ECP_C2P_CUSTOM_PROTOCOL(mPxcBasePair, mPxcCallback);
        if (mCmdBaseReqWithData != null) {
            cloneOne.mCmdBaseReqWithData = new CmdBaseHead();
            mCmdBaseReqWithData.cloneTo(cloneOne.mCmdBaseReqWithData);
            CustomDataHead customDataHead = new CustomDataHead(cloneOne.mCmdBaseReqWithData.getByteData());
            cloneOne.mRequestSeq = customDataHead.getSendReq();
            cloneOne.mSubCmd = customDataHead.getCmdType();
        }
        if (mCmdResp != null) {
            cloneOne.mCmdResp = new CmdBaseHead();
            mCmdResp.cloneTo(cloneOne.mCmdResp);
        }
        return cloneOne;
    }

    public int getRequestSeq() {
        return mRequestSeq;
    }

    /**
     * 获取 body的字节数组， body的开始位置为 16
     * @return 字节数组
     */
    public byte[] getBody() {
        byte[] body = null;
        if (mCmdBaseReqWithData != null) {
            byte[] data = mCmdBaseReqWithData.getByteData();
            // The first 16 bytes are the custom header. For example, a 20-byte array gives a
            // 4-byte body copied from indices 16 to 19. Sixteen bytes or fewer, or no request,
            // give an empty array, never null. This check uses the array length, not
            // getByteDataLength.
            if (data != null && data.length > 16) {
                body = new byte[data.length - 16];
                System.arraycopy(data, 16, body, 0, body.length);
            }
        }
        if (body == null) {
            body = new byte[0];
        }
        return body;
    }

    public String getRequestBody() {
        String jsonStr = "";
        // Decodes bytes 16 up to getByteDataLength with the platform default charset. A length of
        // 16 or less, or no request, gives an empty string.
        if (mCmdBaseReqWithData != null && mCmdBaseReqWithData.getByteDataLength() > 16) {
            jsonStr = new String(mCmdBaseReqWithData.getByteData(), 16,
                    mCmdBaseReqWithData.getByteDataLength() - 16, Charset.defaultCharset());
        }
        return jsonStr;
    }

    public ByteBuffer getRequestBodyByteBuffer() {
        ByteBuffer byteBuffer = null;
        if (mCmdBaseReqWithData != null && mCmdBaseReqWithData.getByteDataLength() > 16) {
            // ByteBuffer.wrap shares the array, so the buffer sees later changes to it. Its
            // position starts at 16 and its limit is getByteDataLength. When there is no body the
            // method returns null, not an empty buffer.
            byteBuffer = ByteBuffer.wrap(mCmdBaseReqWithData.getByteData(), 16,
                    mCmdBaseReqWithData.getByteDataLength() - 16);
        }
        return byteBuffer;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder(super.toString());
        // The sub-command is printed in hex, for example 0x1a.
        builder.append(" subCmd :0x").append(Integer.toHexString(mSubCmd)).append(",requestReq:").append(mRequestSeq);
        return builder.toString();
    }


    public PxcCustomProtocolHandler getHandler() {
        return mPxcBasePair.getCustomProtocolHandler();
    }
}
