/*
 * Maps two-character inspection codes to display labels. Each entry either points to a string
 * resource or carries a literal name, and the lookups resolve a code to whichever one applies.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.content.Context
import androidx.core.content.ContextCompat
import com.pelsano.ranyoumotorcycle.R

/**
 * When descResId is non-null, desc is left empty and the resource supplies the text.
 */
enum class VehicleInspectionSetEnum(val code: String, val descResId: Int?, val desc: String) {
    ECU("01", null, "ECU"),
    BMS1("02", null, "BMS1"),//电池（1##）系统
    ABS("03", null, "ABS"),//abs系统
    LockControl("04", R.string.vehicle_health_lock_control, ""),//电锁控制
    VCU("05", null, "VCU"),//整车控制器（vcu）系统
    StopControl("06", R.string.vehicle_health_start_stop_control, ""),//启停控制
    TCU("07", null, "TCU"),//远程控制器（tcu）系统
    MachineryControl("08", R.string.vehicle_health_ele_machinery_control, ""),//电机控制
    EffectControl("09", R.string.vehicle_health_sound_effect_control, ""),//音响控制
    EPS("0A", null, "EPS"),//电动助力转向（eps）系统
    Instrument("0B", R.string.vehicle_health_instrument, ""),//仪表
    BMS2("0C", null, "BMS2"),//电池（2##）系统
    IOT("0D", null, "IOT"),//物联网（iot）系统
    OBC("0E", null, "OBC"),//车载充电系统
    Lamps("0F", R.string.vehicle_health_lamps, ""),//灯
    LockSet("10", R.string.vehicle_health_lockset, ""),//锁
    SupplementLight("11", R.string.vehicle_health_supplement_light, ""),//补光灯
    Flasher("12", R.string.vehicle_health_flasher, "");//转向灯


    companion object {

        fun getDescString(context: Context, code: String): String {
            var away = code
            // Pads single-character codes, so "5" becomes "05" and matches VCU. Longer codes are
            // left unchanged.
            if (away.length < 2) away = "0$away"
            // An unknown code returns an empty string instead of failing.
            return entries.firstOrNull { it.code == away }?.let {
                it.descResId?.let { id -> ContextCompat.getString(context, id) } ?: it.desc
            } ?: ""
        }

        fun getDesc(code: String): String{
            // Unlike getDescString, this does no padding and resolves no resources. An unknown
            // code fails at the !!, and resource-backed entries return "".
            return entries.firstOrNull { it.code == code }!!.desc
        }
    }
}
