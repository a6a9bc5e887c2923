/*
 * Extracts the "plainText" string from a UTF-8 JSON payload and hands it to
 * onReceiveSendClipboardData. process returns 0 on every path, so the caller never gets a failure
 * code from this command.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机发送剪切板消息
 */
public class ECP_C2P_SEND_CLIPBOARD_DATA extends ReceiveCmdProcessor {


    public static final int CMD = 0x00010790;


    public ECP_C2P_SEND_CLIPBOARD_DATA(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(),
                    StandardCharsets.UTF_8);
        }


        L.d("ECP_C2P_SEND_CLIPBOARD_DATA", "receive:" + content);


        if (!content.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optString does not throw on a missing key, so the callback still runs for a
                // payload without plainText.
                String plainText = jsonObject.optString("plainText");
                mPxcCallback.onReceiveSendClipboardData(plainText);
                L.d("ECP_C2P_SEND_CLIPBOARD_DATA", "receive2:" + content);
            } catch (JSONException e2) {
                // 解析失败只记录日志，仍返回成功
                L.e("ECP_C2P_SEND_CLIPBOARD_DATA", e2);
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
