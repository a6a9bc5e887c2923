package com.calrorel.camera.novatek.preview;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;

/**
 * Reads the current settings again (cmd 3014) into the repository, then lets MenuStateListener
 * apply the picture-in-picture state and ask for the firmware version.
 */
public final class MenuStateRequest implements CameraUtils.CmdListener {
    public final DataSourceCallback owner;
    public final MenuStateListener listener;

    public MenuStateRequest(DataSourceCallback owner) {
        this.owner = owner;
        // The listener gets this request as its owner, and so reaches the callback of the data
        // source.
        this.listener = new MenuStateListener(this);
    }

    public void send() {
        CameraUtils.sendCmd(Contacts.URL_QUERY_CUR_STATUS, this);
    }

    @Override
    public void onResponse(String response) {
        // The repository is updated before the listener runs, so the listener reads the new
        // settings.
        NovatekRepository.getInstance().parseStatus(response);
        listener.onResponse(response);
    }

    @Override
    public void onErrorResponse(Exception e) {
        // On an error the repository keeps its previous settings.
        listener.onErrorResponse(e);
    }
}
