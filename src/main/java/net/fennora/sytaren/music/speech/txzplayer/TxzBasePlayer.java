/*
 * Connects a voice-assistant media-player interface to the app's music sources. It answers
 * priority and disable-reason queries, runs keyword searches against the local and QQ dispatchers,
 * and turns numeric action codes into music commands whose outcome goes back to the voice
 * presenter. Searches run on a thread pool, and each call to doSearch returns its
 * ITmpCancelableTask at once; cancelSearch puts tasks in a shared synchronized list so that a
 * finished search withholds onResult for a cancelled task. The result of a delivered search is
 * kept so a later play(ITmpDataMediaItem) can hand it on, and newSession clears both. getPriority
 * and getDisableReason share the TxzMusicHelper singleton, through which the player that claims an
 * action silences the others.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qplay.QQMusicListener;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.SearchMusicAction;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SpeechMusicUtils;
import net.fennora.sytaren.music.speech.dispatcher.BaseMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.QQMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.RadioMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.music.utils.TxzMusicHelper;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tmp.ITmpAudioPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpDisableReason;
import net.fennora.sytaren.speech.txz.tmp.ITmpIMediaPlayer;
import net.fennora.sytaren.speech.txz.tmp.ITmpMediaSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;

import org.greenrobot.eventbus.EventBus;

/**
 * Neither constructor registers the player with the engine; that happens only when init() is
 * called.
 */
public class TxzBasePlayer implements ITmpIMediaPlayer {
    private static final String TAG = "TxzBasePlayer";
    protected Context context;
    /**
     * getPriority returns this value when the action is in getPlayerType().
     */
    static final int PRIORITY_FIRSTLY = 100;
    /**
     * getPriority returns this value for every action outside getPlayerType(), so a non-matching
     * player still reports a priority, only a lower one.
     */
    static final int PRIORITY_SECONDLY = 90;
    protected LocalMusicDispatcher localMusicDispatcher;
    protected XmlyMusicDispatcher xmlyMusicDispatcher;
    protected QQMusicDispatcher qqMusicDispatcher;
    protected RadioMusicDispatcher radioMusicDispatcher;
    /**
     * Supplies the speech model once, in the constructor, and a result object each time doAction,
     * doCommonAction or doSearch asks for one.
     */
    protected TxzMusicTools.TxzMusicSlaverActionListener actionListener;
    /**
     * Holds the result of the last search that reached a listener, for play(ITmpDataMediaItem) to
     * read; the methods that take a parameter or local named result do not touch this field.
     */
    protected SlaverNewMusic.SlaverMusicResult result;
    /**
     * Shared by the search and action paths; doSearch and doAction each reset it before the
     * dispatchers fill it, and doSearch posts it on the EventBus after a QQ search.
     */
    protected MusicSpeechModel model;
    protected BaseMusicDispatcher defaultMusicDispatcher;
    /**
     * Holds tasks passed to cancelSearch. It is synchronized because cancelSearch and the search
     * worker thread both use it; it is cleared after a delivered result and in newSession.
     */
    protected List<ITmpCancelableTask> taskList = Collections.synchronizedList(new ArrayList<ITmpCancelableTask>());

    protected TxzMusicHelper helper = TxzMusicHelper.getInstance(); // 竞争协调者

    /**
     * Leaves every dispatcher null, so for a player built this way doSearch reports search_no_data
     * and tryPlayOrderly does nothing.
     */
    protected TxzBasePlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        this.actionListener = actionListener;
        this.model = actionListener.getSpeechModel();
        this.context = MainApplication.getInstance();
    }

    /**
     * Any dispatcher may be null; each method checks the one it uses before calling it.
     */
    public TxzBasePlayer(LocalMusicDispatcher localMusicDispatcher, XmlyMusicDispatcher xmlyMusicDispatcher,
                         QQMusicDispatcher qqMusicDispatcher, RadioMusicDispatcher radioMusicDispatcher,
                         BaseMusicDispatcher defaultMusicDispatcher, TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        this.localMusicDispatcher = localMusicDispatcher;
        this.xmlyMusicDispatcher = xmlyMusicDispatcher;
        this.qqMusicDispatcher = qqMusicDispatcher;
        this.radioMusicDispatcher = radioMusicDispatcher;
        this.defaultMusicDispatcher = defaultMusicDispatcher;
        this.actionListener = actionListener;
        this.model = actionListener.getSpeechModel();
        this.context = MainApplication.getInstance();
        L.e(TAG, "  context ====  " + context);
    }

    /**
     * Adds this player to the engine's adapter manager so that the engine can send it queries and
     * actions.
     */
    protected void init() {
        EngineManager.getEngine().adapterManager().addMediaPlayer(this);
    }

    @Override
    public void cancelSearch(ITmpCancelableTask dataMediaSearchTask) {
        L.d(TAG, "cancelSearch  ");
        if (dataMediaSearchTask instanceof ITmpCancelableTask) {
            taskList.add(dataMediaSearchTask);
        }
    }

    @Override
    public ITmpCancelableTask doSearch(final ITmpDataMediaSearchRequest dataMediaSearchRequest, final ITmpMediaSearchListener iMediaSearchListener) {
        L.d(TAG, "doSearch dataMediaSearchRequest = " + dataMediaSearchRequest);

        final ITmpCancelableTask task = new ITmpCancelableTask();
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {

            String tittle = dataMediaSearchRequest.getTitle();
            String[] keywrods = dataMediaSearchRequest.getKeywrods();

            // With no keyword the worker returns without calling the listener, so the caller
            // receives neither a result nor an error.
            if (keywrods == null || keywrods.length == 0) {
                L.e(TAG, "doSearch keyword == null or empty");
                return;
            }

            String[] artist = dataMediaSearchRequest.getArtist();
            String album = dataMediaSearchRequest.getAlbum();

            L.d(TAG, "tittle = " + dataMediaSearchRequest.getTitle()
                    + "keyword = " + Arrays.asList(keywrods) + "artist = " + (artist == null ? "" : Arrays.asList(artist)) + "album = " + album);

            // Normalises album so the dispatchers get a non-null string, and the first artist
            // takes precedence over the album. Examples: artist ["A"] with album "X" gives "A";
            // artist [""] with album null gives ""; no artist with album "X" keeps "X".
            if (artist != null && artist.length != 0) {
                if (!TextUtils.isEmpty(artist[0])) {
                    album = artist[0];
                } else if (TextUtils.isEmpty(album)) {
                    album = "";
                }
            } else if (TextUtils.isEmpty(album)) {
                album = "";
            }

            // When no title is given, the second keyword is used: keywords ["k1", "k2"] with an
            // empty title search with title "k2".
            if (TextUtils.isEmpty(tittle) && keywrods.length > 1) {
                tittle = keywrods[1];
            }

            // The model is reset and seeded with the first keyword before any dispatcher search,
            // because the dispatchers read it and write their findings into it.
            this.model.reset();
            this.model.setKeyWord(keywrods[0]);
            SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();

            // The local source is tried only when its dispatcher exists and audio-read permission
            // is granted; otherwise control goes straight to the QQ source.
            if (localMusicDispatcher != null && PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO))) {
                boolean isSearchlocal = localMusicDispatcher.search(keywrods[0], tittle, album, model, result);
                // A local hit ends the search here even when the listener is null, so the QQ
                // source is not tried.
                if (isSearchlocal) {

                    if (iMediaSearchListener != null) {
                        ITmpDataMediaSearchResult dataMediaSearchResult = new ITmpDataMediaSearchResult();
                        helper.parseResult(dataMediaSearchResult, model);

                        // The result is built even for a cancelled task but is only delivered if
                        // the task is not in the cancel list; ttsString is cleared after delivery,
                        // before the result is stored.
                        if (!taskList.contains(task)) {
                            L.d(TAG, " iMediaSearchListener.onResult  == " + dataMediaSearchResult);
                            iMediaSearchListener.onResult(dataMediaSearchResult);
                            result.ttsString = "";
                        }

                        // Stored for play(ITmpDataMediaItem). Clearing the list stops earlier
                        // cancellation marks from suppressing a later search.
                        this.result = result;
                        taskList.clear();
                    }
                    return;
                }
            }

            // The order of the checks below matters: action 4, then action 8, then timeout, then a
            // non-empty song list, then an error with text.
            if (qqMusicDispatcher != null) {
                boolean isQQlocal = qqMusicDispatcher.search(keywrods[0], tittle, album, model, result);
                if (isQQlocal) {
                    // When the model carries action 4, the search ends with the not-installed
                    // error string and nothing is posted.
                    if (model.containAction(4)) {
                        // As in the local branch, a null iMediaSearchListener receives no callback
                        // here or in the final fallback.
                        if (iMediaSearchListener != null) {
                            iMediaSearchListener.onError(context.getString(R.string.txz_qq_music_not_installed));
                        }
                        return;
                    } else if (model.containAction(8)) {
                        if (iMediaSearchListener != null) {
                            iMediaSearchListener.onError(context.getString(R.string.speech_understand_music_qq_connecting));
                        }
                        // When the asynchronous result is null or empty, the no-data prompt is
                        // spoken after the voice UI closes, or at once if it is not open; the
                        // model is posted in both cases.
                        doSyncQQ(result, searchresult -> {
                            if (null == searchresult || searchresult.isEmpty()) {
                                runOnVoiceDestroy(() -> TTSPresenter.getPresenter(context).directionSpeak(context.getString(R.string.search_no_data)));
                            }
                            EventBus.getDefault().post(model);
                        });
                        return;
                    } else if (model.isSearchTimeOut()) {
                        if (iMediaSearchListener != null) {
                            iMediaSearchListener.onTimeout();
                        }
                        return;
                    } else if (null != model.getSongList() && model.getSongList().size() > 0) {


                        if (iMediaSearchListener != null) {
                            ITmpDataMediaSearchResult dataMediaSearchResult = new ITmpDataMediaSearchResult();
                            helper.parseResult(dataMediaSearchResult, model);

                            if (!taskList.contains(task)) {
                                iMediaSearchListener.onResult(dataMediaSearchResult);
                                result.ttsString = "";
                            }

                            this.result = result;
                            taskList.clear();
                        }

                        EventBus.getDefault().post(model);
                        return;
                    } else {
                        if (iMediaSearchListener != null) {
                            if(!TextUtils.isEmpty(result.ttsString)){
                                iMediaSearchListener.onError(result.ttsString);
                            }else{
                                iMediaSearchListener.onError(context.getString(R.string.search_no_data));
                            }
                        }
                        EventBus.getDefault().post(model);
                        return;
                    }
                }
            }

            // Reached when the local search was skipped or found nothing and the QQ dispatcher is
            // absent or returned false.
            if (iMediaSearchListener != null) {
                iMediaSearchListener.onError(context.getString(R.string.search_no_data));
            }
        });
        // The caller can pass this task to cancelSearch while the worker is still running.
        return task;
    }

    /**
     * The listener is registered before the voice step is skipped so that the QQ connect result
     * has a receiver; with no QQ dispatcher, only the skip happens.
     */
    private void doSyncQQ(SlaverNewMusic.SlaverMusicResult result, SearchMusicAction.OnResultListener resultListener) {
        if (this.qqMusicDispatcher != null) {
            this.qqMusicDispatcher.setConnectSearchResultListener(resultListener);
        }
        VoicePresenter.getPresenter().asrActionSkipTTs(result);
    }

    @Override
    public String getId() {
        return this.getClass().getName();
    }

    @Override
    public String getName() {
        // Unless overridden, every subclass reports the same name as this base class.
        return TAG;
    }

    @Override
    public long getPriority(int action) {
        if (matchOwnType(action)) {
            helper.setGoalPlayer(this);
            L.d(TAG, "getPriority matchOwnType  this = " + this + ",action = " + action);
            return PRIORITY_FIRSTLY;
        } else {
            return PRIORITY_SECONDLY;
        }

    }

    /**
     * Default action codes that this player claims; subclasses can override the list, and
     * matchOwnType also accepts null.
     */
    public int[] getPlayerType() {
        return new int[]{123, 122, 133, 134, 101, 22, 21, 23, 25, 12, 11, 4, 3, 2};
    }

    /**
     * A linear scan over getPlayerType(); a null or empty list matches nothing.
     */
    boolean matchOwnType(int action) {

        int[] types = getPlayerType();

        if (types != null) {
            for (int i : types) {
                if (i == action) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public final void doAction(int action) {
        L.e(TAG, "doAction()  action == " + action);
        SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
        if (VoicePresenter.getPresenter().isAlive()) {
            EngineManager.uploadStats("", actionListener.getStatFriendlyName(), true);
        }
        this.model.reset();
        final SRData srData = new SRData();

        boolean last;
        // Codes 5, 2 and 1 go to close, play and open; any other code goes to doActionForBiz.
        switch (action) {
            case 5:
                last = close(srData, result);
                break;
            case 2:
                last = play(srData, result);
                break;
            case 1:
                last = open(srData, result);
                break;
            default:
                last = doActionForBiz(srData, result, action);
                break;
        }
        // A true return ends the voice session with exit set. A false return with no text skips
        // TTS, and a false return with text hands it to closeVoice without exit. The base hooks
        // all return true, so by default every action exits.
        if (last) {
            result.setExit(true);
            closeVoice(new SRData(), result);
        } else {
            if (TextUtils.isEmpty(result.ttsString)) {
                VoicePresenter.getPresenter().asrActionSkipTTs(result);
            } else {
                result.setExit(false);
                closeVoice(new SRData(), result);
            }

        }
    }

    /**
     * 开放给子类可以自定义处理业务，默认返回 true
     */
    protected boolean doActionForBiz(SRData srData, SlaverNewMusic.SlaverMusicResult result, int action) {
        // Returning false keeps the voice session open, as handled at the end of doAction.
        L.e(TAG, "doActionForBiz action = " + action);
        return true;
    }

    /**
     * 通用信令处理
     */
    void doCommonAction(int action) {
        // Turns a code into raw command text ("previous track", "next track", "random play" and so
        // on) that the dispatchers and helpers match against. Every branch, including unknown
        // codes, ends with exit cleared and closeVoice.
        L.e(TAG, "doCommonAction()  action === " + action);
        SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
        SRData srData = new SRData();
        switch (action) {
            case 11:
                srData.setRawText("上一曲");
                tryNextOrPreviousControl(result, srData);
                break;
            case 12:
                srData.setRawText("下一曲");
                tryNextOrPreviousControl(result, srData);
                break;
            case 25:
                srData.setRawText("随机播放");
                tryNextOrPreviousControl(result, srData);
                break;
            case 2://播放音乐
                srData.setRawText("播放音乐");
                tryPlayOrderly(result, srData);
                break;
            case 3:
            case 4:
                tryClose(result);
                break;
            case 5: {
                // 通过广播接收器直接通知播放状态管理
                Intent intent = new Intent();
                intent.setAction("bc_when_asr_play");
                intent.putExtra("music_action", 2);
                BroadcastReceiver broadcastReceiver = MusicPlayerStatusManager.getInstance(context).getBroadcastReceiver();
                if (broadcastReceiver != null) {
                    broadcastReceiver.onReceive(context, intent);
                }
                break;
            }
            case 21:
                srData.setRawText("顺序循环");
                tryHandlePlayOrder(result, srData.getRawText());
                break;
            case 22:
                srData.setRawText("单曲循环");
                tryHandlePlayOrder(result, srData.getRawText());
                break;
            case 23:
                srData.setRawText("顺序播放");
                tryHandlePlayOrder(result, srData.getRawText());
                break;
            default:
                break;
        }
        result.setExit(false);
        closeVoice(srData, result);
    }

    /**
     * 顺序循环，单曲循环，顺序播放
     *
     * @param rawText
     */
    private void tryHandlePlayOrder(SlaverNewMusic.SlaverMusicResult result, String rawText) {
        // Compares the raw text with the loop resource strings and sets the model's play-order
        // action only for the qplay (when the QQ channel is enabled), xmly and local sources. If
        // the text matches none of those strings, or no music is playing, the result is left
        // untouched.
        L.e(TAG, "tryHandlePlayOrder()   rawText === " + rawText);
        Context context = MainApplication.getInstance();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null && !TextUtils.isEmpty(rawText)) {

            String currentMusicType = musicPlaying.getCurrentMusicType();
            if (ChannelUtil.isQQMusicEnable(context) && "qplay".equalsIgnoreCase(currentMusicType)) {
                if (rawText.contains(context.getString(R.string.speech_cmd_music_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SEQUENTIAL);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SINGLE);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                }

            } else if ("xmly".equalsIgnoreCase(currentMusicType)) {
                if (rawText.contains(context.getString(R.string.speech_cmd_music_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SEQUENTIAL);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SINGLE);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                }
            } else if ("local".equalsIgnoreCase(currentMusicType)) {
                if (rawText.contains(context.getString(R.string.speech_cmd_music_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                        || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SEQUENTIAL);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                    model.setMusicaction(MusicSpeechModel.MUSICACTION.SINGLE);
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                }
            } else {
                // Any other source type, including an empty one or qplay with QQ disabled,
                // succeeds with the unsupported-source message, where "###" is replaced by the
                // loop command text.
                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_loop));
            }
        }
    }

    /**
     * 播放音乐
     */
    void tryPlayOrderly(SlaverNewMusic.SlaverMusicResult result, SRData srData) {
        // Does nothing when no music is playing. Otherwise it picks a single dispatcher by current
        // source type and clears ttsString after dispatching, except in the default branch, which
        // neither sets the model action nor clears text.
        L.e(TAG, "tryPlayOrderly()  this.qqMusicDispatcher == " + qqMusicDispatcher);
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {

            String currentMusicType = musicPlaying.getCurrentMusicType();
            // 播放本地音乐
            boolean playLocal = localMusicDispatcher != null && ("local".equalsIgnoreCase(currentMusicType) ||
                    (TextUtils.isEmpty(currentMusicType) && SpeechMusicUtils.isHaveLocalMusic()));
            // Playing with no source type depends on local music: when local music exists, local
            // is chosen; otherwise QQ is chosen. For example, an empty type with local music
            // present but no local dispatcher makes both flags false, and xmly and radio also fail
            // on the empty type, so the default dispatcher is used.
            boolean playQQ = qqMusicDispatcher != null && ChannelUtil.isQQMusicEnable(MainApplication.getInstance()) && ("qplay".equalsIgnoreCase(currentMusicType) ||
                    (TextUtils.isEmpty(currentMusicType) && !SpeechMusicUtils.isHaveLocalMusic()));

            // 优先级： 本地 --> QQ --> 喜马拉雅 --> 电台 --> 默认
            if (playLocal) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                model.setSourceAction(0);
                localMusicDispatcher.dispatchPlay(result, srData, model);
                result.ttsString = "";
            } else if (playQQ) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                model.setSourceAction(1);
                qqMusicDispatcher.dispatchPlay(result, srData, model);
                result.ttsString = "";
            } else if (xmlyMusicDispatcher != null && "xmly".equalsIgnoreCase(currentMusicType)) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                model.setSourceAction(32);
                xmlyMusicDispatcher.dispatchPlay(result, srData, model);
                result.ttsString = "";
            } else if (radioMusicDispatcher != null && "radio".equalsIgnoreCase(currentMusicType)) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
                model.setSourceAction(16);
                radioMusicDispatcher.dispatchPlay(result, srData, model);
                result.ttsString = "";

            } else {
                if (defaultMusicDispatcher != null) {
                    defaultMusicDispatcher.dispatchPlay(result, srData, model);
                }
            }
        }
    }

    /**
     * 上一曲，下一曲，随机播放
     *
     * @param srData
     */
    void tryNextOrPreviousControl(SlaverNewMusic.SlaverMusicResult result, SRData srData) {
        // The current source's dispatcher is asked first; if it reports an exception, the result
        // is left as that dispatcher set it, and only the model's action is updated.
        L.e(TAG, "tryNextOrPreviousControl");
        String rawText = srData.getRawText();
        Context context = MainApplication.getInstance();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            boolean dispatchPlayException = false;
            String currentMusicType = musicPlaying.getCurrentMusicType();

            if (xmlyMusicDispatcher != null && "xmly".equalsIgnoreCase(currentMusicType)) {
                dispatchPlayException = xmlyMusicDispatcher.dispatchPlayException(result, srData, model);
            } else if (localMusicDispatcher != null && "local".equalsIgnoreCase(currentMusicType)) {
                dispatchPlayException = localMusicDispatcher.dispatchPlayException(result, srData, model);
            } else if (ChannelUtil.isQQMusicEnable(MainApplication.getInstance())
                    && qqMusicDispatcher != null && "qplay".equalsIgnoreCase(currentMusicType)) {
                dispatchPlayException = qqMusicDispatcher.dispatchPlayException(result, srData, model);
            }

            String randomCommand = MainApplication.getInstance().getString(R.string.speech_cmd_music_random);
            // Next and previous are matched against fixed text, while random is matched against
            // the resource string, so the caller's raw text must equal that resource for random to
            // be detected.
            boolean isNext = rawText.equalsIgnoreCase("下一曲");
            boolean isPre = rawText.equalsIgnoreCase("上一曲");
            boolean isRandom = rawText.equalsIgnoreCase(randomCommand);

            if (isPre) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.PREV);
            } else if (isNext) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.NEXT);
            } else if (isRandom) {
                model.setMusicaction(MusicSpeechModel.MUSICACTION.RANDOM);
            }

            if (!dispatchPlayException) {
                result.ttsString = "";
                if (isRandom) {
                    result.ttsString = "";
                }

                // An empty playlist outside qplay succeeds with the no-music message and skips the
                // network check.
                if ((MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0)
                        && !"qplay".equals(musicPlaying.getCurrentMusicType())) {
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    result.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
                    return;
                }

                // On a mobile network that needs a traffic reminder, non-local sources get the
                // notice and mark the reminder as spoken. A local source returns Succeed with the
                // ttsString cleared earlier, so it is silent.
                if (NetUtils.isMobileNetwork(context) && TrafficRemindManager.get().isNeedRemind()) {
                    if (ChannelUtil.isQQMusicEnable(context) && "qplay".equalsIgnoreCase(currentMusicType)) {
                        result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
                        TrafficRemindManager.get().setSpeechRemind(true);
                    } else {
                        if (!"local".equalsIgnoreCase(currentMusicType)) {
                            result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
                            TrafficRemindManager.get().setSpeechRemind(true);
                        }
                    }
                    result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    return;
                }

                // Random play on radio returns Exit with a not-supported message instead of
                // Succeed.
                if ("radio".equals(currentMusicType)) {
                    if (MusicSpeechModel.MUSICACTION.RANDOM == model.getMusicaction()) {
                        // 随机播放直接返回，不做处理
                        result.resultCode = VoiceSlaver.ProcessResultCode.Exit;
                        result.ttsString = context.getString(R.string.random_not_support);
                        return;
                    }
                }

                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            }
        }

    }

    /**
     * 关闭音乐
     */
    private void tryClose(SlaverNewMusic.SlaverMusicResult result) {
        // Pauses through TxzACMTools with the "pause playback" command whatever the current source
        // is, unlike stopMusicByCarWithScene.
        model.setMusicaction(MusicSpeechModel.MUSICACTION.PAUSE);
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        result.ttsString = "";
        stopMusicByCar();
    }

    /**
     * Default hook for action 1; returning true makes doAction end the session.
     */
    protected boolean open(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        L.d(TAG, "open");
        return true;
    }

    /**
     * Default hook for action 2; subclasses return false to keep the voice session open.
     */
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        L.d(TAG, "play");
        return true;
    }

    /**
     * Default hook for action 5, which doAction routes here while doCommonAction treats 5 as a
     * play broadcast.
     */
    protected boolean close(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        L.d(TAG, "exit");
        return true;
    }


    @Override
    public final ITmpDisableReason getDisableReason(int action, boolean speakingOrListening) {
        L.e(TAG, "getDisableReason()  action == " + action + ",this = " + this);

        // 没有音源时，提示没有音乐可播放
        if (action == 122) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null && TextUtils.isEmpty(musicPlaying.getCurrentMusicType())) {
                L.d(TAG, "no music source");
                return TxzMusicTools.createDisableReason(false, true, context.getString(R.string.tts_no_music));
            }
        }

        // 竞争协调
        if (helper.getGoalPlayer() != null && helper.getGoalPlayer() != this) {
            return TxzMusicTools.createSilenceDisableReason();
        }

        if (this instanceof ITmpMusicPlayer || this instanceof ITmpAudioPlayer) {
            if (matchOwnType(action)) {
                // The text maps as follows: null gives the default reason, non-empty text gives a
                // reason carrying that text, and an empty string gives silence.
                String words = getDisableReasonForBiz(action, speakingOrListening);
                L.d(TAG, "getDisableReasonFor IMusicPlayer , words = " + words + ", action = " + action + ", player = " + this);
                if (words == null) {
                    return TxzMusicTools.createDefaultDisableReason();
                } else if (!TextUtils.isEmpty(words)) {
                    return TxzMusicTools.createDisableReason(false, true, words);
                }
                return TxzMusicTools.createSilenceDisableReason();
            }
        } else {
            String words = getDisableReasonForBiz(action, speakingOrListening);
            L.d(TAG, "getDisableReasonFor other player, words = " + words + ", action = " + action + ", player = " + this);
            if (words == null) {
                return TxzMusicTools.createDefaultDisableReason();
            } else if (!TextUtils.isEmpty(words)) {
                return TxzMusicTools.createDisableReason(false, true, words);
            }
            return TxzMusicTools.createSilenceDisableReason();
        }
        return TxzMusicTools.createSilenceDisableReason();
    }

    /**
     * Returns an empty string, which getDisableReason turns into a silent reason; overrides return
     * null for the default reason or text to be announced.
     */
    public String getDisableReasonForBiz(int action, boolean inDialog) {

        L.e(TAG, "getDisableReasonForBiz action = " + action + ",inDialog = " + inDialog + ", player is = " + this);

        return "";
    }

    @Override
    public ITmpDataMediaItemInfo getPlayingMediaInfo() {
        L.d(TAG, "getPlayingMediaInfo  ");
        ITmpDataMediaItemInfo iaMediaItemInfo2 = null;
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();

        if (musicPlaying != null) {
            if ("qplay".equals(musicPlaying.getCurrentMusicType()) && QQConstant.CURRENT_PLAY_SONG != null) {
                Data.Singer singer = QQConstant.CURRENT_PLAY_SONG.getSinger();
                Data.Album album = QQConstant.CURRENT_PLAY_SONG.getAlbum();
                String title = QQConstant.CURRENT_PLAY_SONG.getTitle();
                String singerName = "";
                if (singer != null) {
                    singerName = singer.getTitle();
                }
                String albumTitle = "";
                if (album != null) {
                    albumTitle = album.getTitle();
                }
                iaMediaItemInfo2 = new ITmpDataMediaItemInfo("", title, new String[]{singerName},
                        albumTitle, new String[]{title});
            } else {
                AudioInfo audioInfo = musicPlaying.getPlayingAudioInfo();
                if (audioInfo != null) {
                    String title = audioInfo.getTitle();
                    String artist = audioInfo.getArtist();
                    AudioAlbum audioAlbum = audioInfo.getAlbum();
                    String albumName = audioAlbum != null ? audioAlbum.getName() : "";
                    iaMediaItemInfo2 = new ITmpDataMediaItemInfo("", title, new String[]{artist}, albumName, new String[]{title});
                }
            }

        }

        return iaMediaItemInfo2;
    }

    @Override
    public void play(ITmpDataMediaItem dataMediaItem) {
        L.d(TAG, "play dataMediaItem result = " + result);

        if (VoicePresenter.getPresenter().isAlive()) {
            EngineManager.uploadStats("", actionListener.getStatFriendlyName(), true);
        }

        if (result != null) {
            result.setExit(false);
            VoicePresenter.getPresenter().asrTools(new SRData(), result);
        }
    }

    /**
     * Clears the cancellation marks and the stored result so nothing from an earlier search
     * affects the next one.
     */
    void newSession() {
        this.taskList.clear();
        this.result = null;
    }

    /**
     * Routes to the voice presenter while it is alive; otherwise the MvW dispatcher receives only
     * the result, and srData is not passed on.
     */
    public void closeVoice(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().asrTools(srData, result);
        } else {
            MvWDispatcher.get().asrTools(result);
        }
    }

    /**
     * Sets the TTS code and text only when the runnable runs, that is after the voice UI closes or
     * at once if it is not open.
     */
    protected void playTTS(SlaverNewMusic.SlaverMusicResult result, String ttsString) {
        this.runOnVoiceDestroy(() -> {
            result.resultCode = VoiceSlaver.ProcessResultCode.TTS;
            result.ttsString = ttsString;
            VoicePresenter.getPresenter().asrTools(new SRData(), result);
        });
    }

    /**
     * While the voice presenter is alive, the runnable is queued for its destruction; otherwise it
     * runs immediately on the calling thread.
     */
    protected void runOnVoiceDestroy(Runnable runnable) {
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().addOnDestroy(runnable);
        } else {
            runnable.run();
        }
    }

    boolean isQQMusicLogin() {
        return QQMusicListener.getInstance(MainApplication.getInstance()).isQQMusicLogin();
    }


    protected void stopMusicByCar() {
        // Sends the "pause playback" command through TxzACMTools.
        TxzACMTools.getInstance(this.context).doAction("暂停播放");
    }

    /**
     * Pauses only when the current source is qplay; other sources and a missing playing state are
     * just logged.
     */
    protected void stopMusicByCarWithScene() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            if (TextUtils.equals("qplay", musicPlaying.getCurrentMusicType())) {
                TxzACMTools.getInstance(this.context).doAction("暂停播放");
            } else {
                L.e(TAG, "current not qq play");
            }
        } else {
            L.ps(TAG, "stopMusicByCarWithScene musicPlaying null");
        }
    }
}
