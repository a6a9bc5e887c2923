/*
 * Sends a small-screen window action as JSON: the action code, an index and an optional image
 * string. Callers set these through the setters before sending. The optional callback is told when
 * a response arrives, without receiving any of its data.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 小屏小窗口操作项
 * </pre>
 */
public class ECP_P2C_SMALL_SCREEN_WINDOW_ACTION extends SendCmdProcessor {

    /**
     * The action values are 1, 2 and 4, so the value 3 is not defined here.
     */
    public static final int SMALL_SCREEN_WINDOW_ACTION_UPLOAD = 1;              // 上传
    public static final int SMALL_SCREEN_WINDOW_ACTION_DELETE = 2;              // 删除
    public static final int SMALL_SCREEN_WINDOW_ACTION_SELECT = 4;              // 选择

    private ICallback mCallback;
    private int mAction;
    /**
     * Both the action and the index default to 0 and are sent even if they were never set.
     */
    private int mIndex;
    private String mWindowImage;

    public ECP_P2C_SMALL_SCREEN_WINDOW_ACTION(Context context) {
        super(context);
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setWindowImage(String windowImage) {
        mWindowImage = windowImage;
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject json = new JSONObject();
        json.put("action", mAction);
        json.put("index", mIndex);
        // windowImage is left out when it is null or empty, so the receiver sees no key rather
        // than an empty value.
        if (!TextUtils.isEmpty(mWindowImage)) {
            json.put("windowImage", mWindowImage);
        }
        mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public int onResponse() {
        // This runs for every response, whatever its body, and always returns 0.
        if (mCallback != null) mCallback.onResult();
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00020560;
    }

    public interface ICallback {
        void onResult();
    }
}
