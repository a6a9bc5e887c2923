/*
 * Suspend helpers for the settings screen that do the data work on the caller's dispatcher and
 * switch to the main dispatcher only for the UI calls: refreshing the adapter after the settings
 * load, or toasting a reset result.
 */
package com.calrorel.camera.hisi.setting

import com.calrorel.camera.bean.setting.SettingVM
import com.garsavex.resource.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSettings(vm: SettingVM, activity: HisiSettingActivity) {
    vm.initSettingItem(activity.camera)
    withContext(Dispatchers.Main) {
        activity.notifyAdapter()
    }
}

internal suspend fun showResetResult(success: Boolean, activity: HisiSettingActivity) {
    withContext(Dispatchers.Main) {
        if (success) {
            activity.showShortToast(R.string.wifi_system_reset_success)
        } else {
            activity.showShortToast(R.string.wifi_system_reset_failure)
        }
    }
}
