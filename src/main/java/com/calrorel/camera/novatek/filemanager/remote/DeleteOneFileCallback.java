/*
 * Finishes a two-step delete started by DeleteFileCallback: once the camera answers the small-path
 * delete, the owner's last file leaves both the presenter's selection and the owner's list, and
 * the list is redrawn. Any reply counts as success here; only a transport error hides loading and
 * shows the failure toast.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class DeleteOneFileCallback implements CameraUtils.CmdListener {
    public final DeleteFileCallback owner;

    public DeleteOneFileCallback(DeleteFileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String xml) {
        // The element is read from the last index before that index is removed, so these two lines
        // must keep this order.
        owner.presenter.selectedFiles.remove(owner.files.get(owner.files.size() - 1));
        owner.files.remove(owner.files.size() - 1);
        owner.presenter.showFileList(owner.files);
    }

    @Override
    public void onErrorResponse(Exception exception) {
        ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getDeleteOneLoadingView(owner.presenter)).hideLoading();
        ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getDeleteOneToastView(owner.presenter))
                .showToast(R.string.deleted_failure);
    }
}
