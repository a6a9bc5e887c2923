package net.fennora.sytaren.navi.state;

/**
 * Why navigation stopped: a tap, a voice command, arrival, the car (PXC) or the refused navigation
 * protocol.
 */
public enum NavigationStopType {
    CLICK,
    ASR,
    /**
     * AUTO is the stop on arrival, with no rider action.
     */
    AUTO,
    PXC,
    REFUSE_NAVI_PROTOCOL
}
