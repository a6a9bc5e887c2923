// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): given the loudness (dB) of each buffer.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
