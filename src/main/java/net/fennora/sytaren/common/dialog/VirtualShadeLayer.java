/*
 * Keeps a stack of shade views layered over other content and shows or hides them in stack order.
 * The public calls show, dismiss and dismissAll change the stack at once under this object's lock,
 * then post a message to the handler, which later adds or removes the views and calls the
 * EventListener. So the stack already reflects a request before the views do. The layer is
 * clickable and focusable only while a shade is shown, so touches otherwise pass through. A down
 * touch outside the top shade's content, when that shade allows it, dismisses that shade or all
 * shades.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

/**
 * @Description: 虚拟弹窗
 */
public class VirtualShadeLayer extends FrameLayout {

    /**
     * The last shade pushed is the top. It is read and changed under this object's lock in the
     * synchronized methods.
     */
    private Stack<VirtualBaseShade> shadeStack;
    private Handler handler;
    private VirtualShadeLayer.EventListener listener;
    /**
     * Template for dismiss-all messages. It is never sent itself; dismissAll sends a copy made
     * with Message.obtain.
     */
    private Message dismissAllMessage;

    /**
     * Reused on every down event so hit-testing does not allocate a new Rect each time.
     */
    private Rect touchRect = new Rect();

    public VirtualShadeLayer(Context context) {
        this(context, null);
    }

    public VirtualShadeLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualShadeLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts out not clickable or focusable, so touches reach the views beneath until a shade
        // is shown.
        setClickable(false);
        setFocusable(false);

        shadeStack = new Stack<>();
        handler = new VirtualDialogLayerHandler(this);
        dismissAllMessage = handler.obtainMessage(MESSAGE_DISMISS_ALL);
    }

    /**
     * 弹出一个弹窗
     *
     * @param shadeDialog shadeDialog
     */

    public synchronized void show(VirtualBaseShade shadeDialog) {
        // A shade already on the stack is not pushed again and no second show message is posted,
        // so a shade appears at most once through this method.
        if (shadeStack.contains(shadeDialog)) {
            L.e("VirtualShadeLayer", "return repeat show()->>> top: " + shadeDialog);
            return;
        }
        // Pushed before the message is handled, so isShowing and getStackTop report the shade
        // before its view is attached.
        shadeStack.push(shadeDialog);
        Message message = handler.obtainMessage();
        message.what = MESSAGE_SHOW;
        message.obj = shadeDialog;
        handler.sendMessage(message);
    }

    /**
     * Dismiss a shade when it's showing.
     *
     * @param shadeDialog shadeDialog
     * @return Position in the stack of the requested shade before it if was removed. Return -1 when there was no such shade in the
     * stack.
     */
    public synchronized int dismiss(VirtualBaseShade shadeDialog) {
        // For a stack [A, B, C], dismiss(B) returns 1 and leaves [A, C]. The handler then removes
        // B's view and reports C to onResume. An unknown shade returns -1 and posts nothing.
        final int position = shadeStack.indexOf(shadeDialog);
        if (position != -1) {
            shadeStack.remove(position);

            handler.obtainMessage(MESSAGE_DISMISS, shadeDialog)
                    .sendToTarget();
        }
        return position;
    }

    /**
     * Drops messages already queued and empties the stack at once. The views are removed later by
     * the handler, so a shade shown after this call is kept.
     */
    public synchronized void dismissAll() {
        if (shadeStack.size() > 0) {
            // Removing every pending message drops queued show messages, so a shade whose entry is
            // cleared here does not get its view added afterwards.
            handler.removeCallbacksAndMessages(null);
            Message message = Message.obtain(dismissAllMessage);
            // The stack is copied before it is cleared so the handler can still call onDismiss on
            // each of these shades.
            message.obj = new ArrayList<>(shadeStack);
            shadeStack.clear();
            message.sendToTarget();
        }
    }

    public VirtualBaseShade getStackTop() {
        return shadeStack.size() > 0 ? shadeStack.peek() : null;
    }

    public synchronized boolean isShowing(VirtualBaseShade shadeDialog) {
        return shadeStack.size() > 0 && shadeStack.indexOf(shadeDialog) >= 0;
    }

    /**
     * Values for Message.what that pick the handler branch.
     */
    private static final int MESSAGE_SHOW = 0;
    private static final int MESSAGE_DISMISS = 1;
    private static final int MESSAGE_DISMISS_ALL = 2;

    static class VirtualDialogLayerHandler extends WeakReferenceHandler<VirtualShadeLayer> {

        VirtualDialogLayerHandler(VirtualShadeLayer virtualShadeLayer) {
            super(virtualShadeLayer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the reference returns null, the message is ignored and no view or listener call
            // happens.
            final VirtualShadeLayer layer = mWeakReferenceInstance.get();
            if (layer != null) {
                switch (msg.what) {
                    case MESSAGE_SHOW:
                        showShade(layer, (VirtualBaseShade) msg.obj);
                        break;
                    case MESSAGE_DISMISS:
                        dismissShade(layer, (VirtualBaseShade) msg.obj);
                        break;
                    case MESSAGE_DISMISS_ALL:
                        // The object is the list copy built in dismissAll.
                        dismissShades(layer, (List<VirtualBaseShade>) msg.obj);
                        break;
                }
            }
        }
    }

    static void showShade(VirtualShadeLayer virtualShadeLayer, VirtualBaseShade shadeDialog) {
        // The layer starts taking touches now that a shade is visible.
        virtualShadeLayer.setClickable(true);
        virtualShadeLayer.setFocusable(true);

        // A view that already has a parent cannot be added again, so it is detached first. This
        // branch also pops one entry off the stack when the stack is not empty.
        ViewParent p = shadeDialog.getParent();
        if (p instanceof ViewGroup) {
            L.e("VirtualShadeLayer", "repeat show need dismiss and remove stack ->>> top: " + shadeDialog);
            ((ViewGroup) p).removeView(shadeDialog);
            if (virtualShadeLayer.shadeStack.size() > 0) {
                VirtualBaseShade top = virtualShadeLayer.shadeStack.pop();
            }
        }

        // Each shade fills the whole layer. A view added later is drawn above earlier ones, which
        // matches the stack order.
        virtualShadeLayer.addView(shadeDialog,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadeDialog.onShow();

        L.e("VirtualShadeLayer", "real show()->>> " + shadeDialog.toString());
        if (virtualShadeLayer.listener != null) {
            virtualShadeLayer.listener.onShow(shadeDialog);
        }
    }

    /**
     * The view is removed inside a try, and onDismiss and the listener still run if removal
     * throws. The shade was already taken off the stack in dismiss, so the top read below is the
     * shade that remains.
     */
    static void dismissShade(VirtualShadeLayer virtualShadeLayer, VirtualBaseShade shadeDialog) {
        try {
            virtualShadeLayer.removeView(shadeDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shadeDialog.onDismiss();

        L.e("VirtualShadeLayer", "dismiss()->>> " + shadeDialog.toString());
        if (virtualShadeLayer.listener != null) {
            virtualShadeLayer.listener.onDismiss();
        }

        // With no shade left, the layer stops taking touches. Otherwise the new top is passed to
        // onResume.
        VirtualBaseShade stackTop = virtualShadeLayer.getStackTop();
        if (stackTop == null) {
            virtualShadeLayer.setClickable(false);
            virtualShadeLayer.setFocusable(false);
            L.e("VirtualShadeLayer", "reset()->>>");
        } else {
            virtualShadeLayer.setClickable(true);
            virtualShadeLayer.setFocusable(true);
            L.e("VirtualShadeLayer", "resume()->>> " + stackTop.toString());
            if (virtualShadeLayer.listener != null) {
                virtualShadeLayer.listener.onResume(stackTop);
            }
        }
    }

    /**
     * Does nothing on an empty stack. Otherwise it empties the stack, removes every child view and
     * calls onDismiss on each shade that was in it.
     */
    static void dismissAllShades(VirtualShadeLayer virtualShadeLayer) {
        List<VirtualBaseShade> shades;
        // The copy and clear happen under the same lock as the synchronized methods, so they
        // cannot interleave with show or dismiss. The view work runs outside the lock.
        synchronized (virtualShadeLayer) {
            shades = new ArrayList<>(virtualShadeLayer.shadeStack);
            virtualShadeLayer.shadeStack.clear();
        }
        dismissShades(virtualShadeLayer, shades);
    }

    private static void dismissShades(VirtualShadeLayer virtualShadeLayer, List<VirtualBaseShade> shades) {
        // An empty list does nothing, and the listener is not called.
        boolean shadeShowing = shades.size() > 0;
        if (shadeShowing) {
            virtualShadeLayer.setClickable(false);
            virtualShadeLayer.setFocusable(false);
            L.e("VirtualShadeLayer", "dismissAll()->>> ");
            // This removes every child of the layer, not only the views of the shades in the list.
            virtualShadeLayer.removeAllViews();
            for (VirtualBaseShade dialog : shades) {
                dialog.onDismiss();
                L.d("VirtualShadeLayer", dialog.toString() + " dismiss()->>>");
            }

            // onDismiss is called once for the whole batch, not once per shade.
            if (virtualShadeLayer.listener != null) {
                virtualShadeLayer.listener.onDismiss();
            }
        }
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only down events are handled here; every other action returns false.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final boolean shadeShowing;
            synchronized (this) {
                shadeShowing = shadeStack.size() > 0;
            }
            // While any shade is on the stack, the down event is consumed here, even after a
            // dismiss, so it does not reach views beneath the layer.
            if (shadeShowing) {
                VirtualBaseShade shadeDialog = getStackTop();
                if (shadeDialog != null && shadeDialog.canceledOnTouchOutside()) {
                    View contentView = shadeDialog.contentView();
                    // The hit rect is in the content parent's coordinates, and the event is in
                    // this layer's coordinates. For content at (100,400)-(980,1200), a tap at
                    // (50,300) falls outside and triggers a dismiss.
                    contentView.getHitRect(touchRect);
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    if (!touchRect.contains(x, y)) {
                        L.p("VirtualShadeLayer", "isCancelAll = " + shadeDialog.isCancelAll());
                        // When isCancelAll is set, the factory clears every shade. Otherwise only
                        // this top shade is dismissed.
                        if(shadeDialog.isCancelAll()) {
                            VirtualShadeFactory.dismissAll();
                        } else {
                            dismiss(shadeDialog);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Calls come from the handler after the view change. onShow follows an add, onResume gives the
     * new top after a single dismiss that leaves shades, and onDismiss follows either a single
     * dismiss or a batch.
     */
    public interface EventListener {
        void onShow(VirtualBaseShade newTop);

        void onResume(VirtualBaseShade stackTop);

        void onDismiss();
    }
}
