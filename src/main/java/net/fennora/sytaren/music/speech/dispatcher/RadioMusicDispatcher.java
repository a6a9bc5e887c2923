/*
 * Turns a recognized "open radio" voice request into a play model, and later starts radio playback
 * from that model. dispatchPlay fills the shared SlaverMusicResult and MusicSpeechModel. It first
 * checks location permission, then picks the spoken reply, then sets a source action code: 512 for
 * a named list item, 0 when matchFocus holds, and 16 otherwise. play reads the action code back
 * from the model. For 512 it opens the named item through KeywordTrack. Otherwise it resumes a
 * stored radio playlist, or falls back to the "网络台" item. isRadioPlayed uses a stored preference
 * string to tell whether radio has been opened before.
 */
package net.fennora.sytaren.music.speech.dispatcher;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.speech.MusicSpeechModel;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.utils.KeywordTrack;
import net.fennora.sytaren.music.utils.TrafficRemindManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;

import org.greenrobot.eventbus.EventBus;

public class RadioMusicDispatcher extends BaseMusicDispatcher {

    private static final String TAG = RadioMusicDispatcher.class.getSimpleName();
    /**
     * The trailing $ means the item name must end the raw text. For example, "打开本地台" matches with
     * group "本地台", while "本地台音乐" does not match.
     */
    public static Pattern mItemRadio = Pattern.compile("(本地台|网络台|最近收听)$");


    public RadioMusicDispatcher(Context context) {
        super(context);
    }

    @Override
    public String getMusicType() {
        return "radio";
    }

    @Override
    public void dispatchPlay(SlaverNewMusic.SlaverMusicResult result, SRData srData, MusicSpeechModel model) {
        // Success is set before any check, so the early permission return also reports success.
        result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // The permission prompt needs a top activity to load strings from. With no activity, the
        // check is skipped and dispatch continues.
        if (activity != null && !PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            String message;
            if (PermissionCheck.isPhone()) {
                message = activity.getString(R.string.please_open_location_permission);
            } else {
                message = activity.getString(R.string.please_open_location_permission_on_phone);
            }
            result.ttsString = message;
            model.setMusicaction(MusicSpeechModel.MUSICACTION.LOCATION_PERMISSION);
            result.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            return;
        }

        // On mobile data with a reminder due, the reply becomes the not-on-Wi-Fi notice and the
        // speech reminder flag is raised. Otherwise the generic executable reply is used.
        if (NetUtils.isMobileNetwork(MainApplication.getInstance()) && TrafficRemindManager.get().isNeedRemind()) {
            TrafficRemindManager.get().setSpeechRemind(true);
            result.ttsString = MainApplication.getInstance().getString(R.string.speech_music_not_wifi_notice_qq);
        } else {
            result.ttsString = getExecutableString();
        }

        Matcher mathcher = mItemRadio.matcher(srData.getRawText());
        // A named item clears whatever reply was chosen above, including the traffic notice. Code
        // 512 tells play() to open the item by its keyword.
        if (mathcher.find()) {//跳转到本地台，网络台或最近收听
            model.setKeyWord(mathcher.group());
            model.setSourceAction(512);
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
            result.ttsString = "";
        } else if (matchFocus()) {//聚焦电台
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
            model.setSourceAction(0);
        } else {//正常打开电台
            model.setMusicaction(MusicSpeechModel.MUSICACTION.PLAY);
            model.setSourceAction(16);
        }
        // The car-side pause step is skipped for the two channels tested here.
        if (!ChannelUtil.isJSBD28Channel() && !ChannelUtil.isJSBD30Channel()) pauseCarResumeIfNeed(model);
    }

    @Override
    public boolean dispatchPlayException(SlaverNewMusic.SlaverMusicResult result, SRData srData, MusicSpeechModel model) {
        return false;
    }

    @Override
    public boolean dispatchMvwPlayMusicException(SlaverNewMusic.SlaverMusicResult result, String musicType, MusicSpeechModel model) {
        return false;
    }

    @Override
    public boolean dispatchMvwException(SlaverNewMusic.SlaverMusicResult result, String musicType, MusicSpeechModel model) {
        return false;
    }

    @Override
    public boolean search(String tag, String name, String arialName, MusicSpeechModel model, SlaverNewMusic.SlaverMusicResult result) {
        return false;
    }

    @Override
    public void play(MusicSpeechModel model) {
        PXCService.getInstance(mContext).getPXCForCar();
        // Action 512 is only set by dispatchPlay's list-item branch, and its keyword is the
        // matched item name.
        if (model.containAction(512)) {
            KeywordTrack.asrRadioItem(model.getKeyWord());
        } else {
            if (isRadioPlayed()) {
                MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                if (musicPlaying != null) {
                    musicPlaying.checkAndSetMusicType("radio");
                    // A radio model with no stored audio cannot be resumed. It opens the network
                    // item instead, with random mode reset first.
                    if (musicPlaying.getAudioInfoList().size() == 0) {
                        KeywordTrack.isRandom = false;
                        KeywordTrack.asrRadioItem("网络台");
                    } else {
                        // Resuming keeps the existing list. The event lets subscribers refresh the
                        // audio list they show.
                        musicPlaying.playResume("ASR");
                        EventBus.getDefault().post(EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE);
                    }
                }
            } else {
                KeywordTrack.isRandom = false;
                KeywordTrack.asrRadioItem("网络台");
            }
        }
    }

    /**
     * 判断是否打开过电台
     * @return true|false
     */
    private boolean isRadioPlayed() {
        // The default is null, so a missing key and an empty string both count as "never played".
        String radioPlayingInfo = SpMusicUtil.getString(mContext, "SP_RADIO_PLAYING_INFO", null);
        return !TextUtils.isEmpty(radioPlayingInfo);
    }
}
