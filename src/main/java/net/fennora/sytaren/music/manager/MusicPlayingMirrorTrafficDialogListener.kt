/*
 * Forwards a mirror checked dialog's confirm and cancel clicks to MusicPlaying: confirm passes the
 * checkbox state and origin tag.
 */
package net.fennora.sytaren.music.manager

import net.fennora.sytaren.common.base.mirror.MirrorCheckedDialog

class MusicPlayingMirrorTrafficDialogListener(private val musicPlaying: MusicPlaying, private val from: String, private val isClickList: Boolean) : MirrorCheckedDialog.OnActionListener() {
    override fun onEnterClick(isChecked: Boolean) {
        musicPlaying.onEnterClick(isChecked, from);
    }

    override fun onCancelClick(isChecked: Boolean) {
        // On cancel the checkbox state is dropped and only isClickList is passed.
        musicPlaying.onCancleClick(isClickList)
    }
}
