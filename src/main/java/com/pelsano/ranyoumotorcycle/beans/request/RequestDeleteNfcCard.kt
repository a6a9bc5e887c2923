/*
 * Gson request body pairing a vehicle id with the whole NFC key object to delete.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean

data class RequestDeleteNfcCard(
    @SerializedName("vid")
    var vid: String,
    @SerializedName("keyInfo")
    var keyInfo: NfcKeyBean
)
