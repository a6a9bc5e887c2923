/*
 * Stand-in for FreeReflection's me.weishu.reflection.ReflectionU (tiann/FreeReflection, not served
 * by a registry): unseal lifts Android's hidden-API restriction for this app through
 * VMRuntime.setHiddenApiExemptions, reached by meta-reflection. Returns 0 on success, -1 where
 * there is no Android runtime (as on the test host) or the call is refused.
 */
package me.weishu.reflection;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectionU {
    public static int unseal(Context context) {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
