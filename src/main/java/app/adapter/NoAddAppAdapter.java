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
 * The installed apps not yet chosen for projection; "添加" chooses one.
 */
public class NoAddAppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
    public final Context context;
    public final List<AppItem> apps;
    public AppListCallback callback;

    public NoAddAppAdapter(Context context, List<AppItem> apps) {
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
        AppItem app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        holder.action.setText("添加");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdd(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
