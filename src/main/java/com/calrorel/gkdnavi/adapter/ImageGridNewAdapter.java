package com.calrorel.gkdnavi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.List;

/**
 * The grid of one hour group of the album (FileGroupAdapter): one cell a minute file (a video, or
 * the photos of that minute). In edit mode a tap ticks the cell and the group hears whether all its
 * cells are ticked (AllFileSelectedListener); a long press starts edit mode.
 * selectMode 0 shows the download button (camera files).
 */
public class ImageGridNewAdapter extends BaseAdapter {

    public final String tag = "ImageGridNewAdapter";
    public final Activity context;
    public final List<MinuteFile> items;
    public final int selectMode;
    public boolean editMode;
    public AllFileSelectedListener selectedListener;

    public ImageGridNewAdapter(Activity context, List<MinuteFile> items, int selectMode, AllFileSelectedListener selectedListener) {
        this.context = context;
        this.items = items;
        this.selectMode = selectMode;
        this.selectedListener = selectedListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        // Listeners tied to the holder are set once per new view. holder.minuteFile is updated
        // below on every call, so a reused view follows its current file.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bsdz_item_file_group_grid, parent, false);
            holder = new ImageGridViewHolder(this, convertView);
            convertView.setTag(holder);
            convertView.setOnLongClickListener(new ImageLongClickListener(holder));
            holder.downloadButton.setOnClickListener(new DownloadClickListener(holder));
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        MinuteFile minuteFile = items.get(position);
        holder.minuteFile = minuteFile;
        // Each cell must hold at least one FileDomain, and the first one drives the thumbnail and
        // the icons.
        FileDomain first = minuteFile.fileDomains.get(0);
        Glide.with(context).load(selectMode == 0 ? MinuteFileDownloadManager.urlOf(first) : first.fpath)
                .placeholder(R.drawable.bsdz_video_default).into(holder.thumbnail);
        holder.icon.setVisibility(first.isPicture ? View.GONE : View.VISIBLE);
        holder.timeText.setText(minuteFile.time);
        holder.numText.setText(String.valueOf(minuteFile.fileDomains.size()));
        holder.lockIcon.setVisibility(first.attr == 33 ? View.VISIBLE : View.GONE);
        holder.selectMark.setVisibility(editMode && minuteFile.isChecked ? View.VISIBLE : View.GONE);
        if (selectMode == 0) {
            new GridItemStateUpdater(holder, MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(minuteFile, 0)).run();
        }
        // Set on every call because the listener closes over this row's minuteFile.
        convertView.setOnClickListener(v -> {
            if (!editMode) return;
            minuteFile.isChecked = !minuteFile.isChecked;
            // Redraws the grid so the tick mark follows the new state.
            notifyDataSetChanged();
            // all stays true only if every cell of the group is ticked. The group's select-all
            // label follows it through the listener.
            boolean all = true;
            for (MinuteFile file : items) {
                all &= file.isChecked;
            }
            if (selectedListener != null) selectedListener.selected(all);
        });
        return convertView;
    }

    /** Told whether every cell of the grid is ticked. */
    public interface AllFileSelectedListener {
        void selected(boolean isFullSelected);
    }
}
