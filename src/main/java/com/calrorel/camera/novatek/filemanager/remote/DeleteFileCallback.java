/*
 * Handles the camera's reply to a delete command for the last entry of a shared file list. The
 * reply XML is parsed into a MovieRecord, and only status "0" counts as success. On success the
 * entry either gets a second delete for its small path, finished by DeleteOneFileCallback, or is
 * dropped from both lists at once. Every other outcome drops it from files only, and showFileList
 * redraws the shrunken list. A transport error hides loading and shows a failure toast without
 * touching the list.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.videolan.vlc.util.DomParseUtils;

public final class DeleteFileCallback implements CameraUtils.CmdListener {
    /**
     * Shared with DeleteOneFileCallback, which removes the same last element once the small-path
     * delete answers.
     */
    public final ArrayList files;
    public final NovatekRemoteFilePresenter presenter;

    public DeleteFileCallback(NovatekRemoteFilePresenter presenter, ArrayList files) {
        this.presenter = presenter;
        this.files = files;
    }

    @Override
    public void onResponse(String xml) {
        ByteArrayInputStream is;
        try {
            is = new ByteArrayInputStream(xml.getBytes("utf-8"));
            // A null result from the parser and any status other than "0" both fall to the else
            // branch.
            MovieRecord parserXml = new DomParseUtils().getParserXml(is);
            if (parserXml != null && "0".equals(parserXml.getStatus())) {
                // When the entry has a small path, removal is deferred so the entry stays in both
                // lists until the second command answers; the return skips the removal below.
                if (((FileDomain) files.get(files.size() - 1)).getSmallpath() != null) {
                    CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + ((FileDomain) files.get(files.size() - 1)).getSmallpath()
                            , new DeleteOneFileCallback(this));
                    return;
                }
                // selectedFiles is updated first because its removal looks up the element still
                // held at the last index of files.
                presenter.selectedFiles.remove(files.get(files.size() - 1));
                files.remove(files.size() - 1);
                presenter.showFileList(files);

            } else {
                // On a failure status the entry leaves files but stays in presenter.selectedFiles.
                files.remove(files.size() - 1);
                presenter.showFileList(files);
            }

        } catch (UnsupportedEncodingException e) {

            files.remove(files.size() - 1);
            presenter.showFileList(files);

            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(Exception exception) {
        ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getDeleteManyLoadingView(presenter)).hideLoading();
        ((NovatekRemoteFileContract.View) NovatekRemoteFilePresenter.getDeleteManyToastView(presenter))
                .showToast(R.string.deleted_failure);
    }
}
