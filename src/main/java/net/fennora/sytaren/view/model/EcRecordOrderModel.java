package net.fennora.sytaren.view.model;

/**
 * One purchase of a paid function to record on the PSN server: the store, its order number, the
 * product and the term bought (renew_time units of time_unit).
 */
public class EcRecordOrderModel {

    /** Units of a purchased term, by the value the server takes. */
    public enum TimeUnit {
        DAY("day"), MONTH("month"), YEAR("year");

        /**
         * The server receives value, not the enum name.
         */
        public final String value;

        TimeUnit(String value) {
            this.value = value;
        }
    }

    public EcChargeFunctionEnum function_code;
    public String platform;
    public String platform_order_no;
    public String product_id;
    /**
     * The term is renew_time units of time_unit. For example, 3 with MONTH means three months.
     */
    public int renew_time;
    public TimeUnit time_unit;
}
