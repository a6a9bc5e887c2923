package com.calrorel.camera.yizhi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.utils.imageloader.ImageLoaderUtil;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

import org.videolan.vlc.util.Strings;

import java.util.List;

/**
 * Grid of Yizhi camera files grouped under title rows (view type 2, full width) with one cell per
 * file. mode is the kind of list (2/4 local files, 8/16/32/120 camera files), which decides what a
 * tap opens and whether cells show their download state. In edit mode cells are selected; the
 * EventListener hears whether anything (and whether everything) is selected and the edit mode.
 */
public class YizhiFileManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public final List<MinuteFile> files;
    public final int mode;
    public boolean isEditMode;
    public EventListener eventListener;

    public YizhiFileManagerAdapter(Activity activity, List<MinuteFile> files, int mode) {
        this.activity = activity;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid gets the span lookup that widens title rows. Other layout managers show
        // every row as one cell.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new FileManagerSpanSizeLookup(this, (GridLayoutManager) layoutManager));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value 2 for title rows must match onCreateViewHolder and the span lookup.
        return files.get(position).isTitle ? 2 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            return new TitleViewHolder(this, inflater.inflate(R.layout.bsdz_item_file_gride_title, parent, false));
        }
        return new FileItemViewHolder(this, inflater.inflate(R.layout.bsdz_item_wifi_ablum_grid, parent, false));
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
        FileItemViewHolder cell = (FileItemViewHolder) holder;
        cell.position = position;
        cell.minuteFile = minuteFile;
        // A cell shows only its first FileDomain. A non-title row with an empty fileDomains throws
        // here.
        FileDomain domain = minuteFile.fileDomains.get(0);
        cell.nameText.setText(domain.name);
        cell.sizeText.setText(Strings.readableFileSize(domain.size));
        // For a stamp of 19 or more characters, only characters 11 to 18 are shown: the clock part
        // after the date. Shorter or null times are shown whole.
        cell.timeText.setText(domain.time != null && domain.time.length() >= 19 ? domain.time.substring(11, 19) : domain.time);
        // The mark shows only in edit mode, so isChecked flags left over from earlier stay hidden.
        cell.selectMark.setVisibility(isEditMode && minuteFile.isChecked ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.getInstance().loadImageWithSign(activity, domain.getThumbnailUrl(), R.drawable.bsdz_default_image_holder,
                String.valueOf(domain.timeCode), cell.thumbnail);
    }

    public interface EventListener {
        /** has: something is selected; all: every file is. */
        void hasFile(boolean has, boolean all);

        void modeChange(boolean edit);
    }
}
