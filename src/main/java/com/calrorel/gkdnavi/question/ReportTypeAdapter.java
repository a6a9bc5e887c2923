/*
 * Binds each category string held by ReportTypeActivity to a row and gives the row a click
 * listener tied to its position.
 */
package com.calrorel.gkdnavi.question;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.resource.R;

public final class ReportTypeAdapter extends RecyclerView.Adapter {

    public final ReportTypeActivity activity;

    public ReportTypeAdapter(ReportTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        ReportTypeActivity typeActivity = this.activity;
        // Zero rows while types is still null, so the list stays empty until init loads the array.
        return typeActivity.types != null ? typeActivity.types.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReportTypeViewHolder) holder).getContentView().setText(this.activity.types[position]);
        // A new listener is made on every bind, so a recycled row carries the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new ReportTypeClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_report_type;
        return (RecyclerView.ViewHolder)(new ReportTypeViewHolder( LayoutInflater.from(parent.getContext()).inflate(layoutId, (ViewGroup)null)));
    }

}
