package net.fennora.sytaren.common.inter;

import android.content.Context;

import net.fennora.sytaren.common.view.CoverStateView;

/** A cover page with a text input that stands in for an input field of the car screen. */
public abstract class CoverInputView extends CoverStateView {

    /**
     * Goes through CoverStateView's one-argument constructor, so the page's bundle starts empty.
     */
    public CoverInputView(Context context) {
        super(context);
    }

    /** Shows the soft keyboard for the input. */
    public abstract void showSoftInput();

    public abstract String getInputContent();

    /**
     * Empties the typed text; the page stays as it is.
     */
    public abstract void clearInputContent();

    /** Id of the car screen input field this page stands for. */
    public abstract int getInputId();

    /** Shows or hides the shade over the page. */
    public abstract void setShadeState(boolean isShow);
}
