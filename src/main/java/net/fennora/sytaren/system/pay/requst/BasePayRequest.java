package net.fennora.sytaren.system.pay.requst;

/**
 * A request to the pay server; Gson writes it as {"context": {...}}.
 */
public interface BasePayRequest {

    /**
     * Base of the "context" part of the pay requests.
     */
    class ContextBean {
    }
}
