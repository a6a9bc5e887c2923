/*
 * Forwards a caller-supplied JSON string as the body of command 0x203C0; setControlCarJson must
 * supply the text before preRequest runs.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_PHONE_CONTROL_CAR extends SendCmdProcessor {
    private String json;
    public ECP_P2C_PHONE_CONTROL_CAR(Context context) {
        super(context);
    }
    public void setControlCarJson(String json){
        this.json = json;
    }

    public static final int CMD = 0x203C0;

    @Override
    protected int preRequest() {
        // The text is parsed and re-serialized, so only text that parses as a JSON object reaches
        // setByteData. For null, empty or unparsable text, setByteData is not called here and the
        // method still returns 0.
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    @Override
    public String toString(){
        return super.toString() + " " + json;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
