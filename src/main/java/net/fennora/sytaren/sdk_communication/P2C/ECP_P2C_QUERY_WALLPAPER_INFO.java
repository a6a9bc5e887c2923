/*
 * Queries the current wallpaper information under its own command code, with no request body built
 * by this class. It delivers the response, decoded as UTF-8 and left unparsed, to the optional
 * callback given at construction.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

/**
 * <pre>
 *     desc   : 查询当前壁纸信息
 * </pre>
 */
public class ECP_P2C_QUERY_WALLPAPER_INFO extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_QUERY_WALLPAPER_INFO";

    private final ICallback mCallback;

    public ECP_P2C_QUERY_WALLPAPER_INFO(Context context, ICallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    public int onResponse() {
        // A missing or zero-length body means no callback. Otherwise the first getByteDataLength
        // bytes become the result string, and 0 is returned either way.
        if (mCmdResp.getByteDataLength() > 0 && mCmdResp.getByteData() != null) {
            String result = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            L.d(TAG, "receive: " + result);
            if (mCallback != null) mCallback.onResult(result);
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00020510;
    }

    public interface ICallback {
        void onResult(String result);
    }
}
