package net.fennora.sytaren.automobile.carwind;

/** The window settings that CarWindowsManager hands out; no setting is read or written yet. */
public class CarWindSetting {
}
