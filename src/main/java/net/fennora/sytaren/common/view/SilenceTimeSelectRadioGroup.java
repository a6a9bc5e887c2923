package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Radio group for {@link SilenceTimeSelectRadioButton}s placed anywhere inside it: checking one
 * unchecks the others and reports the checked button's id.
 */
public class SilenceTimeSelectRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SilenceTimeSelectRadioGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    /**
     * Set while the group unchecks the previously checked button, so that change never comes back
     * in as a selection.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener listener;

    private final SilenceTimeSelectRadioButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        // Only a button turning on moves the selection. A button turning off leaves checkedId as
        // it is.
        if (protectFromCheckedChange || !isChecked) {
            return;
        }
        setCheckedId(button.getId());
    };

    public SilenceTimeSelectRadioGroup(Context context) {
        this(context, null);
    }

    public SilenceTimeSelectRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks the whole inflated tree. Binding a button twice only sets the same listener again,
        // and setCheckedId ignores the same id.
        bind(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Buttons inside an added group are bound only if present at that moment. Buttons added
        // later to a nested group are not seen.
        bind(child);
    }

    private void bind(View view) {
        if (view instanceof SilenceTimeSelectRadioButton) {
            SilenceTimeSelectRadioButton button = (SilenceTimeSelectRadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Selection is kept by id and found again with findViewById, so every button needs
                // a unique id.
                button.setId(View.generateViewId());
            }
            button.setInternalOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                // If several buttons are checked while binding, the last one bound wins and the
                // earlier ones are unchecked.
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    /** Checks the button with the given id (and unchecks the others). */
    public void check(int id) {
        // An unknown id, or a view that is not one of these buttons, changes nothing.
        View view = findViewById(id);
        if (view instanceof SilenceTimeSelectRadioButton) {
            ((SilenceTimeSelectRadioButton) view).setChecked(true);
        }
    }

    private void setCheckedId(int id) {
        // Checking the already selected button does not call the listener again.
        if (checkedId == id) {
            return;
        }
        int old = checkedId;
        checkedId = id;
        // On the first selection there is no previous button to uncheck.
        if (old != View.NO_ID) {
            View oldView = findViewById(old);
            if (oldView instanceof SilenceTimeSelectRadioButton) {
                protectFromCheckedChange = true;
                ((SilenceTimeSelectRadioButton) oldView).setChecked(false);
                protectFromCheckedChange = false;
            }
        }
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    /**
     * NO_ID until some button has been checked.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
