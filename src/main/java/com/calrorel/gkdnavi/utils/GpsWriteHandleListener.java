package com.calrorel.gkdnavi.utils;

import com.calrorel.gkdnavi.gpsvideo.GpsWriter;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.media.FFmpegCmd;

import java.io.File;

public final class GpsWriteHandleListener implements FFmpegCmd.OnHandleListener {

    public final MinuteFileDownloadManager downloadManager;
    public final MinuteFileDownloadInfo info;
    public final String outputPath;
    public final String tempPath;

    public GpsWriteHandleListener(MinuteFileDownloadManager downloadManager, MinuteFileDownloadInfo info, String outputPath, String tempPath) {
        this.downloadManager = downloadManager;
        this.info = info;
        this.outputPath = outputPath;
        this.tempPath = tempPath;
    }

    @Override
    public void onBegin() {
        LogUtils.e("onBegin");
        // State 6 marks the processing step; onEnd later moves it to 7.
        info.state = 6;
        downloadManager.notifyStateChanged(info);
    }

    @Override
    public void onEnd(int resultCode) {
        LogUtils.e("onEnd ret = " + resultCode);
        // A failed result leaves the output and the temp file untouched and reports no finished
        // file; state 7 still ends the processing step that onBegin started.
        if (resultCode != 0) {
            info.state = 7;
            downloadManager.notifyStateChanged(info);
            return;
        }
        GpsWriter gpsWriter = new GpsWriter();
        // GPS data is written into the output only when resultCode is zero.
        gpsWriter.writeGps2mp4(outputPath, downloadManager.inputPath, downloadManager.gpsFilePath);

        File file = new File(tempPath);
        // The temporary file is removed before finish is reported, so listeners never see it.
        file.delete();

        downloadManager.downLoadFinish(outputPath);
        info.state = 7;
        downloadManager.notifyStateChanged(info);
        // The media scan runs last, after the output holds the GPS data.
        FileUtils.scanFile(BsdzApplication.getAppContext(), new File(outputPath), null);
    }
}
