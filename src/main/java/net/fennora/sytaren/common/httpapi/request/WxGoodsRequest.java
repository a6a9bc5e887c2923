package net.fennora.sytaren.common.httpapi.request;

/**
 * Request of the goods on sale.
 */
public class WxGoodsRequest extends BaseRequest {
    /**
     * The filter goes nested under "context", not at the top level of the request.
     */
    private ContextBean context;

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    /**
     * Filter of the goods; empty asks for all.
     */
    public static class ContextBean {
        private String service_name;

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }
    }
}
