/*
 * Compares the value the camera reported with toggleState.flag. A value of "0" with flag true
 * sends URL_MOVIE_RECORD plus "1", and any other value with flag false sends URL_MOVIE_RECORD plus
 * "0". The other two combinations call onResponse("") at once without sending anything.
 */
package com.calrorel.camera.novatek.util;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.example.ipcamera.domain.MovieRecordValue;

public final class RecordToggleRunnable implements Runnable {

    public final CmdResponseCallback toggleState;
    public final MovieRecordValue value;

    public RecordToggleRunnable(CmdResponseCallback toggleState, MovieRecordValue value) {
        this.toggleState = toggleState;
        this.value = value;
    }

    @Override
    public void run() {
        // Any value other than exactly "0", including null, takes the else branch. In every case
        // the same listener receives either the sent command's reply or the empty string.
        if ("0".equals(value.getValue())) {
            if (toggleState.flag) {
                CameraUtils.sendCmd(Contacts.URL_MOVIE_RECORD + "1", toggleState.listener);
            } else {
                toggleState.listener.onResponse("");
            }
        } else {
            if (!toggleState.flag) {
                CameraUtils.sendCmd(Contacts.URL_MOVIE_RECORD + "0", toggleState.listener);
            } else {
                toggleState.listener.onResponse("");
            }
        }
    }
}
