/*
 * Handles voice commands for QQ Music favor (31), unfavor (32) and action 10010, and plays the
 * first folder returned by QQMusicApi.getUserList. A play request runs through a chain of
 * callbacks. openQQmusicLayer connects through QQMusicController when QQMusicApi is not yet
 * connected, and registerQQmusic requests authorisation. getQMFavorFolder then fetches the folder
 * list on the top activity's UI thread, and playQQmusicFavorList fetches that folder's songs and
 * starts the first one. Favor and unfavor only record the action on the shared model, after
 * checkCanFavor confirms QQ Music is the original player on a qplay track. Failures are reported
 * by toast plus TTS.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.IConnectedAction;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicHomeLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicListLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class TxzMusicFavorPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    /**
     * Used both as the log tag and as the name returned by getName.
     */
    private final String TAG = "TxzMusicFavorPlayer";

    public TxzMusicFavorPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    /**
     * Claims favor (31) or unfavor (32) only while QQ Music is the original player and the current
     * track type is qplay, ignoring case. In that case it also registers itself as the helper's
     * goal player and returns 100. Any other intent or state yields 90; for example, intent 31
     * while local music plays gives 90.
     */
    @Override
    public long getPriority(int intent) {

        MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
        if (MusicPlayerStatusManager.isQQMusicOriginalPlaying()
                && playing.getCurrentMusicType().equalsIgnoreCase("qplay")
                && (intent == 31
                || intent == 32)) {
            helper.setGoalPlayer(this);
            L.d(TAG, "getPriority()  (playing\uff1aQPLAY)   Priority  ===  100");
            return 100;
        }
        return 90;
    }

    /**
     * Maps 31 to FAVOR_MUSIC and 32 to UNFAVOR_MUSIC on the shared model and marks the result
     * Succeed with empty TTS. When checkCanFavor rejects, it has already shown and spoken the
     * reason. Every path, including unlisted ids, returns false, so the outcome is carried only
     * through result and model.
     */
    @Override
    protected boolean doActionForBiz(SRData srData, SlaverNewMusic.SlaverMusicResult result, int actionId) {
        L.e(TAG, "doActionForBiz -> action:" + actionId);
        switch (actionId) {
            case 31:
                if (!checkCanFavor(result, actionId)) {
                    return false;
                }
                model.setMusicaction(MusicSpeechModel.MUSICACTION.FAVOR_MUSIC);
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                result.ttsString = "";
                break;
            case 32:
                if (!checkCanFavor(result, actionId)) {
                    return false;
                }
                model.setMusicaction(MusicSpeechModel.MUSICACTION.UNFAVOR_MUSIC);
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                result.ttsString = "";
                break;
        }
        return false;
    }

    @Override
    protected boolean open(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        return super.open(srData, result);
    }

    /**
     * Reports close as handled without touching playback or layers.
     */
    @Override
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        return true;
    }

    /**
     * Starts the asynchronous favor-list chain with needPlay true and reports success at once,
     * before any folder is fetched or any song plays.
     */
    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult result) {

        openQQmusicLayer(true, srData, result);
        return true;
    }

    /**
     * Acts only while the car link is connecting and the top layer's inner stack shows a
     * QQMusicListLayer. The inner stack is popped while it holds more than one fragment layer;
     * otherwise the whole outer layer is popped. QQ Music is paused with the ASR source in every
     * case.
     */
    private void closeQQmusicLayer() {

        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            if (LayerManager.get().getTop() != null
                    && LayerManager.get().getTop().getFragmentLayerManager().getTop() instanceof QQMusicListLayer) {
                if (LayerManager.get().getTop().getFragmentLayerManager().getLayerCount() > 1) {
                    LayerManager.get().getTop().getFragmentLayerManager().pop();
                } else {
                    LayerManager.get().pop();
                }
            }
        }
        QQMusicApi.getInstance(context).pause("ASR");
    }

    /**
     * If QQMusicApi is already connected, authorisation starts at once. Otherwise the continuation
     * is stored as the controller's connected action before syncData is called, so it is set
     * before syncing begins.
     */
    private void openQQmusicLayer(final boolean needPlay, final SRData srData, final SlaverNewMusic.SlaverMusicResult result) {
        L.e(TAG, "openQQmusicLayer()");
        if (QQMusicApi.getInstance(MainApplication.getInstance()).isConnected()) {
            registerQQmusic(needPlay, srData, result);
        } else {
            QQMusicController controller = QQMusicController.getInstance(MainApplication.getInstance());

            controller.setConnectedAction(new IConnectedAction() {
                @Override
                public void doAction() {
                    registerQQmusic(needPlay, srData, result);
                }
            });
            controller.syncData();
        }
    }

    private void registerQQmusic(final boolean needPlay, final SRData srData, final SlaverNewMusic.SlaverMusicResult result) {

        L.d(TAG, "registerQQmusic()");
        // Requests authorisation with argument 0. Success continues to the folder fetch with the
        // same arguments; an auth error ends the chain with a not-logged-in toast and spoken
        // message.
        QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthListener() {
            @Override
            public void onSuccess() {
                getQMFavorFolder(needPlay, srData, result);
            }


            @Override
            public void onAuthError() {
                MToast.show(context.getString(R.string.music_qq_no_login));
                playTTS(result, context.getString(R.string.music_qq_no_login));
            }

        }, 0);
    }

    private void getQMFavorFolder(final boolean needPlay, final SRData srData, final SlaverNewMusic.SlaverMusicResult result) {
        L.d(TAG, "getQMFavorFolder()");
        // Without the underlying API interface the list cannot be queried, so the user hears the
        // not-synced message and the chain stops.
        if (QQMusicApi.getInstance(MainApplication.getInstance()).getIqqMusicApi() == null) {
            playTTS(result, context.getString(R.string.qq_music_no_sync));
            return;
        }

        // getUserList is issued on the top activity's UI thread. With no activity the request is
        // skipped and only logged, so the user gets no spoken feedback.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The query passes a FolderInfo of type 1 with an empty id, paging from 0.
                Data.FolderInfo folderInfo = new Data.FolderInfo();
                folderInfo.setId("");
                folderInfo.setType(1);
                QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(folderInfo, 0, new QQMusicApi.DataReceiveListener() {
                    @Override
                    public void onError(boolean fromCache, int errorCode) {
                        // Only error code 7 is reported, as not logged in; any other error ends
                        // the chain silently.
                        if (errorCode == 7) {
                            MToast.show(context.getString(R.string.music_qq_no_login));
                            playTTS(result, context.getString(R.string.music_qq_no_login));
                        }
                    }

                    @Override
                    public void onReceive(boolean refresh, String data) {
                        // The reply is JSON parsed into FolderInfo objects, and a null or empty
                        // list gives the no-favor message. Otherwise only the first folder is
                        // used, and it is played only when needPlay is true, which play always
                        // passes.
                        List<Data.FolderInfo> list = GsonUtils.fromJson(data, new TypeToken<List<Data.FolderInfo>>() {
                        }.getType());
                        if (list == null || list.isEmpty()) {
                            MToast.show(context.getString(R.string.no_favor_music));
                            playTTS(result, context.getString(R.string.no_favor_music));
                        } else {
                            Data.FolderInfo info = list.get(0);
                            if (info != null) {
                                if (needPlay) {
                                    playQQmusicFavorList(info, srData, result);
                                }
                            }
                        }
                    }
                }, 2);
            });
        } else {
                L.d(TAG, "activity = null");
        }
    }

    /**
     * Second query of the chain: fetches the songs inside the chosen folder, with the same paging
     * arguments and error handling as the folder query.
     */
    private void playQQmusicFavorList(Data.FolderInfo info, SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        L.d(TAG, "playQQmusicFavorList()");
        QQMusicApi.getInstance(MainApplication.getInstance()).getUserList(info, 0, new QQMusicApi.DataReceiveListener() {
            @Override
            public void onError(boolean fromCache, int errorCode) {
                if (errorCode == 7) {
                    MToast.show(context.getString(R.string.music_qq_no_login));
                    playTTS(result, context.getString(R.string.music_qq_no_login));
                }
            }

            @Override
            public void onReceive(boolean refresh, String data) {
                List<Data.Song> list = GsonUtils.fromJson(data, new TypeToken<List<Data.Song>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    // Playback of the whole list from index 0 is handed to runOnVoiceDestroy
                    // instead of starting immediately, tagged with the ASR source.
                    runOnVoiceDestroy(() -> QQMusicApi.getInstance(MainApplication.getInstance()).playSongAtIndex("ASR", list, 0, null, 2));
                } else {
                    MToast.show(context.getString(R.string.no_favor_music));
                    playTTS(result, context.getString(R.string.no_favor_music));
                }
            }
        }, 2);
    }

    /**
     * Only actions 31 and 32 are checked; any other id passes, and so does the case where no
     * MusicPlaying exists. Otherwise QQ Music must be the original player and the track type must
     * equal qplay exactly, case-sensitive unlike getPriority. On failure the unsupported message
     * is shown and spoken, and the method returns false.
     */
    private boolean checkCanFavor(SlaverNewMusic.SlaverMusicResult result, int setWhat) {
        if (setWhat == 31
                || setWhat == 32) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                L.d(TAG, "checkCanFavor()   currentType = " + musicPlaying.getCurrentMusicType());
                if (!MusicPlayerStatusManager.isOriginalPlaying() || !TextUtils.equals("qplay", musicPlaying.getCurrentMusicType())) {
                    MToast.show(context.getString(R.string.favor_not_support_by_txz));
                    playTTS(result, context.getString(R.string.favor_not_support_by_txz));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a Bundle with the folder's title, id and type. With needPlay inside a
     * QQMusicFragmentLayer, the list is added over QQMusicHomeLayer or replaces any other inner
     * page. With needPlay from another music layer, the whole stack is replaced by a
     * QQMusicFragmentLayer on the favor page, and any other top layer gets no navigation. Without
     * needPlay that replacement always happens.
     */
    private void toFavorMusicList(final Data.FolderInfo favorFolderInfo, boolean needPlay) {
        Bundle bundle = new Bundle();
        bundle.putString("title", favorFolderInfo.getMainTitle());
        bundle.putString("id", favorFolderInfo.getId());
        bundle.putInt("type", favorFolderInfo.getType());
        if (needPlay) {
            if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer) {
                QQMusicFragmentLayer layer = (QQMusicFragmentLayer) LayerManager.get().getTop();
                if (layer.getFragmentLayerManager().getTop() instanceof QQMusicHomeLayer) {
                    layer.getFragmentLayerManager().add(new QQMusicListLayer(), bundle);
                } else {
                    layer.getFragmentLayerManager().replace(new QQMusicListLayer(), bundle);
                }
            } else if (LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer
                    || LayerManager.get().getTop() instanceof LocalMusicFragmentLayer
                    || LayerManager.get().getTop() instanceof RadioMusicFragmentLayer
                    || LayerManager.get().getTop() instanceof MusicPlayingLayer) {
                bundle.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
                LayerManager.get().replaceAll(new QQMusicFragmentLayer(), bundle);
            }
        } else {
            bundle.putInt(QQMusicFragmentLayer.KEY_PAGE, QQMusicFragmentLayer.DEFAULT_PAGE_FAVOR);
            LayerManager.get().replaceAll(new QQMusicFragmentLayer(), bundle);
        }
    }

    /**
     * Pushes a MusicPlayingLayer with position -1 only when one of the five music layers is on
     * top, even when a MusicPlayingLayer is already shown.
     */
    private void toPlayingLayer() {
        if (LayerManager.get().getTop() instanceof QQMusicFragmentLayer
                || LayerManager.get().getTop() instanceof XmlyMusicFragmentLayer
                || LayerManager.get().getTop() instanceof LocalMusicFragmentLayer
                || LayerManager.get().getTop() instanceof RadioMusicFragmentLayer
                || LayerManager.get().getTop() instanceof MusicPlayingLayer) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", -1);
            LayerManager.get().add(new MusicPlayingLayer(), bundle);
        }
    }


    /**
     * For 10010, 31 and 32, a missing QQ Music install starts its download and returns the
     * not-installed message as the reason; an installed app gives null. Other ids use the base
     * rules.
     */
    @Override
    public String getDisableReasonForBiz(int actionId, boolean musicExist4Play) {
        L.e(TAG, "getDisableReasonForBiz()  action ==" + actionId);
        switch (actionId) {
            case 10010:
            case 31:
            case 32:
                if (!QPlayController.isQQMusicInstalled(context)) {
                    QPlayController.downloadQQMusic(context);
                    return context.getString(R.string.speech_qq_music_not_install_by_txz);
                }
                break;
            default:
                return super.getDisableReasonForBiz(actionId, musicExist4Play);
        }
        return null;
    }

    /**
     * Action ids this player registers for; they match the cases handled in
     * getDisableReasonForBiz.
     */
    @Override
    public int[] getPlayerType() {
        return new int[]{
                10010,
                31,
                32
        };
    }

    @Override
    public String getName() {
        return TAG;
    }
}
