/*
 * Carries one download state update to a file row: FileViewHolder posts it with UIUtils.post, and
 * run applies the info through the holder's updateDownloadState.
 */
package com.jieli.running2.ui.activity;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;

public final class DownloadStateRunnable implements Runnable {

    public final FileViewHolder holder;
    public final MinuteFileDownloadInfo info;

    public DownloadStateRunnable(FileViewHolder holder, MinuteFileDownloadInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void run() {
        this.holder.updateDownloadState(this.info);
    }
}
