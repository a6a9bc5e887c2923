/*
 * Holds one goods list entry mapped from JSON by Gson, and Parcelable so it can pass between
 * Android components.
 */
package com.pelsano.ranyoumotorcycle.beans.market

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * Parcelize generates the parceling from the constructor; covers comes from the image key and
 * linePrice from lineationPrice.
 */
@Parcelize
data class GoodsList(
    @SerializedName("id")
    var id : String,
    @SerializedName("image")
    var covers : String?,
    @SerializedName("name")
    var name : String,
    @SerializedName("price")
    var price : String?,
    @SerializedName("lineationPrice")
    var linePrice : String?,
    @SerializedName("wantNum")
    var wantNum : String?,
    @SerializedName("lineationPriceDiscount")
    var linePriceDiscount : String?
):Parcelable
