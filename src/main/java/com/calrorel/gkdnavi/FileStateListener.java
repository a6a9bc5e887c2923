/*
 * Listener that turns off edit mode on FileGridNewActivity when the file grid fragment reports
 * either a delete or a download, so both outcomes end the same way.
 */
package com.calrorel.gkdnavi;

import com.calrorel.gkdnavi.fragment.FileGridNewFragment1;

public final class FileStateListener implements FileGridNewFragment1.OnFileStateChangeListener {
    public final FileGridNewActivity activity;

    public FileStateListener(FileGridNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deleted() {
        activity.setEditMode(false);
    }

    @Override
    public final void download() {
        activity.setEditMode(false);
    }
}
