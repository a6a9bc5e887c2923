/*
 * Holds one entry parsed by Gson, which maps the JSON keys "url" and "msg" onto musicUrl and
 * picUrl, and makes it Parcelable so it can travel in Android Bundles and Intents. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IShowBean(
    @SerializedName("id")
    var id: String,
    @SerializedName("key")
    var key: String,
    @SerializedName("value")
    var value: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("url")
    var musicUrl: String,
    @SerializedName("msg")
    var picUrl: String,
    @SerializedName("useFlag")
    var useFlag: Int = 0,
    var isPlaying: Boolean = false
):Parcelable{
    /**
     * Reads six strings and then two ints. The !! throws if a string was written as null, and
     * isPlaying comes back true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0
    )

    /**
     * True only when useFlag is exactly 1; the default 0 or any other value gives false.
     */
    val isChoose: Boolean get() = useFlag == 1
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(key)
        parcel.writeString(value)
        parcel.writeString(type)
        parcel.writeString(musicUrl)
        parcel.writeString(picUrl)
        parcel.writeInt(useFlag)
        parcel.writeInt(if (isPlaying) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IShowBean> {
        override fun createFromParcel(parcel: Parcel): IShowBean {
            return IShowBean(parcel)
        }

        override fun newArray(size: Int): Array<IShowBean?> {
            return arrayOfNulls(size)
        }
    }


}
