/*
 * Runnable that starts track 0 with the "ASR" tag on the MusicPlaying held in its field, which
 * must be set before run is called.
 */
package net.fennora.sytaren.mirror;

import net.fennora.sytaren.music.manager.MusicPlaying;

class VirtualScreenRootSplitMirrorPlayFirstTrack implements Runnable {

    MusicPlaying musicPlaying;

    @Override
    public void run() {
        musicPlaying.play(0, "ASR");
    }
}
