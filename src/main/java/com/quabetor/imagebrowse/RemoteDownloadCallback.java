/*
 * Reacts to the end of a picture download for RemotePictureBrowseActivity through that activity's
 * public fields. Both outcomes show a toast and clear downloadingPath. Success also sends a
 * refresh broadcast scoped to the app's package. When the finished picture is the current page, it
 * also hides the action button and sets isDownloaded.
 */
package com.quabetor.imagebrowse;

import android.content.Intent;
import android.view.View;

import com.calrorel.gkd.httputils.HttpUtil;
import com.calrorel.gkdnavi.utils.ToastUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

public final class RemoteDownloadCallback implements HttpUtil.DownloadCallback {

    public final RemotePictureBrowseActivity remoteBrowseActivity;

    public RemoteDownloadCallback(RemotePictureBrowseActivity remotePictureBrowseActivity) {
        this.remoteBrowseActivity= remotePictureBrowseActivity;
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadFail() {
        ToastUtil.showShortToast(remoteBrowseActivity, remoteBrowseActivity.getString(R.string.download_error));
        // INVISIBLE rather than GONE keeps the view's layout space, matching how
        // RemotePageChangeListener toggles it.
        remoteBrowseActivity.downloading_progress.setVisibility(View.INVISIBLE);
        remoteBrowseActivity.downloadingPath = null;
    }

    @Override
    public void onDownloadComplete(String savePath) {
        ToastUtil.showShortToast(remoteBrowseActivity, remoteBrowseActivity.getString(R.string.successfully_saved_to) + savePath);

        // Any exception from building or sending the broadcast is swallowed, so the view updates
        // below still run.
        try {
            Intent intent = new Intent("com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh");
            intent.putExtra("isVideo", false);
            intent.setPackage(BsdzApplication.getApplication().getPackageName());
            BsdzApplication.getAppContext().sendBroadcast(intent);
        } catch (Exception ignored) {
        }

        remoteBrowseActivity.downloading_progress.setVisibility(View.INVISIBLE);
        // downloadingPath is compared with the path at the current pager position, so other pages
        // keep their button as it was.
        if (remoteBrowseActivity.downloadingPath.equals(remoteBrowseActivity.allList.get(remoteBrowseActivity.pager.getCurrentItem()))) {
            remoteBrowseActivity.btn_right.setBackgroundResource(R.drawable.bsdz_bg_share_normal);
            remoteBrowseActivity.btn_right.setVisibility(View.GONE);
            remoteBrowseActivity.right_text.setVisibility(View.VISIBLE);
            remoteBrowseActivity.isDownloaded = true;
        }
        remoteBrowseActivity.downloadingPath = null;
    }
}
