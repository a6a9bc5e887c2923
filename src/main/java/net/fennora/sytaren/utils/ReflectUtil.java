/*
 * Calls methods on EcManager, EcSettings and TwinSpaceManager by name through reflection, so the
 * rest of the app can reach methods that their access modifiers would otherwise block. Each
 * wrapper looks up one method with getDeclaredMethod, using the exact name and parameter types. It
 * then calls setAccessible(true) and invokes the method on the instance returned by
 * EcManager.getManager(), EcManager.getEcSettings() or EcManager.getTwinSpaceManager(). Exceptions
 * from the lookup or the call are caught and logged through L.e with a "ReflectUtil" tag and are
 * not passed on to the caller. The two wrappers that return a boolean return false whenever the
 * call fails or yields anything other than a Boolean.
 */
package net.fennora.sytaren.utils;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;

import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.settings.EcSettings;
import net.fennora.sytaren.ec.twinspace.TwinSpaceManager;

/**
 * 反射调用
 **/
public class ReflectUtil {

    public static void ecPreInit(Application application, String appId, String appKey) {
        // Short form that passes an empty guid and a null EcConfig to the full overload.
        ecPreInit(application, appId, appKey, "", null);
    }

    public static void ecPreInit(Application application, String appId, String appKey, String guid, EcConfig ecConfig) {
        try {
            // getDeclaredMethod matches only methods declared on EcManager itself, not inherited
            // ones. The five parameter types pick this particular "a" overload out of several with
            // the same name.
            Method method = EcManager.class.getDeclaredMethod("a", Application.class, String.class, String.class, String.class, EcConfig.class);
            if (method != null) {
                // Lets the invoke below go through regardless of the target method's access
                // modifier.
                method.setAccessible(true);
                // The arguments are passed in the same order as the parameter types listed in the
                // lookup.
                method.invoke(EcManager.getManager(), application, appId, appKey, guid, ecConfig);
            }
        } catch (Exception e) {
            // The failure is only logged, so the caller cannot tell whether pre-initialisation
            // ran.
            L.e("ReflectUtil", e);
        }
    }

    public static void ecStartPXCByAccessory() {
        try {
            Method method = EcManager.class.getDeclaredMethod("n");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void ecUploadNetLinkInfo(boolean result, int errorCode) {
        try {
            // The primitive boolean.class and int.class must match the declared parameters
            // exactly; Boolean.class or Integer.class would not find the method.
            Method method = EcSettings.class.getDeclaredMethod("callbackNetLinkInfoStatus", boolean.class, int.class);
            if (method != null) {
                method.setAccessible(true);
                // The target instance comes from EcManager.getEcSettings(), not getManager(),
                // because the method is looked up on EcSettings.
                method.invoke(EcManager.getEcSettings(), result, errorCode);
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void ecVirtualProjectionSuccess() {
        try {
            Method method = EcManager.class.getDeclaredMethod("l");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static boolean isRequestMirrorProjection() {
        try {
            Method method = EcManager.class.getDeclaredMethod("c");
            method.setAccessible(true);
            Object obj = method.invoke(EcManager.getManager());
            // invoke boxes a primitive boolean result. A null or non-Boolean result fails the
            // instanceof check and yields false.
            if (obj instanceof Boolean) return (Boolean) obj;
            return false;
        } catch (Exception e) {
            L.e("ReflectUtil", e);
            // A lookup or call failure also reports false, the same answer as "not requested".
            return false;
        }
    }

    public static void requestMirrorProjection(FragmentActivity activity, boolean isPXCConnected) {
        try {
            // Same name as the lookup in ecPreInit, but the (FragmentActivity, boolean) parameter
            // types select a different overload.
            Method method = EcManager.class.getDeclaredMethod("a", FragmentActivity.class, boolean.class);
            method.setAccessible(true);
            method.invoke(EcManager.getManager(), activity, isPXCConnected);
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static boolean onReceiveAuthConnect(String pkgName, String type) {
        try {
            Method method = EcManager.class.getDeclaredMethod("a", String.class, String.class);
            method.setAccessible(true);
            Object ret = method.invoke(EcManager.getManager(), pkgName, type);
            // Any non-Boolean result falls through to the final return false, as does a caught
            // exception.
            if (ret instanceof Boolean) return (boolean) ret;
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
        return false;
    }

    public static void ecPXCConnected() {
        try {
            Method method = EcManager.class.getDeclaredMethod("k");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void ecPXCDisconnected() {
        try {
            Method method = EcManager.class.getDeclaredMethod("onPXCDisconnected");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void ecMirrorProjectionSuccess() {
        try {
            Method method = EcManager.class.getDeclaredMethod("j");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onReceiveTransportType(int type) {
        try {
            // int.class selects the single-int overload of "a"; the int argument is boxed by
            // invoke and unboxed for the call.
            Method method = EcManager.class.getDeclaredMethod("a", int.class);
            method.setAccessible(true);
            method.invoke(EcManager.getManager(), type);
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onReceiveHuid(String huid) {
        try {
            Method method = EcManager.class.getDeclaredMethod("c", String.class);
            method.setAccessible(true);
            method.invoke(EcManager.getManager(), huid);
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onReceiveHuName(String huName) {
        try {
            Method method = EcManager.class.getDeclaredMethod("b", String.class);
            method.setAccessible(true);
            method.invoke(EcManager.getManager(), huName);
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onReceiveCarDownloadInstallRom() {
        try {
            Method method = TwinSpaceManager.class.getDeclaredMethod("callbackDownloadInstallRom");
            if (method != null) {
                method.setAccessible(true);
                // The method is declared on TwinSpaceManager, so the receiver must be the instance
                // from EcManager.getTwinSpaceManager().
                method.invoke(EcManager.getTwinSpaceManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onReceiveCarUninstallRom() {
        try {
            Method method = TwinSpaceManager.class.getDeclaredMethod("callbackUninstallRom");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getTwinSpaceManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }

    public static void onUpdateLockTimerWhenScreenOff() {
        try {
            Method method = EcManager.class.getDeclaredMethod("o");
            if (method != null) {
                method.setAccessible(true);
                method.invoke(EcManager.getManager());
            }
        } catch (Exception e) {
            L.e("ReflectUtil", e);
        }
    }
}
