/*
 * Handles command 0x10680, the car's result for a phone-to-car control request. It decodes the
 * payload as UTF-8 and calls onReceiveResp on the manager from EcSdkManager with the text. The
 * call goes through reflection with setAccessible, so it does not depend on that method's access
 * modifier.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.common.control.PhoneControlCarManager;
import net.fennora.sytaren.sdk_communication.EcSdkManager;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_C2P_PHONE_CONTROL_CAR_RESULT extends ReceiveCmdProcessor {
    final public static int CMD = 0x10680;

    public ECP_C2P_PHONE_CONTROL_CAR_RESULT(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    /**
     * Kept as a field for toString. A later request with an empty payload leaves the previous
     * text, which is then dispatched again.
     */
    private String jsonData = "";

    @Override
    public int process() {
        byte[] data = mCmdBaseReqWithData.getByteData();
        if (data != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0,
                    mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        if (jsonData.length() > 0) {
            try {
                // Reflection ties this class to a method named onReceiveResp that takes one
                // String. Renaming that method or changing its parameters fails only at run time,
                // inside the catch below.
                Method onReceiveResp = PhoneControlCarManager.class
                        .getDeclaredMethod("onReceiveResp", String.class);
                onReceiveResp.setAccessible(true);
                onReceiveResp.invoke(EcSdkManager.getPhoneControlCarManager(), jsonData);
            } catch (Exception e) {
                // Every failure, from lookup to an exception inside onReceiveResp, is only logged;
                // process still returns 0 and sets no mProcessException.
                L.e(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    public String toString() {
        return super.toString() + " " + jsonData;
    }
}
