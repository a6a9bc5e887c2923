/*
 * Returns the display-cutout height in pixels for the running device. It upper-cases the build
 * manufacturer string and compares it in turn with five encoded names, each decoded through
 * Base64Encoder.decode. A match selects one lookup: a reflective call, a system feature check, a
 * system resource check, or a system property read. Several lookups return fixed pixel counts
 * rather than measured ones. A manufacturer that matches none, or a lookup that fails, gives 0.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import java.lang.reflect.Method;

class CutoutHeightUtil {
    static int getCutoutHeight(Context context) {
        int height = 0;

        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // The comparisons run in order and stop at the first match, so at most one lookup runs; no
        // match leaves height at 0.
        if (manufacturer.equals(decode("7n5WrZ5O"))) {
            height = getNotchSizeAtHW(context);
        } else if(manufacturer.equals(decode("H5WwHwLL"))) {
            height = getNotchSizeAtOP(context);
        } else if (manufacturer.equals(decode("rJn/HwLL"))) {
            height = getNotchSizeAtVI(context);
        } else if (manufacturer.equals(decode("tBnWHZvO"))) {
            height = getNotchSizeAtMI(context);
        } else if (manufacturer.equals(decode("2Z02255eGwLL"))) {
            height = getNotchSizeAtSX(context);
        }

        return height;
    }

    private static String decode(String str) {
        return Base64Encoder.decode(str);
    }

    private static int getNotchSizeAtHW(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // Loads a class named by an encoded string and reflectively calls its getNotchSize,
            // taking index 1 of the returned int array as the height. A load or lookup failure, a
            // cast error or an array shorter than two elements falls into the catch and yields 0.
            Class<?> clazz = cl.loadClass(decode("W/xCF=ovWzPn6k+oT=9kT/nBFu5m6ME87yPeTU9i6n2cu=55JYnK"));
            Method get = clazz.getMethod("getNotchSize");
            Object result = get.invoke(clazz);
            if (null != result) {
                return ((int[]) result)[1];
            }
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
        }
        return 0;
    }

    private static int getNotchSizeAtOP(Context context) {
        // Only the presence of the named feature is checked; when it is present the height is the
        // fixed 80 px, whatever the screen density.
        boolean ret = context.getPackageManager().hasSystemFeature(decode("W/xCF=xE0YV84=5oJy5k4k+dWUOn4Mp86Y5m4zO1TMxk0Yoc0/mL"));
        if (ret) {
            return 80;
        }
        return 0;
    }

    private static int getNotchSizeAtVI(Context context) {
        ClassLoader cl = context.getClassLoader();
        Class<?> clz = null;
        try {
            // Tries two class names in turn; only when both fail to load does the method give up
            // with 0.
            clz = cl.loadClass("com.util.FtFeature");
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
            try {
                clz = cl.loadClass("android.util.FtFeature");
            } catch (Exception e2) {
                L.e("CutoutHeightUtil", e2.getMessage());
                return 0;
            }
        }

        Method method = null;
        try {
            method = clz.getMethod("isFeatureSupport", int.class);
        } catch (NoSuchMethodException e) {
            L.e("CutoutHeightUtil", e.getMessage());
            return 0;
        }
        boolean ret = false;
        try {
            // A null result leaves ret false, so the method returns 0; any invoke failure also
            // returns 0.
            Object result = method.invoke(clz, 0x00000020);
            if (null != result) {
                ret = (boolean) result;
            }
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
            return 0;
        }

        if (ret) {
            // Converts 24 dp to pixels with the display density, e.g. 24 × 2.75 = 66 px; the cast
            // truncates any fraction.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static int getNotchSizeAtSX(Context context) {
        try {
            Resources resources = context.getResources();
            // The system string is not parsed: any non-empty value gives the fixed 112 px, and a
            // missing resource (id 0) or empty string gives 0.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            if (spec == null || TextUtils.isEmpty(spec)) {
                return 0;
            } else {
                return 112;
            }
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
        }
        return 0;
    }

    private static int getNotchSizeAtMI(Context context) {
        String notchStatus = "0";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // Reads an encoded integer system property through reflection on
            // android.os.SystemProperties, defaulting to 0; on failure notchStatus keeps "0", and
            // the value is then compared as the text "1".
            Object call = get.invoke(c, decode("0=V8TMnv6k+8TU9i6RLL"), 0);
            if (call != null) {
                notchStatus = call.toString();
            }
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
        }

        try {
            if ("1".equalsIgnoreCase(notchStatus)) {
                // With the flag set, it prefers the system dimen notch_height in pixels and falls
                // back to the fixed 89 px when that resource is absent.
                int id = context.getResources().getIdentifier("notch_height", "dimen", "android");
                if (id > 0) {
                    return context.getResources().getDimensionPixelSize(id);
                }
                return 89;
            }
        } catch (Exception e) {
            L.e("CutoutHeightUtil", e.getMessage());
        }
        return 0;
    }

}
