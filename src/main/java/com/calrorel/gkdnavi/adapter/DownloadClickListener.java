/*
 * Turns a tap on a download button into an action on the holder's minute file, chosen by that
 * file's current download state as reported by the shared download manager.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;

/**
 * 下载按钮点击事件
 *
 */
public final class DownloadClickListener implements View.OnClickListener {
    public final ImageGridViewHolder owner;

    public DownloadClickListener(ImageGridViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
	        // The state is read fresh from the manager on every tap rather than cached in the
	        // holder.
	        int downloadState = MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(this.owner.minuteFile, 0).state;
        // States 0, 3 and 5 start the download, 1 cancels it, 2 pauses it; any other value, 4
        // included, does nothing.
        switch (downloadState) {
            case 0:
                MinuteFileDownloadManager.getInstance().download(this.owner.minuteFile);
                break;
            case 1:
                MinuteFileDownloadManager.getInstance().cancel(this.owner.minuteFile);
                break;
            case 2:
                MinuteFileDownloadManager.getInstance().pause(this.owner.minuteFile);
                break;
            case 3:
                MinuteFileDownloadManager.getInstance().download(this.owner.minuteFile);
                break;
            case 5:
                MinuteFileDownloadManager.getInstance().download(this.owner.minuteFile);
                break;
        }
    }
}
