/*
 * A Button that behaves like a radio button. It keeps its own checked flag, adds state_checked to
 * its drawable state, and draws an optional button drawable as wide as its text along the bottom
 * edge. A click turns it on but never off. Changes go to a public listener and a package-level
 * listener, with a guard against nested broadcasts. The checked flag survives save and restore
 * through SavedState.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import net.fennora.sytaren.common.R;

public class MyRadioButton extends AppCompatButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;
    /**
     * Set while listeners run, so a listener that calls setChecked changes the state without
     * starting a second round of callbacks.
     */
    private boolean broadcasting;
    private Drawable buttonDrawable;
    private MyRadioButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Package-private; notified after the public listener.
     */
    private MyRadioButton.OnCheckedChangeListener internalCheckedChangeListener;
    /**
     * Reused on each draw to avoid allocating a Rect per frame.
     */
    Rect textBounds = new Rect();
    private Paint paint;

    public MyRadioButton(@NonNull Context context) {
        this(context, (AttributeSet)null);
    }

    public MyRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusable(true);
        this.setClickable(true);
        // No listener is set yet, so applying android:checked here notifies nobody.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton, defStyleAttr, 0);
        Drawable d = a.getDrawable(R.styleable.MyRadioButton_android_button);
        if (d != null) {
            this.setButtonDrawable(d);
        }

        boolean checked = a.getBoolean(R.styleable.MyRadioButton_android_checked, false);
        this.setChecked(checked);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void setInternalCheckedChangeListener(MyRadioButton.OnCheckedChangeListener listener) {
        this.internalCheckedChangeListener = listener;
    }

    /**
     * Forwards the touch point so a ripple in the button drawable starts where the user touched.
     */
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.buttonDrawable != null) {
            this.buttonDrawable.setHotspot(x, y);
        }

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = this.buttonDrawable;
        // setState returns true only when the appearance changed, and only then is a redraw
        // needed.
        if (d != null && d.isStateful() && d.setState(this.getDrawableState())) {
            this.invalidateDrawable(d);
        }

    }

    public CharSequence getAccessibilityClassName() {
        return MyRadioButton.class.getName();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.buttonDrawable != null) {
            this.buttonDrawable.jumpToCurrentState();
        }

    }

    @NonNull
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that state_checked fits when merged.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    protected void onDraw(@NonNull Canvas canvas) {
        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            // A subclass returns true from onDrawButton to set the bounds itself. The default
            // returns false and uses the layout below.
            if(!onDrawButton(buttonDrawable)) {
                final int drawableHeight = buttonDrawable.getIntrinsicHeight();
                final int drawableWidth = buttonDrawable.getIntrinsicWidth();

                final int measuredWidth = getMeasuredWidth();
                final int measuredHeight = getMeasuredHeight();
                String drawabelText = getText().toString();
                paint.setTextSize(getTextSize());
                paint.getTextBounds(drawabelText, 0, drawabelText.length(), textBounds);

                // 按钮图形与文字同宽，水平居中并贴底
                int left = (measuredWidth - textBounds.width()) / 2;
                buttonDrawable.setBounds(left, measuredHeight - drawableHeight,
                        left + textBounds.width(), measuredHeight);
            }
        }

        super.onDraw(canvas);
        // Drawn after the text so it sits on top. Translating by the scroll offset cancels the
        // canvas scroll, so the drawable stays fixed in the view, and the second translate
        // restores the canvas.
        if (buttonDrawable != null) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            if (scrollX == 0 && scrollY == 0) {
                buttonDrawable.draw(canvas);
            } else {
                canvas.translate((float)scrollX, (float)scrollY);
                buttonDrawable.draw(canvas);
                canvas.translate((float)(-scrollX), (float)(-scrollY));
            }
        }
    }

    protected boolean onDrawButton(Drawable canvas) {
        return false;
    }

    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets invalidation and animation callbacks from buttonDrawable through.
        return super.verifyDrawable(who) || who == this.buttonDrawable;
    }

    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects a state produced by onSaveInstanceState below.
        MyRadioButton.SavedState ss = (MyRadioButton.SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.setChecked(ss.checked);
        this.requestLayout();
    }

    @NonNull
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        MyRadioButton.SavedState ss = new MyRadioButton.SavedState(superState);
        ss.checked = this.isChecked();
        return ss;
    }

    public boolean performClick() {
        // Toggles before super.performClick so click listeners see the new state. The click sound
        // plays only when no listener handled the click.
        this.toggle();
        boolean handled = super.performClick();
        if (!handled) {
            this.playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    public void setButtonDrawable(@DrawableRes int resid) {
        // A resource id of 0 clears the drawable.
        this.setButtonDrawable(resid != 0 ? this.getContext().getDrawable(resid) : null);
    }

    public void setButtonDrawable(@Nullable Drawable d) {
        // Setting the same drawable again does nothing. A replaced drawable is detached: its
        // callback is cleared and its scheduled frames are dropped.
        if (this.buttonDrawable != d) {
            if (this.buttonDrawable != null) {
                this.buttonDrawable.setCallback((Drawable.Callback)null);
                this.unscheduleDrawable(this.buttonDrawable);
            }

            this.buttonDrawable = d;
            if (d != null) {
                d.setCallback(this);
                if (d.isStateful()) {
                    d.setState(this.getDrawableState());
                }

                d.setVisible(this.getVisibility() == View.VISIBLE, false);
                // Raises the minimum height so the drawable fits.
                this.setMinHeight(d.getIntrinsicHeight());
            }

        }
    }

    public void setChecked(boolean checked) {
        // An unchanged value is ignored, so listeners fire only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            this.refreshDrawableState();
            if (!this.broadcasting) {
                this.broadcasting = true;
                if (this.checkedChangeListener != null) {
                    this.checkedChangeListener.onCheckedChanged(this, this.checked);
                }

                if (this.internalCheckedChangeListener != null) {
                    this.internalCheckedChangeListener.onCheckedChanged(this, this.checked);
                }

                this.broadcasting = false;
            }
        }

    }

    public void setOnCheckedChangeListener(MyRadioButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void toggle() {
        // Only turns the button on. Once checked, clicks keep it checked, and only
        // setChecked(false) clears it.
        if (!this.isChecked()) {
            this.setChecked(!this.checked);
        }

    }

    static class SavedState extends View.BaseSavedState {
        boolean checked;
        public static final Parcelable.Creator<MyRadioButton.SavedState> CREATOR = new Parcelable.Creator<MyRadioButton.SavedState>() {
            public MyRadioButton.SavedState createFromParcel(Parcel in) {
                return new MyRadioButton.SavedState(in);
            }

            public MyRadioButton.SavedState[] newArray(int size) {
                return new MyRadioButton.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the checked flag that writeToParcel stored as a boxed Boolean with writeValue.
            this.checked = (Boolean)in.readValue((ClassLoader)null);
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(this.checked);
        }

        public String toString() {
            return "CompoundButton.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked=" + this.checked + "}";
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioButton button, boolean isChecked);
    }
}
