/*
 * Turns recognised speech and wake-word phrases into music playback commands. process() tests the
 * raw text and the parsed result against an ordered chain of regex patterns and focus or intent
 * fields. It then picks a dispatcher, either from the phrase or from the current music type
 * reported by MusicPlayingManager, and records the chosen MUSICACTION and source actions in the
 * shared MusicSpeechModel. The SlaverMusicResult it returns reads that same model later in
 * doAction() to carry out the command, mostly through runOnVoiceDestroy. dispatchMvw does the same
 * for wake words, and isConflictWord ranks phrases with small integer codes.
 */
package net.fennora.sytaren.music.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.music.speech.MusicSpeechModel.MUSICACTION;
import net.fennora.sytaren.music.speech.dispatcher.BaseMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.DefaultMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.QQMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.RadioMusicDispatcher;
import net.fennora.sytaren.music.speech.dispatcher.XmlyMusicDispatcher;
import net.fennora.sytaren.music.speech.txzplayer.TxzMusicTools;
import net.fennora.sytaren.music.ui.mirror.layer.LocalMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.layer.MusicPlayingLayer;
import net.fennora.sytaren.music.ui.mirror.layer.QQMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.main.XmlyMusicFragmentLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_START;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.speech.utils.SpeechDisableUtils;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DynamicPermissionManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * One instance owns one model. Every result it creates, every wake-word dispatch and the TXZ tool
 * listener read and write that same model, so the model always reflects the most recent call.
 */
public class SlaverNewMusic extends VoiceSlaver implements MvwForSlaverListener {
    private static final String TAG = "SlaverNewMusic";
    private static final String INS_TYPE_PLAY = "PLAY";
    /**
     * Compared against the intent type of the parsed result. When the focus is "music", this value
     * forces a next-track reading in both matchNextOrPreviousControl and tryNextOrPreviousControl.
     */
    private static final String INS_TYPE_NEXT = "NEXT";
    /**
     * Anchored with ^ and $, so the whole utterance must fit. The optional leading groups allow a
     * subject and modal words before the verb, and group(1) captures the final object word.
     * getProcessCertainty tests it directly with matches().
     */
    public static final Pattern cmd_close_music = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(?:\u5173[\u95ed\u6389\u4e86]|\u9000\u51fa)(\u97f3\u4e50|\u64ad\u653e)$");
    /**
     * Not anchored. Whether text around the phrase is tolerated depends on how matcherPattern
     * applies it, because matchPauseMusic only uses it through that helper.
     */
    public static final Pattern music_no_pattern = Pattern.compile("(?:\u522b|\u4e0d\u8981?)(\u653e|\u5531)(?:\u6b4c|\u97f3\u4e50)?(?:\u4e86|\u5566|\u55ef|\u5440)");
    public static final Pattern music_no_pattern_2 = Pattern.compile("(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)\u4e0d(\u60f3|\u8981)(\u653e|\u5531|\u64ad|\u542c)(?:\u6b4c|\u97f3\u4e50)?(?:\u4e86|\u5566|\u55ef|\u5440)");
    public static final Pattern music_no_pattern_3 = Pattern.compile("\u95ed\u5634");
    /**
     * Anchored like cmd_close_music but with a different verb group. matchPauseMusic tries this
     * pattern first, before the three unanchored refusal patterns.
     */
    public static final Pattern music_no_pattern_4 = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(?:\u505c\u6b62|\u6682\u505c)(\u97f3\u4e50|\u64ad\u653e)$");
    /**
     * Anchored. matchPlayMusic treats a full match as an explicit request to start playback.
     */
    public static final Pattern cmd_open_music = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?\u6253\u5f00\u97f3\u4e50$");
    /**
     * group(1) is lazy and is followed by an optional closing particle and $. For an utterance
     * that ends in one of the listed particles, the group therefore stops just before it, and the
     * particle stays out of the extracted keyword. The optional quantity and measure words before
     * the group are also consumed first, so they never reach the keyword.
     */
    public static final Pattern music_pattern_1 = Pattern.compile("^\u7ed9?(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa|\u8001\u5b50)?\u60f3?\u8981?(?:\u64ad\u653e?|(?:\u653e|\u542c|\u6765))\u4e00?\u70b9?\u9996?\u6b4c?\u66f2?\u53eb?(.+?)(?:\u4e86|\u5566|\u5427|\u54e6|\u554a|\u5440|\u628a|\u62c9|\u55ef|\u7684)?$");
    /**
     * This is the second keyword extractor. Wherever both this pattern and music_pattern_1 match,
     * the callers prefer this pattern's group(1). Up to three repeats of the trailing listen
     * character are absorbed before the optional particle.
     */
    public static final Pattern music_pattern_2 = Pattern.compile("^\u7ed9?(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa|\u8001\u5b50)?\u60f3?\u8981?\u64ad?\u653e\u4e00?\u9996?(.+?)\u6765?\u542c{0,3}(?:\u4e86|\u5566|\u5427|\u54e6|\u554a|\u5440|\u628a|\u62c9|\u55ef|\u7684)?$");
    /**
     * Not anchored. group(1) captures the whole next-track marker, and groups 2 and 3 capture its
     * parts. It is used both through matcherPattern and with a whole-text matches() for command
     * foci.
     */
    public static final Pattern cmd_next_music = Pattern.compile("\u7ed9?(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa|\u8001\u5b50)?\u60f3?\u8981?(?:\u64ad\u653e?|(?:\u653e|\u542c|\u6765))?((\u4e0b|\u540e)\u4e00(\u9996|\u66f2|\u4e2a|\u53f0))\u6b4c?");
    /**
     * Mirror of cmd_next_music for the previous-track marker. It has the same unanchored form and
     * the same group layout.
     */
    public static final Pattern cmd_prev_music = Pattern.compile("\u7ed9?(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa|\u8001\u5b50)?\u60f3?\u8981?(?:\u64ad\u653e?|(?:\u653e|\u542c|\u6765))?((\u4e0a|\u524d)\u4e00(\u9996|\u66f2|\u4e2a|\u53f0))\u6b4c?");
    /**
     * The alternation lets the qualifier word come either before or after the locality word. A
     * full match sends playback straight to the local dispatcher with source action 0.
     */
    public static final Pattern music_play_all_local_pattern = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(\u64ad\u653e|\u542c|\u653e)?(((\u6240\u6709|\u5168\u90e8)?\u672c\u5730)|(\u672c\u5730(\u6240\u6709|\u5168\u90e8)))\u7684?(\u97f3\u4e50|\u6b4c\u66f2)$");
    /**
     * CASE_INSENSITIVE lets the Latin letters in the phrase match in either case.
     */
    public static final Pattern cmd_play_qq_music = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(?:\u64ad\u653e|\u542c|\u6536\u542c|\u540c\u6b65|\u8fde\u63a5|\u653e)QQ\u97f3\u4e50$", Pattern.CASE_INSENSITIVE);
    /**
     * Anchored. The network qualifier and the trailing station-type suffix are both optional here.
     */
    public static final Pattern cmd_listen_radio = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(?:\u542c|(\u64ad?\u653e))(?:(\u7f51\u7edc)?\u7535\u53f0)\u7684?(?:\u672c\u5730\u53f0|\u7f51\u7edc\u53f0|\u6700\u8fd1\u6536\u542c)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Unlike cmd_listen_radio, this pattern requires one of the trailing suffixes, and it also
     * accepts the alternative news noun.
     */
    public static final Pattern cmd_listen_radio_2 = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?(?:\u542c|(\u64ad?\u653e))(?:((\u7f51\u7edc)?\u7535\u53f0)|(\u65b0\u95fb))?\u7684?(?:\u672c\u5730\u53f0|\u7f51\u7edc\u53f0|\u6700\u8fd1\u6536\u542c)$", Pattern.CASE_INSENSITIVE);
    /**
     * Anchored at the start only, with no $. Whether trailing text is accepted depends on
     * matcherPattern.
     */
    public static final Pattern cmd_favor_music = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?\u6536\u85cf\u8fd9\u9996\u6b4c", Pattern.CASE_INSENSITIVE);
    /**
     * The object group is optional, so the cancel-favourite verb on its own is enough.
     */
    public static final Pattern cmd_unFavor_music = Pattern.compile("^(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa)?\u60f3?\u8981?\u53d6\u6d88\u6536\u85cf(\u8fd9\u9996\u6b4c)?", Pattern.CASE_INSENSITIVE);
    /**
     * process() tests this with matches() on the comma-stripped text. A full match returns an
     * empty result, so none of the music branches run.
     */
    public static final Pattern cmd_unSupport_order = Pattern.compile("\u64ad?\u653e(\u6536\u97f3\u673a|\u89c6\u5c4f|\u89c6\u9891|\u56fe\u7247)");
    /**
     * matchPlayMusic uses matches(), so this succeeds only when the whole utterance is this short
     * play phrase.
     */
    public static final Pattern text_play = Pattern.compile("\u64ad?\u653e\u4e00[\u4e2a\u9996\u66f2]");
    /**
     * Every element before the final literal is optional, so that literal alone satisfies the
     * pattern. process() returns an empty result when it matches.
     */
    public static final Pattern cmd_listen_story = Pattern.compile("\u7ed9?(?:\u6211|\u6715|\u4f60|\u5be1\u4eba|\u4ffa|\u8001\u5b50)?\u60f3?\u8981?(?:\u64ad\u653e?|(?:\u653e|\u542c|\u6765|\u8bb2))?(\u4e00?(\u9996|\u4e2a))?\u6545\u4e8b");
    /**
     * Applied with matches() to the program field of the parsed result, not to the raw text.
     */
    private static final Pattern NOT_SUPPORT_PROGRAM = Pattern.compile("\u6210\u8bed|\u6210\u8bed\u6545\u4e8b");
    /**
     * dispatchMvw tests wake words with matches() against this pattern first, so a pause phrase
     * wins over the continue and next/previous checks.
     */
    private static final Pattern pause_music = Pattern.compile("(\u6211\u8981\u6682\u505c)|((\u6682\u505c|\u505c\u6b62)(\u64ad\u653e|\u97f3\u4e50))");

    /**
     * Used only for wake words. A match leads to tryNextOrPreviousControlByMvw with action 2.
     */
    private static final Pattern play_next = Pattern.compile("(\u6362\u9996\u6b4c)|((\u64ad\u653e)?\u4e0b\u4e00[\u9996\u66f2\u4e2a\u53f0])");
    /**
     * The wake-word counterpart of play_next. A match passes action 1.
     */
    private static final Pattern play_pre = Pattern.compile("(\u64ad\u653e)?\u4e0a\u4e00[\u9996\u66f2\u4e2a\u53f0]");
    /**
     * isConflictWord tests STOP together with PLAY_PAUSE using matches(). The lone last
     * alternative therefore counts only when the whole text is exactly that word.
     */
    private static final Pattern STOP = Pattern.compile("(\u505c\u6b62\u64ad\u653e)|(\u6682\u505c\u97f3\u4e50)|(\u6211\u8981\u6682\u505c)|(\u6682\u505c)");
    private static final Pattern OPEN_PLAYER = Pattern.compile("\u6253\u5f00(\u64ad\u653e\u5668|\u64ad\u653e(\u9875\u9762|\u754c\u9762))");
    /**
     * All leading parts and the measure word are optional. The trailing noun group is also
     * optional, so the bare marker alone matches.
     */
    private static final Pattern PLAY_PRE = Pattern.compile("\u6211?\u60f3?\u8981?((\u64ad\u653e)|\u542c)?[\u4e0a\u524d]\u4e00[\u66f2\u9996\u4e2a\u652f]?(\u6b4c|\u6b4c\u66f2|\u97f3\u4e50)?");
    /**
     * The two trailing alternatives accept fixed switch-song phrases in addition to the
     * next-marker form.
     */
    private static final Pattern PLAY_NEXT = Pattern.compile("\u6211?\u60f3?\u8981?((\u64ad\u653e)|\u542c)?[\u4e0b\u540e]\u4e00[\u66f2\u9996\u4e2a\u652f]?(\u6b4c|\u6b4c\u66f2|\u97f3\u4e50)?|(\u5207\u6b4c)|(\u6362\u9996\u6b4c)");
    private static final Pattern PLAY_PAUSE = Pattern.compile("((\u6682\u505c)|(\u505c\u6b62))\u64ad[\u653e\u6b4c]|(\u6682\u505c\u97f3\u4e50)|(\u6211\u8981\u6682\u505c)|(\u6682\u505c\u64ad\u653e\u5e7f\u64ad)");
    /**
     * The final bare alternative means the single play word matches on its own. isConflictWord
     * records that case as isPlay, and the Bluetooth check uses it.
     */
    private static final Pattern PLAY = Pattern.compile("(((\u7ee7\u7eed)|(\u5f00\u59cb))\u64ad[\u653e\u6b4c]|(\u64ad\u653e\u7535\u53f0)|(\u6211\u8981\u64ad\u653e))|((\u7ee7\u7eed)?\u64ad\u653e\u6b4c\u66f2)|(\u6211\u8981\u64ad\u653e)|(\u64ad\u653e)");
    private static final Pattern OPEN_AUDIO = Pattern.compile("(\u6253\u5f00)?(\u7535\u53f0)");
    private static final Pattern SEARCH = Pattern.compile("(\u641c\u7d22)");
    private static final Pattern LIST_LOOP = Pattern.compile("(\u5217\u8868\u5faa\u73af)|(\u987a\u5e8f\u64ad\u653e)|(\u6309\u7167\u987a\u5e8f\u64ad\u653e)|((\u6b4c|\u6b4c\u66f2|\u97f3\u4e50)\u987a\u5e8f\u5faa\u73af)|(\u987a\u5e8f\u5faa\u73af(\u6b4c|\u6b4c\u66f2|\u97f3\u4e50))");
    private static final Pattern SINGLE = Pattern.compile("(\u5355\u66f2\u5faa\u73af|\u91cd\u590d\u64ad\u653e\u8fd9\u9996\u6b4c|((\u6b4c|\u6b4c\u66f2|\u97f3\u4e50)\u5355\u66f2\u5faa\u73af))|(\u5355\u66f2\u5faa\u73af(\u6b4c|\u6b4c\u66f2|\u97f3\u4e50))");
    private static final Pattern RANDOM = Pattern.compile("(\u968f\u673a\u64ad\u653e)|((\u6b4c|\u6b4c\u66f2|\u97f3\u4e50)\u968f\u673a\u64ad\u653e)|(\u968f\u673a\u64ad\u653e(\u6b4c|\u6b4c\u66f2|\u97f3\u4e50))");
    /**
     * The protected POP_ITEM patterns and the favourite-radio pattern are tested in the same
     * isConflictWord group as SEARCH, and all of them return 2.
     */
    protected static final Pattern POP_ITEM_SONG_LISG = Pattern.compile("(\u6b4c\u66f2\u5217\u8868)");
    protected static final Pattern POP_ITEM_FOLDER = Pattern.compile("(\u6587\u4ef6\u5939)");
    protected static final Pattern POP_ITEM_SCAN = Pattern.compile("(\u626b\u63cf\u6b4c\u66f2)");
    protected static final Pattern OPEN_CLOSE_FAVOR_RADIO = Pattern.compile("(\u6253\u5f00\u6536\u85cf\u9891\u9053)|(\u6253\u5f00\u6536\u85cf\u7684\u7535\u53f0)|(\u5173\u95ed\u6536\u85cf\u9891\u9053)|(\u5173\u95ed\u6536\u85cf\u7684\u7535\u53f0)");
    private static final Pattern PRE_PAGE = Pattern.compile("(\u4e0a\u4e00\u9875)");
    private static final Pattern NEXT_PAGE = Pattern.compile("(\u4e0b\u4e00\u9875)");
    private static final Pattern CLOSE_MEDIA = Pattern.compile("(\u5173\u95ed\u591a\u5a92\u4f53)");
    private static final Pattern LOCAL_MUSIC = Pattern.compile("(\u672c\u5730\u6b4c\u66f2)|(\u672c\u5730\u97f3\u4e50)");
    /**
     * Lists fixed phrasings, with an optional measure word only in the last alternative. The
     * next-direction pattern below has the same layout plus two change-station phrases.
     */
    protected static final Pattern PRE_RADIO = Pattern.compile("(\u4e0a\u4e00\u53f0)|(\u4e0a\u4e2a\u53f0)|(\u64ad\u653e\u4e0a\u4e00\u53f0)|(\u64ad\u653e\u4e0a\u4e00\u9891\u9053)|(\u4e0a\u4e00\u4e2a\u53f0)|(\u4e0a\u4e00\u4e2a\u9891\u9053)|(\u4e0a\u4e00\u4e2a\u8c03\u9891)|(\u4e0a\u4e00\u8c03\u9891)|(\u4e0a\u4e00(\u4e2a)?\u8282\u76ee)");
    protected static final Pattern NEXT_RADIO = Pattern.compile("(\u4e0b\u4e00\u53f0)|(\u4e0b\u4e2a\u53f0)|(\u64ad\u653e\u4e0b\u4e00\u53f0)|(\u64ad\u653e\u4e0b\u4e00\u9891\u9053)|(\u4e0b\u4e00\u4e2a\u53f0)|(\u4e0b\u4e00\u4e2a\u9891\u9053)|(\u4e0b\u4e00\u4e2a\u8c03\u9891)|(\u4e0b\u4e00\u8c03\u9891)|(\u6362\u4e2a\u53f0)|(\u6362\u4e00\u4e2a\u53f0)|(\u4e0b\u4e00(\u4e2a)?\u8282\u76ee)");
    private static final Pattern OPEN_RADIO = Pattern.compile("((\u6211\u60f3\u8981\u542c|\u6211\u60f3\u542c|\u6211\u8981\u542c|\u542c|\u6253\u5f00|\u64ad\u653e|\u8fdb\u5165|\u5f00\u542f|\u542f\u52a8|\u5207\u5230)(\u6536\u97f3\u673a|\u5e7f\u64ad))|(\u6536\u97f3\u673a|\u6253\u5f00\u6536\u97f3\u673a|\u542f\u52a8\u6536\u97f3\u673a|\u628a\u6536\u97f3\u673a\u6253\u5f00)");
    private static final Pattern EXIT_RADIO = Pattern.compile("(\u5173\u95ed\u6536\u97f3\u673a|\u505c\u6b62\u6536\u97f3\u673a|\u9000\u51fa\u6536\u97f3\u673a|\u628a\u6536\u97f3\u673a\u5173\u6389|\u628a\u6536\u97f3\u673a\u5173\u4e86)");
    /**
     * After the prefix, at least one digit must appear somewhere. The lazy (.*?) lets the first
     * digit come anywhere after the prefix, and (.*) absorbs the rest.
     */
    private static final Pattern SELECT_CHANNEL = Pattern.compile("(\u8c03\u9891|\u8c03\u9891\u5230|\u6211\u8981\u542cFM|\u6211\u60f3\u542cFM|FM|\u6536\u542cFM|\u6211\u60f3\u542cfm|fm|\u6536\u542cfm|\u64ad\u653e\u8c03\u9891fm|\u6253\u5f00\u8c03\u9891fm|\u64ad\u653e\u8c03\u9891FM|\u6253\u5f00\u8c03\u9891FM)(.*?)\\d(.*)");
    private static final Pattern CLOSE_BLUETOOTH_MUSIC = Pattern.compile("(\u5173\u95ed|\u505c\u6b62|\u5173\u6389)(\u84dd\u7259\u97f3\u4e50)");
    private static final Pattern CLOSE_MUSIC = Pattern.compile("(\u5173\u95ed|\u9000\u51fa)\u97f3\u4e50");
    private static final Pattern PAUSE_CLOSE_MUSIC = Pattern.compile("(\u628a\u97f3\u4e50\u5173\u4e86)|(\u5173\u6389\u97f3\u4e50)");
    /**
     * Combines each first word with each second word. A full match also updates the last change
     * source when the current type is "qplay", before isConflictWord returns 3.
     */
    private static final Pattern PLAY_BLUETOOTH = Pattern.compile("(\u64ad\u653e|\u84dd\u7259\u97f3\u4e50|\u84dd\u7259|\u6211\u8981\u542c)(\u84dd\u7259\u97f3\u4e50|\u84dd\u7259|\u64ad\u653e)");
    private static final Pattern FAVOR = Pattern.compile("(\u6536\u85cf)|(\u6536\u85cf\u8fd9\u9996)|(\u6536\u85cf\u8fd9\u4e2a)|(\u6211\u8981\u6536\u85cf)|(\u52a0\u5165\u6536\u85cf)");
    private static final Pattern UNFAVOR = Pattern.compile("(\u53d6\u6d88\u6536\u85cf)");
    private static final Pattern CLOSE_XMLY_SUBSCRIBE = Pattern.compile("(\u5173\u95ed|\u505c\u6b62|\u9000\u51fa)(\u8ba2\u9605)[\u7684](\u8282\u76ee|\u7f51\u7edc\u7535\u53f0\u8282\u76ee|\u542c\u4e66\u8282\u76ee)");
    private static final Pattern CLOSE_XMLY_FAVOR = Pattern.compile("(\u5173\u95ed|\u505c\u6b62|\u9000\u51fa)(\u6536\u85cf)[\u7684](\u8282\u76ee|\u7f51\u7edc\u7535\u53f0\u8282\u76ee|\u542c\u4e66\u8282\u76ee)");
    private static final Pattern PLAY_MUSIC = Pattern.compile("\u542c\u97f3\u4e50|\u6211\u8981\u542c\u97f3\u4e50|\u6211\u8981\u542c\u6b4c\u66f2|\u6211\u8981\u542c\u6b4c|\u5f00\u59cb\u64ad\u653e\u97f3\u4e50|\u6211\u60f3\u542c\u6bcf\u65e5\u63a8\u8350\u97f3\u4e50|\u64ad\u653e\u6bcf\u65e5\u63a8\u8350\u97f3\u4e50|\u64ad\u653e\u97f3\u4e50");
    /**
     * Each dispatcher handles one playback source. getCurrentMusicDispatcher picks among them by
     * the current music type, and falls back to the local one.
     */
    private QQMusicDispatcher qqMusicDispatcher;
    private LocalMusicDispatcher localMusicDispatcher;
    private XmlyMusicDispatcher xmlyMusicDispatcher;
    private RadioMusicDispatcher radioMusicDispatcher;
    private BaseMusicDispatcher defaultMusicDispatcher;
    /**
     * Created lazily in initSlaverTools. newSession forwards to it only after that has happened.
     */
    private TxzMusicTools txzMusicTools;

    /**
     * The local dispatcher is obtained through getInstance(), while the other four are constructed
     * here with this context.
     */
    public SlaverNewMusic(Context context) {
        this.context = context;
        this.qqMusicDispatcher = new QQMusicDispatcher(context);
        this.localMusicDispatcher = LocalMusicDispatcher.getInstance();
        xmlyMusicDispatcher = new XmlyMusicDispatcher(context);
        radioMusicDispatcher = new RadioMusicDispatcher(context);
        defaultMusicDispatcher = new DefaultMusicDispatcher(context);
    }

    private Context context;

    /**
     * Builds the same "bc_when_asr_play" intent that the playback receiver expects and calls its
     * onReceive directly on the current thread, rather than broadcasting it. It returns silently
     * when the model lacks an album or has no songs.
     */
    private void executePlayMusic() {
        AudioAlbum album = model != null ? model.getAudioAlbum() : null;
        List<AudioInfo> songs = model != null ? model.getAudioInfoList() : null;
        if (album == null || songs == null || songs.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("bc_when_asr_play");
        Bundle bundle = new Bundle();
        bundle.putParcelable("AudioAlbum", album);
        // The songs are copied into an ArrayList because putParcelableArrayList only accepts that
        // type.
        ArrayList<AudioInfo> audioList = new ArrayList<AudioInfo>();
        audioList.addAll(songs);
        bundle.putParcelableArrayList("AudioList", audioList);
        // Position and type are read from the model, which the search that produced the QUERY
        // action must already have filled.
        bundle.putInt("position", model.getPlayingPosition());
        bundle.putInt("type", model.getType());
        intent.putExtras(bundle);
        // When the status manager has no receiver registered, the prepared intent is dropped.
        BroadcastReceiver receiver = MusicPlayerStatusManager.getInstance(context).getBroadcastReceiver();
        if (receiver != null) {
            receiver.onReceive(context, intent);
        }
    }

    /**
     * Starts the model's song list at index 0. The from tag is passed on to the controller, and a
     * null or empty list only logs a warning.
     */
    private void executePlayQQMusic(String from) {
        L.d(TAG, "executePlayQQMusic()  form = " + from);
        List<Data.Song> songs = model.getSongList();
        if (songs == null || songs.isEmpty()) {
            L.w(TAG, "songList is null");
            return;
        }

        QQMusicController.getInstance(context).playSongAtIndex(from, model.getSongList(), 0, null);
    }

    /**
     * Only records CLOSE with an empty reply. The actual close runs later, when doPlayAction sees
     * the CLOSE action.
     */
    private void tryClose(SlaverMusicResult result) {
        model.setMusicaction(MUSICACTION.CLOSE);
        result.resultCode = ProcessResultCode.Succeed;
        result.ttsString = "";
    }

    /**
     * Resumes or starts playback on the source that is current. Local is tested first. An empty
     * type counts as "qplay" when QQ is supported, and otherwise reaches the default dispatcher.
     * Source actions set here are 0 for local, 1 for QQ, 32 for xmly and 16 for radio. When
     * Config.isLHU() is true, an xmly or radio type enters its branch but leaves the model and
     * result untouched. A null MusicPlaying also leaves the result at None.
     */
    private void tryPlayOrderly(SlaverMusicResult result, SRData data) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String musicType = musicPlaying.getCurrentMusicType();
            if ("local".equalsIgnoreCase(musicType)) {
                model.setMusicaction(MUSICACTION.PLAY);
                model.setSourceAction(0);
                localMusicDispatcher.dispatchPlay(result, data, model);
            } else if (QQMusicApi.getInstance(context).supportQQMusic()
                    && ("qplay".equalsIgnoreCase(musicType) || TextUtils.isEmpty(musicType))) {
                model.setMusicaction(MUSICACTION.PLAY);
                model.setSourceAction(1);
                qqMusicDispatcher.dispatchPlay(result, data, model);
            } else if ("xmly".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(32);
                    xmlyMusicDispatcher.dispatchPlay(result, data, model);
                }
            } else if ("radio".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(16);
                    radioMusicDispatcher.dispatchPlay(result, data, model);
                }
            } else {
                defaultMusicDispatcher.dispatchPlay(result, data, model);
            }
        }
    }

    /**
     * The same source selection as tryPlayOrderly, driven by a wake word instead of an SRData.
     * Each dispatcher receives the raw word through dispatchPlayContinueByMvW.
     */
    private void tryPlayContinueByMvw(SlaverMusicResult result, String rawText) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String musicType = musicPlaying.getCurrentMusicType();
            L.d(TAG, "tryPlayContinueByMvw musicType = " + musicType);
            if ("local".equalsIgnoreCase(musicType)) {
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.PLAY);
                localMusicDispatcher.dispatchPlayContinueByMvW(result, rawText, model);
            } else if (QQMusicApi.getInstance(context).supportQQMusic() &&
                    (("qplay".equalsIgnoreCase(musicType)) || TextUtils.isEmpty(musicType))) {
                model.setSourceAction(1);
                model.setMusicaction(MUSICACTION.PLAY);
                qqMusicDispatcher.dispatchPlayContinueByMvW(result, rawText, model);
            } else if ("xmly".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(32);
                    xmlyMusicDispatcher.dispatchPlayContinueByMvW(result, rawText, model);
                }
            } else if ("radio".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(16);
                    radioMusicDispatcher.dispatchPlayContinueByMvW(result, rawText, model);
                }
            } else {
                defaultMusicDispatcher.dispatchPlayContinueByMvW(result, rawText, model);
            }
        }
    }

    /**
     * Differs from the other play selectors in how it treats an empty type. Because && binds
     * tighter than ||, the QQ condition reads "qplay" OR (empty AND no local music). An empty type
     * with local music goes to the local branch. An empty type with no local music goes to QQ when
     * it is supported, and to the default dispatcher when it is not.
     */
    private void tryPlayOrderlyByMvw(SlaverMusicResult result, String rawText) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String musicType = musicPlaying.getCurrentMusicType();
            if ("local".equalsIgnoreCase(musicType) ||
                    (TextUtils.isEmpty(musicType) && SpeechMusicUtils.isHaveLocalMusic())) {
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.PLAY);
                localMusicDispatcher.dispatchPlayByMvW(result, rawText, model);
            } else if (QQMusicApi.getInstance(context).supportQQMusic() &&
                    ("qplay".equalsIgnoreCase(musicType) || TextUtils.isEmpty(musicType) && !SpeechMusicUtils.isHaveLocalMusic())) {
                model.setMusicaction(MUSICACTION.PLAY);
                model.setSourceAction(1);
                qqMusicDispatcher.dispatchPlayByMvW(result, rawText, model);
            } else if ("xmly".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(32);
                    xmlyMusicDispatcher.dispatchPlayByMvW(result, rawText, model);
                }
            } else if ("radio".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(16);
                    radioMusicDispatcher.dispatchPlayByMvW(result, rawText, model);
                }
            } else {
                defaultMusicDispatcher.dispatchPlayByMvW(result, rawText, model);
            }
        }
    }

    /**
     * Records PAUSE for doAction. On DA products it also sends the pause command through
     * TxzACMTools at once, without waiting for doAction.
     */
    private void tryPause(SlaverMusicResult result) {
        model.setMusicaction(MUSICACTION.PAUSE);
        result.resultCode = ProcessResultCode.Succeed;
        result.ttsString = "";
        PXCForCar mPxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (mPxcForCar.isDAProduct()) {
            TxzACMTools.getInstance(context).doAction("\u6682\u505c\u64ad\u653e");
        }
    }

    /**
     * Handles spoken next and previous commands. The current source's dispatcher first gets a
     * chance to claim the request through dispatchPlayException, which sets ysj. The direction is
     * recorded in the model in every case, and only then does a true ysj end the method. An xmly
     * type on LHU returns before anything is set, and a null MusicPlaying leaves the result at
     * None.
     */
    private void tryNextOrPreviousControl(SlaverMusicResult result, SRData data) {
        String name = data.getResult().getResultObject().getName();
        String category = data.getResult().getResultObject().getCategory();
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String musicType = musicPlaying.getCurrentMusicType();
            boolean ysj = false;
            if ("xmly".equalsIgnoreCase(musicType)) {
                if (Config.isLHU()) {
                    return;
                }
                ysj = xmlyMusicDispatcher.dispatchPlayException(result, data, model);
            } else if ("local".equalsIgnoreCase(musicType)) {
                ysj = localMusicDispatcher.dispatchPlayException(result, data, model);
            } else if (QQMusicApi.getInstance(context).supportQQMusic() && "qplay".equalsIgnoreCase(musicType)) {
                ysj = qqMusicDispatcher.dispatchPlayException(result, data, model);
            }
            boolean next = false;
            boolean pre = false;
            // startsWith matches only when the marker begins the name, so a name with the marker
            // in the middle relies on the category test below.
            boolean next_valid = name != null && name.startsWith("\u4e0b\u4e00\u9996");
            // next is true when the name starts with the next marker, when the category is
            // play-mode or track and the name contains the alternate next marker, or when the raw
            // text matches cmd_next_music. The category branch requires a non-null name.
            next = (next_valid || (category != null && (category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_play_mode)) || category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_track))) && name != null && name.contains("\u540e\u4e00\u9996"))) || matcherPattern(cmd_next_music, data);
            boolean pre_valid = name != null && name.startsWith("\u4e0a\u4e00\u9996");
            // pre mirrors next, using the previous markers. The action below tests pre before
            // next, so an utterance that sets both ends up as PREV.
            pre = pre_valid || (category != null && (category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_play_mode)) || category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_track))) && name != null && name.contains("\u524d\u4e00\u9996")) || matcherPattern(cmd_prev_music, data);
            // For the cmdControl focus, a whole-text matches() can also set the flags. Next is
            // tried first, and pre is only consulted when next fails.
            if ("cmdControl".equals(data.getFocus())) {
                String rawText = data.getRawText();
                if (cmd_next_music.matcher(rawText).matches()) {
                    next = true;
                } else if (cmd_prev_music.matcher(rawText).matches()) {
                    pre = true;
                }
            }
            String ins_type = data.getResult().getResultObject().getIntType();
            if ("music".equals(data.getFocus()) && INS_TYPE_NEXT.equals(ins_type)) {
                next = true;
            }

            if (pre) {
                model.setMusicaction(MUSICACTION.PREV);
            } else if (next) {
                model.setMusicaction(MUSICACTION.NEXT);
            }
            if (ysj) {
                return;
            }
            result.ttsString = "";
            // The no-music reply applies only when the playing list is empty and the type is not
            // "qplay", because the QQ source keeps no list here. getPlayingAudioInfoList() must
            // not return null for this test.
            if (MusicPlayingManager.get().getPlayingAudioInfoList().size() == 0
                    && !"qplay".equals(musicPlaying.getCurrentMusicType())) {
                result.resultCode = ProcessResultCode.TTS;
                result.ttsString = MainApplication.getInstance().getString(R.string.speech_understand_music_no_music);
            } else if (NetUtils.isMobileNetwork(context) && TrafficRemindManager.get().isNeedRemind()) {
                if (QQMusicApi.getInstance(context).supportQQMusic() && ("qplay".equalsIgnoreCase(musicType))) {
                    result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
                    TrafficRemindManager.get().setSpeechRemind(true);
                } else if (!"local".equalsIgnoreCase(musicType)) {
                    result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
                    TrafficRemindManager.get().setSpeechRemind(true);
                }
                result.resultCode = ProcessResultCode.Succeed;
            } else {
                result.resultCode = ProcessResultCode.Succeed;
            }
        }
    }

    /**
     * action is 2 for next and 1 for previous, as dispatchMvw passes them. An empty type sets
     * DEFAULT, so doPlayAction ignores the result. There is no radio branch, so a radio type goes
     * to the default dispatcher. An xmly type on LHU does nothing.
     */
    private void tryNextOrPreviousControlByMvw(SlaverMusicResult result, int action) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String musicType = musicPlaying.getCurrentMusicType();
            if (TextUtils.isEmpty(musicType)) {
                result.resultCode = ProcessResultCode.Succeed;
                model.setMusicaction(MUSICACTION.DEFAULT);
                return;
            }
            if ("local".equalsIgnoreCase(musicType)) {
                localMusicDispatcher.dispatchPlayNextOrPreByMvW(result, action, model);
            } else if (QQMusicApi.getInstance(context).supportQQMusic() && ("qplay".equalsIgnoreCase(musicType))) {
                qqMusicDispatcher.dispatchPlayNextOrPreByMvW(result, action, model);
            } else if ("xmly".equalsIgnoreCase(musicType)) {
                if (!Config.isLHU()) {
                    xmlyMusicDispatcher.dispatchPlayNextOrPreByMvW(result, action, model);
                }
            } else {
                defaultMusicDispatcher.dispatchPlayNextOrPreByMvW(result, action, model);
            }
        }
    }

    /**
     * True only when the playback source equals the fixed source name and a singer or song is
     * present. Only null is checked, so an empty singer string still counts.
     */
    private boolean isSearchXMLY(SRData srData) {
        String playSource = srData.getResult().getResultObject().getPlaybackSource();
        if ("\u559c\u9a6c\u62c9\u96c5".equalsIgnoreCase(playSource)) {
            return srData.getResult().getResultObject().getSinger() != null || srData.getResult().getResultObject().getSong() != null;
        }
        return false;
    }

    /**
     * Both the focus and the intent type must match exactly, with case sensitivity, through
     * TextUtils.equals.
     */
    private boolean matchCollectMusic(SRData srData) {
        String focus = srData.getFocus();
        String insType = srData.getResult().getResultObject().getIntType();
        L.d(TAG, "focus is: " + focus + ", intType is: " + insType);
        if (TextUtils.equals(focus, "music") && TextUtils.equals(insType, "COLLECT")) {
            return true;
        }
        return false;
    }

    /**
     * Returns on the first test that succeeds. The tests run in this order: help topic with
     * continue or start words, cmd focus with PLAY intent, name equal to the play word, PLAY
     * intent with cmd focus and the play word in the text, a play-mode or track category with a
     * start or resume name, the short text_play form, and finally the open-music and wake-word
     * checks. rawText must be non-null because contains() is called on it without a check.
     */
    private boolean matchPlayMusic(SRData srData) {

        String topic = srData.getResult().getResultObject().getTopic();
        String rawText = srData.getRawText();
        if ("help_music".equalsIgnoreCase(topic)) {
            if (rawText.contains("\u7ee7\u7eed") || rawText.contains("\u5f00\u59cb")) {
                return true;
            }
        }
        String focus = srData.getFocus();
        String intType = srData.getResult().getResultObject().getIntType();
        if ("cmd".equals(focus) && "PLAY".equals(intType)) {
            return true;
        }
        String name = srData.getResult().getResultObject().getName();
        if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("\u64ad\u653e")) {
            return true;
        }
        if ("PLAY".equalsIgnoreCase(srData.getResult().getResultObject().getIntType())
                && "cmd".equalsIgnoreCase(srData.getResult().getFocus())
                && rawText.contains("\u64ad\u653e")) {
            return true;
        }
        String ttype = srData.getResult().getResultObject().getCategory();
        if (ttype != null
                && (ttype.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_play_mode))
                || ttype.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_track)))) {
            if (name != null && ("\u5f00\u59cb".equalsIgnoreCase(name) || "\u6062\u590d".equalsIgnoreCase(name))) {
                return true;
            }
        }

        Matcher m1 = music_pattern_1.matcher(srData.getRawText());
        Matcher m2 = music_pattern_2.matcher(srData.getRawText());
        Matcher m3 = text_play.matcher(srData.getRawText());
        String text = "";
        // matches() resets the matcher each time it is called, so re-running it inside the branch
        // is harmless. When both patterns match, the keyword from music_pattern_2 is used.
        if (m2.matches() || m1.matches()) {
            if (m2.matches()) {
                text = m2.group(1);
            } else if (m1.matches()) {
                text = m1.group(1);
            }
        }
        if (m3.matches()) {
            return true;
        }
        // The captured keyword counts as a generic request only when it equals one of four fixed
        // words. A specific song keyword therefore returns false here and is left for the search
        // paths in process().
        boolean match_cmd_open_music = cmd_open_music.matcher(rawText).matches() || "\u56de\u590d\u97f3\u4e50\u64ad\u653e".equalsIgnoreCase(rawText) ||
                "\u97f3\u4e50\u64ad\u653e\u7ee7\u7eed".equalsIgnoreCase(rawText) || "\u64ad\u653e\u97f3\u4e50".equalsIgnoreCase(text) ||
                "\u97f3\u4e50".equalsIgnoreCase(text) || "\u6b4c\u66f2".equalsIgnoreCase(text) || "\u6b4c".equalsIgnoreCase(text);
        boolean mvw_play_check = false;
        // This covers parses whose operation is play and whose name is one of the same four
        // generic words.
        if ((("play".equalsIgnoreCase(srData.getResult().getAction().getOperation())
                && ("\u64ad\u653e\u97f3\u4e50".equalsIgnoreCase(name)
                || "\u97f3\u4e50".equalsIgnoreCase(name)
                || "\u6b4c\u66f2".equalsIgnoreCase(name)
                || "\u6b4c".equalsIgnoreCase(name))))) {
            mvw_play_check = true;
        }
        //专门处理唤醒词
        if ("\u968f\u4fbf\u542c\u542c".equalsIgnoreCase(rawText)) {
            mvw_play_check = true;
        }

        return match_cmd_open_music || mvw_play_check;
    }

    /**
     * Any match of either next or previous pattern through matcherPattern decides at once. For cmd
     * and cmdControl foci, the answer then depends only on whole-text matches(). A music focus
     * with a NEXT intent returns true. Other foci fall back to matcherPattern again.
     */
    private boolean matchNextOrPreviousControl(SRData data) {
        String rawText = data.getRawText();
        if (!TextUtils.isEmpty(rawText)
                && (matcherPattern(cmd_prev_music, data) || matcherPattern(cmd_next_music, data))) {
            return true;
        }
        String category = data.getResult().getResultObject().getCategory();
        // A play-mode or track category needs one of the alternate previous or next markers
        // somewhere in the raw text.
        if (category != null
                && (category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_play_mode))
                || category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_track)))
                && (rawText.contains("\u524d\u4e00\u9996") || rawText.contains("\u540e\u4e00\u9996"))) {
            return true;
        }
        if ("cmdControl".equals(data.getFocus()) || "cmd".equals(data.getFocus())) {
            String rawText1 = data.getRawText();
            return cmd_next_music.matcher(rawText1).matches() || cmd_prev_music.matcher(rawText1).matches();
        } else {
            if ("music".equals(data.getFocus())) {
                String ins_type = data.getResult().getResultObject().getIntType();
                if (INS_TYPE_NEXT.equals(ins_type)) {
                    return true;
                }
            }
        }
        return (matcherPattern(cmd_next_music, data) || matcherPattern(cmd_prev_music, data));
    }

    /**
     * The early tests rely on parser fields: a stop or pause name, a PAUSE or STOP intent, or a
     * specific complaint topic. After those, any raw text that contains the pause word counts,
     * whatever the focus. process() calls this only after the play, next/previous and close
     * checks, so those readings take precedence.
     */
    private boolean matchPauseMusic(SRData data) {
        String rawText = data.getRawText();
        String topic = data.getResult().getResultObject().getTopic();
        String name = data.getResult().getResultObject().getName();
        String ins_type = data.getResult().getResultObject().getIntType();
        if (!TextUtils.isEmpty(name) && (name.equalsIgnoreCase("\u6682\u505c") || name.equalsIgnoreCase("\u505c\u6b62"))) {
            return true;
        }
        if (!TextUtils.isEmpty(ins_type) && ("PAUSE".equalsIgnoreCase(ins_type) || "STOP".equalsIgnoreCase(ins_type))) {
            return true;
        }
        if ("chat_\u62b1\u6028_\u95ed\u5634".equalsIgnoreCase(topic)) {
            return true;
        }
        if ("help_music".equalsIgnoreCase(topic)) {
            // For the help topic, the stop word anywhere in the text is enough. Outside that
            // topic, only the pause word gets this loose treatment.
            if (rawText.indexOf("\u505c\u6b62") != -1) {
                return true;
            }
        }
        if (rawText.indexOf("\u6682\u505c") != -1) {
            return true;
        }
        String category = data.getResult().getResultObject().getCategory();
        if (category != null && (category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_play_mode)) || category.equalsIgnoreCase(MainApplication.getInstance().getString(R.string.speech_cmd_category_track)))) {
            if (name != null && ("\u505c\u6b62".equalsIgnoreCase(name) || "\u6682\u505c".equalsIgnoreCase(name))) {
                return true;
            }
        }
        // The anchored refusal pattern is tried before the three unanchored ones.
        return matcherPattern(music_no_pattern_4, data) || matcherPattern(music_no_pattern, data) ||
                matcherPattern(music_no_pattern_2, data) || matcherPattern(music_no_pattern_3, data);
    }


    /**
     * Classifies the kept result from the previous turn. It returns 0 when that result had a name,
     * 1 when it had only a singer, and -1 when it had neither, when nothing is kept, or when
     * reading its fields throws.
     */
    private int getKeepSRDataType() {
        if (keepSRData != null) {
            try {
                String name = keepSRData.getResult().getResultObject().getName();

                if (!TextUtils.isEmpty(name)) {
                    return 0;
                }

                String singer = keepSRData.getResult().getResultObject().getSinger();

                if (!TextUtils.isEmpty(singer)) {
                    return 1;
                }

                return -1;

            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return -1;
    }

    /**
     * Stores this turn in keepSRData and stamps lastProcessTime before searching, so a follow-up
     * reply can be read against it. The name falls back to the song field. A name searches by name
     * plus singer. With neither name nor singer, the method extracts a keyword with the regexes,
     * or pauses or plays on a bare play operation, and returns true even when nothing was done. A
     * singer alone searches only for play or search operations. Every other path, including an
     * exception, ends in the regex fallback below.
     */
    private boolean tryQueryByNameOrSinger(SlaverMusicResult result, SRData data) {
        String text = data.getRawText();

        try {
            keepSRData = data;
            lastProcessTime = System.currentTimeMillis();
            String name = data.getResult().getResultObject().getName();
            if (name == null || name.length() == 0) {
                name = data.getResult().getResultObject().getSong();
            }
            String singer = data.getResult().getResultObject().getSinger();
            String op = data.getResult().getAction().getOperation();
            if (!TextUtils.isEmpty(name)) {
                return queryMusicItemsByKeyWords(result, data.getRawText(), name, singer);
            } else if (TextUtils.isEmpty(singer)) {
                Matcher m1 = music_pattern_2.matcher(data.getRawText());
                Matcher m2 = music_pattern_1.matcher(data.getRawText());
                if (m1.matches() || m2.matches()) {
                    if (m1.matches()) {
                        name = m1.group(1);
                    } else {
                        name = m2.group(1);
                    }
                    return queryMusicItemsByKeyWords(result, data.getRawText(), name, "");
                }
                // A bare play operation that contains a refusal or stop word is read as pause.
                // Otherwise it resumes the current source.
                if ("play".equalsIgnoreCase(op)) {//指令下达，播放歌曲，而没有歌曲参数
                    if (text.contains("\u4e0d\u8981") || text.contains("\u4e0d\u60f3") || text.contains("\u522b\u653e")
                            || text.contains("\u505c\u6b62")) {
                        tryPause(result);
                    } else {
                        tryPlayOrderly(result, data);
                    }
                }
                return true;
            } else if ("play".equalsIgnoreCase(op) || "search".equalsIgnoreCase(op)) {
                return queryMusicItemsByKeyWords(result, data.getRawText(), "", singer);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // This fallback returns false when neither pattern matches or the captured keyword is
        // empty. process() then returns the result unchanged.
        Matcher m1 = music_pattern_2.matcher(data.getRawText());
        Matcher m2 = music_pattern_1.matcher(data.getRawText());
        if (m1.matches() || m2.matches()) {
            String name = "";
            if (m1.matches()) {
                name = m1.group(1);
            } else if (m2.matches()) {
                name = m2.group(1);
            }
            if (!TextUtils.isEmpty(name)) {
                try {
                    return queryMusicItemsByKeyWords(result, text, name, "");
                } catch (Exception e) {
                    L.e(TAG, e);
                    return false;
                }
            }
        }
        return false;

    }

    /**
     * Reads the current utterance as an answer to the previous one. It returns false at once for
     * music or cmd focus. When the kept result had a name, the whole raw text becomes the name.
     * When it had only a singer, the text captured by SpeechUtils.multi_select_pattern2, or else
     * the whole text, becomes the singer. In every other case the raw text is used as the name.
     * lastProcessTime is refreshed after each query.
     */
    private boolean tryQueryMusicItemsByKey(SlaverMusicResult result, SRData data) {

        if ("music".equalsIgnoreCase(data.getFocus()) || "cmd".equalsIgnoreCase(data.getFocus())) {
            return false;
        }

        int type = getKeepSRDataType();
        if (type == 0) {

            boolean b = queryMusicItemsByKeyWords(result, data.getRawText(), data.getRawText(), "");
            lastProcessTime = System.currentTimeMillis();

            return b;

        } else if (type == 1) {

            Matcher m = SpeechUtils.multi_select_pattern2.matcher(data.getRawText());
            // find() looks for the selection phrase anywhere in the text. When nothing is found,
            // selectText becomes empty and the next line replaces it with the raw text.
            String selectText = m.find() ? m.group(1) : "";
            selectText = TextUtils.isEmpty(selectText) ? data.getRawText() : selectText;
            boolean b = queryMusicItemsByKeyWords(result, data.getRawText(), "", selectText);
            lastProcessTime = System.currentTimeMillis();

            return b;

        } else  {

            boolean b = queryMusicItemsByKeyWords(result, data.getRawText(), data.getRawText(), "");

            lastProcessTime = System.currentTimeMillis();

            return b;

        }

    }

    /**
     * The QQ search runs first when QQ is supported. When supportNiVoice() is true, its outcome is
     * ignored and the local search runs as well. After a successful search, pauseCarResumeIfNeed
     * is called on the dispatcher of the source currently playing, which need not be the one that
     * found the songs.
     */
    private boolean queryMusicItemsByKeyWords(SlaverMusicResult result, String text, String name, String singer) {
        if (QQMusicApi.getInstance(context).supportQQMusic()) {
            if (qqMusicDispatcher.search(text, name, singer, model, result) && !supportNiVoice()) {
                getCurrentMusicDispatcher().pauseCarResumeIfNeed(model);
                return true;
            }
        }
        if (localMusicDispatcher.search(text, name, singer, model, result)) {
            getCurrentMusicDispatcher().pauseCarResumeIfNeed(model);
            return true;
        }
        return false;
    }

    /**
     * Maps the current music type to its dispatcher, with case ignored. A null MusicPlaying, an
     * empty type or an unknown type all fall back to the local dispatcher. The mapping does not
     * check Config.isLHU().
     */
    private BaseMusicDispatcher getCurrentMusicDispatcher() {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if (musicPlaying != null) {
            String ms = musicPlaying.getCurrentMusicType();
            if ("qplay".equalsIgnoreCase(ms)) {
                return qqMusicDispatcher;
            } else if ("radio".equalsIgnoreCase(ms)) {
                return radioMusicDispatcher;
            } else if ("local".equalsIgnoreCase(ms)) {
                return localMusicDispatcher;
            } else if ("xmly".equalsIgnoreCase(ms)) {
                return xmlyMusicDispatcher;
            }
        }
        return localMusicDispatcher;
    }

    /**
     * Returns true when a play-mode phrase was found: for qplay, xmly and local the model and result
     * are filled, and for other sources the result says the mode is not supported.
     */
    private boolean tryHandlePlayOrder(SlaverMusicResult result, SRData data) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        String rawText = data.getRawText();
        if (musicPlaying == null || TextUtils.isEmpty(rawText)) {
            return false;
        }
        String musicType = musicPlaying.getCurrentMusicType();
        // A "qplay" type when QQ is not supported skips this branch. It then reaches the final
        // else and gets the unsupported-mode reply.
        if (QQMusicApi.getInstance(context).supportQQMusic() && ("qplay".equalsIgnoreCase(musicType))) {
            // The four sequential phrasings all map to SEQUENTIAL and use the same reply word.
            // They are tested before single and random, so text that contains both a sequential
            // word and the random word switches to sequential.
            if (rawText.contains(context.getString(R.string.speech_cmd_music_loop)) || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential_1))) {
                model.setMusicaction(MUSICACTION.SEQUENTIAL);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sequential));
                // Unlike the xmly branch, the QQ branch also hands the request to
                // dispatchPlayException after filling the model and result.
                qqMusicDispatcher.dispatchPlayException(result, data, model);
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                model.setMusicaction(MUSICACTION.SINGLE);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sin_loop));
                qqMusicDispatcher.dispatchPlayException(result, data, model);
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_random))) {
                model.setMusicaction(MUSICACTION.RANDOM);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_random));
                qqMusicDispatcher.dispatchPlayException(result, data, model);
            } else {
                return false;
            }
        } else if ("xmly".equalsIgnoreCase(musicType)) {
            if (rawText.contains(context.getString(R.string.speech_cmd_music_loop)) || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential_1))) {
                model.setMusicaction(MUSICACTION.SEQUENTIAL);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sequential));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                model.setMusicaction(MUSICACTION.SINGLE);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sin_loop));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_random))) {
                model.setMusicaction(MUSICACTION.RANDOM);
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_random));
            } else {
                return false;
            }
        } else if ("local".equalsIgnoreCase(musicType)) {
            if (rawText.contains(context.getString(R.string.speech_cmd_music_loop)) || rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential))
                    || rawText.contains(context.getString(R.string.speech_cmd_music_sequential_1))) {
                // A pending local permission problem lets the dispatcher fill the result instead.
                // The method still returns true, so process() stops here.
                if (!localMusicDispatcher.disPatchPermissionException(result, model)) {
                    model.setMusicaction(MUSICACTION.SEQUENTIAL);
                    result.resultCode = ProcessResultCode.Succeed;
                    result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sequential));
                }
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                if (!localMusicDispatcher.disPatchPermissionException(result, model)) {
                    model.setMusicaction(MUSICACTION.SINGLE);
                    result.resultCode = ProcessResultCode.Succeed;
                    result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_sin_loop));
                }
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_random))) {
                if (!localMusicDispatcher.disPatchPermissionException(result, model)) {
                    model.setMusicaction(MUSICACTION.RANDOM);
                    result.resultCode = ProcessResultCode.Succeed;
                    result.ttsString = String.format(context.getString(R.string.speech_music_mode_switch), context.getString(R.string.speech_cmd_music_random));
                }
            } else {
                return false;
            }
        } else {
            // For any other source, the reply says the mode is unsupported. The "###" placeholder
            // is replaced with the first mode word found, checked in the order listed here.
            if (rawText.contains(context.getString(R.string.speech_cmd_music_loop))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_loop));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_seq_loop))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_seq_loop));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sequential))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_sequential));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sequential_1))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_sequential_1));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sequential_1))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_sequential_1));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_sin_loop))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_sin_loop));
            } else if (rawText.contains(context.getString(R.string.speech_cmd_music_random))) {
                result.resultCode = ProcessResultCode.Succeed;
                result.ttsString = context.getString(R.string.speech_understand_music_unsupport_model_source).replace("###", context.getString(R.string.speech_cmd_music_random));
            } else {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Resetting the model stops the action and source actions from one session from reaching the
     * next session's doAction.
     */
    @Override
    public void newSession() {
        super.newSession();
        L.d(TAG, "newSession");
        model.reset();
        if (txzMusicTools != null) {
            txzMusicTools.newSession();
        }

    }

    @Override
    public ProcessResult process(SRData srData, boolean isLastSrv) {
        SlaverMusicResult result = new SlaverMusicResult();

        if (isLastSrv) {
            return result;
        } else if (!KeyConfig.get().supportLocalMusic() && !KeyConfig.get().supportXMLY() && !KeyConfig.get().supportQQMusic()) {
            return result;
        }
        if (SpeechDisableUtils.isSpeechDisableForCarOnPhone()) {
            return result;
        }
        // Commas are stripped only in this copy. The unsupported-order test, the search text and
        // the cmd-focus check use it, while the regex helpers still see the original raw text.
        String text = srData.getRawText().replace(",", "");

        // These branches are else-if steps. A phrase that matches a radio or xmly pattern but
        // fails the gating checks skips every later branch, including the generic music handling,
        // and returns a result with code None.
        if (matcherPattern(cmd_listen_radio, srData) || matcherPattern(cmd_listen_radio_2, srData)) {
            if (!Config.isLHU() && !supportNiVoice() && KeyConfig.get().supportRadio()) {
                model.setMusicaction(MUSICACTION.PLAY);
                model.setSourceAction(16);
                radioMusicDispatcher.dispatchPlay(result, srData, model);
                return result;
            }
        } else if (matcherPattern(XmlyMusicDispatcher.cmd_listen_xmly, srData) || matcherPattern(XmlyMusicDispatcher.cmd_listen_xmly_1, srData)
                || matcherPattern(XmlyMusicDispatcher.cmd_listen_xmly_2, srData)) {
            if (KeyConfig.get().supportXMLY()) {
                if (!supportNiVoice()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    model.setSourceAction(32);
                    xmlyMusicDispatcher.dispatchPlay(result, srData, model);
                    return result;
                }
            }
        } else if (matcherPattern(cmd_listen_story, srData)) {
            // stories are not handled by this slaver
            return result;
        } else if (matcherPattern(XmlyMusicDispatcher.cmd_listen_xmly_item, srData) || matcherPattern(XmlyMusicDispatcher.cmd_listen_xmly_item_2, srData) || isSearchXMLY(srData)) {
            if (KeyConfig.get().supportXMLY()) {
                if (!supportNiVoice()) {
                    model.setMusicaction(MUSICACTION.PLAY);
                    // Named-item xmly requests use source action 128 rather than the 32 used for
                    // plain xmly listening. doAction sends both to the xmly dispatcher.
                    model.setSourceAction(128);
                    xmlyMusicDispatcher.dispatchPlay(result, srData, model);
                    return result;
                }
            }
        } else if (cmd_unSupport_order.matcher(text).matches()) {
            return result;
        } else {
            // The dispatcher is chosen from the current type before the favourite checks, so
            // favouriting applies to whatever source is playing.
            BaseMusicDispatcher dispatcher = getCurrentMusicDispatcher();
            if (matcherPattern(cmd_favor_music, srData) || matchCollectMusic(srData)) {
                model.setMusicaction(MUSICACTION.FAVOR_MUSIC);
                dispatcher.dispatchFavorMusic(model, result);
                return result;
            } else if (matcherPattern(cmd_unFavor_music, srData)) {
                model.setMusicaction(MUSICACTION.UNFAVOR_MUSIC);
                dispatcher.dispatchUnFavorMusic(model, result);
                return result;
            } else if (QQMusicApi.getInstance(context).supportQQMusic() && matcherPattern(cmd_play_qq_music, srData)
                    && !supportNiVoice()) {
                model.setMusicaction(MUSICACTION.PLAY);
                model.setSourceAction(1);
                qqMusicDispatcher.dispatchPlay(result, srData, model);
                return result;
            } else if (matcherPattern(music_play_all_local_pattern, srData)) {
                L.d(TAG, "match music_play_all_local_pattern");
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.PLAY);
                localMusicDispatcher.dispatchPlay(result, srData, model);
                return result;
            } else if (matchPlayMusic(srData)) {
                model.setSourceAction(0);
                tryPlayOrderly(result, srData);
                return result;
            } else if (matchNextOrPreviousControl(srData)) {
                model.setSourceAction(0);
                tryNextOrPreviousControl(result, srData);
                // pauseCarResumeIfNeed is called again after the next/previous handling, using the
                // dispatcher of the current type.
                getCurrentMusicDispatcher().pauseCarResumeIfNeed(model);
                return result;
            } else if (matcherPattern(cmd_close_music, srData)) {
                model.setSourceAction(0);
                tryClose(result);
                return result;
            } else if (matchPauseMusic(srData)) {
                model.setSourceAction(0);
                tryPause(result);
                return result;
            } else if ((this.keepSRData != null && "music".equalsIgnoreCase(srData.getFocus())) &&
                    tryQueryMusicItemsByKey(result, srData)) {
                return result;
            } else if (("music".equalsIgnoreCase(srData.getFocus()) || "help_music".equalsIgnoreCase(srData.getResult().getFocus())
                    || "help_music".equalsIgnoreCase(srData.getResult().getResultObject().getTopic()))) {
                if (!supportNiVoice() && tryHandlePlayOrder(result, srData)) {
                    model.setSourceAction(0);
                    return result;
                } else {
                    String program = srData.getResult().getResultObject().getProgram();
                    if (program != null && NOT_SUPPORT_PROGRAM.matcher(program).matches()) {
                        return result;
                    }
                    if (tryQueryByNameOrSinger(result, srData)) {
                        return result;
                    }
                }
            } else if ("cmd".equalsIgnoreCase(srData.getFocus()) || "cmdControl".equalsIgnoreCase(srData.getFocus())) {
                // Command foci only handle play-mode phrases here. Anything else returns the
                // result untouched.
                if (!TextUtils.isEmpty(text) && !supportNiVoice() && tryHandlePlayOrder(result, srData)) {
                    model.setSourceAction(0);
                    return result;
                }
            } else if (!"telephone".equalsIgnoreCase(srData.getFocus())) {
                String text1 = "";
                Matcher m1 = music_pattern_2.matcher(srData.getRawText());
                Matcher m2 = music_pattern_1.matcher(srData.getRawText());
                if (m1.matches() || m2.matches()) {
                    if (m1.matches()) {
                        text1 = m1.group(1);
                    } else if (m2.matches()) {
                        text1 = m2.group(1);
                    }
                    if (!TextUtils.isEmpty(text1)) {
                        boolean r = queryMusicItemsByKeyWords(result, text, text1, "");
                        if (!r) {
                            L.d(TAG, "need help");
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String getHelpTips(boolean s) {
        return MainApplication.getInstance().getString(R.string.speech_idle_music);
    }

    @Override
    public SpeechSource getSource() {
        return SpeechSource.MUSIC;
    }

    /**
     * Returning true keeps keepSRData across turns. tryQueryMusicItemsByKey relies on it to read
     * the next reply.
     */
    @Override
    public boolean supportKeepContext() {
        return true;
    }

    @Override
    public String getExecutableString(Context context) {
        return super.getExecutableString(context);
    }

    /**
     * Builds a synthetic turn with music focus, the play operation and a fixed raw text, and
     * stores it as keepSRData. The next utterance is then handled as a follow-up to a music
     * request. No name or singer is set on the synthetic result object.
     */
    @Override
    public String switchContext() {
        //这里加上模拟的问法
        SRData data = new SRData();
        data.setRawText("\u542c\u97f3\u4e50");
        SRData.ASR_Result asr_result = new SRData.ASR_Result();
        SRData.ResultObject result = new SRData.ResultObject();
        asr_result.setFocus("music");
        SRData.Action action = new SRData.Action();
        action.setOperation("play");
        asr_result.setAction(action);
        asr_result.setResultObject(result);
        data.setResult(asr_result);
        keepSRData = data;
        return context.getString(R.string.speech_welcome_music_desc);
    }

    /**
     * An inner class, so each instance reads the slaver's current model when doAction runs, not a
     * copy taken when process returned. The outer code writes only resultCode and ttsString.
     * selectIndex stays at -1 and exit stays true.
     */
    public class SlaverMusicResult extends ProcessResult {
        public ProcessResultCode resultCode = ProcessResultCode.None;
        public String ttsString;
        private int page;
        private Object object;
        private int selectIndex = -1;
        private boolean exit = true;

        @Override
        public boolean isExit() {
            return exit;
        }

        public void setExit(boolean exit) {
            this.exit = exit;
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public int getRefreshPage() {
            return page;
        }

        @Override
        public boolean isReplaceFragment() {
            return false;
        }

        @Override
        public Object getObject() {
            return object;
        }

        @Override
        public String getTTS() {
            return ttsString;
        }

        @Override
        public int getSelectedIndexFromDialog() {
            return selectIndex;
        }

        @Override
        public SpeechConstant.CustomItem getCustomItem() {
            return musicCustomItem;
        }

        /**
         * Turns the recorded action into a music_action code on a "bc_when_asr_play" intent. NEXT
         * becomes 3 and PREV 4. PLAY becomes 21, 22 or 1, depending on source action 1 (with QQ
         * supported) or 256. PAUSE and CLOSE become 2, RANDOM 5, SEQUENTIAL 13, PLAY_ALL 20 and
         * SINGLE 15, and any other action becomes -1. DEFAULT stops at once. QUERY plays the found
         * songs and returns without sending this intent.
         */
        private void doPlayAction(MUSICACTION musicaction, boolean isFromVoice) {
            L.e(TAG, "doPlayAction()  musicaction = " + musicaction);
            if (musicaction == MUSICACTION.DEFAULT) {
                return;
            }
            if (musicaction == MUSICACTION.CLOSE) {
                // CLOSE has no return, so after scheduling the close it also sends type 2 below.
                runOnVoiceDestroy(() -> getCurrentMusicDispatcher().close());
            }
            if (musicaction == MUSICACTION.QUERY) {
                // Before a query result plays, the original-player flag is cleared so the player
                // that was active earlier does not keep the focus.
                if(MusicPlayerStatusManager.isOriginalPlaying()) {
                    MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                }
                runOnVoiceDestroy(() -> {
                    if (QQMusicApi.getInstance(context).supportQQMusic() &&
                            model.getType() == 55) {
                        executePlayQQMusic("ASR");
                    } else {
                        executePlayMusic();
                    }
                });
                return;
            }

            Intent intent = new Intent();
            intent.setAction("bc_when_asr_play");
            intent.putExtra("music_action_from",
                    isFromVoice ? "music_action_from_voice" : "music_action_from_mvw");
            int type = -1;
            if (musicaction == MUSICACTION.NEXT) {
                type = 3;
            } else if (musicaction == MUSICACTION.PREV) {
                type = 4;
            } else if (musicaction == MUSICACTION.PLAY) {
                if (QQMusicApi.getInstance(context).supportQQMusic() &&
                        model.containAction(1)) {
                    type = 21;
                } else if (model.containAction(256)) {
                    type = 22;
                } else {
                    type = 1;
                }
            } else if (musicaction == MUSICACTION.PAUSE || musicaction == MUSICACTION.CLOSE) {
                type = 2;
            } else if (musicaction == MUSICACTION.RANDOM) {
                type = 5;
            } else if (musicaction == MUSICACTION.SEQUENTIAL) {
                type = 13;
            } else if (musicaction == MUSICACTION.PLAY_ALL) {
                type = 20;
            } else if (musicaction == MUSICACTION.SINGLE) {
                type = 15;
            }
            intent.putExtra("music_action", type);
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            // Types 1, 5, 3, 4 and 20 request audio focus for the car and stop original playback
            // before the intent goes out. Type 2 only stops original playback. Type 22 clears the
            // QQ original flag when "qplay" is current. Types 21, 13 and 15 have no extra step.
            if (type == 1 || type == 5
                    || type == 3 || type == 4 || type == 20) {
                sendRequestAudioFocus();
                L.d(TAG, "isOriginalPlaying = " + MusicPlayerStatusManager.isOriginalPlaying());
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    if (QQMusicApi.getInstance(context).isPlaying()) {
                        QQMusicApi.getInstance(context).pause("ASR");
                    }
                    MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                }
            } else if (type == 2) {
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    if (QQMusicApi.getInstance(context).isPlaying()) {
                        QQMusicApi.getInstance(context).pause("ASR");
                    }
                    MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                }
            } else if (type == 22) {
                if (musicPlaying != null && "qplay"
                        .equals(musicPlaying.getCurrentMusicType())) {
                    MusicPlayerStatusManager.setOriginalPlayingByQQMusic(false, "ASR");
                }
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
                }
            }
            // The receiver is looked up inside the delayed task, after runOnVoiceDestroy and a
            // delay of 200. A receiver registered in the meantime is therefore the one used, and a
            // missing one drops the intent.
            runOnVoiceDestroy(() ->
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                MusicPlaying current = MusicPlayingManager.get().getMusicPlaying();
                List<AudioInfo> list = current != null ? current.getAudioInfoList() : null;
                BroadcastReceiver receiver = MusicPlayerStatusManager.getInstance(context).getBroadcastReceiver();
                if (receiver != null) {
                    receiver.onReceive(context, intent);
                }
            }, 200));

        }

        /**
         * Acts only when phone music audio is routed to the car, and resends the last saved music
         * start configuration if one exists.
         */
        private void sendRequestAudioFocus() {
            PXCForCar mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (mPxcForCar.isPhoneMusicAudioDownload2Car()) {
                ECP_P2C_AUDIO_START audio_start = ECP_P2C_AUDIO_START.getLastMusicStartConfig();
                if (audio_start != null) {
                    mPxcForCar.addSendCmdIfConnected(audio_start);
                }
            }
        }

        /**
         * goalType is only logged. Every call behaves the same way: it pauses the QQ player if it
         * is playing and clears the original-playing flag.
         */
        private void setOriginPlayState(String goalType) {
            L.d(TAG, "setOriginPlayState()  goalType == " + goalType);
            if (MusicPlayerStatusManager.isOriginalPlaying()) {
                if (QQMusicApi.getInstance(context).isPlaying()) {
                    QQMusicApi.getInstance(context).pause("ASR");
                }
                MusicPlayerStatusManager.setOriginalPlaying(false, "ASR");
            }
        }

        @Override
        public void doAction() {
            // Whether the voice session is alive is read once, here. doPlayAction later uses this
            // value to tag the intent source, even if the session has ended by then.
            boolean isFromVoice = VoicePresenter.getPresenter().isAlive();
            L.e(TAG, "doAction() isFromVoice = " + isFromVoice);
            MUSICACTION musicaction = model.getMusicaction();
            if (musicaction == MUSICACTION.LOCATION_PERMISSION) {
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION);
                return;
            }
            if (musicaction == MUSICACTION.SDCARD_PERMISSION) {
                // After permission is granted, the local audio list is initialised before grant 16
                // is announced, so listeners see the refreshed list.
                PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO, aBoolean -> {
                    if (aBoolean) {
                        MusicUtils.checkInitLocalAudioList();
                        DynamicPermissionManager.getManager().notifyPermissionGrant(16);
                    }
                });
                return;
            }
            if (model.getMusicaction() == MUSICACTION.FAVOR_MUSIC) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying == null) {
                    return;
                }
                // For favourite actions, xmly is handled at once, QQ through runOnVoiceDestroy,
                // and any other type does nothing.
                if ("xmly".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                    xmlyMusicDispatcher.favorOrUnFavor(true, this);
                }
                if ("qplay".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                    runOnVoiceDestroy(() -> qqMusicDispatcher.favorOrUnFavor(true, this));
                }
                return;
            } else if (model.getMusicaction() == MUSICACTION.UNFAVOR_MUSIC) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    if ("xmly".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                        xmlyMusicDispatcher.favorOrUnFavor(false, this);
                    }
                    if ("qplay".equalsIgnoreCase(musicPlaying.getCurrentMusicType())) {
                        runOnVoiceDestroy(() -> qqMusicDispatcher.favorOrUnFavor(false, this));
                    }
                }
                return;
            }
            // The source actions are checked as an ordered chain, and the first group that matches
            // wins. Any of 2, 1024, 32, 64 or 128 routes to xmly, 16 or 512 to radio, and 1, 4 or
            // 8 to QQ when it is supported. All other cases go straight to doPlayAction. A model
            // holding both 1 and 32 is therefore handled by xmly. The xmly and QQ dispatchers
            // receive a callback that runs doPlayAction, while the radio path calls play(model)
            // and never runs doPlayAction.
            if (model.containAction(2) || model.containAction(1024) || model.containAction(32)
                    || model.containAction(64) || model.containAction(128)) {
                // When action 2 is present, the original-playing state is left as it is.
                if (!model.containAction(2)) {
                    setOriginPlayState("xmly");
                }
                runOnVoiceDestroy(() ->
                        xmlyMusicDispatcher.dispatchAction(model, () -> this.doPlayAction(musicaction, isFromVoice)));
            } else if (model.containAction(16) || model.containAction(512)) {
                setOriginPlayState("radio");
                runOnVoiceDestroy(() -> radioMusicDispatcher.play(model));
            } else if (QQMusicApi.getInstance(context).supportQQMusic() &&
                    (model.containAction(1) ||
                            model.containAction(4) ||
                            model.containAction(8))) {
                // On the QQ path, original playback is stopped only for PLAY, so pause or mode
                // changes leave it alone.
                if (musicaction == MUSICACTION.PLAY) {
                    setOriginPlayState("qplay");
                }
                runOnVoiceDestroy(() -> qqMusicDispatcher.dispatchAction(model, () -> doPlayAction(musicaction, isFromVoice)));
            } else {
                doPlayAction(musicaction, isFromVoice);
            }
        }
    }

    class ViewHolder {
        TextView tv_index;
        TextView tv_title;
        TextView tv_subtitle;
    }

    /**
     * Builds the rows of the multi-result music list. A recycled view reuses its ViewHolder, but
     * the three TextViews are looked up again on every bind. The index label is 1-based, so entry
     * 0 shows "1", and the subtitle view is hidden when the entry has no subtitle.
     */
    SpeechConstant.CustomItem musicCustomItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry entry, int index, View convertView) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_music, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_index = (TextView) convertView.findViewById(R.id.tv_music_index);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_music_subtitle);

            holder.tv_index.setText(String.valueOf(index + 1));
            holder.tv_title.setText(entry.getTitle());

            if (TextUtils.isEmpty(entry.getSubTitle())) {
                holder.tv_subtitle.setVisibility(View.GONE);
            } else {
                holder.tv_subtitle.setVisibility(View.VISIBLE);
                holder.tv_subtitle.setText(entry.getSubTitle());
            }

            return convertView;
        }
    };
    /**
     * Initialised with the field declarations before the constructor body runs, so it is ready for
     * the dispatchers. getModel and the TXZ listener hand out this same instance.
     */
    private MusicSpeechModel model = new MusicSpeechModel();

    @Override
    public float getProcessCertainty(SRData srData) {
        if ("music".equalsIgnoreCase(srData.getFocus()) && srData.getRawText().contains("\u64ad\u653e")) {
            return 0.8f;
        }
        if ("cmd".equalsIgnoreCase(srData.getFocus())) {
            String name = srData.getResult().getResultObject().getName();
            if (context.getString(R.string.speech_cmd_music_next).equals(name) ||
                    context.getString(R.string.speech_cmd_music_prev).equals(name)) {
                return 1f;
            }
        }

        if (cmd_close_music.matcher(srData.getRawText()).matches()) {
            return 1f;
        }

        if ("\u56de\u590d\u97f3\u4e50\u64ad\u653e".equalsIgnoreCase(srData.getRawText())) {
            return 1f;
        }

        return 0f;
    }

    public MusicSpeechModel getModel() {
        return model;
    }

    @Override
    public VoiceSlaver.ProcessResult dispatchMvw(String word) {
        model.setMusicaction(MUSICACTION.DEFAULT);
        model.setSourceAction(0);
        model.setKeyWord("");
        SlaverMusicResult result = new SlaverMusicResult();
        if (MusicPlayingManager.get().getMusicPlaying() != null && !VoicePresenter.getPresenter().isAlive()) {
            if (pause_music.matcher(word).matches()) {
                result.resultCode = ProcessResultCode.Succeed;
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.PAUSE);
                return result;
            }
            // The continue and play words take effect only when the original player is not
            // playing. When it is, the method logs the fact and returns the empty result without
            // trying the next or previous patterns.
            if ("\u7ee7\u7eed\u64ad\u653e".equalsIgnoreCase(word) ||
                    "\u64ad\u653e\u97f3\u4e50".equalsIgnoreCase(word)) {
                if (!MusicPlayerStatusManager.isOriginalPlaying()) {
                    model.setSourceAction(0);
                    tryPlayContinueByMvw(result, word);
                    return result;
                } else {
                    L.d(TAG, "isOriginalPlaying = true");
                }
            } else if (play_next.matcher(word).matches()) {
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.DEFAULT);
                tryNextOrPreviousControlByMvw(result, 2);
                return result;
            } else if (play_pre.matcher(word).matches()) {
                model.setSourceAction(0);
                model.setMusicaction(MUSICACTION.DEFAULT);
                tryNextOrPreviousControlByMvw(result, 1);
                return result;
            }
        }
        return result;
    }

    @Override
    public int isConflictWord(boolean isFromAsr, String text) {
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar mPxcForCar = pxcService.getPXCForCar();
        if (PLAY_PAUSE.matcher(text).matches() || STOP.matcher(text).matches()) {
            return 3;
        }
        if (SEARCH.matcher(text).matches() ||
                POP_ITEM_SONG_LISG.matcher(text).matches() ||
                POP_ITEM_FOLDER.matcher(text).matches() ||
                POP_ITEM_SCAN.matcher(text).matches() ||
                OPEN_CLOSE_FAVOR_RADIO.matcher(text).matches() ||
                CLOSE_MEDIA.matcher(text).matches() ||
                LOCAL_MUSIC.matcher(text).matches()) {
            return 2;
        }
        if (OPEN_PLAYER.matcher(text).matches()) {
            return 2;
        }
        if (CLOSE_MUSIC.matcher(text).matches()) {
            return 2;
        }
        if (LIST_LOOP.matcher(text).matches() || SINGLE.matcher(text).matches() || RANDOM.matcher(text).matches()) {
            return MusicPlayerStatusManager.isOriginalPlaying() ? 4 : 3;
        }
        if (OPEN_RADIO.matcher(text).matches() || EXIT_RADIO.matcher(text).matches() ||
                SELECT_CHANNEL.matcher(text).matches() || CLOSE_BLUETOOTH_MUSIC.matcher(text).matches() || PLAY_BLUETOOTH.matcher(text).matches()) {
            if (PLAY_BLUETOOTH.matcher(text).matches()) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    String musicType = musicPlaying.getCurrentMusicType();

                    if (TextUtils.equals("qplay", musicType)) {

                        MusicPlayerStatusManager.setmLastChangeStatFrom("ASR");
                    }
                }
            }
            return 3;
        }
        if (PRE_RADIO.matcher(text).matches() || NEXT_RADIO.matcher(text).matches()) {
            MusicPlayingManager.get().getMusicPlaying();
            if (isFromAsr) {
                return 3;
            }
            if (isNeedSeeingSay()) {
                return 4;
            }
            return 3;
        }
        boolean isPlay = PLAY.matcher(text).matches();
        // A phrase that does not come from ASR scores 4 when a music screen is on top, and 3
        // otherwise. From ASR, a bare play phrase with Bluetooth A2DP or a headset connected
        // returns 3 before the original-playing check. With nothing playing and no original
        // playback, only an error is logged, and the method continues to the later checks and
        // eventually the superclass.
        if (PLAY_PRE.matcher(text).matches() || PLAY_NEXT.matcher(text).matches() || isPlay) {
            if (!isFromAsr) {
                if (isNeedSeeingSay()) {
                    return 4;
                } else {
                    return 3;
                }
            } else {
                if (isPlay && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    return 3;
                }
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    return 4;
                } else {
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        String musicType = musicPlaying.getCurrentMusicType();

                        if (TextUtils.equals("qplay", musicType)) {

                            MusicPlayerStatusManager.setmLastChangeStatFrom("ASR");
                        }
                        return 3;
                    } else {
                        L.e(TAG, "isConflictWord musicPlaying null");
                    }
                }
            }
        }
        if (PAUSE_CLOSE_MUSIC.matcher(text).matches()) {
            return 2;
        }
        if (FAVOR.matcher(text).matches() || UNFAVOR.matcher(text).matches()) {
            return 2;
        }
        if (CLOSE_XMLY_SUBSCRIBE.matcher(text).matches() || CLOSE_XMLY_FAVOR.matcher(text).matches()) {
            return 2;
        }
        // The generic play-music phrases are claimed only on products that are neither virtual-map
        // nor Ni. They score 4 from ASR and 2 otherwise.
        if ((PLAY_MUSIC.matcher(text).matches()) && !mPxcForCar.isVirtualMap() && !mPxcForCar.isNiProduct()) {
            if (isFromAsr) {
                return 4;
            } else {
                return 2;
            }
        }
        return super.isConflictWord(isFromAsr, text);
    }

    @Override
    public String getStatFriendlyName() {
        return "\u97f3\u4e50";
    }

    /**
     * True when the top layer, ignoring the speech layer, is one of the five music screens.
     * isConflictWord uses this to choose 4 over 3 for phrases that do not come from ASR.
     */
    private boolean isNeedSeeingSay() {
        Layer top = LayerManager.get().getTopExcludeSpeech();
        return top instanceof QQMusicFragmentLayer || top instanceof XmlyMusicFragmentLayer || top instanceof LocalMusicFragmentLayer
                || top instanceof RadioMusicFragmentLayer || top instanceof MusicPlayingLayer;
    }

    @Override
    public TxzBusiness initSlaverTools() {
        L.e(TAG, "initSlaverTools()");
        if (txzMusicTools == null) {
            txzMusicTools = new TxzMusicTools();
        }

        txzMusicTools.initDispatcher(localMusicDispatcher, xmlyMusicDispatcher, qqMusicDispatcher, radioMusicDispatcher, defaultMusicDispatcher, new TxzMusicTools.TxzMusicSlaverActionListener() {
            @Override
            public SlaverMusicResult getResult() {
                return new SlaverMusicResult();
            }

            @Override
            public MusicSpeechModel getSpeechModel() {
                return model;
            }

            @Override
            public String getStatFriendlyName() {
                return SlaverNewMusic.this.getStatFriendlyName();
            }
        });

        return txzMusicTools;
    }

}
