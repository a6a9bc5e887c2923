/*
 * Captures microphone audio through one Android AudioRecord shared by two kinds of worker thread.
 * Each thread does all of its recording inside a block synchronized on a static lock, so the two
 * never record at the same time. The general thread records 16 kHz, 16-bit mono and sends volume
 * levels and full buffers to every registered callback. The IM thread records at a rate the caller
 * gives, collects 7200-sample packets, runs Speex preprocessing on them when the library is
 * loaded, and hands them to the single IM callback while music is paused. Each start method first
 * stops the other thread and polls until the shared recorder is released; each stop method only
 * signals its thread and drops the reference to it.
 */
package net.fennora.sytaren.common.voice.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.CrashReport;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.speexaudio.Speex;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

public class Recorder {
    private static Recorder instance;
    /**
     * Held for the whole recording body of either thread, so a newly started thread blocks here
     * until the previous one has stopped and released audioRecord.
     */
    private final static Object lock = new Object();
    /**
     * Created and released only inside the locked run bodies, but read without the lock by exit()
     * and isRecordRelease(); null means no thread currently holds a recorder.
     */
    private AudioRecord audioRecord;
    private RecordThreadForIM recordThreadForIM;
    private RecordThread recordThread;
    /**
     * Listeners of the general thread only; the IM thread reports solely to imCallBack.
     */
    private final List<RecordCallBack> callBacks = new ArrayList<>();
    /**
     * The one listener whose buffers are held back while mvmStatus is false; it still receives
     * start, volume and end events.
     */
    private RecordCallBack mvmCallBack;
    private RecordCallBack imCallBack;
    boolean mvmStatus;

    /**
     * Lazily creates the single shared instance; the method is synchronized so concurrent first
     * calls cannot create two.
     */
    public static synchronized Recorder getRecorder() {
        if (instance == null) {
            instance = new Recorder();
        }
        return instance;
    }

    protected void addCallBack(RecordCallBack recordCallBack) {
        synchronized (callBacks) {
            // A duplicate registration is ignored, so each listener receives every event once.
            if (!callBacks.contains(recordCallBack)) {
                callBacks.add(recordCallBack);
            }
        }
    }

    /**
     * Replaces the gated reference, but a listener set earlier stays in callBacks and from then on
     * receives buffers ungated.
     */
    protected void addMVMCallBack(RecordCallBack recordCallBack) {
        mvmCallBack = recordCallBack;
        addCallBack(recordCallBack);
    }

    public boolean isIMRecording(){
        // Reads the field once so the null check and the flag read use the same thread object even
        // if a stop nulls the field in between.
        RecordThreadForIM thread = recordThreadForIM;
        return thread != null && thread.running.get();
    }

    public boolean isRecordOpen(){
        RecordThread thread = recordThread;
        return thread != null && thread.running.get();
    }


    protected void removeCallBack(RecordCallBack recordCallBack) {
        synchronized (callBacks) {
            if (callBacks.contains(recordCallBack)) {
                callBacks.remove(recordCallBack);
            }
        }
    }


    public void setIMCallBack(RecordCallBack recordCallBack) {
        imCallBack = recordCallBack;
    }

    public void setMVMStatus(boolean status) {
        mvmStatus = status;
    }

    /**
     * Stops the general thread and waits for it before starting IM capture, because both threads
     * use the one audioRecord field.
     */
    public void startIMRecorder(int sampleRate) {
        RecordThread thread = recordThread;
        if (thread != null) {
            thread.exit();
            // isRecordRelease checks the shared audioRecord, so this loop also ends once the
            // general thread has released the recorder, even if its thread object has not
            // finished. Interruptions are swallowed and polling continues every 60 ms.
            do {
                RecordThread current = recordThread;
                if (current == null || current.isRecordRelease()) {
                    break;
                }
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                }
            } while (true);
        }
        // If an IM thread already exists, the call does nothing and the new sampleRate is ignored.
        if (recordThreadForIM == null) {
            recordThreadForIM = new RecordThreadForIM("RecordThreadForIM", sampleRate);
            recordThreadForIM.setPriority(Thread.MAX_PRIORITY);
            recordThreadForIM.start();
        }
    }


    /**
     * Mirror of startIMRecorder: stops the IM thread and polls every 60 ms until it is cleared or
     * the shared recorder is gone.
     */
    public void startRecorder() {
        RecordThreadForIM thread = recordThreadForIM;
        if (thread != null) {
            thread.exit();
            do {
                RecordThreadForIM current = recordThreadForIM;
                if (current == null || current.isRecordRelease()) {
                    break;
                }
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                }
            } while (true);
        }
        // The new thread is created and started here, but its run body still waits on lock until
        // any earlier thread has left its block.
        if (recordThread == null) {
            recordThread = new RecordThread("RecordThread");
            recordThread.start();
        }
    }

    /**
     * The field is cleared right away, so a later start can create a new thread; that thread
     * queues on lock until the old one has finished its teardown.
     */
    public void stopIMRecorder() {
        RecordThreadForIM thread = recordThreadForIM;
        if (thread != null) {
            thread.exit();
            recordThreadForIM = null;
        }
    }

    public void stopRecorder() {
        RecordThread thread = recordThread;
        if (thread != null) {
            thread.exit();
            recordThread = null;
        }
    }

    /**
     * 手机麦克风
     */
    class RecordThread extends Thread {

        private AtomicBoolean running = new AtomicBoolean();

        public RecordThread(String name) {
            super(name);
            running.set(true);
            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        /**
         * Clears the run flag and stops the shared recorder so the read loop ends; release and the
         * end callbacks happen on the recording thread itself.
         */
        public void exit() {
            L.e("Recorder", "----RecordThread---A---exit-----");
            running.set(false);
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException e) {
            }

        }

        /**
         * True whenever no recorder is held by either thread, not only by this one.
         */
        public boolean isRecordRelease() {
            return audioRecord == null;
        }

        @Override
        public void run() {
            // Read once, before taking the lock, so the debug choice stays fixed for the whole
            // session.
            boolean writeVoice2File = DebugManager.get().isWriteVoice2File();
            synchronized (lock) {
                for (RecordCallBack callBack : callBacks) {
                    if(callBack != null) {
                        // Sent before the recorder is built, so if setup fails listeners get
                        // recordStart, then OnRecordError(-3), and no recordEnd.
                        callBack.recordStart(16000, 16);
                    }
                }
                // Minimum buffer size in bytes for 16 kHz mono 16-bit; it is also the largest
                // amount requested per read.
                int bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                try {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                            16000, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                } catch (Throwable e) {
                    // Clears the field only if it still refers to this thread, so a newer thread
                    // that replaced it is left alone.
                    if (recordThread == this) {
                        recordThread = null;
                    }
                    if (callBacks != null) {
                        for (RecordCallBack callBack : callBacks) {
                            callBack.OnRecordError(-3);
                        }
                    }
                    return;
                }
                // A constructor can return an unusable recorder without throwing; it is dropped so
                // isRecordRelease reports true.
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    audioRecord = null;
                    if (recordThread == this) {
                        recordThread = null;
                    }
                    if (callBacks != null) {
                        for (RecordCallBack callBack : callBacks) {
                            callBack.OnRecordError(-3);
                        }
                    }
                    return;
                }

                try {
                    audioRecord.startRecording();
                } catch (Throwable e) {
                    // Released here because this thread owns the recorder until the run ends;
                    // otherwise the device microphone would stay held.
                    audioRecord.release();
                    audioRecord = null;
                    if (recordThread == this) {
                        recordThread = null;
                    }
                    L.e("Recorder", e);
                    if (callBacks != null) {
                        for (RecordCallBack callBack : callBacks) {
                            callBack.OnRecordError(-3);
                        }
                    }
                    return;
                }
                // Smallest multiple of bufferSize above 3200. For example, with bufferSize 1280:
                // 3200/1280 = 2, plus 1 gives 3, so count = 3840 and the byte buffer holds 7680
                // bytes.
                int count = bufferSize * (3200 / bufferSize + 1);
                L.d("Recorder", "buffer size:" + count);
                short[] shorts = new short[count];
                // Two bytes per 16-bit sample; pos counts bytes in this array.
                byte[] bytes = new byte[count * 2];
                int pos = 0;
                FileOutputStream fos = null;
                FileOutputStream fospeex = null;
                read:{
                    try {
                        if (writeVoice2File) {
                            fos = new FileOutputStream(new File(FileStorageManager.getRecordDir(), "phone.raw"), true);
                            fospeex = new FileOutputStream(new File(FileStorageManager.getRecordDir(), "speex.raw"), true);
                        }
                        while (running.get()) {
                            // Reads append at pos and never past the end of the array, so a
                            // delivery always happens exactly when the array is full.
                            int read = audioRecord.read(bytes, pos, Math.min(bytes.length - pos, bufferSize));
                            if (read > 0) {
                                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, pos, read);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                                // Sums the absolute sample values of this read only. The sum is
                                // then divided by the byte count, not the sample count: 640
                                // samples of magnitude 1000 in 1280 bytes give 640000 / 1280 =
                                // 500.
                                long v = 0L;
                                for (int i = 0; i < read / 2; i++) {
                                    v += Math.abs(shortBuffer.get());
                                }
                                for (int i = 0; i < callBacks.size(); i++) {
                                    callBacks.get(i).onVolumeChange((int) (v / read));
                                }
                                pos += read;
                                // Full buffers are delivered only once bytes is completely filled;
                                // partial data left at stop is dropped.
                                if (pos == bytes.length) {
                                    for (int i = 0; i < callBacks.size(); i++) {
                                        RecordCallBack facade = callBacks.get(i);
                                        // While mvmStatus is false the MVM listener is skipped for
                                        // buffers only.
                                        if (mvmCallBack == facade
                                                && !mvmStatus) {
                                            //语音识别不为移动推送   不推送recordBuffer
                                            continue;
                                        }
                                        // Listeners that want shorts get a little-endian copy in
                                        // the shared shorts array with pos/2 samples; the others
                                        // get the raw bytes and a byte count.
                                        if (facade.isReadShort()) {
                                            ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, pos);
                                            buffer.order(ByteOrder.LITTLE_ENDIAN);
                                            ShortBuffer shortBuffer1 = buffer.asShortBuffer();
                                            shortBuffer1.get(shorts, 0, pos / 2);
                                            facade.recordBuffer(shorts, pos / 2, 16000, 16);
                                        } else {
                                            facade.recordBuffer(bytes, pos, 16000, 16);
                                        }
                                    }
                                    // Debug capture appends the same raw bytes to phone.raw in the
                                    // record directory.
                                    if (fos != null && pos > 0) {
                                        fos.write(bytes, 0, pos);
                                        L.d("Recorder", "fos write:" + pos);

                                    }
                                    pos = 0;
                                }
                            } else {
                                // A zero or negative read, including one caused by exit() stopping
                                // the recorder, leaves the labelled read block and goes to
                                // teardown.
                                if (read <= 0) {
                                    L.e("Recorder", "-----RecordThread--B---exit-----");
                                    break read;
                                }
                            }
                        }
                    } catch (Exception e) {
                        L.e("Recorder", e);
                    }
                }
                if (writeVoice2File) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (fospeex != null) {
                        try {
                            fospeex.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
                // Teardown runs for both normal exit and errors; a recorder already stopped by
                // exit() is stopped again here before release.
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                    // recordEnd goes to every listener under the list's monitor, so adds and
                    // removes wait until it is done.
                    synchronized (callBacks) {
                        for (RecordCallBack callBack : callBacks) {
                            callBack.recordEnd();
                        }
                    }
                    if (recordThread == this) {
                        recordThread = null;
                    }
                } catch (IllegalStateException e) {
                    L.e("Recorder", e);
                }
            }
        }
    }

    /**
     * IM capture thread: fixed-size packets at the caller's sample rate for the single imCallBack.
     */
    public class RecordThreadForIM extends Thread {
        /**
         * Samples per preprocessing frame; a packet is 45 frames, so 7200 samples (450 ms at 16000
         * Hz).
         */
        public static final int SAMPLES_PER_FRAME = 160;
        public static final int FRAME_CNT_PER_PACKET = 45;
        private AtomicBoolean running = new AtomicBoolean();
        private int sampleRate;

        public RecordThreadForIM(String name, int sampleRate) {
            super(name);
            this.sampleRate = sampleRate;
            running.set(true);

            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        /**
         * Same shutdown signal as the general thread's exit: the flag clears first, so the read
         * loop treats the resulting failed read as a normal stop.
         */
        public void exit() {
            L.e("Recorder", "-----RecordThreadForIM--A---exit-----");
            running.set(false);
            try {
                if (audioRecord != null) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException e) {
            }

        }

        public boolean isRecordRelease() {
            return audioRecord == null;
        }

        @Override
        public void run() {
            boolean writeVoice2File = DebugManager.get().isWriteVoice2File();

            synchronized (lock) {
                super.run();
                if (imCallBack != null) {
                    // The IM listener receives the actual sample rate and 1 as the second
                    // argument, unlike the general thread's 16.
                    imCallBack.recordStart(sampleRate, 1);
                }
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // Construction errors are reported to imCallBack, as in the general thread.
                try {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                            sampleRate, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                } catch (Throwable e) {
                    if (recordThreadForIM == this) {
                        recordThreadForIM = null;
                    }
                    if (imCallBack != null) {
                        // IM setup failures are reported with code 0 and also posted to crash
                        // reporting.
                        imCallBack.OnRecordError(0);
                    }
                    CrashReport.postCatchedException(e);
                    return;
                }
                // An uninitialized recorder skips capture entirely; no recordEnd is sent and music
                // is not paused.
                if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    audioRecord = null;
                    if (recordThreadForIM == this) {
                        recordThreadForIM = null;
                    }

                    if (imCallBack != null) {
                        imCallBack.OnRecordError(0);
                    }
                    CrashReport.postCatchedException(new Exception("AudioRecord.STATE_UNINITIALIZED"));
                } else {
                    try {
                        L.i("Recorder", "-------bufferSize------" + bufferSize);
                        audioRecord.startRecording();
                    } catch (Throwable e) {
                        L.e("Recorder", e);
                        audioRecord.release();
                        audioRecord = null;
                        if (recordThreadForIM == this) {
                            recordThreadForIM = null;
                        }
                        if (imCallBack != null) {
                            imCallBack.OnRecordError(0);
                        }
                        CrashReport.postCatchedException(e);
                        return;
                    }

                    // Without the native Speex library the packets go out without denoising.
                    Speex speex = Speex.isLoaded() ? new Speex() : null;
                    if (speex != null) {
                        speex.initPreprocess(SAMPLES_PER_FRAME, sampleRate);
                        speex.setDenoiseState(true);
                    }

                    // Packet size in samples: 160 × 45 = 7200.
                    int count = SAMPLES_PER_FRAME * FRAME_CNT_PER_PACKET;
                    short[] shorts = new short[count];
                    // 3200 bytes, so at most 1600 samples per read.
                    byte[] bytes = new byte[3200];
                    int pos = 0;
                    FileChannel iFileChannel = null;
                    FileChannel sFileChannel = null;
                    try {
                        if (writeVoice2File) {
                            iFileChannel = new FileOutputStream(new File(FileStorageManager.getRecordDir(), "phoneIM.raw"), true).getChannel();
                            sFileChannel = new FileOutputStream(new File(FileStorageManager.getRecordDir(), "speex8000.raw"), true).getChannel();
                        }

                        // Music is paused only after the recorder has started and is resumed at
                        // the end of teardown.
                        MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).pausePlayByRecord();
                        while (running.get()) {
                            // The request is capped at the space left in the packet, so a read
                            // never spills into the next packet. For example, with pos = 7000 only
                            // 400 bytes are requested.
                            int read = audioRecord.read(bytes, 0, Math.min(bytes.length, (count - pos) * 2));
                            if (read > 0) {
                                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 0, read);
                                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

                                // Guards against a read returning more samples than the packet has
                                // room for.
                                int readCount = Math.min(count - pos, read / 2);
                                shortBuffer.get(shorts, pos, readCount);
                                //计算声音强度
                                long v = 0L;
                                for(int i = 0; i < readCount; i++){
                                    v += Math.abs(shorts[pos + i]);
                                }
                                if (imCallBack != null) {
                                    // Divides by bytes read, as in the general thread, so the
                                    // level is half the mean absolute sample value.
                                    imCallBack.onVolumeChange((int) (v / read));
                                }
                                pos += readCount;
                                if (pos == count) {
                                    if (writeVoice2File) {
                                        // Writing through the short view leaves the byte buffer's
                                        // position at 0, so the channel write sends all count*2
                                        // bytes without a flip.
                                        ByteBuffer buffer = ByteBuffer.allocate(count * 2);
                                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                                        ShortBuffer asShortBuffer = buffer.asShortBuffer();
                                        asShortBuffer.put(shorts, 0, pos);
                                        iFileChannel.write(buffer);
                                    }

                                    // Preprocesses the packet frame by frame at offsets 0, 160,
                                    // 320 and so on, up to 7040; the loop is skipped when Speex is
                                    // not loaded.
                                    for (int i = 0; speex != null && i < FRAME_CNT_PER_PACKET; i++) {
                                        speex.runPreprocess(shorts, i * SAMPLES_PER_FRAME);
                                    }
                                    // The second debug file is written after preprocessing, so it
                                    // can be compared with phoneIM.raw written just before.
                                    if (writeVoice2File) {
                                        ByteBuffer buffer = ByteBuffer.allocate(count * 2);
                                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                                        ShortBuffer asShortBuffer = buffer.asShortBuffer();
                                        asShortBuffer.put(shorts, 0, pos);
                                        sFileChannel.write(buffer);
                                    }

                                    if (imCallBack != null) {
                                        // Only a listener that reads shorts receives packets;
                                        // others get volume and lifecycle events only.
                                        if (imCallBack.isReadShort()) {
                                            imCallBack.recordBuffer(shorts, pos, sampleRate, 1);
                                        }
                                    }
                                    pos = 0;
                                }
                            } else {
                                // A failed read counts as an error only if exit() has not been
                                // called and the recorder is not stopped; a stop requested through
                                // exit() ends quietly.
                                if (running.get() && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                                    imCallBack.OnRecordError(read);
                                }
                                L.i("Recorder", "-------RecordThreadForIM------B---exit------");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        L.e("Recorder", e);
                    }
                    if (writeVoice2File) {
                        if (iFileChannel != null) {
                            try {
                                iFileChannel.close();
                            } catch (IOException ignore) {
                                //ignore
                            }
                        }
                        if (sFileChannel != null) {
                            try {
                                sFileChannel.close();
                            } catch (IOException ignore) {
                                //ignore
                            }
                        }
                    }

                    // Frees the native preprocessing state before the final packet is sent, so the
                    // padded remainder goes out without preprocessing.
                    if (speex != null) speex.destoryPreprocess();
                    try {
                        // A partial last packet is padded with zeros to full size. For example,
                        // pos = 5000 gets 2200 zero samples and is delivered as 7200.
                        if(pos > 0){
                            if (imCallBack != null) {
                                if(pos < count){
                                    L.d("Recorder", "fill zero:"+(count - pos) + ",total:"+count);
                                    Arrays.fill(shorts, pos, count, (short)0);
                                    pos = count;
                                }
                                if (imCallBack.isReadShort()) {
                                    imCallBack.recordBuffer(shorts, pos, sampleRate, 1);
                                }
                            }
                        }
                        L.i("Recorder", "-------RecordThreadForIM------C---exit------");
                        // Stop, release, recordEnd, clearing the field and resuming music run in
                        // this order; an IllegalStateException from stop skips every later step.
                        if (audioRecord != null) {
                            audioRecord.stop();
                            audioRecord.release();
                            audioRecord = null;
                        }
                        if (imCallBack != null) {
                            imCallBack.recordEnd();
                        }
                        if (recordThreadForIM == this) {
                            recordThreadForIM = null;
                        }
                        MusicPlayerStatusManager.getInstance(MainApplication.getInstance()).resumePlayByRecord();
                    } catch (IllegalStateException e) {
                    }
                }
            }
        }
    }
}
