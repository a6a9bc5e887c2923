/*
 * Holds a user profile that Gson fills from the JSON keys in @SerializedName, and passes it
 * between Android components through a Parcel. writeToParcel and the private Parcel constructor
 * must stay in step, because fields are written and read in the same order. Adding, removing or
 * reordering a field means changing both. The nested BackgroundBean and PersonalTag lists are
 * handled by those classes' own writeToParcel methods and creators.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcel
import kotlinx.parcelize.parcelableCreator
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PersonInfo(
        @SerializedName("id")
        var id: String,
        @SerializedName("avatar")
        var avatar: String?,
        @SerializedName("gender")
        var gender: String?,
        @SerializedName("heights")
        var heights: String?,
        @SerializedName("realName")
        var realName: String?,
        @SerializedName("nickName")
        var nickName: String?,
        @SerializedName("signature")
        var signature: String?,
        @SerializedName("age")
        var age: String?,
        @SerializedName("emotionFlag")
        var emotionFlag: String?,
        @SerializedName("authenticationFlag")
        var authenticationFlag: Int,
        @SerializedName("locationFlag")
        var locationFlag: Int,
        @SerializedName("backgroundImageList")
        var coverList: MutableList<String>?,
        @SerializedName("backgroundList")
        var backgroundList: MutableList<BackgroundBean>?,
        @SerializedName("tagList")
        var tagList: MutableList<PersonalTag>?
) : Parcelable {
    /**
     * True only when the flag equals 1, so 0, 2 or any other value gives false.
     */
    fun isAuthenticationFlag(): Boolean {
        return authenticationFlag == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    // Lists are read as a null marker, then the item count, then each item without a per-item marker.
    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcelableCreator<BackgroundBean>().createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { PersonalTag.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * The write order here is the read order in the private constructor. id must not be null,
     * because that constructor reads it back with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(avatar)
        parcel.writeString(gender)
        parcel.writeString(heights)
        parcel.writeString(realName)
        parcel.writeString(nickName)
        parcel.writeString(signature)
        parcel.writeString(age)
        parcel.writeString(emotionFlag)
        parcel.writeInt(authenticationFlag)
        parcel.writeInt(locationFlag)
        // writeStringList records a null list itself, so createStringArrayList on the read side
        // gives null back without a separate marker.
        parcel.writeStringList(coverList)
        // Marker 0 means null, and marker 1 is followed by the size and then the items. An empty
        // list writes 1 then 0 and reads back as an empty list, not null. A list of two writes 1,
        // 2, then both items.
        if (backgroundList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(backgroundList!!.size)
            backgroundList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (tagList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tagList!!.size)
            tagList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Naming the companion CREATOR gives it the static field name that Android looks up to rebuild
     * a PersonInfo from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PersonInfo> {
        override fun createFromParcel(parcel: Parcel): PersonInfo {
            return PersonInfo(parcel)
        }

        override fun newArray(size: Int): Array<PersonInfo?> {
            return arrayOfNulls(size)
        }
    }


}
