package overlay;

/**
 * Rotate the screen for the projected app: orientation 0 follows the sensor, 1 forces landscape.
 */
public class RotateEvent {
    /**
     * Package of the projected app whose rotation this event is about.
     */
    public final String packageName;
    public final int orientation;

    public RotateEvent(String packageName, int orientation) {
        this.packageName = packageName;
        this.orientation = orientation;
    }
}
