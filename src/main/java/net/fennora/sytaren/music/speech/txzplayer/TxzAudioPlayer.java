/*
 * Voice-assistant player adapter for radio and online audio, handling play, open, close, stop,
 * search and availability queries. play checks the network. When online, openRadio stops car-side
 * music, waits 300 ms and for the voice UI to close, then lets RadioMusicDispatcher fill the
 * inherited model and result and skips TTS. When offline, it hands a car-radio action to
 * TxzACMTools. doSearch maps the request fields to keyword, name and singer, and delegates to
 * XmlyMusicDispatcher. After a delay it relays the outcome to the listener, unless the task is
 * found in the inherited taskList. The inherited fields model, result, taskList, helper and
 * actionListener are shared across these delayed callbacks.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.dispatcher.RadioMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.tmp.ITmpAudioPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpMediaSearchListener;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.greenrobot.eventbus.EventBus;

public class TxzAudioPlayer extends TxzBasePlayer implements ITmpAudioPlayer {

    private static final String TAG = "TxzAudioPlayer";
    /**
     * The radio dispatcher is used by playRadio, the other by doSearch. When the second is null,
     * doSearch returns a task without ever calling the listener.
     */
    private RadioMusicDispatcher radioMusicDispatcher;
    private XmlyMusicDispatcher xmlyMusicDispatcher;

    public TxzAudioPlayer(RadioMusicDispatcher radioMusicDispatcher, XmlyMusicDispatcher xmlyMusicDispatcher, TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
        this.radioMusicDispatcher = radioMusicDispatcher;
        this.xmlyMusicDispatcher = xmlyMusicDispatcher;
    }


    @Override
    public void cancelSearch(ITmpCancelableTask task) {
        super.cancelSearch(task);
    }

    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        // 播放电台
        Context context = MainApplication.getInstance();
        boolean isNetOpen = NetUtils.isOpenNetWork(context);
        L.d(TAG, "is net open = " + isNetOpen);
        // Only the online branch goes through the radio dispatcher. The offline branch sends the
        // car-radio phrase as an action string.
        if (isNetOpen) {
            openRadio(result, srData, true);
        } else {
            TxzACMTools.getInstance(context).doAction(context.getString(R.string.play_car_radio));
        }
        return false;
    }

    @Override
    protected boolean open(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        TxzBizDefault.getInstance().asrPage(13);
        return false;
    }

    @Override
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        closeRadio();
        return true;
    }

    /**
     * 退出电台的场景处理
     */
    private void closeRadio() {
        L.e(TAG, "closeRadio");
        Layer layer = LayerManager.get().getTopExcludeSpeech();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Playback is stopped only when radio is the current source; other music keeps playing.
        if (musicPlaying != null && "radio".equals(musicPlaying.getCurrentMusicType()))
            stopMusicByCar();
        
        // Layers are cleared only when the top non-speech layer is the radio list, or the player
        // page while radio is the current type.
        if (layer instanceof RadioMusicFragmentLayer || (layer instanceof MusicPlayingLayer && musicPlaying != null && TextUtils.equals(musicPlaying.getCurrentMusicType(), "radio"))) {
            LayerManager.get().popAll();
        }
    }

    @Override
    public ITmpDataMediaItemInfo getPlayingMediaInfo() {
        return null;
    }

    @Override
    protected boolean doActionForBiz(SRData srData, SlaverNewMusic.SlaverMusicResult result, int action) {
        L.d(TAG, "doActionForBiz, action = " + action);
        // Action 3 is handled here only when radio is the current source. Any other source falls
        // through to the base handling.
        if (action == 3) {
            MusicPlaying mp = MusicPlayingManager.get().getMusicPlaying();
            if (mp != null && TextUtils.equals(mp.getCurrentMusicType(), "radio")) {
                stopMusicByCar();
                return true;
            }

            L.d(TAG, "music source is not radio");
        }

        return super.doActionForBiz(srData, result, action);
    }


    @Override
    public ITmpCancelableTask doSearch(ITmpDataMediaSearchRequest request, ITmpMediaSearchListener listener) {
        L.e(TAG, "doSearch()");
        ITmpCancelableTask task = new ITmpCancelableTask();
        // When login is needed, the listener gets an error and a login event is posted. The
        // returned task was never started.
        if (HttpSource.needLogin(MainApplication.getInstance())) {
            //需要登录时不能搜索
            listener.onError(MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled));
            EventCenter eventCenter = new EventCenter<>(EventCenter.XMLY_LOGIN, "xmly_login_none");
            EventBus.getDefault().post(eventCenter);
            return task;
        }
        //分析结构体
        String name = request.getTitle();
        String[] keywords = request.getKeywrods();
        String[] arity = request.getArtist();
        String ablum = request.getAlbum();
        String singer = "";
        // Singer takes the first artist if it is non-empty, else the album, else "". For example,
        // artist ["", "A"] with album "B" gives "B", because entries after the first are never
        // read.
        if (arity != null && arity.length != 0) {
            if (!TextUtils.isEmpty(arity[0])) {
                singer = arity[0];
            } else if (!TextUtils.isEmpty(ablum)) {
                singer = ablum;
            } else {
                singer = "";
            }
        } else {
            if (!TextUtils.isEmpty(ablum)) {
                singer = ablum;
            } else {
                singer = "";
            }
        }
        L.d(TAG, "name = " + name
                + "\nkeywords = " + (keywords == null ? "null" : Arrays.asList(keywords))
                + "\nartist = " + (arity != null ? Arrays.asList(arity) : "null")
                + "\nalbum = " + ablum
                + "\nsinger = " + singer
        );

        if (xmlyMusicDispatcher != null) {
            if (listener != null) {
                ITmpDataMediaSearchResult searchResult = new ITmpDataMediaSearchResult();
                // The shared result field is replaced before the search. The callbacks below write
                // into that field, not into a local.
                result = actionListener.getResult();
                // Only the first keyword is used, or "" when there are none.
                xmlyMusicDispatcher.search(keywords != null && keywords.length > 0 ? keywords[0] : "", name, singer, model, result, new XmlyMusicDispatcher.SearchListener() {
                    @Override
                    public void success(MusicSpeechModel model1) {
                        stopMusicByCar();
                        // After 300 ms, the search is published only if this task is not in
                        // taskList. Publishing copies the found album, list, position, action,
                        // source action, type and song list into the shared model, then converts
                        // the model into searchResult.
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                            if (!taskList.contains(task)) {
                                TxzAudioPlayer.this.model.setAudioAlbum(model1.getAudioAlbum());
                                TxzAudioPlayer.this.model.setAudioInfoList(model1.getAudioInfoList());
                                TxzAudioPlayer.this.model.setPlayingPosition(model1.getPlayingPosition());
                                TxzAudioPlayer.this.model.setMusicaction(model1.getMusicaction());
                                TxzAudioPlayer.this.model.setSourceAction(model1.getSourceAction());
                                TxzAudioPlayer.this.model.setType(model1.getType());
                                TxzAudioPlayer.this.model.setSongList(model1.getSongList());
                                helper.parseResult(searchResult, TxzAudioPlayer.this.model);
                                listener.onResult(searchResult);
                                TxzAudioPlayer.this.result.ttsString = "";
                            }
                            // Success is recorded even when delivery was skipped. Clearing
                            // taskList removes every entry, not just this task.
                            TxzAudioPlayer.this.result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                            taskList.clear();
                        }, 300);
                    }

                    @Override
                    public void faild() {
                        // On failure the listener still receives the empty searchResult, while the
                        // shared result carries Fail and an error reply.
                        listener.onResult(searchResult);
                        TxzAudioPlayer.this.result.resultCode = VoiceSlaver.ProcessResultCode.Fail;
                        TxzAudioPlayer.this.result.ttsString = "搜索出现错误";
                    }
                });
            }
        }
        return task;
    }

    @Override
    public String getDisableReasonForBiz(int type, boolean isLocalPlayer) {
        L.e(TAG, "getDisableReasonForBiz()  action ==" + type);
        // Code 10013 is never disabled, while 101 depends on the login state. All other codes
        // defer to the base class.
        switch (type) {
        case 10013:
            return null;
        case 101:
            if (HttpSource.needLogin(MainApplication.getInstance())) {  //未安装或未登录都不可用
                // The checks run in order: screen off or locked first, then mirroring with home
                // hidden. Only the last case posts the login event.
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    return MainApplication.getInstance().getString(R.string.open_app_no_operation);
                } else if (MediaProjectService.getInstance().isTrueMirror() && !isHomeShowing()) {
                    return MainApplication.getInstance().getString(R.string.please_open_app);
                } else {
                    EventCenter eventCenter = new EventCenter<>(EventCenter.XMLY_LOGIN, "xmly_login_none");
                    EventBus.getDefault().post(eventCenter);
                    return MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled);
                }
            }
            // No reason is returned when login is not needed, so 101 is available.
            return null;
        default:
            return super.getDisableReasonForBiz(type, isLocalPlayer);
        }
    }

    private boolean isHomeShowing() {
        boolean result;
        Activity  activity = ActivityStackManager.getInstance().getTopActivity();
        // A null top activity, or one that is not a BaseActivity, counts as showing.
        if (activity instanceof BaseActivity) {
            result = ((BaseActivity)activity).isShowing();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public int[] getPlayerType() {
        // These are the same two codes that getDisableReasonForBiz handles itself.
        return new int[]{10013, 101};
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void play(ITmpDataMediaItem info) {
        super.play(info);
    }

    /**
     * 判断当前是否在电台页面
     */
    private boolean isRadioPage() {
        Layer top = LayerManager.get().getTop();
        // Unlike closeRadio, this uses getTop, which can return a speech layer.
        return top instanceof RadioMusicFragmentLayer || top instanceof MusicPlayingLayer;
    }

    /**
     * 打开电台
     *
     * @param needCloseMusic true如果在播放音乐，强制暂停播放音乐
     */
    private void openRadio(SlaverNewMusic.SlaverMusicResult result, SRData srData, boolean needCloseMusic) {
        L.e(TAG, "openRadio");
        // With false, nothing is stopped or launched; only the delayed player-page check below
        // runs.
        if (needCloseMusic) {
            stopMusicByCarWithScene();

            //语音界面还在时，等其关闭后再打开电台
            Runnable launchRadio = () -> playRadio(result, srData);
            // After 300 ms, a live voice presenter means the launch is queued until the voice UI
            // is destroyed. Otherwise it runs at once.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                if (VoicePresenter.getPresenter().isAlive()) {
                    runOnVoiceDestroy(launchRadio);
                } else {
                    launchRadio.run();
                }
            }, 300);

        }
        // This delay is much longer than the 300 ms launch. If the list page is still on top, the
        // player page opens with position -1.
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            Layer layer = LayerManager.get().getTopExcludeSpeech();
            if (layer instanceof RadioMusicFragmentLayer) {
                //停留在电台列表页时打开播放页
                Bundle bundle = new Bundle();
                bundle.putInt("position", -1);
                LayerManager.get().add(new MusicPlayingLayer(), bundle);
            }
        }, 2500);
    }

    private void playRadio(SlaverNewMusic.SlaverMusicResult result, SRData srData) {
        L.e(TAG, "playRadio() model: " + model);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            // Source action 16 is set only when another music type is current. dispatchPlay
            // overwrites it unless it returns early on the permission check.
            if (!TextUtils.equals("radio", musicPlaying.getCurrentMusicType())) {
                model.setSourceAction(16);
            }
            AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
            // The position comes from the current audio's order position, so playback can continue
            // from it.
            if (audioInfo != null) model.setPlayingPosition(audioInfo.getOrder_position());
            else L.e(TAG, "audio == null");
        }
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
        radioMusicDispatcher.dispatchPlay(result, srData, model);
        // Any reply chosen by dispatchPlay, including the permission or traffic notice, is cleared
        // before the action is passed on without TTS.
        result.ttsString = "";
        VoicePresenter.getPresenter().asrActionSkipTTs(result);
    }
}
