package net.fennora.sytaren.speech.iflytek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.speech.EngineCallback;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.IEngineASR;
import net.fennora.sytaren.speech.engine.IEngineMVW;
import net.fennora.sytaren.speech.engine.IEngineTTS;
import net.fennora.sytaren.speech.engine.SpeechEngine;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpIMVWListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpISRListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpNativeHandle;
import net.fennora.sytaren.speech.iflytek.tmp.ITmpTTSListener;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissmvw;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibissse;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisssr;
import net.fennora.sytaren.speech.iflytek.tmp.ITmplibisstts;
import net.fennora.sytaren.speech.txz.tmp.ITmpAdapterManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpApplicationAdapter;
import net.fennora.sytaren.speech.txz.tmp.ITmpAsrManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpInitManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpTtsManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpUIBridgeManager;
import net.fennora.sytaren.utils.L;

/**
 * The iFlytek engine (loaded by name by EngineManager), on the platform's speech services in place
 * of the iFlytek libraries: synthesis (libisstts) through android.speech.tts, recognition
 * (libisssr) through android.speech.SpeechRecognizer, which records by itself, reporting iFlytek's
 * SR messages (20003 volume, 20005 start, 20007 end, 20008 error, 20009 result as {"intent": {"rc", "text"}}).
 * Speech enhancement (libissse) passes the microphone channel through. Wake-up words (libissmvw)
 * are kept but not listened for, since the platform has no keyword spotter. The TXZ managers are
 * not part of this engine.
 */
public class IFlytekEngine implements SpeechEngine {

    private static final String TAG = "IFlytekEngine";
    private static final int TTS_DATA_READY = 20000;
    private static final int TTS_END = 10004;
    private static final int SAMPLE_RATE = 16000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EngineCallback callback;

    private volatile TextToSpeech tts;
    private volatile boolean ttsReady;

    public IFlytekEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init(EngineCallback callback) {
        this.callback = callback;
        mainHandler.post(() -> tts = new TextToSpeech(context, status -> {
            ttsReady = status == TextToSpeech.SUCCESS;
            L.d(TAG, "tts ready " + ttsReady);
            if (this.callback != null) {
                this.callback.onIFlytekInit();
            }
        }));
    }

    @Override
    public int engineType() {
        return EngineManager.ENGINE_TYPE_IFLYTEK;
    }

    @Override
    public boolean supportTTSOnly() {
        return false;
    }

    @Override
    public IEngineMVW getMVW() {
        return callback != null ? callback.getIFlytekMVW() : null;
    }

    @Override
    public IEngineASR getASR() {
        return callback != null ? callback.getIFlytekASR() : null;
    }

    @Override
    public IEngineTTS getTTS() {
        return callback != null ? callback.getIFlytekTTS() : null;
    }

    @Override
    public void onEngineEnd() {
        if (callback != null) {
            callback.onEngineEnd();
        }
    }

    @Override
    public void release() {
        if (callback != null) {
            callback.releaseIFlytek();
        }
        TextToSpeech t = tts;
        tts = null;
        ttsReady = false;
        if (t != null) {
            mainHandler.post(t::shutdown);
        }
        mainHandler.post(() -> {
            if (recognizer != null) {
                recognizer.destroy();
                recognizer = null;
            }
        });
    }

    // ------------------------------------------------------------------ synthesis

    private final Map<Long, TtsSession> ttsSessions = new HashMap<>();
    private long nextHandle = 1;

    private static class TtsSession {
        ITmpTTSListener listener;
        byte[] pcm;
        int read;
        float rate = 1f;
        float pitch = 1f;
    }

    private final ITmplibisstts libisstts = new ITmplibisstts() {
        @Override
        public int setMachineCode(String code) {
            return 0;
        }

        @Override
        public int setLogCfgParam(int logLevel, String param) {
            return 0;
        }

        @Override
        public int setTypeLevel(int level) {
            return 0;
        }

        @Override
        public int initRes(String initParams, int length) {
            return ttsReady ? 0 : -1;
        }

        @Override
        public int unInitRes() {
            return 0;
        }

        @Override
        public synchronized void create(ITmpNativeHandle handle, ITmpTTSListener listener) {
            TtsSession session = new TtsSession();
            session.listener = listener;
            handle.native_point = nextHandle++;
            ttsSessions.put(handle.native_point, session);
            handle.err_ret = ttsReady ? 0 : -1;
        }

        @Override
        public synchronized void destroy(ITmpNativeHandle handle) {
            ttsSessions.remove(handle.native_point);
            handle.native_point = 0;
            handle.err_ret = 0;
        }

        /**
         * Param 1 speed and 2 pitch, as iFlytek's -32768..32767 range around 0.
         */
        @Override
        public synchronized void setParam(ITmpNativeHandle handle, int param, int value) {
            TtsSession s = ttsSessions.get(handle.native_point);
            if (s != null) {
                float f = 1f + value / 32768f;
                if (param == 1) {
                    s.rate = Math.max(0.25f, f);
                } else if (param == 2) {
                    s.pitch = Math.max(0.25f, f);
                }
            }
            handle.err_ret = 0;
        }

        @Override
        public void setParamEx(ITmpNativeHandle handle, int param, String value) {
            handle.err_ret = 0;
        }

        @Override
        public void start(ITmpNativeHandle handle, byte[] text) {
            start(handle, text == null ? "" : new String(text, java.nio.charset.StandardCharsets.UTF_8));
        }

        @Override
        public void start(ITmpNativeHandle handle, String text) {
            TtsSession s;
            synchronized (this) {
                s = ttsSessions.get(handle.native_point);
            }
            if (s == null || !ttsReady) {
                handle.err_ret = -1;
                return;
            }
            handle.err_ret = 0;
            final TtsSession session = s;
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                session.pcm = synthesize(text, session.rate, session.pitch);
                session.read = 0;
                if (session.listener != null) {
                    session.listener.onTtsMsgProc(TTS_DATA_READY, 0, text);
                }
            });
        }

        @Override
        public void getAudioData(ITmpNativeHandle handle, byte[] data, int size, int[] extraData) {
            TtsSession s;
            synchronized (this) {
                s = ttsSessions.get(handle.native_point);
            }
            if (s == null || s.pcm == null) {
                extraData[0] = 0;
                handle.err_ret = s == null ? -1 : 0;
                return;
            }
            int n = Math.min(Math.min(size, data.length), s.pcm.length - s.read);
            System.arraycopy(s.pcm, s.read, data, 0, n);
            s.read += n;
            extraData[0] = n;
            handle.err_ret = s.read >= s.pcm.length ? TTS_END : 0;
        }

        @Override
        public void stop(ITmpNativeHandle handle) {
            TtsSession s;
            synchronized (this) {
                s = ttsSessions.get(handle.native_point);
            }
            if (s != null && s.pcm != null) {
                s.read = s.pcm.length;
            }
            handle.err_ret = 0;
        }
    };

    /**
     * Synthesizes the text to a wave file and returns its 16-bit PCM (resampled to 16 kHz mono).
     */
    private synchronized byte[] synthesize(String text, float rate, float pitch) {
        TextToSpeech t = tts;
        if (t == null || text == null || text.isEmpty()) {
            return new byte[0];
        }
        File file = new File(context.getCacheDir(), "iflytek_tts_" + System.nanoTime() + ".wav");
        CountDownLatch done = new CountDownLatch(1);
        String id = file.getName();
        t.setOnUtteranceProgressListener(new android.speech.tts.UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (id.equals(utteranceId)) {
                    done.countDown();
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (id.equals(utteranceId)) {
                    done.countDown();
                }
            }
        });
        t.setSpeechRate(rate);
        t.setPitch(pitch);
        t.synthesizeToFile(text, new Bundle(), file, id);
        try {
            done.await(30, TimeUnit.SECONDS);
            return wavTo16kMono(file);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        } finally {
            file.delete();
        }
    }

    private static byte[] wavTo16kMono(File wav) {
        try (FileInputStream in = new FileInputStream(wav)) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                all.write(buf, 0, n);
            }
            byte[] b = all.toByteArray();
            if (b.length < 44) {
                return new byte[0];
            }
            int channels = (b[22] & 0xff) | ((b[23] & 0xff) << 8);
            int rate = (b[24] & 0xff) | ((b[25] & 0xff) << 8) | ((b[26] & 0xff) << 16) | ((b[27] & 0xff) << 24);
            int frames = (b.length - 44) / (2 * Math.max(1, channels));
            int outFrames = rate <= 0 ? frames : (int) ((long) frames * SAMPLE_RATE / rate);
            byte[] out = new byte[outFrames * 2];
            for (int i = 0; i < outFrames; i++) {
                int src = rate <= 0 ? i : (int) ((long) i * rate / SAMPLE_RATE);
                int off = 44 + src * 2 * Math.max(1, channels);
                out[2 * i] = b[off];
                out[2 * i + 1] = b[off + 1];
            }
            return out;
        } catch (IOException e) {
            return new byte[0];
        }
    }

    @Override
    public ITmplibisstts libisstts() {
        return libisstts;
    }

    // ------------------------------------------------------------------ recognition

    private SpeechRecognizer recognizer;
    private ITmpISRListener srListener;

    private void sr(long msg, long param, String content) {
        ITmpISRListener l = srListener;
        if (l != null) {
            l.onSRMsgProc_(msg, param, content);
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            sr(20005, 0, null);
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            sr(20003, (long) Math.max(0, Math.min(31 * 31, rmsdB * 31)), null);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            sr(20007, 0, null);
        }

        @Override
        public void onError(int error) {
            long code;
            if (error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
                code = 10007;
            } else if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                code = 10015;
            } else {
                code = error;
            }
            sr(20008, code, null);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
            try {
                JSONObject intent = new JSONObject();
                intent.put("rc", text.isEmpty() ? 4 : 0);
                intent.put("text", text);
                sr(20009, 0, new JSONObject().put("intent", intent).toString());
            } catch (JSONException e) {
                sr(20008, 1, null);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };

    private final ITmplibisssr libisssr = new ITmplibisssr() {
        @Override
        public int setMachineCode(String code) {
            return 0;
        }

        @Override
        public int setSerialNumber(String number) {
            return 0;
        }

        @Override
        public int setLogCfgParam(int logLevel, String param) {
            return 0;
        }

        @Override
        public int setTypeLevel(int level) {
            return 0;
        }

        @Override
        public int create(String params, ITmpISRListener listener) {
            return createEx(0, params, listener);
        }

        @Override
        public int createEx(int type, String params, ITmpISRListener listener) {
            if (!SpeechRecognizer.isRecognitionAvailable(context)) {
                return -1;
            }
            srListener = listener;
            mainHandler.post(() -> {
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                    recognizer.setRecognitionListener(recognitionListener);
                }
            });
            return 0;
        }

        @Override
        public int destroy() {
            srListener = null;
            mainHandler.post(() -> {
                if (recognizer != null) {
                    recognizer.destroy();
                    recognizer = null;
                }
            });
            return 0;
        }

        @Override
        public int setParam(String key, String value) {
            return 0;
        }

        @Override
        public int start(String params, int length, String extId) {
            mainHandler.post(() -> {
                if (recognizer != null) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
                    recognizer.startListening(intent);
                }
            });
            return 0;
        }

        /**
         * The platform recognizer records by itself; appended audio is not used.
         */
        @Override
        public int appendAudioData(byte[] audioData, int length) {
            return 0;
        }

        @Override
        public int endAudioData() {
            mainHandler.post(() -> {
                if (recognizer != null) {
                    recognizer.stopListening();
                }
            });
            return 0;
        }

        @Override
        public int stop() {
            mainHandler.post(() -> {
                if (recognizer != null) {
                    recognizer.cancel();
                }
            });
            return 0;
        }

        @Override
        public int clearResult() {
            return 0;
        }

        @Override
        public int resetSession() {
            return stop();
        }

        @Override
        public int setMvwKeyWords(int selectMvwTypes, String keywords) {
            return 0;
        }

        @Override
        public int uploadData(String data, int index) {
            return 0;
        }

        @Override
        public int uploadDict(String dict, int index) {
            return 0;
        }

        @Override
        public int querySyncStatusResult(String key) {
            return 0;
        }

        @Override
        public int getActiveKey(String key) {
            return 0;
        }

        @Override
        public String localNli(String question, String params) {
            return null;
        }

        @Override
        public String mspSearch(String service, String param) {
            return null;
        }
    };

    @Override
    public ITmplibisssr libisssr() {
        return libisssr;
    }

    // ------------------------------------------------------------------ wake-up words

    private final Map<Integer, String> mvwKeywords = new HashMap<>();

    private final ITmplibissmvw libissmvw = new ITmplibissmvw() {
        @Override
        public int setMachineCode(String code) {
            return 0;
        }

        @Override
        public int setLogCfgParam(int logLevel, String param) {
            return 0;
        }

        @Override
        public int setTypeLevel(int level) {
            return 0;
        }

        @Override
        public int setMvwLanguage(int language) {
            return 0;
        }

        @Override
        public int create(ITmpNativeHandle handle, String params, ITmpIMVWListener listener) {
            handle.native_point = nextHandle++;
            handle.err_ret = 0;
            return 0;
        }

        @Override
        public int createEx(ITmpNativeHandle handle, String params, ITmpIMVWListener listener) {
            return create(handle, params, listener);
        }

        @Override
        public int destroy(ITmpNativeHandle handle) {
            handle.native_point = 0;
            return 0;
        }

        @Override
        public int setParam(ITmpNativeHandle handle, String key, String value) {
            return 0;
        }

        @Override
        public int setThreshold(ITmpNativeHandle handle, int keyword, int threshold, int type) {
            return 0;
        }

        @Override
        public int start(ITmpNativeHandle handle, int sceneType) {
            return 0;
        }

        @Override
        public int addstartscene(ITmpNativeHandle handle, int sceneType) {
            return 0;
        }

        @Override
        public int stopscene(ITmpNativeHandle handle, int sceneType) {
            return 0;
        }

        @Override
        public int stop(ITmpNativeHandle handle) {
            return 0;
        }

        /**
         * No keyword spotter: the words are kept, audio is not taken.
         */
        @Override
        public boolean isCouldAppendAudioData() {
            return false;
        }

        @Override
        public int appendAudioData(ITmpNativeHandle handle, byte[] audioData, int length) {
            return 0;
        }

        @Override
        public synchronized int setMvwKeyWords(ITmpNativeHandle handle, int sceneType, String keywords) {
            mvwKeywords.put(sceneType, keywords);
            return 0;
        }

        @Override
        public synchronized int setMvwDefaultKeyWords(ITmpNativeHandle handle, int sceneType) {
            mvwKeywords.remove(sceneType);
            return 0;
        }

        @Override
        public int vprStart(ITmpNativeHandle handle, int param, int param1, int param2) {
            return 0;
        }

        @Override
        public int vprStop(ITmpNativeHandle handle, int param, int param1, int param2) {
            return 0;
        }

        @Override
        public int vprSetThreshold(ITmpNativeHandle handle, int percls, double threshold) {
            return 0;
        }

        @Override
        public String ResVersionQuery(ITmpNativeHandle handle) {
            return "";
        }

        @Override
        public int ResUpdate(ITmpNativeHandle handle) {
            return 0;
        }

        @Override
        public int ResRollBack(ITmpNativeHandle handle) {
            return 0;
        }

        @Override
        public int GetCacheAudioData(ITmpNativeHandle handle, int model, long type, int startAge, byte[] audioData, int[] resetFlag) {
            return 0;
        }
    };

    @Override
    public ITmplibissmvw libissmvw() {
        return libissmvw;
    }

    // ------------------------------------------------------------------ speech enhancement

    private int micNumber = 1;
    private int refNumber = 0;

    private final ITmplibissse libissse = new ITmplibissse() {
        @Override
        public int setMachineCode(String code) {
            return 0;
        }

        @Override
        public int setLogCfgParam(int logLevel, String param) {
            return 0;
        }

        @Override
        public int setTypeLevel(int level) {
            return 0;
        }

        @Override
        public int create(ITmpNativeHandle handle, String param) {
            handle.native_point = nextHandle++;
            return 0;
        }

        @Override
        public int destroy(ITmpNativeHandle handle) {
            handle.native_point = 0;
            return 0;
        }

        @Override
        public int reset(ITmpNativeHandle handle) {
            return 0;
        }

        @Override
        public int setParam(ITmpNativeHandle handle, String key, String value) {
            try {
                if ("mic_number".equals(key)) {
                    micNumber = Math.max(1, Integer.parseInt(value));
                } else if ("aec_ref_number".equals(key)) {
                    refNumber = Math.max(0, Integer.parseInt(value));
                }
            } catch (NumberFormatException e) {
                return -1;
            }
            return 0;
        }

        /**
         * Takes the first microphone channel of the interleaved input (length[0] samples per
         * channel) as the output.
         */
        @Override
        public int process(ITmpNativeHandle handle, byte[] input, int samples, byte[] output, int[] length) {
            int channels = micNumber + refNumber;
            int n = Math.min(samples, Math.min(output.length / 2, input.length / (2 * channels)));
            for (int i = 0; i < n; i++) {
                int src = i * channels * 2;
                output[2 * i] = input[src];
                output[2 * i + 1] = input[src + 1];
            }
            length[0] = n;
            return 0;
        }

        @Override
        public int getPowerAndIndex(ITmpNativeHandle handle, int channel, int[] maxChannel, float[] result, int byteLength) {
            return 0;
        }

        @Override
        public int getmicstate(ITmpNativeHandle handle, int[] state) {
            return 0;
        }

        @Override
        public int setmicstate(ITmpNativeHandle handle) {
            return 0;
        }
    };

    @Override
    public ITmplibissse libissse() {
        return libissse;
    }

    // ------------------------------------------------------------------ TXZ parts: none

    @Override
    public ITmpAdapterManager adapterManager() {
        return null;
    }

    @Override
    public ITmpAsrManager asrManager() {
        return null;
    }

    @Override
    public ITmpTtsManager ttsManager() {
        return null;
    }

    @Override
    public ITmpInitManager initManager() {
        return null;
    }

    @Override
    public ITmpApplicationAdapter applicationAdapter() {
        return null;
    }

    @Override
    public ITmpUIBridgeManager uIBridgeManager() {
        return null;
    }
}
