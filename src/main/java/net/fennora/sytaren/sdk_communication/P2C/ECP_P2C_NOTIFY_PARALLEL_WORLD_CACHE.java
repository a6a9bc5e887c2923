/*
 * Sends a storage notice whose kind is fixed at construction from the ECP_SPACE_NOTICE_*
 * constants. Two sizes can optionally be set through the setters. All three values are written as
 * ints into one JSON body, and a size that was never set goes out as 0.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE extends SendCmdProcessor {

    public static final int ECP_SPACE_NOTICE_DEFAULT = 0;
    public static final int ECP_SPACE_NOTICE_PARALLEL_WORLD_APP_CACHE_TOO_LARGE = 1;
    public static final int ECP_SPACE_NOTICE_PHONE_STORAGE_NO_ENOUGH = 2;


    /**
     * Final and chosen in the constructor, so one instance always reports the same kind of notice.
     */
    private final int noticeType;
    /**
     * 副车机缓存大小
     */
    private int parallelWorldUsedCache;

    private int phoneLeftSpace;

    /**
     * @param noticeType 参考 ECP_SPACE_NOTICE_*
     */
    public ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE(Context ctx, int noticeType) {
        super(ctx);
        this.noticeType = noticeType;
    }

    @Override
    public int getCMD() {
        // The command ID is a decimal literal instead of a public CMD constant.
        return 132192;
    }

    public void setParallelWorldUsedCache(int parallelWorldUsedCache) {
        this.parallelWorldUsedCache = parallelWorldUsedCache;
    }

    public void setPhoneLeftSpace(int phoneLeftSpace) {
        this.phoneLeftSpace = phoneLeftSpace;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            // All three keys are always written, whichever notice type is used.
            json.put("noticeType", noticeType);
            json.put("parallelWorldUsedCache", parallelWorldUsedCache);
            json.put("phoneLeftSpace", phoneLeftSpace);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return "ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE{" +
                "noticeType=" + noticeType +
                ", parallelWorldUsedCache=" + parallelWorldUsedCache +
                ", phoneLeftSpace=" + phoneLeftSpace +
                '}';
    }
}
