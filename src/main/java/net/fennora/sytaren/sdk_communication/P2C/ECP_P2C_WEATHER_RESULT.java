/*
 * Forwards a weather JSON string, given at construction, to the car unchanged as the request body.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

public class ECP_P2C_WEATHER_RESULT extends SendCmdProcessor {

    public static final String TAG = ECP_P2C_WEATHER_RESULT.class.getSimpleName();

    public static final int CMD = 131904;

    private String weatherJson;
    
    public ECP_P2C_WEATHER_RESULT(Context context, String weatherJson) {
        super(context);
        this.weatherJson = weatherJson;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
    
    @Override
    protected int preRequest() {
        L.d(TAG, "json: " + weatherJson);
        // No parsing or checks: the string is sent as-is in the platform default charset, and a
        // null weatherJson throws here.
        mCmdBaseReq.setByteData(weatherJson.getBytes());
        return 0;
    }
}
