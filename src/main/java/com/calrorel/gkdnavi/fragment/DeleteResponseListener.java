/*
 * Handles the camera's reply to deleting one file; the last entry of deleteList is taken as the
 * file just deleted. The reply is parsed as XML, and status "0" counts as success. Every branch
 * except a transport error drops that entry and calls fragment.deleteFiles again, so the batch
 * works backward through the list one request at a time. When the file has a thumbnail path, a
 * second delete is sent first, and DeleteCmdCallback completes that step.
 */
package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.videolan.vlc.util.DomParseUtils;

public final class DeleteResponseListener implements CameraUtils.CmdListener {
    public final FileGridNewFragment1 fragment;
    public final ArrayList<FileDomain> deleteList;

    public DeleteResponseListener(FileGridNewFragment1 fragment, ArrayList<FileDomain> deleteList) {
        this.fragment = fragment;
        this.deleteList = deleteList;
    }

    @Override
    public void onResponse(String response) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes("utf-8"));
            DomParseUtils utils = new DomParseUtils();
            MovieRecord record = utils.getParserXml(stream);
            // A null record or any status other than "0" leaves the file in fileList, but the
            // entry is still dropped so the batch moves on.
            if (null != record && "0".equals(record.getStatus())) {
                if (deleteList.get(deleteList.size() - 1).getSmallpath() != null) {
                    // also delete the thumbnail on the camera
                    CameraUtils.sendCmd(Contacts.URL_DELETE_ONE_FILE + deleteList.get(deleteList.size() - 1).getSmallpath(), new DeleteCmdCallback(this));
                } else {
                    fragment.fileList.remove(deleteList.get(deleteList.size() - 1));
                    deleteList.remove(deleteList.size() - 1);
                    fragment.deleteFiles(deleteList);
                }
            } else {
                deleteList.remove(deleteList.size() - 1);
                fragment.deleteFiles(deleteList);
            }
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the entry is skipped the same way as a failed
            // delete.
            deleteList.remove(deleteList.size() - 1);
            fragment.deleteFiles(deleteList);
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(Exception error) {
        // No deleteFiles call follows, so the remaining queued files are not attempted.
        fragment.hidepDialog();
        fragment.showToast(R.string.deleted_failure);
    }
}
