/*
 * Copies a downloaded file from filePath to the file domain's fpath, then tells the media scanner
 * and the album screens about it. Any existing file at the target is removed first, the bytes are
 * streamed across, and the target is scanned through the application context. A refresh broadcast
 * follows, and its isVideo flag depends on the source file's type.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.content.Intent;
import android.util.Log;

import com.calrorel.gkdnavi.utils.FileUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.calrorel.gkdnavi.utils.FileTypeUtil;

import app.intent.extra.IntentFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class CopyDownloadedFileTask implements Runnable {
    public final GPFilePresenter presenter;
    public final String filePath;
    public final FileDomain fileDomain;

    public CopyDownloadedFileTask(GPFilePresenter presenter, String filePath, FileDomain fileDomain) {
        this.presenter = presenter;
        this.filePath = filePath;
        this.fileDomain = fileDomain;
    }

    @Override
    public final void run() {
        String logMessage = "copy:strFilePath  " + this.filePath + "  domain.fpath " + this.fileDomain.fpath;
        Log.e("下载完成", logMessage);
        String source = this.filePath;
        String target = this.fileDomain.fpath;
        try {
            int byteread;
            // An existing plain file at the target is deleted so the copy starts from empty. A
            // directory with that name is left in place, and opening the output stream then fails
            // into the catch below.
            File oldfile = new File(target);
            boolean isFile;
            if (oldfile.exists()) {
                isFile = oldfile.isFile();
                if (isFile) {
                    oldfile.delete();
                }
            }

            InputStream inStream = new FileInputStream(source);
            FileOutputStream fs = new FileOutputStream(target);
            // Reads 1024-byte chunks until read returns -1 at the end of the stream. Each write
            // uses byteread, so a short last chunk is written exactly.
            for (byte[] buffer = new byte[1024]; (byteread = inStream.read(buffer)) != -1; ) {
                fs.write(buffer, 0, byteread);
            }

            inStream.close();
            fs.flush();
            fs.close();
            // oldfile still points at the target path, so the scan covers the new copy.
            FileUtils.scanFile(BsdzApplication.getInstance(), oldfile, null);
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            Log.e("GPFilePresenter", message);
        } catch (Exception e) {
            String message = e.getMessage();
            Log.e("GPFilePresenter", message);
        }

        // This runs whether or not the copy succeeded. The type is judged from the source path:
        // type 1 sends isVideo true, type 2 sends false, and any other type sends nothing.
        if (FileTypeUtil.getFileType(this.filePath) == 1) {
            Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", true);
            BsdzApplication.getInstance().sendBroadcast(intent);
        } else if (FileTypeUtil.getFileType(this.filePath) == 2) {
            Intent intent = IntentFactory.createBooleanIntent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh", "isVideo", false);
            BsdzApplication.getInstance().sendBroadcast(intent);
        }
    }
}
