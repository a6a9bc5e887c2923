/*
 * Wraps the material type list that Gson reads from the JSON key "typeList".
 */
package com.pelsano.ranyoumotorcycle.beans.dealer

import com.google.gson.annotations.SerializedName

data class MaterialTypeList(
    @SerializedName("typeList")
    var typeList: List<MaterialType>
)
