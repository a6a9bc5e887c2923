package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.cardview.widget.CardView;

/**
 * The card with rounded corners (8dp) that frames the enlarged junction picture.
 */
public class RadiusCardView extends CardView {
    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
    }
}
