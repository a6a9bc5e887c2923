package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

/**
 * The text of the phone's focused input field, sent to the car's input box after INPUT_START.
 * Payload: the text as UTF-8.
 */
public class ECP_P2C_INPUT_TEXT_CHANGE extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_INPUT_TEXT_CHANGE";
    public static final int CMD = 0x000202D0;

    private String text;

    public ECP_P2C_INPUT_TEXT_CHANGE(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected int preRequest() {
        // Raw UTF-8 with no JSON wrapper. Null is sent as zero bytes, the same as empty text.
        mCmdBaseReq.setByteData((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
