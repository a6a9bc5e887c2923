package net.fennora.sytaren.common.httpapi.request;

/**
 * Asks which paid functions the user holds for a link channel and head unit.
 */
public class UserPayFunctionRequest extends BaseRequest {
    /**
     * There are no getters, so these final fields reach the server by Gson writing them by name;
     * service_name is the same for every instance.
     */
    private final String conn_channel_code;
    private final String huid;
    private final String service_name = CustomMade2CRequest.SERVICE_NAME_TO_C_PAY;

    public UserPayFunctionRequest(String channel, String huid) {
        this.conn_channel_code = channel;
        this.huid = huid;
    }
}
