// Stand-in for ShapeView (com.hjq.shape): a EditText; its shape (corners, fills, strokes) comes from
// the background the layout gives it.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShapeEditText extends AppCompatEditText {
    public ShapeEditText(Context context) { super(context); }

    /**
     * Unlike ShapeView, the shape attributes in attrs go unread.
     */
    public ShapeEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShapeEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
