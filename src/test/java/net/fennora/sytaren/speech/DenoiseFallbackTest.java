package net.fennora.sytaren.speech;

import android.app.Application;

import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.speexaudio.Speex;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Echo cancelling and denoising of the talkie's microphone (the IM recorder that
 * RecordManager starts): where the native Speex library can't load, as on this test host, the
 * 7200-sample packets still reach the talkie, undenoised, and the recording ends cleanly.
 */
@RunWith(RobolectricTestRunner.class)
public class DenoiseFallbackTest {

    @After
    public void tearDown() throws InterruptedException {
        Recorder.getRecorder().stopIMRecorder();
        for (int i = 0; i < 40 && Recorder.getRecorder().isIMRecording(); i++) Thread.sleep(50);
        Recorder.getRecorder().setIMCallBack(null);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void talkieMicPacketsArriveWithoutTheNativeDenoiser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the microphone hears a steady tone: each 16-bit sample is 1000
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) (1000 & 0xff);
                    data[i + 1] = (byte) (1000 >> 8);
                }
                return size;
            }
        });
        List<String> events = new CopyOnWriteArrayList<>();
        List<short[]> packets = new CopyOnWriteArrayList<>();
        Recorder.getRecorder().setIMCallBack(new RecordCallBack() {
            @Override public void recordStart(int sampleRate, int channel) { events.add("start " + sampleRate); }
            @Override public boolean isReadShort() { return true; }
            @Override public void recordBuffer(byte[] buffer, int length, int sampleRate, int channel) { }
            @Override public void recordBuffer(short[] buffer, int length, int sampleRate, int channel) { packets.add(java.util.Arrays.copyOf(buffer, length)); }
            @Override public void recordBufferByCar(byte[] buffer, int length, int sampleRate, int channel) { }
            @Override public void recordEnd() { events.add("end"); }
            @Override public void OnRecordError(int errorCode) { events.add("error " + errorCode); }
            @Override public void onVolumeChange(int volume) { }
        });

        assertFalse(Speex.isLoaded());
        RecordManager.getManager().startIMRecorder(app, false);
        for (int i = 0; i < 100 && packets.isEmpty(); i++) Thread.sleep(50);
        RecordManager.getManager().stopIMRecorder(app);
        for (int i = 0; i < 100 && !events.contains("end"); i++) Thread.sleep(50);

        assertEquals("start 16000", events.get(0));
        assertTrue("a whole packet reached the talkie: " + events, packets.size() > 0);
        short[] first = packets.get(0);
        assertEquals(7200, first.length);
        assertEquals("passed on as heard, without denoising", 1000, first[0]);
        assertEquals(1000, first[7199]);
        assertEquals("end", events.get(events.size() - 1));
        assertFalse(events.toString(), events.toString().contains("error"));
    }
}
