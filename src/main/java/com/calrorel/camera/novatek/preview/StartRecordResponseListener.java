/*
 * Finishes the start-record request begun by StartRecordModeListener, reaching the presenter
 * through that owner. Any response first marks recording on and restarts preview. The XML reply is
 * then parsed into a MovieRecord, and a non-zero status rolls back the recording flag and
 * indicator with a toast. An error response only hides loading and restarts preview.
 */
package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.videolan.vlc.util.DomParseUtils;

public final class StartRecordResponseListener implements CameraUtils.CmdListener {
    public final StartRecordModeListener owner;

    public StartRecordResponseListener(StartRecordModeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(Exception e) {
        owner.presenter.view.hideLoading();

        owner.presenter.view.startPreview(owner.presenter.isVideoMode);
    }

    @Override
    public final void onResponse(String result) {
        // Recording is assumed on before parsing, so an empty result, a null parse or an encoding
        // error leaves it on.
        CameraUtils.isRecording = true;
        owner.presenter.view.showRecordState(true);

        owner.presenter.view.startPreview(owner.presenter.isVideoMode);

        if (!"".equals(result)) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes("utf-8"));
                DomParseUtils domParseUtils = new DomParseUtils();
                MovieRecord movieRecord = domParseUtils.getParserXml(inputStream);
                if (movieRecord != null) {
                    // A status that is not a number counts as a failure.
                    int status;
                    try {
                        // Example: "-11" parses to -11 and picks wifi_camera_storage, while "abc"
                        // becomes -1, shows start_record_failed and resets recording.
                        status = Integer.parseInt(movieRecord.getStatus());
                    } catch (NumberFormatException e) {
                        status = -1;
                    }
                    if (status == -12 ||
                            status == -11 ||
                            status == -7) {
                        owner.presenter.view.showToast(R.string.wifi_camera_storage);
                    } else if (status != 0) {// 0 为设置成功
                        owner.presenter.view.showToast(R.string.start_record_failed);
                    }
                    // This check is kept apart from the toast choice so the storage codes also
                    // reset the state.
                    if (status != 0) {
                        CameraUtils.isRecording = false;
                        owner.presenter.view.showRecordState(false);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
