/*
 * Describes an information column that Gson fills from JSON and that Android components can pass
 * to each other as a Parcelable. writeToParcel writes the five strings in declaration order. The
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class InformationNavigation(
    @SerializedName("brand")
    var brand: String,  // 品牌
    @SerializedName("description")
    var desc: String?,  // 栏目描述
    @SerializedName("id")
    var id: String,     // 信息栏目id
    @SerializedName("name")
    var name: String,   // 栏目名称
    @SerializedName("url")
    var url: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InformationNavigation> {
        override fun createFromParcel(parcel: Parcel): InformationNavigation {
            return InformationNavigation(parcel)
        }

        override fun newArray(size: Int): Array<InformationNavigation?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only desc may be null here; a null read for any other field throws NullPointerException
     * through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.brand)
        dest.writeString(this.desc)
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeString(this.url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
