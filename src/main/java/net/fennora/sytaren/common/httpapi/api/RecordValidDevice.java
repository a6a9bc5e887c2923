package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.response.RecordValidDeviceResponse;

/**
 * Records this phone as a valid device of the user.
 */
public class RecordValidDevice extends HttpApiBase<Object, RecordValidDeviceResponse> {

    @Override
    public String getApiName() {
        // The request is typed Object, so nothing checks the shape of the body at compile time.
        return "record-valid-device";
    }

    @Override
    public Class<RecordValidDeviceResponse> getClazz() {
        return RecordValidDeviceResponse.class;
    }
}
