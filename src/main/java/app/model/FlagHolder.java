/*
 * Wraps one mutable boolean flag, initialised by the constructor.
 */
package app.model;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
