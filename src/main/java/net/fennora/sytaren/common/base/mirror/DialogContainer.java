/*
 * A full-screen overlay that stacks MirrorDialog views and shows or dismisses them on its handler.
 * show, dismiss and dismissAll only post messages. The handler holds the container weakly and then
 * runs showDialog, dismissDialog or dismissAllDialogs. dialogStack tracks the attached dialogs
 * with the top one last, and the container takes touches and focus only while a dialog is on top.
 * The EventListener hears each show, each dismissal and each return to a lower dialog.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.Stack;

import net.fennora.sytaren.common.bluetoothpair.MirrorAutoPairDialog;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class DialogContainer extends FrameLayout {
    private static final String TAG = "DialogContainer";
    private static final int MSG_DISMISS = 1;
    private static final int MSG_DISMISS_ALL = 2;
    /**
     * Show messages use ids from 10 upward, so they never collide with the two dismiss codes, and
     * the handler treats any other what value as a show.
     */
    public static final int MSG_SHOW = 10;
    /**
     * The next show id. It increments once per show call, so the first call returns 10 and the
     * second returns 11.
     */
    private int showMessageId = MSG_SHOW;
    private final Stack<MirrorDialog> dialogStack;
    private final Handler handler;

    public interface EventListener {
        void onDismiss(int reason);          // 弹框消失时触发该回调

        void onShow(MirrorDialog dialog);               // 显示弹框时触发该回调

        void onResume(MirrorDialog topDialog);         // 取消一个弹框且返回到另一个弹框时触发该回调, 回显dialog回调
    }

    private EventListener eventListener;

    public DialogContainer(Context context) {
        this(context, null);
    }

    public DialogContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        L.d(TAG, "init context:" + context);
        setClickable(false);
        setFocusable(false);
        dialogStack = new Stack<>();
        handler = new Handler(this);
    }

    /**
     * Holds the container weakly, so messages that arrive after the container has been collected
     * are dropped.
     */
    private static class Handler extends WeakReferenceHandler<DialogContainer> {
        Handler(DialogContainer container) {
            super(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DialogContainer container = mWeakReferenceInstance.get();
            if (container == null) return;
            switch (msg.what) {
                case MSG_DISMISS:
                    container.dismissDialog((MirrorDialog) msg.obj, msg.arg1);
                    break;
                case MSG_DISMISS_ALL:
                    dismissAllDialogs(container, msg.arg1);
                    break;
                default:
                    if (msg.obj instanceof MirrorDialog) {
                        showDialog(container, (MirrorDialog) msg.obj);
                    }
            }
        }
    }

    public void setEventListener(EventListener l) {
        eventListener = l;
    }

    /**
     * Returns the message id, so the caller can cancel a show that has not run yet through
     * removeShowMessage.
     */
    public synchronized int show(MirrorDialog dialog) {
        Message msg = handler.obtainMessage();
        msg.what = showMessageId;
        msg.obj = dialog;
        handler.sendMessage(msg);
        showMessageId += 1;
        return msg.what;
    }

    private static void showDialog(DialogContainer container, MirrorDialog dialog){
        L.d(TAG, "show() " + dialog +", top.showCount = " + dialog.getShowCount());
        // A dialog that is already in the stack is not added twice.
        boolean isShowing = container.dialogStack.contains(dialog);
        if (isShowing) {
            L.d(TAG, "return repeat show()->>> top: " + dialog);
            return;
        }

        // Only one auto-pair dialog view, found by its tag, may be attached at a time.
        if (dialog instanceof MirrorAutoPairDialog) {
            View autoPairDialog = container.findViewWithTag("MirrorAutoPairDialog");
            if (null != autoPairDialog) {
                L.d(TAG, "return had shown MirrorAutoPairDialog");
                return;
            }
        }

        // dialog 已经消失但anim没有完成removeview.
        View child = dialog.getRootView();
        // If the view still has a parent from an unfinished dismiss animation, it is detached
        // first, because addView throws when a view already has a parent.
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            L.e(TAG, "repeat show need dismiss and remove stack ->>> top: " + dialog);
            ((ViewGroup) parent).removeView(child);
        }

        synchronized (container.dialogStack) {
            container.dialogStack.push(dialog);
        }
        // The container starts intercepting touches and focus as soon as any dialog is on top.
        container.setClickable(true);
        container.setFocusable(true);
        container.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dialog.runShowAnimator();
        dialog.onShow();
        L.e(TAG, "real show()->>> " + dialog);
        if (container.eventListener != null) {
            container.eventListener.onShow(dialog);
        }
    }

    public synchronized void dismiss(MirrorDialog dialog, int reason) {
        Message msg = handler.obtainMessage();
        msg.what = DialogContainer.MSG_DISMISS;
        msg.obj = dialog;
        msg.arg1 = reason;
        handler.sendMessage(msg);
    }

    /**
     * Dialogs that are not in the stack are ignored. The dialog leaves the stack at once, but
     * startViewTransition keeps its view drawn after removeView until onDismissFinished ends the
     * transition once the exit animation completes.
     */
    private void dismissDialog(MirrorDialog dialog, int reason){
        int index = -1;
        try {
            try {
                index = dialogStack.indexOf(dialog);
            } catch (Exception e) {
                L.e(TAG, e);
                L.e(TAG, "dismiss() dialog: " + dialog + " mDialogStack.size: " + dialogStack.size());
            }
            L.d(TAG, "dismiss() " + dialog + " index: " + index);
            if (index != -1) {

                synchronized (dialogStack){
                    if (dialogStack.size() > 0) {
                        dialogStack.remove(index);
                    }
                }

                final View child = dialog.getRootView();

                startViewTransition(child);
                dialog.runDismissAnimator(() -> onDismissFinished(child, dialog, reason));
                removeView(child);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Runs after the exit animation. The dialog and the listener receive the reason. The new top
     * dialog, if there is one, decides whether the container keeps intercepting input, and it is
     * reported through onResume.
     */
    private void onDismissFinished(View child, MirrorDialog dialog, int reason){
        endViewTransition(child);
        dialog.onDismiss(reason);
        L.e(TAG, "real dismiss()->>> " + dialog);
        if (eventListener != null) {
            eventListener.onDismiss(reason);
        }
        MirrorDialog topDialog = null;
        if (dialogStack.size() > 0) {
            topDialog = dialogStack.peek();
        }
        if (topDialog == null) {
            setClickable(false);
            setFocusable(false);
            L.e(TAG, "reset()->>>");
        } else {
            setClickable(true);
            setFocusable(true);
            L.e(TAG, "resume()->>> " + topDialog);
            if (eventListener != null) {
                eventListener.onResume(topDialog);
            }
        }
    }

    public synchronized boolean isShowing(MirrorDialog dialog){
        return dialogStack.size() > 0 && dialogStack.contains(dialog);
    }

    /**
     * Cancels a queued show by the id that show returned. It has no effect once the dialog is
     * displayed.
     */
    public void removeShowMessage(int messageId) {
        handler.removeMessages(messageId);
    }

    public void dismissAll() {
        L.ps("MirrorDialogLayer","dismissAll()");
        Message msg = handler.obtainMessage();
        msg.what = MSG_DISMISS_ALL;
        // Dismiss-all uses reason 1.
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /**
     * Removes every dialog view at once without exit animations, calls onDismiss on each dialog
     * with the given reason, and empties the stack. It then notifies the listener once with reason
     * 1. With an empty stack nothing happens.
     */
    private static void dismissAllDialogs(DialogContainer container, int reason){
        boolean hasAnyDialogs = false;
        synchronized (container) {
            hasAnyDialogs = container.dialogStack.size() > 0;
        }
        if (hasAnyDialogs) {
            container.setClickable(false);
            container.setFocusable(false);
            L.e(TAG, "dismissAll()->>> ");
            container.removeAllViews();
            synchronized (container.dialogStack){
                for (MirrorDialog dialog : container.dialogStack) {
                    dialog.onDismiss(reason);
                    L.d(TAG, dialog.toString() + " dismiss()->>>");
                }

                synchronized (container.dialogStack){
                    container.dialogStack.clear();
                }
            }

            if (container.eventListener != null) {
                container.eventListener.onDismiss(1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.d(TAG, "onKeyDown  keyCode == " + keyCode);
        // Back presses are always consumed here, so they never reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
