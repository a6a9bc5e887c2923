/*
 * Holds a list of string-array rows plus separate name and code arrays.
 */
package app.model;

import java.util.List;

public class ListHolder {
    public List<String[]> rows;
    public String[] names;
    public int[] codes;
}
