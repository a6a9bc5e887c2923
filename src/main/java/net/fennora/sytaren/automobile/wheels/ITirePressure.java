package net.fennora.sytaren.automobile.wheels;

/** The pressure of each wheel (tenths of the unit) and whether it is out of range. */
public interface ITirePressure {
    /**
     * Values are in tenths, e.g. 25 stands for 2.5 of the unit.
     */
    TirePressure getFrontLeft();

    TirePressure getFrontRight();

    TirePressure getRearLeft();

    TirePressure getRearRight();
}
