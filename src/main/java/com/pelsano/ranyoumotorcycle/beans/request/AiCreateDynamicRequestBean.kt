/*
 * Holds the fields Gson writes under fixed JSON keys: scene, source text, user prompt, model code,
 * and whether output is incremental.
 */
package com.pelsano.ranyoumotorcycle.beans.request

import com.google.gson.annotations.SerializedName

data class AiCreateDynamicRequestBean(
    @SerializedName("scene")
    var scene: Int,

    @SerializedName("sourceContent")
    var sourceContent: String,

    @SerializedName("userPrompt")
    var userPrompt:String,

    @SerializedName("incrementalOutput")
    var incrementalOutput:Boolean,
    @SerializedName("modelCode")
    var modelCode:Int


)
