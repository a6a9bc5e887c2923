/*
 * Maps each sound setting's type code to its display name and its Bluetooth key, looked up through
 * the companion.
 */
package com.pelsano.ranyoumotorcycle.beans.car

enum class SoundManageEnum(
    val soundType : Int,
    val soundName: String,
    val blueKey: String
) {
    Turn(1, "转向音效", "0712"),
    Lock(2, "锁定音效", "0713"),
    UnLock(3, "解锁音效", "0714"),
    Alarm(4, "报警音效", "0715"),
    Wave(5, "声浪", "0716"),
    Volume(6, "音量", "0717"),
    Find(7, "寻车音效", "0739"),
    VoiceAssistant(8, "语音助手开机提示音", "073a");

    companion object {
        /**
         * Scans the entries for a matching soundType; an unknown code such as 9 throws
         * NullPointerException at !!.
         */
        fun getBlueKey(code: Int): String {
            return entries.firstOrNull { it.soundType == code }!!.blueKey
        }

        /**
         * Same lookup as getBlueKey, returning the name; unknown codes throw.
         */
        fun getName(code: Int): String {
            return entries.firstOrNull { it.soundType == code }!!.soundName
        }
    }
}
