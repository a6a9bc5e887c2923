package net.fennora.sytaren.navi;

/**
 * Marks the map views of the navigation module.
 */
public interface MapContants {
}
