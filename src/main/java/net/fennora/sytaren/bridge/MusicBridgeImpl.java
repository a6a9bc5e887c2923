/*
 * When Bluetooth changes state, asks the connected car for the A2DP audio link if phone audio
 * should keep going, and pauses the current music player on request. Audio counts as needed when
 * original music is playing, the voice player is speaking or the mirror is fixed on. The request
 * is skipped when phone music audio is already sent down to the car.
 */
package net.fennora.sytaren.bridge;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.L;

public class MusicBridgeImpl implements MusicBridgeInterface {

    @Override
    public void onBluetoothStateChanged(boolean isActive) {
        Application app = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(app).getPXCForCar();
        boolean isNeedPlaying = MusicPlayerStatusManager.isOriginalPlaying() || IMVoicePlayer.getInstance(app).isSpeaking() || pxcForCar.isFixTrueMirror();
        boolean isMusicDownload2Car = pxcForCar.isPhoneMusicAudioDownload2Car();
        L.d("MusicBridgeImpl", "onBluetoothStateChanged = " + isActive + ", isNeedPlaying = " + isNeedPlaying + ", isMusicDownload2Car = " + isMusicDownload2Car);
        // Nothing is sent unless the car link is connecting, and isActive appears only in the log
        // and does not change the decision.
        if (pxcForCar.isConnecting()) {
            if (!isMusicDownload2Car && isNeedPlaying) {
                pxcForCar.sendAcquireBtA2dpCommand("onBluetooth open ", true);
            }
        }
    }

    @Override
    public void pauseMusic() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // With no current player the call does nothing.
        if (musicPlaying != null) {
            // playPause only pauses (MusicPlaying.playPause ends in MusicService.pause), so a paused
            // player stays paused.
            musicPlaying.playPause("BTN_CLICK");
        }
    }
}
