/*
 * Shows MinuteFile entries in a grid, where title entries become full-width MinuteTitleViewHolder
 * rows and the rest become MinuteFileViewHolder cells with time, size, name, thumbnail and a
 * downloaded mark. When attached to a GridLayoutManager it installs FileSpanSizeLookup, which
 * reads getItemViewType to widen the title rows. Selection lives both in each MinuteFile's flags
 * and in the shared Constant.selectedMinuteFile collection, and selectAll and setEditMode update
 * both.
 */
package com.calrorel.camera.lingtong.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.lingtong.Constant;
import com.calrorel.gkdnavi.utils.imageloader.ImageLoaderUtil;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import java.io.File;
import java.util.ArrayList;

import org.videolan.vlc.util.Strings;

public class GPFileAdapter extends RecyclerView.Adapter {
    public final int displayMode;
    public final ArrayList<MinuteFile> files;
    public final Activity activity;
    public boolean editMode;
    public EventListener eventListener;

    public GPFileAdapter(Activity activity, ArrayList<MinuteFile> files, int displayMode) {
        this.activity = activity;
        this.files = files;
        this.displayMode = displayMode;
    }

    public static final String TAG_HASFILE = "hasFile";

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks a title row and 4 a file row; FileSpanSizeLookup and onCreateViewHolder
        // both branch on this value.
        return files.isEmpty() ? 2 : files.get(position).isTitle ? 2 : 4;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup, and any lookup it already had is
        // replaced.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new FileSpanSizeLookup(this, (GridLayoutManager) layoutManager));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MinuteFile minuteFile;
        if (holder instanceof MinuteTitleViewHolder) {
            MinuteTitleViewHolder timeViewHolder = (MinuteTitleViewHolder) holder;
            timeViewHolder.position = position;
            // 120 is 0x78, so the test holds when displayMode has no bits outside 0x08, 0x10, 0x20
            // and 0x40: for 0x08, 8 & 120 = 8 and parentTime is shown, while for 0x04, 4 & 120 = 0
            // and hourTime is shown.
            if ((this.displayMode & 120) == this.displayMode) {
                timeViewHolder.timeView.setText(timeViewHolder.adapter.files.get(position).parentTime);
            } else {
                timeViewHolder.timeView.setText(timeViewHolder.adapter.files.get(position).hourTime);
            }
        } else if (holder instanceof MinuteFileViewHolder) {
            MinuteFileViewHolder fileViewHolder = (MinuteFileViewHolder) holder;
            fileViewHolder.position = position;
            minuteFile = fileViewHolder.adapter.files.get(position);
            fileViewHolder.minuteFile = minuteFile;

            //设置文件时间 文件大小 文件标记
            if (displayMode == 0x08 || displayMode == 0x10) {
                // In modes 0x08 and 0x10 the cell shows characters 11 through 18 of the MinuteFile
                // time, so that string must be at least 19 characters long.
                fileViewHolder.timeView.setText(minuteFile.time.substring(11, 19));
            } else {
                // Otherwise the first FileDomain decides: a video shows its time from index 11 on
                // and a picture hides the time view; any exception here is caught and the cell is
                // bound without a time.
                try {
                    if (!fileViewHolder.minuteFile.fileDomains.get(0).isPicture)
                        fileViewHolder.timeView.setText(fileViewHolder.minuteFile.fileDomains.get(0).time.substring(11));
                    else
                        fileViewHolder.timeView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
            // Size, name and thumbnail all come from the first FileDomain, so fileDomains must not
            // be empty; size is multiplied by 1024 before formatting, e.g. 2048 is formatted as
            // 2,097,152 bytes.
            fileViewHolder.sizeView.setText(Strings.readableFileSize(fileViewHolder.minuteFile.fileDomains.get(0).size * 1024L));
            fileViewHolder.selectMarkLayout.setVisibility(fileViewHolder.minuteFile.isChecked ? View.VISIBLE : View.GONE);

            FileDomain file = fileViewHolder.adapter.files.get(position).fileDomains.get(0);
            String netplayFile = file.getThumbnailUrl();
            String longName = fileViewHolder.minuteFile.time;
            // Removes dashes, spaces and colons from the MinuteFile time and appends an underscore
            // and the file name, e.g. time 10:20:30 and name A.MP4 give 102030_A.MP4.
            String name = longName.replace("-", "").replace(" ", "").replace(":", "") + "_" + file.name;
            fileViewHolder.nameView.setText(name);

            //加载缩略图
            ImageLoaderUtil.getInstance().loadImageWithSign(fileViewHolder.adapter.activity, netplayFile, R.drawable.bsdz_default_image_holder, String.valueOf(file.timeCode), fileViewHolder.thumbnail);

            // A file counts as downloaded when a local file exists at its fpath; the MinuteFile
            // flag is set true here but not cleared, and the downloaded icon appears only in that
            // case.
            boolean isDownload = new File(file.fpath).exists();
            if (isDownload) fileViewHolder.minuteFile.isDownload = true;
            fileViewHolder.downloadButton.setVisibility(isDownload ? View.VISIBLE : View.GONE);
            fileViewHolder.downloadButton.setIcon(R.drawable.bsdz_downloaded);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        if (viewType != 2) {
            v = inflater.inflate(R.layout.bsdz_item_wifi_ablum_grid, parent, false);
            return new MinuteFileViewHolder(this, v);
        }
        v = inflater.inflate(R.layout.bsdz_item_file_gride_title, parent, false);
        return new MinuteTitleViewHolder(this, v);
    }

    public void selectAll(boolean select) {
        // Selecting adds every entry, titles included, to the shared selection; deselecting clears
        // it along with the checked and title-selected flags; either way the whole list is
        // rebound.
        if (select) {
            for (MinuteFile mf : files) {
                mf.isChecked = true;
                Constant.selectedMinuteFile.add(mf);
            }
        } else {
            Constant.selectedMinuteFile.clear();
            for (MinuteFile mf : files) {
                mf.isChecked = false;
                mf.isTitleSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean mode) {
        // Only a real change of mode touches state; leaving edit mode drops the shared selection
        // and unchecks every entry, while the listener hears the current mode on every call.
        if (editMode != mode) {
            editMode = mode;
            if (!editMode) {
                Constant.selectedMinuteFile.clear();
                if (files != null && !files.isEmpty()) {
                    for (MinuteFile mf : files) {
                        mf.isChecked = false;
                        mf.isTitleSelected = false;
                    }
                }
            }
        }
        if (eventListener != null) eventListener.modeChange(editMode);
    }

    /**
     * Callbacks to the host screen; modeChange receives the edit mode after each setEditMode call.
     */
    public interface EventListener {
        void hasFile(boolean has);

        void modeChange(boolean mode);
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }
}
