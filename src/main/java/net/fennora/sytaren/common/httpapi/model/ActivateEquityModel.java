package net.fennora.sytaren.common.httpapi.model;

/**
 * Device and function codes of an activation request.
 */
public class ActivateEquityModel {
    public String device_id;
    /**
     * One activation can carry several function codes for the same device.
     */
    public String[] function_codes;
}
