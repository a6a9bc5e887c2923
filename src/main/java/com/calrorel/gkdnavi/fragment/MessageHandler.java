/*
 * Main-thread dispatcher for the media grid fragment that turns message codes from background jobs
 * and camera callbacks into UI steps. Code 0 asks the camera to change mode, 1 binds a fresh
 * adapter over hourFiles, 2 reports no files, 10 reloads pictures, and 3 continues a selection
 * delete. Codes not listed are ignored.
 */
package com.calrorel.gkdnavi.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.adapter.FileGroupAdapter;
import com.garsavex.resource.R;

public final class MessageHandler extends Handler {

    public final FileGridNewFragment fragment;

    public MessageHandler(FileGridNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The result of the mode change goes to ModeChangeCallback, which receives this
                // handler.
                CameraUtils.changeMode(2, new ModeChangeCallback(this));
                break;
            case 1:
                fragment.refreshLayout.setRefreshing(false);
                // A new adapter is built on each load instead of updating the old one, so the view
                // reflects the hourFiles just assigned by the loader.
                fragment.adapter = new FileGroupAdapter(fragment.getActivity(), fragment.hourFiles, fragment.type);
                fragment.recyclerView.setAdapter(fragment.adapter);
                break;
            case 2:
                fragment.refreshLayout.setRefreshing(false);
                // The adapter may not exist yet if no load has succeeded, hence the null check.
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                Toast.makeText(fragment.mContext, fragment.getString(R.string.no_file), Toast.LENGTH_SHORT).show();
                break;
            case 10:
                fragment.refreshLayout.setRefreshing(false);
                fragment.hidepDialog();
                fragment.initPictures();
                break;
            case 3:
                fragment.refreshLayout.setRefreshing(false);
                // Selected files that remain continue through deleteFromList; with none left, only
                // the dialog is hidden.
                if (null != fragment.selectedFiles && fragment.selectedFiles.size() > 0) {
                    fragment.deleteFromList(fragment.selectedFiles);
                } else {
                    fragment.hidepDialog();
                }
                break;
        }
    }
}
