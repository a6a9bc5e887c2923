/*
 * Handles the reply to a stream-URL query by parsing the XML into a StreamUrlBean. Any non-empty
 * movie or photo live-view link overwrites the matching static address in Contacts. The
 * presenter's onStreamUrlLoaded runs in every case, so setup continues with the previous addresses
 * when nothing new arrived.
 */
package com.calrorel.camera.novatek.preview;

import android.text.TextUtils;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.example.ipcamera.domain.StreamUrlBean;

import org.videolan.vlc.util.DomParseUtils;

public final class ServerUrlListener implements CameraUtils.CmdListener{
    public final NovatekPreviewPresenter presenter;

    public ServerUrlListener(NovatekPreviewPresenter novatekPreviewPresenter) {
        presenter = novatekPreviewPresenter;
    }

    @Override
    public final void onResponse(String response) {
        //解析xml
        DomParseUtils xml = new DomParseUtils();
        StreamUrlBean parse = xml.parseSimpleXml(response, StreamUrlBean.class);
        // A null parse result leaves both addresses as they were, and an empty link keeps its old
        // value.
        if (parse != null) {
            if (!TextUtils.isEmpty(parse.MovieLiveViewLink)) {
                Contacts.BASE_MOVIE_LIVE = parse.MovieLiveViewLink;
            }
            if (!TextUtils.isEmpty(parse.PhotoLiveViewLink)) {
                Contacts.BASE_PHOTO_LIVE = parse.PhotoLiveViewLink;
            }

        }
        presenter.onStreamUrlLoaded();
    }

    @Override
    public final void onErrorResponse(Exception error) {
        presenter.onStreamUrlLoaded();
    }
}
