package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;
import com.jieli.running2.thumb.JieliThumbLoader;

import org.videolan.vlc.util.Strings;

import java.io.File;
import java.util.List;

/**
 * Grid of the dashcam's files grouped by half hour: title rows (view type 2, full width) followed
 * by one cell per file. In edit mode cells are selected (VoiceManager.selectedMinuteFile); the
 * EventListener hears about edit mode and whether anything is selected. viewMode is the file kind
 * of the screen (8/16 videos, 32 pictures).
 */
public class JieliFileManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public final List<MinuteFile> files;
    public final int viewMode;
    public boolean isEditMode;
    public EventListener eventListener;

    private final JieliThumbLoader thumbLoader;

    public JieliFileManagerAdapter(Context context, List<MinuteFile> files, int viewMode, RecyclerView recyclerView) {
        this.activity = (Activity) context;
        this.files = files;
        this.viewMode = viewMode;
        this.thumbLoader = new JieliThumbLoader(context);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanSizeLookup(this, (GridLayoutManager) layoutManager));
        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        return files.get(position).isTitle ? 2 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            return new TitleViewHolder(this, inflater.inflate(R.layout.bsdz_item_file_gride_title, parent, false));
        }
        return new FileViewHolder(this, inflater.inflate(R.layout.bsdz_item_wifi_ablum_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MinuteFile minuteFile = files.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder title = (TitleViewHolder) holder;
            title.position = position;
            title.timeText.setText(minuteFile.parentTime);
            return;
        }
        FileViewHolder cell = (FileViewHolder) holder;
        cell.position = position;
        cell.file = minuteFile;
        FileDomain domain = minuteFile.fileDomains.get(0);
        cell.nameText.setText(domain.name);
        cell.sizeText.setText(Strings.readableFileSize(domain.size));
        cell.timeText.setText(domain.time != null && domain.time.length() >= 19 ? domain.time.substring(11, 19) : domain.time);
        cell.selectMark.setVisibility(isEditMode && minuteFile.isChecked ? View.VISIBLE : View.GONE);
        thumbLoader.loadThumb(domain, cell.thumbnail);
        if (domain.isDownloaded || (domain.fpath != null && new File(domain.fpath).exists())) {
            cell.downloadButton.setVisibility(View.VISIBLE);
            cell.downloadButton.setIcon(R.drawable.bsdz_downloaded);
        } else {
            cell.downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FileViewHolder) {
            thumbLoader.onViewRecycled(((FileViewHolder) holder).thumbnail);
        }
    }

    /** Leaving edit mode clears the selection; the listener always hears the mode. */
    public void setEditMode(boolean editMode) {
        if (isEditMode && !editMode) {
            VoiceManager.selectedMinuteFile.clear();
            if (files != null) {
                for (MinuteFile minuteFile : files) {
                    minuteFile.isChecked = false;
                    minuteFile.isTitleSelected = false;
                }
            }
        }
        isEditMode = editMode;
        if (eventListener != null) {
            eventListener.modeChange(editMode);
        }
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public interface EventListener {
        void modeChange(boolean edit);

        void hasFile(boolean has);
    }
}
