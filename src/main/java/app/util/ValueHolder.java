/*
 * Mutable box for one int, read and written through its public field.
 */
package app.util;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
