/*
 * Reacts to the end of a picture download for PictureBrowseActivity by updating that activity's
 * public fields and views directly. Both outcomes show a toast, hide the progress view and clear
 * downloadingPath. Success also marks the download button done when the saved picture is still on
 * screen. It then hands the file to FileUtils.scanFile and sends a refresh broadcast limited to
 * the app's own package.
 */
package com.quabetor.imagebrowse;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.utils.FileUtils;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.garsavex.resource.R;

import java.io.File;

public final class PictureDownloadCallback implements HttpUtil.DownloadCallback {

    public final PictureBrowseActivity pictureBrowseActivity;

    public PictureDownloadCallback(PictureBrowseActivity pictureBrowseActivity) {
        this.pictureBrowseActivity = pictureBrowseActivity;
    }

    @Override
    public void onDownloading(int progress) {
    }

    @Override
    public void onDownloadFail() {
        ToastUtil.showShortToast(pictureBrowseActivity, pictureBrowseActivity.getString(R.string.download_error));
        pictureBrowseActivity.downloading_progress.setVisibility(View.GONE);
        pictureBrowseActivity.downloadingPath = null;
    }

    @Override
    public void onDownloadComplete(String savePath) {
        ToastUtil.showShortToast(pictureBrowseActivity, pictureBrowseActivity.getString(R.string.successfully_saved_to) + savePath);
        pictureBrowseActivity.downloading_progress.setVisibility(View.GONE);
        // Changes the button only if the user still views the picture that was downloading;
        // allList holds the path for each pager position.
        if (pictureBrowseActivity.downloadingPath.equals(pictureBrowseActivity.allList.get(pictureBrowseActivity.pager.getCurrentItem()))) {
            pictureBrowseActivity.btn_right.setBackgroundResource(R.drawable.bsdz_bg_download_complete);
            pictureBrowseActivity.btn_right.setClickable(false);
            pictureBrowseActivity.right_text.setVisibility(View.VISIBLE);
        }
        // Cleared only after the comparison above, which needs the old value.
        pictureBrowseActivity.downloadingPath = null;

        Log.e("9527", "path = " + savePath);
        File saveFile = new File(savePath);
        FileUtils.scanFile(pictureBrowseActivity, saveFile, null);

        Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
        intent.putExtra("isVideo", false);
        intent.setPackage(pictureBrowseActivity.getPackageName());
        pictureBrowseActivity.sendBroadcast(intent);
    }
}
