/*
 * Reads, through Gson, the JSON keys named in the annotations into one immutable set of flags and
 * a navigation bar code, then answers feature queries from them. The isSupport methods return
 * these values, and most of them log each answer through L.d under TAG before returning it.
 */
package net.fennora.sytaren.config.local

import com.google.gson.annotations.SerializedName

import net.fennora.sytaren.utils.L

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use,
 * letting absent keys keep these defaults.
 */
data class EcVmConfig(
    @SerializedName("naviBarType")
    val naviBarType: Int = NAVI_BAR_CUSTOM,
    @SerializedName("supportCustomStartup")
    val supportCustomStartup: Boolean = false,
    @SerializedName("supportUnInstallAppOnPhone")
    val supportUnInstallAppOnPhone: Boolean = true,
    @SerializedName("supportVerifyADB")
    val supportVerifyADB: Boolean = false,
    @SerializedName("supportVirtualLauncher")
    val supportVirtualLauncher: Boolean = true,
    @SerializedName("supportVmGongGePage")
    val supportVmGongGePage: Boolean = false,
    @SerializedName("supportVmMainIcon")
    val supportVmMainIcon: Boolean = true,
) {
    companion object {
        private const val TAG = "EcVmConfig"
        private const val NAVI_BAR_SYSTEM = 1
        private const val NAVI_BAR_CUSTOM = 2
        private const val NAVI_BAR_NONE = 3
        private const val NAVI_BAR_CUSTOM_FLOAT = 4
    }

    /**
     * The three navigation bar checks each compare naviBarType with one code, so at most one is
     * true; a value such as 3 or 0 makes all three false.
     */
    fun isSupportSystemNaviBar(): Boolean {
        return (naviBarType == NAVI_BAR_SYSTEM).also {
            L.d(TAG, "isSupportSystemNaviBar: $it")
        }
    }

    fun isSupportCustomNaviBar(): Boolean {
        return (naviBarType == NAVI_BAR_CUSTOM).also {
            L.d(TAG, "isSupportCustomNaviBar: $it")
        }
    }

    fun isSupportCustomFloatNaviBar(): Boolean {
        return (naviBarType == NAVI_BAR_CUSTOM_FLOAT).also {
            L.d(TAG, "isSupportCustomFloatNaviBar: $it")
        }
    }

    fun isSupportVmGongGePage(): Boolean {
        return supportVmGongGePage.also {
            L.d(TAG, "isSupportVmGongGePage: $it")
        }
    }

    fun isSupportVmMainIcon(): Boolean {
        return supportVmMainIcon.also {
            L.d(TAG, "isSupportVmMainIcon: $it")
        }
    }

    fun isSupportVerifyADB(): Boolean {
        return supportVerifyADB.also {
            L.d(TAG, "isSupportVerifyADB: $it")
        }
    }

    fun isSupportUnInstallAppOnPhone(): Boolean {
        return supportUnInstallAppOnPhone.also {
            L.d(TAG, "isSupportUnInstallAppOnPhone: $it")
        }
    }

    /**
     * Unlike the other methods, this one returns its flag without logging.
     */
    fun isSupportVirtualLauncher(): Boolean {
        return supportVirtualLauncher
    }
}
