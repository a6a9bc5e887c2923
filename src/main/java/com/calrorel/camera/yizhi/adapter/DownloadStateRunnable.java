/*
 * Carries a holder and one download-state snapshot so the update can be posted and later applied
 * through FileItemViewHolder.updateDownloadState when run.
 */
package com.calrorel.camera.yizhi.adapter;

import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;

public final class DownloadStateRunnable implements Runnable {

    public final FileItemViewHolder holder;
    public final MinuteFileDownloadInfo info;

    public DownloadStateRunnable(FileItemViewHolder holder, MinuteFileDownloadInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void run() {
        holder.updateDownloadState(info);
    }
}
