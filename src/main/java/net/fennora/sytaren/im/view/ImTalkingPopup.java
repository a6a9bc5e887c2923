/*
 * Tracks the current talking dialog in a static field and routes showing, volume updates and
 * dismissal through static methods guarded by one lock. Each show method asks TalkingDialog.get
 * for a dialog bound to the shared actionListener, fills it with one state (countdown, request
 * error or requesting) and shows it; destroy dismisses it and clears the field. Dialog callbacks
 * come back through actionListener, which either stops speech and plays the stop tone or tears the
 * dialog down.
 */
package net.fennora.sytaren.im.view;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.utils.L;

/**
 * 语音对讲弹出框封装类，整个弹出框处理都通过该类进行
 *
 */
public class ImTalkingPopup {

    public static final int DEFAULT_TYPE = 0;
    private static TalkingDialog currentDialog;
    /**
     * Serialises the show, destroy and volume methods; isTalkingPopupShowing reads the field
     * without taking it.
     */
    private static Lock lock = new ReentrantLock();

    private static TalkingDialog.OnActionListener actionListener = new TalkingDialog.OnActionListener() {
        @Override
        public void onDialogStop(BaseActivity activity, boolean isTap, boolean isCancel) {
            L.d("ImTalkingPopup", "stopSpeak \u6240\u6709\u505c\u6b62\u8bf4\u8bdd\u8c03\u7528ImTalikngPopup.destory()\u65b9\u6cd5 \u9632\u6b62\u8c03\u7528\u591a\u6b21imAction.stopSpeak()");
            // Mode 2 marks a tap and 0 anything else. The second argument is false when the stop
            // was a cancel, and a cancel also plays the error tone instead of the end tone.
            ImDispatcher.get().stopSpeak(isTap ? 2 : 0, !isCancel);
            HintSoundPlayer.playStop(activity, isCancel);
            ImDispatcher.get().sendStopVoice2Car();
        }

        @Override
        public void onCountdownFinish() {
            destroy();
        }

        @Override
        public void onTalkingDialogClick(int clickCount) {
            destroy();
        }

        @Override
        public void onErrorViewTimerRemove() {
            destroy();
        }
    };

    private ImTalkingPopup() {

    }

    public static void destroy() {
        destroy(false);
    }

    public static void destroy(boolean hasAnim) {
        L.d("ImTalkingPopup", "ImTalkingPopup destroy:"  + hasAnim);
        try {
            lock.lock();
            if (currentDialog != null) {
                // Clearing the field after dismiss makes repeated destroy calls no-ops.
                currentDialog.dismiss(hasAnim);
                currentDialog = null;
            }
        } finally {
            lock.unlock();
        }
    }


    public static boolean isTalkingPopupShowing() {
        // Copied to a local so a concurrent destroy cannot null the field between the null check
        // and isShowing.
        VirtualBaseDialog dialog = currentDialog;
        return dialog != null && dialog.isShowing();
    }


    public static void showCountdown(BaseActivity activity, String roomName, String userNickName, int maxCount, int type) {
        try {
            lock.lock();
            // The field takes whatever get returns; when that is null, currentDialog becomes null
            // and nothing is shown.
            currentDialog = TalkingDialog.get(activity, type, actionListener);
            if (currentDialog != null) {
                currentDialog.replaceCountdown(roomName, userNickName, maxCount);
                currentDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }


    public static void showRequestError(BaseActivity activity, String field, String errorMessage, int type) {
        try {
            lock.lock();
            currentDialog = TalkingDialog.get(activity, type, actionListener);
            if (currentDialog != null) {
                currentDialog.replaceRequestError(field, errorMessage);
                currentDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }


    public static void showRequesting(BaseActivity activity, int type) {
        try {
            lock.lock();
            currentDialog = TalkingDialog.get(activity, type, actionListener);
            if (currentDialog != null) {
                currentDialog.replaceRequesting();
                currentDialog.show();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 更新 录音音量
     */
    public static void updateVolume(float volume) {
        try {
            lock.lock();
            VirtualBaseDialog dialog = currentDialog;
            if (dialog != null && dialog.isShowing()) {
                // Only a showing dialog is refreshed; volumes that arrive for a dismissed or
                // absent dialog are dropped.
                currentDialog.refreshVolume(volume);
            }
        } finally {
            lock.unlock();
        }

    }


}
