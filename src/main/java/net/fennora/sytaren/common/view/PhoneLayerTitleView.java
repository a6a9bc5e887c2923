package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Base of the title bars of the phone-side layers. */
public abstract class PhoneLayerTitleView extends ConstraintLayout {

    public PhoneLayerTitleView(Context context) {
        this(context, null);
    }

    public PhoneLayerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass defStyleAttr 0, so no theme default style is applied.
     */
    public PhoneLayerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
