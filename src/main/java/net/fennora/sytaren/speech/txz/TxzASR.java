/*
 * Bridges TxzVoiceManager to the app's IEngineASR contract as a lazily created singleton. Audio
 * arrives through recordCallback, from either the car microphone or RecordManager depending on
 * what initASR finds. It is accepted only between startUnderstand, which stamps
 * understandStartTime, and endASR or release, which zero it. Recognition events come back through
 * txzListener, which setASRListener installs on TxzVoiceManager; it forwards them to the single
 * ASRListener, tracks asrRunning and maps voice states onto VoicePresenter. mvwActive is set by
 * setAsrByMww and cleared only by release, and it decides whether initASR shows the speech UI and
 * whether chat results wait for the presenter to resume.
 */
package net.fennora.sytaren.speech.txz;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.asr.ASRInitListener;
import net.fennora.sytaren.speech.asr.ASRListener;
import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.inter.TxzASRListener;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

public class TxzASR implements IEngineASR {
    private static final String TAG = "TXZASRPresenterImpl";
    /**
     * Created on the first getInstance call; the private constructor keeps other code from making
     * more.
     */
    private static TxzASR instance = null;
    private ASRListener listener;
    /**
     * Wake-mode flag. While it is true, initASR skips showing speech and reporting init success,
     * and show may defer chat results until the presenter resumes.
     */
    private boolean mvwActive = false;
    // 是否在语音识别中
    private long understandStartTime = 0L;
    // 一段语音对应的session ID， 递增,用来区分录音源文件，调试用
    private int sessionCount = 0;
    /**
     * Set true by txzListener.asrBegin and false by asrEnd; this is separate from isASR, which
     * follows understandStartTime instead.
     */
    private boolean asrRunning = false;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing first calls from each building one.
     */
    public static TxzASR getInstance() {
        if (instance == null) {
            synchronized (TxzASR.class) {
                if (instance == null) {
                    instance = new TxzASR();
                }
            }
        }
        return instance;
    }

    /**
     * Receives byte PCM from whichever recorder initASR registered it with. Per-recording state
     * lives here: recordStart, recordEnd and OnRecordError reset bufferCount to 0, so the burst
     * scan in recordBuffer runs again on the next accepted buffer.
     */
    private RecordCallBack recordCallback = new RecordCallBack() {
        private int bufferCount = 0;
        private int speechStart = 0;
        private int speechEnd = 0;

        @Override
        public void OnRecordError(int errorCode) {
            this.bufferCount = 0;
            L.e(TAG, "OnRecordError:" + errorCode);
        }

        @Override
        public void recordBuffer(byte[] buffer, int length, int sampleRate, int channel) {
            // Buffers are ignored until startUnderstand sets a positive start time, and again once
            // endASR or release zero it.
            if (buffer == null || TxzASR.this.understandStartTime <= 0) //没有开始听写，不喂数据
                return;
            long currentTime = System.currentTimeMillis();
            // Buffer duration in milliseconds, assuming two bytes per sample: 3200 bytes at 16000
            // Hz gives 3200*1000/16000/2 = 100 ms.
            long frame = length * 1000L / sampleRate / 2;

            // Drops a buffer unless at least 30 ms of elapsed time remain after its own duration,
            // so audio recorded before startUnderstand is not passed on. With a 100 ms buffer, 120
            // ms after the start gives 20 and the buffer is dropped; 200 ms gives 100 and it is
            // kept.
            if (currentTime - TxzASR.this.understandStartTime - frame < 30) {
                L.d(TAG, "drop old audio data " + (currentTime - TxzASR.this.understandStartTime) + ",frame:" + frame + ",freq:" + sampleRate + ",length:" + length);
                return;
            }
            // Only the first accepted buffer of each recording is scanned, because bufferCount
            // counts only buffers that got past the checks above.
            if (bufferCount == 0) {
                // The wrapped buffer shares the caller's array, so the zeroing below changes the
                // audio in place. Samples are read as 16-bit little-endian.
                ByteBuffer bb = ByteBuffer.wrap(buffer, 0, length);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer sb = bb.asShortBuffer();
                speechStart = 0;
                speechEnd = 0;
                // Walks 128-sample blocks, reading them in order through the ShortBuffer's moving
                // position, and stops before the tail so a full block is always available.
                // speechStart is the first block whose mean absolute amplitude exceeds 1000, and
                // speechEnd is the first quieter block after it.
                for (int i = 0; i < length / 2 - 128; i += 128) {

                    int energy = 0;
                    for (int j = i; j < i + 128; j++)
                        energy += Math.abs(sb.get());
                    energy /= 128;

                    // Example: a block averaging 1500 sets speechStart if it is still unset. The
                    // next block averaging 1000 or less becomes speechEnd and ends the scan, so
                    // only the first loud burst is found.
                    if (energy > 1000) {
                        if (speechStart == 0)
                            speechStart = i;
                    } else if (speechStart > 0) {
                        speechEnd = i;
                        break;
                    }
                }
                int speechLength = speechEnd - speechStart;
                L.d(TAG, "span:" + speechLength + " start:" + speechStart + " end:" + speechEnd + " total:" + length/2);
                // A burst is blanked only when it ended inside this buffer and spans fewer than
                // 5600 samples; longer or unterminated loud stretches are left as they are.
                if (speechLength > 0 && speechLength < 5600) {
                    sb.position(speechStart);
                    for (int i = 0; i < speechLength; i++) {
                        sb.put((short) 0);
                    }
                }
            }
            // dump to dir
            if (DebugManager.get().isWriteVoice2File()) {
                // Debug dump of every accepted buffer, appended to the current session's file; the
                // scanned first buffer is written after any zeroing.
                writeVoiceToFile(buffer, length);
            }
            if (buffer.length != length) { // 收尾
                byte[] newbuffer = new byte[length];
                System.arraycopy(buffer, 0, newbuffer, 0, length);
            }
            bufferCount++;
        }

        @Override
        public void onVolumeChange(int vol) {
        }

        @Override
        public void recordStart(int sampleRate, int channel) {
            // A new recording makes the next accepted buffer the scanned one again.
            this.bufferCount = 0;
            String linkType = ChannelUtil.getLinkChannel(MainApplication.getInstance());
            "32501".equalsIgnoreCase(linkType);
        }

        @Override
        public void recordBuffer(short[] buffer, int length, int sampleRate, int channel) {

        }

        @Override
        public void recordBufferByCar(byte[] buffer, int length, int sampleRate, int channel) {

        }

        @Override
        public void recordEnd() {
            // Also called from init, endASR and release, to reset the scan state even when no
            // recording has actually ended.
            this.bufferCount = 0;
        }

        @Override
        public boolean isReadShort() {
            return false;
        }
    };

    /**
     * Resets the callback's buffer counter so that the next accepted buffer is scanned for a
     * burst.
     */
    public void init() {
        if (this.recordCallback != null)
            this.recordCallback.recordEnd();
    }

    /**
     * Appends to a file named from the calling thread's id and sessionCount under the ASR
     * directory. Each startUnderstand bumps sessionCount, so a new session writes a new file while
     * one session's buffers accumulate in the same file. Write failures are only logged.
     */
    private void writeVoiceToFile(byte[] buffer, int length) {
        File dirSession = new File(FileStorageManager.getAsrDir(), Thread.currentThread().getId() + "-" + this.sessionCount + ".raw");
        try (FileOutputStream fos = new FileOutputStream(dirSession, true)) {
            fos.write(buffer, 0, length);
            fos.flush();
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    private TxzASR() {
    }

    @Override
    public void initASR(Context context, ASRInitListener isr) {
        L.d(TAG, "initASR isAlive = " + VoicePresenter.getPresenter().isAlive());
        if (!mvwActive) {
            TxzVoiceManager.getInstance(context).showSpeech();
            if (isr != null) {
                isr.asrInitSuccess();
            }
        }

        PXCForCar pxcForPhone = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForPhone.isSupportMic()) {
            pxcForPhone.setCarMicRecordCallBack(recordCallback);
            RecordManager.getManager().removeCallBack(recordCallback);
        } else {
            RecordManager.getManager().addCallBack(recordCallback);
        }
    }

    /**
     * Follows txzListener's begin and end events, not whether audio is being accepted; isASR
     * reports that.
     */
    public boolean isStartAsr() {
        return this.asrRunning;
    }

    @Override
    public void removeASRListener() {
        listener = null;
    }

    /**
     * Keeps the first listener set, and any later one is ignored until removeASRListener clears
     * the field. txzListener is reinstalled on TxzVoiceManager on every call.
     */
    public void setASRListener(ASRListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        TxzVoiceManager.getInstance(MainApplication.getInstance()).setAsrListener(txzListener);
    }

    @Override
    public void setASRListenerAndStartASR(boolean isMVW, ASRListener listener) {
        setASRListener(listener);
        startUnderstand(isMVW);
    }

    /**
     * Relays TxzVoiceManager's callbacks. It reads the listener field at call time, so
     * removeASRListener stops the forwarding at once.
     */
    private final TxzASRListener txzListener = new TxzASRListener() {
        @Override
        public void asrBegin() {
            if (listener != null) {
                listener.asrBegin();
            }
            asrRunning = true;
        }

        @Override
        public void asrEnd() {
            asrRunning = false;
        }

        @Override
        public void asrVolume(int volume) {
            if (listener != null) {
                listener.asrVolume(volume);
            }
        }

        @Override
        public void asrError(int errorCode, String message) {
            if (listener != null) {
                listener.asrError(errorCode, message);
            }
        }

        @Override
        public void asrRecognize(String object) {
            if (listener != null) {
                listener.asrRecognize(object);
            }
            TxzVoiceManager.getInstance(MainApplication.getInstance()).sendTtsText(object);
        }

        @Override
        public void asrExit() {
            // Exit handling runs on the pool 200 ms later through ExitRunnable, not on the calling
            // thread.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new ExitRunnable(), 200);
        }

        @Override
        public void callBackVoiceState(int voiceState) {
            // Voice states map 0 to SpeakingTTS, 1 to Listening and 2 to Processing. Other values,
            // and any call while the presenter is not alive, are ignored.
            if (VoicePresenter.getPresenter().isAlive()) {
                switch (voiceState) {
                    case 0:
                        VoicePresenter.getPresenter().changeASRStateForTxz(VoicePresenter.ASRStatue.SpeakingTTS);
                        break;
                    case 1:
                        VoicePresenter.getPresenter().changeASRStateForTxz(VoicePresenter.ASRStatue.Listening);
                        break;
                    case 2:
                        VoicePresenter.getPresenter().changeASRStateForTxz(VoicePresenter.ASRStatue.Processing);
                        break;
                }
            }
        }

        @Override
        public boolean process(boolean isMvw, TxzShowingObject text, IProcessInterceptor interceptor) {
            // The manager gets a TxzProcessInterceptor wrapping the caller's interceptor, and its
            // result is returned unchanged after the fallback below.
            boolean result = TxzVoiceManager.getInstance(MainApplication.getInstance()).process(isMvw, text, new TxzProcessInterceptor(text, isMvw, interceptor));
            L.ps(TAG, "interceptor processResult = " + result);
            // 如果语音没有拦截的话 则默认为语音引擎 播语音
            if (interceptor != null && !interceptor.getInterceptState() && result) {
                interceptor.callBackInterceptor("", false, null);
            }
            return result;
        }

        @Override
        public void show(TxzShowingObject object) {
            if (object != null) {
                // The object's start flag is inverted before it goes to sendTtsText, so a starting
                // object is sent with false.
                boolean isStart = !object.isStart();
                TxzVoiceManager.getInstance(MainApplication.getInstance()).sendTtsText(object.getText(), isStart);
                ShowRunnable showRunnable = new ShowRunnable(listener, object);
                boolean isAlive = VoicePresenter.getPresenter().isAlive();
                boolean isChat = object.isChat();
                boolean isMvw = TxzASR.getInstance().isMvw();
                L.d(TAG, "isAlive: " + isAlive + " isChat: " + isChat + " isMvm: " + isMvw);
                // In wake mode, a chat result that arrives while the presenter is not alive is
                // queued with addOnResume; every other case is shown at once.
                if (!isAlive && isChat && isMvw) {
                    VoicePresenter.getPresenter().addOnResume(showRunnable);
                } else {
                    showRunnable.run();
                }
            }
        }
    };

    /**
     * Captures the listener current when the show arrives, so a later removeASRListener does not
     * affect a queued run.
     */
    private static class ShowRunnable implements Runnable {
        private TxzShowingObject showObject;
        private ASRListener listener;

        public ShowRunnable(ASRListener listener, TxzShowingObject showObject) {
            this.listener = listener;
            this.showObject = showObject;
        }

        @Override
        public void run() {
            // The read-aloud action is posted to the main thread only when there is a listener and
            // a live presenter. TxzVoiceManager.show runs regardless, on the current thread.
            if (this.listener != null && VoicePresenter.getPresenter().isAlive()) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    VoiceStateProxy.get().onlyReadAction(this.showObject.getText());
                });
            }
            TxzVoiceManager.getInstance(MainApplication.getInstance()).show(this.showObject);
        }
    }

    /**
     * Enters wake mode; only release leaves it.
     */
    public void setAsrByMww() //在唤醒状态下
    {
        mvwActive = true;
    }

    @Override
    public boolean isASR() {
        // True from startUnderstand until endASR or release zeroes the start time.
        return understandStartTime > 0;
    }

    public boolean isMvw() {
        return mvwActive;
    }

    /**
     * Stamps the time that recordBuffer uses both to start accepting audio and to drop buffers
     * recorded before it. Bumping sessionCount starts a new dump file.
     */
    public void startUnderstand(boolean isMVW) {
        understandStartTime = System.currentTimeMillis();
        this.sessionCount++;
    }

    @Override
    public void clearSceneSession() {
    }

    @Override
    public void endASR() {
        // Zeroing the start time first stops recordBuffer feeding before the listener hears the
        // end. The listener field itself is kept.
        understandStartTime = 0L;
        if (this.recordCallback != null) {
            this.recordCallback.recordEnd();
        }
        L.i(TAG, "--------endASR-------");
        if (this.listener != null) {
            this.listener.asrEnd();
        }
    }

    @Override
    public void release() {
        L.e(TAG, "--------release TXZASR------- ");
        understandStartTime = 0L;
        if (this.recordCallback != null) {
            this.recordCallback.recordEnd();
        }
        understandStartTime = 0L;
        RecordManager.getManager().removeCallBack(recordCallback);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().setCarMicRecordCallBack(null);
        mvwActive = false;
        TxzVoiceManager.getInstance(MainApplication.getInstance()).closeSpeech(true);
    }

    @Override
    public void onEngineEnd() {
        // Engine end is handled exactly like release.
        release();
    }

    @Override
    public boolean canStartContinuousMode() {
        return false;
    }

    public TxzASRListener getTxzAsrListener() {
        return txzListener;
    }

    @Override
    public String mspSearch(String text) {
        return "";
    }

    @Override
    public void setMVWBuffer(byte[] data, int offset, int length) {
    }

    /**
     * Built by asrExit. It hands the presenter an empty SRData with an Exit result, and does
     * nothing if the presenter is no longer alive when it runs.
     */
    private static class ExitRunnable implements Runnable {

        public ExitRunnable() {
        }

        @Override
        public void run() {
            DefaultProcessResult processResult = new DefaultProcessResult();
            SRData srData = new SRData();
            if (VoicePresenter.getPresenter().isAlive()) {
                VoicePresenter.getPresenter().asrTools(srData, processResult);
            }
        }
    }

    /**
     * Fixed result that reports Exit, with no TTS text and no payload.
     */
    private static class DefaultProcessResult extends VoiceSlaver.ProcessResult {
        @Override
        public VoiceSlaver.ProcessResultCode getResult() {
            return VoiceSlaver.ProcessResultCode.Exit;
        }

        @Override
        public boolean isExit() {
            return true;
        }

        @Override
        public String getTTS() {
            return null;
        }

        @Override
        public Object getObject() {
            return null;
        }
    }
}
