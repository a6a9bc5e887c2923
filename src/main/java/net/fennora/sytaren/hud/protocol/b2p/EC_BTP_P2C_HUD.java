package net.fennora.sytaren.hud.protocol.b2p;

/**
 * The HUD's navigation functions, as the bit mask it reports in its navi-HUD message (0x14): bit 0
 * route load, bit 1 lane lines, bit 2 the destination in the turn info.
 */
public class EC_BTP_P2C_HUD {
    public static final int FUNCTION_ROUTE_LOAD = 1;
    public static final int FUNCTION_LANE_LINE = 1 << 1;
    public static final int FUNCTION_NAVI_DESTINATION = 1 << 2;

    public static boolean isSupportNaviDestination(int supportFunction) {
        // True only when bit 2 is set, whatever the other bits are. For example 0b101 gives true
        // and 0b011 gives false.
        return (supportFunction & FUNCTION_NAVI_DESTINATION) == FUNCTION_NAVI_DESTINATION;
    }
}
