/*
 * Static front end that owns two talkie dialogs, the mirror one and the virtual-map one, and
 * serialises show, volume and destroy calls on them with one lock. Each show method fetches the
 * dialog with the shared dialogListener, swaps in the requested content, sets a dismiss listener
 * that nulls the static reference, and shows it. dialogListener turns a finished countdown, an
 * expired error view or any click into destroy(). On each dialog stop it lowers showTalkieCount
 * and, once that reaches zero, stops speaking, plays the stop hint and notifies the car.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.utils.L;

public class MirrorTalkiePopup {

    
    /**
     * Set by the show methods and cleared by the dismiss listener each of them installs.
     */
    private static MirrorTalkieDialog talkieDialog = null;
    private static VirtualMapTalkieDialog virtualMapDialog = null;
    /**
     * Guards the two dialog references across the show, update and destroy methods.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Raised in MirrorTalkieDialog.get() when a new dialog is created, and lowered in
     * onDialogStop.
     */
    protected static int showTalkieCount = 0;

    private MirrorTalkiePopup() {
    }

    protected static synchronized void stopCountdown() {
    }

    /**
     * Each dialog forwards the value only when it is showing, and only a countdown view uses it.
     */
    public static void updateVolume(float size) {
        try {
            lock.lock();
            if (talkieDialog != null && talkieDialog.isShowing()) {
                talkieDialog.refreshVolume(size);
            }
            if (virtualMapDialog != null && virtualMapDialog.isShowing()) {
                virtualMapDialog.refreshVolume(size);
            }
        } finally {
            lock.unlock();
        }
    }

    public static void destroy() {
        destroy(false);
    }

    /**
     * The virtual-map dialog is dismissed first, then the mirror one, both with the same force
     * flag.
     */
    public static void destroy(boolean flag) {
        try {
            lock.lock();
            if (virtualMapDialog != null) {
                virtualMapDialog.dismiss(flag);
            }
            if (talkieDialog != null) {
                talkieDialog.dismiss(flag);
            }
        } finally {
            lock.unlock();
        }
    }

    private static MirrorTalkieDialog.OnActionListener dialogListener = new MirrorTalkieDialog.OnActionListener() {
        @Override public void onDialogStop(Context context, boolean isForceStop, boolean isError) {
            L.d("MirrorTalkiePopup", "stopSpeak 所有停止说话调用ImTalikngPopup.destory()方法 防止调用多次imAction.stopSpeak()");
            // Clamped at zero so extra stops cannot drive the count negative. For example, with
            // two dialogs the count is 2: the first stop brings it to 1 and does nothing, the
            // second brings it to 0 and ends the session once.
            if (--showTalkieCount <= 0) {
                showTalkieCount = 0;
            }
            if (showTalkieCount == 0) {
                // The stop code is 2 for a forced stop and 0 otherwise; the second argument is
                // false only when the error view was showing.
                ImDispatcher.get().stopSpeak(isForceStop ? 2 : 0, !isError);
                HintSoundPlayer.playStop(context, isError);
                ImDispatcher.get().sendStopVoice2Car();
            }
        }

        // These three outcomes all end the session through destroy() with no force flag.
        @Override public void onCountdownFinish() {
            MirrorTalkiePopup.destroy();
        }

        @Override
        public void onErrorViewTimerRemove() {
            MirrorTalkiePopup.destroy();
        }

        @Override
        public void onTalkingDialogClick(int type) {
            MirrorTalkiePopup.destroy();
        }
    };

    public static void showRequesting(){
        try {
            lock.lock();
            talkieDialog = MirrorTalkieDialog.get(dialogListener);
            if (talkieDialog != null) {
                talkieDialog.replaceRequesting();
                // Set on every show, so the listener always clears the field for the dialog that
                // is current.
                talkieDialog.setOnDismissListener(dialogInterface -> talkieDialog = null);
                talkieDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void showRequestingOnVirtualMap(){
        try {
            lock.lock();
            virtualMapDialog = VirtualMapTalkieDialog.getOnVirtualMap(dialogListener);
            if (virtualMapDialog != null) {
                virtualMapDialog.replaceRequesting();
                virtualMapDialog.setOnDismissListener(dialogInterface -> virtualMapDialog = null);
                virtualMapDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void showRequestError(String msg, String result) {
        try {
            lock.lock();
            talkieDialog = MirrorTalkieDialog.get(dialogListener);
            if (talkieDialog != null) {
                talkieDialog.replaceRequestError(msg, result);
                talkieDialog.setOnDismissListener(dialogInterface -> talkieDialog = null);
                talkieDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void showRequestErrorOnVirtualMap(String msg, String result) {
        try {
            lock.lock();
            virtualMapDialog = VirtualMapTalkieDialog.getOnVirtualMap(dialogListener);
            if (virtualMapDialog != null) {
                virtualMapDialog.replaceRequestError(msg, result);
                virtualMapDialog.setOnDismissListener(dialogInterface -> virtualMapDialog = null);
                virtualMapDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void showCountdown(String name, String headImmage, int time) {
        try {
            lock.lock();
            talkieDialog = MirrorTalkieDialog.get(dialogListener);
            if (talkieDialog != null) {
                talkieDialog.replaceCountdown(name, headImmage, time);
                talkieDialog.setOnDismissListener(dialogInterface -> talkieDialog = null);
                talkieDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    public static void showCountdownOnVirtualMap(String name, String headImmage, int time) {
        try {
            lock.lock();
            virtualMapDialog = VirtualMapTalkieDialog.getOnVirtualMap(dialogListener);
            if (virtualMapDialog != null) {
                virtualMapDialog.replaceCountdown(name, headImmage, time);
                virtualMapDialog.setOnDismissListener(dialogInterface -> virtualMapDialog = null);
                virtualMapDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlike the show methods, these two read the field without taking the lock.
     */
    public static boolean isTalkingPopupShowingOnVirtualMap() {
        return virtualMapDialog != null && virtualMapDialog.isShowing();
    }

    public static void dismissOnVirtualMap() {
        if (virtualMapDialog != null && virtualMapDialog.isShowing()) {
            virtualMapDialog.dismiss();
        }
    }

    public static boolean isTalkingPopupShowing() {
        return talkieDialog != null && talkieDialog.isShowing();
    }
}
