/*
 * Forwards application lifecycle events by reflection to an optional adapter class, so the app
 * runs whether or not that class is present. Each public method passes a callback name, parameter
 * type and value to one private helper. The helper fetches the adapter's singleton through its
 * static getInstance and invokes the matching method on it. Nothing is cached, and every failure
 * is only logged.
 */
package net.fennora.sytaren.speech.engine;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.lang.reflect.Method;

class ApplicationAdapterReflect {

    /**
     * A null parameterType selects the no-argument overload and a null parameter selects the
     * no-argument invoke, so the no-argument callbacks pass null for both.
     */
    private static void invokeAdapterMethod(String methodName, Class<?> parameterType, Object parameter) {
        try {
            Class<?> applicationAdapter = Class.forName("com.txznet.voice.sdk.app.ApplicationAdapter");
            Method getInstance = applicationAdapter.getMethod("getInstance");
            if (getInstance != null) {
                Object instance = getInstance.invoke(null);
                if (instance != null) {
                    Method method = parameterType == null ? applicationAdapter.getMethod(methodName) :
                            applicationAdapter.getMethod(methodName, parameterType);
                    if (method != null) {
                        if (parameter == null) {
                            method.invoke(instance);
                        } else {
                            method.invoke(instance, parameter);
                        }
                        Log.d("ApplicationAdapter", String.format("com.txznet.voice.sdk.app.ApplicationAdapter.getInstance().%s(%s)", methodName, parameter));
                    }
                }
            }

        } catch (Exception e) {
            // Any reflective failure ends here, such as the class or method being absent or the
            // invoked method throwing, so callers never see an exception.
            Log.d("ApplicationAdapter", "not support TXZ" + " methodName: " + methodName + " parameterTypes: "
                    + parameterType + " parameter: " + parameter);
        }
    }


    public static void attachBaseContext(Context baseContext) {
        invokeAdapterMethod("attachBaseContext", Context.class, baseContext);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        invokeAdapterMethod("onConfigurationChanged", Configuration.class, newConfig);
    }

    public static void onCreate() {
        invokeAdapterMethod("onCreate", null, null);
    }

    public static void onLowMemory() {
        invokeAdapterMethod("onLowMemory", null, null);
    }

    public static void onTerminate() {
        invokeAdapterMethod("onTerminate", null, null);
    }

    public static void onTrimMemory(int level) {
        // The int is boxed to an Integer for invoke, which unboxes it again to match the primitive
        // int.class signature looked up by the helper.
        invokeAdapterMethod("onTrimMemory", int.class, level);
    }
}
