/*
 * Holds one card key record parsed by Gson and passes it between Android components as a
 * Parcelable. writeToParcel and the nested Creator must stay in step, field by field.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CardKey (

@SerializedName("cardNum")
var cardNum: String?,

@SerializedName("name")
var name: String?,

@SerializedName("vid")
var vid: Long,

@SerializedName("id")
var id: Long,

@SerializedName("createTime")
var createTime: Long,

@SerializedName("type")
var type: Int

): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order, and createFromParcel reads them back in that same
     * sequence. Reordering or adding a field here needs the matching change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardNum)
        dest.writeString(name)
        dest.writeLong(vid)
        dest.writeLong(id)
        dest.writeLong(createTime)
        dest.writeInt(type)
    }

    class Creator: Parcelable.Creator<CardKey> {
        override fun createFromParcel(parcel: Parcel): CardKey {
            return CardKey(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CardKey?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static JVM field so the Android framework can find CREATOR by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardKey> = Creator()
    }
}
