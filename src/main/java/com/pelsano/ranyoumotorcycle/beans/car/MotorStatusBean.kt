/*
 * Holds device states as two-character code strings, and each predicate compares one field to a
 * fixed code. An empty or unrecognised string makes every predicate false.
 */
package com.pelsano.ranyoumotorcycle.beans.car

data class MotorStatusBean(
    var lockStatus: String = "",
    var defendStatus: String = "",
    var accStatus: String = "",
    var seatStatus: String = "",
    var nfcStatus: String = "",
    var packageStatus: String = "",
) {
    fun isLockOn(): Boolean {
        return lockStatus == "01"
    }
    fun isLockOff(): Boolean {
        return lockStatus == "00"
    }
    fun isAccOn(): Boolean {
        return accStatus == "01"
    }

    /**
     * ACC off is "02", while lock off is "00", so the off codes differ per field.
     */
    fun isAccOff(): Boolean {
        return accStatus == "02"
    }

    fun isDefendOn(): Boolean {
        return defendStatus == "01"
    }

    fun isSeatOpen(): Boolean {
        return seatStatus == "01"
    }

    fun isNfcOpen(): Boolean {
        return nfcStatus == "01"
    }

    fun isPackageOpen(): Boolean {
        return packageStatus == "01"
    }
}
