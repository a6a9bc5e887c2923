/*
 * Handles the camera's reply to deleting the file at the end of the work list, then moves the
 * presenter's one-by-one delete chain forward. A success reply leads to deleting that file's
 * thumbnail through DeleteThumbnailListener if it has one. Otherwise the file is removed from the
 * presenter's list. Any other reply only drops it from the work list.
 */
package com.calrorel.camera.novatek.filemanager;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.videolan.vlc.util.DomParseUtils;

public final class DeleteFileResponseListener implements CameraUtils.CmdListener {

    public final NovatekFileManagerPresenter presenter;
    /**
     * This is the presenter's work list, shared with deleteNextFile and DeleteThumbnailListener;
     * its last element is the file this reply is about.
     */
    public final ArrayList list;

    public DeleteFileResponseListener(NovatekFileManagerPresenter presenter, ArrayList<FileDomain> list) {
        this.presenter = presenter;
        this.list = list;
    }

    @Override
    public final void onResponse(String response) {
        ByteArrayInputStream byteArrayInputStream;
        MovieRecord info;
        try {
            byteArrayInputStream = new ByteArrayInputStream(response.getBytes("utf-8"));
            info = new DomParseUtils().getParserXml(byteArrayInputStream);
            // A status of "0" counts as success. A null parse result or any other status drops the
            // file from the work list but keeps it in fileDomains.
            if (info != null && "0".equals(info.getStatus())) {

                // 删除小图
                if (((FileDomain) list.get(list.size() - 1)).getSmallpath() != null) {
                    // Removal waits for the thumbnail reply.
                    CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + ((FileDomain) list.get(list.size() - 1))
                                    .getSmallpath(),
                            new DeleteThumbnailListener(this));
                } else {
                    presenter.fileDomains.remove(list.get(list.size() - 1));
                    list.remove(list.size() - 1);
                    presenter.deleteNextFile(list);
                }
            } else {
                list.remove(list.size() - 1);
                presenter.deleteNextFile(list);
            }
        } catch (UnsupportedEncodingException e) {
            list.remove(list.size() - 1);
            presenter.deleteNextFile(list);
            e.printStackTrace();
        }
    }

    @Override
    public final void onErrorResponse(Exception e) {
        // An error ends the chain: deleteNextFile is not called again, so the remaining files and
        // the regrouping are left undone.
        presenter.getView().hideLoading();
        presenter.getView().showToast(R.string.deleted_failure);
    }
}
