/*
 * Asks through reflection whether an app-op is allowed for this app. It calls
 * AppOpsManager.checkOp(int, int, String) with the op code, the calling uid and the package name.
 * Only MODE_ALLOWED returns true. Any other mode returns false, as does any reflection or
 * invocation exception, which is printed first.
 */
package net.fennora.sytaren.common.utils

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import java.lang.reflect.Method

class AutoLaunchStatusCheck {
    companion object {
        fun checkOp(context: Context, op: Int): Boolean {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val c: Class<*> = manager.javaClass
                val declaredMethod: Method = c.getDeclaredMethod(
                    "checkOp",
                    *arrayOf(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java
                    )
                )
                declaredMethod.setAccessible(true)
                // Outside an incoming binder call, Binder.getCallingUid() returns this process's
                // own uid.
                val value: Int = declaredMethod.invoke(manager, op, Binder.getCallingUid(), context.packageName) as Int
                val s = "checkOpValue op:$op  value:$value"
                println(s)
                return value == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }
}
