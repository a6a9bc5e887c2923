/*
 * Tells the receiver which audio source is active (default, TTS or music, per the constants). The
 * type is fixed at construction and sent as the JSON body {"audioSource": type}.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE extends SendCmdProcessor {

    public static final int ECP_P2C_PARALLEL_WORLD_AUDIO_SOURCE_DEFAULT = 0;
    public static final int ECP_P2C_PARALLEL_WORLD_AUDIO_SOURCE_TTS = 1;
    public static final int ECP_P2C_PARALLEL_WORLD_AUDIO_SOURCE_MUSIC = 2;

    private final int audioSourceType;

    /**
     * The type is stored and logged without being checked against the
     * ECP_P2C_PARALLEL_WORLD_AUDIO_SOURCE_* constants.
     */
    public ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE(Context ctx, int audioSourceType) {
        super(ctx);
        this.audioSourceType = audioSourceType;
        L.d(TAG, "ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE: audioSourceType=" + audioSourceType);
    }

    @Override
    public int getCMD() {
        // The command ID is a decimal literal here instead of a public CMD constant, so other
        // classes cannot refer to it by name.
        return 132208;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("audioSource", audioSourceType);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // The body is rebuilt from the final field on every call, so each send from this instance
        // carries the same payload.
        mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return "ECP_P2C_NOTIFY_PARALLEL_WORLD_CACHE{" +
                "noticeType=" + audioSourceType +
                "}";
    }
}
