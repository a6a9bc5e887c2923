package com.example.mylibrary.base.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that sits inside a row of another list (the files of one day): it takes the full height
 * of its items and leaves scrolling to the outer list.
 */
public final class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context) {
        this(context, null);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Off, so drags inside a row scroll the outer list.
        setNestedScrollingEnabled(false);
        // The height follows the item count, so the list may not assume a fixed size.
        setHasFixedSize(false);
    }
}
