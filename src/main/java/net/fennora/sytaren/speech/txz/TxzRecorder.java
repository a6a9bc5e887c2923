/*
 * Feeds the TXZ speech engine's recorder interface with audio pushed from the car instead of a
 * local microphone. recordByCar wraps each incoming chunk and offers it to a bounded queue. read,
 * called by the engine, drains that queue chunk by chunk; when nothing arrives within one second
 * it hands out bytes from silence.wav and sleeps for the time those bytes would take to play.
 * setRecordType clears the queue and wakes a sleeping read, while beginAsr and endAsr mark the
 * window in which car audio is also appended to a debug file.
 */
package net.fennora.sytaren.speech.txz;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.txz.tmp.ITmpTXZRecorder;
import net.fennora.sytaren.speech.utils.SilenceUtils;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

public class TxzRecorder implements ITmpTXZRecorder {
    /**
     * Holds at most 10 car chunks; offer in recordByCar drops a chunk rather than blocking when
     * the queue is full.
     */
    private LinkedBlockingQueue<ByteBuffer> cacheQueue = new LinkedBlockingQueue<>(10);

    /**
     * Chunk currently being consumed by read; when a chunk is larger than the caller's request,
     * its remainder stays here and is served by the next reads before the queue is polled again.
     */
    private ByteBuffer cacheBuffer;
    protected int source, channels, sample_rate, format;
    /**
     * Separate monitor for the silence wait, so setRecordType can wake a waiting read without
     * taking this object's lock, which read holds for its whole call.
     */
    private final Object readLock = new Object();
    protected AudioRecord mAudioRecord;
    /**
     * Start time of the current one-minute debug file of read output; 0 means it has not been set
     * yet.
     */
    private long recordStartTime;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private long lastReadLogTime;
    /**
     * Base name of the car-audio debug file; it is non-null only between beginAsr and endAsr.
     */
    private String recordFileName = null;

    private long lastLogTime = 0;

    /**
     * Little-endian view of the silence.wav bytes, or null when loading failed; read retries the
     * load on each silence pass while it is null.
     */
    private ByteBuffer silenceBuffer;

    /**
     * Instances come only from the two factory methods; loadSilence runs first so silence data is
     * ready before any read.
     */
    private TxzRecorder(int source, int channels, int sample_rate, int format) {
        this.source = source;
        this.channels = channels;
        this.sample_rate = sample_rate;
        this.format = format;

        loadSilence();
        rebuild();
    }

    public static TxzRecorder createMono16K(){
        return new TxzRecorder(MediaRecorder.AudioSource.DEFAULT, AudioFormat.CHANNEL_IN_MONO, 16000, AudioFormat.ENCODING_PCM_16BIT);
    }

    public static TxzRecorder createStero16K(){
        return new TxzRecorder(MediaRecorder.AudioSource.DEFAULT, AudioFormat.CHANNEL_IN_STEREO, 16000, AudioFormat.ENCODING_PCM_16BIT);
    }

    private void loadSilence(){
        byte[] bytes = SilenceUtils.getWavByte(MainApplication.getInstance(), "silence.wav");
        if (bytes != null) {
            silenceBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (silenceBuffer.remaining() == 0){
                silenceBuffer.rewind();
            }
        }
    }

    /**
     * Logs at most once per second, and only while the car link reports connecting, the active
     * engine is TXZ and the message is non-empty; lastLogTime is shared by all messages, so one
     * logged message holds back any other for the next second.
     */
    private void logThrottled(String tag, String message) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting() && EngineManager.isTxz() && !TextUtils.isEmpty(message)) {
            if (System.currentTimeMillis() - lastLogTime > 1000){
                L.d(tag, message);
                lastLogTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Drops stale car audio and names the debug file after the current time in the form
     * yyyy-MM-dd-HH-mm-ss, so each recognition session's car audio goes to its own file.
     */
    public synchronized void beginAsr(){
        clearCache();
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        String nameT = currentTimeMillis == 0 ? "0" : dateFormat.format(date);
        recordFileName = nameT;
    }

    public void clearCache(){
        cacheQueue.clear();
        cacheBuffer = null;
    }

    /**
     * After this, recordByCar stops appending to the debug file; audio already queued is kept.
     */
    public void endAsr(){
        recordFileName = null;
    }


    @Override
    synchronized public int read(byte[] readBytes, int offset, int readSizeInBytes) {
        long now = System.currentTimeMillis();
        if (now - lastReadLogTime > 2000){
            logIfConnected("TxzRecorder", "pid = " + android.os.Process.myPid() + ", tid = " + Thread.currentThread().getId() + ", read data by txz pre two second");
            lastReadLogTime = System.currentTimeMillis();
        }

        int read = 0;
        boolean readFromCache = false;

        try {
            // A new chunk is polled only once the current one is used up, so chunks are delivered
            // whole and in order.
            if (cacheBuffer == null || !cacheBuffer.hasRemaining()) {
                cacheBuffer = cacheQueue.poll(1000L, TimeUnit.MILLISECONDS);
            }

            if (cacheBuffer != null) {
                int remain = cacheBuffer.remaining();
                // Copies no more than the caller asked for: a 1280-byte chunk read with
                // readSizeInBytes 640 serves 640 bytes now and the other 640 on the next call.
                read = Math.min(readSizeInBytes, remain);

                if (read > 0) {
                    cacheBuffer.get(readBytes, offset, read);
                    readFromCache = true;
                } else {
                    // A zero-length chunk is discarded and the call falls through to the silence
                    // path.
                    L.d("TxzRecorder", "error1 cacheBuffer end = " + read + ", remain = " + cacheBuffer.remaining());
                    cacheBuffer = null;
                    logThrottled("TxzRecorder", "poll cacheBuffer = null");
                }
            } else {
                logThrottled("TxzRecorder", "poll cacheBuffer = null");
            }
        } catch (Exception ignore) {
            // Any failure, including an interrupted poll, is only logged and treated as no car
            // data, so the caller still gets silence.
            L.e("TxzRecorder", "exception = " + ignore);
        }

        // no car audio available: hand out silence and wait for the duration it represents
        if (!readFromCache) {
            read = 0;

            if (silenceBuffer == null){
                loadSilence();
            }

            if (readBytes != null && silenceBuffer != null){
                silenceBuffer.rewind();

                // Always copies from the start of the silence data, capped by both the request and
                // the silence length, so a request longer than silence.wav is only partly filled
                // and read reports that smaller count.
                read = Math.min(readSizeInBytes, silenceBuffer.limit());
                silenceBuffer.get(readBytes, offset, read);
            }

            // The wait assumes 16 kHz 16-bit mono: a 640-byte request gives 640*1000/16000/2 = 20
            // ms, which paces silence at about real time.
            int waitMill = (readSizeInBytes * 1000 / 16000 / 2);

            synchronized (readLock){
                try {
                    // setRecordType's notifyAll ends this wait early.
                    readLock.wait(waitMill);
                } catch (InterruptedException e) {
                    L.e("TxzRecorder", "readSilence = " + e);
                }
            }

            logThrottled("TxzRecorder", "readSilence  read = " + read);
        }

        // The read-output debug file rolls over once more than 60 s have passed since its start,
        // so each file covers about one minute.
        long millis = System.currentTimeMillis();
        final long diffTime = 60 * 1000l;
        if (recordStartTime != 0 && (millis - recordStartTime) > diffTime) {
            recordStartTime = millis;
        } else if (recordStartTime == 0) {
            recordStartTime = millis;
        }
        Date date = new Date(recordStartTime);
        String nameT = recordStartTime == 0 ? "0" : dateFormat.format(date);

        if (DebugManager.get().isWriteVoice2File()) {
            // Written under the txz subdirectory, apart from the car-audio files written by
            // recordByCar.
            saveVoiceToFile(readBytes, read, "txz", nameT);
        }
        return read;
    }

    @Override
    public void rebuild() {
        L.d("TxzRecorder", "rebuild()");
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * source and sampleRate are not used, and the chunk is queued as is. The buffer wraps the
     * caller's array without copying it, so the contents must stay unchanged until read has
     * consumed them.
     */
    public void recordByCar(byte[] bytes, int length, int source, int sampleRate) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 0, length);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        cacheQueue.offer(byteBuffer);

        if (DebugManager.get().isWriteVoice2File()) {
            if (recordFileName != null){
                saveVoiceToFile(bytes, length, null, recordFileName);
            }
        }
    }

    @Override
    public void release() {
        L.d("TxzRecorder", "release record ");
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    public void setRecordType(boolean recordByCar) {
        L.d("TxzRecorder", "setRecordType recordByCar =" + recordByCar);
        // Clearing the queue discards audio captured under the previous mode.
        cacheQueue.clear();
        if (recordByCar) {
            release();
        } else if (mAudioRecord == null) {
            rebuild();
            startRecording();
        }

        synchronized (readLock) {
            // Lets a read that is sleeping on silence return at once instead of finishing its
            // wait.
            readLock.notifyAll();
        }
    }

    @Override
    public int startRecording() {
        try {
            logIfConnected("TxzRecorder", "recordByCar");
        } catch (IllegalStateException e) {
            L.e("TxzRecorder", "e = " + e);
        }
        return 0;
    }

    @Override
    public void stop() {
        L.d("TxzRecorder", "stop record");
        try {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
            }
        } catch (IllegalStateException e) {
            L.e("TxzRecorder", "e = " + e);
        }
    }

    /**
     * Appends rather than overwrites, so repeated calls with the same name build one continuous
     * raw PCM file; a null array writes nothing, and write errors are only logged.
     */
    private static void saveVoiceToFile(byte[] data, int readSize, String dirName, String name) {
        if (data == null) {
            return;
        }
        File file;
        if (dirName == null) {
            file = new File(FileStorageManager.getRecordDir(), name + ".raw");
        } else {
            File dir  = new File(FileStorageManager.getRecordDir(), dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, name + ".raw");
        }

        try(FileOutputStream outputStream = new FileOutputStream(file, true)) {
            outputStream.write(data, 0, readSize);
            outputStream.flush();
        } catch (IOException e) {
            L.e("TxzRecorder", e);
        }
    }

    private void logIfConnected(String tag, String message) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting() && EngineManager.isTxz() && !TextUtils.isEmpty(message)) {
            L.d(tag, message);
        }
    }

    @Override
    public boolean isRecording() {
        return true;
    }
}
