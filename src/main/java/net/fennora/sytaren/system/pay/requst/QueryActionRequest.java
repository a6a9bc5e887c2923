package net.fennora.sytaren.system.pay.requst;

/**
 * Asks the pay server for the state of an order.
 */
public class QueryActionRequest implements BasePayRequest {
    /**
     * Gson writes the field name as the JSON key, so it must stay "context".
     */
    private QueryActionRequest.ContextBean context;

    public QueryActionRequest.ContextBean getContext() {
        return context;
    }

    public void setContext(QueryActionRequest.ContextBean context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "QueryActionRequest{context=" + context + '}';
    }

    public static class ContextBean extends BasePayRequest.ContextBean {
        /**
         * Its name is the JSON key Gson writes; renaming it changes the request.
         */
        private String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        @Override
        public String toString() {
            return "ContextBean{out_trade_no='" + out_trade_no + "'}";
        }
    }
}
