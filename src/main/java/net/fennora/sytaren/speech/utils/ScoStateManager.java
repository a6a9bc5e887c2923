/*
 * Controls whether voice capture runs over a Bluetooth SCO link: it decides when capture should
 * use Bluetooth, starts or stops SCO through AudioManager, and pauses or resumes music around
 * recording. onPxcConnectChange ties the lifecycle together. On connect it registers a
 * ScoStateReceiver and an activity-life listener, on disconnect it removes both, and in either
 * case it then requests SCO on or off. resetBluetoothScoState does the AudioManager work on a pool
 * thread, and runAfterScoState holds back a caller's action until the receiver reports SCO
 * connected. runAfterScoState and needCollectByBluetooth share the tmpCollectByBluetoothState
 * flag, so capture is routed to Bluetooth while that wait is pending.
 */
package net.fennora.sytaren.speech.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ReceiverUtils;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.receiver.ScoStateReceiver;
import net.fennora.sytaren.speech.tts.IFlytekTTS;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public class ScoStateManager extends ActivityStackManager.OnActivityLifeListener {
    private final static String TAG = "ScoStateManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ScoStateManager instance;
    /**
     * Non-null only between registerReceiver and unRegisterReceiver. getScoState and the SCO wait
     * in runAfterScoState both read state through it.
     */
    private ScoStateReceiver scoStateReceiver;

    /**
     * Set true at the start of runAfterScoState and cleared once its runnable is scheduled or run.
     * While it is true, needCollectByBluetooth answers true if Bluetooth voice is supported. On
     * the SCO path it is cleared only when the runnable is non-null.
     */
    private boolean tmpCollectByBluetoothState = false;

    public static ScoStateManager getInstance() {
        if (instance == null) {
            synchronized (ScoStateManager.class) {
                if (instance == null) {
                    instance = new ScoStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plays silence on the music stream as 16-bit mono at 16 kHz, one zero sample (2 bytes) per
     * write, so a duration of 0.5f gives 8000 writes. Each write is followed by
     * IFlytekTTS.blockUntilCompletion on the track. When checkIsStillScoConnected is true,
     * playback stops early as soon as getScoState reports disconnected. Everything runs on the
     * calling thread.
     */
    public void acquireMusicPlayEventForBlueTooth(float duration, boolean checkIsStillScoConnected) {
        int sampleRate = 16000;
        // Java zero-fills new arrays, so every write is one silent 16-bit sample.
        byte[] temp = new byte[2];
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 2, AudioTrack.MODE_STREAM);
        try {
            // A track that failed to initialize is still released by the finally block.
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                L.e(TAG, "Error: Cannot init AudioRecord!");
                return;
            }
            audioTrack.play();
            // The cast truncates: 0.5f * 16000 gives 8000 iterations. A zero or negative duration
            // skips the loop but still writes the final sample.
            int sampleSize = (int) (duration * sampleRate);
            for (int i = 0; i < sampleSize; i++) {
                if (checkIsStillScoConnected) {
                    // With no registered receiver getScoState reports disconnected, so in that
                    // case this check ends playback at once.
                    if (getScoState() == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        return;
                    }
                }
                audioTrack.write(temp, 0, 2);
                IFlytekTTS.blockUntilCompletion(audioTrack, 1, null);
            }
            audioTrack.write(temp, 0, 2);
            L.d(TAG, "write empty data audioTrack");
        } catch (IllegalStateException e) {
            L.e(TAG, e);
        } finally {
            // Runs on every exit path, including the early returns, so the native track is always
            // freed.
            audioTrack.release();
        }
    }

    /**
     * Falls back to SCO_AUDIO_STATE_DISCONNECTED when no receiver is registered, so callers treat
     * that case like a dropped link.
     */
    public int getScoState() {
        if (scoStateReceiver != null) {
            return scoStateReceiver.getScoState();
        }
        L.d(TAG, "getScoState, but scoStateReceiver = null");
        return AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    }

    /**
     * Startup cleanup: if neither an A2DP device nor a headset is connected but AudioManager still
     * reports SCO on, the link is stopped. A null context is ignored.
     */
    public void intScoState(Context context) {
        if (context == null) return;
        if (!BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.isBluetoothScoOn()) {
                audioManager.stopBluetoothSco();
                L.d(TAG, "close sco when not connect bluetooth");
            }
        }

    }

    /**
     * 是否需要走蓝牙通路。
     *
     * @return true 需要
     */
    public boolean needCollectByBluetooth() {
        // The checks run in priority order. A phone call in either direction, or a TRTC room,
        // forces false before the pending-wait flag or the car link is looked at.
        boolean result;
        Application context = MainApplication.getInstance();
        if (PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming()) {
            result = false;
        } else if (TRTCRoomBridge.getImpl().isInTRTCRoom()) {
            result = false;
        } else {
            // True while runAfterScoState is waiting on SCO, whatever the state of the car
            // connection.
            if (EngineManager.getSettings().supportBluetoothVoice() && tmpCollectByBluetoothState) {
                result = true;
            } else {
                if (!PXCService.getInstance(context).getPXCForCar().isConnecting()) {
                    result = false;
                } else {
                    // Before the app has started, Bluetooth is used only while
                    // PermissionRequestActivity is on top. Once the app has started, the engine
                    // settings decide.
                    if (!ActivityStackManager.getInstance().isAppStarted()) {
                        result = ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity;
                    } else {
                        result = EngineManager.getSettings().supportWakeupAndBlueToothIsConnected();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityStart(Activity activity) {
        super.onActivityStart(activity);
        // Reopens SCO when an activity starts, but only if KeyConfig enables Bluetooth voice, an
        // A2DP or headset device is connected and the car link is up.
        if (KeyConfig.get().supportBluetoothVoice() && BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()
                && PXCService.getInstance(activity).getPXCForCar().isConnecting()) {
            resetBluetoothScoState(true);
        }
    }

    @Override
    public void onActivityStop(Activity activity, int count) {
        super.onActivityStop(activity, count);
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // Drops SCO when count reaches 0, except while PermissionRequestActivity is on top, so SCO
        // stays up across that screen.
        if (count == 0 && !(topActivity instanceof PermissionRequestActivity)) {
            resetBluetoothScoState(false);
        }
    }

    /**
     * 车机连接状态变化监听。
     *
     * @param connect 是否连接 true为连接
     */
    public void onPxcConnectChange(boolean connect) {
        L.d(TAG, "onPxcConnectChange connect = " + connect + ", isAppStart = " + ActivityStackManager.getInstance().isAppStarted());
        // The receiver and the lifecycle listener follow the car link, so activity start and stop
        // affect SCO only while the car is connected.
        if (connect) {
            registerReceiver();
            ActivityStackManager.getInstance().addActivityLifeListener(this);
        } else {
            unRegisterReceiver();
            ActivityStackManager.getInstance().removeActivityLifeListener(this);
        }
        boolean isStartAcquireBlueTooth = ActivityStackManager.getInstance().isAppStarted();
        // SCO is requested only when the car is connected and the app has started. For example,
        // connect true with the app not started gives isClose true, which sends a stop request.
        boolean isClose = !connect || !isStartAcquireBlueTooth;
        resetBluetoothScoState(!isClose);
    }


    /**
     * 进入asr蓝牙二次麦录音, 后再次需要后暂停当前播放器播放。
     *
     * @param context 一般为application即可, 避免activity的内存泄漏问题
     */
    public void pauseMusicByScoWhenStartIM(Context context) {
        // Acts only when Bluetooth voice is supported and a Bluetooth device is connected. The
        // focus tag IMRecord must match the one passed in resumeMusicByScoWhenStartIM.
        if (!EngineManager.getSettings().supportBluetoothVoice()
                || !BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            return;
        }
        MusicPlayerStatusManager.getInstance(context).pausePlayByIM();
        MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(AudioManager.STREAM_MUSIC,
                2, "IMRecord");
    }

    /**
     * 进入asr蓝牙二次麦录音, 后再次需要后暂停当前播放器播放。
     *
     * @param context 一般为application即可, 避免activity的内存泄漏问题
     */
    public void pauseMusicByScoWhenStartVoice(Context context) {
        // Works like the IM variant, but pauses through the ASR path and tags focus ASR, which
        // resumeMusicByScoWhenStartVoice matches.
        if (!EngineManager.getSettings().supportBluetoothVoice()
                || !BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
            return;
        }
        MusicPlayerStatusManager.getInstance(context).pausePlayByASR();
        MusicPlayerStatusManager.getInstance(context).requestAudioFocusBySelf(AudioManager.STREAM_MUSIC,
                2, "ASR");
    }

    /**
     * 注册sco广播。
     */
    public synchronized void registerReceiver() {
        // Idempotent: a second call keeps the existing receiver. It is registered on the
        // application context, so it outlives any activity.
        if (scoStateReceiver == null) {
            scoStateReceiver = new ScoStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            ReceiverUtils.registerReceiver(MainApplication.getInstance(), scoStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            L.d(TAG, "registerReceiver ScoReceiver");
        }
    }

    /**
     * 重新设置sco状态。
     *
     * @param isConnect 是否连接
     */
    public void resetBluetoothScoState(final boolean isConnect) {
        // All AudioManager work runs on the pool thread, so this method returns before SCO
        // changes. The outcome reaches the receiver later as an SCO state broadcast.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getMode();
            int volume = audioManager.getStreamVolume(mode);
            L.d(TAG, "mode = " + mode + ",volume = " + volume);
            if (isConnect) {
                boolean needConnect = EngineManager.getSettings().supportBluetoothVoice()
                        && BluetoothUtil.isBlueToothA2DPConnected()
                        && !TRTCRoomBridge.getImpl().isInTRTCRoom();
                if (needConnect) {
                    // Already in communication mode with SCO on: nothing is restarted, so repeated
                    // connect requests do not interrupt a live link.
                    if (mode == AudioManager.MODE_IN_COMMUNICATION && audioManager.isBluetoothScoOn()) {
                        int currentMode = audioManager.getMode();
                        L.d(TAG, "resetBluetoothScoState state isReady mode = " + currentMode + ", volume = " + audioManager.getStreamVolume(currentMode));
                        return;
                    }
                    // Stopping first clears any half-open SCO link before communication mode is
                    // set and SCO is started again.
                    audioManager.stopBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                    L.d(TAG, "collect voice by bluetooth mode = " + audioManager.getMode());
                }
            } else {
                // Disconnect uses the same guards as connect. With Bluetooth voice unsupported, no
                // A2DP device, or a TRTC room active, the link is left as it is.
                boolean needDisConnect = EngineManager.getSettings().supportBluetoothVoice()
                        && BluetoothUtil.isBlueToothA2DPConnected()
                        && !TRTCRoomBridge.getImpl().isInTRTCRoom();
                if (needDisConnect) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                    if (scoStateReceiver != null) scoStateReceiver.onBreakAll();
                    int currentMode = audioManager.getMode();
                    // Half a second of silence (8000 samples) is played on this pool thread,
                    // without the SCO check, after the mode has returned to normal.
                    acquireMusicPlayEventForBlueTooth(0.5f, false);
                    L.d(TAG, "stop collect voice by bluetooth mode = " + currentMode);
                }
            }
        });
    }

    /**
     * 进入asr蓝牙二次麦录音, 后再次需要后恢复当前播放器播放。
     *
     * @param context 一般为application即可, 避免activity的内存泄漏问题
     */
    public void resumeMusicByScoWhenStartIM(Context context) {
        // Unlike the pause methods, this does not check the Bluetooth connection, so focus is
        // abandoned even if the device dropped in between.
        if (EngineManager.getSettings().supportBluetoothVoice()) {
            MusicPlayerStatusManager.getInstance(context).resumePlayByIM();
            MusicPlayerStatusManager.getInstance(context).abandonAudioFocusBySelf(2, "IMRecord");
        }
    }

    /**
     * 进入asr蓝牙二次麦录音, 后再次需要后恢复当前播放器播放。
     *
     * @param context 一般为application即可, 避免activity的内存泄漏问题
     */
    public void resumeMusicByScoWhenStartVoice(Context context) {
        // Mirror of resumeMusicByScoWhenStartIM, for the ASR pause and its ASR focus tag.
        if (EngineManager.getSettings().supportBluetoothVoice()) {
            MusicPlayerStatusManager.getInstance(context).resumePlayByASR();
            MusicPlayerStatusManager.getInstance(context).abandonAudioFocusBySelf(2, "ASR");
        }
    }

    /**
     * 执行完连接之后操作。
     *
     * @param runnable 连接之后的操作
     */
    public void runAfterScoState(final Runnable runnable) {
        // The mode is read once here, before any reset is requested, and it drives both branches
        // below.
        AudioManager audioManager = (AudioManager) MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        // Raised before the checks so that needCollectByBluetooth routes capture to Bluetooth
        // while SCO comes up.
        tmpCollectByBluetoothState = true;
        boolean needConnect = EngineManager.getSettings().supportBluetoothVoice()
                && BluetoothUtil.isBlueToothA2DPConnected()
                && ActivityStackManager.getInstance().isAppStarted()
                && !TRTCRoomBridge.getImpl().isInTRTCRoom();
        if (needConnect) {
            // registerReceiver sets scoStateReceiver, and the listener registration below depends
            // on it being set.
            if (scoStateReceiver == null) {
                registerReceiver();
            }
            L.d(TAG, "isSpeakerPhoneOn = " + audioManager.isSpeakerphoneOn() + ", isBluetoothScoStateOn = " + audioManager.isBluetoothScoOn());
            // If the link is already usable, the action runs on the main thread after a 400 ms
            // delay instead of waiting for a broadcast.
            if (mode == AudioManager.MODE_IN_COMMUNICATION && audioManager.isBluetoothScoOn()) {
                if (runnable != null) {
                    tmpCollectByBluetoothState = false;
                    L.d(TAG, "reset tmpCollectByBluetoothState  sco is ready !");
                    CBThreadPoolExecutor.runOnMainThread(runnable, 400L);
                }
            } else {
                // Requests SCO asynchronously and then waits. The listener runs the action on the
                // main thread once the receiver reports a connection.
                resetBluetoothScoState(true);
                scoStateReceiver.registerScoStateListener(new ScoStateReceiver.OnScoConnectListener() {
                    @Override
                    public boolean onScoConnected() {
                        if (runnable != null) {
                            tmpCollectByBluetoothState = false;
                            L.d(TAG, "reset tmpCollectByBluetoothState !");
                            CBThreadPoolExecutor.runOnMainThread(runnable);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScoDisconnect() {
                        return false;
                    }
                });
            }
        } else {
            // Not switching to Bluetooth: in communication mode with the TRTC mic started, half a
            // second of silence is first played synchronously on this thread.
            if (mode == AudioManager.MODE_IN_COMMUNICATION && TRTCRoomBridge.getImpl().isStartMic()) {
                acquireMusicPlayEventForBlueTooth(0.5f, false);
            }
            tmpCollectByBluetoothState = false;
            // On this path the action runs directly on the calling thread rather than being posted
            // to the main thread.
            if (runnable != null) runnable.run();
        }
    }

    /**
     * 取消注册sco广播。
     */
    public synchronized void unRegisterReceiver() {
        // Clearing the field makes getScoState report disconnected and lets registerReceiver
        // create a fresh receiver.
        if (scoStateReceiver != null) {
            MainApplication.getInstance().unregisterReceiver(scoStateReceiver);
            L.d(TAG, "unRegisterReceiver ScoReceiver");
            scoStateReceiver = null;
        }
    }
}
