/*
 * Handles the camera's reply to deleting the thumbnail of the last file queued in a batch delete.
 * On success it drops that file from the fragment's list and from the queue, then calls
 * deleteFiles with the shorter queue. On error it hides the dialog and shows a failure toast, and
 * no further delete is issued.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class DeleteCmdCallback implements CameraUtils.CmdListener {
    public final DeleteResponseListener deleteTask;

    public DeleteCmdCallback(DeleteResponseListener deleteTask) {
        this.deleteTask = deleteTask;
    }

    @Override
    public void onResponse(String response) {
        deleteTask.fragment.fileList.remove(deleteTask.deleteList.get(deleteTask.deleteList.size() - 1));
        deleteTask.deleteList.remove(deleteTask.deleteList.size() - 1);
        deleteTask.fragment.deleteFiles(deleteTask.deleteList);
    }

    @Override
    public void onErrorResponse(Exception error) {
        deleteTask.fragment.hidepDialog();
        deleteTask.fragment.showToast(R.string.deleted_failure);
    }
}
