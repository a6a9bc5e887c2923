package net.fennora.sytaren.sdk_communication.C2P;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;

/**
 * The car asks for the weather; the phone answers later with P2C WEATHER_RESULT. No payload.
 */
public class ECP_C2P_QUERY_WEATHER extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_QUERY_WEATHER";
    public static final int CMD = 0x00010630;

    public ECP_C2P_QUERY_WEATHER(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        // No reply body is set. The weather goes back later as a separate P2C WEATHER_RESULT, and
        // 0 only acknowledges receipt.
        mPxcCallback.onReceiveQueryWeather();
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
