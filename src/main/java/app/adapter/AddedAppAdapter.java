package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.callback.AppListCallback;
import app.entity.AppItem;

/**
 * The apps already chosen for projection: a tap on the row switches "rotate to landscape" (shown
 * as the row's state), "移除" removes the app.
 */
public class AddedAppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
    public final Context context;
    public final List<AppItem> apps;
    public AppListCallback callback;

    public AddedAppAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public AppAdapter.AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AppAdapter.createRow(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final AppAdapter.AppHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label + (app.sortIndex == 1 ? "（横屏）" : ""));
        holder.action.setText("移除");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCheckedChanged(holder.getAdapterPosition(), app.sortIndex != 1);
                }
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRemove(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
