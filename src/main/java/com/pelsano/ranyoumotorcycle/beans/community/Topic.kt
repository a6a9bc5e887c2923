/*
 * Holds a Gson-mapped topic record and makes it Parcelable by hand so it can be passed between
 * Android components. writeToParcel and Creator.createFromParcel must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Topic(
    @SerializedName("name")
    var name: String?,
    @SerializedName("heat")
    var heat: Long?,
    @SerializedName("id")
    var id: Long,
    @SerializedName("identification")
    var identification: String?,
    @SerializedName("url")
    var url: String?,
    @SerializedName("content")
    var content: String?,
    @SerializedName("type")
    var type: Int,
    var position: Int = 0,
    var isChoose: Boolean = false
) : Parcelable {
    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(name)
            // A leading flag marks whether heat is present
            if (heat == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Heat is a mutable property, so it is re-read with a fallback rather than
                // smart-cast after the null check.
                writeLong(heat ?: 0L)
            }
            writeLong(id)
            writeString(identification)
            writeString(url)
            writeString(content)
            writeInt(type)
            writeInt(position)
            // The boolean goes out as an int; reading it back treats any nonzero value as true.
            writeInt(if (isChoose) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<Topic> {
        override fun createFromParcel(parcel: Parcel): Topic {
            // Arguments follow the write order. For example, a null heat was written as flag 0, so
            // the first readInt returns 0 and no long is read before id.
            return Topic(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Topic?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Topic> = Creator()
    }
}
