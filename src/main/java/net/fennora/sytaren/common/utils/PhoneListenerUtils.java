/*
 * Tracks the phone's call state and forwards each change to registered IPhoneListener objects.
 * startListen picks a mechanism on the main thread: on Android 12+ (both target and runtime) a
 * TelephonyCallback plus a receiver that only logs broadcast extras; otherwise a
 * PhoneStateListener. Both callbacks map RINGING, OFFHOOK and IDLE onto the incoming/outcoming
 * flags and then call the matching notify method. The single instance holds the listener list, the
 * flags and the last number, which the callbacks and the public getters share. Call startListen
 * before expecting events; stopListen unregisters everything and empties the listener list.
 */
package net.fennora.sytaren.common.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import java.util.Collection;
import java.util.Set;
import java.util.Vector;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.utils.L;

public class PhoneListenerUtils {
    /**
     * Action of the broadcast that notifyPhoneEnd sends each time the call state returns to IDLE.
     */
    public static final String PHOEN_END = "phone_end";
    /**
     * Created lazily by getInstance under a class lock; the first Context passed in decides which
     * application context is kept.
     */
    private static PhoneListenerUtils instance;
    /**
     * Vector, so single add/remove calls are synchronized; the notify methods iterate over a copy
     * rather than this list.
     */
    private final Vector<IPhoneListener> listeners = new Vector<>();
    private final Context context;
    private MyPhoneStateListener phoneStateListener;
    private PhoneStateReceiver phoneStateReceiver;
    private MyTelephonyCallback telephonyCallback;
    private TelephonyManager telephonyManager;
    /**
     * Set by RINGING and OFFHOOK and cleared together only by IDLE. OFFHOOK sets outcoming for any
     * call taken off hook, including an answered incoming one, so both flags can be true at once.
     */
    private boolean incoming = false;
    private boolean outcoming = false;
    /**
     * Only the legacy listener overwrites this from the platform callback; on the Android 12+ path
     * it keeps whatever setPhoneNumber or an earlier event left.
     */
    public String phoneNumber;
    /**
     * True only after a start registered something; it is false when the READ_PHONE_STATE check
     * fails and after stopListen.
     */
    private boolean listenPhoneState = false;

    private PhoneListenerUtils(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity passed in
        // by a caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Looks up the system service once and caches it; it returns null only if the lookup itself
     * gives null.
     */
    private TelephonyManager getTelephonyManager () {
        if (telephonyManager == null && context != null) {
            telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * Double-checked creation: the unsynchronized null check skips the lock once the instance
     * exists.
     */
    public static PhoneListenerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneListenerUtils.class) {
                if (instance == null) {
                    instance = new PhoneListenerUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * Ignores a listener that is already present, so each listener gets each event only once.
     */
    public synchronized void addPhoneListener(IPhoneListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * True from RINGING or OFFHOOK until the next IDLE.
     */
    public boolean isInPhoneCallState() {
        return this.isIncoming() || this.isOutcoming();
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isListenPhoneState() {
        return listenPhoneState;
    }

    public boolean isOutcoming() {
        return outcoming;
    }

    public synchronized void removePhoneListener(IPhoneListener listener) {
        listeners.remove(listener);
    }

    public static final String TAG = "PhoneListenerUtils";

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Registration runs on the main thread. If the TelephonyManager is null, nothing is registered
     * and listenPhoneState is left unchanged.
     */
    public void startListen() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                // The TelephonyCallback path is used only when both the app's target SDK and the
                // device's SDK are at least S; any other combination uses the legacy listen() API.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Without READ_PHONE_STATE nothing is registered on this path and the method
                    // only logs.
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        listenPhoneState = false;
                        L.d(TAG, "not have permission READ_PHONE_STATE");
                    } else {
                        if (telephonyCallback == null) {
                            telephonyCallback = new MyTelephonyCallback();
                        }
                        // The callback runs on the main executor, so the flag updates and
                        // notifications happen on the main thread.
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
                        // The receiver is created and registered only when none exists yet, so
                        // repeated starts do not register it twice.
                        if (phoneStateReceiver == null) {
                            phoneStateReceiver = new PhoneStateReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.intent.action.PHONE_STATE");
                            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
                            context.registerReceiver(phoneStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                        }
                        listenPhoneState = true;
                    }
                } else {
                    // The listener instance is reused across starts until stopListen sets it to
                    // null.
                    if (phoneStateListener == null) {
                        phoneStateListener = new MyPhoneStateListener();
                    }
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    listenPhoneState = true;
                }
                L.d(TAG, "startListener");
            }
        });
    }

    /**
     * Unregistration runs in a main-thread task and nulls each handle, so the next startListen
     * creates new instances.
     */
    public void stopListen() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (telephonyCallback != null) {
                        telephonyManager.unregisterTelephonyCallback(telephonyCallback);
                        telephonyCallback = null;
                    }
                    if (phoneStateReceiver != null) {
                        context.unregisterReceiver(phoneStateReceiver);
                        phoneStateReceiver = null;
                    }
                } else {
                    if (phoneStateListener != null) {
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        phoneStateListener = null;
                    }
                }
                listenPhoneState = false;
                L.d(TAG, "stopListen");
            }
        });
        // This clear runs right away on the calling thread, not inside the posted task, so events
        // that arrive before unregistration finishes find an empty list.
        listeners.clear();
    }

    /**
     * Logs the action and every extra of the PHONE_STATE and NEW_OUTGOING_CALL broadcasts; it
     * changes no state and calls no listener.
     */
    private final class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.w(TAG, "action: " + intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                if (keySet != null && keySet.size() > 0) {
                    for (String key : keySet) {
                        L.v(TAG, "key:" + key + " value:" + bundle.get(key));
                    }
                    return;
                }
            }
            L.w(TAG, "extras null");
        }
    }

    /**
     * Call-state listener for the pre-Android 12 path; it also receives the incoming number.
     */
    private final class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            String log = (incomingNumber == null || incomingNumber.length() <= 0) ? "not has number" : "has number";
            L.d(TAG, String.format("api:%s onCallStateChanged() state:%s", Build.VERSION.SDK_INT, state) + ", " + log);
            // Stored for every state, so an IDLE event with an empty number replaces the number of
            // the call that just ended.
            phoneNumber = incomingNumber;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    L.d(TAG, "CALL_STATE_RINGING");
                    incoming = true;
                    notifyPhoneRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    L.d(TAG, "CALL_STATE_OFFHOOK");
                    // OFFHOOK means the call is off hook; the listener's onPhoneAnswer gets the
                    // number last stored.
                    outcoming = true;
                    notifyPhoneAnswer();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    L.d(TAG, "CALL_STATE_IDLE");
                    // Both flags are cleared before listeners are told the call ended, so
                    // isInPhoneCallState already returns false inside onPhoneEnd.
                    incoming = false;
                    outcoming = false;
                    notifyPhoneEnd();
                    break;
            }
        }
    }

    private void notifyPhoneRinging() {
        // Iterates over a copy, so a listener that adds or removes listeners during the callback
        // does not disturb this loop.
        Collection<IPhoneListener> listenerList = new Vector<>(listeners);
        for (IPhoneListener listener : listenerList) {
            if (listener != null) {
                listener.onPhoneRinging(phoneNumber);
            }
        }
        // After the listeners, imReleaseCache is called on the VoiceBridge implementation for
        // ringing and for answer, but not for call end.
        VoiceBridge.getImpl().imReleaseCache();
    }

    private void notifyPhoneAnswer() {
        Collection<IPhoneListener> listenerList = new Vector<>(listeners);
        for (IPhoneListener listener : listenerList) {
            if (listener != null) {
                listener.onPhoneAnswer(phoneNumber);
            }
        }
        VoiceBridge.getImpl().imReleaseCache();
    }

    private void notifyPhoneEnd() {
        Collection<IPhoneListener> listenerList = new Vector<>(listeners);
        for (IPhoneListener listener : listenerList) {
            if (listener != null) {
                listener.onPhoneEnd();
            }
        }
        // Besides the direct callbacks, the end of a call is also sent as a plain broadcast with
        // the PHOEN_END action.
        context.sendBroadcast(new Intent().setAction(PHOEN_END));
    }

    /**
     * Android 12+ counterpart of MyPhoneStateListener: it handles the same states the same way,
     * but never changes phoneNumber, because this callback gets no number.
     */
    private final class MyTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int i) {
            L.d(TAG, String.format("api:%s (>=31) onCallStateChanged() state:%s", Build.VERSION.SDK_INT, i));
            switch (i) {
                case TelephonyManager.CALL_STATE_RINGING:
                    L.d(TAG, "CALL_STATE_RINGING");
                    incoming = true;
                    notifyPhoneRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    L.d(TAG, "CALL_STATE_OFFHOOK");
                    outcoming = true;
                    notifyPhoneAnswer();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    L.d(TAG, "CALL_STATE_IDLE");
                    incoming = false;
                    outcoming = false;
                    notifyPhoneEnd();
                    break;
            }
        }
    }
}
