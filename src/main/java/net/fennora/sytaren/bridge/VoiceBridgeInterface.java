/*
 * Declares the voice operations that VoiceBridge forwards and that the reflectively loaded
 * implementation must provide. These cover speech dialogs and choice listeners, TTS by resource id
 * or text, IM audio playback, and state queries such as call and speech status. It extends
 * VoiceStateListener, so every implementation is also a VoiceStateListener.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.inter.VoiceStateListener;

public interface VoiceBridgeInterface extends VoiceStateListener {

    /**
     * Type codes numbered 0 to 3, each defined as the previous one plus one, so inserting a
     * constant renumbers every one after it.
     */
    int TTS_TYPE_WECAHT = 0;
    int TTS_TYPE_DIRECTION = TTS_TYPE_WECAHT + 1;
    int TTS_TYPE_NAVI = TTS_TYPE_DIRECTION + 1;
    int TTS_TYPE_NAVI_END = TTS_TYPE_NAVI + 1;

    void addListener(Context context);

    void clearAllCallBackWaitSpeechFinish();

    void dismissSpeechDialog();

    List<SpeechChoiceActionListener> getChoiceListener();

    /**
     * 获取当前左上角 地图状态（进入地图界面 未开启导航 处于导航中）
     */
    Map<String, Boolean> getTopFollowOrNavMap();

    void imEndPlay();

    void imReleaseCache();

    void imSpeaking(String msgId, byte[] bytes, int len, int codeType);

    void imStartPlay();

    boolean isCalling();

    boolean isContainMap(boolean showToast);

    boolean isSpeechAlive();

    boolean isTTSNeedVolumeDown();

    void onBlueToothReConnect(boolean needReconnect);

    void registerSpeechChoiceAction(SpeechChoiceActionListener speechChoiceActionListener);

    void registerVoiceStateListener(VoiceStateListener voiceStateListener);

    void showSpeechDialog(int msgId, int dialogId, byte[] msgContent);

    boolean supportThirdApp();

    void toSpeechSpecialMulSelectPage(String title, List<SpeechConstant.ItemEntry> items, SpeechConstant.CustomItem customItem, int callId);

    void tts(int type, int resId);

    void tts(int type, String msgContent);

    void ttsDirection(int resId);

    void ttsDirection(int resId, boolean isNeedAudioFocus);

    void ttsDirection(String msgContent);

    void ttsDirection(String msgContent, boolean isNeedAudioFocus);

    void unRegisterMulSpeechChoiceAction(SpeechChoiceActionListener speechChoiceActionListener);

    void unRegisterVoiceStateListener(VoiceStateListener voiceStateListener);
}
