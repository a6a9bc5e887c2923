/*
 * Checkable button that draws a state drawable at its right edge, centered vertically. It keeps
 * its checked flag through drawable state, listeners and saved instance state. A click only checks
 * it: toggle never unchecks, so clearing takes setChecked(false). A change of checked state
 * refreshes the drawable state, so the drawable gets state_checked through onCreateDrawableState
 * and drawableStateChanged. It then notifies the public listener and the package-private internal
 * one.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;

import net.fennora.sytaren.common.R;

public class SilenceTimeSelectRadioButton extends AppCompatButton implements Checkable{
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean mChecked;

    /**
     * True while listeners run, so a setChecked call from inside a listener changes the flag but
     * does not notify again.
     */
    private boolean mBroadcasting;

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Package-private listener, notified after the public one on each change.
     */
    private OnCheckedChangeListener internalOnCheckedChangeListener;

    private Drawable buttonDrawable;

    public SilenceTimeSelectRadioButton(Context context) {
        this(context, null);
    }

    public SilenceTimeSelectRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SilenceTimeSelectRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setClickable(true);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SilenceTimeSelectRadioButton, defStyle, 0);

        final Drawable buttonDrawable = a.getDrawable(R.styleable.SilenceTimeSelectRadioButton_android_button);
        if (buttonDrawable != null) {
            setButtonDrawable(buttonDrawable);
        }

        // Goes through setChecked, but no listener is set yet during construction, so nothing is
        // notified.
        setChecked(a.getBoolean(R.styleable.SilenceTimeSelectRadioButton_android_checked, false));

        a.recycle();
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void setInternalOnCheckedChangeListener(OnCheckedChangeListener listener) {
        internalOnCheckedChangeListener = listener;
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            // setState returns true only when the drawable's look changed, so a redraw happens
            // only then.
            if (buttonDrawable.isStateful() && buttonDrawable.setState(getDrawableState())) {
                invalidateDrawable(buttonDrawable);
            }
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return SilenceTimeSelectRadioButton.class.getName();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (buttonDrawable != null) buttonDrawable.jumpToCurrentState();
    }

    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates fills when the
        // button is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    protected void onDraw(Canvas canvas) {
        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            final int height = buttonDrawable.getIntrinsicHeight();
            final int width = buttonDrawable.getIntrinsicWidth();
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = getMeasuredHeight();
            // Right-aligned inside the right padding and centered vertically. For example, a 300
            // by 80 view with a 40 by 24 drawable and 16 right padding gives left 244 and top 40 -
            // 12 = 28. This is recomputed on every draw, so size changes are picked up.
            int left= measuredWidth-width-getPaddingRight();
            int top= measuredHeight/2-height/2;
            buttonDrawable.setBounds(left, top, left + width, top + height);
        }

        super.onDraw(canvas);

        if (buttonDrawable != null) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            // The canvas arrives offset by the scroll, so translating by the scroll keeps the
            // drawable fixed in the view while the text scrolls.
            if (scrollX == 0 && scrollY == 0) {
                buttonDrawable.draw(canvas);
            } else {
                canvas.translate(scrollX, scrollY);
                buttonDrawable.draw(canvas);
                canvas.translate(-scrollX, -scrollY);
            }
        }
    }

    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable fails the
        // cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setChecked(ss.checked);
        requestLayout();
    }

    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.checked = isChecked();
        return ss;
    }

    public boolean performClick() {
        // Toggled before super.performClick so click listeners already see the new state.
        // View.performClick plays the click sound itself when a listener handles the click, so the
        // sound here plays only when none did.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    public void setButtonDrawable(int resid) {
        Drawable d = null;
        // Resource 0 means no drawable and clears the current one.
        if (resid != 0) d = getContext().getResources().getDrawable(resid);
        setButtonDrawable(d);
    }

    public void setButtonDrawable(Drawable d) {
        if (d != buttonDrawable) {
            if (buttonDrawable != null) {
                // The old drawable's callback is cleared and its scheduled frames dropped, so it
                // no longer invalidates this view.
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }

            buttonDrawable = d;

            if (d != null) {
                d.setCallback(this);
                if (d.isStateful()) d.setState(getDrawableState());
                d.setVisible(getVisibility() == VISIBLE, false);
                // Keeps the view at least as tall as the drawable.
                setMinHeight(d.getIntrinsicHeight());
            }
        }
    }

    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so no listener fires.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();

            if (!mBroadcasting) {
                mBroadcasting = true;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, mChecked);
                }

                if (internalOnCheckedChangeListener != null) {
                    internalOnCheckedChangeListener.onCheckedChanged(this, mChecked);
                }

                mBroadcasting = false;
            }
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this button changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public void toggle() {
        // Only ever checks; a checked button stays checked on click, as in a radio group.
        if (!isChecked()) setChecked(!mChecked);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidations and animation frames from buttonDrawable, whose callback is this
        // view.
        return super.verifyDrawable(who) || (who == buttonDrawable);
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SilenceTimeSelectRadioButton buttonView, boolean isChecked);
    }

    private static class SavedState extends BaseSavedState {
        boolean checked;

        /**
         * Constructor called from {@link SilenceTimeSelectRadioButton#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Read back as a boxed Boolean because writeToParcel stores it with writeValue.
            checked = (Boolean) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(checked);
        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked + "}";
        }

        /**
         * Required by Parcelable to rebuild SavedState when the framework restores state.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SilenceTimeSelectRadioButton.SavedState createFromParcel(Parcel in) {
                        return new SilenceTimeSelectRadioButton.SavedState(in);
                    }

                    public SilenceTimeSelectRadioButton.SavedState[] newArray(int size) {
                        return new SilenceTimeSelectRadioButton.SavedState[size];
                    }
                };
    }
}
