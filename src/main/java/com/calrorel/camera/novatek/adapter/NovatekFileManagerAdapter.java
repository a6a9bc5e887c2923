package com.calrorel.camera.novatek.adapter;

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
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;
import com.quabetor.imagebrowse.PictureBrowseActivity;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;

import org.videolan.vlc.util.Strings;

import java.util.ArrayList;

/**
 * A grouped file list of the album (local files) or of a Novatek camera: title rows (the date)
 * across the grid, and file cells. A tap opens the picture or plays the video (the other files of
 * the list can be paged through); in edit mode it selects (VoiceManager.selectedMinuteFile).
 */
public class NovatekFileManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * hasFile reports whether any file is selected. modeChange reports the edit mode after each
     * setEditMode call.
     */
    public interface EventListener {
        void hasFile(boolean hasFile);

        void modeChange(boolean isEditMode);
    }

    public final Activity activity;
    /** the files are on the phone (otherwise on the camera) */
    public final boolean local;
    /**
     * Title rows and file rows in display order. Title rows are never selected or opened.
     */
    public final ArrayList<MinuteFile> files = new ArrayList<>();
    public boolean editMode;
    public EventListener eventListener;

    public NovatekFileManagerAdapter(Activity activity, boolean local) {
        this.activity = activity;
        this.local = local;
    }

    /**
     * The rows are copied into files, so later changes to the caller's list do not show. A null
     * list empties the grid.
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
        // 2 marks a title row and 4 a file row. onCreateViewHolder and the span lookup test these
        // same values.
        return files.get(position).isTitle ? 2 : 4;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Title rows span the whole grid width. For example, with 3 columns a title takes 3 spans
        // and each file takes 1. Other layout managers get no lookup.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? grid.getSpanCount() : 1;
                }
            });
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
        // A title shows hourTime when it is set, and otherwise time.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).timeView.setText(minuteFile.hourTime != null ? minuteFile.hourTime : minuteFile.time);
            return;
        }
        FileHolder fileHolder = (FileHolder) holder;
        fileHolder.minuteFile = minuteFile;
        // Each file row must hold at least one FileDomain. Only the first one is shown, selected
        // or opened.
        FileDomain file = minuteFile.fileDomains.get(0);
        fileHolder.timeView.setText(file.time);
        fileHolder.nameView.setText(file.name);
        fileHolder.sizeView.setText(Strings.readableFileSize(file.size));
        fileHolder.selectMark.setVisibility(minuteFile.isChecked ? View.VISIBLE : View.GONE);
        // Phone files load from their path and camera pictures from their URL. Camera videos load
        // null and get no thumbnail.
        Object image = local ? file.fpath : (file.isPicture ? MinuteFileDownloadManager.urlOf(file) : null);
        Glide.with(activity).load(image).placeholder(R.drawable.bsdz_default_image_holder).into(fileHolder.thumbnail);
    }

    /**
     * Leaving edit mode clears the shared selection and every check mark. The listener is told
     * even when the mode did not change.
     */
    public void setEditMode(boolean mode) {
        if (editMode != mode) {
            editMode = mode;
            if (!editMode) {
                VoiceManager.selectedMinuteFile.clear();
                for (MinuteFile mf : files) {
                    mf.isChecked = false;
                }
            }
            notifyDataSetChanged();
        }
        if (eventListener != null) {
            eventListener.modeChange(editMode);
            eventListener.hasFile(!VoiceManager.selectedMinuteFile.isEmpty());
        }
    }

    /**
     * Replaces the whole selection. Title rows are never checked, and select false leaves it
     * empty.
     */
    public void selectAll(boolean select) {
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
        }
    }

    /**
     * In edit mode a tap toggles the row and redraws only its mark. Otherwise it opens the file
     * among the others of its kind.
     */
    public void onFileClick(FileHolder holder) {
        MinuteFile minuteFile = holder.minuteFile;
        if (editMode) {
            minuteFile.isChecked = !minuteFile.isChecked;
            if (minuteFile.isChecked) {
                VoiceManager.selectedMinuteFile.add(minuteFile);
            } else {
                VoiceManager.selectedMinuteFile.remove(minuteFile);
            }
            holder.selectMark.setVisibility(minuteFile.isChecked ? View.VISIBLE : View.GONE);
            if (eventListener != null) {
                eventListener.hasFile(!VoiceManager.selectedMinuteFile.isEmpty());
            }
            return;
        }
        FileDomain file = minuteFile.fileDomains.get(0);
        // Pictures page only through pictures and videos only through videos, in list order,
        // skipping titles. The tapped file is always in the list.
        ArrayList<FileDomain> same = new ArrayList<>();
        for (MinuteFile mf : files) {
            if (!mf.isTitle && mf.fileDomains.get(0).isPicture == file.isPicture) {
                same.add(mf.fileDomains.get(0));
            }
        }
        if (file.isPicture) {
            if (local) {
                ArrayList<String> paths = new ArrayList<>();
                for (FileDomain domain : same) {
                    paths.add(domain.fpath);
                }
                Intent intent = new Intent(activity, PictureBrowseActivity.class);
                intent.putExtra("key_mode", 3);
                intent.putStringArrayListExtra("total_list", paths);
                // Position of the tapped path. If a path appears twice, its first position is
                // used.
                intent.putExtra("key_postion", paths.indexOf(file.fpath));
                activity.startActivityForResult(intent, 11);
            } else {
                // Each camera picture gets its URL as its download path before the browser opens.
                for (FileDomain domain : same) {
                    domain.setDownloadPath(MinuteFileDownloadManager.urlOf(domain));
                }
                // 11 is the same request code the phone picture browser uses.
                RemotePictureBrowseActivity.start(activity, 11, same, new ArrayList<>(), same.indexOf(file), 2);
            }
        } else {
            Intent intent = new Intent(activity, VideoPreviewActivity.class);
            // The tapped domain was added to same, so this index is never -1.
            intent.putExtra("KEY_POSTION", same.indexOf(file));
            intent.putExtra("KEY_FILES", same);
            // 1 marks phone files and 0 marks camera files.
            intent.putExtra("KEY_TYPE", local ? 1 : 0);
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

    /**
     * Not static, because its listeners call the adapter's onFileClick and setEditMode.
     */
    public class FileHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final View selectMark;
        public final TextView timeView;
        public final TextView nameView;
        public final TextView sizeView;
        /**
         * Replaced on every bind, so a tap acts on the row shown now.
         */
        public MinuteFile minuteFile;

        public FileHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            selectMark = itemView.findViewById(R.id.rl_select_mark);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            // The layout's download button is hidden when present; this grid offers no download.
            View download = itemView.findViewById(R.id.item_btn_download);
            if (download != null) {
                download.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(v -> onFileClick(this));
            // A long press enters edit mode and selects this row in the same gesture.
            itemView.setOnLongClickListener(v -> {
                if (!editMode) {
                    setEditMode(true);
                }
                onFileClick(this);
                return true;
            });
        }
    }
}
