/*
 * Relays adapter events to the fragment. Whether the list has files enables or disables the
 * delete, select-all and edit-bar controls together. An edit-mode change is stored on the
 * fragment, shows or hides the edit bar, and is passed on to the fragment's optional
 * editModeListener.
 */
package com.calrorel.camera.novatek.filemanager;

import android.view.View;

import com.calrorel.camera.FileEditModeChangeListener;
import com.calrorel.camera.novatek.adapter.NovatekFileManagerAdapter;

public final class NovatekFileManagerEventListener implements NovatekFileManagerAdapter.EventListener {
    public final NovatekFileManagerFragment fragment;

    public NovatekFileManagerEventListener(NovatekFileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hasFile(boolean has) {
        fragment.deleteButton.setEnabled(has);
        fragment.selectAllButton.setEnabled(has);
        fragment.editBar.setEnabled(has);
    }

    @Override
    public void modeChange(boolean editMode) {
        fragment.editMode = editMode;
        fragment.editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        FileEditModeChangeListener editModeListener = fragment.editModeListener;
        // With no listener set, the mode change stays local to the fragment.
        if (null != editModeListener)
            editModeListener.onModeChange(editMode);
    }
}
