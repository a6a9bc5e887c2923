package net.fennora.sytaren.speech.txz.tmp;

/**
 * A route the engine asks for: type is "poi", "home" or "company", method the route preference,
 * poi the destination when the type is "poi".
 */
public class ITmpDataPathPlanRequest {
    private final String type;
    /**
     * Boxed, so it may be null; unboxing a null throws NullPointerException.
     */
    private final Integer method;
    private final ITmpDataPoi poi;

    public ITmpDataPathPlanRequest(String type, Integer method, ITmpDataPoi poi) {
        this.type = type;
        this.method = method;
        this.poi = poi;
    }

    public String getType() {
        return type;
    }

    public Integer getMethod() {
        return method;
    }

    public ITmpDataPoi getPoi() {
        return poi;
    }
}
