/*
 * Confirm handler that starts the QQ Music download through QPlayController with the MusicPlaying
 * instance's context; only the confirm click is overridden.
 */
package net.fennora.sytaren.music.manager

import net.fennora.sytaren.common.dialog.StandardDialog
import net.fennora.sytaren.music.data.source.local.QPlayController

class MusicPlayingQQDownloadListener(private val musicPlaying: MusicPlaying) : StandardDialog.OnActionListener() {
    override fun onEnterClick() {
        QPlayController.downloadQQMusic(musicPlaying.context)
    }
}
