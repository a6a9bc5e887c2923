/*
 * Subclass of ContentListView whose onMeasure swaps the height spec for an AT_MOST bound of
 * Integer.MAX_VALUE >> 2, so the parent's measuring treats height as practically unlimited; the
 * shift keeps the size inside the bits MeasureSpec leaves beside its mode.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galrevan.ite.navi.view.content.ContentListView;

public class InnerContentListView extends ContentListView {

    public InnerContentListView(Context context) {
        super(context);
    }

    public InnerContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
