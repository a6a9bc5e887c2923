/*
 * Maps each setting's string code to a blueKey and a netKey, with lookups in both directions.
 * getBlueKey and getNetKey find the first entry whose code matches. getSetCode finds the first
 * entry whose blueKey matches. Each of the three returns the text "null" instead of throwing when
 * nothing matches. Since lookups stop at the first match in declaration order, entries that share
 * a key resolve to the earlier one.
 */
package com.pelsano.ranyoumotorcycle.beans.car

enum class MotorSetEnum(val code: String, val blueKey: String, val netKey: String) {
    BackBle("backBlue", "0718", "0x07180000"),                          // 倒车回中滤镜开关
    SideSupportBlue("sideSupportBlue", "0719", "0x07190000"),           // 侧撑提醒开关
    HandTruckBlue("handTruckBlue", "071A", "0x071a0000"),               // 手取运输开关
    RideInductionBlue("rideInductionBlue", "071B", "0x071b0000"),       // 骑行感应开关
    AutoLockBlue("autoLockBlue", "071C", "0x071c0000"),                 // 自动上锁开关
    EnergyRecovery("energyRecoveryBlue", "0729", "0x07290000"),         // 能量回收开关
    TractionControlBlue("tractionControlBlue", "0724", "0x07240000"),   // 牵引力控制开关
    EleBrakeBlue("eleBrakeBlue", "0725", "0x07250000"),                 // 制动开关
    SpeechRecognition("speechRecognition", "0726", "0x07260000"),       // 语音识别开关
    ExtendLife("extendLifeBlue", "072B", "0x072B0000"),                 // 延长寿命模式开关
    AccurateLifeBlue("accurateLifeBlue", "072C", "0x072C0000"),         // 准确寿命模式开关
    FaucetLockBlue("faucetLockBlue", "072D", "0x072D0000"),             // 锁开关
    NitrogenModeBlue("nitrogenModeBlue", "072F", "0x072F0000"),         // 氮气模式
    /**
     * AutoPark and Gear have no netKey, so getNetKey returns an empty string for them.
     */
    AutoPark("autoParkBlue", "33FE", ""),       // 自动驻车开关
    Gear("gearBlue", "35FE", ""),               // 档位
    PowerModeBlue("powerModeBlue", "0733", "0x07330000"),
    /**
     * Shares both keys with PowerModeBlue, so getSetCode("0733") yields "powerModeBlue", never
     * "powerModeBlue3".
     */
    PowerModeBlue3("powerModeBlue3", "0733", "0x07330000"),
    QuickShiftSwitchBlue("quickShiftSwitchBlue", "0734", "0x07340000"),
    TcsGearBlue("tcsGearBlue", "0735", "0x07350000"),
    BatteryCapacityBlue("batteryCapacityBlue", "0738", "0x07380000"),    // 电池容量
    BuzzerBlue("buzzerBlue", "073C", "0x073C0000"),                      // 蜂鸣音
    /**
     * Same keys as RideInductionBlue, so getSetCode("071B") returns "rideInductionBlue" because
     * that entry is declared first.
     */
    RideInductionBlueV2("rideInductionBlueV2", "071B", "0x071b0000"),    // 骑行感应开关
    PowerOnVoicePromptSoundBlue("poweronVoicePromptSoundBlue", "073a", "0x073a0000");  // 开机语音提示音开关

    companion object {
        fun getBlueKey(code: String): String {
            val type = entries.firstOrNull { it.code == code }
            // On no match, type is null and toString() yields the four-letter string "null"; for
            // example, getBlueKey("unknown") returns "null".
            return type?.blueKey.toString()
        }

        fun getNetKey(code: String): String {
            val type = entries.firstOrNull { it.code == code }
            return type?.netKey.toString()
        }

        /**
         * Matches blueKey case-sensitively, so "071a" finds nothing while "071A" finds
         * "handTruckBlue".
         */
        fun getSetCode(blueKey: String): String {
            val type = entries.firstOrNull { it.blueKey == blueKey }
            return type?.code.toString()
        }

        /**
         * Builds a new list on every access, holding 22 codes: every entry except
         * RideInductionBlueV2, with AutoPark placed after AutoLockBlue rather than in declaration
         * order.
         */
        val controlALL: MutableList<String> get() {
            return mutableListOf(
                BackBle.code, SideSupportBlue.code, HandTruckBlue.code, RideInductionBlue.code, AutoLockBlue.code,
                AutoPark.code, TractionControlBlue.code, EleBrakeBlue.code, SpeechRecognition.code,
                EnergyRecovery.code, ExtendLife.code, AccurateLifeBlue.code, FaucetLockBlue.code,
                NitrogenModeBlue.code, Gear.code, PowerModeBlue.code,
                PowerModeBlue3.code, QuickShiftSwitchBlue.code, TcsGearBlue.code, BatteryCapacityBlue.code,
                BuzzerBlue.code, PowerOnVoicePromptSoundBlue.code
            )
        }
    }
}
