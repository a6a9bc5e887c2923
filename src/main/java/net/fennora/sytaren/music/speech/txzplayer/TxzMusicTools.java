/*
 * Routes in-car voice commands and media-player requests to a family of music player objects. Call
 * initDispatcher first: it stores the action listener and its shared MusicSpeechModel, and builds
 * every player; setComponent then registers this object with the speech engine and initializes the
 * players. mvwSuccess turns command text into next, previous, pause, play or open-radio actions.
 * It checks a JSON "action" value and then the regex patterns, drives defaultPlayer, and passes
 * the filled result to MvWDispatcher. getDisableReason maps each biz type to an allow,
 * refuse-with-tip or silent-refuse answer from the three static factories. Playback and search
 * calls go to defaultPlayer.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.MusicTipsForSpeechUtils;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.dispatcher.BaseMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.QQMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.RadioMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.utils.TxzMusicHelper;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.SpeechStatsAction;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDisableReason;
import net.fennora.sytaren.speech.txz.tmp.ITmpMediaSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.speech.utils.RandomStringUtils;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

/**
 * @describe 通信座舵音乐相关的处理, 目前支持 QQ/QQ音乐 XMLY/喜马拉雅音乐 LOCAL/本地音乐 电台/收音机
 * <p>
 * 在这里我们做多个instance处理
 */
public class TxzMusicTools extends TxzBusiness implements ITmpMusicPlayer {
    private static final String TAG = "TxzMusicTools";
    private TxzAudioPlayer txzAudioPlayer;
    /**
     * Receives every forwarded media call (play, search, session, default doAction) and the
     * next/previous/play commands from mvwSuccess; it stays null until initDispatcher runs.
     */
    private TxzBasePlayer defaultPlayer;
    private TxzCommonPlayer txzCommonPlayer;
    /**
     * Same object the action listener returns from getSpeechModel; mvwSuccess resets it per
     * command, and newSession clears it through resetModel.
     */
    private MusicSpeechModel model;
    private TxzMusicSlaverActionListener actionListener;

    /**
     * These players are built in initDispatcher and initialized in setComponent; apart from
     * qqPlayer's install prompt in getDisableReason, nothing else in this class calls them.
     */
    private TxzMusicBluetoothPlayer bluetoothPlayer;
    private TxzMusicCollectPlayer txzMusicCollectPlayer;
    private TxzMusicConnectMobilePlayer connectMobilePlayer;
    private TxzMusicDownloadPlayer downloadPlayer;
    private TxzMusicFavorPlayer favorPlayer;
    private TxzMusicHistoryPlayer historyPlayer;
    private TxzMusicHotPlayer hotPlayer;
    private TxzMusicIPodPlayer iPodPlayer;
    private TxzMusicLocalPlayer localPlayer;
    private TxzMusicQQPlayer qqPlayer;
    private TxzMusicSubscribePlayer subscribePlayer;
    private TxzXmlyFavorPlayer xmlyFavorPlayer;
    private TxzMusicUSBPlayer usbPlayer;
    private TxzMusicXMLYPlayer xmlyPlayer;
    private TxzRadioPlayer txzRadioPlayer;
    private TxzVideoPlayer txzVideoPlayer;
    private TxzNewsPlayer txzNewsPlayer;
    /**
     * Every pattern is tested with matches(), so the whole text must fit, not just part of it.
     * Here "电台" alone or "打开电台" qualifies, while "打开电台吧" does not.
     */
    private static final Pattern OPEN_AUDIO = Pattern.compile("(打开)?(电台)");
    /**
     * Checked last among the commands, after next, previous and pause. So a bare "播放" only lands
     * here when no earlier pattern or JSON action matched it.
     */
    private static final Pattern PLAY = Pattern.compile("(((继续)|(开始))播[放歌]|(播放电台)|(我要播放))|((继续)?播放歌曲)|(我要播放)|(播放)");
    /**
     * For example, "上一曲", "听前一首音乐" and "我想要播放上一首歌" all match: the optional 我/想/要 prefix, then 播放
     * or 听, then 上 or 前, 一, a measure word and an optional noun.
     */
    private static final Pattern PLAY_PRE = Pattern.compile("我?想?要?((播放)|听)?[上前]一[曲首个支]?(歌|歌曲|音乐)?");
    /**
     * Same shape as PLAY_PRE with 下 or 后, for example "我想听下一首歌"; the two whole phrases "切歌" and
     * "换首歌" are also accepted.
     */
    private static final Pattern PLAY_NEXT = Pattern.compile("我?想?要?((播放)|听)?[下后]一[曲首个支]?(歌|歌曲|音乐)?|(切歌)|(换首歌)");
    private static final Pattern PLAY_PAUSE = Pattern.compile("((暂停)|(停止))播[放歌]|(暂停音乐)|(我要暂停)|(暂停播放广播)");

    @Override
    public String getName() {
        return "TxzMusicTools";
    }

    @Override
    public String getStatFriendlyName() {
        return "音乐";
    }

    @Override
    public String getId() {
        return TAG;
    }

    /**
     * Supplies the shared speech model, read once in initDispatcher, and the result object that
     * each handled command fills before it is handed to MvWDispatcher.
     */
    public interface TxzMusicSlaverActionListener extends SpeechStatsAction {
        MusicSpeechModel getSpeechModel();

        SlaverNewMusic.SlaverMusicResult getResult();
    }

    @Override
    public void doAction(int type) {
        // The superclass handles the action first; the switch then opens fixed ASR pages for 1 and
        // 123 and forwards any unlisted type to defaultPlayer.
        super.doAction(type);
        L.d(TAG, "doAction action = " + type);
        switch (type) {
            case 1:
                TxzBizDefault.getInstance().asrPage(12);
                break;
            case 122:
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                // If nothing is playing, case 122 does nothing. With a current music type it opens
                // page 111, unless the playing screen is already the top non-speech layer; with an
                // empty type it opens page 12.
                if (musicPlaying != null) {
                    if(!TextUtils.isEmpty(musicPlaying.getCurrentMusicType())) {
                        if (!(LayerManager.get().getTopExcludeSpeech() instanceof MusicPlayingLayer)) {
                            TxzBizDefault.getInstance().asrPage(111);
                        }
                    } else {
                        TxzBizDefault.getInstance().asrPage(12);
                    }
                }
                break;
            case 123:
                TxzBizDefault.getInstance().asrPage(112);
                break;
            default:
                defaultPlayer.doCommonAction(type);
                break;
        }
    }

    @Override
    public long getPriority(int hintType) {
        // Hint type 1 always gets the top priority without touching the helper. Other types get
        // 100 only when defaultPlayer owns them, and otherwise 90.
        if (hintType == 1) {
            return 100L;
        }
        if (defaultPlayer.matchOwnType(hintType)) {
            L.d(TAG, "getPriority   this = " + this);
            // Side effect: the helper remembers this instance as the target player whenever it
            // wins priority for an owned type.
            TxzMusicHelper.getInstance().setGoalPlayer(this);
            return 100L;
        }
        return 90L;
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.d(TAG, "asrControl text = " + text);
        Application application = MainApplication.getInstance();
        // While the car link is not connecting, the method reports the command as handled without
        // acting on it.
        if (!PXCService.getInstance(application).getPXCForCar().isConnecting()) {
            return true;
        } else if (EngineManager.getInstance().isCarMusicDomain()) {
            if (TxzACMTools.getInstance(application).mvwSuccess(text, interceptor)) {
                return true;
            }
        }
        // Cleared before each command so that an action left over from the previous one is not
        // sent again with this result.
        model.reset();
        String action = null;
        // The text may be JSON or plain speech. Plain text throws here and leaves action null, so
        // only the regex tests apply; JSON without an "action" key yields an empty string.
        try {
            JSONObject jo = new JSONObject(text);
            action = jo.optString("action");
        } catch (Exception e) {
            L.e(TAG, "asrControl exception = " + e);
        }

        // Tests run in a fixed order: next, previous, pause, play, then open radio, each checking
        // the JSON action before its regex. The first hit decides the branch, so a text that fits
        // two patterns takes the earlier one.
        if (!"next".equals(action)) {
            if (!PLAY_NEXT.matcher(text).matches()) {
                if (!"prev".equals(action)) {
                    if (!PLAY_PRE.matcher(text).matches()) {
                        if (!"pause".equals(action)) {
                            if (!PLAY_PAUSE.matcher(text).matches()) {
                                if (!"play".equals(action)) {
                                    if (!PLAY.matcher(text).matches()) {
                                        // Reached only when no other command matched. Without this
                                        // match control falls to the final return false.
                                        if (OPEN_AUDIO.matcher(text).matches()) {
                                            TxzBizDefault.getInstance().asrPage(13);
                                            return true;
                                        }
                                    } else {
                                        // While a music list or playing screen is on top, the
                                        // method returns false and leaves the command to that
                                        // screen.
                                        if (isNeedSeeingSay()) {
                                            return false;
                                        }
                                        SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                                        SRData srData = new SRData();
                                        // A fixed phrase replaces the spoken wording so
                                        // tryPlayOrderly always sees the same play request,
                                        // whether the user said "开始播放" or "我要播放".
                                        srData.setRawText("播放音乐");// 继续播放
                                        defaultPlayer.tryPlayOrderly(result, srData);
                                        MvWDispatcher.get().asrTools(result);
                                        return true;
                                    }
                                } else {
                                    if (isNeedSeeingSay()) {
                                        return false;
                                    }
                                    SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                                    SRData srData = new SRData();
                                    srData.setRawText("播放音乐");
                                    defaultPlayer.tryPlayOrderly(result, srData);
                                    MvWDispatcher.get().asrTools(result);
                                    return true;
                                }
                            } else {
                                // Unlike the other commands, pause ignores isNeedSeeingSay and
                                // calls no player. It records PAUSE on the model and marks the
                                // result succeeded, leaving MvWDispatcher to carry it out.
                                SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                                model.setMusicaction(MusicSpeechModel.MUSICACTION.PAUSE);
                                result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                                MvWDispatcher.get().asrTools(result);
                                return true;
                            }
                        } else {
                            SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                            model.setMusicaction(MusicSpeechModel.MUSICACTION.PAUSE);
                            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                            MvWDispatcher.get().asrTools(result);
                            return true;
                        }
                    } else {
                        if (isNeedSeeingSay()) {
                            return false;
                        }
                        // A non-empty string here is a spoken tip. The track change is then
                        // skipped: the tip goes to a TxzProcessInterceptor, if that is what was
                        // passed, and the method returns false.
                        String content = MusicTipsForSpeechUtils.isSingleSong();
                        if (TextUtils.isEmpty(content)) {
                            SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                            SRData srData = new SRData();
                            // The canonical previous-track phrase lets tryNextOrPreviousControl
                            // pick the direction from the raw text, whichever wording or JSON
                            // action triggered it.
                            srData.setRawText("上一曲"); // 上一首
                            defaultPlayer.tryNextOrPreviousControl(result, srData);
                            MvWDispatcher.get().asrTools(result);
                            return true;
                        } else {
                            if (interceptor instanceof TxzProcessInterceptor) {
                                ((TxzProcessInterceptor) interceptor).callBackInterceptor(content, false, null);
                            }
                            return false;
                        }
                    }
                } else {
                    if (isNeedSeeingSay()) {
                        return false;
                    }
                    String content = MusicTipsForSpeechUtils.isSingleSong();
                    if (TextUtils.isEmpty(content)) {
                        SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                        SRData srData = new SRData();
                        srData.setRawText("上一曲"); // 上一首
                        defaultPlayer.tryNextOrPreviousControl(result, srData);
                        MvWDispatcher.get().asrTools(result);
                        return true;
                    } else {
                        if (interceptor instanceof TxzProcessInterceptor) {
                            ((TxzProcessInterceptor) interceptor).callBackInterceptor(content, false, null);
                        }
                        return false;
                    }
                }
            } else {
                if (isNeedSeeingSay()) {
                    return false;
                }
                String content = MusicTipsForSpeechUtils.isSingleSong();
                if (TextUtils.isEmpty(content)) {
                    SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                    SRData srData = new SRData();
                    // The canonical next-track phrase, set the same way for both the JSON "next"
                    // action and the regex match.
                    srData.setRawText("下一曲"); // 下一首
                    defaultPlayer.tryNextOrPreviousControl(result, srData);
                    MvWDispatcher.get().asrTools(result);
                    return true;
                } else {
                    if (interceptor instanceof TxzProcessInterceptor) {
                        ((TxzProcessInterceptor) interceptor).callBackInterceptor(content, false, null);
                    }
                    return false;
                }
            }
        } else {
            if (isNeedSeeingSay()) {
                return false;
            }
            String content = MusicTipsForSpeechUtils.isSingleSong();
            if (TextUtils.isEmpty(content)) {
                SlaverNewMusic.SlaverMusicResult result = actionListener.getResult();
                SRData srData = new SRData();
                srData.setRawText("下一曲"); // 下一首
                defaultPlayer.tryNextOrPreviousControl(result, srData);
                MvWDispatcher.get().asrTools(result);
                return true;
            } else {
                if (interceptor instanceof TxzProcessInterceptor) {
                    ((TxzProcessInterceptor) interceptor).callBackInterceptor(content, false, null);
                }
                return false;
            }
        }
        // Reached when nothing matched, or when text fit OPEN_AUDIO's enclosing branches without
        // matching it; the command is left unhandled.
        return false;
    }

    /**
     * 当处于点播状态下，不处理语音
     */
    private boolean isNeedSeeingSay() {
        // True when the top layer, ignoring speech overlays, is one of the five music screens;
        // next, previous and play then return false.
        Layer layer = LayerManager.get().getTopExcludeSpeech();
        if (layer instanceof QQMusicFragmentLayer ||
                layer instanceof XmlyMusicFragmentLayer ||
                layer instanceof LocalMusicFragmentLayer ||
                layer instanceof RadioMusicFragmentLayer ||
                layer instanceof MusicPlayingLayer) {
            return true;
        }
        return false;
    }

    @Override
    public void onInit() {
        L.d(TAG, "onInit");
    }

    @Override
    public void newSession() {
        // Order: the player's session state first, then the helper's goal player and state, then
        // the shared model.
        defaultPlayer.newSession();
        TxzMusicHelper.getInstance().reset();
        resetModel();// 重置 下音乐音乐状态
    }

    private void resetModel() {
        model.setAudioInfoList(null);
        model.setAudioAlbum(null);
        model.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
        model.setSourceAction(0);
        // The keyword becomes an empty string rather than null; the lists and album are set to
        // null, the action to DEFAULT and the source to 0.
        model.setKeyWord("");
    }

    /**
     * This and the next three media calls pass straight to defaultPlayer, so each needs
     * initDispatcher to have run.
     */
    @Override
    public void play(ITmpDataMediaItem item) {
        defaultPlayer.play(item);
    }

    @Override
    public ITmpDataMediaItemInfo getPlayingMediaInfo() {
        L.d(TAG, "getPlayingMediaInfo  ");
        return defaultPlayer.getPlayingMediaInfo();
    }

    @Override
    public ITmpCancelableTask doSearch(ITmpDataMediaSearchRequest dataMediaSearchRequest, ITmpMediaSearchListener listener) {
        L.d(TAG, "doSearch dataMediaSearchRequest = " + dataMediaSearchRequest);
        return defaultPlayer.doSearch(dataMediaSearchRequest, listener);
    }

    @Override
    public void cancelSearch(ITmpCancelableTask cancelableTask) {
        L.d(TAG, "cancelSearch  ");
        defaultPlayer.cancelSearch(cancelableTask);
    }

    @Override
    public void doShowing(TxzShowingObject object) {
        L.d(TAG, "doShowing()  object = " + object.getText());
    }

    @Override
    public ITmpDisableReason getDisableReason(int bizType, boolean streamArrived) {
        L.d(TAG, "getDisableReason action = " + bizType + ",inDialog = " + streamArrived);
        Context context = MainApplication.getInstance();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // Computed before the switch for every biz type; the random tip is used only when QQ music
        // support is off in the QQ-related cases.
        boolean supportQQMusic = supportQQMusic(context);
        String tips = RandomStringUtils.getRandomString(context, R.array.this_operation_is_not_supported);
        switch (bizType) {
            case 1:
            case 2:
                // Refusal flows for 1 and 2: unsupported gives the generic tip; app missing starts
                // the install flow through qqPlayer and refuses with the not-installed message;
                // otherwise the call is allowed.
                if (!supportQQMusic) return createDisableReason(false, true, tips);
                if (!QPlayController.isQQMusicInstalled(MainApplication.getInstance())) {
                    qqPlayer.toInstallQQMusic();
                    return createDisableReason(false, true, context.getString(R.string.speech_qq_music_not_install));
                } else {
                    return createDefaultDisableReason();
                }
            // Same two checks as 1 and 2, but a missing app gives a silent refusal and no install
            // prompt.
            case 10012:
                if (!supportQQMusic) return createDisableReason(false, true, tips);
                if (!QPlayController.isQQMusicInstalled(context)) {
                    return createSilenceDisableReason();
                } else {
                    return createDefaultDisableReason();
                }
            case 3:
            case 4:
                return createDefaultDisableReason();
            case 101:
                // Like 1 and 2, except that the refusal text comes from a different not-installed
                // string resource.
                if (!supportQQMusic) return createDisableReason(false, true, tips);
                if (!QPlayController.isQQMusicInstalled(MainApplication.getInstance())) {
                    qqPlayer.toInstallQQMusic();
                    return createDisableReason(false, true, context.getString(R.string.txz_qq_music_not_installed));
                } else {
                    return createDefaultDisableReason();
                }
            case 122:
                // Refused when nothing has a current music type; also refused when the current
                // type is "qplay" and the QQ music app is absent; otherwise allowed.
                if(musicPlaying == null || TextUtils.isEmpty(musicPlaying.getCurrentMusicType())) {
                    return createDisableReason(false, true, context.getString(R.string.tts_no_music));
                } else if(TextUtils.equals(musicPlaying.getCurrentMusicType(), "qplay")
                        && !QPlayController.isQQMusicInstalled(context)) {
                    return createDisableReason(false, true,
                            context.getString(R.string.txz_qq_music_not_installed_by_full_screen));
                }
                return createDefaultDisableReason();
            case 123:
                // Allowed only while a layer tagged "MusicPlayingLayer" exists anywhere in the
                // layer stack, not just on top.
                if(LayerManager.get().findLayerByTag("MusicPlayingLayer")==null) {
                    return createDisableReason(false, true, context.getString(R.string.tts_not_playing));
                } else {
                    return createDefaultDisableReason();
                }
            case 133:
            // Always allowed, whatever isPlaying reports.
            case 134:
                MusicServiceManager.get().isPlaying();
                return createDefaultDisableReason();
            case 21:
            case 22:
            case 23:
            case 25:
                // A non-empty loop tip means the request is refused and the tip is spoken; an
                // empty one allows it.
                String singleSong = MusicTipsForSpeechUtils.getLoopString(bizType, null);
                if (TextUtils.isEmpty(singleSong)) {
                    return createDefaultDisableReason();
                } else {
                    return createDisableReason(false, true, singleSong);
                }
            case 11:
            case 12:
                // Same rule as the loop cases, using the single-song tip.
                String singleSong2 = MusicTipsForSpeechUtils.isSingleSong();
                if (TextUtils.isEmpty(singleSong2)) {
                    return createDefaultDisableReason();
                } else {
                    return createDisableReason(false, true, singleSong2);
                }
            default:
                // Any type not listed is refused silently: cannot play, no tip.
                return createSilenceDisableReason();
        }
    }

    /**
     * 是否支持QQ音乐：SDK 模式读取 KeyConfig，否则按渠道配置判断
     **/
    public static boolean supportQQMusic(Context context) {
        boolean res;
        if (Config.isSdk()) {
            res = KeyConfig.get().supportQQMusic();
        } else {
            res = ChannelUtil.isQQMusicEnable(context);
        }
        L.d(TAG, "supportQQMusic = " + res);
        return res;
    }

    @Override
    public String[] getBizTypes() {
        // Builds a new array of the six domain strings on each call.
        return new String[]{"com.txznet.media", "com.txznet.ximalayaapp", "com.txznet.global_cmd", "com.txznet.select", "com.txznet.qqmusicapp", "ximalaya_home_page",} ;
    }

    @Override
    public void setComponent() {
        // Registers this object with the engine before the players are initialized. Every player
        // must already exist, so initDispatcher has to run first; defaultPlayer is not among those
        // initialized here.
        EngineManager.getEngine().adapterManager().addMediaPlayer(this);
        txzCommonPlayer.init();
        txzAudioPlayer.init();
        txzRadioPlayer.init();
        txzVideoPlayer.init();
        txzNewsPlayer.init();
        bluetoothPlayer.init();
        txzMusicCollectPlayer.init();
        connectMobilePlayer.init();
        downloadPlayer.init();
        favorPlayer.init();
        historyPlayer.init();
        hotPlayer.init();
        iPodPlayer.init();
        localPlayer.init();
        qqPlayer.init();
        subscribePlayer.init();
        xmlyFavorPlayer.init();
        usbPlayer.init();
        xmlyPlayer.init();

    }

    /**
     * Allowed, with no tip: canPlay true, needTips false, tips null.
     */
    public static ITmpDisableReason createDefaultDisableReason() {
        L.d(TAG, "createDefaultDisableReason  reason ");
        return new ITmpDisableReason(true, false, null);
    }

    /**
     * Arguments go to ITmpDisableReason in constructor order. Every refusal in getDisableReason
     * passes canPlay false and needTips true with the text to speak.
     */
    public static ITmpDisableReason createDisableReason(boolean canPlay, boolean needTips, String tips) {
        ITmpDisableReason reason = new ITmpDisableReason(canPlay, needTips, tips);
        L.d(TAG, "createDisableReason   reason == " + reason);
        return reason;
    }

    /**
     * Refused without any spoken tip: canPlay false and needTips false.
     */
    public static ITmpDisableReason createSilenceDisableReason() {
        return new ITmpDisableReason(false, false, null);
    }

    public void initDispatcher(LocalMusicDispatcher localMusicScene, XmlyMusicDispatcher xmlyMusicScene,
                                QQMusicDispatcher qqMusicScene, RadioMusicDispatcher radioMusicScene,
                                BaseMusicDispatcher baseMusicScene, TxzMusicSlaverActionListener actionListener) {
        // The listener and model are replaced on every call, but each player is created only while
        // its field is null. A second call therefore keeps the players bound to the first call's
        // dispatchers and listener.
        this.actionListener = actionListener;
        this.model = actionListener.getSpeechModel();
        if (this.txzCommonPlayer == null)
            this.txzCommonPlayer = new TxzCommonPlayer(actionListener, localMusicScene, qqMusicScene);
        if (this.txzAudioPlayer == null)
            this.txzAudioPlayer = new TxzAudioPlayer(radioMusicScene, xmlyMusicScene, actionListener);
        if(this.txzRadioPlayer == null)
            this.txzRadioPlayer = new TxzRadioPlayer(actionListener);
        if(this.txzVideoPlayer == null)
            this.txzVideoPlayer = new TxzVideoPlayer(actionListener);
        if(this.txzNewsPlayer == null)
            this.txzNewsPlayer = new TxzNewsPlayer(actionListener);
        if (this.defaultPlayer == null)
            this.defaultPlayer = new TxzBasePlayer(localMusicScene, xmlyMusicScene, qqMusicScene, radioMusicScene,
                    baseMusicScene, actionListener);

        if (this.bluetoothPlayer == null)
            this.bluetoothPlayer = new TxzMusicBluetoothPlayer(actionListener);
        if (this.txzMusicCollectPlayer == null)
            this.txzMusicCollectPlayer = new TxzMusicCollectPlayer(actionListener);
        if (this.connectMobilePlayer == null)
            this.connectMobilePlayer = new TxzMusicConnectMobilePlayer(actionListener);
        if (this.downloadPlayer == null)
            this.downloadPlayer = new TxzMusicDownloadPlayer(localMusicScene, actionListener);
        if (this.favorPlayer == null)
            this.favorPlayer = new TxzMusicFavorPlayer(actionListener);
        if (this.historyPlayer == null)
            this.historyPlayer = new TxzMusicHistoryPlayer(actionListener);
        if (this.hotPlayer == null)
            this.hotPlayer = new TxzMusicHotPlayer(actionListener);
        if (this.iPodPlayer == null)
            this.iPodPlayer = new TxzMusicIPodPlayer(actionListener);
        if (this.localPlayer == null)
            this.localPlayer = new TxzMusicLocalPlayer(localMusicScene, actionListener);
        if (this.qqPlayer == null)
            this.qqPlayer = new TxzMusicQQPlayer(qqMusicScene, actionListener);
        if (this.subscribePlayer == null)
            this.subscribePlayer = new TxzMusicSubscribePlayer(actionListener, xmlyMusicScene);
        if (this.xmlyFavorPlayer == null)
            this.xmlyFavorPlayer = new TxzXmlyFavorPlayer(actionListener, xmlyMusicScene);
        if (this.usbPlayer == null)
            this.usbPlayer = new TxzMusicUSBPlayer(actionListener);
        if (this.xmlyPlayer == null)
            this.xmlyPlayer = new TxzMusicXMLYPlayer(xmlyMusicScene, actionListener);
    }
}
