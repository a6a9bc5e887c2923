package net.fennora.sytaren.common.httpapi.api;

import net.fennora.sytaren.common.httpapi.HttpApiBase;

/**
 * The credits (integral) page of the user; the app sends its signed headers to the page.
 */
public class Integral extends HttpApiBase<Object, Object> {

    @Override
    public String getApiName() {
        return "integral";
    }

    /**
     * Returns null because no response class is mapped for this page.
     */
    @Override
    public Class<Object> getClazz() {
        return null;
    }
}
