/*
 * Forwards every voice call to an implementation that is loaded by reflection at first use, and
 * answers with fixed defaults when none can be loaded. getImpl lazily creates one VoiceBridge. Its
 * constructor tries to instantiate the class named after it with an "Impl" suffix and keeps the
 * result in mImpl. Each method checks mImpl first: void methods do nothing when it is null,
 * boolean methods return false, getChoiceListener returns a new empty list and
 * getTopFollowOrNavMap returns null. Callers get a usable object whether or not the implementation
 * class is present.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.inter.VoiceStateListener;
import net.fennora.sytaren.utils.L;

/**
 * 语音代理类，按 "类名 + Impl" 反射加载实现，未找到实现时各方法返回默认值
 */

public class VoiceBridge implements VoiceBridgeInterface {
    private final static String TAG = "VoiceBridge";

    private static VoiceBridgeInterface sInstance;

    /**
     * Creates the instance with a double check under the class lock. The reflective lookup runs
     * only in the constructor, so a failed load is not retried and the defaults stay for the life
     * of the process.
     */
    public static VoiceBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (VoiceBridge.class) {
                if (sInstance == null) {
                    sInstance = new VoiceBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null when the implementation class is missing, is not a VoiceBridgeInterface or cannot be
     * instantiated; every method tests it before forwarding.
     */
    private VoiceBridgeInterface mImpl;

    private VoiceBridge() {
        String implClassName;
        // Builds the implementation name from the runtime class name, e.g.
        // "net.fennora.sytaren.bridge.VoiceBridgeImpl"; renaming or moving this class changes the
        // class looked up.
        implClassName = String.format("%sImpl", getClass().getName());
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any exception thrown
            // here, including a ClassCastException for a class of the wrong type, is caught below.
            mImpl = (VoiceBridgeInterface) Class.forName(implClassName).newInstance();
        } catch (Exception e) {
            // Only logs; construction still succeeds with mImpl left null.
            L.e(TAG, String.format("not support %s", implClassName));
        }
    }


    @Override
    public void addListener(Context context) {
        if (mImpl != null) mImpl.addListener(context);
    }

    @Override
    public void clearAllCallBackWaitSpeechFinish() {
        if (mImpl != null) mImpl.clearAllCallBackWaitSpeechFinish();
    }

    @Override
    public void dismissSpeechDialog() {
        if (mImpl != null) mImpl.dismissSpeechDialog();
    }

    @Override
    public List<SpeechChoiceActionListener> getChoiceListener() {
        // Without an implementation, each call returns a fresh empty list, so items added to it
        // are not kept.
        return mImpl != null ? mImpl.getChoiceListener() : new ArrayList<SpeechChoiceActionListener>();
    }

    @Override
    public  Map<String, Boolean> getTopFollowOrNavMap() {
        // Unlike getChoiceListener, this default is null, so callers must check it before reading
        // the map.
        return mImpl != null ? mImpl.getTopFollowOrNavMap() : null;
    }

    @Override
    public void imEndPlay() {
        if (mImpl != null) mImpl.imEndPlay();
    }

    @Override
    public void imReleaseCache() {

        if (mImpl != null) mImpl.imReleaseCache();
    }

    @Override
    public void imSpeaking(String msgId, byte[] bytes, int len, int codeType) {
        if (mImpl != null) mImpl.imSpeaking(msgId, bytes, len, codeType);
    }

    @Override
    public void imStartPlay() {
        if (mImpl != null) mImpl.imStartPlay();
    }

    @Override
    public boolean isCalling() {
        // The && short-circuits, so without an implementation every boolean query reads as false;
        // for example, isCalling() returns false.
        return mImpl != null && mImpl.isCalling();
    }

    @Override
    public boolean isContainMap(boolean showToast) {
        return mImpl != null && mImpl.isContainMap(showToast);
    }

    @Override
    public boolean isSpeechAlive() {
        return mImpl != null && mImpl.isSpeechAlive();
    }

    @Override
    public boolean isTTSNeedVolumeDown() {
        return mImpl != null && mImpl.isTTSNeedVolumeDown();
    }

    @Override
    public void onBlueToothReConnect(boolean needReconnect) {
        if (mImpl != null) mImpl.onBlueToothReConnect(needReconnect);
    }

    @Override
    public void registerSpeechChoiceAction(SpeechChoiceActionListener speechChoiceActionListener) {
        if (mImpl != null) mImpl.registerSpeechChoiceAction(speechChoiceActionListener);
    }

    @Override
    public void showSpeechDialog(int msgId, int dialogId, byte[] msgContent) {
        if (mImpl != null) mImpl.showSpeechDialog(msgId, dialogId, msgContent);
    }

    @Override
    public boolean supportThirdApp() {
        return mImpl != null && mImpl.supportThirdApp();
    }

    @Override
    public void toSpeechSpecialMulSelectPage(String title, List<SpeechConstant.ItemEntry> items, SpeechConstant.CustomItem customItem, int callId) {
        if (mImpl != null) mImpl.toSpeechSpecialMulSelectPage(title, items, customItem, callId);
    }

    @Override
    public void tts(int type, int resId) {
        if (mImpl != null) mImpl.tts(type, resId);
    }

    @Override
    public void tts(int type, String msgContent) {
        if (mImpl != null) mImpl.tts(type, msgContent);
    }

    @Override
    public void ttsDirection(int resId) {
        if (mImpl != null) mImpl.ttsDirection(resId);
    }

    @Override
    public void ttsDirection(int resId, boolean isNeedAudioFocus) {
        if (mImpl != null) mImpl.ttsDirection(resId, isNeedAudioFocus);
    }

    @Override
    public void ttsDirection(String msgContent) {
        if (mImpl != null) mImpl.ttsDirection(msgContent);
    }

    @Override
    public void ttsDirection(String msgContent, boolean isNeedAudioFocus) {
        if (mImpl != null) mImpl.ttsDirection(msgContent, isNeedAudioFocus);
    }

    @Override
    public void unRegisterMulSpeechChoiceAction(SpeechChoiceActionListener speechChoiceActionListener) {
        if (mImpl != null) mImpl.unRegisterMulSpeechChoiceAction(speechChoiceActionListener);
    }

    @Override
    public void onSpeechInit() {
        if (mImpl != null) mImpl.onSpeechInit();
    }

    @Override
    public void onSpeechDestroy() {
        if (mImpl != null) mImpl.onSpeechDestroy();
    }

    @Override
    public void registerVoiceStateListener(VoiceStateListener voiceStateListener) {
        if (mImpl != null) mImpl.registerVoiceStateListener(voiceStateListener);
    }

    @Override
    public void unRegisterVoiceStateListener(VoiceStateListener voiceStateListener) {
        if (mImpl != null) mImpl.unRegisterVoiceStateListener(voiceStateListener);
    }
}
