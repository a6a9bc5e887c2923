package net.fennora.sytaren.automobile.wheels;

/** Where tire pressure readings (tenths of the unit, and the warning flag) are reported. */
public class TirePressureUpdate {

    /**
     * Listeners run on the calling thread. An unchanged reading notifies no one.
     */
    public static void setUpdateFrontLeft(int value, boolean warning) {
        TirePressureManager.getInstance().update(TirePressureManager.FRONT_LEFT, value, warning);
    }

    public static void setUpdateFrontRight(int value, boolean warning) {
        TirePressureManager.getInstance().update(TirePressureManager.FRONT_RIGHT, value, warning);
    }

    public static void setUpdateRearLeft(int value, boolean warning) {
        TirePressureManager.getInstance().update(TirePressureManager.REAR_LEFT, value, warning);
    }

    public static void setUpdateRearRight(int value, boolean warning) {
        TirePressureManager.getInstance().update(TirePressureManager.REAR_RIGHT, value, warning);
    }
}
