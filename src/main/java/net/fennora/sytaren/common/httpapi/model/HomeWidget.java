package net.fennora.sytaren.common.httpapi.model;

/**
 * A home-screen widget the channel's custom config turns on, by its code.
 */
public class HomeWidget {
    /**
     * Named like its JSON key; the getter keeps the underscore too.
     */
    private String component_code;

    public String getComponent_code() {
        return component_code;
    }
}
