// Stand-in for Toast (com.hjq.toast): shows toasts from any thread, in the style given at init.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.config.IToastInterceptor;
import com.hjq.toast.config.IToastStyle;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;
    private static IToastStyle<?> style;
    private static IToastInterceptor interceptor;
    private static Toast current;

    private ToastUtils() { }

    public static void init(Application app) { init(app, null); }

    public static void init(Application app, IToastStyle<?> toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static boolean isInit() { return application != null; }

    public static void setStyle(IToastStyle<?> toastStyle) { style = toastStyle; }

    public static void setInterceptor(IToastInterceptor toastInterceptor) { interceptor = toastInterceptor; }

    public static void show(int id) {
        if (application == null) throw new IllegalStateException("ToastUtils.init has not been called");
        show(application.getString(id));
    }

    public static void show(Object object) { show(object == null ? "null" : object.toString()); }

    public static void show(CharSequence text) {
        if (application == null) throw new IllegalStateException("ToastUtils.init has not been called");
        if (text == null || text.length() == 0) return;
        if (interceptor != null && interceptor.intercept(text)) return;
        MAIN.post(() -> {
            if (current != null) current.cancel();
            int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast;
            if (style != null) {
                View view = style.createView(application);
                TextView message = view instanceof TextView ? (TextView) view : view.findViewById(android.R.id.message);
                if (message != null) message.setText(text);
                toast = new Toast(application);
                toast.setView(view);
                toast.setDuration(duration);
                toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
            } else {
                toast = Toast.makeText(application, text, duration);
            }
            current = toast;
            toast.show();
        });
    }

    public static void cancel() {
        MAIN.post(() -> {
            if (current != null) current.cancel();
        });
    }
}
