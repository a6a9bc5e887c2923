/*
 * Handles command 0x10730. It reads the requested width and height from the car's JSON, passes
 * them to onReceiveOpenAndroidAppVirtualMachine, and keeps them in fields so toString can report
 * them.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启虚拟机
 */

public class ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE extends ReceiveCmdProcessor {
    public ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    /**
     * Last requested size; stays 0 until a message is parsed, and keeps the previous value if a
     * later payload is empty.
     */
    private int width;
    private int height;

    @Override
    protected int process() {
        String jsonData = "";
        byte[] data;
        if (mCmdBaseReqWithData != null && (data = mCmdBaseReqWithData.getByteData()) != null) {
            jsonData = new String(data, 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }

        L.d("ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE","receive:" + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject receiveData = new JSONObject(jsonData);
                //拉起虚拟机
                width = receiveData.optInt("width");
                height = receiveData.optInt("height");
                mPxcCallback.onReceiveOpenAndroidAppVirtualMachine(width, height);
            } catch (JSONException e) {
                L.e("ECP_C2P_OPEN_ANDROID_APP_VIRTUAL_MACHINE", e);
                mProcessException = e;
                // Parse failures are stored in mProcessException and returned as 0x80000001; the
                // fields keep their old values.
                return 0x80000001;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x10730;
    }

    @Override
    public String toString() {
        return super.toString() + " {" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
