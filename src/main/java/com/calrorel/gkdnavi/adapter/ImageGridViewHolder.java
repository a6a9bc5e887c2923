/*
 * Holds the child views of one image-grid item and keeps its download button in step with download
 * events. It is a plain object rather than a RecyclerView.ViewHolder, built from an
 * ImageGridNewAdapter and an inflated item view. The constructor finds each child view and
 * registers the holder with the MinuteFileDownloadManager singleton. The adapter sets minuteFile
 * when binding, and onDownloadStateChanged then posts a GridItemStateUpdater for events keyed to
 * that file; no click listeners are attached here.
 */
package com.calrorel.gkdnavi.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.calrorel.gkdnavi.view.ProgressCircleView;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;

public final class ImageGridViewHolder implements MinuteFileDownloadManager.DownloadObserver {
    public final ProgressCircleView downloadButton;
    public final ImageView thumbnail;
    public final ImageView icon;
    public final ImageView lockIcon;
    public final TextView timeText;
    public final TextView numText;
    public final View itemView;
    public final RelativeLayout selectMark;
    public MinuteFile minuteFile;
    public final ImageGridNewAdapter adapter;

    public ImageGridViewHolder(ImageGridNewAdapter adapter, View itemView) {
        this.adapter = adapter;
        // Each instance registers once, when built, so every holder receives every download event
        // and filters it by key.
        MinuteFileDownloadManager.getInstance().addObserver(this);
        this.itemView = itemView;
        downloadButton = (ProgressCircleView) itemView.findViewById(R.id.item_btn_download);
        // selectMode 0 shows the button when the holder is built; any other value hides it, and
        // GridItemStateUpdater never changes visibility afterwards.
        downloadButton.setVisibility(adapter.selectMode == 0 ? View.VISIBLE : View.GONE);
        thumbnail = ((ImageView) itemView.findViewById(R.id.iv));
        // CENTER_CROP scales the image to cover the whole view and trims the overflow, so
        // thumbnails of any aspect ratio fill the cell.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        numText = (TextView) itemView.findViewById(R.id.tv_num);
        lockIcon = (ImageView) itemView.findViewById(R.id.down_lock);
        selectMark = (RelativeLayout) itemView.findViewById(R.id.rl_select_mark);
    }

    @Override
    public void onDownloadStateChanged(MinuteFileDownloadInfo item)
    {
        // Only events whose key equals the bound file's hashCode update this view; events arriving
        // before a file is bound are ignored.
        if(minuteFile != null && minuteFile.hashCode() == item.key)
        {
            // Logged at error level once per matching event.
            Log.e(adapter.tag, "onDownloadStateChanged: progress:" + item.progress);
            // The view update is deferred into a GridItemStateUpdater through UIUtils.post rather
            // than applied inside this callback.
            UIUtils.post(new GridItemStateUpdater(this, item));
        }
    }
}
