package net.fennora.sytaren.system.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List of the voice quick instructions, one text per row.
 */
public class FastInstructAdapter extends RecyclerView.Adapter<FastInstructAdapter.Holder> {
    private final Context context;
    private final List<String> list;

    public FastInstructAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is a bare TextView built in code, which Holder takes as its item view.
        TextView tv = new TextView(context);
        // 8dp in pixels.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so onBindViewHolder is never reached.
        return list == null ? 0 : list.size();
    }
}
