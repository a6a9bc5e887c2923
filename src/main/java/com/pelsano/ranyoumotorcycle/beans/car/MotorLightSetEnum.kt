/*
 * Maps each lighting setting's string code to its blueKey and netKey. getBlueKey and getNetKey
 * scan the entries for an exact code match and return that entry's key, and getControlALL returns
 * a new list of all five codes.
 */
package com.pelsano.ranyoumotorcycle.beans.car

enum class MotorLightSetEnum(val code: String, val blueKey: String, val netKey: String) {
    Projector("projectorsLightSetBlue", "0731", "0x07310000"),          // 投影灯光
    /**
     * Atmosphere has an empty netKey, so getNetKey returns an empty string for it.
     */
    Atmosphere("atmosphereLightSetBlue", "31FE", ""),                   // 氛围灯效果
    DelayLight("delayLightBlue", "073b", "0x073b0000"),                 // 延时亮灯
    AutoHeadlamps("autoHeadlampsBlue", "0742", "0x07420000"),           // 自动头灯
    AutoTurnSignal("autoTurnSignalBlue", "0743", "0x07430000");         // 自动转向灯

    companion object {
        fun getBlueKey(code: String): String {
            // The !! throws NullPointerException when no entry has this code, for example an
            // unknown or differently cased code.
            val type = entries.firstOrNull { it.code == code }!!
            return type.blueKey
        }

        fun getNetKey(code: String): String {
            val type = entries.firstOrNull { it.code == code }!!
            return type.netKey
        }

        fun getControlALL(): MutableList<String> {
            return mutableListOf(
                Projector.code,
                Atmosphere.code,
                DelayLight.code,
                AutoHeadlamps.code,
                AutoTurnSignal.code
            )
        }
    }
}
