/*
 * Relays events from the file list adapter to the fragment's views and to the hosting activity.
 * Select-all and edit-mode changes are forwarded only when the host is the video or the photo file
 * activity; any other host gets no callback. The fragment's buttons, bottom layout and adapter are
 * read directly, so they must exist before the adapter fires events.
 */
package com.calrorel.camera.yizhi.filemanager;

import android.app.Activity;
import android.view.View;

import com.calrorel.camera.mstar.adapter.MstarFileAdapter;

public final class YizhiFileEventListener implements MstarFileAdapter.EventListener {
    public final YizhiFileFragment fragment;

    public YizhiFileEventListener(YizhiFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void selectAll(boolean select) {
        //回调当前页面全选事件
        Activity activity = fragment.requireActivity();
        if (activity instanceof YizhiVideoFileActivity) {
            ((YizhiVideoFileActivity) activity).onAllSelect(select);
        }else if (activity instanceof YizhiPhotoFileActivity) {
            ((YizhiPhotoFileActivity) activity).onAllSelect(select);
        }
    }

    @Override
    public final void hasFile(boolean empty) {
        // The delete button, download button and bottom layout are enabled exactly when the flag
        // is true.
        fragment.deleteButton.setEnabled(empty);
        fragment.downloadButton.setEnabled(empty);
        fragment.bottomLayout.setEnabled(empty);
    }

    @Override
    public final void modeChange(boolean isEditMode) {
        //切换编辑模式
        fragment.bottomLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The adapter is switched before the activity is told, so the list already reflects the
        // mode when the activity reacts.
        fragment.adapter.updateEditMode(isEditMode);
        Activity activity = fragment.requireActivity();
        if (activity instanceof YizhiVideoFileActivity) {
            ((YizhiVideoFileActivity) activity).onModeChange(isEditMode);
        } else if (activity instanceof YizhiPhotoFileActivity) {
            ((YizhiPhotoFileActivity) activity).onModeChange(isEditMode);
        }
    }

}
