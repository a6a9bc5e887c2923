/*
 * Holds one location record that Gson reads or writes under the JSON keys in the annotations:
 * coordinates as doubles, plus address parts, codes and a POI name as strings.
 */
package com.pelsano.ranyoumotorcycle.beans

import com.google.gson.annotations.SerializedName

data class H5LocationBean(
        @SerializedName("latitude") var latitude: Double,
        @SerializedName("longitude") var longitude: Double,
        @SerializedName("address") var address: String,
        @SerializedName("country") var country: String,
        @SerializedName("province") var province: String,
        @SerializedName("city") var city: String,
        @SerializedName("district") var district: String,
        @SerializedName("street") var street: String,
        @SerializedName("cityCode") var cityCode: String,
        @SerializedName("adCode") var adCode: String,
        @SerializedName("poiName") var poiName: String
)
