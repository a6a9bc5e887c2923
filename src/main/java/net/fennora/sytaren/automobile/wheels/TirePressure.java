/*
 * Holds one tyre's pressure reading and its warning flag, which package-private setters write and
 * public getters read.
 */
package net.fennora.sytaren.automobile.wheels;

public class TirePressure {
    private int value;
    private boolean warning;

    void setValue(int value) {
        this.value = value;
    }

    void setWarning(boolean warning) {
        this.warning = warning;
    }

    public int getValue() {
        return value;
    }

    public boolean isWarning() {
        return warning;
    }
}
