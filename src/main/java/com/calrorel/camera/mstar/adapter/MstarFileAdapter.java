package com.calrorel.camera.mstar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrorel.gkdnavi.VideoPreviewActivity;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;

import org.videolan.vlc.util.Strings;

import java.util.ArrayList;

/**
 * The grouped file list of an MStar folder: title rows (view type 2, the half hour, full width) and
 * file cells (type 4) with thumbnail, time, size and download button. In edit mode a tap selects
 * (VoiceManager.selectedMinuteFile), otherwise it plays the video or shows the photo.
 */
public class MstarFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EventListener {
        void selectAll(boolean selectedAll);

        void hasFile(boolean hasSelected);

        void modeChange(boolean isEditMode);
    }

    public final Activity activity;
    /**
     * A flat list in which each title row is followed by its file rows; adapter positions index
     * straight into it.
     */
    public final ArrayList<MinuteFile> files = new ArrayList<>();
    public boolean editMode;
    public EventListener eventListener;

    public MstarFileAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until setFiles is called again. A null list empties the adapter.
     */
    public void setFiles(ArrayList<MinuteFile> list) {
        files.clear();
        if (list != null) {
            files.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The values 2 and 4 only need to differ; onCreateViewHolder and onBindViewHolder both go
        // by them.
        return files.get(position).isTitle ? 2 : 4;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The span lookup is only installed for a grid, where it lets title rows take the full
        // width.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new FileSpanSizeLookup(this, (GridLayoutManager) layoutManager));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            return new TitleHolder(inflater.inflate(R.layout.bsdz_item_file_gride_title, parent, false));
        }
        return new FileHolder(inflater.inflate(R.layout.bsdz_item_wifi_ablum_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MinuteFile minuteFile = files.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).timeView.setText(minuteFile.parentTime);
            return;
        }
        FileHolder fileHolder = (FileHolder) holder;
        fileHolder.minuteFile = minuteFile;
        // Each file row must carry at least one FileDomain, and only the first one is shown.
        FileDomain file = minuteFile.fileDomains.get(0);
        // For a time of 19 characters or more, characters 11 to 18 are shown, which is the clock
        // part of a "yyyy-MM-dd HH:mm:ss" stamp such as "...08:30:15". Shorter or null times are
        // shown as they are.
        fileHolder.timeView.setText(minuteFile.time != null && minuteFile.time.length() >= 19 ? minuteFile.time.substring(11, 19) : minuteFile.time);
        fileHolder.nameView.setText(file.name);
        fileHolder.sizeView.setText(Strings.readableFileSize(file.size));
        fileHolder.selectMark.setVisibility(minuteFile.isChecked ? View.VISIBLE : View.GONE);
        // Only pictures load a thumbnail from the camera. Videos get a null model, so they keep
        // the placeholder.
        Glide.with(activity).load(file.isPicture ? MinuteFileDownloadManager.urlOf(file) : null)
                .placeholder(R.drawable.bsdz_default_image_holder).into(fileHolder.thumbnail);
        // The state is read fresh on every bind because holders are recycled across files.
        fileHolder.showState(MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(minuteFile, 0));
    }

    public void setEditMode(boolean mode) {
        if (editMode != mode) {
            editMode = mode;
            // Leaving edit mode drops the shared selection and every check mark, so the next edit
            // session starts empty.
            if (!editMode) {
                VoiceManager.selectedMinuteFile.clear();
                for (MinuteFile mf : files) {
                    mf.isChecked = false;
                    mf.isTitleSelected = false;
                }
            }
            notifyDataSetChanged();
        }
        // The listener is told the mode even when it did not change.
        if (eventListener != null) {
            eventListener.modeChange(editMode);
        }
    }

    public void selectAll(boolean select) {
        // Clearing first keeps the shared list free of duplicates. Title rows are never selected.
        VoiceManager.selectedMinuteFile.clear();
        for (MinuteFile mf : files) {
            mf.isChecked = select && !mf.isTitle;
            if (mf.isChecked) {
                VoiceManager.selectedMinuteFile.add(mf);
            }
        }
        notifyDataSetChanged();
        if (eventListener != null) {
            eventListener.hasFile(!VoiceManager.selectedMinuteFile.isEmpty());
            eventListener.selectAll(select);
        }
    }

    public void onFileClick(FileHolder holder) {
        MinuteFile minuteFile = holder.minuteFile;
        if (editMode) {
            minuteFile.isChecked = !minuteFile.isChecked;
            if (minuteFile.isChecked) {
                // VoiceManager.selectedMinuteFile is static and shared, so the selection outlives
                // this adapter until it is cleared.
                VoiceManager.selectedMinuteFile.add(minuteFile);
            } else {
                VoiceManager.selectedMinuteFile.remove(minuteFile);
            }
            // Only this cell is redrawn instead of notifying the whole adapter.
            holder.selectMark.setVisibility(minuteFile.isChecked ? View.VISIBLE : View.GONE);
            if (eventListener != null) {
                eventListener.hasFile(!VoiceManager.selectedMinuteFile.isEmpty());
            }
            return;
        }
        FileDomain file = minuteFile.fileDomains.get(0);
        if (file.isPicture) {
            // The browser receives every picture in the list so the user can swipe between them.
            // Each picture's download path is set to its camera URL first.
            ArrayList<FileDomain> pictures = new ArrayList<>();
            for (MinuteFile mf : files) {
                if (!mf.isTitle && mf.fileDomains.get(0).isPicture) {
                    FileDomain domain = mf.fileDomains.get(0);
                    domain.setDownloadPath(MinuteFileDownloadManager.urlOf(domain));
                    pictures.add(domain);
                }
            }
            RemotePictureBrowseActivity.start(activity, 11, pictures, new ArrayList<>(), pictures.indexOf(file), 2);
        } else {
            ArrayList<FileDomain> videos = new ArrayList<>();
            for (MinuteFile mf : files) {
                if (!mf.isTitle && !mf.fileDomains.get(0).isPicture) {
                    videos.add(mf.fileDomains.get(0));
                }
            }
            Intent intent = new Intent(activity, VideoPreviewActivity.class);
            // The index matches because videos is built from the same rows in the same order.
            // These extra keys must match what VideoPreviewActivity reads, spelling included.
            intent.putExtra("KEY_POSTION", videos.indexOf(file));
            // FileDomain must be serializable for this list to pass as an extra.
            intent.putExtra("KEY_FILES", videos);
            intent.putExtra("KEY_TYPE", 0);
            activity.startActivity(intent);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public class FileHolder extends RecyclerView.ViewHolder implements MinuteFileDownloadManager.DownloadObserver {
        public final ImageView thumbnail;
        public final View selectMark;
        public final ProgressCircleView downloadButton;
        public final TextView timeView;
        public final TextView nameView;
        public final TextView sizeView;
        public MinuteFile minuteFile;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            selectMark = itemView.findViewById(R.id.rl_select_mark);
            downloadButton = (ProgressCircleView) itemView.findViewById(R.id.item_btn_download);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            // The lambdas read the holder's minuteFile at click time, so they stay correct after
            // the holder is rebound.
            itemView.setOnClickListener(v -> onFileClick(this));
            // A long press enters edit mode and toggles the pressed file in one step.
            itemView.setOnLongClickListener(v -> {
                if (!editMode) {
                    setEditMode(true);
                }
                onFileClick(this);
                return true;
            });
            downloadButton.setOnClickListener(v -> onDownloadClick());
            // Registers once per holder. onDownloadStateChanged then filters events down to this
            // holder's current file.
            MinuteFileDownloadManager.getInstance().addObserver(this);
        }

        /** the button cycles: download, pause while loading, resume when paused or failed */
        public void onDownloadClick() {
            MinuteFileDownloadManager manager = MinuteFileDownloadManager.getInstance();
            // States 4 and 7 (shown as downloaded), and any unlisted state, fall to default and do
            // nothing.
            switch (manager.getMinuteFileDownloadInfo(minuteFile, 0).state) {
                case 0:
                case 3:
                case 5:
                    manager.download(minuteFile);
                    break;
                case 1:
                    manager.cancel(minuteFile);
                    break;
                case 2:
                    manager.pause(minuteFile);
                    break;
                default:
                    break;
            }
        }

        public void showState(MinuteFileDownloadInfo info) {
            // The progress ring shows only in state 2, the state in which the button pauses.
            downloadButton.setProgressEnable(info.state == 2);
            downloadButton.setProgress(info.progress);
            switch (info.state) {
                case 2:
                    downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                    break;
                case 3:
                    downloadButton.setIcon(R.drawable.bsdz_ic_resume);
                    break;
                case 4:
                case 7:
                    downloadButton.setIcon(R.drawable.bsdz_downloaded);
                    break;
                case 5:
                    downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
                    break;
                default:
                    downloadButton.setIcon(R.drawable.bsdz_ic_download);
                    break;
            }
        }

        @Override
        public void onDownloadStateChanged(MinuteFileDownloadInfo info) {
            // Events are matched by the file's hashCode, so MinuteFile's hashCode must stay stable
            // while its download runs.
            if (minuteFile != null && minuteFile.hashCode() == info.key) {
                // Posted because download events may arrive on another thread, and views must be
                // changed on the UI thread.
                UIUtils.post(() -> showState(info));
            }
        }
    }
}
