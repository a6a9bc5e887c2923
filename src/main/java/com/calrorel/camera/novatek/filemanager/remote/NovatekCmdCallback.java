/*
 * Mirrors adapter events into NovatekRemoteFileFragment's fields and views. modeChange stores the
 * edit flag, shows or hides editLayout and forwards the flag to modeChangeListener when one is
 * set. hasFile enables the delete button, move button and edit layout when files exist and
 * disables them otherwise.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.view.View;

import com.calrorel.camera.novatek.adapter.NovatekFileManagerAdapter;

public final class NovatekCmdCallback implements NovatekFileManagerAdapter.EventListener {
    public final NovatekRemoteFileFragment fragment;

    public NovatekCmdCallback(NovatekRemoteFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void modeChange(boolean isEditMode) {
        fragment.editMode = isEditMode;
        fragment.editLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (fragment.modeChangeListener != null)
            fragment.modeChangeListener.onModeChange(isEditMode);
    }

    @Override
    public void hasFile(boolean hasFile) {
        fragment.deleteButton.setEnabled(hasFile);
        fragment.moveButton.setEnabled(hasFile);
        fragment.editLayout.setEnabled(hasFile);
    }
}
