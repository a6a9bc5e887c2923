/*
 * Applies adapter events to the remote file fragment: entering or leaving edit mode records the
 * flag and shows or hides the bottom bar, and file presence enables or disables the delete and
 * download buttons and the bar.
 */
package com.jieli.running2.ui.activity;

import android.view.View;

public final class RemoteFileEventListener implements JieliFileManagerAdapter.EventListener {

    public final JieliRemoteFileFragment fragment;

    public RemoteFileEventListener(JieliRemoteFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void modeChange(boolean edit) {
        fragment.isEditMode = edit;
        fragment.bottomLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hasFile(boolean has) {
        fragment.deleteButton.setEnabled(has);
        fragment.downloadButton.setEnabled(has);
        fragment.bottomLayout.setEnabled(has);
    }
}
