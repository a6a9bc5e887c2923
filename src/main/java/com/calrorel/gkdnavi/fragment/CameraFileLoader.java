/*
 * Background job that builds the local media list for the grid fragment from the system media
 * store, wrapping each entry as a FileDomain: JPEG and PNG images first, then every video. If both
 * queries give nothing, it posts message 2. Otherwise the entries are grouped by hour into the
 * fragment's hourFiles and message 1 is posted, whose handler builds the adapter from hourFiles.
 */
package com.calrorel.gkdnavi.fragment;

import android.database.Cursor;
import android.provider.MediaStore;

import com.example.ipcamera.domain.FileDomain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class CameraFileLoader implements Runnable {

    public final FileGridNewFragment fragment;

    public CameraFileLoader(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        File file;
        Cursor cursor;
        FileDomain fileInfo;
        String path;
        // A single formatter serves both loops; it is local to this run, so it is not shared
        // across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Images are limited to the two MIME types and sorted by modification date, ascending. The
        // video query below has no filter or order, so videos are appended after all images in
        // store order.
        Cursor cursorP = fragment.mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        ArrayList<FileDomain> pictures = new ArrayList<>();
        if (cursorP != null) {
            while (cursorP.moveToNext()) {
                //获取图片的路径
                path = cursorP.getString(cursorP.getColumnIndex(MediaStore.Images.Media.DATA));
                file = new File(path);
                fileInfo = new FileDomain();
                fileInfo.isPicture = true;
                fileInfo.fpath = path;
                fileInfo.setName(file.getName());
                // A path from the store may no longer exist on disk. Such an entry is still added,
                // with time and timeCode left unset.
                if (file.exists()) {
                    fileInfo.time = sdf.format(new Date(file.lastModified()));
                    fileInfo.timeCode = file.lastModified();
                }
                pictures.add(fileInfo);
            }
            cursorP.close();
        }

        cursor = fragment.mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                file = new File(path);
                fileInfo = new FileDomain();
                fileInfo.setName(file.getName());
                fileInfo.isPicture = false;
                fileInfo.fpath = path;
                if (file.exists()) {
                    fileInfo.time = sdf.format(new Date(file.lastModified()));
                    fileInfo.timeCode = file.lastModified();
                }
                pictures.add(fileInfo);
            }
            cursor.close();
        }

        // This is also reached when both cursors were null, so no grouping runs on an empty list.
        if (pictures.size() == 0) {
            fragment.sendHandlerMessage(2);
            return;
        }

        // hourFiles must be assigned before message 1 is sent, because the handler reads it to
        // build the adapter.
        fragment.hourFiles = FileGridNewFragment.groupByHour(pictures);
        fragment.sendHandlerMessage(1);
    }
}
