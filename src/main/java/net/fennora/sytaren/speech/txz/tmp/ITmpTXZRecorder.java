package net.fennora.sytaren.speech.txz.tmp;

/**
 * The microphone the engine reads 16 kHz PCM from (the phone's or the car's).
 */
public interface ITmpTXZRecorder {

    int startRecording();

    /**
     * @return bytes read, or a negative error
     */
    int read(byte[] buffer, int offset, int size);

    boolean isRecording();

    /**
     * stop ends capture and release frees the source; these are separate calls.
     */
    void stop();

    void release();

    /**
     * Opens the source again after it changed.
     */
    void rebuild();
}
