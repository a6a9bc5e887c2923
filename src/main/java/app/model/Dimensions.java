/*
 * Accepts a width and height at construction but keeps no fields.
 */
package app.model;

public class Dimensions {
    public Dimensions(int width, int height) {
    }
}
