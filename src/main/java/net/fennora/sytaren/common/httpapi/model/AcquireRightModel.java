/*
 * Plain holder for one function entitlement record, with public fields accessed directly and a
 * toString that quotes every value for logging.
 */
package net.fennora.sytaren.common.httpapi.model;

public class AcquireRightModel {

    public int function_id; //功能编号，主键
    public String function_code; //业务编号
    public int binding_status; //状态
    public String expired_date; //到期日期


    @Override
    public String toString() {
        return "AcquireRightModel{" +
                "function_id='" + function_id + '\'' +
                ", function_code='" + function_code + '\'' +
                ", binding_status='" + binding_status + '\'' +
                ", expired_date='" + expired_date + '\'' +
                '}';
    }
}
