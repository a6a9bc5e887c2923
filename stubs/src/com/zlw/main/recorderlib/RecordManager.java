// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): the entry the app calls; keeps the
// settings and hands start/stop to RecordHelper (AudioRecord to a WAV/PCM file).
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig config = new RecordConfig();

    public static RecordManager getInstance() { return INSTANCE; }

    /**
     * showLog is ignored here, unlike the library's debug-log switch.
     */
    public void init(Application application, boolean showLog) {
        if (config.getRecordDir().isEmpty()) config.setRecordDir(application.getCacheDir() + "/Record/");
    }

    /**
     * Calls RecordHelper directly, not through the library's RecordService.
     */
    public void start() { RecordHelper.getInstance().start(config); }
    public void stop() { RecordHelper.getInstance().stop(); }
    public RecordHelper.RecordState getState() { return RecordHelper.getInstance().getState(); }

    public RecordConfig getRecordConfig() { return config; }
    public void changeRecordConfig(RecordConfig recordConfig) { config = recordConfig; }
    public void changeFormat(RecordConfig.RecordFormat format) { config.setFormat(format); }
    public void changeRecordDir(String dir) { config.setRecordDir(dir); }
    public void setSource(int source) { config.setSource(source); }

    public void setRecordStateListener(RecordStateListener listener) { RecordHelper.getInstance().setRecordStateListener(listener); }
    public void setRecordResultListener(RecordResultListener listener) { RecordHelper.getInstance().setRecordResultListener(listener); }
    public void setRecordFftDataListener(RecordFftDataListener listener) { RecordHelper.getInstance().setRecordFftDataListener(listener); }
    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) { RecordHelper.getInstance().setRecordSoundSizeListener(listener); }
}
