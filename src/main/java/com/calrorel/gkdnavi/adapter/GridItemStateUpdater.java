/*
 * Applies one download-state snapshot to the download button of an ImageGridViewHolder, as a
 * Runnable built in that holder's onDownloadStateChanged and handed to UIUtils.post. Unlike the
 * file-group version, it never changes the button's visibility or clickability. Every state, 0
 * included, gets its own text and icon, and the progress ring is the only thing reset first.
 */
package com.calrorel.gkdnavi.adapter;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.garsavex.resource.R;

public final class GridItemStateUpdater implements Runnable
{
    public final ImageGridViewHolder holder;
    public final MinuteFileDownloadInfo info;

    public GridItemStateUpdater(ImageGridViewHolder holder, MinuteFileDownloadInfo info)
    {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void run()
    {
        // Fields of info are read at run time, so they reflect that object as it is when the post
        // executes.
        int state = info.state;

        // The ring is switched off for every state and turned back on only in state 2, so a paused
        // or finished button shows no leftover progress.
        holder.downloadButton.setProgressEnable(false);
        // A state outside 0 to 5 keeps the previous text and icon, with the ring hidden.
        switch(state)
        {
            case 0: // not downloaded
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.action_not_download));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_download);
                break;
            case 1: // waiting
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_waitdownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                break;
            case 2: // downloading
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                holder.downloadButton.setProgressEnable(true);
                // Progress 75 sets the ring to 75 and the label to "75%".
                int progress = info.progress;
                holder.downloadButton.setProgress(progress);
                holder.downloadButton.setText(progress + "%");
                break;
            case 3: // paused
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_continuedownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_resume);
                break;
            case 4: // finished
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.download_cuccess));
                // The button stays clickable here, and this finished icon differs from the one
                // FileGroupStateUpdater uses.
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_downloadsuccess);
                break;
            case 5: // failed
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_retrydownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
                break;
        }
    }
}
