package com.jieli.running2.ui.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.jieli.lib.dv.control.projection.UDPSocketManager;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;

/**
 * Projects the phone screen to the Jieli dashcam: a virtual display of the screen feeds an
 * ImageReader whose frames go, as JPEG, through the SDK's UDP sender to the device (port
 * PROJECTION_PORT of its address).
 * <p>
 * Started with "service_command" 3 (start, once the user allowed capture and the permission result
 * was stored with setResultData) or 4 (stop).
 */
public class ScreenShotService extends Service {

    /**
     * UDP port on the device that takes the projected frames.
     */
    private static final int PROJECTION_PORT = 2230;
    /**
     * Fixed capture size; the mirrored screen is scaled to 640x480.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final String CHANNEL_ID = "jieli_projection";

    /** The result of the system's screen-capture permission screen. */
    public static Intent projectionData;

    public final String tag = "ScreenShotService";
    public UDPSocketManager socketManager;
    public PowerManager.WakeLock wakeLock;

    private HandlerThread workThread;
    private ScreenShotHandler handler;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    public static void setResultData(Intent data) {
        // Static, so it outlives the service. It must be set before command 3, or the start does
        // nothing.
        projectionData = data;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new HandlerThread(tag);
        workThread.start();
        // Commands and frames are handled in order on the work thread, off the main thread.
        handler = new ScreenShotHandler(this, workThread.getLooper());
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jieli:projection");
            // Not reference counted, so one release frees it however often it was acquired.
            wakeLock.setReferenceCounted(false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no command.
        int command = intent == null ? 0 : intent.getIntExtra("service_command", 0);
        if (command == 3) {
            // Foreground first, since the capture started by message 3 needs the service already
            // in the foreground.
            startInForeground();
            // Created once, with the device address of the first start, and reused. It is only
            // released in onDestroy.
            if (socketManager == null) {
                socketManager = new UDPSocketManager(ClientManager.getClient().getAddress(), PROJECTION_PORT);
                socketManager.setOnSocketErrorListener(new SocketErrorListener(this));
            }
            handler.sendEmptyMessage(3);
        } else if (command == 4) {
            handler.sendEmptyMessage(4);
        }
        return START_NOT_STICKY;
    }

    /** Screen capture needs a foreground service of type mediaProjection from Android 10 on. */
    private void startInForeground() {
        // Before Android 10 the service keeps running without a foreground notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Creating an existing channel again is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, tag, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle(tag)
                .build();
        // The type must match the foregroundServiceType declared for the service.
        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    /** Starts capturing the screen into the frame reader; does nothing without the permission result. */
    public void startVirtual() {
        // Already capturing or no permission result: a repeated start creates no second display.
        if (virtualDisplay != null || projectionData == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return;
        }
        // The same stored result is used for every start; it is not cleared here.
        mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, projectionData);
        if (mediaProjection == null) {
            Dbug.e(tag, "no media projection");
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At most two frames can be held at once; frames the listener does not close block newer
        // ones.
        imageReader = ImageReader.newInstance(WIDTH, HEIGHT, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ScreenShotImageListener(this), handler);
        // AUTO_MIRROR makes the display show the phone screen's content.
        virtualDisplay = mediaProjection.createVirtualDisplay(tag, WIDTH, HEIGHT, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
    }

    /**
     * Releases the display before the reader it renders into, then the projection. Each field is
     * nulled, so calling this twice is harmless.
     */
    public void stopVirtual() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            // Listener removed before close, so no callback reaches a closed reader.
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        stopVirtual();
        if (socketManager != null) {
            socketManager.release();
            socketManager = null;
        }
        // After stopVirtual, so the work thread is still running while capture shuts down.
        workThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
