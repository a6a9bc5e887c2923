// Stand-in for ShapeView (com.hjq.shape): a ImageView; its shape (corners, fills, strokes) comes from
// the background the layout gives it.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {
    public ShapeImageView(Context context) { super(context); }

    /**
     * Unlike ShapeView, the shape attributes in attrs go unread.
     */
    public ShapeImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
