/*
 * Downloads each queued file of a MinuteFileDownloadInfo batch in order over a URLConnection,
 * writing it to a temp file that is renamed to its save path when done. The batch's state,
 * progress and byte counts are updated as it goes, and the manager is notified through
 * notifyUpdate. Pausing, cancelling or disabling downloads is seen between chunks. Finished .ts
 * files have their GPS data parsed and are remuxed to .mp4 through FFmpeg; other files trigger an
 * album refresh broadcast and a media scan. The static MinuteFileDownloadManager.isDownloading
 * flag is shared with the manager.
 */
package com.calrorel.gkdnavi.utils;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.calrorel.gkdnavi.gpsvideo.GpsParser;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.media.FFmpegCmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.List;

public final class MinuteFileDownloadRunnable implements Runnable {

    public final MinuteFileDownloadManager downloadManager;
    public final MinuteFileDownloadInfo downloadInfo;

    public MinuteFileDownloadRunnable(MinuteFileDownloadManager downloadManager, MinuteFileDownloadInfo downloadInfo) {
        this.downloadManager = downloadManager;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public final void run() {
        OutputStream os = null;
        InputStream is = null;
        // state 2: downloading, 3: paused, 0: cancelled, 4: complete, 5: failed
        downloadInfo.state = 2;
        // The flag is static, so it is shared by every runnable. The finally block clears it after
        // each file, including files that are not the last.
        MinuteFileDownloadManager.isDownloading = true;
        downloadManager.notifyUpdate(downloadInfo);
        for (int i = 0; i < downloadInfo.waitDownloadInfos.size(); i++) {
            DownLoadInfo downloadInfo = this.downloadInfo.waitDownloadInfos.get(i);
            final String cameraUrl;
            final String localFile;
            cameraUrl = downloadInfo.downloadUrl;
            localFile = downloadInfo.tempPath;

            long contentLength = 0;
            long downLoadLength = 0;
            File file = new File(localFile);
            // The stream below opens in append mode, so any bytes left from an earlier attempt
            // would be kept in front of the new data unless the file is deleted first.
            if (file.exists()) {
                file.delete();
            }
            // Resetting progress to 0 makes the first chunk of each file trigger a notification.
            this.downloadInfo.progress = 0;
            try {
                URLConnection connection = MinuteFileDownloadManager.openConnection(cameraUrl);
                contentLength = connection.getContentLength();
                // A server that reports no length gives -1, so the size stored in the queue entry
                // is used instead.
                if (contentLength <= 0) {
                    LogUtils.e("getContentLength failed");
                    contentLength = downloadInfo.size;
                }
                // allSize grows as each file starts, so the percentage is measured against the
                // sizes known so far, not the whole batch.
                this.downloadInfo.allSize += contentLength;
                LogUtils.e("contentLength=" + contentLength);

                is = connection.getInputStream();
                os = new FileOutputStream(file, true);

                byte[] buffer = new byte[16 * 1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    // The state is checked before each 16 KB chunk is written, so a pause or
                    // cancel set from another thread stops the transfer within one chunk.
                    if (this.downloadInfo.state == 3
                            || this.downloadInfo.state == 0
                            || !BsdzApplication.allowDownloads) {
                        break;
                    }
                    os.write(buffer, 0, len);
                    downLoadLength += len;
                    this.downloadInfo.downloadSize += len;
                    try {
                        // Notifies only when the whole percent rises, e.g. 5,300,000 of 10,000,000
                        // bytes gives 53, so a stored 52 notifies and becomes 53. The catch
                        // absorbs the division error while allSize is still 0.
                        long prog = this.downloadInfo.downloadSize * 100 / this.downloadInfo.allSize;
                        if ((prog - this.downloadInfo.progress) >= 1) {
                            downloadManager.notifyUpdate(this.downloadInfo);
                            this.downloadInfo.progress = (int) ((this.downloadInfo.downloadSize * 100) / this.downloadInfo.allSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When downloads are disabled, the batch is marked paused and the method returns
                // without notifying.
                if (!BsdzApplication.allowDownloads) {
                    this.downloadInfo.state = 3;
                    return;
                }
                // Cancel clears the flag, discards the partial file and returns without notifying.
                if (this.downloadInfo.state == 0) {
                    MinuteFileDownloadManager.isDownloading = false;
                    file.delete();
                    return;
                }
                if (this.downloadInfo.state == 3) {
                    downloadManager.notifyUpdate(this.downloadInfo);
                    return;
                }
                // A stream that ended early while the state is still downloading is treated as a
                // pause and keeps the partial file.
                if (downLoadLength < contentLength) {
                    if (this.downloadInfo.state == 2) {
                        this.downloadInfo.state = 3;
                        downloadManager.notifyUpdate(this.downloadInfo);
                        return;
                    } else {
                        downloadManager.taskSet.remove(this.downloadInfo.task);
                        this.downloadInfo.state = 5;
                        downloadManager.notifyUpdate(this.downloadInfo);
                        file.delete();
                        return;
                    }
                }
                android.util.Log.e("DownloadManager", "run: " + file.getName() + "下载完成");
                // Snaps the count to the total so the final notification reads 100% even when the
                // fallback size was off.
                this.downloadInfo.downloadSize = this.downloadInfo.allSize;
                String savePath = downloadInfo.savePath;
                File saveFile = new File(savePath);
                android.util.Log.e("DownloadManager", "run: " + file.renameTo(saveFile));

                // For .ts files, GPS parsing is handed to UIUtils.post, and its callback starts
                // the MP4 conversion with the parsed points.
                if (savePath.toLowerCase().contains(".ts")) {
                    UIUtils.post(()->{
                        GpsParser gpsParser = new GpsParser();
                        gpsParser.setCallback((points,pointCount)->{
                            convertToMp4(savePath,points,pointCount);
                        });
                        gpsParser.parseFile(savePath);
                    });
                } else {
                    MinuteFileDownloadManager.isDownloading = false;
                    try{
                        // FileTypeUtil type 1 sends the album refresh with isVideo true and type 2
                        // sends it with false. Any exception, such as there being no top activity,
                        // is ignored so the media scan still runs.
                        if (FileTypeUtil.getFileType(cameraUrl) == 1) {
                            Intent video = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
                            video.putExtra("isVideo", true);
                            video.setPackage(BsdzApplication.getAppContext().getPackageName());
                            ActivityUtils.getTopActivity().sendBroadcast(video);
                        } else if (FileTypeUtil.getFileType(cameraUrl) == 2) {
                            Intent image = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
                            image.putExtra("isVideo", false);
                            image.setPackage(ActivityUtils.getTopActivity().getPackageName());
                            ActivityUtils.getTopActivity().sendBroadcast(image);
                        }
                    }catch (Exception e){

                    }
                    FileUtils.scanFile(BsdzApplication.getAppContext(), saveFile, null);
                }
                // The batch is complete only once the last queued file is done; otherwise
                // the loop moves to the next file.
                if (i == this.downloadInfo.waitDownloadInfos.size() - 1) {
                    downloadManager.taskSet.remove(this.downloadInfo.task);
                    this.downloadInfo.state = 4;
                    downloadManager.notifyUpdate(this.downloadInfo);
                    return;
                }
            } catch (IOException e) {
                // Any I/O error ends the whole batch as failed (5) and removes the partial file.
                e.printStackTrace();
                file.delete();
                this.downloadInfo.state = 5;
                downloadManager.notifyUpdate(this.downloadInfo);
                return;
            } finally {
                // This runs after every iteration as well as on each return, closing both streams
                // before the next file opens new ones.
                MinuteFileDownloadManager.isDownloading = false;
                IOUtils.close(os);
                IOUtils.close(is);
            }
        }
    }

    public final void convertToMp4(String savePath, List points, int pointCount) {
        // The parsed points are stored on the manager, where GpsWriteHandleListener can reach
        // them.
        downloadManager.gpsPoints = points;
        downloadManager.pointCount = pointCount;
        // Keeps the path and swaps the last extension, e.g. /x/a.ts becomes /x/a.mp4.
        String newFilePath = savePath.substring(0, savePath.lastIndexOf("."))+".mp4";
        // Stream copy (-vcodec/-acodec copy) changes the container only, and -y overwrites an
        // existing .mp4.
        String command = "ffmpeg -y -i "
                + savePath
                + " -vcodec copy -acodec copy "
                + newFilePath;

        // The listener gets a new, empty MinuteFileDownloadInfo rather than the batch's own
        // record.
        MinuteFileDownloadInfo downloadInfo = new MinuteFileDownloadInfo();
        FFmpegCmd.execute(new String[]{command," "}, new GpsWriteHandleListener(downloadManager,downloadInfo,newFilePath,savePath));

    }
}
