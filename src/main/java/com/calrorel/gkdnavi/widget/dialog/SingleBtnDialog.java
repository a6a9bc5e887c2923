/*
 * Shows a message dialog with confirm and cancel buttons, plus a neutral button that appears only
 * after setNeutralClickListener is called. The constructor inflates the layout, sizes the window
 * to the shorter screen side minus 32 dp, and routes all three buttons to onClick. Chained setters
 * fill in the title, message and button texts and store the matching listeners. Each button runs
 * its listener, if set, and then dismisses the dialog.
 */
package com.calrorel.gkdnavi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsavex.resource.R;

public class SingleBtnDialog extends Dialog implements View.OnClickListener {

    public final TextView titleView;
    public final TextView messageView;
    public final TextView confirmButton;
    public final TextView cancelButton;
    public final TextView neutralButton;

    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public OnClickListener neutralListener;

    public SingleBtnDialog(Context context) {
        this(context, 0);
    }

    public SingleBtnDialog(Context context, int theme) {
        super(context, theme);
        // Requested before setContentView, the only point at which Android accepts window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_single_btn);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int shortSide = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;

        // For example, a 720 x 1280 px screen at density 2 gives 720 - 64 = 656 px in both
        // orientations.
        layoutParams.width = (int) (shortSide - 32 * density);

        window.setAttributes(layoutParams);

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.tv_notice);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        neutralButton = findViewById(R.id.tv_neutral);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with the three button ids; a click from any other view
        // does nothing.
        int id = v.getId();
        if (id == R.id.confirm) {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            // The listener runs first, so it executes while the dialog is still showing.
            dismiss();
        } else if (id == R.id.cancel) {
            if (negativeListener != null) {
                negativeListener.onClick();
            }
            dismiss();
        } else if (id == R.id.tv_neutral) {
            if (neutralListener != null) {
                neutralListener.onClick();
            }
            dismiss();
        }
    }

    public SingleBtnDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Takes a string resource id; the overload below takes literal text.
     */
    public SingleBtnDialog setMessage(int resId) {
        messageView.setText(resId);
        return this;
    }

    public SingleBtnDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public SingleBtnDialog setPositiveClickListener(String text,
                                                    OnClickListener listener) {
        confirmButton.setText(text);
        positiveListener = listener;
        return this;
    }

    public SingleBtnDialog setNegativeClickListener(String text,
                                                    OnClickListener listener) {
        cancelButton.setText(text);
        negativeListener = listener;
        return this;
    }

    /**
     * Only this setter makes the neutral button visible, so the button stays as the layout defines
     * it until this is called. It does not change the confirm or cancel texts.
     */
    public SingleBtnDialog setNeutralClickListener(String text,
                                                                      OnClickListener listener) {
        neutralListener = listener;
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(text);
        return this;
    }

    public interface OnClickListener {
        void onClick();
    }
}
