/*
 * Shows one file row of the adapter's list and keeps its download button in step with
 * MinuteFileDownloadManager. Each holder registers itself as a download observer when built;
 * onDownloadStateChanged keeps only events whose key equals the bound file's hashCode and posts a
 * DownloadStateRunnable, which calls back into updateDownloadState to redraw the button. The
 * public file and position fields are read by the click listeners and by the event filter, so they
 * must be set before taps or events arrive.
 */
package com.jieli.running2.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.utils.FileTypeUtil;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

public final class FileViewHolder extends RecyclerView.ViewHolder implements MinuteFileDownloadManager.DownloadObserver {

    public final ImageView thumbnail;
    public final TextView nameText;
    public final TextView sizeText;
    public final TextView timeText;
    public final View itemView;
    public final ProgressCircleView downloadButton;
    public final RelativeLayout bottomBar;
    public final RelativeLayout selectMark;
    public final JieliFileManagerAdapter adapter;

    /**
     * Null until a file is bound; onDownloadStateChanged ignores events while it is null.
     */
    public MinuteFile file;
    /**
     * Adapter index of this row; FileItemClickListener scans the adapter's files from here to find
     * the section bounds.
     */
    public int position;

    public FileViewHolder(JieliFileManagerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Registered in the constructor, so the holder gets download events from creation on,
        // whatever file it binds later.
        MinuteFileDownloadManager.getInstance().addObserver(this);
        this.itemView = itemView;
        this.downloadButton = itemView.findViewById(R.id.item_btn_download);
        // The button starts visible only in view modes 8 and 16; updateDownloadState can make it
        // visible later for any state but 0.
        this.downloadButton.setVisibility((adapter.viewMode == 8
                || adapter.viewMode == 16) ? View.VISIBLE : View.GONE);
        this.thumbnail = itemView.findViewById(R.id.iv);
        this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView icon = itemView.findViewById(R.id.iv_icon);
        this.timeText = itemView.findViewById(R.id.tv_time);
        TextView duration = itemView.findViewById(R.id.tv_num);
        ImageView imageView = itemView.findViewById(R.id.down_lock);
        this.selectMark = itemView.findViewById(R.id.rl_select_mark);
        this.bottomBar = itemView.findViewById(R.id.rl_bottom);
        this.sizeText = itemView.findViewById(R.id.tv_size);
        this.nameText = itemView.findViewById(R.id.tv_name);

        // Taps on the download button go to NoOpClickListener; taps elsewhere on the row reach the
        // long-click and click listeners set below.
        this.downloadButton.setOnClickListener(new NoOpClickListener());
        this.itemView.setOnLongClickListener(new ItemLongClickListener(this));
        this.itemView.setOnClickListener(new FileItemClickListener(this));
    }

    @Override
    public final void onDownloadStateChanged(MinuteFileDownloadInfo info) {
        if (this.file != null) {
            // Only events whose key equals the bound file's hashCode pass, so a holder ignores
            // downloads of other rows.
            if (this.file.hashCode() == info.key) {
                // The redraw runs later through UIUtils.post, which is why updateDownloadState
                // checks the key again: file may be rebound before the runnable runs.
                UIUtils.post(new DownloadStateRunnable(this, info));
            }
        }
    }

    public final void updateDownloadState(MinuteFileDownloadInfo info) {
        if (this.file.hashCode() == info.key) {
            int state = info.state;
            // Resets the button first and makes it visible; only state 0 hides it again, so the
            // text and icon of states 1 to 5 are shown.
            this.downloadButton.setProgressEnable(false);
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.setClickable(true);
            if (state == 0) {
                this.downloadButton.setVisibility(View.GONE);
            } else if (state == 1) {
                this.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_waitdownload));
                this.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
            } else if (state == 2) {
                this.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                // Only state 2 turns the progress ring on; progress 42 sets the ring to 42 and the
                // text to 42%.
                this.downloadButton.setProgressEnable(true);
                int progress = info.progress;
                this.downloadButton.setProgress(progress);
                this.downloadButton.setText(progress + "%");
            } else if (state == 3) {
                this.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_continuedownload));
                this.downloadButton.setIcon(R.drawable.bsdz_ic_resume);
            } else if (state == 4) {
                this.downloadButton.setVisibility(View.VISIBLE);
                this.downloadButton.setText(UIUtils.getContext().getString(R.string.download_cuccess));
                this.downloadButton.setIcon(R.drawable.bsdz_downloaded);
                // A finished download leaves the button visible but not clickable.
                this.downloadButton.setClickable(false);
                // Tell the album to refresh now that the download is complete
                try {
                    Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
                    // isVideo is true when the first saved file's type code is 1; any exception
                    // here, such as from an empty allDownloadInfos, is swallowed so the button
                    // changes above stay in place.
                    intent.putExtra("isVideo", FileTypeUtil.getFileType(info.allDownloadInfos.get(0).savePath) == 1);
                    // setPackage limits the broadcast to this app's own package.
                    intent.setPackage(BsdzApplication.getApplication().getPackageName());
                    BsdzApplication.getAppContext().sendBroadcast(intent);
                } catch (Exception ignored) {
                }
            } else if (state == 5) {
                this.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_retrydownload));
                this.downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
            }
        }
    }
}
