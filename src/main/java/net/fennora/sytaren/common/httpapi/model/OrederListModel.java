/*
 * Plain holder for one order record whose six string fields are public and read or written
 * directly; toString prints every field in declaration order inside single quotes, so an unset
 * field shows as 'null'.
 */
package net.fennora.sytaren.common.httpapi.model;

public class OrederListModel {
    public String id;
    public String product_id;
    public String function_id;
    public String renew_date;
    public String platform;
    public String platform_order_id;

    @Override
    public String toString() {
        return "OrederListModel{" +
                "id='" + id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", function_id='" + function_id + '\'' +
                ", renew_date='" + renew_date + '\'' +
                ", platform='" + platform + '\'' +
                ", platform_order_id='" + platform_order_id + '\'' +
                '}';
    }
}
