/*
 * Applies one download-state snapshot to a file-group row's circular download button, as a
 * Runnable built by FileGroupViewHolder.onDownloadStateChanged and handed to UIUtils.post. Each
 * run first makes the button visible and clickable with its progress ring off. The switch then
 * changes only what the current state needs, so visibility, clickability and the ring carry
 * nothing over from an earlier state of a reused row. State 0 hides the button, state 4 leaves it
 * unclickable, and state 2 alone shows numeric progress.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.UIUtils;
import com.garsavex.resource.R;

public final class FileGroupStateUpdater implements Runnable
{
    public final FileGroupViewHolder holder;
    public final MinuteFileDownloadInfo downloadInfo;

    public FileGroupStateUpdater(FileGroupViewHolder holder, MinuteFileDownloadInfo downloadInfo)
    {
        this.holder = holder;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run()
    {
        // The fields of downloadInfo are read when the Runnable runs, not when it was built, so a
        // change made to the same object in between is what gets shown.
        int state = downloadInfo.state;

        // This reset has to come before the switch because each case only overrides part of it.
        holder.downloadButton.setProgressEnable(false);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.downloadButton.setClickable(true);
        // A state outside 0 to 5 matches no case and leaves just the reset: visible, clickable,
        // with no ring and the previous text and icon.
        switch(state)
        {
            case 0: // not downloaded
                // Text and icon from an earlier state stay set, but they are not shown while the
                // button is hidden.
                holder.downloadButton.setVisibility(View.GONE);
                break;
            case 1: // waiting
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_waitdownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                break;
            case 2: // downloading
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_pause);
                holder.downloadButton.setProgressEnable(true);
                // With progress 42 the ring is set to 42 and the label reads "42%"; the value is
                // passed on without clamping.
                int progress = downloadInfo.progress;
                holder.downloadButton.setProgress(progress);
                holder.downloadButton.setText(progress + "%");
                break;
            case 3: // paused
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_continuedownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_resume);
                break;
            case 4: // finished
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.download_cuccess));
                holder.downloadButton.setIcon(R.drawable.bsdz_downloaded);
                // Only this state turns clicking off, so taps on a finished row's button do
                // nothing.
                holder.downloadButton.setClickable(false);
                break;
            case 5: // failed
                holder.downloadButton.setText(UIUtils.getContext().getString(R.string.wifi_retrydownload));
                holder.downloadButton.setIcon(R.drawable.bsdz_ic_redownload);
                break;
        }
    }
}
