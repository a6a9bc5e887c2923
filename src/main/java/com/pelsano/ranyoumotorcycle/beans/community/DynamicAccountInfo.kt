/*
 * Holds a community user's account profile parsed from JSON and lets it travel between Android
 * components as a Parcelable. Each @SerializedName maps a JSON key to a property; coverList and
 * yunXinAccId read keys that differ from their names. writeToParcel writes the fields in
 * declaration order. The Parcel constructor, reached through CREATOR.createFromParcel, reads them
 * back in that same order, so the two must change together. Nullable Int, Boolean and list fields
 * carry a leading presence flag, while nullable Strings rely on the Parcel's own null handling.
 */
package com.pelsano.ranyoumotorcycle.beans.community

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.pelsano.ranyoumotorcycle.beans.user.BackgroundBean
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import kotlinx.parcelize.parcelableCreator

data class DynamicAccountInfo(
    @SerializedName("id") var id: String,
    @SerializedName("markerType") var markerType: Int?,
    @SerializedName("nickName") var nickName: String,
    @SerializedName("avatar") var avatar: String?,
    @SerializedName("fansCount") var fansCount: Int,
    @SerializedName("followCount") var followCount: Int,
    @SerializedName("praiseCount") var praiseCount: Int,
    @SerializedName("signature") var signature: String?,
    @SerializedName("focusType") var focusType: Int,
    @SerializedName("modelDisplayName") var modelDisplayName: List<MotorLogo>?,
    @SerializedName("dealerCode") var dealerCode: String?,
    @SerializedName("isDealerAccount") var isDealerAccount: Boolean?,
    @SerializedName("backgroundImageList") var coverList: List<String>?,
    @SerializedName("yunxinAccid") var yunXinAccId: String?,
    @SerializedName("collectCount") var collectCount: Int,
    @SerializedName("releaseCount") var releaseCount: Int,
    @SerializedName("hasVehicle") var hasVehicle: Boolean,
    @SerializedName("tagList") var tagList: List<PersonalTag>?,
    @SerializedName("onlineFlag") var onlineFlag: Int?,
    @SerializedName("onlineLatestDesc") var onlineLatestDesc: String?,
    @SerializedName("gender") var gender: String?,
    @SerializedName("heights") var heights: String?,
    @SerializedName("authenticationFlag") var authenticationFlag: Int?,
    @SerializedName("emotionFlag") var emotionFlag: Int?,
    @SerializedName("location") var location: String?,
    @SerializedName("age") var age: String?,
    @SerializedName("level") var level: String?,
    @SerializedName("backgroundList") var backgroundList: List<BackgroundBean>?
) : Parcelable {

    // True only when authenticationFlag is exactly 1; null is treated as 0, so a missing value or
    // any other number such as 2 yields false.
    fun isAuthenticationFlag(): Boolean {
        return (authenticationFlag ?: 0) == 1
    }

    // True only when markerType is exactly 2; null is mapped to 0 and returns false, as do values
    // such as 0, 1 or 3.
    fun isOfficialAccount(): Boolean {
        return (markerType ?: 0) == 2
    }

    // Nullable values are preceded by a presence flag (0 = null).
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<MotorLogo>(size).also { it.addAll(List(size) { MotorLogo.CREATOR.createFromParcel(parcel) }) }
        },
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<PersonalTag>(size).also { it.addAll(List(size) { PersonalTag.CREATOR.createFromParcel(parcel) }) }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<BackgroundBean>(size).also { it.addAll(List(size) { parcelableCreator<BackgroundBean>().createFromParcel(parcel) }) }
        }
    )

    // Every field is written in constructor order, and the Parcel constructor consumes the same
    // sequence. Adding, removing or reordering a field here without matching the read side shifts
    // every later read. Example: a non-null markerType of 2 writes 1 then 2, while a null one
    // writes only 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id and nickName are written as plain strings, and the constructor asserts them with !!,
        // so a parcel holding null in either slot throws on read.
        parcel.writeString(id)
        parcel.writeInt(markerType.let { if (it == null) 0 else 1 })
        markerType?.let { parcel.writeInt(it) }
        parcel.writeString(nickName)
        parcel.writeString(avatar)
        parcel.writeInt(fansCount)
        parcel.writeInt(followCount)
        parcel.writeInt(praiseCount)
        parcel.writeString(signature)
        parcel.writeInt(focusType)
        // A list writes flag 1, then its size, then each element's own parcel data. Three logos
        // write 1, 3 and three element records, while null writes only 0. An empty list writes 1
        // and 0, so it reads back empty rather than null.
        parcel.writeInt(modelDisplayName.let { if (it == null) 0 else 1 })
        modelDisplayName?.let { parcel.writeInt(it.size);it.forEach {item->item.writeToParcel(parcel,flags) } }
        parcel.writeString(dealerCode)
        // When present, isDealerAccount takes two ints, the flag and then 1 or 0, so null, false
        // and true each round-trip as distinct values.
        parcel.writeInt(isDealerAccount.let { if (it == null) 0 else 1 })
        isDealerAccount?.let { parcel.writeInt(if (it) 1 else 0) }
        // coverList needs no flag of its own because writeStringList records a null list itself
        // and createStringArrayList restores it.
        parcel.writeStringList(coverList)
        parcel.writeString(yunXinAccId)
        parcel.writeInt(collectCount)
        parcel.writeInt(releaseCount)
        // The non-null hasVehicle is a single int with no flag, and the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (hasVehicle) 1 else 0)
        parcel.writeInt(tagList.let { if (it == null) 0 else 1 })
        tagList?.let { parcel.writeInt(it.size);it.forEach {item->item.writeToParcel(parcel,flags) } }
        parcel.writeInt(onlineFlag.let { if (it == null) 0 else 1 })
        onlineFlag?.let { parcel.writeInt(it) }
        parcel.writeString(onlineLatestDesc)
        parcel.writeString(gender)
        parcel.writeString(heights)
        parcel.writeInt(authenticationFlag.let { if (it == null) 0 else 1 })
        authenticationFlag?.let { parcel.writeInt(it) }
        parcel.writeInt(emotionFlag.let { if (it == null) 0 else 1 })
        emotionFlag?.let { parcel.writeInt(it) }
        parcel.writeString(location)
        parcel.writeString(age)
        parcel.writeString(level)
        parcel.writeInt(backgroundList.let { if (it == null) 0 else 1 })
        backgroundList?.let { parcel.writeInt(it.size);it.forEach {item->item.writeToParcel(parcel,flags) } }

    }

    // Returning 0 reports that the written contents include no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Named CREATOR so Android finds the Parcelable.Creator under the static field name it
    // requires; createFromParcel simply delegates to the Parcel constructor.
    companion object CREATOR : Parcelable.Creator<DynamicAccountInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicAccountInfo {
            return DynamicAccountInfo(parcel)
        }

        /**
         * Returns an array of the requested length with every slot null, which the framework fills
         * itself.
         */
        override fun newArray(size: Int): Array<DynamicAccountInfo?> {
            return arrayOfNulls(size)
        }
    }
}
