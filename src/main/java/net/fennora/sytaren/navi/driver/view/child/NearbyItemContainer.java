/*
 * A LinearLayout that carries a checked state through Checkable, so a list in choice mode can mark
 * it selected. setChecked swaps between a selection background drawable and a transparent
 * background, and toggle flips the state through that same path.
 */
package net.fennora.sytaren.navi.driver.view.child;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import net.fennora.sytaren.navi.R;

public class NearbyItemContainer extends LinearLayout implements Checkable {
    private boolean checked;

    public NearbyItemContainer(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The background is set on every call, so repeating the same state simply reapplies it.
        if (checked) {
            setBackgroundResource(R.drawable.listview_select_item_bg);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public NearbyItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
