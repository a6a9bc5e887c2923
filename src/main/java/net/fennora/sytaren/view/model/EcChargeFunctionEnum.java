package net.fennora.sytaren.view.model;

/**
 * Paid functions of the vehicle link, by the function code the PSN server knows them by. The code
 * is also the preference key of the function's local switch.
 */
public enum EcChargeFunctionEnum {
    MIDETO_MAP("mideto_map");

    /**
     * This code goes to the server and is also the preference key, so changing it changes both.
     */
    public final String value;

    EcChargeFunctionEnum(String value) {
        this.value = value;
    }
}
