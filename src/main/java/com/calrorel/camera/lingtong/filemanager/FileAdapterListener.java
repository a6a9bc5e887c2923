/*
 * Reacts to the file adapter's events for one file fragment. Entering or leaving long-press
 * selection sets the fragment's edit flag, shows or hides its bottom bar, and tells the hosting
 * video or photo activity. The has-file signal enables or disables the bottom actions.
 */
package com.calrorel.camera.lingtong.filemanager;

import android.view.View;

import com.calrorel.camera.lingtong.adapter.GPFileAdapter;

public final class FileAdapterListener implements GPFileAdapter.EventListener {
    public final GPFileFragment fragment;

    public FileAdapterListener(GPFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void modeChange(boolean show_LongPress) {
        this.fragment.editMode = show_LongPress;
        this.fragment.bottomBar.setVisibility(show_LongPress ? View.VISIBLE : View.GONE);

        // Only these two activity types are notified; under any other host the header stays
        // unchanged. requireActivity throws if the fragment is detached.
        if (fragment.requireActivity() instanceof GPVideoFileActivity) {
            ((GPVideoFileActivity) fragment.requireActivity()).onModeChange(show_LongPress);
        } else if (fragment.requireActivity() instanceof GPPhotoFileActivity) {
            ((GPPhotoFileActivity) fragment.requireActivity()).onModeChange(show_LongPress);
        }
    }

    @Override
    public final void hasFile(boolean hasFile) {
        // With no files, the delete and download buttons and the bar itself are all disabled.
        this.fragment.deleteButton.setEnabled(hasFile);
        this.fragment.downloadButton.setEnabled(hasFile);
        this.fragment.bottomBar.setEnabled(hasFile);
    }
}
