/*
 * Turns parsed voice commands into actions for the "xmly" music source. dispatchPlay and the
 * wake-word (MvW) handlers read the recognized text and action flags, choose a TTS reply and
 * result code, and record a keyword and source actions on the MusicSpeechModel. dispatchAction and
 * play later act on that model: they search, play a given list, or open a named section through
 * KeywordTrack. When HttpSource reports that a login is needed, the exception helpers either tell
 * the user to open the app or add action 2. dispatchAction then registers on EventBus, posts a
 * login event and keeps the model in speechModel, so that onEventMainThread can resume after a
 * login-success event. Searches finish asynchronously in SpeechSearchResult, and favor changes
 * rewrite the cached playing info and refresh the visible layers.
 */
package net.fennora.sytaren.music.speech.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.SlaverNewMusic.SlaverMusicResult;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.utils.KeywordTrack;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver.ProcessResultCode;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the BaseMusicDispatcher hooks. Its own per-instance state is speechModel and
 * searchListener, and both are overwritten by each new login request or listener-taking search.
 */
public class XmlyMusicDispatcher extends BaseMusicDispatcher {

    private static final String TAG = "XmlyMusicDispatcher";
    /**
     * Matches a whole utterance made of an optional pronoun, optional want words, an optional
     * listen or play verb, the service name (either character variant in its second syllable), an
     * optional possessive particle and at most one fixed section name. CASE_INSENSITIVE changes
     * nothing for these characters.
     */
    public static final Pattern cmd_listen_xmly = Pattern.compile
            ("^(?:我|朕|你|寡人|俺)?想?要?(?:听|[播放报]{1,2})?(?:喜[马玛]拉雅)的?(?:每日必听|新闻|精选频道|历史播放记录|我的订阅|我的收藏|(?:我的已购|我的已够|我的以后|我的一个))?$", Pattern.CASE_INSENSITIVE);


    /**
     * Same shape as cmd_listen_xmly, but the service name, optionally preceded by the "use"
     * character, comes before the verb, so the name-then-section order is accepted.
     */
    public static final Pattern cmd_listen_xmly_1 = Pattern.compile
            ("^(?:我|朕|你|寡人|俺)?想?要?用?(?:喜[马玛]拉雅)(?:听|[播放报]{1,2})?(?:每日必听|新闻|精选频道|历史播放记录|我的订阅|我的收藏|(?:我的已购|我的已够|我的以后|我的一个))?$", Pattern.CASE_INSENSITIVE);


    /**
     * Needs one of the section names at the end and allows no service name, so a bare section
     * request matches on its own.
     */
    public static final Pattern cmd_listen_xmly_2 = Pattern.compile
            ("^(?:我|朕|你|寡人|俺)?想?要?(?:听|[播放报]{1,2})?(?:每日必听|新闻|精选频道|历史播放记录|我的订阅|我的收藏|(?:我的已购|我的已够|我的以后|我的一个))$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 is lazy, so it takes the shortest topic before an optional trailing particle and one
     * category word at the very end. For a topic, then 的, then 相声, group 1 is the topic without 的.
     */
    public static final Pattern cmd_listen_xmly_item = Pattern
            .compile(
                    "^(?:我|朕|你|寡人|俺)?想?要?(?:听|播放|来|波)?(?:一(?:个|首|段|曲))?(.+?)(?:了|啦|吧|哦|啊|呀|把|拉|嗯|的)?(相声|评书|脱口秀|戏曲|历史|百家讲坛|广播剧|有声书)$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Requires the service name phrasing near the start. Group 1 lazily captures everything after
     * it, and one trailing particle such as 吧 is left outside the group. dispatchPlay uses this
     * with matches(), so the whole raw text must fit.
     */
    public static final Pattern cmd_listen_xmly_item_2 = Pattern
            .compile(
                    "^(?:我|朕|你|寡人|俺)?想?(?:(?:要?听?喜[马玛]拉雅的?)|(?:用?喜[马玛]拉雅播?放?))(.+?)(?:了|啦|吧|哦|啊|呀|把|拉|嗯|的)?$",
                    Pattern.CASE_INSENSITIVE);
    /**
     * Unanchored, and used with find() only to test whether any category or section word appears
     * anywhere in the text.
     */
    public static Pattern mKeyWordPattern = Pattern.compile
            ("(相声|评书|脱口秀|戏曲|历史|百家讲坛|广播剧|有声书|每日必听|精选频道|历史播放记录|我的订阅|我的收藏|我的已购|我的已够|我的以后|我的一个)");

    /**
     * Needs a verb at the start. 播放 is tried before 播 in the alternation. Group 1 keeps the rest,
     * including any category word, so 播放 followed by X评书 yields X评书.
     */
    public static Pattern mKeyWordPattern2 = Pattern.compile(
            "^(?:我|朕|你|寡人|俺)?想?要?用?(?:听|播放|播|来|波)(?:一(?:个|首|段|曲))?(.+?)$");

    /**
     * Anchored only at the end and used with find(), so group() returns the section name that ends
     * the raw text, whatever precedes it. The near-homophone variants come back exactly as
     * written.
     */
    public static Pattern mItemXmly = Pattern.compile
            ("(每日必听|新闻|精选频道|历史播放记录|我的订阅|我的收藏|(?:我的已购|我的已够|我的以后|我的一个))$");

    /**
     * Set only by the six-argument search overload. Nothing clears it, so later five-argument
     * searches report to the same listener.
     */
    private SearchListener searchListener;

    /**
     * The same "xmly" string is used below as the player's music type and as the source of every
     * album this class builds.
     */
    @Override
    public String getMusicType() {
        return "xmly";
    }

    /**
     * The model waiting for a login. onEventMainThread clears it only after replaying an
     * action-128 model.
     */
    private MusicSpeechModel speechModel;

    /**
     * Compared case-insensitively with the recognizer's playback source in the action-128 branch
     * of dispatchPlay.
     */
    public static final String PLAY_BACK_SOURCE_XMLY = "喜马拉雅";



    public XmlyMusicDispatcher(Context context) {
        super(context);
    }

    /**
     * Exactly one branch runs, checked in order, so action 2 wins even when the model also carries
     * 128 or other flags.
     */
    @Override
    public void dispatchAction(MusicSpeechModel mMusicspeechModel, OnMusicConditionReadyListener listener) {
        if (mMusicspeechModel.containAction(2)) {
            // Base handling runs first. Registration happens before the login event is posted, so
            // this instance is subscribed before the request goes out.
            super.dispatchAction(mMusicspeechModel, listener);
            registXmlyLogin();
            // Kept so onEventMainThread can replay this model once login succeeds.
            speechModel = mMusicspeechModel;
            // The login event carries the model's keyword as its payload.
            EventCenter<String> xmlyCenter = new EventCenter<>(EventCenter.XMLY_LOGIN, mMusicspeechModel.getKeyWord());
            EventBus.getDefault().post(xmlyCenter);
        } else if (mMusicspeechModel.containAction(128) && mMusicspeechModel.getMusicaction() == MusicSpeechModel.MUSICACTION.QUERY) {

            // This branch serves the model built by SpeechSearchResult.onSuccess, which sets
            // action 128, QUERY and the found list. Without a player it does nothing.
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying == null) {
                return;
            }
            List<AudioInfo> playList = mMusicspeechModel.getAudioInfoList();
            // A null or empty list is only logged, and nothing plays.
            if (playList != null && playList.size() > 0) {
                AudioAlbum audioAlbum;
                // The first track's own album is reused if it has one. Otherwise a new album takes
                // the first track's id, or stays without an id when that entry is null.
                AudioInfo audioInfo = playList.get(0);
                if (audioInfo != null) {
                    audioAlbum = audioInfo.getAlbum();

                } else {
                    audioAlbum = null;
                }
                if (audioAlbum == null) {
                    audioAlbum = new AudioAlbum();
                    if (audioInfo != null) {
                        audioAlbum.setId(audioInfo.getId());
                    } else {
                        L.e(TAG, "SEARCH_XMLY_ITEM audioInfo == null");
                    }
                }
                // Name and source are overwritten even on an album that came from the track.
                audioAlbum.setName("search");
                audioAlbum.setSource("xmly");
                // The type, album and list are set before play(0), so the first hit always plays
                // here. SpeechSearchResult may instead pick a random index.
                musicPlaying.checkAndSetMusicType("xmly");
                musicPlaying.setAudioAlbum(audioAlbum);
                musicPlaying.setAudioInfoList(mMusicspeechModel.getAudioInfoList(), 0);
                musicPlaying.play(0, "ASR");
            } else {
                L.e(TAG, "play list = null or empty");
            }
        } else {
            // Every model without action 2 and without the 128-plus-QUERY pair goes to play.
            play(mMusicspeechModel);
        }
    }

    /**
     * The login check comes first and ends the request with the login error. When the original
     * player is not active, the base class handles it. Otherwise only a success reply is set here.
     */
    @Override
    public void dispatchFavorMusic(MusicSpeechModel mMusicspeechModel, SlaverMusicResult musicResult) {
        if (HttpSource.needLogin(MainApplication.getInstance())) {
            musicResult.ttsString = MainApplication.getInstance().getString(R.string.xmly_login_error);
            musicResult.resultCode = ProcessResultCode.Exit;
            return;
        }
        if (!MusicPlayerStatusManager.isOriginalPlaying()) {
            super.dispatchFavorMusic(mMusicspeechModel, musicResult);
            return;
        }
        musicResult.ttsString = getExecutableString();
        musicResult.resultCode = ProcessResultCode.Succeed;
    }

    /**
     * Wake-word login guard. The check applies only when action 64 is absent and a playing album
     * exists whose name is not "dailyListen" in any letter case. A logged-out user playing the
     * album named "dailyListen" therefore gets false, and the base handling runs.
     */
    @Override
    public boolean dispatchMvwException(SlaverMusicResult musicResult, String rawText, MusicSpeechModel mMusicspeechModel) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            boolean flag = !mMusicspeechModel.containAction(64) && audioAlbum != null && !("dailyListen".equalsIgnoreCase(audioAlbum.getName()));
            if (HttpSource.needLogin(MainApplication.getInstance()) && flag) {
                // The music action is reset and an empty TTS reply is returned. The callers skip
                // their base handling because true is returned.
                mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                musicResult.resultCode = ProcessResultCode.TTS;
                musicResult.ttsString = "";
                return true;
            }
        }
        // No player, logged in, or an exempt album: the caller continues normally.
        return false;
    }

    /**
     * Uses the same guard as dispatchMvwException but has three outcomes: a locked or dark screen
     * gets a spoken hint, a mirrored screen without the home view exits, and any other case adds
     * action 2 so dispatchAction starts the login flow.
     */
    @Override
    public boolean dispatchMvwPlayMusicException(SlaverMusicResult musicResult, String rawText, MusicSpeechModel mMusicspeechModel) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            boolean flag = !mMusicspeechModel.containAction(64) && audioAlbum != null && !("dailyListen".equalsIgnoreCase(audioAlbum.getName()));
            if (HttpSource.needLogin(MainApplication.getInstance()) && flag) {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                    musicResult.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                    musicResult.resultCode = ProcessResultCode.TTS; //播放喜马拉雅提示登录的时候，锁屏时
                } else {
                    // isHomeShowing returns true unless the current activity is a BaseActivity, so
                    // this exit needs a BaseActivity that reports it is not showing.
                    if (MediaProjectService.getInstance().isTrueMirror() && !isHomeShowing()) {
                        mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                        // Clearing every source action leaves dispatchAction and play nothing to
                        // act on.
                        mMusicspeechModel.setSourceAction(0);
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.please_open_app);
                        musicResult.resultCode = ProcessResultCode.Exit;
                    } else {
                        // The flag is added rather than set, so flags such as the 32 written by
                        // dispatchPlayByMvW stay on the model.
                        mMusicspeechModel.addSourceAction(2);
                        musicResult.resultCode = ProcessResultCode.Succeed;
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Branches on action 32, then 128, then anything else. Each branch fills musicResult and may
     * adjust the model's keyword and flags. The pause step at the end runs after all three.
     */
    @Override
    public void dispatchPlay(SlaverMusicResult musicResult, SRData srData, MusicSpeechModel mMusicspeechModel) {
        L.d(TAG, "dispatchPlay");
        if (mMusicspeechModel.containAction(32)) {
            // The section name, if any, is read from the end of the raw text.
            Matcher itemMatcher = mItemXmly.matcher(srData.getRawText());
            if (itemMatcher.find()) {
                String tempName = itemMatcher.group();
                L.d(TAG, "dispatchPlay tempName === " + tempName);
                // Daily and news need no login. They add 64, which makes the exception helpers
                // skip their album test, and play then requests the 每日必听 item for either word.
                if("每日必听".equals(tempName) || "新闻".equalsIgnoreCase(tempName)){
                    mMusicspeechModel.addSourceAction(64);
                    musicResult.ttsString = getExecutableString();
                    musicResult.resultCode = ProcessResultCode.Succeed;
                }else{
                    // Other sections need a login. The section name becomes the keyword, which
                    // play or onEventMainThread later pass to KeywordTrack.asrXmlyItem.
                    if (HttpSource.loggedIn(mContext)) {
                        musicResult.ttsString = getExecutableString();
                        mMusicspeechModel.setKeyWord(tempName);
                        musicResult.resultCode = ProcessResultCode.Succeed;
                        remindIfPhone(musicResult);
                    } else {
                        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                            // With the screen off or locked, the request exits and the model is
                            // left unchanged.
                            musicResult.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                            musicResult.resultCode = ProcessResultCode.Exit;
                        } else {
                                if (MediaProjectService.getInstance().isTrueMirror() && !isHomeShowing()) {
                                    // The music action and all source actions are cleared so
                                    // nothing plays afterwards.
                                    mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                                    mMusicspeechModel.setSourceAction(0);
                                    musicResult.ttsString = MainApplication.getInstance().getString(R.string.please_open_app);
                                    musicResult.resultCode = ProcessResultCode.Exit;
                                } else {
                                    // Adding 2 makes dispatchAction post the login event. After
                                    // success, onEventMainThread sees 32 with this keyword and
                                    // opens the section.
                                    mMusicspeechModel.addSourceAction(2);
                                    mMusicspeechModel.setKeyWord(tempName);
                                    musicResult.resultCode = ProcessResultCode.Succeed;
                                    musicResult.ttsString = MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled);
                                }
                        }
                    }
                }
            } else if(isPlayedXmly()){
                // Reached when no section name ends the text but cached playing info exists in
                // preferences, so the current list is resumed.
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("xmly");
                    List<AudioInfo> audioInfos = musicPlaying.getAudioInfoList();
                    // An empty list ends the request with the no-music reply.
                    if (musicPlaying.getAudioInfoList().size() == 0) {
                        mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                        musicResult.resultCode = ProcessResultCode.Exit;
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
                    } else {
                        // Setting, not adding, leaves 32 alone. With 128 and 64 gone,
                        // dispatchPlayException's check rests on the playing album.
                        mMusicspeechModel.setSourceAction(32);
                        if (!dispatchPlayException(musicResult, srData, mMusicspeechModel)) {
                            musicResult.resultCode = ProcessResultCode.Succeed;
                            musicResult.ttsString = getExecutableString();
                            remindIfPhone(musicResult);
                        }
                    }
                }
            } else {
                // With no section name and no cached history, the request falls back to the daily
                // section through flag 64.
                mMusicspeechModel.addSourceAction(64);
                musicResult.resultCode = ProcessResultCode.Succeed;
                musicResult.ttsString = getExecutableString();
                remindIfPhone(musicResult);
            }
        } else if (mMusicspeechModel.containAction(128)) {
            // Derives a search keyword from three sources, tried in order: the service-name
            // phrasing, a category word after a leading verb, and the recognizer's playback source
            // with its singer and song.
            L.d(TAG, "srData.getRawText() == " + srData.getRawText());
            Matcher matcher = mKeyWordPattern.matcher(srData.getRawText());
            Matcher matchItem2 = cmd_listen_xmly_item_2.matcher(srData.getRawText());
            boolean flag = false;//用于判断是否做下一步
            String tempName = null;
            // The explicit service-name phrasing wins, and group 1 is the keyword.
            if(matchItem2.matches()){
                flag = true;
                tempName = matchItem2.group(1);
            } else if(matcher.find() && matcher.groupCount() >0 ){
                Matcher matcher2 = mKeyWordPattern2.matcher(srData.getRawText());
                if(matcher2.matches()){
                    flag = true;
                    tempName = matcher2.group(1);
                }
            }else if(PLAY_BACK_SOURCE_XMLY.equalsIgnoreCase(srData.getResult().getResultObject().getPlaybackSource())){
                tempName = srData.getResult().getResultObject().getSinger();
                String song = srData.getResult().getResultObject().getSong();
                if (!TextUtils.isEmpty(tempName) && !TextUtils.isEmpty(song)) {
                    flag = true;
                    tempName = tempName + "的" +song;
                } else {
                    if (tempName == null) {
                        tempName = song != null ? song : "";
                    }
                    // When singer and song are not both present, a lone singer or lone song is
                    // the keyword; if both are empty the step below falls back to the raw
                    // recognized text as the keyword.
                    flag = true;
                }
            }
            // For action 128, dispatchPlayException treats any logged-out state as needing login.
            // When no keyword source matched, flag stays false and the success path sets nothing
            // on musicResult.
            if (!dispatchPlayException(musicResult, srData, mMusicspeechModel)) {
                L.d(TAG, "no exception tempName = " + tempName);
                if (flag) {
                    musicResult.ttsString = getExecutableString();
                    // An empty or null derived keyword falls back to the whole raw text.
                    mMusicspeechModel.setKeyWord(TextUtils.isEmpty(tempName) ? srData.getRawText() : tempName);
                    L.d(TAG, "model keyword = " + mMusicspeechModel.getKeyWord());
                    musicResult.resultCode = ProcessResultCode.Succeed;
                    remindIfPhone(musicResult);
                }
            } else {
                // Runs only when the model carries action 2, which is the case after
                // dispatchPlayException took its login-prompt branch.
                if (mMusicspeechModel.containAction(2)) {
                    if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                        musicResult.resultCode = ProcessResultCode.Exit;
                    } else {
                        if (MediaProjectService.getInstance().isTrueMirror() && !isHomeShowing()) {
                            mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                            mMusicspeechModel.setSourceAction(0);
                            musicResult.ttsString = MainApplication.getInstance().getString(R.string.please_open_app);
                            musicResult.resultCode = ProcessResultCode.Exit;
                        } else {
                            L.d(TAG, "tempName = " + tempName);
                            musicResult.ttsString = MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled);
                            // Storing the keyword lets onEventMainThread's replay through play run
                            // a search with it after login.
                            mMusicspeechModel.setKeyWord(TextUtils.isEmpty(tempName) ? srData.getRawText() : tempName);
                        }
                    }
                }
            }
        } else {
            // The base dispatch runs only when no login prompt was produced.
            if (!dispatchPlayException(musicResult, srData, mMusicspeechModel)) {
                super.dispatchPlay(musicResult, srData, mMusicspeechModel);
            }
        }
        // Skipped on the two channels tested here, whichever branch ran above.
        if (!ChannelUtil.isJSBD28Channel() && !ChannelUtil.isJSBD30Channel()) {
            pauseCarResumeIfNeed(mMusicspeechModel);
        }
    }

    @Override
    public void dispatchPlayNextOrPreByMvW(SlaverMusicResult musicResult, int nextOrPre, MusicSpeechModel musicSpeechModel) {
        // An empty raw text is passed, and dispatchMvwException does not read it.
        if (!dispatchMvwException(musicResult, "", musicSpeechModel)) {
            super.dispatchPlayNextOrPreByMvW(musicResult, nextOrPre, musicSpeechModel);
        }
    }

    @Override
    public void dispatchPlayContinueByMvW(SlaverMusicResult musicResult, String rawText, MusicSpeechModel mMusicspeechModel) {
        // The base continue handling runs only when the wake-word login guard did not answer.
        if (!dispatchMvwException(musicResult, rawText, mMusicspeechModel)) {
            super.dispatchPlayContinueByMvW(musicResult, rawText, mMusicspeechModel);
        }
    }

    @Override
    public void dispatchPlayByMvW(SlaverMusicResult musicResult, String rawText, MusicSpeechModel mMusicspeechModel) {
        // Without a player the request is left untouched. Otherwise flag 32 replaces all others
        // before the login check, and a success reply uses the wake-word play words instead of
        // base handling.
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying == null) {
            return;
        }
        mMusicspeechModel.setSourceAction(32);
        if (!dispatchMvwPlayMusicException(musicResult, rawText, mMusicspeechModel)) {
            musicResult.resultCode = ProcessResultCode.Succeed;
            musicResult.ttsString = getMvwPlayWords();
            remindIfPhone(musicResult);
        }
    }

    @Override
    public void dispatchUnFavorMusic(MusicSpeechModel mMusicspeechModel, SlaverMusicResult musicResult) {
        // Same order of checks as dispatchFavorMusic: the login error first, then base handling
        // when the original player is inactive, otherwise a plain success reply.
        if (HttpSource.needLogin(MainApplication.getInstance())) {
            musicResult.ttsString = MainApplication.getInstance().getString(R.string.xmly_login_error);
            musicResult.resultCode = ProcessResultCode.Exit;
            return;
        }
        if (!MusicPlayerStatusManager.isOriginalPlaying()) {
            super.dispatchUnFavorMusic(mMusicspeechModel, musicResult);
            return;
        }
        musicResult.ttsString = getExecutableString();
        musicResult.resultCode = ProcessResultCode.Succeed;
    }

    @Override
    public boolean dispatchPlayException(SlaverMusicResult musicResult, SRData srData, MusicSpeechModel mMusicspeechModel) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            AudioAlbum audioAlbum = musicPlaying.getPlayingAudioAlbum();
            boolean flag = !mMusicspeechModel.containAction(64) && audioAlbum != null && !("dailyListen".equalsIgnoreCase(audioAlbum.getName()));
            flag = flag || mMusicspeechModel.containAction(128);
            if (HttpSource.needLogin(MainApplication.getInstance()) && flag) {
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                    // Clearing the source actions keeps the later play step from starting
                    // anything.
                    mMusicspeechModel.setSourceAction(0);
                    musicResult.ttsString = MainApplication.getInstance().getString(R.string.open_app_no_operation);
                    musicResult.resultCode = ProcessResultCode.Exit; //播放喜马拉雅提示登录的时候，锁屏时
                } else {
                    if (MediaProjectService.getInstance().isTrueMirror() && !isHomeShowing()) {
                        mMusicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.DEFAULT);
                        mMusicspeechModel.setSourceAction(0);
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.please_open_app);
                        musicResult.resultCode = ProcessResultCode.Exit;
                    } else {
                        mMusicspeechModel.addSourceAction(2);
                        musicResult.resultCode = ProcessResultCode.Succeed;
                        musicResult.ttsString = MainApplication.getInstance().getString(R.string.speech_xmly_notinstalled);
                    }
                }
                return true;

            }
        }
        return false;
    }

    /**
     * Defaults to true when no BaseActivity is current, so the mirrored-screen exit needs a
     * BaseActivity that reports it is hidden.
     */
    private boolean isHomeShowing() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isShowing();
        }

        return true;
    }

    private boolean isPlayedXmly(){
        // The cached JSON under SP_XMLY_PLAYING_INFO, which setFavorState also writes, marks that
        // this source has been played before.
        String xmly_playing = SpMusicUtil.getString(mContext, "SP_XMLY_PLAYING_INFO", null);
        return !TextUtils.isEmpty(xmly_playing);
    }

    @Override
    public boolean search(String tempKeywordtwo, String tempName, String subName, MusicSpeechModel mMusicspeechModel,
                                      SlaverNewMusic.SlaverMusicResult musicResult) {
        L.e(TAG, "search()");
        // Flag 32 is added to the flags already on the model.
        mMusicspeechModel.addSourceAction(32);

        StringBuilder keywordSB = new StringBuilder();
        if (!TextUtils.isEmpty(tempName)) {
            keywordSB.append(tempName);
        }
        if (!TextUtils.isEmpty(subName)) {
            keywordSB.append(" ");
            keywordSB.append(subName);
        }
        String keyString = keywordSB.toString().trim();
        if (!TextUtils.isEmpty(keyString)) {
            tempKeywordtwo = keyString;
        } else {
            // A null incoming keyword is turned into "" so the model and the search never get
            // null.
            if (TextUtils.isEmpty(tempKeywordtwo)) {
                tempKeywordtwo = "";
            }
        }
        mMusicspeechModel.setKeyWord(tempKeywordtwo);
        // With autoplay off, results are dropped when no listener has been set.
        SpeechSearchResult result = new SpeechSearchResult(tempKeywordtwo, false);
        result.setSearchListener(searchListener);
        KeywordTrack.asrSearchKeywordFromSpeech(tempKeywordtwo, 0)
                .subscribe(result);
        return false;
    }



    /**
     * The listener is stored on the instance and stays in use for later calls of the five-argument
     * search.
     */
    public void search(String tempKeywordtwo, String tempName, String subName, MusicSpeechModel mMusicspeechModel,
                       SlaverMusicResult musicResult, SearchListener searchListener) {

        this.searchListener = searchListener;
        search(tempKeywordtwo, tempName,  subName, mMusicspeechModel, musicResult);
    }

    private void speakTTS(String ttsString) {
        // The text is given to VoiceBridge's ttsDirection inside a task handed to
        // runOnVoiceDestroy.
        runOnVoiceDestroy(() -> VoiceBridge.getImpl().ttsDirection(ttsString));
    }

    @Override
    public void favorOrUnFavor(final boolean favorStatus, final SlaverMusicResult musicResult) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if(musicPlaying != null){
            AudioInfo audioInfo = musicPlaying.getMPlayingAudioInfo();
            if (audioInfo != null) {
                String audioId = audioInfo.getId();
                Context context = MainApplication.getInstance();
                if (favorStatus) {
                    if (audioInfo.is_favourite()) {
                        L.e(TAG, "current is favourite = " + audioInfo);
                        String error_favor_string = context.getString(R.string.favor_error);
                        MToast.show(error_favor_string);
                        speakTTS(error_favor_string);
                        return;
                    }
                    // On success, a toast and TTS follow only when EngineManager.isTxz() is true,
                    // but setFavorState runs either way.
                    MusicSource.get().addFavourite(audioId).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            if (EngineManager.isTxz()) {
                                String hasFavorString = context.getString(R.string.has_favor);
                                MToast.show(hasFavorString);
                                speakTTS(hasFavorString);
                            }
                            setFavorState(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            MToast.show(context.getString(R.string.favor_error));
                            // The error text is written into musicResult after the asynchronous
                            // call has failed.
                            musicResult.ttsString = context.getString(R.string.favor_error);
                        }
                    });
                } else {
                    if (!audioInfo.is_favourite()) {
                        L.e(TAG, "current is unFavourite = " + audioInfo);
                        String error_favor_string = context.getString(R.string.unfavor_error);
                        MToast.show(error_favor_string);
                        speakTTS(error_favor_string);
                        return;
                    }
                    MusicSource.get().cancelFavourite(audioId).subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            if (EngineManager.isTxz()) {
                                String unfavorString = context.getString(R.string.has_unfavor);
                                MToast.show(unfavorString);
                                speakTTS(unfavorString);
                            }
                            setFavorState(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            MToast.show(context.getString(R.string.unfavor_error));
                            musicResult.ttsString = context.getString(R.string.unfavor_error);
                        }
                    });
                }
                // Returning here keeps the base handling from running once a track was found.
                return;
            }
        }
        L.e(TAG, "musicPlaying == null or audio == null");
        super.favorOrUnFavor(favorStatus, musicResult);
    }

    private void setFavorState(boolean isFavor) {
        // Reads getPlayingAudioInfo. requireNonNull throws NullPointerException when either the
        // player or that track is null.
        AudioInfo playingAudioInfo = Objects.requireNonNull(MusicPlayingManager.get().getMusicPlaying()).getPlayingAudioInfo();
        Layer topLayer = LayerManager.get().getTop();
        Objects.requireNonNull(playingAudioInfo).setIs_favourite(isFavor);
        String json = GsonUtils.toJson(playingAudioInfo);
        // Rewrites the cached playing info so the favor flag persists under the key that
        // isPlayedXmly checks.
        SpMusicUtil.put(mContext, "SP_XMLY_PLAYING_INFO", json);
        if (topLayer instanceof MusicPlayingLayer) {
            // The playing layer is refreshed only when its play source is "xmly".
            if ("xmly".equals(((MusicPlayingLayer) topLayer).getmPlaySource())) {
                ((MusicPlayingLayer) topLayer).updateIsFavi(isFavor);
            } else {
                L.e(TAG, "setFavorState error play source");
            }
        }
        // This check is separate from the one above, so both layer types are handled in turn.
        if (topLayer instanceof XmlyMusicFragmentLayer) {
            L.d(TAG, "layer instanceof XmlyMusicFragmentLayer");
            if (topLayer.getFragmentLayerManager() != null && topLayer.getFragmentLayerManager().getTopExcludeSpeech() instanceof XmlyCollectionLayer) {
                L.d(TAG, "layer.getFragmentLayerManager().getTopExcludeSpeech() instanceof XmlyCollectionLayer");
                // The type check and the cast both use getTopExcludeSpeech, so they name the same
                // layer.
                XmlyCollectionLayer collectionLayer = (XmlyCollectionLayer) topLayer.getFragmentLayerManager().getTopExcludeSpeech();
                // Reloads the collection list so it shows the new favor state.
                collectionLayer.initData();
            }
        }

    }

    /**
     * Receives one search result. The keyword and autoplay choice are fixed at construction, and
     * the listener is optional.
     */
    private static class SpeechSearchResult implements SingleObserver<List<AudioInfo>> {
        private boolean isAutoPlay;
        private String keyWord;
        private SearchListener searchListener;

        public SpeechSearchResult(String keyWord, boolean isAutoPlay) {
            this.isAutoPlay = isAutoPlay;
            this.keyWord = keyWord;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onError(Throwable throwable) {
            // On error only the listener is told, and nothing plays.
            if (searchListener != null) {
                searchListener.faild();
            }
        }

        public void setSearchListener(SearchListener searchListener) {
            this.searchListener = searchListener;
        }

        @Override
        public void onSuccess(List<AudioInfo> audioInfoList) {
            // A non-empty result is wrapped in a new model with action 128, QUERY and the list,
            // which dispatchAction's second branch plays. A null or empty list reports failure.
            if (searchListener != null) {
                if (audioInfoList != null && audioInfoList.size() > 0) {
                    MusicSpeechModel musicspeechModel = new MusicSpeechModel();
                    musicspeechModel.setKeyWord(keyWord);
                    musicspeechModel.setSourceAction(128);
                    musicspeechModel.setMusicaction(MusicSpeechModel.MUSICACTION.QUERY);
                    musicspeechModel.setAudioInfoList(audioInfoList);
                    searchListener.success(musicspeechModel);
                } else {
                    searchListener.faild();
                }
            }
            // Autoplay ignores the listener and sets up the album the same way as dispatchAction.
            if (isAutoPlay && audioInfoList != null && !audioInfoList.isEmpty()) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                AudioInfo audioInfo = audioInfoList.get(0);
                if (musicPlaying != null) {
                    AudioAlbum audioAlbum;
                    if (audioInfo != null) {
                        audioAlbum = audioInfo.getAlbum();
                    } else {
                        audioAlbum = null;
                    }
                    if (audioAlbum == null) {
                        audioAlbum = new AudioAlbum();
                        if (audioInfo != null) {
                            audioAlbum.setId(audioInfo.getId());
                        } else {
                            L.e(TAG, "audioInfo == null");
                        }
                    }
                    audioAlbum.setName("search");
                    audioAlbum.setSource("xmly");
                    musicPlaying.checkAndSetMusicType("xmly");
                    musicPlaying.setAudioAlbum(audioAlbum);
                    musicPlaying.setAudioInfoList(audioInfoList, 0);
                    // When KeywordTrack.isRandom is set, nextInt(size) picks from 0 to size-1; a
                    // list of 5 gives 0 to 4. Otherwise the first hit plays.
                    musicPlaying.play(KeywordTrack.isRandom ? new Random().nextInt(audioInfoList.size()) : 0,
                            "ASR");
                    EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                }
            }
        }
    }

    private void registXmlyLogin() {
        // EventBus throws if the same subscriber registers twice, so repeated login requests check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unRegistXmlyLogin() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<?> event) {
        if (event != null && event.getEventCode() == EventCenter.XMLY_LOGIN_SUCCESS) {
            unRegistXmlyLogin();
            if (speechModel != null) {
                // A search model is replayed through play and then cleared.
                if(speechModel.containAction(128)){
                    play(speechModel);
                    speechModel = null;
                    return;
                }else if(speechModel.containAction(32) && !TextUtils.isEmpty(speechModel.getKeyWord())){
                    // A section request with a keyword is opened directly, and speechModel is left
                    // set.
                    KeywordTrack.asrXmlyItem(speechModel.getKeyWord());
                    return;
                }
            }
            // With no model to replay, or a model matching neither case, the base class's listener
            // is told the condition is ready.
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    @Override
    public void play(MusicSpeechModel mMusicspeechModel) {
        if (mMusicspeechModel.containAction(64)) {
            KeywordTrack.asrXmlyItem("每日必听");
        } else if (mMusicspeechModel.containAction(2048)) {
            // Plays the album and list carried by the model. Null values are only logged and then
            // passed on.
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying == null)
                return;
            if (mMusicspeechModel.getAudioInfoList() == null) {
                L.e(TAG, "audiolist == null");
            }
            if (mMusicspeechModel.getAudioAlbum() == null) {
                L.e(TAG, "audioAlbum == null");
            }
            musicPlaying.setAudioAlbum(mMusicspeechModel.getAudioAlbum());
            musicPlaying.setAudioInfoList(mMusicspeechModel.getAudioInfoList(), 0);
            musicPlaying.checkAndSetMusicType("xmly");
            musicPlaying.startPlayAudioInfo("ASR");
            EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
        } else if (mMusicspeechModel.containAction(128)) {
            // An empty keyword does nothing. Otherwise the search plays the result itself, with no
            // listener.
            String keyWord = mMusicspeechModel.getKeyWord();
            if (!TextUtils.isEmpty(keyWord)) {
                KeywordTrack.asrSearchKeywordFromSpeech(keyWord, 0)
                        .subscribe(new SpeechSearchResult(keyWord, true));
            }
        } else if (mMusicspeechModel.containAction(32)) {
            // A keyword opens that section. Without one, the player's current list is restarted.
            if(!TextUtils.isEmpty(mMusicspeechModel.getKeyWord())){
                KeywordTrack.asrXmlyItem(mMusicspeechModel.getKeyWord());
                return;
            }
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying == null)
                return;
            musicPlaying.checkAndSetMusicType("xmly");
            musicPlaying.startPlayAudioInfo("ASR");
            EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);


        }
    }

    /**
     * success receives a model ready for dispatchAction. faild is called on error or on a null or
     * empty result.
     */
    public interface SearchListener {
        void success(MusicSpeechModel model);
        void faild();
    }


}
