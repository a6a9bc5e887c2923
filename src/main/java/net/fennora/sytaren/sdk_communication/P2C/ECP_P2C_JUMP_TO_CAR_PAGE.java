/*
 * Asks the head unit to open the page given by an id, as JSON under command 0x20480. The
 * constructor builds the body once and preRequest serializes it on each send.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_JUMP_TO_CAR_PAGE extends SendCmdProcessor {
    public static final int CMD = 0x20480;

    public final static String TAG = ECP_P2C_JUMP_TO_CAR_PAGE.class.getSimpleName();

    /**
     * Final and filled in the constructor, so one instance always asks for the same page.
     */
    private final JSONObject requestBody = new JSONObject();

    public ECP_P2C_JUMP_TO_CAR_PAGE(Context context, int onlineID) {
        super(context);
        try {
            requestBody.put("page", onlineID);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected int preRequest() throws Exception {
        // With onlineID 7 the payload is {"page":7}, encoded in the default charset.
        byte[] b = requestBody.toString().getBytes();
        mCmdBaseReq.setByteData(b);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + requestBody;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

}
