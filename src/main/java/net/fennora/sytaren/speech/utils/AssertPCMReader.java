/*
 * Streams a PCM asset file to the connected car. read opens the asset and reports Start to
 * TTSPresenter, then pushes the bytes through an EcAudioData: a start command, then data chunks of
 * up to 4096 bytes, then the stop command. End is reported once the stop handshake and its
 * trailing wait have finished. The class is a lazily created singleton, and read is synchronized,
 * so calls on the one instance run one after another.
 */
package net.fennora.sytaren.speech.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.utils.L;

public class AssertPCMReader {
    private final static String TAG = "AssertPCMReader";

    private AssertPCMReader() {
    }

    private volatile static AssertPCMReader instance;

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static AssertPCMReader getInstance() {
        if (null == instance) {
            synchronized (AssertPCMReader.class) {
                if (null == instance) {
                    instance = new AssertPCMReader();
                }
            }
        }
        return instance;
    }


    public synchronized void read(final TTSPlayEntry entry, final String resourceName) {
        final long startTime = System.currentTimeMillis();
        Context application = MainApplication.getInstance();
        final TTSPresenter presenter = TTSPresenter.getPresenter(MainApplication.getInstance());
        EcAudioData audioDataWave = new EcAudioData();
        audioDataWave.onReadStart();
        presenter.callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.Start);
        try {
            // openFd only works for assets stored uncompressed. Any exception from here on is just
            // logged, and in that case Start has already been reported but End is not.
            final AssetFileDescriptor assetFileDescriptor = application.getAssets().openFd(resourceName);
            final FileInputStream fileInputStream = assetFileDescriptor.createInputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = fileInputStream.read(buffer)) != -1){
                audioDataWave.onReadData(buffer, size);
            }
            audioDataWave.onReadEnd();
            presenter.callTTSPlayEntryStatusChange(entry, TTSPresenter.TTSPlayStatus.End);
            L.ps(TAG, "read cost = " + (System.currentTimeMillis() - startTime));
            fileInputStream.close();
            assetFileDescriptor.close();
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }
}
