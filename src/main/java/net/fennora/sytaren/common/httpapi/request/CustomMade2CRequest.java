/*
 * Request that names a service, an action and a connection channel code as three private strings,
 * with public constants declared for service names and actions.
 */
package net.fennora.sytaren.common.httpapi.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomMade2CRequest extends BaseRequest {
    public static final String SERVICE_NAME_CONNECTION_PRO = "connectPro";
    public static final String SERVICE_NAME_TO_C_PAY = "toCPay";

    public static final String APPLY = "apply";
    public static final String FREE_TRIAL = "free_trial";
    public static final String SETTING = "";


    /**
     * Marker annotation with source retention and no members. It is dropped at compile time and
     * puts no limit on what setAction accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomMade2CAction {

    }

    /**
     * None of the three fields is checked, and each stays null until its setter is called.
     */
    private String conn_channel_code;
    @CustomMade2CAction private String action;
    private String service_name;

    public String getAction() {
        return action;
    }

    public String getConn_channel_code() {
        return conn_channel_code;
    }

    public String getService_name() {
        return service_name;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setConn_channel_code(String conn_channel_code) {
        this.conn_channel_code = conn_channel_code;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
