/*
 * Holds a payment action request as a single nested context bean, which carries a user id plus
 * trade type and platform values that start as "APP" and "android". The request's toString embeds
 * the bean's own toString, so logging the request prints every context field.
 */
package net.fennora.sytaren.system.pay.requst;

public class PayActionRequest implements BasePayRequest {
    /**
     * Starts null until setContext is called, so toString then prints "context=null".
     */
    private PayActionRequest.ContextBean context;

    public PayActionRequest.ContextBean getContext() {
        return context;
    }

    public void setContext(PayActionRequest.ContextBean context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "PayActionRequest{" +
                "context=" + context +
                '}';
    }

    public static class ContextBean extends BasePayRequest.ContextBean {
        /**
         * Has no default, so getUser_id returns null until a value is set.
         */
        private String user_id;
        private String trade_type = "APP";
        private String platform = "android";

        public ContextBean() {
        }

        @Override
        public String toString() {
            return "ContextBean{" +
                    "user_id='" + user_id + '\'' +
                    ", trade_type='" + trade_type + '\'' +
                    ", platform='" + platform + '\'' +
                    '}';
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTrade_type() {
            return trade_type;
        }

        public void setTrade_type(String trade_type) {
            this.trade_type = trade_type;
        }

        public String getPlatform() {
            // Maps a null platform to "", so this getter never returns null even after
            // setPlatform(null); the other two getters return whatever was stored, null included.
            return null == platform ? "" : platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
