/*
 * Carries a user's profile, parsed by Gson, and lets it pass between Android components as a
 * Parcelable. writeToParcel flattens the fields in declaration order. The nested Creator rebuilds
 * the object by reading the same sequence back as constructor arguments, which Kotlin evaluates
 * left to right. The two sides share nothing but the parcel, so any field that is added, removed
 * or reordered must change in both at the same position.
 */
package com.pelsano.ranyoumotorcycle.beans.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("id")
    var id: String,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("signature")
    var signature: String?
    ,

    @SerializedName("emergencyPhone")
    var emergencyPhone:  String?,
    @SerializedName("mobile")
    var mobile: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("scope")
    var scope: Long = 0,

    @SerializedName("nickName")
    var nickName: String?,

    @SerializedName("bindingQQState")
    var bindingQQState: Int,

    @SerializedName("bindingWechatState")
    var bindingWechatState: Int,

    @SerializedName("passwordExists")
    var passwordExists: Int,

    @SerializedName("modelDisplayName")
    var modelDisplayName: List<ModelDisplayName>?,
    @SerializedName("fuel")
    var defaultFuel:Int=0,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(avatar)
        parcel.writeString(signature)
        parcel.writeString(emergencyPhone)
        parcel.writeString(mobile)
        parcel.writeString(name)
        parcel.writeLong(scope)
        parcel.writeString(nickName)
        parcel.writeInt(bindingQQState)
        parcel.writeInt(bindingWechatState)
        parcel.writeInt(passwordExists)
        // A leading 0 or 1 marks whether the list exists. A two-item list writes 1, then 2, then
        // both items, while null writes only 0 and reads back as null, not as an empty list.
        if (null==modelDisplayName) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(modelDisplayName!!.size)
            modelDisplayName!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        // Must stay after the list block to match the final readInt in createFromParcel.
        parcel.writeInt(defaultFuel)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            // id uses !! because the constructor needs a non-null id, so a parcel that holds a
            // null string in that slot throws here.
            return UserInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val listSize= parcel.readInt()
                    val list = ArrayList<ModelDisplayName>(listSize)
                    for (i in 0 until listSize){
                        list.add(ModelDisplayName.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = Creator()
    }

}
