/*
 * Plain record of a device function's id, code and binding status, all held as strings in public
 * fields, with a toString for logging.
 */
package net.fennora.sytaren.common.httpapi.model;

public class GetDeviceFunctionModel {

    public String function_id;
    public String function_code;
    public String biding_status;//绑定状态

    @Override
    public String toString() {
        return "GetDeviceFunctionModel{" +
                "function_id='" + function_id + '\'' +
                ", expired_date='" + function_code + '\'' +
                ", left_days='" + biding_status + '\'' +
                '}';
    }
}
