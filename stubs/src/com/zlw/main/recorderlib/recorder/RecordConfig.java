// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): the recording settings (format,
// sample rate, PCM encoding, channel, microphone source, output folder).
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class RecordConfig {
    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");
        private final String extension;
        RecordFormat(String extension) { this.extension = extension; }
        public String getExtension() { return extension; }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int source = SOURCE_MIC;
    /**
     * Empty here, unlike the library's folder on external storage; RecordManager.init puts it in
     * the app cache.
     */
    private String recordDir = "";

    public RecordFormat getFormat() { return format; }
    public RecordConfig setFormat(RecordFormat format) { this.format = format; return this; }
    public int getSampleRate() { return sampleRate; }
    public RecordConfig setSampleRate(int sampleRate) { this.sampleRate = sampleRate; return this; }
    public int getEncodingConfig() { return encodingConfig; }
    public RecordConfig setEncodingConfig(int encodingConfig) { this.encodingConfig = encodingConfig; return this; }
    public int getChannelConfig() { return channelConfig; }
    public RecordConfig setChannelConfig(int channelConfig) { this.channelConfig = channelConfig; return this; }
    public int getSource() { return source; }
    public RecordConfig setSource(int source) { this.source = source; return this; }
    public String getRecordDir() { return recordDir; }
    public RecordConfig setRecordDir(String recordDir) { this.recordDir = recordDir; return this; }

    public int getChannelCount() { return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1; }
    public int getBitsPerSample() { return encodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16; }
}
