/*
 * Serializes runtime-permission requests through one shared queue and a single
 * PermissionRequestActivity at a time. Callers queue actions, and a dedicated handler thread takes
 * the oldest one only while the manager is idle or ended. If the action is already fully granted,
 * the thread calls its listener back; if not, it hands the launch to the main thread. The current
 * list, listener and content are exposed through getters, and preRequestPermission,
 * moveToNextPermission, onPermissionResult and endRequestPermission advance the state, the last of
 * these posting the next queue attempt. When the app is not started, the launch is held in a
 * one-shot show-front listener, and during car cover-mode projection a MirrorPermissionLayer is
 * pushed so the request also appears on the car.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.PermissionBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.permission.CheckingCastScreenPermission;
import net.fennora.sytaren.permission.CheckingPermission;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.PermissionCheck.RequestResultListener;

public class PermissionRequestManager {

    private static final String TAG = "PermissionRequestManager";
    /**
     * MSG_TRY_TO_REQUEST dispatches an action through checkAndRequestPermissions. That path may
     * add a car mirror layer and launches with the isFirst flag true.
     * MSG_TRY_TO_REQUEST_LAST_ACTIVITY dispatches through requestOrDeferUntilStarted, which uses
     * the last remaining activity and startPermissionActivity.
     */
    private static final int MSG_TRY_TO_REQUEST = 1;
    private static final int MSG_TRY_TO_REQUEST_LAST_ACTIVITY = 2;

    /**
     * Source-retained marker with no members. It only tags the int state field as holding one of
     * the STATE_* values and has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestState {

    }

    /**
     * IDLE is the initial state. START is set when an action is dispatched, REQUESTING by
     * preRequestPermission, and END by endRequestPermission, removeRequest or
     * cancelAllPermissionRequest. The handler dequeues only in IDLE or END.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_REQUESTING = 2;
    private static final int STATE_END = 3;

    /**
     * One queued request. The permissions are copied into a new list at enqueue time, so later
     * changes to the caller's list do not alter the queued entry.
     */
    public static class RequestPermissionAction {
        public List<CheckingPermission> permissions = new ArrayList<>();
        public PermissionCheck.RequestResultListener resultListener;
    }

    /**
     * Static, so it is shared by every manager instance and outlives a single instance until
     * onDestroy clears it. Writers add at the head and the handler polls the tail, which makes it
     * first-in first-out, and adding, polling and iterating are done while synchronized on the
     * list itself.
     */
    private static final LinkedList<RequestPermissionAction> pendingActions = new LinkedList<>();
    private @RequestState int state = STATE_IDLE;
    private final HandlerThread handlerThread;
    private final Handler handler;

    /**
     * Listener of the request now on screen. onPermissionResult calls it at most once and then
     * nulls it, and removeRequest and reset also null it.
     */
    private PermissionCheck.RequestResultListener resultListener;
    /**
     * Permissions of the request now on screen, replaced wholesale on each launch. The head is the
     * entry being asked for, and moveToNextPermission removes it.
     */
    private final ArrayList<CheckingPermission> permissionList = new ArrayList<>();

    /**
     * Registered with ActivityStackManager in the constructor and removed again in onDestroy.
     */
    private final MyActivityStackListener activityStackListener = new MyActivityStackListener();

    /**
     * Holds a one-shot deferred launch. After it is armed, the first activity start or resume
     * schedules the launch one second later. It also remembers the last PermissionRequestActivity
     * seen, so that activity can be finished if the user leaves it while a request is still
     * pending.
     */
    private static class MyActivityStackListener extends ActivityStackManager.OnActivityLifeListener {
        private PermissionRequestActivity requestActivity;
        private boolean frontShown = false;
        private OnShowFrontListener showFrontListener;
        /**
         * Runs 300 ms after a non-request activity starts while a request activity is known. It
         * finishes that request activity only if the app is started, isRequesting() is true and
         * the top activity is no longer a PermissionRequestActivity by the time the delay ends.
         */
        private final Runnable skipRequestCheck = () -> {
            boolean isRequesting = PermissionRequestManager.getManager().isRequesting();
            boolean topIsRequest = ActivityStackManager.getInstance().getTopActivity() instanceof PermissionRequestActivity;
            if (ActivityStackManager.getInstance().isAppStarted() && isRequesting) {
                if (requestActivity != null && !topIsRequest) {
                    requestActivity.finish();
                    L.e(TAG, "skip request permission when permission background");
                }
            }
        };

        /**
         * Static setter that takes the target listener explicitly. Besides replacing the deferred
         * launch, it re-arms frontShown so the next start or resume dispatches it, and it forgets
         * the tracked request activity. Passing null cancels a pending deferred launch.
         */
        static void setShowFrontListener(MyActivityStackListener activityStackListener, OnShowFrontListener showFrontListener) {
            L.d(TAG, "init");
            activityStackListener.showFrontListener = showFrontListener;
            activityStackListener.frontShown = false;
            activityStackListener.requestActivity = null;
        }

        /**
         * Only the first start or resume after arming schedules a dispatch; later events do
         * nothing until setShowFrontListener or reset clears frontShown. For example, two resumes
         * 200 ms apart still produce one dispatch, one second after the first.
         */
        private void showPermissionWhenFront() {
            L.d(TAG, "showPermissionWhenFront: " + frontShown);
            if (!frontShown) {
                frontShown = true;
                CBThreadPoolExecutor.runOnMainThread(this::dispatchShowFront, 1000);
            }
        }

        /**
         * Nulling the listener after the call makes it fire at most once. If it was cleared during
         * the one-second delay, the dispatch does nothing.
         */
        private void dispatchShowFront() {
            L.d(TAG, "firstFront showFrontListener = " + showFrontListener);
            if (showFrontListener != null) {
                showFrontListener.showFront();
                showFrontListener = null;
            }
        }

        @Override
        public void onActivityResume(Activity activity) {
            showPermissionWhenFront();
        }

        @Override
        public void onActivityStart(Activity activity) {
            showPermissionWhenFront();
            // A newly started request activity becomes the tracked one and cancels any pending
            // background check. Any other activity start re-arms that check, removing the old one
            // first so only one is ever queued and the 300 ms window restarts.
            if (activity instanceof PermissionRequestActivity) {
                requestActivity = (PermissionRequestActivity)activity;
                CBThreadPoolExecutor.removeOnMainDelayRunnable(skipRequestCheck);
            } else if (requestActivity != null) {
                CBThreadPoolExecutor.removeOnMainDelayRunnable(skipRequestCheck);
                CBThreadPoolExecutor.runOnMainThread(skipRequestCheck, 300);
            }
        }

        /**
         * Same effect as arming with null, and also used when a request ends or is cancelled.
         */
        public void reset() {
            L.d(TAG, "reset");
            frontShown = false;
            requestActivity = null;
            showFrontListener = null;
        }
    }

    /**
     * Deferred launch for the car-display path when the app was not started. It keeps the mirror
     * layer created at deferral time and the original permissions and listener until the app comes
     * to the front.
     */
    private static class BackgroundOnShowFrontListener implements OnShowFrontListener {
        private final MirrorPermissionLayer layer;
        private final List<CheckingPermission> permissions;
        private final PermissionCheck.RequestResultListener resultListener;

        public BackgroundOnShowFrontListener(MirrorPermissionLayer layer, List<CheckingPermission> permissions, PermissionCheck.RequestResultListener resultListener) {
            this.layer = layer;
            this.permissions = permissions;
            this.resultListener = resultListener;
        }

        @Override
        public void showFront() {
            // Bailing out in START puts the state back to IDLE, so a later queue message can
            // dequeue again. In REQUESTING or END the state is left unchanged and only logged.
            PermissionRequestManager manager = getManager();
            Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
            if (layer == null) {
                if (manager.state == STATE_START) {
                    manager.state = STATE_IDLE;
                }
                L.e(TAG, "showFront layer null state = " + manager.state);
                return;
            }
            if (activity == null) {
                if (manager.state == STATE_START) {
                    manager.state = STATE_IDLE;
                }
                L.e(TAG, "showFront activity null state = " + manager.state);
                return;
            }
            // firstFont is called only while a MirrorPermissionLayer is on top and car display
            // still applies at this moment, not at deferral time.
            if (manager.showPermissionOnCar() && LayerManager.get().getTop() instanceof MirrorPermissionLayer) {
                layer.firstFont();
            }
            // Disarming first keeps further stack events from re-running this listener. The stored
            // request is then launched with the isFirst flag false, unlike the phone path.
            MyActivityStackListener.setShowFrontListener(manager.activityStackListener, null);
            storeRequest(manager, permissions, resultListener);
            manager.startPermissionActivityWithFlag(activity, false);
        }
    }

    /**
     * Replaces rather than merges: the previous list and listener are dropped.
     */
    private static void storeRequest(PermissionRequestManager manager, List<CheckingPermission> permissions, PermissionCheck.RequestResultListener resultListener) {
        manager.permissionList.clear();
        manager.permissionList.addAll(permissions);
        manager.resultListener = resultListener;
    }

    /**
     * Deferred phone-side launch used by checkAndRequestPermissions when the app was not started.
     * The activity was captured at deferral time and is launched with isFirst true.
     */
    private void requestWithActivity(List<CheckingPermission> permissions, PermissionCheck.RequestResultListener resultListener, Activity activity) {
        permissionList.clear();
        permissionList.addAll(permissions);
        this.resultListener = resultListener;
        startPermissionActivityWithFlag(activity, true);
    }

    public interface OnShowFrontListener {
        void showFront();
    }

    /**
     * Runs on the main thread, posted by requestOnLastActivity. If the app is started, it disarms
     * any deferred launch, stores the request and launches at once; if not, it arms a deferred
     * launch with the same arguments, to run on the next start or resume.
     */
    private void requestOrDeferUntilStarted(List<CheckingPermission> permissions,
                                            RequestResultListener resultListener, Activity activity) {
        if (ActivityStackManager.getInstance().isAppStarted()) {
            MyActivityStackListener.setShowFrontListener(activityStackListener, null);
            permissionList.clear();
            permissionList.addAll(permissions);
            this.resultListener = resultListener;
            startPermissionActivity(activity);
        } else {
            MyActivityStackListener.setShowFrontListener(activityStackListener, () -> storeAndStartRequest(permissions, resultListener, activity));
            L.d(TAG, "App background");
        }
    }

    /**
     * Body of the deferred launch. It does not disarm the stack listener because dispatchShowFront
     * has already nulled it.
     */
    private void storeAndStartRequest(List<CheckingPermission> permissions, RequestResultListener resultListener, Activity activity) {
        permissionList.clear();
        permissionList.addAll(permissions);
        this.resultListener = resultListener;
        startPermissionActivity(activity);
    }

    /**
     * Volatile so that the double-checked locking in getManager publishes a fully built instance
     * to other threads.
     */
    private static volatile PermissionRequestManager instance;

    /**
     * The listener is registered before the handler thread starts. PermissionHandler is bound to
     * that thread's looper, so queue processing runs off the main thread.
     */
    private PermissionRequestManager() {
        ActivityStackManager.getInstance().addActivityLifeListener(activityStackListener);
        handlerThread = new HandlerThread("permissions thread");
        handlerThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        handlerThread.start();
        handler = new PermissionHandler(handlerThread.getLooper());
    }

    /**
     * Lazily creates the singleton. After onDestroy nulls the instance, the next call builds a new
     * manager with a new handler thread.
     */
    public static PermissionRequestManager getManager() {
        if (null == instance) {
            synchronized (PermissionRequestManager.class) {
                if (null == instance) {
                    instance = new PermissionRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the manager's current
     * request.
     */
    public ArrayList<CheckingPermission> getCheckingPermissionList() {
        return permissionList;
    }

    public PermissionCheck.RequestResultListener getListener() {
        return resultListener;
    }

    /**
     * Enters REQUESTING and takes the head entry as the current permission, along with its
     * phone-side content. On an empty list it only logs, leaving both the state and
     * currentPermission unchanged.
     */
    public void preRequestPermission() {
        if (!permissionList.isEmpty()) {
            state = STATE_REQUESTING;
            currentPermission = permissionList.get(0);
            content = currentPermission.getContentOnPhone();
            L.d(TAG, "STATE_REQUESTING");
        } else {
            L.ps(TAG,"error permissionList size = 0");
        }
    }

    /**
     * Reports the head permission's type to ActivityBridge with true and removes it from the list.
     * currentPermission and content keep pointing at the removed entry until preRequestPermission
     * runs again.
     */
    public void moveToNextPermission() {
        if (!permissionList.isEmpty()) {
            CheckingPermission permission = permissionList.get(0);
            ActivityBridge.getImpl().onPermissionResult(permission.permissionType(), true);
            permissionList.remove(permission);
        }
    }

    /**
     * Set by preRequestPermission and cleared by reset. isRequesting treats a non-null value as a
     * request in progress.
     */
    private CheckingPermission currentPermission;

    public CheckingPermission getCheckingPermission() {
        return currentPermission;
    }

    /**
     * Starts as an empty string, but reset sets it to null, so getContent can return null after a
     * reset.
     */
    private String content = "";
    public String getContent() {
        return content;
    }

    public boolean isRequesting() {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        boolean isRequestActivity = topActivity instanceof PermissionRequestActivity;
        boolean isSettingResume = isRequestActivity && ((PermissionRequestActivity) topActivity).getSettingResume();
        // True when a current permission exists, unless the top activity is the request activity
        // with getSettingResume() true. For example, with the request activity on top and
        // settingResume true, the result is false; with any other activity on top and
        // currentPermission set, it is true.
        boolean isRequesting = (!isRequestActivity || !isSettingResume) && currentPermission != null;
        L.d(TAG, "isRequesting: result=" + isRequesting + " : topActivity=" + topActivity + " ,settingResume=" + isSettingResume + " ,checkingPermission=" + currentPermission);
        return isRequesting;
    }

    /**
     * Disarms any deferred launch and posts MSG_TRY_TO_REQUEST, so the next queued action is
     * dispatched through the checkAndRequestPermissions path, whichever message first queued it.
     */
    public void endRequestPermission() {
        state = STATE_END;
        activityStackListener.reset();
        handler.sendEmptyMessage(MSG_TRY_TO_REQUEST);
        L.d(TAG, "STATE_END");
    }

    /**
     * START counts as busy even before the activity is launched, because the handler sets it right
     * after posting the launch.
     */
    public boolean isRequestState() {
        return state == STATE_REQUESTING || state == STATE_START;
    }

    /**
     * Phone-only enqueue with no bluetooth, layer or duplicate checks. If the queue is empty and
     * the manager is idle or ended, it posts MSG_TRY_TO_REQUEST_LAST_ACTIVITY; otherwise the
     * action waits in the queue until whichever message runs next polls it.
     */
    public void requestPermissionOnPhone(List<CheckingPermission> permissions, PermissionCheck.RequestResultListener resultListener) {
        RequestPermissionAction action = new RequestPermissionAction();
        if (permissions != null) {
            action.permissions.addAll(permissions);
        }
        action.resultListener = resultListener;
        LinkedList<RequestPermissionAction> actions = pendingActions;
        L.d(TAG, "requestPermission actions size() = " + actions.size() + ", state = " + state);
        synchronized (actions) {
            if (actions.isEmpty() && (state == STATE_END || state == STATE_IDLE)) {
                actions.addFirst(action);
                handler.sendEmptyMessage(MSG_TRY_TO_REQUEST_LAST_ACTIVITY);
            } else {
                actions.addFirst(action);
            }
        }
    }

    public void requestPermission(List<CheckingPermission> permissions, PermissionCheck.RequestResultListener resultListener) {
        // While the bluetooth pairing cover is showing, nothing is queued. The call re-enters
        // itself with the same arguments once the cover is dismissed.
        if (BluetoothAutoLinkHelper.getInstance().isBluetoothCoverShowing()) {
            L.d(TAG, "wait requestPermission when show bluetooth");
            BluetoothAutoLinkHelper.getInstance().setOnPairCoverDismissListener(() -> requestPermission(permissions, resultListener));
            return;
        }
        Layer layer = LayerManager.get().getTop();
        Activity current = ActivityStackManager.getInstance().getTopActivity();
        boolean showOnCar = showPermissionOnCar();
        // A duplicate is a request whose list equals the current, a queued or the in-flight list,
        // or one where both lists contain the cast-screen permission. With a mirror layer already
        // on top, a duplicate only replaces the current list and listener.
        if (layer instanceof MirrorPermissionLayer) {
            if (isSamePermission(permissions) || isSameAsRequestMirror(permissions)) {
                permissionList.clear();
                permissionList.addAll(permissions);
                this.resultListener = resultListener;
                L.d(TAG, "skip when permissions same");
                return;
            }
            L.d(TAG, "isAgainRequest for FloatingMirror");
        } else {
            // Without a mirror layer on top, a duplicate also replaces the current request and,
            // when car display applies, pushes a new layer built from the new permissions.
            if (isSamePermission(permissions) || isSameAsRequestMirror(permissions)) {
                permissionList.clear();
                permissionList.addAll(permissions);
                this.resultListener = resultListener;
                if (showOnCar) {
                    if (!(LayerManager.get().getTop() instanceof MirrorPermissionLayer)) {
                        MirrorPermissionLayer mirrorPermissionLayer = new MirrorPermissionLayer();
                        mirrorPermissionLayer.initData(permissions);
                        LayerManager.get().add(mirrorPermissionLayer);
                    }
                }
                L.d(TAG, "skip when permissions same");
                return;
            }

            // When the request activity is already on top, a new non-duplicate request returns
            // without being queued, and its listener is not stored. On the car, a layer for the
            // current list is pushed only if that list is non-empty.
            if (current instanceof PermissionRequestActivity) {
                if (showOnCar) {
                    if (!(LayerManager.get().getTop() instanceof MirrorPermissionLayer)) {
                        if (!permissionList.isEmpty()) {
                            MirrorPermissionLayer mirrorPermissionLayer = new MirrorPermissionLayer();
                            mirrorPermissionLayer.initData(permissionList);
                            LayerManager.get().add(mirrorPermissionLayer);
                        }
                    }
                }
                L.d(TAG, "skip when PermissionRequestActivity is topActivity");
                return;
            }
        }

        // Reached when a mirror layer is on top and the request is not a duplicate, or when no
        // layer is on top, the request is not a duplicate and the request activity is not on top.
        RequestPermissionAction action = new RequestPermissionAction();
        if (permissions != null) {
            action.permissions.addAll(permissions);
        }
        action.resultListener = resultListener;
        LinkedList<RequestPermissionAction> actions = pendingActions;
        L.d(TAG, "requestPermission actions size() = " + actions.size() + ", state = " + state);
        synchronized (actions) {
            // Same idle check as the phone path, but it posts MSG_TRY_TO_REQUEST so the dispatch
            // goes through checkAndRequestPermissions.
            if (actions.isEmpty() && (state == STATE_END || state == STATE_IDLE)) {
                actions.addFirst(action);
                handler.sendEmptyMessage(MSG_TRY_TO_REQUEST);
                return;
            }

            // When the manager is busy, the pushed car layer is built from the request currently
            // shown, not from the one being queued.
            if (!(LayerManager.get().getTop() instanceof MirrorPermissionLayer)) {
                if (showPermissionOnCar()) {
                    MirrorPermissionLayer mirrorPermissionLayer = new MirrorPermissionLayer();
                    mirrorPermissionLayer.initData(permissionList);
                    LayerManager.get().add(mirrorPermissionLayer);
                }
            }
            actions.addFirst(action);
        }
    }

    /**
     * Runs on the main thread. hasOnlyGrantCastScreen ends up true only if the list contains a
     * CheckingCastScreenPermission, every other entry is granted and projection permission is
     * held. For example, [granted camera, cast] with projection permission gives true; [denied
     * microphone, cast] gives false, because the loop breaks at the first denied non-cast entry.
     */
    private void checkAndRequestPermissions(List<CheckingPermission> permissions, RequestResultListener resultListener) {
        Activity lastActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        boolean showOnCar = showPermissionOnCar();
        {
            boolean hasOnlyGrantCastScreen = true;
            CheckingPermission checkingPermission = null;
            for (CheckingPermission permission : permissions) {
                if (permission instanceof CheckingCastScreenPermission) {
                    checkingPermission = permission;
                } else if (permission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                    hasOnlyGrantCastScreen = false;
                    break;
                }
            }
            if (!hasOnlyGrantCastScreen || checkingPermission == null) {
                hasOnlyGrantCastScreen = false;
            } else {
                hasOnlyGrantCastScreen = ((CheckingCastScreenPermission) checkingPermission).hasProjectionPermission();
            }

            boolean isAppStart = ActivityStackManager.getInstance().isAppStarted();
            Layer layer = LayerManager.get().getTop();
            L.d(TAG, "checkFennoRaPermissions: showPermissionOnCar = " + showPermissionOnCar()
                    + ", topLayer = " + layer + ", hasOnlyGrantCastScreen = " + hasOnlyGrantCastScreen
                    + ", activity = " + lastActivity + ",isAppStart = " + isAppStart + ", permissions = " + permissions);
            // Car path with something left to ask. If the app is not started, it builds the layer
            // and a BackgroundOnShowFrontListener and replaces an existing mirror layer or adds a
            // new one, then returns. If the app is started, it disarms any deferred launch and
            // falls through to launch at once.
            if (showPermissionOnCar() && !hasOnlyGrantCastScreen) {
                if (!isAppStart) {
                    MirrorPermissionLayer layer1 = new MirrorPermissionLayer();
                    BackgroundOnShowFrontListener frontListener = new BackgroundOnShowFrontListener(layer1, permissions, resultListener);
                    MyActivityStackListener.setShowFrontListener(activityStackListener, frontListener);
                    if (showOnCar) {
                        layer1.initData(permissions);
                        if (layer instanceof MirrorPermissionLayer) {
                            LayerManager.get().replace(layer1);
                        } else {
                            LayerManager.get().add(layer1);
                        }
                    }
                    return;
                }
                MyActivityStackListener.setShowFrontListener(activityStackListener, null);
            } else {
                // Phone path when the app is not started: the launch is deferred with the activity
                // captured now, which may already be gone when the deferral fires.
                if (!isAppStart) {
                    MyActivityStackListener.setShowFrontListener(activityStackListener, () -> requestWithActivity(permissions, resultListener, lastActivity));
                    L.d(TAG, "App background");
                    return;
                }
                MyActivityStackListener.setShowFrontListener(activityStackListener, null);
            }
        }
        // lastActivity may be null here, in which case startPermissionActivityWithFlag launches
        // from the application context.
        permissionList.clear();
        permissionList.addAll(permissions);
        this.resultListener = resultListener;
        startPermissionActivityWithFlag(lastActivity, true);
    }

    /**
     * Inner class, so it reads and writes the enclosing manager's state, queue and currentAction
     * on the handler thread.
     */
    private class PermissionHandler extends Handler {

        public PermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_TRY_TO_REQUEST:
                        // While speech is active, any queued copy of this message is removed and
                        // one is re-posted a second later. Repeated messages therefore collapse
                        // into a single pending retry.
                        boolean speechAlive = VoiceBridge.getImpl().isSpeechAlive();
                        L.d(TAG, "handleMessage actions size = " + pendingActions.size() + ", state = " + state + ", speech is Alive = " + speechAlive);
                        if (speechAlive) {
                            removeMessages(MSG_TRY_TO_REQUEST);
                            sendEmptyMessageDelayed(MSG_TRY_TO_REQUEST, 1000);
                            return;
                        }
                        // In START or REQUESTING the message is ignored. The queue is next polled
                        // when endRequestPermission or removeRequest posts again.
                        if (state == STATE_END || state == STATE_IDLE) {
                            if (!pendingActions.isEmpty()) {
                                synchronized (pendingActions) {
                                    // pollLast takes the oldest action. currentAction stays set
                                    // while it is in flight so isSamePermission can match it, and
                                    // reset clears it.
                                    currentAction = pendingActions.pollLast();
                                }
                                if (currentAction == null) {
                                    return;
                                }
                                //权限已全部授予则直接回调
                                if (PermissionCheck.isAllPermissionOk(currentAction.permissions)) {
                                    if (currentAction.resultListener != null) {
                                        currentAction.resultListener.onResult(true);
                                    }
                                } else {
                                    // No further message is posted here; the state is now START
                                    // and the queue waits for the request to end.
                                    startRequestOnMainThread(currentAction.permissions, currentAction.resultListener);
                                    return;
                                }
                                // Actions that are already fully granted get their callback at
                                // once, and one action is handled per message; a new
                                // MSG_TRY_TO_REQUEST is posted for the rest of the queue.
                                currentAction = null;
                                sendEmptyMessage(MSG_TRY_TO_REQUEST);
                            }
                        }
                        break;
                    // Mirrors MSG_TRY_TO_REQUEST, but dispatches through requestOnLastActivity and
                    // re-posts this same message after a granted action.
                    case MSG_TRY_TO_REQUEST_LAST_ACTIVITY:
                        boolean speechAlive1 = VoiceBridge.getImpl().isSpeechAlive();
                        L.d(TAG, "handleMessage actions size = " + pendingActions.size() + ", state = " + state + ", speech is Alive = " + speechAlive1);
                        if (speechAlive1) {
                            removeMessages(MSG_TRY_TO_REQUEST_LAST_ACTIVITY);
                            sendEmptyMessageDelayed(MSG_TRY_TO_REQUEST_LAST_ACTIVITY, 1000);
                            return;
                        }
                        if (state == STATE_END || state == STATE_IDLE) {
                            if (!pendingActions.isEmpty()) {
                                synchronized (pendingActions) {
                                    currentAction = pendingActions.pollLast();
                                }
                                if (currentAction == null) {
                                    return;
                                }
                                //权限已全部授予则直接回调
                                if (PermissionCheck.isAllPermissionOk(currentAction.permissions)) {
                                    if (currentAction.resultListener != null) {
                                        currentAction.resultListener.onResult(true);
                                    }
                                } else {
                                    requestOnLastActivity(currentAction.permissions, currentAction.resultListener);
                                    return;
                                }
                                currentAction = null;
                                sendEmptyMessage(MSG_TRY_TO_REQUEST_LAST_ACTIVITY);
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                // An exception is only logged and no retry is posted, so remaining actions wait
                // for the next message.
                L.e(TAG, "handleMessage exception: " + ex);
            }
        }
    }

    /**
     * Null or empty lists never match, so empty requests are never treated as duplicates.
     * Otherwise the order-sensitive List.equals decides, using CheckingPermission.equals.
     */
    private boolean isSameList(List<CheckingPermission> first, List<CheckingPermission> second) {
        if (first == null || first.isEmpty() || second == null || second.isEmpty()) {
            return false;
        }
        if (first.size() != second.size()) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Builds a reference cast-screen permission and checks that both lists contain it through
     * equals. Null or empty lists give false.
     */
    private boolean containsMirrorPermission(List<CheckingPermission> first, List<CheckingPermission> second) {
        CheckingPermission mirrorPermission = CheckingPermissionEntityUtils.getCheckingPermissionFromType(MainApplication.getInstance(), PermissionCheck.PERMISSION_CAST_SCREEN);
        if (first == null || first.isEmpty() || second == null || second.isEmpty()) {
            return false;
        }
        return first.contains(mirrorPermission) && second.contains(mirrorPermission);
    }

    /**
     * True only when no request is on screen and nothing is queued.
     */
    public boolean isEmptyPermission() {
        return permissionList.isEmpty() && pendingActions.isEmpty();
    }

    /**
     * The launch is posted first, while START is set on the handler thread right away, so the
     * state is already START before checkAndRequestPermissions runs.
     */
    private void startRequestOnMainThread(List<CheckingPermission> permissions, RequestResultListener resultListener) {
        CBThreadPoolExecutor.runOnMainThread(() -> checkAndRequestPermissions(permissions, resultListener));
        state = STATE_START;
        L.d(TAG, "STATE_START");
        PermissionBridge.getImpl().onReadyRequestPermission();
    }

    /**
     * Takes the last remaining activity on the handler thread and posts the start-or-defer
     * decision to the main thread. The state is set to START either way.
     */
    private void requestOnLastActivity(List<CheckingPermission> permissions, RequestResultListener resultListener) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity != null) {
            CBThreadPoolExecutor.runOnMainThread(() -> requestOrDeferUntilStarted(permissions, resultListener, activity));
        }
        state = STATE_START;
        L.d(TAG, "STATE_START");
        PermissionBridge.getImpl().onReadyRequestPermission();
    }

    /**
     * onPermissionResult(false) runs before reset because reset nulls the listener. The queue is
     * not cleared and no message is posted, so pending actions stay queued until the next post.
     */
    public void cancelAllPermissionRequest() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d(TAG, "cancelAllPermissionRequest activity = " + activity);
        BluetoothAutoLinkHelper.getInstance().breakPermissionRequest();
        if (activity instanceof PermissionRequestActivity) {
            onPermissionResult(false);
            activity.finish();
        }
        reset();
        state = STATE_END;
        activityStackListener.reset();
    }

    /**
     * Clears only the listener and the queue; the current list, currentAction and state are left
     * as they are.
     */
    public void resetListener() {
        this.resultListener = null;
        synchronized (pendingActions) {
            pendingActions.clear();
        }
        L.d(TAG, "resetListener");
    }

    /**
     * Ungranted entries are collected before the list is cleared. For example, [A granted, B
     * denied] keeps [B]. If the top layer is a MirrorPermissionLayer, a floating mirror
     * re-requests those entries on the layer; otherwise the layer is popped without its permission
     * callbacks.
     */
    public void reset() {
        ArrayList<CheckingPermission> needRequestPermission = new ArrayList<>();
        for (CheckingPermission permission : permissionList) {
            if (permission.checkPermission() != CheckingPermission.PermissionState.STATE_GRANT) {
                needRequestPermission.add(permission);
            }
        }
        resultListener = null;
        content = null;
        currentPermission = null;
        permissionList.clear();
        currentAction = null;

        Layer layer = LayerManager.get().getTop();
        PXCService service = PXCService.getInstance(MainApplication.getInstance());
        PXCForCar car = service.getPXCForCar();
        if (layer instanceof MirrorPermissionLayer) {
            if (OpenMirrorAppBridge.getImpl().isFloatMirror() && car.supportFloatingMirror()) {
                //悬浮镜，未授权的权限放在列表，重新请求
                if (!needRequestPermission.isEmpty()) {
                    L.e(TAG, "againRequest permission");
                    ((MirrorPermissionLayer) layer).againRequest(needRequestPermission);
                }
            } else {//否则直接出栈
                ((MirrorPermissionLayer) layer).skipCallBackPermissionWhenPop();
                LayerManager.get().pop();
            }
        }
    }

    /**
     * Unregisters the listener, empties the shared queue, stops the handler thread and drops the
     * singleton, so later getManager calls build a fresh manager.
     */
    public void onDestroy() {
        if (activityStackListener != null) {
            ActivityStackManager.getInstance().removeActivityLifeListener(activityStackListener);
        }
        pendingActions.clear();
        try {
            handlerThread.interrupt();
            handlerThread.quit();
        } catch (Exception ex) {
            L.e(TAG, ex);
        }
        instance = null;
    }

    /**
     * 处理投屏断开 取消所有权限申请
     *
     * @param projectionStateChanged 是否处于投屏中 true - 投屏中  false- 投屏已结束
     */
    public void onProjectionStateChanged(boolean projectionStateChanged) {
        L.d(TAG, "onProjectionStateChanged isProjectionConnected = " + projectionStateChanged);
        // Only the end of projection cancels, and only when the request activity is not on top.
        if (!projectionStateChanged) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (!(activity instanceof PermissionRequestActivity)) {
                cancelAllPermissionRequest();
            }
        }
    }

    /**
     * PXC连接或断开时记录日志
     *
     * @param isPxcConnected true-连接中  false-连接断开
     */
    public void onPxcConnectStateChanged(boolean isPxcConnected) {
        L.d(TAG, "onPxcConnectStateChanged isConnecting = " + isPxcConnected);
    }

    /**
     * Requires a non-null activity. It always writes true for the PermissionRequestActivity extra
     * and false for PERMISSION_SHOW_CAR, and launch exceptions are not caught here.
     */
    private void startPermissionActivity(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).lightScreenAndDarkLater();
        }
        PermissionBridge.getImpl().onReadyRequestPermission();
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra("PermissionRequestActivity", true);
        intent.putExtra("PERMISSION_SHOW_CAR", false);
        activity.startActivity(intent);
        L.ps(TAG, "startPermissionRequestActivity");
    }

    /**
     * 启动PermissionRequestActivity
     * @param activity  需要启动PermissionRequestActivity的Activity，为空时用Application启动
     * @param isFirst   写入Intent的PermissionRequestActivity参数
     */
    private void startPermissionActivityWithFlag(Activity activity, boolean isFirst) {
        // Unlike startPermissionActivity, it writes no PERMISSION_SHOW_CAR extra. Launch
        // exceptions are caught and logged rather than passed to the caller.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).lightScreenAndDarkLater();
        }
        try {
            PermissionBridge.getImpl().onReadyRequestPermission();
            Intent intent;
            if (activity != null) {
                intent = new Intent(activity, PermissionRequestActivity.class);
                intent.putExtra("PermissionRequestActivity", isFirst);
                activity.startActivity(intent);
            } else {
                L.d(TAG, "startPermissionRequestActivity activity null");
                intent = new Intent(MainApplication.getInstance(), PermissionRequestActivity.class);
                intent.putExtra("PermissionRequestActivity", isFirst);
                MainApplication.getInstance().startActivity(intent);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        L.ps(TAG, "startPermissionRequestActivity");
    }

    /**
     * The listener argument is only logged. With the request activity on top, it resets its resume
     * count and finishes it only for an EasyConnecting setting permission. Otherwise it posts
     * MSG_TRY_TO_REQUEST. In both cases the state becomes END and the listener is dropped.
     */
    public void removeRequest(RequestResultListener listener) {
        L.d(TAG, "listener = " + listener + "thisListener" + resultListener);
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity instanceof PermissionRequestActivity) {
                ((PermissionRequestActivity) activity).setResumeTimes(0);
                if (currentPermission != null && currentPermission.isEasyConnectingSettingPermission()) {
                    activity.finish();
                }
            } else {
                handler.sendEmptyMessage(MSG_TRY_TO_REQUEST);
            }
        state = STATE_END;
        L.d(TAG, "STATE_END");
        resultListener = null;
    }

    /**
     * The listener fires at most once per stored request, and any deferred launch is disarmed
     * afterwards.
     */
    public void onPermissionResult(boolean isAllSuccess) {
        L.ps(TAG, "onPermissionResult = " + isAllSuccess);
        if (resultListener != null) {
            resultListener.onResult(isAllSuccess);
            resultListener = null;
        }
        MyActivityStackListener.setShowFrontListener(activityStackListener, null);
    }

    /**
     * Checks the list on screen, then each queued action under the queue lock, then the in-flight
     * action.
     */
    public boolean isSamePermission(List<CheckingPermission> permissions) {
        if (isSameList(permissions, permissionList)) {
            return true;
        }
        LinkedList<RequestPermissionAction> actions = pendingActions;
        if (actions != null) {
            synchronized (actions) {
                for (RequestPermissionAction action : actions) {
                    if (action != null && isSameList(permissions, action.permissions)) {
                        return true;
                    }
                }
            }
        }
        if (currentAction != null) {
            return isSameList(permissions, currentAction.permissions);
        }
        return false;
    }

    /**
     * Action polled by the handler and still in progress, or null once it was answered at once or
     * reset.
     */
    private RequestPermissionAction currentAction;

    /**
     * Unlike isSamePermission, this does not look at the in-flight action.
     */
    public boolean isSameAsRequestMirror(List<CheckingPermission> permissions) {
        if (containsMirrorPermission(permissions, permissionList)) {
            return true;
        }
        LinkedList<RequestPermissionAction> actions = pendingActions;
        if (actions != null) {
            synchronized (actions) {
                for (RequestPermissionAction action : actions) {
                    if (action != null && containsMirrorPermission(permissions, action.permissions)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    //启动PermissionRequestActivity是否显示汽车权限页面
    //true 显示汽车权限页面 false 不显示汽车权限页面
    public boolean showPermissionOnCar() {
        // True only when projection data is being received, the car is connecting and in cover
        // mode, and LayerManager has a car implementation.
        PXCForCar car = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        return MediaProjectService.isDataReceiving() && car.isConnecting() && car.isCoverMode() && LayerManager.get().getCarImpl() != null;
    }
}
