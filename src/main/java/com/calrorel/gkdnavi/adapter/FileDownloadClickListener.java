/*
 * Tap handler for a file's download button: it asks the MinuteFileDownloadManager singleton for
 * the file's current state and picks the matching action.
 */
package com.calrorel.gkdnavi.adapter;

import android.view.View;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;

public final class FileDownloadClickListener implements View.OnClickListener {

    public final FileGroupViewHolder holder;

    public FileDownloadClickListener(FileGroupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // State 0 starts a download, 1 cancels, 2 pauses, and 3 and 5 call download again; state 4
        // or any other value makes the tap do nothing.
        switch (MinuteFileDownloadManager.getInstance().getMinuteFileDownloadInfo(holder.minuteFile, 0).state) {
            case 0:
                //下载
                MinuteFileDownloadManager.getInstance().download(holder.minuteFile);
                break;
            case 1:
                //取消下载
                MinuteFileDownloadManager.getInstance().cancel(holder.minuteFile);
                break;
            case 2:
                //暂停
                MinuteFileDownloadManager.getInstance().pause(holder.minuteFile);
                break;
            case 3:
                MinuteFileDownloadManager.getInstance().download(holder.minuteFile);
                break;
            case 5:
                MinuteFileDownloadManager.getInstance().download(holder.minuteFile);
                break;
        }
    }
}
