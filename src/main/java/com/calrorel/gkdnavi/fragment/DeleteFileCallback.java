package com.calrorel.gkdnavi.fragment;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import org.videolan.vlc.util.DomParseUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The camera's answer to deleting the last file of the list: the file leaves the list (whether or
 * not the camera managed it) and the fragment deletes the next one.
 */
public final class DeleteFileCallback implements CameraUtils.CmdListener {
    public final FileGridNewFragment fragment;
    public final ArrayList<FileDomain> list;

    public DeleteFileCallback(FileGridNewFragment fragment, ArrayList<FileDomain> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onResponse(String response) {
        // The camera answers in XML, and status "0" means the file was deleted.
        MovieRecord record = new DomParseUtils().getParserXml(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
        if (record == null || !"0".equals(record.getStatus())) {
            fragment.showToast(R.string.deleted_failure);
        }
        // The last file is dropped even on failure, so a refused file does not stop the run; the
        // shorter list goes back to the fragment.
        list.remove(list.size() - 1);
        fragment.deleteFromList(list);
    }

    @Override
    public void onErrorResponse(Exception error) {
        // A request error ends the whole run: the dialog closes and the files left stay undeleted.
        fragment.hidepDialog();
        fragment.showToast(R.string.deleted_failure);
    }
}
