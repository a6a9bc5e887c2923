// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): records from the microphone with
// android.media.AudioRecord on a worker thread and writes PCM, or WAV (PCM with its 44-byte
// header); MP3 has no encoder here and is written as WAV. Listeners are called on the main thread.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordHelper {
    public enum RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }

    private static final RecordHelper INSTANCE = new RecordHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordFftDataListener fftListener;
    private RecordSoundSizeListener soundSizeListener;
    private Thread worker;

    public static RecordHelper getInstance() { return INSTANCE; }

    public RecordState getState() { return state; }

    public void setRecordStateListener(RecordStateListener l) { stateListener = l; }
    public void setRecordResultListener(RecordResultListener l) { resultListener = l; }
    public void setRecordFftDataListener(RecordFftDataListener l) { fftListener = l; }
    public void setRecordSoundSizeListener(RecordSoundSizeListener l) { soundSizeListener = l; }

    public synchronized void start(RecordConfig config) {
        if (state == RecordState.RECORDING) return;
        File dir = new File(config.getRecordDir());
        if (!dir.exists() && !dir.mkdirs()) { error("cannot create " + dir); return; }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        boolean wav = config.getFormat() != RecordConfig.RecordFormat.PCM;
        File file = new File(dir, name + (wav ? ".wav" : ".pcm"));
        int size = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        if (size <= 0) size = config.getSampleRate() / 10 * config.getChannelCount() * (config.getBitsPerSample() / 8);
        AudioRecord record;
        try {
            record = new AudioRecord(config.getSource(), config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig(), size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) { record.release(); error("microphone unavailable"); return; }
            record.startRecording();
        } catch (RuntimeException e) { error("microphone unavailable: " + e.getMessage()); return; }
        setState(RecordState.RECORDING);
        final int bufferSize = size;
        worker = new Thread(() -> capture(record, bufferSize, file, wav, config), "zlw-recorder");
        worker.start();
    }

    public synchronized void stop() {
        if (state != RecordState.RECORDING) return;
        state = RecordState.STOP;
    }

    private void capture(AudioRecord record, int bufferSize, File file, boolean wav, RecordConfig config) {
        byte[] buffer = new byte[bufferSize];
        long written = 0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (wav) out.write(new byte[44]);
            while (state == RecordState.RECORDING) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) throw new IOException("read failed: " + n);
                if (n == 0) { Thread.sleep(10); continue; }
                out.write(buffer, 0, n);
                written += n;
                report(buffer, n);
            }
        } catch (IOException | InterruptedException e) {
            record.release();
            error(e.getMessage());
            return;
        }
        record.stop();
        record.release();
        try {
            if (wav) writeWavHeader(file, written, config);
        } catch (IOException e) { error(e.getMessage()); return; }
        main.post(() -> {
            if (stateListener != null) stateListener.onStateChange(RecordState.STOP);
            if (resultListener != null) resultListener.onResult(file);
            state = RecordState.FINISH;
            if (stateListener != null) stateListener.onStateChange(RecordState.FINISH);
            state = RecordState.IDLE;
        });
    }

    /** Loudness of 16-bit samples in dB (0 for silence), and the per-sample magnitudes. */
    private void report(byte[] buffer, int n) {
        if (soundSizeListener == null && fftListener == null) return;
        byte[] magnitudes = new byte[n / 2];
        double sum = 0;
        for (int i = 0; i + 1 < n; i += 2) {
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (double) sample * sample;
            // Each byte is one sample's magnitude (|sample| >> 8, capped at 127), not the FFT
            // output the library gives onFftData; a sample of -12800 gives 50.
            magnitudes[i / 2] = (byte) Math.min(127, Math.abs(sample) >> 8);
        }
        double rms = Math.sqrt(sum / Math.max(1, n / 2));
        int db = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
        main.post(() -> {
            if (soundSizeListener != null) soundSizeListener.onSoundSize(db);
            if (fftListener != null) fftListener.onFftData(magnitudes);
        });
    }

    private static void writeWavHeader(File file, long dataLength, RecordConfig config) throws IOException {
        int channels = config.getChannelCount(), bits = config.getBitsPerSample(), rate = config.getSampleRate();
        int byteRate = rate * channels * bits / 8;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) channels));
            raf.writeInt(Integer.reverseBytes(rate));
            raf.writeInt(Integer.reverseBytes(byteRate));
            raf.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
            raf.writeShort(Short.reverseBytes((short) bits));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataLength));
        }
    }

    private void setState(RecordState s) {
        state = s;
        main.post(() -> { if (stateListener != null) stateListener.onStateChange(s); });
    }

    private void error(String msg) {
        state = RecordState.IDLE;
        main.post(() -> { if (stateListener != null) stateListener.onError(msg); });
    }
}
