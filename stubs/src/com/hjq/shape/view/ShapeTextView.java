// Stand-in for ShapeView (com.hjq.shape): a TextView; its shape (corners, fills, strokes) comes from
// the background the layout gives it.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShapeTextView extends AppCompatTextView {
    public ShapeTextView(Context context) { super(context); }

    /**
     * Unlike ShapeView, the shape attributes in attrs go unread.
     */
    public ShapeTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
