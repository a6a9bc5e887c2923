/*
 * Adjusts a private ViewConfiguration field by reflection so the drawing-cache limit covers a full
 * screen of the given display. The static block runs ReflectionU.unseal on the application once,
 * when the class is first loaded and before any method here, and logs the result or the error.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

import me.weishu.reflection.ReflectionU;

import net.fennora.sytaren.common.base.MainApplication;

public class SystemReflectUtil {

    static {
        try {
            L.e("SystemReflectUtil", "ReflectionU.unseal() ret:" + ReflectionU.unseal(MainApplication.getInstance()));
        } catch (Exception e) {
            L.e("SystemReflectUtil", e);
        }
    }

    public static void invokeMaximumDrawingCacheSize(Context context, Display display) {
        // Only runs on API level 33 and above; on lower levels the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Field[] declaredFields = ViewConfiguration.class.getDeclaredFields();
                // Matching by name over getDeclaredFields means a missing field ends the loop
                // without setting anything, instead of throwing.
                for (Field declaredField : declaredFields) {
                    if ("mMaximumDrawingCacheSize".equals(declaredField.getName())) {
                        L.d("SystemReflectUtil", "declaredField " + declaredField.toGenericString());
                        declaredField.setAccessible(true);
                        // Four bytes per ARGB pixel: a 1080 by 2400 display gives 1080 × 2400 × 4
                        // = 10,368,000.
                        declaredField.set(ViewConfiguration.get(context), display.getWidth() * display.getHeight() * 4);
                        break;
                    }
                }
                // Reads the value back through the public getter so the log shows what took
                // effect.
                L.d("SystemReflectUtil", "reflect ViewConfiguration mMaximumDrawingCacheSize:" +
                        ViewConfiguration.get(context).getScaledMaximumDrawingCacheSize());
            } catch (Exception e) {
                L.e("SystemReflectUtil", e);
            }
        }
    }
}
