/*
 * Carries one dealer record as a mutable data class and makes it Parcelable, so it can travel
 * inside Android Parcels such as Intent extras. writeToParcel writes all 21 properties in
 * declaration order. The Parcel constructor reads them back in that same order with matching
 * types. CREATOR calls that constructor when the framework rebuilds the object.
 */
package com.pelsano.ranyoumotorcycle.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * The String properties are nullable and default to empty, and the numeric ones default to zero,
 * so DealerInfo() can be built with no arguments.
 */
data class DealerInfo(var adcode: Int = 0,
                      var createTime: Long = 0,
                      var createTimeString: String? = "",
                      var dealerAdd: String? = "",
                      var dealerCity: Int = 0,
                      var dealerCode: String? = "",
                      var dealerDistrict: Int = 0,
                      var dealerFax: String? = "",
                      var dealerName: String? = "",
                      var dealerPhone: String? = "",
                      var dealerPostcode: String? = "",
                      var dealerPro: Int = 0,
                      var dealerStatus: Int = 0,
                      var id: Int = 0,
                      var isDefault: Int = 0,
                      var isDel: Int = 0,
                      var joinDate: Long = 0,
                      var joinDateString: String? = "",
                      var latitude: Double = 0.0,
                      var longitude: Double = 0.0,
                      var type: Int = 0): Parcelable {
    /**
     * A Parcel stores no field names, so each read must match writeToParcel in position and type;
     * reordering or inserting one property shifts every later read. readString can return null,
     * which the String? parameters accept.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt()) {
    }

    /**
     * Null strings are written as null and come back as null through readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(adcode)
        parcel.writeLong(createTime)
        parcel.writeString(createTimeString)
        parcel.writeString(dealerAdd)
        parcel.writeInt(dealerCity)
        parcel.writeString(dealerCode)
        parcel.writeInt(dealerDistrict)
        parcel.writeString(dealerFax)
        parcel.writeString(dealerName)
        parcel.writeString(dealerPhone)
        parcel.writeString(dealerPostcode)
        parcel.writeInt(dealerPro)
        parcel.writeInt(dealerStatus)
        parcel.writeInt(id)
        parcel.writeInt(isDefault)
        parcel.writeInt(isDel)
        parcel.writeLong(joinDate)
        parcel.writeString(joinDateString)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(type)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Parcelable framework finds it. newArray returns a
     * null-filled array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<DealerInfo> {
        override fun createFromParcel(parcel: Parcel): DealerInfo {
            return DealerInfo(parcel)
        }

        override fun newArray(size: Int): Array<DealerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
