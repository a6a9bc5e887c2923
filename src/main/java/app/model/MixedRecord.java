/*
 * A plain record of a label, weight, note, count and a long timestamp.
 */
package app.model;

public class MixedRecord {
    public String label;
    public float weight;
    public String note;
    public int count;
    public long timestamp;
}
