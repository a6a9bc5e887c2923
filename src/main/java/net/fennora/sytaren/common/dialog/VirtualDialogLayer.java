/*
 * FrameLayout that hosts a stack of VirtualBaseDialog containers. show and dismiss are
 * synchronized and update the stack at once, then post a message whose handler does the view work.
 * showDialog attaches and animates, dismissWithAnimation detaches with a shrink, and
 * dismissAllDialogs removes everything without animation. The layer is clickable only while a
 * dialog remains, so it absorbs touches behind the top dialog, and onTouchEvent dismisses the top
 * dialog on a press outside its content. An optional EventListener hears each show and dismiss,
 * and which dialog becomes top again.
 */
package net.fennora.sytaren.common.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * @Description: 虚拟弹窗图层
 */
public class VirtualDialogLayer extends FrameLayout {

    private Rect hitRect = new Rect();
    private Handler handler;

    static void showDialog(VirtualDialogLayer cmainDialogLayer, VirtualBaseDialog cmainVirtualBaseDialog) {

        cmainDialogLayer.setClickable(true);
        cmainDialogLayer.setFocusable(true);
        View contain = cmainVirtualBaseDialog.getContainer();
        ViewParent parent = contain.getParent();
        // A parent here means the container is still attached from an earlier show; it is removed
        // and the stack top popped before the container is added again.
        if (parent instanceof ViewGroup) {
            L.e("VirtualDialogLayer", "repeat show need dismiss and remove stack ->>> top: " + cmainVirtualBaseDialog);
            ((ViewGroup) parent).removeView(contain);
            if (cmainDialogLayer.dialogStack.size() > 0) {
                cmainDialogLayer.dialogStack.pop();
            }

        }
        // The container is attached before the animator scales the content, and onShow and the
        // listener run after the animation has started.
        cmainDialogLayer.addView(contain, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cmainVirtualBaseDialog.runShowAnimator();
        cmainVirtualBaseDialog.onShow();
        L.e("VirtualDialogLayer", "real show()->>> " + cmainVirtualBaseDialog);
        if (cmainDialogLayer.listener != null) {
            cmainDialogLayer.listener.onShow(cmainVirtualBaseDialog);
        }
    }

    public interface EventListener {

        void onResume(@NonNull VirtualBaseDialog dialog);

        void onDismiss();

        void onShow(@NonNull VirtualBaseDialog dialog);
    }

    private Stack<VirtualBaseDialog> dialogStack;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final boolean hasDialog;
                synchronized (this) {
                    hasDialog = dialogStack.size() > 0;
                }
                // With any dialog on the stack, the press is consumed even when nothing is
                // dismissed, so it does not reach views beneath the layer.
                if (hasDialog) {
                    VirtualBaseDialog top = null;
                    if (dialogStack.size() > 0) {
                        top = dialogStack.peek();
                    }
                    if (top != null && top.canceledOnTouchOutside()) {
                        // getHitRect gives the content bounds in its parent's coordinates; the
                        // container fills the layer from its origin, so these match the event
                        // coordinates. For example, with content at (100,200)-(900,700), a press
                        // at (50,300) misses it and dismisses with TYPE_OUT_SIDE.
                        top.contentView().getHitRect(hitRect);
                        float x = event.getX();
                        float y = event.getY();
                        boolean contains = hitRect.contains((int) x, (int) y);
                        if (!contains) {
                            dismiss(top, VirtualBaseDialog.TYPE_OUT_SIDE);
                        }
                    }
                    return true;
                } else {
                    break;
                }
            }
            default:
                return false;
        }
        return false;
    }

    public synchronized void show(VirtualBaseDialog virtualBaseDialog) {

        L.d("VirtualDialogLayer", "show() " + virtualBaseDialog);
        // A dialog already on the stack is ignored, so calling show twice pushes it only once.
        if (dialogStack.contains(virtualBaseDialog)) {
            L.e("VirtualDialogLayer", "return repeat show()->>> top: " + virtualBaseDialog);
            return;
        }
        // The dialog is pushed before the message is handled, so isShowing is true at once,
        // although the view appears only when SHOW is processed.
        dialogStack.push(virtualBaseDialog);
        //记录栈顶，提交到UI线程去显示
        Message msgShow = handler.obtainMessage();
        msgShow.what = Type.SHOW;
        msgShow.obj = virtualBaseDialog;
        handler.sendMessage(msgShow);
    }


    private static class VirtualDialogLayerHandler extends WeakReferenceHandler<VirtualDialogLayer> {
        VirtualDialogLayerHandler(VirtualDialogLayer host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler holds the layer through a weak reference and drops messages once that
            // reference yields null.
            VirtualDialogLayer layer = mWeakReferenceInstance.get();
            if (layer == null) {
                return;
            }
            switch (msg.what) {
                case Type.SHOW:
                    VirtualBaseDialog show = (VirtualBaseDialog) msg.obj;
                    showDialog(layer, show);
                    break;
                case Type.DISMISS:
                    VirtualBaseDialog top = (VirtualBaseDialog) msg.obj;
                    layer.dismissWithAnimation(top, msg.arg1);
                    break;
                case Type.DISMISS_ALL:
                    VirtualDialogLayer.dismissAllDialogs(layer);
                    break;
                default:
                    break;
            }
        }
    }

    private static class Type {

        private static final int SHOW = 0;
        private static final int DISMISS = 1;
        private static final int DISMISS_ALL = 2;
    }

    static void dismissAllDialogs(VirtualDialogLayer cmainDialogLayer) {

        final boolean hasDialog;
        // Locking the layer excludes the synchronized show, dismiss and isShowing while views and
        // stack are cleared.
        synchronized (cmainDialogLayer) {
            hasDialog = cmainDialogLayer.dialogStack.size() > 0;
            if (hasDialog) {
                cmainDialogLayer.setClickable(false);
                cmainDialogLayer.setFocusable(false);
                L.e("VirtualDialogLayer", "dismissAll()->>> ");
                cmainDialogLayer.removeAllViews();
                // Dialogs are told bottom first and get the no-argument onDismiss, with no
                // animation and no type; the listener then fires once, outside the lock.
                for (VirtualBaseDialog virtualBaseDialog : cmainDialogLayer.dialogStack) {
                    virtualBaseDialog.onDismiss();
                    L.d("VirtualDialogLayer", virtualBaseDialog.toString() + " dismiss()->>>");
                }
                cmainDialogLayer.dialogStack.clear();
            }
        }
        if (hasDialog) {
            if (cmainDialogLayer.listener != null) {
                cmainDialogLayer.listener.onDismiss();
            }
        }
    }

    private void onDismissAnimationEnd(View dialogContain, VirtualBaseDialog target, @VirtualBaseDialog.DismissType int type) {
        endViewTransition(dialogContain);
        target.onDismiss(type);
        L.e("VirtualDialogLayer", "dismiss()->>> " + target);
        if (listener != null) {
            listener.onDismiss();
        }
        VirtualBaseDialog top = null;
        if (dialogStack.size() > 0) {
            top = dialogStack.peek();
        }
        // An empty stack makes the layer non-clickable again so touches pass through; otherwise
        // the new top is reported through onResume.
        if (top == null) {
            setClickable(false);
            setFocusable(false);
            L.e("VirtualDialogLayer", "reset()->>>");
        } else {
            setClickable(true);
            setFocusable(true);
            L.e("VirtualDialogLayer", "resume()->>> " + top);
            if (listener != null) {
                listener.onResume(top);
            }
        }

    }


    public VirtualDialogLayer(Context context) {

        this(context, null);
    }

    public VirtualDialogLayer(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VirtualDialogLayer(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        setClickable(false);
        setFocusable(false);
        //构建栈顶记录
        dialogStack = new Stack<>();
        //子线程分发到UI线程执行
        handler = new VirtualDialogLayerHandler(this);
        // A template message kept for dismissAll; it is only ever copied, never sent itself.
        dismissAllMessage = handler.obtainMessage(Type.DISMISS_ALL);
    }


    private EventListener listener;

    public void setEventListener(@Nullable EventListener listener) {

        this.listener = listener;
    }

    private void dismissWithAnimation(VirtualBaseDialog target, @VirtualBaseDialog.DismissType int type) {

        try {
            final View dialogContain = target.getContainer();
            // startViewTransition keeps the container drawn after the removeView below, so the
            // shrink stays visible until onDismissAnimationEnd ends the transition.
            startViewTransition(dialogContain);
            target.runDismissAnimator(() -> onDismissAnimationEnd(dialogContain, target, type));
            removeView(dialogContain);
        } catch (Exception e) {
            L.e("VirtualDialogLayer", e);
        }
    }

    /**
     * Returns the dialog's stack index, or -1 if it is not on the stack, in which case nothing is
     * posted. Removal is immediate, so isShowing turns false before the dismiss animation runs.
     */
    public synchronized int dismiss(VirtualBaseDialog virtualBaseDialog, @VirtualBaseDialog.DismissType int type) {

        int index = dialogStack.indexOf(virtualBaseDialog);
        L.d("VirtualDialogLayer", "dismiss() " + virtualBaseDialog + " index: " + index);
        if (index != -1) {
            dialogStack.remove(index);
            Message
                    .obtain(handler, Type.DISMISS, type, -1, virtualBaseDialog)
                    .sendToTarget();
        }
        return index;
    }

    private Message dismissAllMessage;

    /**
     * 异步
     */
    public void dismissAll() {

        // Message.obtain copies the template, including its target handler, so each call sends a
        // fresh message and the template stays reusable.
        Message.obtain(dismissAllMessage).sendToTarget();
    }

    public synchronized boolean isShowing(VirtualBaseDialog dialog) {

        return dialogStack.size() > 0 && dialogStack.indexOf(dialog) >= 0;
    }
}
