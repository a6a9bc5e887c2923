/*
 * Decodes the payload as UTF-8 text and passes it unchanged to the callback's installApk, then
 * returns 0. Sibling handlers skip empty payloads, but this one does not, so installApk can
 * receive "".
 */
package net.fennora.sytaren.sdk_communication.V2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_V2P_INSTALL_APP extends ReceiveCmdProcessor {

    public ECP_V2P_INSTALL_APP(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + json);
        mPxcCallback.installApk(json);
        return 0;
    }

    @Override
    public int getCMD() {
        return 17104920;
    }
}
