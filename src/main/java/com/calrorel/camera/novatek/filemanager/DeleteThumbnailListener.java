/*
 * Finishes one step of the delete chain after the thumbnail request. Any reply removes the last
 * work-list file from fileDomains and from the work list, then asks the presenter for the next
 * file. An error stops the chain with a failure toast.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.garsavex.resource.R;

public final class DeleteThumbnailListener implements CameraUtils.CmdListener {

    public final DeleteFileResponseListener owner;

    public DeleteThumbnailListener(DeleteFileResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(String response) {
        owner.presenter.fileDomains.remove(owner.list.get(owner.list.size() - 1));
        owner.list.remove(owner.list.size() - 1);
        owner.presenter.deleteNextFile(owner.list);
    }

    @Override
    public final void onErrorResponse(Exception e) {
        owner.presenter.getView().hideLoading();
        owner.presenter.getView().showToast(R.string.deleted_failure);
    }
}
