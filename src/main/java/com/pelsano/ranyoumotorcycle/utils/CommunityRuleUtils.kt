/*
 * Formats counts for display: values above 10000 are shown in 万 (ten-thousand) units with at most
 * one decimal.
 */
package com.pelsano.ranyoumotorcycle.utils

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 社区规则
 */
object CommunityRuleUtils {
    fun getAdapterNumber(number: Int): String {
        var na = number.toString()
        // The comparison is strict: 10000 stays "10000", 12345 becomes "1.2万" and 19999 rounds up
        // to "2万".
        if (number > 10000) {

            val df = DecimalFormat("#.#").apply {
                roundingMode = RoundingMode.HALF_UP
            }
            return df.format(number / 10000.0) + "万"
        }
        return na
    }
}
