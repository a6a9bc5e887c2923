/*
 * Plays and supplies navigation alert sounds keyed by an int type code. The constructor fills two
 * asset-path maps for the same four codes. It then builds a SoundPool on a worker thread, loads
 * four raw resources into it and records each returned sample id under its code. onPlayRing looks
 * up that sample id and plays it through the pool. getRingData instead reads the whole asset file
 * for a code into memory, choosing the path map and audio values by whether EngineManager.isTxz()
 * is true.
 */
package net.fennora.sytaren.navi.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.utils.L;

public class NaviRingPlayUtil {

    private final String TAG = "NaviRingPlayUtil";
    /**
     * Filled on the worker thread from SoundPool.load results; until that task has run, lookups
     * get SparseIntArray's default of 0.
     */
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseArray<String> defaultPaths = new SparseArray<>();
    private final SparseArray<String> txzPaths;

    /**
     * Assigned only inside the background task, so it is null until that task runs, and it stays
     * null if building the pool throws.
     */
    private SoundPool soundPool;

    public NaviRingPlayUtil(Context context) {
        defaultPaths.put(0x00000001, "pcm/autoreroute.mp3");
        defaultPaths.put(0x00000064, "pcm/navi_warning.mp3");
        defaultPaths.put(0x00000065, "pcm/camera.mp3");
        defaultPaths.put(0x00000066, "pcm/edog_dingdong.mp3");
        txzPaths = new SparseArray<>();
        txzPaths.put(0x00000001, "txzpcm/autoreroute.mp3");
        txzPaths.put(0x00000064, "txzpcm/navi_warning.mp3");
        txzPaths.put(0x00000065, "txzpcm/camera.mp3");
        txzPaths.put(0x00000066, "txzpcm/edog_dingdong.mp3");
        // Pool building and sample loading happen off the calling thread; load completion is only
        // logged by the listener, so a play request made before a sample has loaded may produce no
        // sound.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            try {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(attributes)
                        .setMaxStreams(5)
                        .build();
                soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) ->
                        L.d(TAG, "on load sound complete sampleId:" + sampleId + " status: " + status));
                soundIds.put(0x00000001, soundPool.load(context, R.raw.autoreroute, 1));
                soundIds.put(0x00000064, soundPool.load(context, R.raw.navi_warning, 1));
                soundIds.put(0x00000065, soundPool.load(context, R.raw.camera, 1));
                soundIds.put(0x00000066, soundPool.load(context, R.raw.edog_dingdong, 1));
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
    }

    public static class RingData {
        public byte[] data;
        public int sample;
        public int channel;
        public int format;
    }

    public RingData getRingData(Context context, int type) {
        RingData ringData = new RingData();
        // channel and format start at 2 and keep those values on the default path; the txz branch
        // sets sample, channel and format itself.
        ringData.channel = 2;
        ringData.format = 2;
        String path;
        if (EngineManager.isTxz()) {
            ringData.sample = 22000;
            ringData.channel = 2;
            ringData.format = 3;
            path = txzPaths.get(type);
        } else {
            ringData.sample = 16000;
            path = defaultPaths.get(type);
        }

        // An unknown type gives a null path and an empty path is skipped too; both fall through to
        // return null rather than an empty RingData.
        if (path != null && path.length() > 0) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(path);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int nRead;
                byte[] data = new byte[4096];
                // Copies the asset in 4096-byte chunks until read returns -1, so the whole file
                // ends up in memory; a 10000-byte file takes reads of 4096, 4096 and 1808 bytes.
                while ((nRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                ringData.data = buffer.toByteArray();
                return ringData;
            } catch (IOException e) {
                L.e(TAG, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        L.e(TAG, e);
                    }
                }
            }
        }
        // Reached for an unknown type or when opening or reading the asset fails.
        return null;
    }

    public void onPlayRing(int type) {
        try {
            // A type with no recorded sample yields 0 here, which is passed to play unchanged.
            int soundId = soundIds.get(type);
            L.d(TAG, "onPlayRing() type: " + type + " soundId: " + soundId);
            // Plays at full left and right volume, priority 1, no loop and normal rate; if the
            // pool was never built the call throws and the exception is logged below.
            soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }
}
