/*
 * Holds one IM voice stream for IMVoicePlayer. appendData splits the incoming bytes into 32-byte
 * frames and decodes each with a native AmrDecoder handle into a pooled frame. It then queues the
 * frame, and the player thread drains the queue through readOneVoiceFrame. An atomic status moves
 * from default to start (startPlay), end (endPlay) or clear (clearCache), and returns to default
 * when the player reaches the end marker. endPlay and clearCache queue the shared EndFrame so the
 * player knows to finish, and release frees the decoder and wakes the player.
 */
package net.fennora.sytaren.speech.tts;

import io.kvh.media.amr.AmrDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.utils.L;

class IMVoiceEntry extends TTSPlayEntry {

    private final  LinkedBlockingQueue<IMVoiceFrameCache.VoiceFrame> frameQueue = new LinkedBlockingQueue<IMVoiceFrameCache.VoiceFrame>();
    /**
     * Starts true, so endPlay does nothing until startPlay has run.
     */
    private boolean stopped = true;
    private boolean released;
    /**
     * Scratch copy of one 32-byte input chunk, reused for every decode.
     */
    byte[] frameBuffer = new byte[32];
    long decoderHandle;
    IMVoicePlayer player;
    IMVoiceEntry(IMVoicePlayer player)
    {
        this.player = player;
        this.released = false;
        this.decoderHandle = AmrDecoder.init();
        this.decoderActive = true;

    }

    volatile boolean decoderActive;

    /**
     * Static, so every entry draws from the same pool of frame slots.
     */
    static  IMVoiceFrameCache frameCache = new IMVoiceFrameCache();

    private volatile boolean queueFull = false;
    private final static int STATUS_DEFAULT = -1;
    private final static int STATUS_START = 1;
    private final static int STATUS_END = 2;
    private final static int STATUS_CLEAR = 3;

    private static String statusToString(int status) {
        switch (status) {
            case STATUS_START:
                return "STATUS_START";
            case STATUS_END:
                return "STATUS_END";
            case STATUS_CLEAR:
                return "STATUS_CLEAR";
            case STATUS_DEFAULT:
            default:
                return "STATUS_DEFAULT";
        }
    }

    private final AtomicInteger status = new AtomicInteger(STATUS_DEFAULT);

    void onPlayingEnd2() {
        L.d("IMVoiceEntry", "onPlayingEnd() mStatus:" + statusToString(status.get()));
        status.set(STATUS_DEFAULT);
    }

    public void appendData(String userId, byte[] buffer, int rate, int channel) {
        int status = this.status.get();
        L.v("IMVoiceEntry", "appendData() status:" + statusToString(status));
        // After end or clear, data is dropped until onPlayingEnd2 resets the status; data arriving
        // in the default state is still queued.
        if (status == STATUS_END || status == STATUS_CLEAR) {
            L.w("IMVoiceEntry", "appendData() return because offer EndFrame");
            return;
        }
        // Input must be whole 32-byte frames; a 100-byte buffer is rejected outright, not trimmed.
        if (buffer == null || buffer.length % 32 != 0) {
            L.e("IMVoiceEntry", "receive wrong size data:" + (buffer == null ? 0 : buffer.length));
            return;
        }
        if (rate == 0) {
            rate = 8000;
        }
        // Queue limits scale with rate. At 8000 Hz this is 100, so the queue is marked full above
        // 300 frames and takes data again once it has drained to 100 or fewer. At 16000 Hz the
        // limits are 200 and 600.
        int microSecond = (int) (rate * 100.0 / 8000.0);
        if (queueFull) {
            if (frameQueue.size() <= microSecond) {
                queueFull = false;
            }
        }
        final boolean pause = player.isPause();
        // Whole buffers are dropped while paused or full; no partial buffer is queued.
        if (pause || queueFull) {
            L.e("IMVoiceEntry", " drop data because pause:!" + pause + " or queue too long:" + frameQueue.size());
            return;
        }
        final int count = buffer.length / 32;
        for (int i = 0; i < count; i++) {
            System.arraycopy(buffer, i * 32, frameBuffer, 0, 32);
            final IMVoiceFrameCache.VoiceFrame frame = frameCache.getOne();
            frame.setUserId(userId);
            frame.setFrequency(rate);
            frame.setChannel(channel);
            AmrDecoder.decode(decoderHandle, frameBuffer, frame.getFrame());
            frameQueue.offer(frame);
        }
        int length3 = microSecond * 3;
        if (frameQueue.size() > length3) {
            queueFull = true;
            L.v("IMVoiceEntry", "queue has too many items:" + frameQueue.size());
        }
    }

    public void clearCache() {
        final int size = frameQueue.size();
        if (size <= 0) {
            L.e("IMVoiceEntry", "clearCache() break");
            return;
        }
        int status = this.status.get();
        L.d("IMVoiceEntry", "clearCache() mQueueSize:" + size + " mStatus:" + statusToString(status));
        // In start or end state the queued frames are replaced by one EndFrame, so the player
        // finishes at once. In any other state the queue is kept, but the status still becomes
        // clear.
        if (status == STATUS_START) {
            frameQueue.clear();
            frameQueue.offer(frameCache.EndFrame);
            L.d("IMVoiceEntry", "offer EndFrame");
        } else if (status == STATUS_END) {
            frameQueue.clear();
            frameQueue.offer(frameCache.EndFrame);
            L.d("IMVoiceEntry", "offer EndFrame");
        }
        this.status.set(STATUS_CLEAR);
    }

    public synchronized void endPlay() {
        // Only the first endPlay after a startPlay takes effect. EndFrame is queued only if
        // playback had started; otherwise the status just becomes end.
        if (stopped) {
            return;
        }
        stopped = true;
        int status = this.status.get();
        L.d("IMVoiceEntry", "endPlay() mStatus:" + statusToString(status));
        if (status == STATUS_START) {
            frameQueue.offer(frameCache.EndFrame);
            L.d("IMVoiceEntry", "offer EndFrame");
        }
        this.status.set(STATUS_END);
    }

    public int getFirstFrameFrequency() {
        final IMVoiceFrameCache.VoiceFrame peek = frameQueue.peek();
        if (peek != null) {
            return peek.getFrequency();
        }
        // With an empty queue the player prebuffers as if the rate were 8000 Hz.
        return 8000;
    }

    public int getQueueSize() {
        return frameQueue.size();
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isStop() {
        return stopped;
    }

    @Override
    public TTS_SPEAK_LEVEL playLevel() {
        return TTS_SPEAK_LEVEL.IM;
    }

    @Override
    public IMVoiceFrameCache.VoiceFrame readOneVoiceFrame(int ms) {
        try {
            // Returns null on timeout or interruption; the player counts these nulls as empty
            // reads.
            return frameQueue.poll(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {}
        return null;
    }

    public void release() {
        this.released = true;
        // The decoder is freed only once. notifyPlay wakes a player waiting on an empty queue so
        // it sees the released flag.
        if (this.decoderActive)
        {
            this.decoderActive = false;
            AmrDecoder.exit(this.decoderHandle);
        }
        this.player.notifyPlay();
    }


    @Override
    public String ttsContentHead() {
        return null;
    }

    public synchronized void startPlay() {
        stopped = false;
        final int status = this.status.get();
        L.d("IMVoiceEntry", "startPlay() mStatus:" + statusToString(status));
        this.status.set(STATUS_START);
        // Wakes the player thread if it is waiting for frames.
        player.notifyPlay();
    }

}
