/*
 * Handles action 10007 by routing it to local music through a LocalMusicDispatcher.
 * getDisableReasonForBiz gates the action: it checks storage permission through the dispatcher
 * first, then whether any local music exists. open brings up page 14 via TxzBizDefault unless the
 * local music screen is already on top. play hands off to the dispatcher, and close stops local
 * playback only and pops the local music screens.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.text.TextUtils;

import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.L;

public class TxzMusicDownloadPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    private static final String TAG = "TxzMusicDownloadPlayer";
    protected LocalMusicDispatcher localMusicDispatcher;

    public TxzMusicDownloadPlayer(LocalMusicDispatcher localMusicDispatcher, TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
        this.localMusicDispatcher = localMusicDispatcher;
    }

    @Override
    protected boolean doActionForBiz(SRData data, SlaverNewMusic.SlaverMusicResult result, int action) {
        return true;
    }

    @Override
    public String getDisableReasonForBiz(int action, boolean fromLocal) {
        L.e(TAG,"getDisableReasonForBiz()  action ==" + action);
        // Checks run in order: a permission problem reported by the dispatcher comes first, then
        // the presence of local files, and otherwise the no-download message is returned.
        if (action == 10007) {
            this.result = actionListener.getResult();
            // When the dispatcher reports a permission problem, the shared result goes to
            // asrActionSkipTTs and its TTS text becomes the reason.
            if (localMusicDispatcher.disPatchPermissionException(this.result,model)) {
                VoicePresenter.getPresenter().asrActionSkipTTs(this.result);
                return result.getTTS();
            }

            if (SpeechMusicUtils.isHaveLocalMusic()) {
                return null;
            }

            return context.getString(R.string.no_download_music);
        }
        return super.getDisableReasonForBiz(action, fromLocal);
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10007};
    }

    private void openLocalMusic(SlaverNewMusic.SlaverMusicResult result, SRData data) {
        L.e(TAG,"openLocalMusic");
        Layer topExcludeLayer = LayerManager.get().getTopExcludeSpeech();
        // Skips asrPage when the local music screen is already the top non-speech layer, so the
        // page is not opened twice.
        if (!(topExcludeLayer instanceof LocalMusicFragmentLayer)) {
            TxzBizDefault.getInstance().asrPage(14);
        }
    }

    @Override
    protected boolean open(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        openLocalMusic(result, data);
        return false;
    }

    @Override
    protected boolean play(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        L.e(TAG,"播放状态  =  "+ MusicPlayerStatusManager.isOriginalPlaying());
        playLocalMusic(result, data, true);
        return false;
    }

    protected void playLocalMusic(SlaverNewMusic.SlaverMusicResult result, SRData data, boolean isFrom) {
        L.e(TAG,"playLocalMusic");
        L.e(TAG,"播放状态  playLocalMusic  =  "+ MusicPlayerStatusManager.isOriginalPlaying());
        localMusicDispatcher.dispatchPlay(result, data, model);
        // Overwrites whatever reply text dispatchPlay left in ttsString.
        result.ttsString = "";
    }

    private void closeLocalMusic() {
        L.e(TAG,"closeLocalMusic");
        Layer topExcludeLayer = LayerManager.get().getTopExcludeSpeech();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Playback is stopped only for the "local" type, so a QQ Music session keeps playing.
        if (musicPlaying != null && TextUtils.equals("local", musicPlaying.getCurrentMusicType())) {
            stopMusicByCar();
        }
        // Layers are popped when the local music screen is on top, or when the player screen is on
        // top while local music plays. For example, the player screen with type "qplay" stays
        // open.
        if (topExcludeLayer instanceof LocalMusicFragmentLayer
                || (topExcludeLayer instanceof MusicPlayingLayer && musicPlaying != null && TextUtils.equals(musicPlaying.getCurrentMusicType(), "local"))) {
            LayerManager.get().popAll();
        }

    }

    @Override
    protected boolean close(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        closeLocalMusic();
        return true;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
