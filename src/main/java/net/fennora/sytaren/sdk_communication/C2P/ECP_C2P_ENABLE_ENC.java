/*
 * Handles the car's request to turn on TLS, and takes no input data. It marks TLS as enabled in
 * PXCService and stores a fresh random token in the static PXCService.tokenTls. It then replies
 * with a fixed four-byte payload.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * 打开TLS 命令
 */
public class ECP_C2P_ENABLE_ENC extends ReceiveCmdProcessor {

    public static final int CMD = 0x000107C0;

    public ECP_C2P_ENABLE_ENC(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        PXCService.getInstance(mContext).setTLSEnable(true);

        SecureRandom random = new SecureRandom();

        // nextInt(Integer.MAX_VALUE) gives a value from 0 to Integer.MAX_VALUE - 1, so the token
        // is never negative.
        int tls = random.nextInt(Integer.MAX_VALUE);
        PXCService.tokenTls=tls;
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        // Byte order has no effect on single-byte puts, so the array is always 0, 0, 0, 2. The
        // token is not part of the reply.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 2);

        //设置响应数据
        mCmdResp.setByteData(byteBuffer.array());

        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
