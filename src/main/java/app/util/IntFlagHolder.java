/*
 * Mutable pair of an int and a boolean, held in public fields.
 */
package app.util;

public class IntFlagHolder {
    public int value;
    public boolean flag;

    public IntFlagHolder(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
