/*
 * Parcelable background option: Gson maps id and url by annotation, while isChoose keeps its own
 * field name as key.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BackgroundBean (
    /**
     * id : 3
     */

    @SerializedName("id")
    var id: String,
    @SerializedName("url")
    var url: String,
    var isChoose: Boolean
) : Parcelable
