/*
 * Carries one Gson-parsed piece of AI output; text may be null, and type is read through the two
 * checks below.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import com.google.gson.annotations.SerializedName

data class AiResult(
        @SerializedName("incrementalOutput") var incrementalOutput: Boolean,
        @SerializedName("text") var text: String?,
        @SerializedName("aiContentId") var aiContentId: String,
        @SerializedName("type") var type: Int
) {

    fun isThinkType(): Boolean {
        return type==1
    }

    /**
     * Types other than 1 and 3 make both checks return false.
     */
    fun isStopType(): Boolean {
        return type==3
    }
}
