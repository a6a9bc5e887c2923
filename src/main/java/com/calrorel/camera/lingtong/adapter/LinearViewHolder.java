/*
 * Wraps a LinearLayout row as a RecyclerView holder; it adds no fields or behavior.
 */
package com.calrorel.camera.lingtong.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性布局视图持有者
 */
public final class LinearViewHolder extends RecyclerView.ViewHolder {

    public LinearViewHolder(LinearLayout itemView) {
        super(itemView);
    }
}
