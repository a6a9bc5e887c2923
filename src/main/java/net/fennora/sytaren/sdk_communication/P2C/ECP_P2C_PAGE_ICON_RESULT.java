/*
 * Sends a byte array supplied at construction as the command body, unchanged.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_PAGE_ICON_RESULT extends SendCmdProcessor{
    public static final int CMD = 0x00020330;
    public static final String TAG = "ECP_P2C_PAGE_ICON_RESULT";
    private byte[] data;

    public ECP_P2C_PAGE_ICON_RESULT(Context ctx, byte[] data) {
        super(ctx);
        this.data = data;
    }

    public int getCMD() {
        return CMD;
    }

    @Override
    protected int preRequest() {
        // An empty array leaves the body unset instead of setting zero bytes; 0 is returned either
        // way.
        if (data.length > 0) {
            L.d(TAG, "dataLength: " + data.length);
            this.mCmdBaseReq.setByteData(data);
        }
        return 0;
    }

}
