package net.fennora.sytaren.common.base;

/**
 * The stream an MCU-lite unit asked for in its start-mirror command (MCU_C2P_START_MIRROR), kept
 * by MCUMediaDataCache for the encoder and the virtual display.
 */
public class MCUDataConfig {

    /**
     * Diagonal of the unit's screen, in inches, up to which the simple layout is used (as in
     * Protocol.ViewAreaConfig.calShowNorMode).
     */
    private static final double SIMPLE_LAYOUT_MAX_DIAGONAL = 4.5;

    /**
     * Pixel size of the requested stream. wantFps is the frame rate the unit asked for.
     */
    public int width;
    public int height;
    public int wantFps;
    /**
     * JPEG quality 0..100.
     */
    public int quality;
    public int dpi;
    /**
     * Physical screen size in inches; 0 when the unit did not send it.
     */
    public float screenPhysicsWidth;
    public float screenPhysicsHeight;

    /**
     * A small screen (physical diagonal up to 4.5 inches) gets the simple layout; without a
     * physical size the normal one.
     */
    public boolean isSimpleLayout() {
        // A zero or negative side counts as an unknown size.
        if (screenPhysicsWidth <= 0 || screenPhysicsHeight <= 0) {
            return false;
        }
        // Example: a 2.4 x 3.2 inch screen has a diagonal of 4.0 and gets the simple layout. A 3 x
        // 4 inch screen has 5.0 and gets the normal one.
        double diagonal = Math.sqrt(screenPhysicsWidth * screenPhysicsWidth + screenPhysicsHeight * screenPhysicsHeight);
        return diagonal <= SIMPLE_LAYOUT_MAX_DIAGONAL;
    }

    @Override
    public String toString() {
        return "MCUDataConfig{" + width + "x" + height + ", fps=" + wantFps + ", quality=" + quality + ", dpi=" + dpi
                + ", physics=" + screenPhysicsWidth + "x" + screenPhysicsHeight + '}';
    }
}
