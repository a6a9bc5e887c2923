// Stand-in for the CustomTextView of the "helper" widget library (com.helper.widgets.view), which no
// registry serves: the dashboard-theme screen (fragment_ishow) only shows text in it, so it is a
// plain AppCompatTextView.
package com.helper.widgets.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) { super(context); }

    public CustomTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
