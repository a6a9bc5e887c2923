/*
 * Sends a sound-effects action as JSON: the action code, a type index, a content index and an
 * optional sound-effects string. The setters must be called before sending. The callback, if any,
 * is notified when any response arrives, and the response content is ignored.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;

public class ECP_P2C_SOUND_EFFECTS_ACTION extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_SOUND_EFFECTS_ACTION";

    /**
     * These codes start at 0, while the small-screen window actions start at 1. Upload is 0, which
     * matches the default of mAction.
     */
    public static final int SOUND_EFFECTS_ACTION_UPLOAD = 0;              // 上传
    public static final int SOUND_EFFECTS_ACTION_DELETE = 1;              // 删除
    public static final int SOUND_EFFECTS_ACTION_LISTEN = 2;              // 试听
    public static final int SOUND_EFFECTS_ACTION_SELECT = 3;              // 选择

    private ICallback mCallback;
    private int mAction;
    /**
     * Both indices are set together through setIndex and default to 0 when it is not called.
     */
    private int mTypeIndex;
    private int mContentIndex;
    private String mSoundEffects;

    public ECP_P2C_SOUND_EFFECTS_ACTION(Context context) {
        super(context);
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(int typeIndex, int contentIndex) {
        mTypeIndex = typeIndex;
        mContentIndex = contentIndex;
    }

    public void setSoundEffects(String soundEffects) {
        mSoundEffects = soundEffects;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject json = new JSONObject();
        json.put("action", mAction);
        json.put("typeIndex", mTypeIndex);
        json.put("contentIndex", mContentIndex);
        // soundEffects is sent only when it is non-empty. action, typeIndex and contentIndex are
        // always present.
        if (!TextUtils.isEmpty(mSoundEffects)) {
            json.put("soundEffects", mSoundEffects);
        }
        mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public int onResponse() {
        // The response body is not read. The callback is a bare notification, and 0 is always
        // returned.
        if (mCallback != null) mCallback.onResult();
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00020500;
    }

    public interface ICallback {
        void onResult();
    }
}
