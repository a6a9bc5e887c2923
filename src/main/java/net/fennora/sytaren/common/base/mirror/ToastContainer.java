/*
 * A FrameLayout that shows at most one MirrorToast at a time, driving it through a handler that
 * holds the container only weakly. Message 0 attaches a toast and message 1 removes it. show()
 * first clears every pending message and queues a removal. It then queues the attach, and finally
 * a removal delayed by the toast's duration.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class ToastContainer extends FrameLayout {

    private MirrorToast toast;
    private final Handler handler;

    private static class Handler extends WeakReferenceHandler<ToastContainer> {

        Handler(ToastContainer actual) {
            super(actual);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the container has been collected, the reference is empty and the message is
            // dropped.
            ToastContainer container = mWeakReferenceInstance.get();
            if (container != null) {
                switch (msg.what) {
                    case 0:
                        attachToast(container, (MirrorToast) msg.obj);
                        break;
                    case 1:
                        detachToast(container);
                        break;
                }
            }
        }
    }

    /**
     * The root view is added before the show animation starts and before onShow runs.
     */
    static void attachToast(ToastContainer container, MirrorToast toast) {
        container.toast = toast;
        container.addView(container.toast.getRootView());
        container.toast.runShowAnimator();
        container.toast.onShow();
        L.d("ToastContainer", "show() mToast:" + container.toast);
    }

    static void detachToast(ToastContainer container) {
        // Every child is removed, not only the toast's root view.
        container.removeAllViews();

        L.d("ToastContainer", "dismiss() mToast:" + container.toast);
        if (container.toast != null) {
            container.toast = null;
        }
    }

    public ToastContainer(Context context) {
        this(context, null);
    }

    public ToastContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The container itself takes no clicks or focus.
        setClickable(false);
        setFocusable(false);
        handler = new Handler(this);
    }

    public synchronized void dismiss() {
        // Passing null drops every pending message, including the delayed removal from an earlier
        // show(). A new toast therefore gets its full duration.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);
    }


    public synchronized void show(MirrorToast toast) {

        dismiss();
        handler.obtainMessage(0, toast).sendToTarget();
        // The delay is in milliseconds. For example, a duration of 2000 queues removal 2 s after
        // the attach.
        handler.sendEmptyMessageDelayed(1, toast.getDuration());
    }
}
