/*
 * Takes a float scale at construction and keeps nothing from it.
 */
package app.model;

public class ScaleHint {
    public ScaleHint(float scale) {
    }
}
