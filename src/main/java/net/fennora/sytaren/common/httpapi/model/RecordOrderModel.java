package net.fennora.sytaren.common.httpapi.model;

/**
 * One purchase of a function: store, order, product and its term.
 */
public class RecordOrderModel {
    public String function_code;
    public String platform;
    public String platform_order_no;
    public String product_id;
    /**
     * Length of the term, counted in time_unit; 0 when never set.
     */
    public int renew_time;
    public String time_unit;
}
