/*
 * Voice player for action 10001 that reuses TxzMusicDownloadPlayer's behaviour and its
 * localMusicDispatcher. It adds its own disable check: the dispatcher's permission check comes
 * first, then whether any local music exists.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.L;

public class TxzMusicLocalPlayer extends TxzMusicDownloadPlayer implements ITmpMusicPlayer {
    public TxzMusicLocalPlayer(LocalMusicDispatcher localMusicDispatcher, TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(localMusicDispatcher, actionListener);
    }

    private static final String TAG = "TxzMusicLocalPlayer";

    @Override
    public String getDisableReasonForBiz(int actionId, boolean musicExist4Play) {
        L.e(TAG, "getDisableReasonForBiz()  action ==" + actionId);
        String disable_info = null;
        switch (actionId) {
            case 10001:
                // Refreshes the inherited result from the listener so the dispatcher works on the
                // current request's result.
                result = actionListener.getResult();
                // A permission problem reported by the dispatcher wins: TTS handling is skipped on
                // the presenter, and the result's TTS text becomes the reason. Otherwise the
                // reason is set only when no local music exists, and null is returned when neither
                // check trips.
                if (localMusicDispatcher.disPatchPermissionException(result, model)) {
                    VoicePresenter.getPresenter().asrActionSkipTTs(result);
                    disable_info = result.getTTS();
                } else if (!SpeechMusicUtils.isHaveLocalMusic()) {
                    disable_info = context.getString(R.string.no_download_music);
                }
                break;
            default:
                disable_info = super.getDisableReasonForBiz(actionId, musicExist4Play);
                break;
        }
        return disable_info;
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{
                10001
        };
    }

    @Override
    public String getName() {
        return TAG;
    }
}
