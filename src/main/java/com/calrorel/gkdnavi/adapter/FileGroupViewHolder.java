/*
 * Binds one RecyclerView row of a file-group list to its child views and to download events. The
 * constructor looks up the child views once, wires click, long-click and download-button listeners
 * that each receive this holder, and registers the holder as an observer of the
 * MinuteFileDownloadManager singleton. The adapter sets minuteFile and position when it binds a
 * row. Download callbacks compare the event key with minuteFile's hashCode and post a
 * FileGroupStateUpdater that redraws the download button.
 */
package com.calrorel.gkdnavi.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

public final class FileGroupViewHolder extends RecyclerView.ViewHolder implements MinuteFileDownloadManager.DownloadObserver {

    public final ProgressCircleView downloadButton;
    public final ImageView thumbnail;
    public final ImageView icon;
    public final ImageView lockIcon;
    public final TextView timeText;
    public final TextView numText;
    public final View itemView;
    public final RelativeLayout selectMark;
    public MinuteFile minuteFile;
    public final FileGroupNewAdapter adapter;
    /**
     * Set from outside when a row is bound; the constructor leaves it at 0.
     */
    public int position;

    public FileGroupViewHolder(FileGroupNewAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Registration happens once, at construction, so every holder created, whether bound or
        // waiting to be reused, receives every download event and filters it in
        // onDownloadStateChanged.
        MinuteFileDownloadManager.getInstance().addObserver(this);
        this.itemView = itemView;
        downloadButton = (ProgressCircleView) itemView.findViewById(R.id.item_btn_download);
        // Initial visibility follows the adapter's selectMode when the holder is created: 0 shows
        // the button and any other value hides it. FileGroupStateUpdater later makes it visible
        // again for every state but 0.
        downloadButton.setVisibility(adapter.selectMode == 0 ? View.VISIBLE : View.GONE);
        thumbnail = ((ImageView) itemView.findViewById(R.id.iv));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        numText = (TextView) itemView.findViewById(R.id.tv_num);
        lockIcon = (ImageView) itemView.findViewById(R.id.down_lock);
        selectMark = (RelativeLayout) itemView.findViewById(R.id.rl_select_mark);
        // The listeners get the holder itself rather than a file, so they act on whatever
        // minuteFile and position are bound when the click happens.
        downloadButton.setOnClickListener(new FileDownloadClickListener(this));
        itemView.setOnLongClickListener(new FileLongClickListener(this));
        itemView.setOnClickListener(new FileClickListener(this));
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo item)
    {
        // Matches events by the file's hashCode; events arriving before a file is bound are
        // ignored, and a recycled holder follows whichever file was bound last.
        if(minuteFile != null && minuteFile.hashCode() == item.key)
        {
            // Logged at error level for each matching event, so a running download writes one line
            // per event it sends.
            Log.e(adapter.tag, "onDownloadStateChanged: progress:" + item.progress);
            // View changes are wrapped in a FileGroupStateUpdater and handed to UIUtils.post
            // rather than made inside this callback.
            UIUtils.post(new FileGroupStateUpdater(this, item));
        }
    }

}
