/*
 * RecyclerView adapter that shows each DeviceResolutionBean's name in a bsdz_item_resolution row
 * and reports taps to an optional ItemClickListener. The list is kept by reference, so callers
 * that change it must notify the adapter themselves.
 */
package com.jieli.running2.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.running2.bean.DeviceResolutionBean;
import com.garsavex.resource.R;

import java.util.List;

public class JieliResolutionAdapter extends RecyclerView.Adapter<JieliResolutionAdapter.ViewHolder> {

    public final List<DeviceResolutionBean> items;

    public ItemClickListener itemClickListener;

    public JieliResolutionAdapter(List<DeviceResolutionBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty adapter, but onBindViewHolder still calls items.get
        // directly.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    @NonNull
    @Override
    public JieliResolutionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.bsdz_item_resolution, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JieliResolutionAdapter.ViewHolder holder, final int position) {
        DeviceResolutionBean item = items.get(position);

        holder.resolutionText.setText(item.getResolutionName());
        // The position is read when the tap happens, not when the row is bound. If rows have
        // moved, the reported item is the one now shown in that row. The listener is also checked
        // at tap time, so it can be set after binding.
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(items.get(holder.getLayoutPosition()));
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView resolutionText;

        public final View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            resolutionText = itemView.findViewById(R.id.tv_resolution);
            rootView = itemView;
        }
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(DeviceResolutionBean rd);
    }
}
