package com.fennora.epsdk;

/**
 * Items of the instrument data the MI service receives from the motorcycle's instrument.
 */
public enum EPMInstDataEnum {
    /**
     * Names must match the instrument's JSON keys exactly, because valueOf is case-sensitive.
     */
    SPEED,
    ENGINE_SPEED,
    GEAR,
    FUEL_LEVEL,
    ODOMETER,
    TRIP,
    BATTERY_VOLTAGE,
    COOLANT_TEMPERATURE,
    VIN
}
