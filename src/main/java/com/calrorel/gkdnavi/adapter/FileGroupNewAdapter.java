package com.calrorel.gkdnavi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.util.List;

/**
 * The album as one list of minute files under their time titles (view type 2: TimeViewHolder,
 * whose "select" ticks the files up to the next title; else FileGroupViewHolder).
 * fileType 0 is the camera's files (selectMode 0: downloadable), 1 and 2 the phone's.
 */
public class FileGroupNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FILE = 1;
    public static final int TYPE_TITLE = 2;

    public final String tag = "FileGroupNewAdapter";
    public final Activity context;
    public final List<MinuteFile> files;
    public final int fileType;
    public final int selectMode;
    public boolean editMode;

    public FileGroupNewAdapter(Activity context, List<MinuteFile> files, int fileType) {
        this.context = context;
        // The list is kept, not copied. The check and title flags are written into its items.
        this.files = files;
        this.fileType = fileType;
        // Only camera files (fileType 0) get mode 0 with download state. Types 1 and 2 share mode
        // 1.
        this.selectMode = fileType == 0 ? 0 : 1;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every tick, so edit mode always starts with nothing selected.
        if (!editMode) {
            for (MinuteFile file : files) {
                file.isChecked = false;
                file.isTitleSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are MinuteFiles with isTitle set, kept in the same list as files, so positions
        // count both.
        return files.get(position).isTitle ? TYPE_TITLE : TYPE_FILE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TITLE) {
            return new TimeViewHolder(this, inflater.inflate(R.layout.bsdz_item_file_group_title, parent, false));
        }
        return new FileGroupViewHolder(this, inflater.inflate(R.layout.bsdz_item_file_group_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MinuteFile minuteFile = files.get(position);
        if (viewHolder instanceof TimeViewHolder) {
            TimeViewHolder holder = (TimeViewHolder) viewHolder;
            // The holder keeps its adapter position for its own click handling.
            holder.position = position;
            holder.timeView.setText(minuteFile.time);
            holder.selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.selectView.setText(minuteFile.isTitleSelected ? R.string.cancel_select_all : R.string.select_all);
            return;
        }
        FileGroupViewHolder holder = (FileGroupViewHolder) viewHolder;
        holder.position = position;
        holder.minuteFile = minuteFile;
        // A file row must hold at least one FileDomain. The first one gives the thumbnail, the
        // video icon and the lock icon.
        FileDomain first = minuteFile.fileDomains.get(0);
        // Camera files load the thumbnail over HTTP. Phone files load it from the local path.
        Glide.with(context).load(fileType == 0 ? MinuteFileDownloadManager.urlOf(first) : first.fpath)
                .placeholder(R.drawable.bsdz_video_default).into(holder.thumbnail);
        holder.icon.setVisibility(first.isPicture ? View.GONE : View.VISIBLE);
        // minuteTime when it is set, otherwise the group's time.
        holder.timeText.setText(minuteFile.minuteTime != null ? minuteFile.minuteTime : minuteFile.time);
        holder.numText.setText(String.valueOf(minuteFile.fileDomains.size()));
        holder.lockIcon.setVisibility(first.attr == 33 ? View.VISIBLE : View.GONE);
        holder.selectMark.setVisibility(editMode && minuteFile.isChecked ? View.VISIBLE : View.GONE);
        if (selectMode == 0) {
            // The download state is refreshed from the shared MinuteFileDownloadManager on every
            // bind.
            new FileGroupStateUpdater(holder, MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(minuteFile, 0)).run();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but the other methods index it directly.
        return files == null ? 0 : files.size();
    }
}
