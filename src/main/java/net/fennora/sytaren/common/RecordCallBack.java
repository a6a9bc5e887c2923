package net.fennora.sytaren.common;

/**
 * Receiver of recorded audio: from the phone's microphone (Recorder, RecordManager) or from the
 * car's microphone over the PXC link (C2P MICRECORD_DATA). Wake-word and ASR engines and the
 * talkie implement it.
 */
public interface RecordCallBack {

    void recordStart(int sampleRate, int channel);

    /**
     * Whether the receiver takes 16-bit samples (recordBuffer(short[], ...)) rather than bytes.
     */
    boolean isReadShort();

    void recordBuffer(byte[] buffer, int length, int sampleRate, int channel);

    /**
     * Every buffer repeats its sampleRate and channel, in addition to recordStart.
     */
    void recordBuffer(short[] buffer, int length, int sampleRate, int channel);

    /**
     * PCM that the car's microphone recorded.
     */
    void recordBufferByCar(byte[] buffer, int length, int sampleRate, int channel);

    void recordEnd();

    void OnRecordError(int errorCode);

    void onVolumeChange(int volume);
}
