package com.calrorel.gkdnavi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ipcamera.domain.HourFile;
import com.garsavex.resource.R;

import java.util.ArrayList;

/**
 * The album by hour: one row a group (its time, and in edit mode a "select all" that ticks the
 * whole group), holding the grid of its minute files (ImageGridNewAdapter).
 * type 0 is the camera's files (they can be downloaded), other types the phone's.
 */
public class FileGroupAdapter extends RecyclerView.Adapter<FileGroupAdapter.ViewHolder> {

    public final Activity context;
    public final ArrayList<HourFile> hourFiles;
    public final int type;
    public boolean editMode;

    /**
     * Raw ArrayList: the elements are taken to be HourFile. A null list becomes an empty one.
     */
    public FileGroupAdapter(Activity context, ArrayList hourFiles, int type) {
        this.context = context;
        this.hourFiles = hourFiles == null ? new ArrayList<>() : hourFiles;
        this.type = type;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.bsdz_item_file_group, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HourFile hourFile = hourFiles.get(position);
        holder.timeView.setText(hourFile.time);
        holder.selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.selectView.setText(hourFile.isChecked ? R.string.cancel_select_all : R.string.select_all);
        // A new listener on every bind, because a holder is reused for other groups.
        holder.selectView.setOnClickListener(new FileGroupItemClickListener(this, holder));
        // type 0 maps to select mode 0 (download button), and every other type maps to 1.
        ImageGridNewAdapter gridAdapter = new ImageGridNewAdapter(context, hourFile.minuteFiles, type == 0 ? 0 : 1,
                new FileGroupSelectionListener(this, holder));
        // Set on the field directly, since this grid adapter is new and not yet attached.
        gridAdapter.editMode = editMode;
        holder.gridView.setAdapter(gridAdapter);
        // The grid does not scroll inside the list: it is as tall as its rows (3 cells a row).
        int rows = (hourFile.minuteFiles.size() + 2) / 3;
        holder.gridView.getLayoutParams().height = rows * context.getResources().getDimensionPixelSize(R.dimen.bsdz_file_cell_height);
    }

    @Override
    public int getItemCount() {
        return hourFiles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView selectView;
        public final GridView gridView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            selectView = (TextView) itemView.findViewById(R.id.tv_select);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
        }
    }
}
