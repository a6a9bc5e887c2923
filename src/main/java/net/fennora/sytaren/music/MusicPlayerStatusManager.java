/*
 * Tracks the reasons music playback must pause, fade down or stay locked, and manages Android
 * audio focus for voice recognition, spoken prompts and music. Callers add and remove named
 * reasons through paired pausePlayBy/resumePlayBy methods. Hard pauses go into a pause list and
 * prompt-style reasons into a fade list, and only a list's change from empty to non-empty, or back
 * to empty, fires an Intent into the single receiver given to setBroadcastReceiver, whose
 * onReceive is called directly. Focus requests are built lazily and the granted hints are kept in
 * fields that the isHold methods read. Static fields hold the last reported play state and a lock
 * list shared by every caller.
 */
package net.fennora.sytaren.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.common.SoundMixTrack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

/**
 * Single shared instance; until setBroadcastReceiver is called, reasons are still recorded but no
 * Intent is delivered.
 */
public class MusicPlayerStatusManager {

    public static final String TAG = "MusicPlayerStatusManager";

    // tts_create
    public static final String BC_WHEN_TTS_START = "bc_when_tts_create";
    // tts_destroy
    public static final String BC_WHEN_TTS_END = "bc_when_tts_destroy";
    // speech_create
    public static final String BC_WHEN_SPEECH_CREATE = "bc_when_speech_create";
    // speech_destroy
    public static final String BC_WHEN_SPEECH_DESTROY = "bc_when_speech_destroy";
    /**
     * Actions of Intents handed straight to the registered receiver's onReceive rather than
     * broadcast through the system.
     */
    public static final String BC_WHEN_AUDIO_FOCUS_CHANGE = "bc_when_audio_focus_change";
    public static final String BC_PAUSE_MUSIC_WHEN_USB_MUSIC_SWITCH_BT = "bc_pause_music_when_usb_music_switch_bt";
    public static final String BC_PAUSE_MUSIC_WHEN_CAR_AUDIO_FOCUS_LOSS = "bc_pause_music_when_car_audio_focus_loss";
    public static final String BC_PAUSE_MUSIC_WHEN_CAR_CONTROL_CMD = "bc_pause_music_when_car_control_cmd";
    public static final String BC_WHEN_MUSIC_FOCUS_GAIN = "bc_when_music_focus_gain";

    /**
     * The STATUS_CHANGE values below are the "from" values setOriginalPlaying accepts, compared
     * ignoring case; STATUS_CHANGE_AIDL and the DELETE_* values are not in that list and are
     * rejected there.
     */
    public static final String STATUS_CHANGE_BTN_CLICK = "BTN_CLICK";
    public static final String STATUS_CHANGE_WRC_CLICK = "WRC_CLICK";
    public static final String STATUS_CHANGE_BT = "BT_MESG";
    public static final String STATUS_CHANGE_PXC_DISCONNECT = "PXC_DISCONNECT";
    public static final String STATUS_CHANGE_ASR = "ASR";
    public static final String STATUS_CHANGE_IM_MUSIC = "IM_MUSIC";
    public static final String STATUS_CHANGE_LOGOUT = "LOGOUT";
    public static final String STATUS_CHANGE_AUDIOFOCUS = "AUDIOFOCUS_LOSS";
    public static final String STATUS_CHANGE_AUDIOFOCUS_GAIN = "AUDIOFOCUS_GAIN";
    public static final String STATUS_CHANGE_AUTO_PLAYING = "AUTO_PLAYING";
    public static final String STATUS_CHANGE_ECP_EVENT = "ECP_EVENT";
    public static final String STATUS_CHANGE_QPLAY = "QPLAY";
    public static final String STATUS_CHANGE_HTTP_ERROR = "HTTP_ERROR";
    public static final String STATUS_CHANGE_MOBILE_CANCEL = "MOBILE_CANCEL";
    public static final String STATUS_CHANGE_MUSIC_SEEK = "MUSIC_SEEK";
    public static final String STATUS_CHANGE_MUSIC_GAME = "GAME";
    public static final String STATUS_CHANGE_AIDL = "QQAIDL";
    /** 删除下一首
     * */
    public static final String STATUS_CHANGE_DELETE_NEXT_CLICK = "DELETE_NEXT_CLICK";
    public static final String STATUS_CHANGE_DELETE_NEXT_PAUSE_CLICK = "DELETE_NEXT_PAUSE_CLICK";
    public static final String STATUS_CHANGE_DELETE_STOP_CLICK = "DELETE_STOP_CLICK";

    // 语音识别
    public static final String AUDIO_FOCUS_ASR = "ASR";
    // 语音播报
    public static final String AUDIO_FOCUS_TTS_PLAY = "TTSPlay";
    // im接收语音
    public static final String AUDIO_FOCUS_IM_PLAY = "IMPlay";
    // im录音
    public static final String AUDIO_FOCUS_IM_RECORD = "IMRecord";

    /**
     * Replaced with the application context on every getInstance call.
     */
    private Context mContext;
    // tts 开始/结束通知
    private final Intent mIntentTTSStart = new Intent(BC_WHEN_TTS_START);
    /**
     * One Intent reused for every TTS end; its IsThirdTTS extra is overwritten each time before
     * delivery.
     */
    private Intent mIntentTTSEnd = new Intent(BC_WHEN_TTS_END).putExtra("music_action", 0);
    // 音乐播放暂停条件列表
    private final static List<String> mPauseList = Collections.synchronizedList(new ArrayList<String>());
    // 音乐播放淡入淡出
    private final static List<String> mFadeList = Collections.synchronizedList(new ArrayList<String>());

    // 语音识别锁列表
    private final static List<String> mMusicLockListForASR = Collections.synchronizedList(new ArrayList<String>());
    // audio focus
    private final static List<OnMusicFocusLossListener> onAudioFocusLossListeners = new ArrayList<>();

    /**
     * Fired on the pause list's first reason (create) and when its last reason is removed
     * (destroy).
     */
    private final Intent mIntentSpeechCreate = new Intent(BC_WHEN_SPEECH_CREATE);
    private final Intent mIntentSpeechDestroy = new Intent(BC_WHEN_SPEECH_DESTROY).putExtra("music_action", 0);

    private BroadcastReceiver mBroadcastReceiver;

    private static MusicPlayerStatusManager mInstance;

    /**
     * Names of callers holding the transient (GAIN_TRANSIENT) focus; abandoning that focus waits
     * until this list is empty.
     */
    private final List<String> mAudioFocusList = Collections.synchronizedList(new ArrayList<String>());

    private AudioManager mAudioManager;
    private final PXCForCar mPxcForCar;
    /**
     * Integer.MAX_VALUE means "not held"; each field is set to the hint once the matching request
     * is granted and reset on abandon or loss.
     */
    private int mVRAudioFocusRequestHint = Integer.MAX_VALUE;
    private int mTTSAudioFocusRequestHint = Integer.MAX_VALUE;
    private int mMusicAudioFocusRequestHint = Integer.MAX_VALUE;
    /**
     * Cleared by a music focus grant, so isHoldTTSTransientMayDuckFocus can be false while the TTS
     * hint still reads MAY_DUCK.
     */
    private boolean isHoldTTSTransientMayDuckFocus = false;
    /**
     * Built on the first request with the matching hint and reused after that, keeping the
     * streamType of that first call.
     */
    private AudioFocusRequest mVRAudioFocusRequest;
    private AudioFocusRequest mTTSAudioFocusRequest;
    private AudioFocusRequest mMusicAudioFocusRequest;


    /**
     * A null context falls back to MainApplication; each call refreshes mContext and fills in the
     * AudioManager if it is still missing.
     */
    public static MusicPlayerStatusManager getInstance(Context context) {
        if(context==null){
            context = MainApplication.getInstance();
        }
        if (null == mInstance) {
            mInstance = new MusicPlayerStatusManager(context);
        }
        if (null != context) {
            mInstance.mContext = context.getApplicationContext();
        }
        if (mInstance.mAudioManager == null && mInstance.mContext != null) {
            mInstance.mAudioManager = (AudioManager) mInstance.mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mInstance;
    }

    /**
     * PXCForCar is fetched once here and later consulted by requestAudioFocusBySelf.
     */
    private MusicPlayerStatusManager(Context context) {
        mContext = context.getApplicationContext();
        mPxcForCar = PXCService.getInstance(context).getPXCForCar();
    }

    /**
     * Only the phone reason blocks playback here; any other pause reason still returns true.
     */
    public boolean canPlay() {
        return !mPauseList.contains("PauseType_PHONE");
    }

    /**
     * Pauses, then adds an IM entry to the static lock list so isLocked reports true; the resume
     * removes the lock before resuming.
     */
    public synchronized void pausePlayByIM() {
        pauseMusicReallyBy("PauseType_IM");
        setMusicLockWhen("PauseType_IM", true);
    }

    public synchronized void resumePlayByIM() {
        setMusicLockWhen("PauseType_IM", false);
        tryReallyResume("PauseType_IM");
    }

    /**
     * The early return also skips forwarding a repeat ASR pause to SoundMixTrack, which
     * pauseMusicReallyBy would otherwise do.
     */
    public synchronized void pausePlayByASR() {
        if (mPauseList.contains("PauseType_ASR")) return;
        pauseMusicReallyBy("PauseType_ASR");
    }

    public synchronized void resumePlayByASR() {
        tryReallyResume("PauseType_ASR");
    }

    public synchronized void pausePlayByASRTTS() {
        pauseMusicReallyBy("PauseType_ASR_TTS");
    }

    public synchronized void resumePlayByASRTTS() {
        tryReallyResume("PauseType_ASR_TTS");

    }

    public synchronized void pausePlayByRecord() {
        pauseMusicReallyBy("PauseType_Record");
    }

    public synchronized void resumePlayByRecord() {
        tryReallyResume("PauseType_Record");
    }

    public synchronized void pausePlayByDialog() {
        pauseMusicReallyBy("PauseType_Dialog");
    }

    public synchronized void resumePlayByDialog() {
        tryReallyResume("PauseType_Dialog");
    }

    public synchronized void pausePlayByPHONE() {
        pauseMusicReallyBy("PauseType_PHONE");
    }

    /**
     * If the phone and third-party music reasons are both present, the latter is dropped so
     * removing the phone reason can empty the list. Example: [PauseType_PHONE,
     * PauseType_ThirdMusic] becomes [PauseType_PHONE], then empty, and the destroy Intent is sent;
     * only the phone reason is forwarded to SoundMixTrack.
     */
    public synchronized void resumePlayByPHONE() {
        synchronized (mPauseList) {
            if (mPauseList.contains("PauseType_PHONE")
                    && mPauseList.contains("PauseType_ThirdMusic")) {
                L.d(TAG, "mPauseList contains PauseType_PHONE and PauseType_ThirdMusic");
                mPauseList.remove("PauseType_ThirdMusic");
            }
        }
        tryReallyResume("PauseType_PHONE");
    }

    /**
     * Goes into the fade list, so the receiver gets the TTS start Intent instead of the speech
     * create Intent.
     */
    public synchronized void pausePlayByTTS() {
        tryPause("PauseType_TTS");
    }

    public synchronized void pausePlayByThirdMusic() {
        pauseMusicReallyBy("PauseType_ThirdMusic");
    }

    public synchronized void resumePlayByThirdMusic() {
        tryReallyResume("PauseType_ThirdMusic");
    }

    public synchronized void pausePlayByReversingCar() {
        pauseMusicReallyBy("ReversingCar");
    }

    public synchronized void resumePlayByReversingCar() {
        tryReallyResume("ReversingCar");
    }

    /**
     * Not synchronized itself; the locking comes from the private method it calls.
     */
    public void pausePlayByAudioShortFocus() {
        pauseMusicReallyBy("AudioShortFocus");
    }

    public boolean isPauseByAudioShortFocus() {
        return mPauseList.contains("AudioShortFocus");
    }

    public void resumePlayByAudioShortFocus() {
        tryReallyResume("AudioShortFocus");
    }

    public synchronized void resumePlayByTTS() {
        tryResume("PauseType_TTS");
    }

    public synchronized void pausePlayByThirdTTS() {
        tryPause("PauseType_ThirdTTS");
    }

    public synchronized void resumePlayByThirdTTS() {
        tryResume("PauseType_ThirdTTS");
    }

    /**
     * Forwards every call to SoundMixTrack, repeats included, then records the reason once. The
     * first reason added to an empty list delivers the speech create Intent on the caller's
     * thread. Example: an ASR pause on [] gives [PauseType_ASR] plus the Intent, and a later
     * ReversingCar pause gives [PauseType_ASR, ReversingCar] without one.
     */
    private synchronized void pauseMusicReallyBy(String from) {
        L.d(TAG, "PauseMusicReallyBy:" + from);
        SoundMixTrack.getInstance().pauseMusicReallyBy(from);
        synchronized (mPauseList) {
            if (mPauseList.isEmpty()) {
                mPauseList.add(from);
                if (mContext != null && mBroadcastReceiver != null) {
                    mBroadcastReceiver.onReceive(mContext, mIntentSpeechCreate);
                }
            } else if (!mPauseList.contains(from)) {
                mPauseList.add(from);
                L.d(TAG, from + " add to pause list,list size:" + mPauseList.size());
            }
        }
    }

    /**
     * Only the exact value "ASR" is recorded; each call adds another entry.
     */
    public void lockMusicByAsr(String mFrom) {
        L.d(TAG, "lockMusicByAsr mFrom = " + mFrom);
        if (STATUS_CHANGE_ASR.equals(mFrom)) {
            synchronized (mMusicLockListForASR) {
                mMusicLockListForASR.add(mFrom);
            }
        }
    }

    public void tryResetVoiceAsrLockState() {
        L.d(TAG, "tryResetVoiceAsrLockState");
        synchronized (mMusicLockListForASR) {
            mMusicLockListForASR.clear();
        }
    }

    public boolean isVoiceAsrLocked() {
        return !mMusicLockListForASR.isEmpty();
    }

    /**
     * Removes one entry for the reason. The destroy Intent goes out only when this call empties a
     * list that was non-empty, and it runs through CBThreadPoolExecutor.runOnSubThread, unlike the
     * create Intent, which runs on the caller's thread. Removing a reason that is absent from an
     * empty list sends nothing.
     */
    private synchronized void tryReallyResume(String from) {
        L.d(TAG, "tryReallyResume:" + from);
        SoundMixTrack.getInstance().tryReallyResume(from);
        boolean isEmptyOld, isEmptyNew;
        synchronized (mPauseList) {
            isEmptyOld = mPauseList.isEmpty();
            mPauseList.remove(from);
            isEmptyNew = mPauseList.isEmpty();
        }
        if (isEmptyNew && !isEmptyOld && mContext != null && mBroadcastReceiver != null) {
            CBThreadPoolExecutor.runOnSubThread(() -> mBroadcastReceiver.onReceive(mContext, mIntentSpeechDestroy));
        }
    }

    /**
     * IsThirdTTS is computed after the add, so it is true only when the first fade reason is the
     * third-party TTS; later reasons add silently.
     */
    private synchronized void tryPause(String from) {
        // 通过 IsThirdTTS 参数告知接收方此次是否为第三方TTS
        synchronized (mFadeList) {
            if (mFadeList.isEmpty()) {
                mFadeList.add(from);
                if (mContext != null && mBroadcastReceiver != null) {
                    mIntentTTSStart.putExtra("IsThirdTTS", mFadeList.contains("PauseType_ThirdTTS"));
                    mBroadcastReceiver.onReceive(mContext, mIntentTTSStart);
                }
            } else {
                if (!mFadeList.contains(from)) {
                    mFadeList.add(from);
                }
            }
        }
    }

    /**
     * Sends a fresh Intent on each call, whatever the pause or fade lists hold.
     */
    public void pauseMusicBecauseUsbMusicSwitchBT(){
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.onReceive(mContext, new Intent(BC_PAUSE_MUSIC_WHEN_USB_MUSIC_SWITCH_BT));
        }
    }

    public void pauseMusicBecauseCarFocusLoss(){
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.onReceive(mContext, new Intent(BC_PAUSE_MUSIC_WHEN_CAR_AUDIO_FOCUS_LOSS));
        }
    }

    public void pauseMusicBecauseCarControlCmd(){
        if (mBroadcastReceiver != null) {
            mBroadcastReceiver.onReceive(mContext, new Intent(BC_PAUSE_MUSIC_WHEN_CAR_CONTROL_CMD));
        }
    }

    /**
     * containsThirdTTS is read before the removal. Example: [PauseType_TTS, PauseType_ThirdTTS]
     * minus ThirdTTS leaves [PauseType_TTS] with no Intent; removing TTS then empties the list and
     * sends the end Intent with IsThirdTTS false. The receiver runs while the list lock is still
     * held.
     */
    private synchronized void tryResume(String from) {
        boolean containsThirdTTS, isEmptyOld;
        synchronized (mFadeList) {
            containsThirdTTS = mFadeList.contains("PauseType_ThirdTTS");
            isEmptyOld = mFadeList.isEmpty();
            mFadeList.remove(from);
            if (mFadeList.isEmpty() && !isEmptyOld && mContext != null && mBroadcastReceiver != null) {
                mIntentTTSEnd.putExtra("IsThirdTTS", containsThirdTTS);
                mBroadcastReceiver.onReceive(mContext, mIntentTTSEnd);
            }
        }
    }

    /**
     * Only one receiver is kept; a later call replaces it, and null turns off every notification.
     */
    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        mBroadcastReceiver = broadcastReceiver;
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return mBroadcastReceiver;
    }

    /**
     * Returning true removes the listener after that call, making it one-shot.
     */
    public interface OnMusicFocusLossListener {
        boolean onMusicAudioFocusLoss();
    }

    /**
     * Null is ignored; the same listener can be added more than once.
     */
    public void addOnMusicFocusLossListener(OnMusicFocusLossListener onMusicFocusLossListener) {
        synchronized (onAudioFocusLossListeners) {
            if (onMusicFocusLossListener != null)
                onAudioFocusLossListeners.add(onMusicFocusLossListener);
        }
    }

    public void removeOnMusicFocusLossListener(OnMusicFocusLossListener onMusicFocusLossListener) {
        synchronized (onAudioFocusLossListeners) {
            onAudioFocusLossListeners.remove(onMusicFocusLossListener);
        }
    }

    /**
     * Runs the listeners while holding the list lock and removes those that return true through
     * the iterator. A listener that adds or removes listeners from inside the callback would
     * change the ArrayList mid-iteration and make the iterator throw
     * ConcurrentModificationException.
     */
    private void onMusicFocusLoss() {
        synchronized (onAudioFocusLossListeners) {
            boolean match;
            Iterator<OnMusicFocusLossListener> it = onAudioFocusLossListeners.iterator();
            while (it.hasNext()) {
                OnMusicFocusLossListener listener = it.next();
                if (listener != null) {
                    match = listener.onMusicAudioFocusLoss();
                    if (match) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Handles only GAIN_TRANSIENT (the VR request) and GAIN_TRANSIENT_MAY_DUCK (the TTS request).
     * For any other hint, ret stays 0, which equals AUDIOFOCUS_REQUEST_FAILED, so the failure
     * branch runs. A delayed grant is neither granted nor failed, so the stored hints stay
     * unchanged.
     */
    public synchronized void requestAudioFocusBySelf(int streamType, int Hint, String from) {

        // While PXCForCar reports isPhoneTTSAudioDownload2Car, MAY_DUCK requests are dropped
        // before any request is built.
        if (mPxcForCar.isPhoneTTSAudioDownload2Car() && Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            L.d(TAG, "drop audio focus request:" + Hint);
            return;
        }

        // Voice recognition focus uses speech content; delayed gains are accepted and reported to
        // mVRFocusListener.
        if (mVRAudioFocusRequest == null && Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            mVRAudioFocusRequest = new AudioFocusRequest.Builder(Hint).setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .setLegacyStreamType(streamType)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(mVRFocusListener).build();
        }
        // The prompt request uses sonification content and reports changes to mTTSFocusListener.
        if (mTTSAudioFocusRequest == null && Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            mTTSAudioFocusRequest = new AudioFocusRequest.Builder(Hint).setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(streamType)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(mTTSFocusListener).build();
        }
        int ret = 0;
        if (mAudioManager != null) {
            // 保持VR焦点
            if (Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT && mVRAudioFocusRequest != null) {
                ret = mAudioManager.requestAudioFocus(mVRAudioFocusRequest);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mVRAudioFocusRequestHint = Hint;
                }
            } else if (Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK && mTTSAudioFocusRequest != null) {
                ret = mAudioManager.requestAudioFocus(mTTSAudioFocusRequest);
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mTTSAudioFocusRequestHint = Hint;
                    isHoldTTSTransientMayDuckFocus = true;
                }
            }
        } else {
            if (mOriginalPlaying) {
                return;
            }
            if (mAudioManager == null) {
                return;
            }
            ret = mAudioManager.requestAudioFocus(mMusicFocusListener, streamType, Hint);
        }
        // On a grant, a GAIN_TRANSIENT request records the VR hint and every other hint records
        // the TTS hint and holding flag.
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            L.e(TAG, "requestAudioFocusBySelf failed:" + Hint);
        } else if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            L.d(TAG, "requestAudioFocusBySelf granted:" + Hint);
            // 改变本地焦点
            if (Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                mVRAudioFocusRequestHint = Hint;
            } else {
                mTTSAudioFocusRequestHint = Hint;
                isHoldTTSTransientMayDuckFocus = true;
            }
        }
        L.d(TAG, "requestAudioFocusBySelf mAudioFocusRequestHint:mVRAudioFocusRequestHint:"
                + mVRAudioFocusRequestHint + ",mTTSAudioFocusRequestHint:" + mTTSAudioFocusRequestHint
                + ",mMusicAudioFocusRequestHint:" + mMusicAudioFocusRequestHint);

        // The caller's name is added for GAIN_TRANSIENT whether or not the focus was granted;
        // empty names are not tracked.
        if (Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            if (!TextUtils.isEmpty(from)) {
                if (!mAudioFocusList.contains(from)) {
                    mAudioFocusList.add(from);
                }
            }
        }
    }

    /**
     * True only after requestMusicAudioFocus succeeded and before an abandon or an AUDIOFOCUS_LOSS
     * reset the hint.
     */
    public boolean isHoldMusicLongFocus() {
        return mMusicAudioFocusRequestHint == AudioManager.AUDIOFOCUS_GAIN;
    }

    public boolean isHoldTTSTransientMayDuckFocus() {
        return mTTSAudioFocusRequestHint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK && isHoldTTSTransientMayDuckFocus;
    }
    // 判断是否为蓝牙模式
    private boolean isBluetoothVoiceMusicMode(int mode) {
        // All five conditions must hold, including MODE_IN_COMMUNICATION; any other mode returns
        // false.
        return (BluetoothUtil.isBlueToothA2DPConnected() || BluetoothUtil.isBlueToothHeadsetConnected()) 
        && BuildConfigBridge.getImpl().isSdk()
        && BuildConfigBridge.getImpl().supportBlueToothVoice() 
        && BuildConfigBridge.getImpl().getSdkSpeechEngine() != -1 
        && mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Blocks the calling thread. One budget of 10 attempts is shared between waiting for an
     * allowed audio mode (500 ms sleep) and retrying a refused request (300 ms sleep), so the
     * worst case is about 10 × 500 ms = 5 s. An interrupt is swallowed and the loop goes on.
     */
    public boolean requestMusicAudioFocus() {
        L.d(TAG, "start requestMusicAudioFocus mMusicAudioFocusRequestHint:"
                + mMusicAudioFocusRequestHint);
        if(mAudioManager==null){
			return false;
		}
        int ret = 10;
        if (mMusicAudioFocusRequest == null) {
            mMusicAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setWillPauseWhenDucked(false).setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(mMusicFocusListener).setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build()).build();
        }
        while (true) {
            int mode = mAudioManager.getMode();
            // The audio mode is read again on each pass, so a call that ends inside the budget
            // lets the request go ahead.
            if (mode == AudioManager.MODE_NORMAL || isBluetoothVoiceMusicMode(mode) || TRTCRoomBridge.getImpl().isInTRTCRoom()) {
                // Any result other than FAILED counts as success, including a delayed grant.
                if (mAudioManager.requestAudioFocus(mMusicAudioFocusRequest)
                        != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    // On success, the receiver is told, the music hint is recorded, and the TTS
                    // holding flag is cleared.
                    if (mContext != null && mBroadcastReceiver != null) {
                        mBroadcastReceiver.onReceive(mContext, mIntentMusicAudioFocus);
                    }
                    mMusicAudioFocusRequestHint = AudioManager.AUDIOFOCUS_GAIN;
                    isHoldTTSTransientMayDuckFocus = false;
                    L.d(TAG, "end   requestMusicAudioFocus mMusicAudioFocusRequestHint:" + mMusicAudioFocusRequestHint);
                    return true;
                } else {
                    L.e(TAG, "requestMusicAudioFocus failed,try later");
                    ret--;
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException ignore) {
                    }
                    if (ret <= 0) {
                        break;
                    }
                }
            } else {
                L.e(TAG, "Trying to get Audio Focus ,Mode IN :" + mode);
                ret--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignore) {
                }
                if (ret <= 0) {
                    break;
                }
            }
        }
        // Reached only after every attempt failed, so it returns false; isHoldMusicLongFocus()
        // reflects the real state.
        return false;
    }


    /**
     * A transient abandon waits while other named callers still hold it. Example: callers A and B
     * request GAIN_TRANSIENT; abandoning A returns early, and abandoning B empties the list and
     * releases the VR request. A MAY_DUCK abandon skips this wait. A null name removes nothing.
     */
    public void abandonAudioFocusBySelf(int Hint, String from) {
        if (from != null) {
            mAudioFocusList.remove(from);
        }
        if (!mAudioFocusList.isEmpty() && Hint != AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            L.e(TAG, "wait next abandon, mAudioFocusList is:" + mAudioFocusList);
            return;
        }
        L.d(TAG, "abandonAudioFocusBySelf Hint:" + Hint
                + ",mVRAudioFocusRequestHint:" + mVRAudioFocusRequestHint
                + ",mTTSAudioFocusRequestHint:" + mTTSAudioFocusRequestHint
                + ",mMusicAudioFocusRequestHint:" + mMusicAudioFocusRequestHint);
        // Each branch also requires the stored hint to equal Hint, so abandoning focus that was
        // never granted does nothing, and at most one request is released per call.
        if (mAudioManager != null) {
            if (mVRAudioFocusRequest != null
                    && Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                    && mVRAudioFocusRequestHint == Hint) {
                mAudioManager.abandonAudioFocusRequest(mVRAudioFocusRequest);
                mVRAudioFocusRequestHint = Integer.MAX_VALUE;
                L.d(TAG, "abandonAudioFocusBySelf Hint:" + Hint
                        + ",mVRAudioFocusRequestHint:" + mVRAudioFocusRequestHint);
                return;
            }
            if (mTTSAudioFocusRequest != null
                    && Hint == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                    && mTTSAudioFocusRequestHint == Hint) {
                isHoldTTSTransientMayDuckFocus = false;
                mAudioManager.abandonAudioFocusRequest(mTTSAudioFocusRequest);
                mTTSAudioFocusRequestHint = Integer.MAX_VALUE;
                L.d(TAG, "abandonAudioFocusBySelf Hint:" + Hint
                        + ",mTTSAudioFocusRequestHint:" + mTTSAudioFocusRequestHint);
                return;
            }
            if (mMusicAudioFocusRequest != null
                    && Hint == AudioManager.AUDIOFOCUS_GAIN && mMusicAudioFocusRequestHint == Hint) {
                mAudioManager.abandonAudioFocusRequest(mMusicAudioFocusRequest);
                mMusicAudioFocusRequestHint = Integer.MAX_VALUE;
                L.d(TAG, "abandonAudioFocusBySelf Hint:" + Hint
                        + ",mMusicAudioFocusRequestHint:" + mMusicAudioFocusRequestHint);
                return;
            }
        }
    }

    /**
     * A permanent loss resets the music hint and runs the loss listeners. Every change, transient
     * ones included, is passed to the receiver in the shared Intent's focusChange extra.
     */
    private final AudioManager.OnAudioFocusChangeListener mMusicFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            L.d(TAG, "mMusicFocusListener onAudioFocusChange:" + focusChange
                    + ",mMusicAudioFocusRequestHint:" + mMusicAudioFocusRequestHint);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mMusicAudioFocusRequestHint = Integer.MAX_VALUE;
                onMusicFocusLoss();
            }
            mIntentAudioFocusChange.putExtra("focusChange", focusChange);
            if (mContext != null && mBroadcastReceiver != null) {
                mBroadcastReceiver.onReceive(mContext, mIntentAudioFocusChange);
            }
        }
    };

    /**
     * Only records the change; the VR hint is not reset by a loss.
     */
    private final AudioManager.OnAudioFocusChangeListener mVRFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            L.d(TAG, "mVRFocusListener onAudioFocusChange:" + focusChange
                    + ",mVRAudioFocusRequestHint:" + mVRAudioFocusRequestHint);
        }
    };

    /**
     * Only records the change, so the TTS hint and holding flag survive a loss.
     */
    private final AudioManager.OnAudioFocusChangeListener mTTSFocusListener = focusChange -> {
        L.d(TAG, "mTTSFocusListener onAudioFocusChange:" + focusChange
                + ",mTTSAudioFocusRequestHint:" + mTTSAudioFocusRequestHint);
    };

    // 音乐焦点变化通知
    private final Intent mIntentAudioFocusChange = new Intent(BC_WHEN_AUDIO_FOCUS_CHANGE);
    // 主动申请回来audio focus
    private final Intent mIntentMusicAudioFocus = new Intent(BC_WHEN_MUSIC_FOCUS_GAIN);

    public static boolean isOriginalPlaying() {
        return mOriginalPlaying;
    }

    public static boolean isQQMusicOriginalPlaying(){
        return mQQMusicOriginalPlaying;
    }

    public static String getLastChangeStatFrom() {
        return mLastChangeStatFrom;
    }

    /**
     * Static play state written only by setOriginalPlaying; setmLastChangeStatFrom also writes the
     * source without touching the time.
     */
    private static boolean mQQMusicOriginalPlaying = false; // QQ音乐是否在播放
    private static boolean mOriginalPlaying = false;         // 当前音乐是否在播放
    private static long mLastChangeStateTime = 0;           // 最后一次修改的时间
    private static String mLastChangeStatFrom;              // 最后一次修改的来源

    /**
     * Sets the source without checking it against the accepted list or updating the change time.
     */
    public static void setmLastChangeStatFrom(String mLastChangeStatFrom) {
        MusicPlayerStatusManager.mLastChangeStatFrom = mLastChangeStatFrom;
    }

    public static long getLastChangeStatTime() {
        return mLastChangeStateTime;
    }

    // QQ
    public static boolean setOriginalPlayingByQQMusic(boolean isPlaying, String from) {
        L.d(TAG, "setOriginalPlayingByQQMusic()  from == " + from);
        return setOriginalPlaying(isPlaying, from, true);
    }

    public static boolean setOriginalPlaying(boolean isPlaying, String from) {
        return setOriginalPlaying(isPlaying, from, false);
    }

    /**
     * A null or unlisted source returns false and leaves the state untouched. Example: ("ASR",
     * isQQMusic true, playing) sets both flags true; a later (BTN_CLICK, not QQ, playing) keeps
     * mOriginalPlaying true but clears mQQMusicOriginalPlaying. Accepted changes stamp the source
     * and the time, then go to SoundMixTrack.
     */
    private static boolean setOriginalPlaying(boolean isPlaying, String from, boolean isQQMusic) {
        if (from == null
                || !(from.equalsIgnoreCase(STATUS_CHANGE_BTN_CLICK)
                || from.equalsIgnoreCase(STATUS_CHANGE_WRC_CLICK)
                || from.equalsIgnoreCase(STATUS_CHANGE_BT)
                || from.equalsIgnoreCase(STATUS_CHANGE_PXC_DISCONNECT) // PXC断开
                || from.equalsIgnoreCase(STATUS_CHANGE_ASR)        // 语音控制
                || from.equalsIgnoreCase(STATUS_CHANGE_IM_MUSIC)   // IM消息中的音乐
                || from.equalsIgnoreCase(STATUS_CHANGE_AUDIOFOCUS) // AudioFocus变化
                || from.equalsIgnoreCase(STATUS_CHANGE_AUDIOFOCUS_GAIN) // 重新获取AudioFoucs
                || from.equalsIgnoreCase(STATUS_CHANGE_AUTO_PLAYING) // 自动播放
                || from.equalsIgnoreCase(STATUS_CHANGE_ECP_EVENT)
                || from.equalsIgnoreCase(STATUS_CHANGE_QPLAY)      // Qplay
                || from.equalsIgnoreCase(STATUS_CHANGE_HTTP_ERROR)     // HTTP异常状态
                || from.equalsIgnoreCase(STATUS_CHANGE_MOBILE_CANCEL)
                || from.equalsIgnoreCase(STATUS_CHANGE_MUSIC_SEEK)
                || from.equalsIgnoreCase(STATUS_CHANGE_MUSIC_GAME)
                || from.equalsIgnoreCase(STATUS_CHANGE_LOGOUT))) {
            L.d(TAG, "from:" + from + ",mOriginalPlaying:" + mOriginalPlaying);
            return false;
        }
        if (isQQMusic) {
            mOriginalPlaying = mQQMusicOriginalPlaying = isPlaying;
        } else {
            mOriginalPlaying = isPlaying;
            mQQMusicOriginalPlaying = false;
        }
        mLastChangeStatFrom = from;
        mLastChangeStateTime = System.currentTimeMillis();
        L.d(TAG, "setOriginalPlaying from:" + from + ",mOriginalPlaying:" + mOriginalPlaying);
        SoundMixTrack.getInstance().setOriginalPlaying(mOriginalPlaying, from);
        return true;
    }

    /**
     * Only BTN_CLICK, ECP_EVENT or ASR trigger a reset, matched case-sensitively, unlike
     * setOriginalPlaying. It removes just the SPEECH lock, leaves the ASR lock list alone, and
     * clears both reason lists without sending the end or destroy Intents or telling
     * SoundMixTrack.
     */
    public static void tryReset(String from) {
        if (!(STATUS_CHANGE_BTN_CLICK.equals(from) || STATUS_CHANGE_ECP_EVENT.equals(from) || STATUS_CHANGE_ASR.equals(from))) {
            return;
        }
        L.d(TAG, "reset all state");
        synchronized (mMusicLockList) {
            mMusicLockList.remove("SPEECH");
        }
        synchronized (mPauseList) {
            mPauseList.clear();
        }
        synchronized (mFadeList) {
            mFadeList.clear();
        }
    }

    /**
     * Lock reasons kept as a set: setMusicLockWhen adds a name at most once.
     */
    private final static List<String> mMusicLockList = Collections.synchronizedList(new ArrayList<String>());

    // 全局通用语音锁
    public static void setMusicLockWhenSpeech(boolean lock) {
        setMusicLockWhen("SPEECH", lock);
    }

    /**
     * Locking is idempotent, and unlocking a name that isn't present changes nothing.
     */
    public static void setMusicLockWhen(String from, boolean lock) {
        L.d(TAG, from + " set lock " + lock);
        synchronized (mMusicLockList) {
            if (lock) {
                if (!mMusicLockList.contains(from)) {
                    mMusicLockList.add(from);
                }
            } else {
                mMusicLockList.remove(from);
            }
        }
    }

    /**
     * True while any lock, IM or SPEECH for example, remains.
     */
    public static boolean isLocked() {
        L.d(TAG, "mMusicLockList is:" + mMusicLockList);
        return !mMusicLockList.isEmpty();
    }

    /**
     * Each non-empty list prints as a bracketed comma list; setLength drops the trailing comma.
     * Example: pause reasons PauseType_ASR and ReversingCar give "Pause by
     * [PauseType_ASR,ReversingCar]". The last line always appears and shows "null" before any
     * source was set; the ASR lock list and focus hints are not included.
     */
    public static String dump() {
        StringBuilder dumpStr = new StringBuilder();
        synchronized (mMusicLockList) {
            if (!mMusicLockList.isEmpty()) {
                dumpStr.append("Lock by [");
                for (String from : mMusicLockList) {
                    dumpStr.append(from).append(',');
                }
                dumpStr.setLength(dumpStr.length() - 1);
                dumpStr.append("]\n");
            }
        }
        synchronized (mPauseList) {
            if (!mPauseList.isEmpty()) {
                dumpStr.append("Pause by [");
                for (String from : mPauseList) {
                    dumpStr.append(from).append(',');
                }
                dumpStr.setLength(dumpStr.length() - 1);
                dumpStr.append("]\n");
            }
        }
        synchronized (mFadeList) {
            if (!mFadeList.isEmpty()) {
                dumpStr.append("Fadedown by [");
                for (String from : mFadeList) {
                    dumpStr.append(from).append(',');
                }
                dumpStr.setLength(dumpStr.length() - 1);
                dumpStr.append("]\n");
            }
        }
        dumpStr.append("LastChangeState from:").append(mLastChangeStatFrom).append(" ,Playing: ")
                .append(mOriginalPlaying).append("\n");
        return dumpStr.toString();
    }

}
