package net.fennora.sytaren.common.httpapi.model;

/**
 * The device a PSN request is about.
 */
public class LoginconnActivityModel {
    /**
     * Uses the same device_id key as ActivateEquityModel.
     */
    public String device_id;
}
