package net.fennora.sytaren.speech.inter;

/**
 * Receives recorded audio as it is read: start, the PCM chunks, end.
 */
public interface AudioDataWave {

    void onReadStart();

    /**
     * Only the first size bytes of data are valid.
     */
    void onReadData(byte[] data, int size);

    void onReadEnd();
}
