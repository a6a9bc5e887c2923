package net.fennora.sytaren.navi.state;

/**
 * Why a route is planned: normally, again after leaving the route (yaw), by voice, or the default.
 */
public enum RoutePlanType {
    /**
     * DEFAULT and NORMAL are distinct, so a check for NORMAL does not match DEFAULT.
     */
    DEFAULT,
    NORMAL,
    YAW,
    SPEECH
}
