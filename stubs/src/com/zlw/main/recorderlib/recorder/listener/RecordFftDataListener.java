// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): given the magnitudes of each buffer.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
