package net.fennora.sytaren.speech.txz.tmp;

import android.os.Handler;

/**
 * A PCM output the engine plays its speech on.
 */
public interface ITmpTxzPlayer {

    /**
     * Starts output; audio goes in through write.
     */
    void start();

    int write(byte[] audioData, int offsetInBytes, int sizeInBytes);

    /**
     * Waits until the written audio has played.
     */
    void drainSync();

    /**
     * Runs the runnable on the handler once the written audio has played.
     */
    void drainAsync(Runnable runnable, Handler handler);

    boolean isPlaying();

    void pause();

    void stop();

    void release();

    /**
     * Makes a player for the channel count, sample rate and audio format the engine asks for.
     */
    interface Builder {
        ITmpTxzPlayer build(int channelCnt, int sampleRateInHz, int audioFormat);
    }
}
