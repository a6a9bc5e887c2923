/*
 * Takes a boolean at construction and stores no state from it.
 */
package app.model;

public class FlagHint {
    public FlagHint(boolean flag) {
    }
}
