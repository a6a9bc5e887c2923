/*
 * Image view with a checked flag that each click flips and that its drawables see as the
 * state_checked state, so a state-list image can follow it. setChecked calls the registered
 * listener only when the flag really changes, while setCheckedIgnoreListener changes it and
 * redraws without calling anyone.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckedImageView extends ImageView implements Checkable {

    /**
     * The single extra state merged into the drawable state while the view is checked.
     */
    private static final int[] checkedStateSet = {android.R.attr.state_checked};

    private boolean checked;
    private OnCheckedChangedListener checkedListener;

    public CheckedImageView(Context context) {
        this(context, null);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusable(true);
        this.setClickable(true);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to append state_checked to
        // the array the superclass builds.
        int[] drawableStat = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableStat, checkedStateSet);
        }

        return drawableStat;
    }

    @Override
    public boolean performClick() {
        // Toggling first means any click listener run by super.performClick already sees the new
        // checked value.
        toggle();

        return super.performClick();
    }

    @Override
    public void setChecked(boolean check) {
        // Setting the current value does nothing: no redraw and no callback, so calling
        // setChecked(true) twice notifies only once.
        if (this.checked != check) {
            this.checked = check;
            refreshDrawableState();
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this);
            }
        }
    }

    public void setCheckedIgnoreListener(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
        checkedListener = l;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(CheckedImageView v);
    }
}
