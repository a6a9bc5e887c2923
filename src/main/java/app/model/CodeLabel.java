/*
 * Pairs an integer code with its text label, both set at construction.
 */
package app.model;

public class CodeLabel {
    public int code;
    public String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
