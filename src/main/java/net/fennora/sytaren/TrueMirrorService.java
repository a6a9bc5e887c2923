/*
 * Keeps a foreground service running for screen mirroring and routes the MediaProjection
 * permission flow through it. Static request methods store a one-shot callback and ask for capture
 * permission. They then turn the result into a start intent that dispatchAction sends to
 * onStartCommand, where the service posts its notification, creates the projection, hands it to
 * MediaProjectionKeeper and fires the stored callbacks. stopMediaProjection tears the projection
 * down for a numeric reason and, for the stop reasons, releases image listeners and picks the next
 * mirror mode; it is reached from the keeper's stop listener and from image-visibility changes
 * reported by MirrorImageChecker. The notification actions decide whether the service stays in the
 * foreground or stops itself.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.activity.result.ActivityResult;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Set;

import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectImageAvailableListener;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MediaProjectionKeeper;
import net.fennora.sytaren.common.base.MirrorImageChecker;
import net.fennora.sytaren.common.base.OnRequestMediaProjectionCallback;
import net.fennora.sytaren.common.base.PresentationImageAvailableListener;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.SplitMirrorManagerInterface;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.ec.ProjectionPermission;
import net.fennora.sytaren.ec.ProjectionPermissionRequestUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.FennoRaSimplePermissionRequester;
import net.fennora.sytaren.utils.FloatWindowOnBackgroudManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorCoverImageManager;
import net.fennora.sytaren.utils.NotifyType;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SystemNotifyManager;

/**
 * Receives image visibility changes from MirrorImageChecker; the listener is registered in
 * onCreate and removed in onDestroy.
 */
public class TrueMirrorService extends Service implements MirrorImageChecker.MirrorImageListener {
    private static final String TAG = "TrueMirrorService";
    /**
     * Actions of the start intents; dispatchAction gates starts on them and onStartCommand
     * switches on them.
     */
    private static final String ACTION_WHEN_EC_CONNECTED = "net.fennora.carma.action.WHEN_EC_CONNECTED";
    private static final String ACTION_WHEN_EC_DISCONNECTED = "net.fennora.carma.action.WHEN_EC_DISCONNECTED";
    private static final String ACTION_WHEN_PROJECTION_CONNECTED = "net.fennora.carma.action.WHEN_PROJECTION_CONNECTED";
    private static final String ACTION_WHEN_PROJECTION_DISCONNECTED = "net.fennora.carma.action.WHEN_PROJECTION_DISCONNECTED";
    private static final String ACTION_WHEN_MEDIA_PROJECTION_RESET = "net.fennora.carma.action.MEDIA_PROJECTION_RESET";
    private static final String ACTION_WHEN_MEDIA_PROJECTION_RESULT = "net.fennora.carma.action.MEDIA_PROJECTION_RESULT";
    /**
     * Reasons passed to stopMediaProjection. REASON_RELEASE_OLD is the only one that skips the
     * notification reset and service stop. Only REASON_CALLBACK_ON_STOP and
     * REASON_CALLBACK_ON_STOP_BY_HAND run the mirror-mode teardown.
     */
    private static final int REASON_CALLBACK_ON_STOP = 10;
    private static final int REASON_RELEASE_OLD = 11;
    public static final int REASON_PXC_DISCONNECT = 12;
    public static final int REASON_PROJECTION_DISCONNECT = 13;
    public static final int REASON_PROJECTION_INVALID = 14;
    public static final int REASON_PROJECTION_TYPE_CHANGED = 15;
    public static final int REASON_SPLIT_MIRROR_TYPE_CHANGED = 16;
    public static final int REASON_CALLBACK_ON_STOP_BY_HAND = 17;
    public static final int REASON_CALLBACK_ON_PERMISSION_DENIED = 18;
    /**
     * One listener instance, so onDestroy removes the same object that onCreate added to the
     * keeper.
     */
    private final MediaProjectionCallback projectionCallback = new MediaProjectionCallback();
    private final PXCForCar pxcForCar = PXCService.getInstance(this).getPXCForCar();
    /**
     * Static, so a pending request outlives any single service instance. Each slot is set by its
     * request method, cleared after it fires once, and makes new requests of that kind return
     * early while it is non-null.
     */
    private static OnRequestMediaProjectionCallback onRequestMediaProjectionCallback;//申请权限回调
    private static OnRequestMediaProjectionCallback onRequestMediaProjectionCallbackBySelf;//申请权限回调
    /**
     * Last action let through by dispatchAction, starting empty; compared against to drop starts
     * after an EC disconnect.
     */
    private static String curAction = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding; all interaction goes through start intents and static methods.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate()");
        // Each of these three registrations is undone in onDestroy.
        startChangedReceiver();
        MirrorImageChecker.getChecker().registerListener(this);
        MediaProjectionKeeper.get().addMediaProjectionListener(projectionCallback);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy()");
        // The checker listener is removed on the pool thread, while the keeper listener and
        // receiver are removed inline.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> MirrorImageChecker.getChecker().unregisterListener(this));
        MediaProjectionKeeper.get().removeMediaProjectionListener(projectionCallback);
        stopChangedReceiver();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Starts this service in the foreground with the intent's action. After an EC disconnect, only
     * EC connect, projection connect or a projection result get through. Example: with curAction
     * set to ACTION_WHEN_EC_DISCONNECTED, an ACTION_WHEN_PROJECTION_DISCONNECTED intent returns
     * here, starts nothing and leaves curAction unchanged. Any exception from starting is logged,
     * not thrown.
     */
    private static void dispatchAction(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if(null == action || action.isEmpty()){
                L.e(TAG, "start() action is null or empty");
                return;
            }
            L.d(TAG, "start() curAction:" + curAction + ", action:" + action);
            if(curAction.equals(ACTION_WHEN_EC_DISCONNECTED)){
                if(!(action.equals(ACTION_WHEN_EC_CONNECTED) || action.equals(ACTION_WHEN_PROJECTION_CONNECTED)|| action.equals(ACTION_WHEN_MEDIA_PROJECTION_RESULT))){
                    return;
                }
            }
            // Recorded only after the gate passes, so a dropped action never changes the gate.
            curAction = intent.getAction();
            intent.setClass(context, TrueMirrorService.class);
            L.d(TAG, "startForegroundService() intent:" + intent);
            // Android expects a service started this way to call startForeground shortly;
            // onStartCommand does so through showNotification or hideNotification when the
            // notification manager returns a builder.
            context.startForegroundService(intent);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Stops the service by class whatever its current action; curAction is left as it is.
     */
    public static void stop(Context context) {
        L.d(TAG, "stop()");
        Intent intent = new Intent();
        intent.setClass(context, TrueMirrorService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all handling and only reaches the default return.
        if (null != intent) {
            L.d(TAG, "onStartCommand() action: " + intent.getAction());
            // Logs every extra for debugging; it has no effect on handling.
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                Set<String> keySet = bundle.keySet();
                if (null != keySet) {
                    if (!keySet.isEmpty()) {
                        for (String key : keySet) {
                            L.d(TAG, key + "=" + bundle.get(key));
                        }
                    }
                }
            }
            synchronized (this) {
                String action = intent.getAction();
                if (null != action) {
                    switch (action) {
                        case ACTION_WHEN_EC_CONNECTED:
                            showNotification(NotifyType.EC_RUNNING);
                            break;
                        case ACTION_WHEN_EC_DISCONNECTED:
                            // null clears every notification type; if no builder comes back the
                            // service leaves the foreground and stops itself.
                            hideNotification(null);
                            break;
                        case ACTION_WHEN_PROJECTION_CONNECTED:
                            showNotification(NotifyType.PROJECTION_RUNNING);
                            break;
                        case ACTION_WHEN_PROJECTION_DISCONNECTED:
                            // Removes only this type, so the service keeps running while the
                            // manager still returns a builder for the rest.
                            hideNotification(NotifyType.PROJECTION_RUNNING);
                            break;
                        case ACTION_WHEN_MEDIA_PROJECTION_RESET:
                            hideNotification(NotifyType.TRUE_MIRROR_SERVICE_RUNNING);
                            break;
                        case ACTION_WHEN_MEDIA_PROJECTION_RESULT:
                            // Posted before getMediaProjection, so the service is already in the
                            // foreground when capture is obtained, as recent Android versions
                            // require.
                            showNotification(NotifyType.TRUE_MIRROR_SERVICE_RUNNING);
                            // Missing extras give code -1 and null data, and null data leaves the
                            // projection null below.
                            int resultCode = intent.getIntExtra("code", -1);
                            Intent resultData = intent.getParcelableExtra("data");
                            MediaProjection mediaProjection = null;
                            // When canUseTrueMirror() is true, no new projection is made and the
                            // callbacks below receive null with the result code.
                            if (!MediaProjectService.getInstance().canUseTrueMirror()) {
                                // Drops any earlier projection without stopping this service,
                                // because REASON_RELEASE_OLD skips resetMediaProjection.
                                stopMediaProjection(REASON_RELEASE_OLD);
                                MediaProjectionManager projectionManager = (MediaProjectionManager) MainApplication.getInstance().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                                if (null != projectionManager && resultData != null) {
                                    try {
                                        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
                                    } catch (Throwable e) {
                                        L.e(TAG, e);
                                    }
                                }
                                L.d(TAG,"handleCommand: MEDIA_PROJECTION_RESULT: mediaProjection=" +mediaProjection);
                                if (null == mediaProjection) {
                                    // The user is told only in fixed true-mirror mode; over a
                                    // Wi-Fi transport the hint also asks for a restart.
                                    if (pxcForCar.isFixTrueMirror()) {
                                        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
                                        MToast.show((null != clientInfo && clientInfo.isWifiTransportType()) ? R.string.reject_mirror_permission_hint_and_restart : R.string.reject_mirror_permission_hint);
                                    }
                                } else {
                                    MediaProjectionKeeper.get().setMediaProjection(mediaProjection);
                                }
                            }
                            L.d(TAG, "topActivity:" + ActivityStackManager.getInstance().getTopActivity()
                                    + "， onRequestMediaProjectionCallback:" + onRequestMediaProjectionCallback
                                    + ", onRequestMediaProjectionCallbackBySelf = " + onRequestMediaProjectionCallbackBySelf);
                            // Read into a local, fired, then cleared, which makes each stored
                            // callback one-shot.
                            OnRequestMediaProjectionCallback onRequestMediaProjectionCallback = TrueMirrorService.onRequestMediaProjectionCallback;
                            if (onRequestMediaProjectionCallback != null) {
                                onRequestMediaProjectionCallback.onResult(mediaProjection, resultCode);
                                TrueMirrorService.onRequestMediaProjectionCallback = null;
                            }
                            // Both slots get the same projection, so one result answers a pending
                            // request from either request method.
                            OnRequestMediaProjectionCallback onRequestMediaProjectionCallbackBySelf = TrueMirrorService.onRequestMediaProjectionCallbackBySelf;
                            if (onRequestMediaProjectionCallbackBySelf != null) {
                                onRequestMediaProjectionCallbackBySelf.onResult(mediaProjection, resultCode);
                                TrueMirrorService.onRequestMediaProjectionCallbackBySelf = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Maps reasons 10 to 18 to their names for logging; any other value gives UNKNOWN.
     */
    private static String reasonToString(int reason) {
        String desc;
        switch (reason) {
            case REASON_CALLBACK_ON_STOP_BY_HAND:
                desc = "REASON_CALLBACK_ON_STOP_BY_HAND";
                break;
            case REASON_CALLBACK_ON_PERMISSION_DENIED:
                desc = "REASON_CALLBACK_ON_PERMISSION_DENIED";
                break;
            case REASON_SPLIT_MIRROR_TYPE_CHANGED:
                desc = "REASON_SPLIT_MIRROR_TYPE_CHANGED";
                break;
            case REASON_CALLBACK_ON_STOP:
                desc = "REASON_CALLBACK_ON_STOP";
                break;
            case REASON_RELEASE_OLD:
                desc = "REASON_RELEASE_OLD";
                break;
            case REASON_PXC_DISCONNECT:
                desc = "REASON_PXC_DISCONNECT";
                break;
            case REASON_PROJECTION_DISCONNECT:
                desc = "REASON_PROJECTION_DISCONNECT";
                break;
            case REASON_PROJECTION_INVALID:
                desc = "REASON_PROJECTION_INVALID";
                break;
            case REASON_PROJECTION_TYPE_CHANGED:
                desc = "REASON_PROJECTION_TYPE_CHANGED";
                break;
            default:
                desc = "UNKNOWN";
                break;
        }

        return desc;
    }

    /**
     * Adds the type to the manager's combined notification and re-posts it as the foreground
     * notification. Id 555 is reused, so each call replaces the same notification. A null builder
     * leaves the foreground state untouched.
     */
    private void showNotification(NotifyType type) {
        SystemNotifyManager notifyManager = SystemNotifyManager.getInstance();
        NotificationCompat.Builder notificationBuilder = notifyManager.addNotification(type);
        L.d(TAG, "addNotification() type:" + type);
        if (null != notificationBuilder) {
            Notification notification = notificationBuilder.build();
            startForeground(555, notification);
            L.d(TAG, "addNotification() startForeground() notificationBuild:" + notification);
        }
    }

    /**
     * Removes one type, or all types when type is null. If the manager still returns a builder,
     * the remaining notification stays in the foreground; otherwise the service drops it and stops
     * itself.
     */
    private void hideNotification(NotifyType type) {
        SystemNotifyManager notifyManager = SystemNotifyManager.getInstance();
        NotificationCompat.Builder notificationBuilder = type == null ? notifyManager.clearNotification() : notifyManager.removeNotification(type);
        L.d(TAG, "removeNotification() type:" + type);
        if (null != notificationBuilder) {
            Notification notification = notificationBuilder.build();
            startForeground(555, notification);
            L.d(TAG, "removeNotification() startForeground() notificationBuild:" + notification);
        } else {
            stopForeground(true);
            L.d(TAG, "removeNotification() stopSelf");
            stopSelf();
        }
    }

    /**
     * Callable without a service instance: removes the projection-running entry, re-posts what
     * remains through the manager rather than startForeground, then stops the service.
     */
    public static void resetMediaProjection(){
        L.d(TAG,"resetMediaProjection()");
        SystemNotifyManager notifyManager = SystemNotifyManager.getInstance();
        NotificationCompat.Builder notificationBuilder = notifyManager.removeNotification(NotifyType.PROJECTION_RUNNING);
        if(null != notificationBuilder){
            Notification notification = notificationBuilder.build();
            notifyManager.notifyNotification(notification);
        }
        stop(MainApplication.getInstance());
    }

    /**
     * Returns at once when the keeper holds no projection, so a second call for an already stopped
     * projection does nothing.
     */
    public static void stopMediaProjection(int reason){
        MediaProjection mediaProjection = MediaProjectionKeeper.get().getMediaProjection();
        if(null != mediaProjection){
            // The virtual display is released before the projection itself is stopped.
            MediaProjectionKeeper.get().releaseVirtualDisplay();
            L.d(TAG, "stopMediaProjection() reason:" + TrueMirrorService.reasonToString(reason));
            // Cleared before stop(): if stop() re-enters through the keeper's stop listener, that
            // nested call finds no projection and returns.
            MediaProjectionKeeper.get().setMediaProjection(null);
            // REASON_RELEASE_OLD is used while a new result is being installed in onStartCommand,
            // so the service and its notification must stay.
            if (reason != REASON_RELEASE_OLD) {
                resetMediaProjection();
            }
            mediaProjection.stop();
            // Only the system stop callback and a stop by hand release the image listeners and
            // choose the next mirror mode.
            if(reason == REASON_CALLBACK_ON_STOP || REASON_CALLBACK_ON_STOP_BY_HAND == reason){
                if(MediaProjectService.getInstance().isTrueMirror()) {
                    PresentationImageAvailableListener.getInstance(0).release(true,false);
                }
                MediaProjectImageAvailableListener.getInstance(0).release(true);
                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                final boolean pxcConnected = pxcForCar.isConnecting();
                final boolean isDataReceiving = MediaProjectService.isDataReceiving();
                boolean supportSplitMirror = SplitMirrorManager.getInstance().supportSplitMirror();
                L.d(TAG, "stopMediaProjection() pxcConnected:" + pxcConnected + ", isDataReceiving:" + isDataReceiving + ", supportSplitMirror:" + supportSplitMirror);

                // reset the orientation state when split mirroring is supported
                if(supportSplitMirror && ChangeOrientationHandle.getState() == 100){
                    ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, MainApplication.getInstance());
                }
                // The mirror mode changes only while the car link reports connecting; otherwise
                // nothing more happens.
                if (pxcConnected) {
                    // In EC true mirror or float mirror, the screen type is inferred again and
                    // true mirror cleared. Float mirror re-asks a permission layer on top, while
                    // EC true mirror shows the only-mirror dialog unless the user stopped it by
                    // hand.
                    if(pxcForCar.isEcTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror()){
                        pxcForCar.inferProjectionScreenType();
                        MediaProjectService.getInstance().setTrueMirror(false);
                        if(OpenMirrorAppBridge.getImpl().isFloatMirror()){
                            Layer layer = LayerManager.get().getTop();
                            if(layer instanceof MirrorPermissionLayer){
                                ((MirrorPermissionLayer)layer).againRequest(FennoRaSimplePermissionRequester.getFennoraMirrorPermissions());
                            }
                        }else if(pxcForCar.isEcTrueMirror() && reason != REASON_CALLBACK_ON_STOP_BY_HAND){//真投才提示
                            PermissionCheck.onlySupportMirrorShowDialog(reasonToString(reason));
                        }

                }else{
                        // Connected in any other mode: clear true mirror and, for DA products,
                        // move EC to the background.
                        MediaProjectService.getInstance().setTrueMirror(false);
                        if (pxcForCar.isDAProduct()) {
                            pxcForCar.switchEc2Background("MediaProjection onStop");
                        }
                    }
                }
            }
        }
    }

    /**
     * When SystemNotifyManager.isAndroid14() is true these return at once; otherwise they only
     * log.
     */
    public static void onEcConnected(Context context) {
        if(SystemNotifyManager.isAndroid14())
            return;
        L.d(TAG, "onEcConnected()");
    }

    public static void onEcDisconnected(Context context) {
        if(SystemNotifyManager.isAndroid14())
            return;
        L.d(TAG, "onEcDisconnected()");
    }

    public static void onProjectionConnected(Context context) {
        if(SystemNotifyManager.isAndroid14())
            return;
        L.d(TAG, "onProjectionConnected()");
    }

    public static void onProjectionDisconnected(Context context) {
        if(SystemNotifyManager.isAndroid14())
            return;
        L.d(TAG, "onProjectionDisconnected()");
    }

    /**
     * Bridges the keeper's capture-stop event to stopMediaProjection; visibility changes are
     * ignored.
     */
    private static class MediaProjectionCallback implements MediaProjectionKeeper.OnCaptureChangedListener {

        @Override
        public void onCapturedContentVisibilityChanged(boolean isVisible) {

        }

        @Override
        public void onCapturedStop() {
            L.ps(TAG, "MediaProjection.Callback onStop()");
            stopMediaProjection(REASON_CALLBACK_ON_STOP);
        }
    }

    /**
     * Reads the service's current configuration, not the intent. Portrait sets the float window
     * vertical, landscape clears it, and any other value changes nothing.
     */
    public final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int orientation = getResources().getConfiguration().orientation;
            L.e("TrueMirrorService","orientation changed:"+orientation);
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                FloatWindowOnBackgroudManager.getInstance(context).setmVertical(true);
            }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                FloatWindowOnBackgroudManager.getInstance(context).setmVertical(false);
            }
        }
    };

    public void startChangedReceiver(){
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // From Android 13 the registration takes an export flag; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * An exception, for example from a receiver that is not registered, is logged rather than
     * thrown.
     */
    public void stopChangedReceiver(){
        try {
            this.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            L.e(TAG,e);
        }
    }

    /**
     * Turns an activity result into a projection-result start intent posted on the main thread.
     * Null or non-OK results are dropped, so no stored callback fires for them.
     */
    public static void startMediaProjection(ActivityResult result) {
        if(null == result || result.getResultCode() != Activity.RESULT_OK){
            return;
        }
        CBThreadPoolExecutor.runOnMainThread(()->{
            Intent intent = new Intent(ACTION_WHEN_MEDIA_PROJECTION_RESULT);
            intent.putExtra("code", result.getResultCode());
            intent.putExtra("data", result.getData());
            dispatchAction(MainApplication.getInstance(), intent);
        });

    }

    /**
     * Returns the kept projection at once when one exists and a callback is given. Otherwise only
     * one request may be pending: a second call while a callback is stored returns without ever
     * calling its callback. A null callback still starts a request.
     */
    public static void requestMediaProjection(final FragmentActivity activity, final OnRequestMediaProjectionCallback callback) {
        L.d(TAG, "requestMediaProjection() activity:" + activity + ", callback:" + callback);
        MediaProjection mediaProjection = MediaProjectionKeeper.get().getMediaProjection();
        if (mediaProjection != null && callback != null) {
            callback.onResult(mediaProjection, Activity.RESULT_OK);
            return;
        }
        if (TrueMirrorService.onRequestMediaProjectionCallback != null) {
            return;
        }
        TrueMirrorService.onRequestMediaProjectionCallback = callback;
        AppStackChecker.stopStartDelayCheckOnce();
        new ProjectionPermission(activity).requestMediaProjectionPermission(new ProjectionPermission.MediaProjectionRequestCallback() {
            private void dispatchResult(int resultCode, Intent resultData) {
                try {
                    Intent intent = new Intent(ACTION_WHEN_MEDIA_PROJECTION_RESULT);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", resultData);
                    dispatchAction(MainApplication.getInstance(), intent);
                } catch (Throwable t) {
                    L.e(TAG, t);
                }
            }

            @Override
            public void onError(String message) {
                L.d(TAG, "onError message = " + message);
                // The error path frees the pending slot and reports cancellation directly, without
                // starting the service.
                onRequestMediaProjectionCallback = null;
                if (null != callback) {
                    callback.onReset();
                    callback.onResult(null, Activity.RESULT_CANCELED);
                }
            }

            @Override
            public void onResult(int resultCode, Intent resultData) {
                L.d(TAG, "onResult resultCode = " + resultCode);
                // Every result, cancellations included, goes through the service, so the
                // projection is created under the foreground notification before the callbacks
                // fire.
                dispatchResult(resultCode, resultData);
            }
        });
    }

    /**
     * Only a FragmentActivity on top can host the request; otherwise nothing happens and the
     * callback is never called.
     */
    public static void requestMediaProjection(OnRequestMediaProjectionCallback callback) {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (topActivity instanceof FragmentActivity) {
            requestMediaProjection((FragmentActivity) topActivity, callback);
        }
    }

    /**
     * Same flow as requestMediaProjection, but with its own pending slot and the request utility,
     * so one request of each kind can be pending at a time.
     */
    public static void requestMediaProjectionBySelf(Activity activity, final OnRequestMediaProjectionCallback callback) {
        L.d(TAG, "requestMediaProjectionBySelf() activity:" + activity + ", callback:" + callback);
        MediaProjection mediaProjection = MediaProjectionKeeper.get().getMediaProjection();
        if (mediaProjection != null && callback != null) {
            callback.onResult(mediaProjection, Activity.RESULT_OK);
            return;
        }
        if (TrueMirrorService.onRequestMediaProjectionCallbackBySelf != null) {
            return;
        }
        TrueMirrorService.onRequestMediaProjectionCallbackBySelf = callback;
        AppStackChecker.stopStartDelayCheckOnce();
        ProjectionPermissionRequestUtil.requestMediaProjectionPermission(activity, new ProjectionPermission.MediaProjectionRequestCallback() {
            private void dispatchResult(int resultCode, Intent resultData) {
                try {
                    Intent intent = new Intent(ACTION_WHEN_MEDIA_PROJECTION_RESULT);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", resultData);
                    dispatchAction(MainApplication.getInstance(), intent);
                } catch (Throwable t) {
                    L.e(TAG, t);
                }
            }

            @Override
            public void onError(String message) {
                L.d(TAG, "onError message = " + message);
                onRequestMediaProjectionCallbackBySelf = null;
                if (null != callback) {
                    callback.onResult(null, Activity.RESULT_CANCELED);
                }
                // Unlike the other variant, an error also dispatches a cancelled result with null
                // data. onStartCommand then posts its notification, may release the current
                // projection, and passes null to any pending callback of the other kind.
                dispatchResult(Activity.RESULT_CANCELED, null);
            }

            @Override
            public void onResult(int resultCode, Intent resultData) {
                L.d(TAG, "onResult resultCode = " + resultCode);
                dispatchResult(resultCode, resultData);
            }
        });
    }

    /**
     * Does nothing while split mirror is mirroring, or when user choice for mirroring is not
     * supported.
     */
    @Override
    public void onImageVisibleStateChanged(boolean isVisible) {
        SplitMirrorManagerInterface spm = SplitMirrorManager.getInstance();
        if(spm.onMirroring()){//镜像图
            L.d(TAG, "not support split mirror,skip overlay mirror fail bitmap");
            return;
        }
        L.d(TAG, "onImageVisibleStateChanged() isVisible:" + isVisible);
        if (OpenMirrorAppBridge.getImpl().supportUseChoiceForMirroring()) {
            // While data arrives, visibility switches the failure cover; a visible image also
            // starts an image-loss check.
            if (MediaProjectService.isDataReceiving()) {
                if (isVisible) {
                    MirrorCoverImageManager.getInstance().stopMirrorFail();
                    MirrorImageChecker.getChecker().checkImageLoss();
                } else {
                    MirrorCoverImageManager.getInstance().startMirrorFail();
                }
            } else if (!isVisible) {
                stopMediaProjection(REASON_CALLBACK_ON_STOP_BY_HAND);
                MirrorCoverImageManager.getInstance().stopMirrorFail();
                MediaProjectService.getInstance().stopOverLay();
            }
        }
    }

}
