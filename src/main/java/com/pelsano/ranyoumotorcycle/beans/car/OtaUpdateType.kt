/*
 * Maps OTA update type codes, the numeric strings "1" through "17", to string resources naming
 * each updatable unit, so a display name can be resolved from a code the server sends.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.pelsano.ranyoumotorcycle.R

enum class OtaUpdateType(val code: String, val nameResId: Int) {

    MCU("1", R.string.ota_update_mcu),
    ECU("2", R.string.ota_update_ecu),
    BMS("3", R.string.ota_update_bms),
    SMALL_METER("4", R.string.ota_update_small_meter),
    ABS("5", R.string.ota_update_abs),
    LOCK_CONTROL("6", R.string.ota_update_lock_control),
    VCU("7", R.string.ota_update_vcu),
    ESS("8", R.string.ota_update_ess),
    AUTO_CONTROL("9", R.string.ota_update_auto_control),
    POWER_CONTROL("10", R.string.ota_update_power_control),
    SOUND_CONTROL("11", R.string.ota_update_sound_control),
    E_CARD("12", R.string.ota_update_e_card),
    TFT("13", R.string.ota_update_tft),
    SMART_DEVICE_MCU("14", R.string.ota_update_smart_device_mcu),
    SMART_DEVICE_MPU("15", R.string.ota_update_smart_device_mpu),
    SMART_DEVICE_APP("16", R.string.ota_update_smart_device_app),
    BLE("17", R.string.ota_update_ble);

    companion object {

        /**
         * Returns the platform's generic unknown name when no entry has this code, so an unknown
         * type from the server falls back instead of failing.
         */
        fun getOtaTypeName(code: String): Int {
            // Matching is exact on the string, so "10" gives POWER_CONTROL's name while "010" or
            // "18" gives the unknown name; no two entries share a code, so the first match is the
            // only match.
            return entries.firstOrNull { it.code == code }?.nameResId ?: android.R.string.unknownName
        }

    }
}
