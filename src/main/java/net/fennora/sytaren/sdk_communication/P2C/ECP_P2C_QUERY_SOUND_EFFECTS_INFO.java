/*
 * Sends the sound-effects info query with no payload set here. It then forwards the response,
 * decoded from UTF-8 and not parsed, to the optional callback given at construction. Its TAG is
 * public, unlike the TAGs of some sibling commands.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_QUERY_SOUND_EFFECTS_INFO extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_QUERY_SOUND_EFFECTS_INFO";

    private final ICallback mCallback;

    public ECP_P2C_QUERY_SOUND_EFFECTS_INFO(Context context, ICallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    public int onResponse() {
        // The callback is skipped when the body is missing or has zero length. Only the reported
        // length is decoded as UTF-8, and 0 is returned in every case.
        if (mCmdResp.getByteDataLength() > 0 && mCmdResp.getByteData() != null) {
            String result = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive: " + result);
            if (mCallback != null) mCallback.onResult(result);
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x000204F0;
    }

    public interface ICallback {
        void onResult(String result);
    }
}
