package net.fennora.sytaren.config;

/**
 * The EasyRide brand build's keys and pages (KeyConfig.preInit picks it when Config says so); it uses
 * the standard keys and pages.
 */
public class EasyRideParams extends StandardParams {
}
