package net.fennora.sytaren.common.httpapi.model;

/**
 * One named switch or value of the channel's custom config: {"switch_name","switch_value"}.
 */
public class CustomSwitch {
    private String switch_name;
    private String switch_value = "";

    public String getSwitch_name() {
        return switch_name;
    }

    public String getSwitch_value() {
        // Never returns null, even when the JSON sets switch_value to null.
        return switch_value == null ? "" : switch_value;
    }
}
