/*
 * Represents a selectable tag whose id and label come from JSON, while isChoose carries the
 * selection state through a Parcel. isChoose plays no part in equality or hashing.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Incoming JSON may name the fields tagId and tagStr or id and name, and Gson fills either pair
 * into the same properties.
 */
data class PersonalTag(
        @SerializedName(value = "tagId", alternate = ["id"])
        var tagId: String,
        @SerializedName(value = "tagStr", alternate = ["name"])
        var tagStr: String,
        var isChoose: Boolean = false
) : Parcelable {
    // Selection state is not part of identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PersonalTag

        if (tagId != other.tagId) return false
        if (tagStr != other.tagStr) return false

        return true
    }


    /**
     * Hashes only tagId and tagStr to match equals, so a chosen copy and an unchosen copy of one
     * tag count as the same set entry or map key.
     */
    override fun hashCode(): Int {
        var result = tagId.hashCode()
        result = 31 * result + tagStr.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagId)
        parcel.writeString(tagStr)
        // Stored as 1 or 0, and read back with any non-zero value meaning true.
        parcel.writeInt(if (isChoose) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PersonalTag> {
        override fun createFromParcel(parcel: Parcel): PersonalTag {
            return PersonalTag(parcel)
        }

        override fun newArray(size: Int): Array<PersonalTag?> {
            return arrayOfNulls(size)
        }
    }


}
