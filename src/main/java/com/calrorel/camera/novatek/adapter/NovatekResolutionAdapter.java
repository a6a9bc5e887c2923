package com.calrorel.camera.novatek.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.novatek.data.NovatekRepository;
import com.garsavex.resource.R;

/**
 * The options of one Novatek setting (e.g. 2002 movie resolution) as rows; a tap hands over the
 * setting and the option index.
 */
public class NovatekResolutionAdapter extends RecyclerView.Adapter<NovatekResolutionAdapter.ViewHolder> {

    /**
     * group is the setting number and item is the option's key from the repository, not the row
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(int group, int item);
    }

    public final int groupId;
    public final SparseArray<String> items;
    public OnItemClickListener onItemClickListener;

    public NovatekResolutionAdapter(int groupId) {
        this.groupId = groupId;
        // An unknown setting gives an empty list, so getItemCount is 0 instead of failing.
        SparseArray<String> menu = NovatekRepository.getInstance().getMenuItem(groupId);
        this.items = menu == null ? new SparseArray<>() : menu;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bsdz_item_resolution, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows follow the SparseArray's key order. The key is handed over, not the position; for
        // example, keys 0, 2 and 5 give row 1 the item 2.
        holder.resolutionText.setText(items.valueAt(position));
        int item = items.keyAt(position);
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(groupId, item);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView resolutionText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            resolutionText = (TextView) itemView.findViewById(R.id.tv_resolution);
        }
    }
}
