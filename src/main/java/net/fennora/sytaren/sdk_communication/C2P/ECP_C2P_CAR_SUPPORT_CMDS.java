/*
 * Receives the car's list of supported commands. process decodes the request payload as UTF-8 JSON
 * and hands the parsed object to the callback's onReceiveCarSupportCmds. An empty or absent
 * payload is skipped and still returns 0. Malformed JSON is stored in mProcessException and turns
 * into the error code. CMDS_DATA is a plain holder for one command entry with a response mode, a
 * music-pause flag and a threshold level; process itself does not fill it.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CAR_SUPPORT_CMDS extends ReceiveCmdProcessor {
    public final static int CMD = 0x10470;

    /**
     * Values for CMDS_DATA.response. isResponseByApp compares only against RESPONSE_BY_APP, so any
     * value other than 0 counts as not by app.
     */
    public final static int RESPONSE_BY_APP = 0;
    public final static int RESPONSE_BY_CAR = 1;

    public static class CMDS_DATA {
        private String FunId;
        private String RegCmd;
        /**
         * A new entry starts as answered by the app until setResponse changes it.
         */
        private int response = RESPONSE_BY_APP;
        private boolean PauseMusic;
        /**
         * 0x3e8 is 1000; thresholdLevel holds this value until setThresholdLevel is called.
         */
        public static final int DEFAULT_THRESHOLD_LEVEL = 0x3e8;
        private int thresholdLevel = DEFAULT_THRESHOLD_LEVEL;

        public String getFunId() {
            return FunId;
        }

        public void setFunId(String funId) {
            this.FunId = funId;
        }

        public String getRegCmd() {
            return RegCmd;
        }

        public void setRegCmd(String regCmd) {
            this.RegCmd = regCmd;
        }
        public void setPauseMusic(boolean PauseMusic) {
            this.PauseMusic = PauseMusic;
        }
        public boolean getPauseMusic() {
            return this.PauseMusic;
        }
        public boolean isResponseByApp() {
            return response == RESPONSE_BY_APP;
        }

        public void setResponse(int response) {
            this.response = response;
        }
        public int getThresholdLevel() {
            return thresholdLevel;
        }

        public void setThresholdLevel(int thresholdLevel) {
            this.thresholdLevel = thresholdLevel;
        }

        @Override
        public String toString() {
            return "CMDS_DATA{" +
                    "FunId='" + FunId + '\'' +
                    ", RegCmd='" + RegCmd + '\'' +
                    ", response=" + response +
                    ", PauseMusic=" + PauseMusic +
                    ", thresholdLevel=" + thresholdLevel +
                    '}';
        }
    }

    public final static int ECP_C2P_CAR_CMD_TYPE_EFFECTIVE_GLOBAL = 0;
    public final static int ECP_C2P_CAR_CMD_TYPE_EFFECTIVE_PAGE_NO_WAKEUP = 1;
    public final static int ECP_C2P_CAR_CMD_TYPE_EFFECTIVE_GLOBAL_NO_WAKEUP = 2;

    public final static String TAG = ECP_C2P_CAR_SUPPORT_CMDS.class.getSimpleName();

    public ECP_C2P_CAR_SUPPORT_CMDS(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String mJson = "";
        // The array may be longer than the payload, so only the first getByteDataLength bytes are
        // decoded. A null array or a zero length leaves mJson empty.
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            mJson = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d_tolong(TAG, "receive:" + mJson);
        if (mJson.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(mJson);
                // The callback gets the whole parsed object; no fields are read here.
                mPxcCallback.onReceiveCarSupportCmds(jsonObject);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // -2147483647 is Integer.MIN_VALUE + 1. It is the failure code, returned after the
                // exception has been kept in mProcessException.
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
