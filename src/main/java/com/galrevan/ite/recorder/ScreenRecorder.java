package com.galrevan.ite.recorder;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Surface;

import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.MainActivity;
import com.galrevan.ite.fragment.link.main.LinkFragmentEventListener;
import com.galrevan.ite.wifi.WifiServer;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.MainApplication2;
import app.gl.EglRenderer;
import app.video.FrameQueue;
import app.link.RecordCallback;
import app.log.Logger2;
import common.AppState;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import mirror.net.ControlMessageHandler;
import mirror.net.TcpUdpClient;
import recorder.CaptureIntents;
import recorder.SizeChangeConsumer;

/**
 * The engine of the dash link: it scans for dashes over BLE, opens the Wi-Fi hotspot the dash
 * joins, and records the picture the dash shows into H.264 that goes to the dash over the Wi-Fi
 * link. The picture is either the app's own presentation display (presentationMode: the map and
 * the navigation drawn by NaviPresentation / GPSGuidePresentation) or the phone's screen through
 * MediaProjection (mirrorMode).
 */
public class ScreenRecorder {
    public static final String DEVICE_PREFIX = "iTE";

    public static ScreenRecorder instance;
    /** The screen-capture session in use while mirroring. */
    public static MediaProjection currentSession;
    /** The display the presentations are drawn on; kept across recorder restarts. */
    public static VirtualDisplay presentationDisplay;

    public final Context context;
    public MediaProjectionManager projectionManager;
    public MediaProjection mediaProjection;
    public DisplayManager displayManager;
    public MediaCodec mediaCodec;
    /** The surface the recorded display draws into (made by EglRenderer). */
    public Surface inputSurface;
    public EglRenderer renderer;
    /** The display that mirrors the phone's screen. */
    public VirtualDisplay virtualDisplay;
    public ScheduledExecutorService executor;
    /** Periodic report of the picture size to the dash. */
    public Disposable disposable;
    public TcpUdpClient tcpUdpClient;
    public ControlMessageHandler messageHandler;
    /** The control handler whose client reports the picture size (SizeChangeConsumer). */
    public Object sender;
    public RecordCallback pendingCallback;
    public PresentationListener presentationListener;
    public ScanListener scanListener;
    public WifiCreateListener wifiCreateListener;
    public Wifi wifi;
    public int width = 800;
    public int height = 480;
    public int frameRate = 25;
    public int bitRate = 2000000;
    public volatile boolean isRecording;
    public boolean isReleased;
    public boolean presentationMode = true;
    public boolean mirrorMode;
    public ScanCallback scanCallback;
    public BluetoothLeScanner scanner;

    public ScreenRecorder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        projectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        displayManager = (DisplayManager) this.context.getSystemService(Context.DISPLAY_SERVICE);
        instance = this;
    }

    public static synchronized ScreenRecorder get() {
        if (instance == null) {
            Context context = MainApplication2.instance != null ? MainApplication2.instance : Main2Activity.instance;
            instance = new ScreenRecorder(context);
        }
        return instance;
    }

    // ---- BLE scan -------------------------------------------------------------------------

    /** Scans for dashes (names starting with "iTE"); each one found goes to the listener's fragment. */
    public boolean startBleScan(ScanListener listener) {
        scanListener = listener;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        stopBleScan();
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return false;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                String name = device.getName();
                if (!TextUtils.isEmpty(name) && name.startsWith(DEVICE_PREFIX)
                        && scanListener instanceof LinkFragmentEventListener) {
                    ((LinkFragmentEventListener) scanListener).fragment.onDeviceFound(device);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger2.logError("eryaLog", "ble scan failed " + errorCode);
            }
        };
        scanner.startScan(scanCallback);
        Logger2.logInfo("eryaLog", "ble scan started");
        return true;
    }

    public void stopBleScan() {
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                Logger2.logError("eryaLog", "stopScan " + e.getMessage());
            }
        }
        scanCallback = null;
    }

    // ---- Wi-Fi ----------------------------------------------------------------------------

    /** Opens the hotspot; its name and password go to the listener (on a worker thread). */
    public void openWifi(WifiCreateListener listener) {
        wifiCreateListener = listener;
        if (wifi == null) {
            wifi = new Wifi(this);
        }
        wifi.open();
    }

    // ---- recording ------------------------------------------------------------------------

    /**
     * Starts encoding the picture for the dash. In presentation mode the presentation display is
     * created (EglRenderer) and shown through presentationListener; in mirror mode the phone's
     * screen is captured with mediaProjection.
     */
    public synchronized boolean startRecord() {
        if (isRecording) {
            return true;
        }
        if (!presentationMode && mediaProjection == null) {
            return false;
        }
        if (AppState.curLandWidth > 0 && AppState.curLandHeight > 0) {
            width = AppState.curLandWidth;
            height = AppState.curLandHeight;
        }
        Surface codecSurface;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecSurface = mediaCodec.createInputSurface();
            mediaCodec.start();
        } catch (Exception e) {
            Logger2.logError("eryaLog", "encoder start failed " + e.getMessage());
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
            return false;
        }
        if (!presentationMode) {
            currentSession = mediaProjection;
        }
        if (messageHandler != null) {
            pendingCallback = messageHandler.callback;
            sender = messageHandler;
        }
        isRecording = true;
        isReleased = false;
        renderer = new EglRenderer(codecSurface, width, height);
        renderer.listener = new RecorderBridge(this);
        renderer.handler.sendEmptyMessage(100);
        executor = Executors.newScheduledThreadPool(2);
        final EglRenderer drawTarget = renderer;
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                drawTarget.handler.sendEmptyMessage(200);
            }
        }, 100, 1000 / frameRate, TimeUnit.MILLISECONDS);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                drainEncoder();
            }
        });
        if (sender instanceof ControlMessageHandler && ((ControlMessageHandler) sender).client != null) {
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new SizeChangeConsumer(this));
        }
        Logger2.logInfo("eryaLog", "record started " + width + "x" + height + (presentationMode ? " presentation" : " mirror"));
        return true;
    }

    /** Hands every encoded frame to the Wi-Fi link; key frames carry the stream's SPS/PPS first. */
    public void drainEncoder() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] config = null;
        MediaCodec codec = mediaCodec;
        while (isRecording && codec != null) {
            int index;
            try {
                index = codec.dequeueOutputBuffer(info, 10000);
            } catch (IllegalStateException e) {
                break;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            byte[] data = new byte[info.size];
            if (buffer != null) {
                buffer.position(info.offset);
                buffer.get(data);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                config = data;
                continue;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && config != null) {
                byte[] joined = new byte[config.length + data.length];
                System.arraycopy(config, 0, joined, 0, config.length);
                System.arraycopy(data, 0, joined, config.length, data.length);
                data = joined;
            }
            TcpUdpClient client = tcpUdpClient;
            if (client != null) {
                client.sendVideo(data);
            }
            if (MainActivity.previewing) {
                FrameQueue.frames.offer(data);
            }
        }
    }

    public void requestKeyFrame() {
        if (mediaCodec != null && isRecording) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            try {
                mediaCodec.setParameters(params);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** Stops encoding; the presentation display stays (without a surface) for the next start. */
    public synchronized void finishRecord() {
        isRecording = false;
        if (executor != null) {
            executor.shutdownNow();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (presentationDisplay != null) {
            presentationDisplay.setSurface(null);
        }
        if (renderer != null) {
            renderer.thread.quitSafely();
            renderer = null;
        }
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaCodec.release();
            mediaCodec = null;
        }
        currentSession = null;
        isReleased = true;
    }

    /** Restarts recording in the current mode (after a mode or size change). */
    public void resetRecorder() {
        finishRecord();
        startRecord();
    }

    /** Asks for screen capture; the answer comes to the activity's onActivityResult (request 1001). */
    public void startProjection(Activity activity) {
        Intent intent = CaptureIntents.createCaptureIntent(projectionManager);
        if (intent != null) {
            activity.startActivityForResult(intent, 1001);
        }
    }

    /** Ends mirroring the phone: the dash shows the presentation display again. */
    public void startMirror(Activity activity) {
        mirrorMode = false;
        presentationMode = true;
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        resetRecorder();
    }

    /** Shown on the presentation display (DisplayListener shows the presentations). */
    public interface PresentationListener {
    }

    /** Told about the dashes the BLE scan finds (the link fragment's LinkFragmentEventListener). */
    public interface ScanListener {
    }

    public interface WifiCreateListener {
        void onWifiCreated(String ssid, String password);
    }

    /**
     * The hotspot: binds WifiServer, which starts a local-only hotspot and reports its name and
     * password to the HotspotListener.
     */
    public static class Wifi implements ServiceConnection {
        public final ScreenRecorder recorder;
        public WifiServer server;
        public boolean bound;

        public final HotspotListener hotspotListener = new HotspotListener() {
            @Override
            public void onOpen(final String ssid, final String password) {
                Logger2.logInfo("eryaLog", "hotspot open " + ssid);
                final WifiCreateListener listener = recorder.wifiCreateListener;
                if (listener != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWifiCreated(ssid, password);
                        }
                    }, "WifiCreated").start();
                }
            }
        };

        public Wifi(ScreenRecorder recorder) {
            this.recorder = recorder;
        }

        public void open() {
            if (server != null) {
                server.openWifi();
                return;
            }
            bound = recorder.context.bindService(new Intent(recorder.context, WifiServer.class), this,
                    Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            server = ((WifiServer.LocalBinder) binder).getService();
            server.listener = hotspotListener;
            server.openWifi();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            server = null;
        }

        /** Unbinding destroys WifiServer, which closes the hotspot. */
        public void close() {
            if (bound) {
                recorder.context.unbindService(this);
                bound = false;
            }
            server = null;
        }

        public interface HotspotListener extends WifiServer.WifiStateListener {
            void onOpen(String ssid, String password);
        }
    }
}
