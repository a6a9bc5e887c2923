/*
 * Produces a device identifier that is cached in memory and in preferences under "IMEI". getIMEI
 * tries the cached value, then the stored preference, then the telephony device ID or ANDROID_ID,
 * and finally a fixed literal, and saves whichever it ends with. keepImei22 pads or cuts that
 * value to 22 characters. AppUtils.init must have run first, since the lookup reads
 * AppUtils.mAppContent.
 */
package com.pelsano.baselib.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils

object IMEIUtils {
    private var iMei: String? = null
    /*** 如果字符串长度小于22，则追加0，超过22则截断  */
    fun keepImei22(): String {
        // Pads on the right with '0', e.g. a 16-character ANDROID_ID gains six zeros; values
        // longer than 22 are cut to their first 22 characters below.
        var imei = iMei
        if (imei != null && imei.length < 22) {
            val zeroCount = 22 - imei.length
            for (i in 0 until zeroCount) {
                imei += "0"
            }
        }
        // Throws when nothing is cached yet, so callers go through getIMEI, which fills iMei
        // first.
        imei ?: throw NullPointerException()
        if (imei.length > 22) {
            imei = imei.substring(0, 22)
        }
        return imei
    }

    /**
     * 获取 imei
     *
     */
    fun getIMEI(isAppendZero: Boolean): String {
        // A non-blank cached value skips both the lookup and the preference write.
        if (!isNull(iMei)) {
            return if (isAppendZero) {
                keepImei22()
            } else {
                iMei!!
            }
        }
        val context: Context = AppUtils.mAppContent
        if (isNull(iMei)) {
            iMei = PreferenceUtils.getString("IMEI")
        }
        if (isNull(iMei)) {
            iMei = getIMEIReally(context)
        }
        if (isNull(iMei)) {
            iMei = "1234567890987766666666"
        }
        // The value is written back even when it came from preferences, so later reads of "IMEI"
        // return the same identifier.
        PreferenceUtils.put("IMEI",iMei)
        return if (isAppendZero) {
            keepImei22()
        } else {
            iMei!!
        }
    }

    private fun getDeviceSN(): String? {
        var serialNumber = Build.SERIAL
        if (serialNumber == null || TextUtils.equals(serialNumber, "")) {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get =
                        c.getMethod("get", String::class.java)
                serialNumber = get.invoke(c, "ro.serialno") as String
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
        }
        return serialNumber
    }

    private fun getWifiMac(context: Context): String {
        return try {
            val wifiMan = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiMan.connectionInfo
            wifiInfo.macAddress
        } catch (e: Throwable) {
            ""
        }
    }


    /**
     * Any failure outside the deviceId call returns "", which getIMEI treats as blank before
     * moving on to the fixed fallback.
     */
    private fun getIMEIReally(context: Context): String? {
        return try {
            val telecomManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // deviceId can throw SecurityException without phone permission; it is then
            // treated as blank and ANDROID_ID is tried.
            var imei: String? = try { telecomManager.deviceId } catch (e: Throwable) { null }
            if (isNull(imei)) {
                imei = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                )
            }
            imei
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ""
        }
    }


    /**
     * Blank means null, or only characters at or below space once trimmed, so whitespace-only
     * strings count as missing.
     */
    private fun isNull(`val`: String?): Boolean {
        return `val` == null || `val`.trim { it <= ' ' } == ""
    }
}
