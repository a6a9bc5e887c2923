package net.fennora.sytaren.config;

/**
 * The MotorGY brand build's keys and pages (KeyConfig.preInit picks it when Config says so); it uses
 * the standard keys and pages.
 */
public class MotorGYParams extends StandardParams {
}
