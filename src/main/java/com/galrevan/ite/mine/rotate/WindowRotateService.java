package com.galrevan.ite.mine.rotate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.OverlayPermissionHelper;

import overlay.RotateOverlayManager;
import overlay.RotateEvent;
import overlay.RotateTickConsumer;

/**
 * Foreground service that keeps an overlay window and changes its requested orientation to rotate
 * the screen on events.
 */
public class WindowRotateService extends Service {
    public Context appContext;
    public Disposable intervalDisposable;
    public boolean rotationEnabled = false;
    public List<String> homePackages = null;
    public Disposable pendingDisposable = null;

    /** Whether the foreground task belongs to one of the installed home launchers. */
    public static boolean isLauncherInForeground(WindowRotateService windowRotateService) {
        // Only the top task is requested; element 0 is the foreground task.
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) windowRotateService.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        // Home launcher packages are resolved once and cached for the service's lifetime.
        if (windowRotateService.homePackages == null) {
            ArrayList launcherPackages = new ArrayList();
            PackageManager packageManager = windowRotateService.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            Iterator<ResolveInfo> it = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
            while (it.hasNext()) {
                launcherPackages.add(it.next().activityInfo.packageName);
            }
            windowRotateService.homePackages = launcherPackages;
        }
        List<String> packages = windowRotateService.homePackages;
        // With no launcher found, the foreground is never treated as a launcher.
        if (packages == null || packages.isEmpty()) {
            return false;
        }
        return windowRotateService.homePackages.contains(runningTasks.get(0).topActivity.getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = this;
        EventBus.getDefault().register(this);
        // Overlay is attempted before the service goes foreground; without overlay permission
        // rotationEnabled stays false.
        showOverlay();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("nyd005", "出行助手", NotificationManager.IMPORTANCE_HIGH));
        // startForeground must follow channel creation because the notification names channel
        // "nyd005".
        startForeground(2, new Notification.Builder(getApplicationContext(), "nyd005").build());
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Restore portrait before removing the overlay so the last requested
        // orientation is not left behind.
        RotateOverlayManager.getInstance(this.appContext).setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RotateOverlayManager manager = RotateOverlayManager.getInstance(this.appContext);
        WindowManager windowManager = manager.windowManager;
        if (windowManager != null) {
            View overlayView = manager.overlayView;
            if (overlayView != null) {
                // Clearing overlayView lets a later showOverlay add a fresh window.
                windowManager.removeView(overlayView);
                manager.overlayView = null;
            }
        }
        Disposable pending = this.pendingDisposable;
        // Both subscriptions are disposed so no tick runs against a destroyed service.
        if (pending != null && !pending.isDisposed()) {
            this.pendingDisposable.dispose();
        }
        Disposable interval = this.intervalDisposable;
        if (interval != null && !interval.isDisposed()) {
            this.intervalDisposable.dispose();
        }
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Start intents are turned into the same event the EventBus delivers; a missing
            // orientation defaults to 0.
            onWindowEvent(new RotateEvent(intent.getStringExtra("packageName"), intent.getIntExtra("orientation", 0)));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowEvent(RotateEvent rotateEvent) {
        // Retry the overlay on each event in case permission was granted after creation.
        if (!this.rotationEnabled) {
            showOverlay();
        }
        if (this.rotationEnabled) {
            int i = rotateEvent.orientation;
            // Orientation 0 maps to unspecified and 1 maps to landscape; any other value leaves the
            // orientation unchanged but still starts a ticker.
            if (i == 0) {
                RotateOverlayManager.getInstance(this.appContext).setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (i == 1) {
                RotateOverlayManager.getInstance(this.appContext).setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // A new 500 ms ticker is assigned on every event without disposing the previous one,
            // and only the latest is disposed in onDestroy.
            this.intervalDisposable = Observable.interval(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RotateTickConsumer(this));
        }
    }

    /**
     * Adds the overlay once per manager and resets its orientation to -1; does nothing without
     * overlay permission.
     */
    public final void showOverlay() {
        if (OverlayPermissionHelper.hasOverlayPermission(this)) {
            this.rotationEnabled = true;
            RotateOverlayManager manager = RotateOverlayManager.getInstance(this.appContext);
            // The null check keeps repeated calls from adding a second window.
            if (manager.overlayView == null) {
                manager.overlayView = new View(manager.context);
                // Keep-screen-on on the overlay keeps the display awake while the window is
                // attached.
                manager.overlayView.setKeepScreenOn(true);
                manager.windowManager = (WindowManager) manager.context.getSystemService(Context.WINDOW_SERVICE);
                if (manager.windowManager != null) {
                    Point point = new Point();
                    manager.windowManager.getDefaultDisplay().getSize(point);
                    // Overlay window whose screenOrientation drives the screen rotation
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    manager.layoutParams = params;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // TYPE_APPLICATION_OVERLAY needs the permission checked above.
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    params.flags = 17302328;
                    params.gravity = 8388659;
                    params.format = PixelFormat.TRANSPARENT;
                    params.x = -1;
                    params.y = -1;
                    // setOrientation later replaces it.
                    params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
                    manager.windowManager.addView(manager.overlayView, params);
                }
            }
            RotateOverlayManager.getInstance(this.appContext).setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
