/*
 * Groups a text input with its layout container and an enabled flag; the constructor leaves geo
 * null until a place record is assigned.
 */
package app.model;

import android.widget.EditText;
import android.widget.RelativeLayout;

public class InputRow {
    public EditText input;
    public boolean enabled;
    public RelativeLayout container;
    public GeoPointRecord geo;

    public InputRow(EditText input, boolean enabled, RelativeLayout container) {
        this.input = input;
        this.enabled = enabled;
        this.container = container;
    }
}
