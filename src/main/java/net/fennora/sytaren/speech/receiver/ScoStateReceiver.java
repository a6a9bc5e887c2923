/*
 * Tracks Bluetooth SCO audio state from system broadcasts and tells registered listeners when SCO
 * comes up. A CONNECTED update schedules connectRunnable on the main thread after 500 ms. That
 * runnable resets the retry budget and hands listener notification to a pool thread. A
 * DISCONNECTED update cancels that pending runnable and, while Bluetooth collection is still
 * needed, asks ScoStateManager to reset SCO until the retry limit is reached. The listener list is
 * the shared state, and every change to it or walk over it synchronizes on the list itself.
 */
package net.fennora.sytaren.speech.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.utils.ScoStateManager;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;

public class ScoStateReceiver extends BroadcastReceiver {
    private int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    private final List<OnScoConnectListener> listeners = new ArrayList<>();
    /**
     * Starts at 5 against the limit of 10 in onReceive, so a new receiver allows five SCO resets
     * (counts 5 to 9) before giving up. After a successful connect notification it drops to 0,
     * which allows ten.
     */
    private int retryCount = 5;
    /**
     * Kept as one instance so that the disconnect branch can remove exactly the callback that the
     * connect branch posted.
     */
    private final Runnable connectRunnable = () -> {
        retryCount = 0;
        notifyScoConnected();
    };

    /**
     * The iteration on the pool thread holds the lock, so registering a listener or onBreakAll
     * waits until it has finished.
     */
    private void notifyScoConnected() {
        synchronized (listeners) {
            // The outer lock covers only handing off the task. The pool thread takes the lock
            // again on its own, so the walk over listeners happens later, on that thread.
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                if (!listeners.isEmpty()) {
                    ScoStateManager.getInstance().acquireMusicPlayEventForBlueTooth(1.0F, true);
                    synchronized (listeners) {
                        Iterator<OnScoConnectListener> iterator = listeners.iterator();
                        // The walk stops once scoState turns DISCONNECTED, so a drop part-way
                        // through leaves the remaining listeners registered for the next connect.
                        while (scoState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED && !listeners.isEmpty() && iterator.hasNext()) {
                            OnScoConnectListener listener = iterator.next();
                            // A listener that returns true is treated as done and removed. One
                            // that returns false stays and is called again on the next connect.
                            if (listener != null && listener.onScoConnected() && listeners.contains(listener)) {
                                try {
                                    iterator.remove();
                                } catch (Exception e) {
                                    L.e("ScoStateReceiver", e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public int getScoState() {
        return scoState;
    }

    /**
     * Drops every listener, so any later notification finds the list empty and skips
     * acquireMusicPlayEventForBlueTooth as well.
     */
    public void onBreakAll() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
            // With neither headset nor A2DP connected, the update is ignored and scoState keeps
            // its previous value.
            if (!BluetoothUtil.isBlueToothHeadsetConnected() && !BluetoothUtil.isBlueToothA2DPConnected()) {
                return;
            }
            // A missing extra yields -1, which matches neither branch below, so only the stored
            // state changes.
            this.scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            L.d("ScoStateReceiver", "sco state = " + scoState);
            if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                // Used only in the log line below.
                boolean isInPhoneState = PhoneListenerUtils.getInstance(context).isIncoming() || PhoneListenerUtils.getInstance(context).isOutcoming();
                L.d("ScoStateReceiver", "sco disconnect!, isInPhoneState = " + isInPhoneState + ", supportBluetoothVoice = " + EngineManager.getSettings().supportBluetoothVoice());
                // A disconnect arriving within 500 ms of a connect cancels the pending
                // notification, so no listener hears about the short-lived connection.
                CBThreadPoolExecutor.removeOnMainDelayRunnable(connectRunnable);
                // Each disconnect while Bluetooth collection is needed triggers one reset. From
                // the initial 5, the sixth such disconnect in a row finds retryCount at 10 and
                // stops retrying.
                if (ScoStateManager.getInstance().needCollectByBluetooth() && retryCount < 10) {
                    ScoStateManager.getInstance().resetBluetoothScoState(true);
                    retryCount++;
                }
            } else if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                CBThreadPoolExecutor.runOnMainThread(connectRunnable, 500L);
            }
        }
    }

    public void registerScoStateListener(OnScoConnectListener l) {
        if (l != null && !listeners.contains(l)) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    /**
     * onScoConnected's return value decides removal. onScoDisconnect is never called by this
     * receiver.
     */
    public interface OnScoConnectListener {
        boolean onScoConnected();

        boolean onScoDisconnect();
    }


}
