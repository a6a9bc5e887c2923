/*
 * Listens for notifications on behalf of DownloadDialog. Notifications with a non-zero error type
 * are logged and dropped. On TIME_AXIS_PLAY, the listener makes sure the dialog has a
 * PlaybackStream, attaches the dialog's recordListener for downloads, and creates the stream to
 * the connected device IP.
 */
package com.jieli.running2.ui.dialog;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.PlaybackStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

public final class PlaybackNotifyListener implements OnNotifyListener {
    public final DownloadDialog dialog;

    public PlaybackNotifyListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onNotify(Object data) {
        // The payload must be a NotifyInfo, because the cast happens before any check.
        NotifyInfo info = (NotifyInfo) data;
        if (info.getErrorType() != 0) {
            Dbug.e(dialog.TAG, Code.getCodeDescription(info.getErrorType()));
            return;
        }
        String topic;
        topic = info.getTopic();
        if (topic.equals("TIME_AXIS_PLAY")) {
            // The stream is created once and then reused. The listener and create are applied
            // again on each TIME_AXIS_PLAY.
            if (dialog.playbackStream == null) {
                dialog.playbackStream = new PlaybackStream();
            }
            Dbug.i(dialog.TAG, "create playback..................");
            dialog.playbackStream.setOnDownloadListener(dialog.recordListener);
            dialog.playbackStream.create(2223, ClientManager.getClient().getConnectedIP());
        }
    }
}
