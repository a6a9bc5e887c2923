/*
 * Watches device rotation through the system window manager, reached by reflection on platform
 * classes, and fans each change out to registered callbacks. The callback list decides when the
 * one shared watcher is registered: adding the first callback starts watching, and a removal that
 * leaves the list empty stops it. The window manager and its method signatures are looked up again
 * on every start or stop. Every reflective failure is printed and swallowed.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;
import android.os.IBinder;
import android.view.IRotationWatcher;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.weishu.reflection.ReflectionU;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class RotationBridgeImpl implements RotationBridgeInterface {
    private static final String TAG = "RotationBridgeImpl";

    private final List<OnPhoneRotationChangedCallback> mCallbackContainers = new ArrayList<>();
    private final IRotationWatcher iRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            // Iterates over a copy so that a callback which adds or removes itself during dispatch
            // does not disturb the loop.
            List<OnPhoneRotationChangedCallback> temp = new ArrayList<>(mCallbackContainers);
            for (OnPhoneRotationChangedCallback callback : temp) {
                callback.onRotationChanged(rotation);
            }
        }
    };

    static {
        try {
            // Runs once when the class is first used, before any reflective lookup below; an
            // exception is logged and the class still loads.
            boolean success = ReflectionU.unseal(MainApplication.getInstance()) == 0;
            L.e(TAG, "Reflection.unseal() ret:" + success);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    private static Object getIWindowManager() {
        try {
            Class<?> serviceManagerClz;
            serviceManagerClz = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClz.getDeclaredMethod("getService", String.class);
            // Fetches the binder registered as "window" and converts it with
            // IWindowManager.Stub.asInterface. Returns null if the service or any class or method
            // is missing.
            Object iBinder = getServiceMethod.invoke(null, "window");
            if (iBinder != null) {
                Class<?> transferClz = Class.forName("android.view.IWindowManager$Stub");
                Method asInterface = transferClz.getMethod("asInterface", IBinder.class);
                return asInterface.invoke(null, iBinder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Class<?>[] getMethodParamTypes(Class<?> clz, String methodName) {
        // Only methods declared on the class itself are searched, and the first with a matching
        // name wins.
        Method[] methods = clz.getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                return method.getParameterTypes();
            }
        }
        return null;
    }

    private static int invokeAddWatchRotation(Context context, IRotationWatcher watcher) {
        int rotation = -1;
        Object iwm = getIWindowManager();
        if (iwm != null) {
            try {
                Class<?>[] paramTypes = getMethodParamTypes(iwm.getClass(), "watchRotation");
                if (paramTypes != null) {
                    Method method = iwm.getClass().getMethod("watchRotation", paramTypes);
                    // The parameter count picks the call form: with one parameter the watcher is
                    // passed alone, and with more the default display id is added.
                    if (paramTypes.length > 1) {
                        // This signature also takes the display id
                        int displayId = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId();
                        rotation = (int) method.invoke(iwm, watcher, displayId);
                    } else {
                        rotation = (int) method.invoke(iwm, watcher);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays -1 when the window manager or method was not found or the call threw.
        L.e(TAG, "rotation = " + rotation);
        return rotation;
    }

    private static void invokeRemoveWatchRotation(IRotationWatcher watcher) {
        Object iwm = getIWindowManager();
        if (iwm != null) {
            try {
                Class<?>[] paramTypes = getMethodParamTypes(iwm.getClass(), "removeRotationWatcher");

                if (paramTypes != null) {
                    Method removeMethod = iwm.getClass().getMethod("removeRotationWatcher", paramTypes);
                    removeMethod.invoke(iwm, watcher);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback callback) {
        // A callback already in the list is ignored, so adding it twice still needs only one
        // removal.
        if (!mCallbackContainers.contains(callback)) {
            mCallbackContainers.add(callback);
            if (mCallbackContainers.size() == 1) {
                invokeAddWatchRotation(context, iRotationWatcher);
            }
        }
    }

    @Override
    public void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback callback) {
        mCallbackContainers.remove(callback);
        // Also unregisters when the removed callback was never added and the list was already
        // empty.
        if (mCallbackContainers.size() == 0) {
            invokeRemoveWatchRotation(iRotationWatcher);
        }
    }
}
