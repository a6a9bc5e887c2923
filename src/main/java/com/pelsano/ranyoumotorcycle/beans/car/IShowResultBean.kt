/*
 * Gson fills these three nullable IShowBean lists from the key-press, start-up and voice DTO keys,
 * and absent keys stay null.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.google.gson.annotations.SerializedName

data class IShowResultBean(
    @SerializedName("lightConfigKeyPressDTO")
    var pressConfig: List<IShowBean>?,
    @SerializedName("lightConfigStartUpDTO")
    var startUpConfig: List<IShowBean>?,
    @SerializedName("lightConfigVoiceDTO")
    var voiceConfig: List<IShowBean>?
)
