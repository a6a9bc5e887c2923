package net.fennora.sytaren.automobile.carwind;

/** Told when the car reports a new state (CarWindowsManager.Type) of a window or the trunk. */
public interface ICarWindListener {
    /**
     * Each method gets one of the CarWindowsManager.Type values.
     */
    void onTopType(int type);

    void onLeftType(int type);

    void onRightType(int type);

    void onCarTrunkType(int type);
}
