/*
 * Sends a shell command string wrapped in JSON and returns the JSON reply's result field through a
 * callback. The caller sets the command and the callback together with setShellCmd before the
 * request is prepared. preRequest builds the body {"cmd": ...}, and onResponse parses the reply
 * and passes its result string on.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 请求执行ADB命令CMD
 * </pre>
 */
public class ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD extends SendCmdProcessor {

    public final static String TAG = "ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD";

    /**
     * Public so that other code can match this command code without creating an instance.
     */
    public static final int CMD = 0x00020410;

    private ICallback mCallback;
    private String mShellCmd;

    public ECP_P2C_REQUEST_EXEC_ADB_SHELL_CMD(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * Sets the command and the callback together, so a call replaces both. Passing a null callback
     * means the result is parsed but not delivered.
     */
    public void setShellCmd(String shellCmd, ICallback callback) {
        mShellCmd = shellCmd;
        mCallback = callback;
        L.d(TAG, "setShellCmd: mShellCmd=" + mShellCmd + " ,mCallback=" + mCallback);
    }

    @Override
    protected int preRequest() {
        // With a null or empty command, no body is set by this method, and it still returns 0.
        if (!TextUtils.isEmpty(mShellCmd)) {
            JSONObject json = new JSONObject();
            try {
                json.put("cmd", mShellCmd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is encoded with the platform default charset, while the reply is decoded as
            // UTF-8.
            mCmdBaseReq.setByteData(json.toString().getBytes());
        }
        return 0;
    }

    @Override
    public int onResponse() {
        // The reply must be a JSON object. If it cannot be parsed, the exception is only printed
        // and the callback is not called.
        if (mCmdResp.getByteData() != null && mCmdResp.getByteDataLength() > 0) {
            String respString = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
            try {
                JSONObject jsonResp = new JSONObject(respString);
                // optString yields an empty string when the result key is absent, so the callback
                // then receives "" and not null.
                String result = jsonResp.optString("result");
                L.d(TAG, "onResponse: mShellCmd=" + mShellCmd + " ,result=" + result);
                if (mCallback != null) mCallback.onResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    public interface ICallback {
        void onResult(String result);
    }

}
