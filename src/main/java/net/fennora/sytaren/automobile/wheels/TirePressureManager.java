package net.fennora.sytaren.automobile.wheels;

import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.event.IListener;

/**
 * The tire pressures last reported (TirePressureUpdate), with the listeners told of each wheel's
 * change (on the reporting thread).
 */
public class TirePressureManager implements ITirePressure, IListener<TirePressureManager.ChangeListener> {
    /**
     * Indexes into wheels. Only these four are valid; any other index throws at wheels[wheel].
     */
    static final int FRONT_LEFT = 0;
    static final int FRONT_RIGHT = 1;
    static final int REAR_LEFT = 2;
    static final int REAR_RIGHT = 3;

    private static final TirePressureManager INSTANCE = new TirePressureManager();
    /**
     * The same four objects for the life of the manager. Getters return them, so a kept reference
     * sees later readings.
     */
    private final TirePressure[] wheels = {new TirePressure(), new TirePressure(), new TirePressure(), new TirePressure()};
    /**
     * Copy-on-write so a listener may add or remove itself while being notified.
     */
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public interface ChangeListener {
        void onFrontLeftChange();

        void onFrontRightChange();

        void onRearLeftChange();

        void onRearRightChange();
    }

    public static TirePressureManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(ChangeListener listener) {
        if (listener != null) {
            // Duplicates are ignored, so each listener is called once per change.
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public TirePressure getFrontLeft() {
        return wheels[FRONT_LEFT];
    }

    @Override
    public TirePressure getFrontRight() {
        return wheels[FRONT_RIGHT];
    }

    @Override
    public TirePressure getRearLeft() {
        return wheels[REAR_LEFT];
    }

    @Override
    public TirePressure getRearRight() {
        return wheels[REAR_RIGHT];
    }

    /** Stores a wheel's new reading and tells the listeners when it changed. */
    void update(int wheel, int value, boolean warning) {
        TirePressure pressure = wheels[wheel];
        // A repeated reading stores nothing and calls no listener.
        if (pressure.getValue() == value && pressure.isWarning() == warning) {
            return;
        }
        // Stored before notifying, so a listener reading the getters sees the new reading.
        pressure.setValue(value);
        pressure.setWarning(warning);
        for (ChangeListener listener : listeners) {
            switch (wheel) {
                case FRONT_LEFT:
                    listener.onFrontLeftChange();
                    break;
                case FRONT_RIGHT:
                    listener.onFrontRightChange();
                    break;
                case REAR_LEFT:
                    listener.onRearLeftChange();
                    break;
                // Reached only for REAR_RIGHT, since other indexes fail earlier.
                default:
                    listener.onRearRightChange();
                    break;
            }
        }
    }
}
