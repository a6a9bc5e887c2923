/*
 * Parses a client-info message whose payload is a UTF-8 JSON object, takes project_type and
 * protocol_ver from it, then passes itself to the callback so the receiver can read them through
 * getProjectType and getProtocolVer. Malformed JSON or an unrecognised project type stores the
 * exception in mProcessException and returns -2147483647 without calling the callback. An empty
 * payload returns 0 and makes no callback.
 */
package net.fennora.sytaren.sdk_communication.M2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MI_M2P_CLIENT_INFO extends ReceiveCmdProcessor {

    private int protocol_ver;
    private MIProjectType project_type = MIProjectType.UNKNOWN;
    private String jsonData;

    public MI_M2P_CLIENT_INFO(IPxcCallback callback) {
        super(callback);
    }

    public int getProtocolVer() {
        return protocol_ver;
    }

    public MIProjectType getProjectType() {
        return project_type;
    }

    @Override
    protected int process() {

        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(),
                    0,
                    mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }

        if (jsonData != null && jsonData.length() > 0) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                return -2147483647;
            }

            try{
                // optInt yields 0 for a missing key, so an absent project_type becomes
                // MI_PROJECT_TYPE_MOTOR. Values outside 0 to 3 make convert throw.
                project_type = MIProjectType.convert(jsonObject.optInt("project_type"));
            }catch (IllegalArgumentException e){
                L.e(TAG,e);
                mProcessException = e;
                return -2147483647;
            }
            // This is read only after the project type is accepted, so a rejected message leaves
            // protocol_ver at its previous value.
            protocol_ver = jsonObject.optInt("protocol_ver");

            mPxcCallback.onReceiveMCUClientInfo(this);
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " " + jsonData;
    }

    @Override
    public int getCMD() {
        return 17170448;
    }
}
