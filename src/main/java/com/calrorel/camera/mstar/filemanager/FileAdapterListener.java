/*
 * Keeps the file fragment's controls in step with the adapter. Selection state enables or disables
 * the delete, download and edit-bar controls. Entering or leaving edit mode records the flag,
 * shows or hides the edit bar, and passes the change on to the hosting video or photo activity.
 */
package com.calrorel.camera.mstar.filemanager;

import android.view.View;

import com.calrorel.camera.mstar.adapter.MstarFileAdapter;

public final class FileAdapterListener implements MstarFileAdapter.EventListener {
    public final MstarFileFragment fragment;

    public FileAdapterListener(MstarFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void selectAll(boolean selectedAll) {

    }

    @Override
    public void hasFile(boolean hasSelected) {
        fragment.deleteView.setEnabled(hasSelected);
        fragment.downloadView.setEnabled(hasSelected);
        fragment.editBar.setEnabled(hasSelected);
    }

    @Override
    public void modeChange(boolean isEditMode) {
        fragment.isEditMode = isEditMode;
        fragment.editBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // A host activity of any other type gets no mode-change call.
        if (fragment.requireActivity() instanceof MstarFileVideoActivity) {
            ((MstarFileVideoActivity) fragment.requireActivity()).onModeChange(isEditMode);
        } else if (fragment.requireActivity() instanceof MstarFilePhotoActivity) {
            ((MstarFilePhotoActivity) fragment.requireActivity()).onModeChange(isEditMode);
        }
    }
}
